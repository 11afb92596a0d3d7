/*
 * Shows a titled page of course tabs for the exam chosen on the home screen, with one child page
 * per course. Creating the view styles the tab strip, finds the views and then calls loadCourses,
 * which posts request 1824 with the session, exam and user ids. processJson turns the returned
 * courseList array into beans in courseList and sends message 1; onMessageReceived then calls
 * populateTabs to build the pager and tabs. Failed or finished requests show the network-error
 * layout, and its refresh button calls loadCourses again.
 */
package com.prisavan.fragments.module2;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.SelectCourseGridData;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.fragments.FeaturedCourseChildTwoFragment;
import com.prisavan.view.ModifyTabLayout;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.DensityUtil2;

//精品课程
public class FeaturedCourseTowFragment extends BaseFragmentNew implements View.OnClickListener {

    private View rootView;
    private ViewPager viewPager;
    private ModifyTabLayout tabLayout;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Replaced by a new list on every loadCourses, filled by processJson and read by populateTabs.
     */
    private List<SelectCourseGridData> courseList;
    private String examId;
    private RelativeLayout networkLayout;
    private TextView titleView;


    /**
     * Parallel to titles: index i holds the page and tab label for course i, and both lists are
     * cleared and rebuilt together.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<String>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.featured_course_tow_fragment_layout,container,false);
        initViews();
        MainActivity.loadAdvertisements("modalBanner", App.getAppInstance().homeCourseSelection.getCategoryId() + "", App.getAppInstance().currentCourse.getId(), "1", "9",context,"精选");
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        if(App.getAppInstance().homeCourseSelection!=null) {
            examId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
        }
        titleView=(TextView) rootView.findViewById(R.id.title_tv);

        // The title comes from the exam title, or the fixed fallback text when that is null; a
        // "title" argument, when arguments exist, overrides both.
        if(null!=App.getAppInstance().homeCourseSelection.getExamTitle()){
            titleView.setText(App.getAppInstance().homeCourseSelection.getExamTitle());
        }else{
            titleView.setText("热卖");
        }

        if(null!= getArguments()){
            titleView.setText(getArguments().getString("title"));
        }
        tabLayout=(ModifyTabLayout)rootView.findViewById(R.id.tb_home);

        // Density-independent sizes are converted to pixels, so the 25dp underline is wider on
        // denser screens.
        tabLayout.setBottomLineWidth(DensityUtil2.dip2px(context, 25f));
        tabLayout.setBottomLineHeight(DensityUtil2.dip2px(context, 2f));

        tabLayout.setBottomLineHeightBgResId(R.color.module2_text_bg);
        tabLayout.setmTextColorSelectId(R.color.module2_text_bg);
        tabLayout.setmTextBgSelectResId(R.color.white);
        tabLayout.setmTextBgUnSelectResId(R.color.white);
        tabLayout.setBottomLineHeightBgResId(R.color.module2_text_bg);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        tabLayout.initTabWidth(false, screenWidth);
        viewPager=(ViewPager)rootView.findViewById(R.id.my_course_vp);
        networkLayout=(RelativeLayout)rootView.findViewById(R.id.rl_network);
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);
        // Called only after every view is found, because the response handlers use networkLayout,
        // viewPager and tabLayout.
        loadCourses();

    }

    public void loadCourses() {
        // A fresh list keeps a retry from appending courses to those of an earlier response.
        courseList=new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        String url = App.apiBaseUrl + "/exam/findCourceByExamId";
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("examId", String.valueOf(examId));
        params.put("uid", App.getAccount(context).getUid());
        // The id 1824 tags this request; processJson parses only responses that carry it.
        requestApi(url, "【首页】第二步_输出考试下课程列表", params, 1824);
    }

    private void populateTabs() {
        // With no courses, nothing is cleared and any existing adapter and tabs stay as they were.
        if(null !=courseList && courseList.size()>0){
            titles.clear();
            fragments.clear();
            for(int i=0;i<courseList.size();i++) {
                fragments.add(FeaturedCourseChildTwoFragment.newInstance(courseList.get(i).getId()));
                titles.add(courseList.get(i).getTitle());
            }
            // The child fragment manager is used because the pages are nested inside this
            // fragment.
            pagerAdapter=new FragmentTabAdapter(getChildFragmentManager(),fragments);
            pagerAdapter.setTitles(titles);
            viewPager.setAdapter(pagerAdapter);
            // Linking happens after the adapter is set, so the tab strip can read the page titles
            // from it.
            tabLayout.setupWithViewPager(viewPager);

        }
    }

    /**
     * true hides the error layout; false shows it and calls showNetworkError. Each change is also
     * reported to VdsAgent.
     */
    private void toggleNetworkLayout(boolean isSuccess){
        if(isSuccess){
            networkLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(networkLayout, View.GONE);
        }else{
            networkLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(networkLayout, View.VISIBLE);
            showNetworkError();
        }

    }

    @Override
    protected void onRequestFailed(int id) {
        toggleNetworkLayout(false);
    }

    @Override
    protected void onRequestFinished(int id) {
        toggleNetworkLayout(false);
    }

    @Override
    protected void processJson(JSONObject json, int id) {
        // The error layout is hidden as soon as any response is parsed, before errcode is checked.
        toggleNetworkLayout(true);
        if (id == 1824) {
            try {
                // optInt returns 0 when errcode is absent, so a reply without it is treated as
                // success.
                if (json.optInt("errcode") == 0) {
                    JSONArray courseArray = json.getJSONArray("courseList");
                    for (int i = 0; i < courseArray.length(); i++) {
                        Gson gson = new Gson();
                        // Each array element is turned back into a JSON string and mapped field by
                        // field onto the bean.
                        SelectCourseGridData course = gson.fromJson(courseArray.optJSONObject(i).toString(), SelectCourseGridData.class);
                        courseList.add(course);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Building the tabs is handed to onMessageReceived through the handler instead of
            // being done inline here.
            handler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what){
            case 1:
                populateTabs();
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The click is reported to VdsAgent before it is handled.
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            // The refresh button on the error layout repeats the course request.
            case R.id.no_network_refresh:
                loadCourses();
                break;
        }

    }
}
