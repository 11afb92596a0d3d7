/*
 * Shows either the course goods passed in the "seckilList" argument or, when none are passed, free
 * study data fetched from the server. With the argument the list is bound at once with
 * CourseGoodAdapter and no request is sent. Without it, loadStudyData sends request 4900,
 * processJson parses the "list" array into studyDataList and posts message 4900, and
 * onMessageReceived binds a StudyDataAdapter whose rows open StudyDataListAct. The title chosen
 * along the way fills the empty-data text.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.StudyDataListAct;
import com.prisavan.bean.CourseGood;
import com.prisavan.bean.StudyData;
import com.google.gson.Gson;

import app.adapter.CourseGoodAdapter;
import app.adapter.StudyDataAdapter;
import app.util.DensityUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @className: SeckillDetailsFragment
 */
public class SeckillDetailsFragment extends BaseFragmentNew {

    private ListView listView;
    private TextView emptyTv;
    private String title;
    private List<CourseGood> seckillList;//秒杀课程

    private List<StudyData> studyDataList;//免费资料

    public SeckillDetailsFragment() {}

    /**
     * Stores args on the new fragment; onCreate later reads "seckilList" from them.
     */
    public static SeckillDetailsFragment newInstance(Bundle args) {
        SeckillDetailsFragment fragment = new SeckillDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key leaves seckillList null, which switches the fragment to loading study
            // data instead.
            seckillList = (List<CourseGood>) getArguments().getSerializable("seckilList");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_seckill_more, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView=view.findViewById(R.id.id_list);
        emptyTv=view.findViewById(R.id.no_data_tv);
        listView.setEmptyView(view.findViewById(R.id.no_content_tv));
        // The mode is decided once, when the views are built, by whether a list came in the
        // arguments.
        if(seckillList!=null){
            title="秒杀";
            listView.setAdapter(new CourseGoodAdapter(context,seckillList,true));
        }else{
            title="资料";
            loadStudyData();
        }

        // The title is placed into the format, e.g. "秒杀" gives "暂无秒杀信息~".
        emptyTv.setText(String.format( "暂无%s信息~",title));
    }

    /**
     * 加载免费资料
     */

    private void loadStudyData(){
        HashMap<String , String> mapParams = new HashMap<>(6);
        mapParams.put("uid", App.getAccount(context).getUid());
        mapParams.put("sessionid", App.getAccount(context).getSessionid());
        mapParams.put("market", App.channelCode);
        // categoryId is added only when a home course selection exists; otherwise it is left out.
        if(App.getAppInstance().homeCourseSelection!=null){
            mapParams.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        }
        requestApi(App.apiBaseUrl + "/index/getStudyData","【首页】发现页免费资料", mapParams, 4900);
    }
    @Override
    protected void processJson(JSONObject json, int what) throws Exception {
        switch (what) {
            case 4900:
                JSONArray listJA = json.optJSONArray("list");
                // An empty or missing array posts no message, so no adapter is set and the list's
                // empty view stays in place.
                if (listJA != null && listJA.length() > 0) {
                    studyDataList=new ArrayList();
                    StudyData data;
                    for (int i = 0; i < listJA.length(); i++) {
                        // Each element is read as a string with optString and parsed by Gson into
                        // a StudyData.
                        data = new Gson().fromJson(listJA.optString(i), StudyData.class);
                        studyDataList.add(data);
                    }
                    // The list is bound later in onMessageReceived, through the handler.
                    handler.obtainMessage(4900).sendToTarget();
                }
                break;
            default:
                // Other request ids are passed on to the base class.
                super.processJson(json, what);
                break;
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what) {
            case 4900:
                if (studyDataList != null && studyDataList.size() > 0) {
                    // A new adapter is built for each 4900 message and replaces the one already on
                    // the list.
                    final StudyDataAdapter adapter=new StudyDataAdapter(studyDataList, DensityUtil2.dp2px(context,49.0F), R.mipmap.files);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The tapped row's id and title are passed as "id" and "title" extras,
                            // read through the final adapter captured by the listener.
                            startActivity(new Intent(context, StudyDataListAct.class).
                                    putExtra("id", adapter.getStudyData(position).getId())
                                    .putExtra("title", adapter.getStudyData(position).getTitle()));
                        }
                    });
                }
                break;
            default:
                super.onMessageReceived(msg);
                break;
        }
    }
}
