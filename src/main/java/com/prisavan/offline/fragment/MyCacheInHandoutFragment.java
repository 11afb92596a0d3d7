/*
 * Shows the downloaded PDF handouts held in the host MyCacheInActivity's pdfList. While editMode
 * is on, tapping a row toggles its position in the activity's selectedPositions. Otherwise the tap
 * opens PDFLookActivity, passing the file's save path, URL and label as extras. Whether the list
 * or the id_ll_top placeholder is visible is decided once, when the view is created.
 */
package com.prisavan.offline.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter2.DownloadPdfAdapter;
import com.prisavan.R;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.VideoDownloadManager;
import com.prisavan.offline.activity.MyCacheInActivity;
import com.prisavan.offline.activity.PDFLookActivity;

/**
 * 已下载的pdf讲义
 */
@SuppressLint("ValidFragment")
public class MyCacheInHandoutFragment extends BaseFragmentNew {
    private ListView listView;
    private DownloadPdfAdapter adapter;
    private VideoDownloadManager cacheManager;
    private MyCacheInActivity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.com_my_cache_handout_fragement_layout, null, false);
        cacheManager = VideoDownloadManager.getInstance();
        // The host must be a MyCacheInActivity, otherwise this cast throws; its pdfList, editMode
        // and selectedPositions back the list.
        activity = (MyCacheInActivity) getActivity();
        initListView(view);
        return view;
    }

    private void initListView(View view) {
        listView = (ListView) view.findViewById(R.id.handout_lv);
        // Decided only here; refresh does not later switch between the placeholder and the list.
        if (activity.pdfList.size() == 0){
            view.findViewById(R.id.id_ll_top).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.id_ll_top).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        adapter = new DownloadPdfAdapter(activity,activity.pdfList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (activity.editMode) {
                    if (activity.isSelected(position)) {
                        activity.selectedPositions.remove(new Integer(position));
                        ((DownloadPdfAdapter.PdfViewHolder)view.getTag()).checkBox.setSelected(false);
                    } else {
                        activity.selectedPositions.add(new Integer(position));
                        ((DownloadPdfAdapter.PdfViewHolder)view.getTag()).checkBox.setSelected(true);
                    }
                    // Lets the host update its selection UI after each toggle.
                    activity.updateSelectionUi();

                } else {
                    Intent intent = new Intent(context, PDFLookActivity.class);
                    // The position indexes pdfList directly, the same list handed to the adapter.
                    DownloadPDFInfo myCacheInfo = activity.pdfList.get(position);
                    intent.putExtra("pdfPath",myCacheInfo.getFileSavePath());
                    intent.putExtra("pdfUrl",myCacheInfo.getUrl());
                    intent.putExtra("pdfName",myCacheInfo.getLabel());
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    @SuppressLint("ValidFragment")
    public MyCacheInHandoutFragment() {
    }

    public void refresh(){
        // Guarded because adapter is only set once onCreateView has run.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }


}
