/*
 * Lists downloaded PDF handouts for the cache screen, one row per DownloadPDFInfo showing its
 * label and formatted file size. In the activity's edit mode each row also shows a checkbox, whose
 * selected state comes from activity.isSelected(position); outside edit mode the checkbox is
 * hidden.
 */
package adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.activity.MyCacheInActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;

import app.download.StorageUtils;

import java.util.ArrayList;

/**
 * 下载PDF资料列表
 *
 */
public class DownloadPdfAdapter extends BaseAdapter {
    private MyCacheInActivity activity;
    private ArrayList<DownloadPDFInfo> pdfList;

    public DownloadPdfAdapter(MyCacheInActivity activity, ArrayList<DownloadPDFInfo> pdfList) {
        this.activity = activity;
        // Keeps the caller's list by reference, so getCount follows that list's current size.
        this.pdfList = pdfList;
    }

    @Override
    public int getCount() {
        return pdfList.size();
    }

    @Override
    public Object getItem(int position) {
        return pdfList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row reuses the holder in its tag; only new rows inflate the layout, using parent
     * only for layout parameters.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PdfViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new PdfViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.download_handout_item, parent, false);
            holder.sizeView = (TextView) view.findViewById(R.id.download_pdf_size_tv);
            holder.titleView = (TextView) view.findViewById(R.id.download_pdf_tv);
            holder.checkBox = (CheckBox) view.findViewById(R.id.select_item_rb);
            holder.icon = (ImageView) view.findViewById(R.id.pdf_iv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PdfViewHolder) view.getTag();
        }
        // Both branches set the checkbox on every bind, so a recycled row never keeps the previous
        // row's edit-mode look.
        if (activity.editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.VISIBLE);
            if (activity.isSelected(position)) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.GONE);
        }
        holder.titleView.setText(pdfList.get(position).getLabel());
        // The size text is the file length passed through StorageUtils.formatFileSize.
        holder.sizeView.setText(StorageUtils.formatFileSize(pdfList.get(position)
                .getFileLength()));
        return view;
    }

    public class PdfViewHolder {
        public CheckBox checkBox;
        public TextView titleView;
        public TextView sizeView;
        public ImageView icon;
    }
}
