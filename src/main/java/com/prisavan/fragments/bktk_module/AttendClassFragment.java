/*
 * Shows the question-bank home tab, with a list of recent live sessions and one recommended
 * product card. Each onResume posts a request for the current App course and category, and
 * parseHomeData fills the shared live list, the product card and the price, hiding or showing each
 * section. When the response has neither section, and on any request failure, the network-error
 * layout is shown instead. A tap on a list row opens LiveDetailsActivity with extras chosen from
 * the row's state number and its start and end times. The header and the learn button open the
 * recent-live list and the product detail screens for MainActivity's default course. The host
 * activity must be a MainActivity.
 */
package com.prisavan.fragments.bktk_module;

import adapter.RecentLiveAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.LiveDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.RecentLiveActivity;
import com.prisavan.bean.BktkGoodsInfo;
import com.prisavan.bean.RecentLiveData;
import com.prisavan.fragments.BaseFragmentNew;
import app.util.VolleyHttpUtil;
import app.util.NetworkUtil;
import com.prisavan.utils.OnSingleClickListener;
import util.DateUtil;
import com.prisavan.view.HomePageViewImageView;
import com.prisavan.view.MyListView;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendClassFragment extends BaseFragmentNew {


    private RecentLiveAdapter adapter;//近期直播adpater
    /**
     * The adapter holds this same list object; parseHomeData clears and refills it in place
     * instead of replacing it.
     */
    private List<RecentLiveData.ListBeanX.ListBean> liveList;
    private MainActivity activity;
    HomePageViewImageView bannerImage;
    private TextView titleView;//标题
    private TextView subtitleView;//副标题
    private TextView priceView;//价格
    MyListView listView;
    private View rootView;
    private RelativeLayout networkLayout;
    LinearLayout liveLayout;
    LinearLayout goodsLayout;
    RelativeLayout recentLayout;
    /**
     * Holds the id from the last parsed product and stays null until a response carrying goodsInfo
     * arrives; the learn button passes it as the "id" extra.
     */
    String goodsId;

    @Override//加载数据布局
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainActivity; the click handlers read its defaultCourse through this
        // field.
        activity = (MainActivity) getActivity();
        rootView = inflater.inflate(R.layout.fragment_attendclass, container, false);
        initViews(rootView);
        // The modal banner request runs once each time the view is created, not on every resume.
        if (App.showModalBanner) {
            MainActivity.loadAdvertisements("modalBanner", "" + App.getAppInstance().homeCourseSelection.getCategoryId(),
                    App.getAppInstance().currentCourse.getId(), "1", "18", context, pageName);
        }
        return rootView;
    }

    private void initViews(View view) {
        networkLayout = (RelativeLayout) view.findViewById(R.id.rl_network);
        priceView = (TextView) view.findViewById(R.id.id_price);
        liveLayout = (LinearLayout) view.findViewById(R.id.id_liner_one);
        goodsLayout = (LinearLayout) view.findViewById(R.id.id_liner_two);
        bannerImage = (HomePageViewImageView) view.findViewById(R.id.id_mig);
        titleView = (TextView) view.findViewById(R.id.id_title_tj);
        subtitleView = (TextView) view.findViewById(R.id.id_fu_title);
        listView = view.findViewById(R.id.id_my_list);
        recentLayout = (RelativeLayout) view.findViewById(R.id.id_recently);
        recentLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(context, RecentLiveActivity.class);
                // Uses MainActivity.defaultCourse, while loadData uses App's course.
                intent.putExtra("courseId", activity.defaultCourse.getId());
                intent.putExtra("isTemplateOne", true);
                context.startActivity(intent);
            }
        });
        learnNowButton = (TextView) view.findViewById(R.id.id_learn_now);
        learnNowButton.setOnClickListener(new OnSingleClickListener() {//立即学习
            @Override
            public void onSingleClick(View v) {//跳转到商品详情页面
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                // Before any product has been parsed, goodsId is null and the detail screen
                // receives a null id.
                intent.putExtra("id", goodsId);
                intent.putExtra("courseId", activity.defaultCourse.getId());
                context.startActivity(intent);
            }
        });
        //近期直播adpater
        liveList = new ArrayList<>();
        adapter = new RecentLiveAdapter(getActivity(), liveList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are routed in order. A state number of 1 opens playback with string extras.
                // Otherwise a start time not yet reached opens the pre-live page. Otherwise an end
                // time not yet reached opens the live page. A row whose state number is not 1 and
                // whose end time has passed does nothing. isBeforeNow returns false for a time it
                // cannot parse, so such a row takes the pre-live branch.
                if (TextUtils.equals("1", String.valueOf(liveList.get(position).getStateNum()))) {
                    Intent intent = new Intent(activity, LiveDetailsActivity.class);
                    intent.putExtra("liveId", String.valueOf(liveList.get(position).getId()));
                    intent.putExtra("attr", String.valueOf(liveList.get(position).getAttr()));
                    intent.putExtra("liveState", "看回放");
                    startActivity(intent);
                } else if (!isBeforeNow(liveList.get(position).getStarttime())) {
                    //未开始直播的内容
                    Intent intent = new Intent(activity, LiveDetailsActivity.class);
                    // Unlike the playback branch, id and attr are put with their own types rather
                    // than converted to strings.
                    intent.putExtra("liveId", liveList.get(position).getId());
                    intent.putExtra("attr", liveList.get(position).getAttr());
                    intent.putExtra("liveState", String.valueOf(liveList.get(position).getStateNum()));
                    startActivity(intent);
                } else if (!isBeforeNow(liveList.get(position).getEndtime())) {//正在直播的内容
                    liveStatus = "1";
                    Intent intent = new Intent(activity, LiveDetailsActivity.class);
                    intent.putExtra("liveId", liveList.get(position).getId());
                    intent.putExtra("attr", liveList.get(position).getAttr());
                    intent.putExtra("liveState", String.valueOf(liveList.get(position).getStateNum()));
                    startActivity(intent);
                }
            }
        });
    }

    private String liveStatus;//直播状态

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded with the loading animation every time the fragment resumes, for example
        // on returning from a detail screen.
        loadData(true, App.getAppInstance().currentCourse.getId(), String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
    }

    /**
     * Parses both the current time from DateUtil and the given time with the same pattern, then
     * compares their milliseconds. It returns true when the given time is earlier than now or
     * exactly equal to it, so a session starting one second from now counts as not yet started. If
     * either string fails to parse, the exception is printed and false is returned.
     */
    private boolean isBeforeNow(String startTime) {
        boolean isBefore = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date currentTime = dateFormat.parse(DateUtil.getCurrentTime()); // 获取当前时间
            Date parsedTime = dateFormat.parse(startTime); // 将字符串时间解析为Date对象
            // 如果字符串时间比当前时间靠前
            long time = parsedTime.getTime();
            long time1 = currentTime.getTime();
            if (time < time1) {
                isBefore = true;
            } else if (parsedTime.getTime() == currentTime.getTime()) {
                isBefore = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isBefore;
    }

    /**
     * @param isShow       显示加载动画
     * @param courseId     帮考题库Id
     * @param moduleTypeId 分类ID
     * @explain 请求数据
     */
    public void loadData(boolean isShow, final String courseId, String moduleTypeId) {
        // Without a network the method returns before showing the loading animation, so no dismiss
        // is needed on this path.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            BaseActivity.showNetworkError(context);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("market", App.channelCode);
        map.put("courseId", courseId);
        map.put("categoryId", moduleTypeId);

        String url = App.apiBaseUrl + "/index/getBKWIndexData"; //接口

        // The animation is shown only when isShow is true, but both callbacks dismiss it in every
        // case.
        if (isShow) showLoading(false);//加载动画

        VolleyHttpUtil.request(context, pageName, url, "【首页】获取帮考题库首页数据", map,
                response -> parseHomeData(response), error -> onRequestError(error));

    }

    //解析home数据
    private void parseHomeData(String response) {
        dismissLoading();//取消加载动画
        JSONObject jsonObject = null;
        try {
            // A body that is not a JSON object dismisses the loading animation and returns without
            // changing any layout.
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        //直播列表数据
        JSONArray liveListArray = null;

        String goodsInfo = null;
        // If the key is absent, liveListArray stays null and the live section keeps its previous
        // visibility.
        if (jsonObject.has("liveList")) {
            liveListArray = jsonObject.optJSONArray("liveList");
            // An empty array, or a value that is not an array, hides both the live header and the
            // list.
            if (liveListArray != null && liveListArray.length() > 0) {
                liveLayout.setVisibility(View.VISIBLE);
                liveList.clear();
                for (int i = 0; i < liveListArray.length(); i++) {
                    JSONObject bean = liveListArray.optJSONObject(i);
                    liveList.add(new Gson().fromJson(bean.toString(), RecentLiveData.ListBeanX.ListBean.class));
                }
                adapter.setList(liveList);
                listView.setVisibility(View.VISIBLE);
            } else {
                liveLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        }
        //商品数据
        if (jsonObject.has("goodsInfo")) {
            // optString never returns null, so goodsInfo is non-null whenever the key exists, even
            // when its value is JSON null.
            goodsInfo = jsonObject.optString("goodsInfo");
            // The product card is shown only when the value is not JSON null; it is then decoded
            // from its JSON text.
            if (!jsonObject.isNull("goodsInfo")) {
                goodsLayout.setVisibility(View.VISIBLE);
                BktkGoodsInfo bktkGoodsInfo = new Gson().fromJson(goodsInfo, BktkGoodsInfo.class);
                //商品封面
                bannerImage.setImageUrl(bktkGoodsInfo.getCover(), App.imageLoader);
                //商品标题
                titleView.setText(bktkGoodsInfo.getTitle());
                //副标题
                subtitleView.setText(bktkGoodsInfo.getDescription());
                //商品ID
                goodsId = bktkGoodsInfo.getId();
                //价格
                if (!TextUtils.isEmpty(bktkGoodsInfo.getPrice()) && Double.valueOf(bktkGoodsInfo.getPrice()) != 0) {
                    // An empty or zero price shows "免费". A positive price has ".00" removed, so
                    // "99.00" becomes "99" while "99.50" is unchanged. A negative price leaves the
                    // previous text in place.
                    if (Double.valueOf(bktkGoodsInfo.getPrice()) > 0) {
                        priceView.setText(bktkGoodsInfo.getPrice().replace(".00", ""));
                    }
                } else {
                    priceView.setText("免费");
                }
            } else {
                goodsLayout.setVisibility(View.GONE);
            }
        }
        // The error layout is hidden when either key is present, even if the live list was empty.
        // When neither key is present, both content sections are hidden and the error layout is
        // shown.
        if (liveListArray != null || goodsInfo != null) {
            networkLayout.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
            liveLayout.setVisibility(View.GONE);
            goodsLayout.setVisibility(View.GONE);
        }
    }

    private TextView learnNowButton;//立即学习按钮

    //请求失败的错误处理方法
    private void onRequestError(VolleyError error) {
        // Any request failure shows the network error view.
        dismissLoading();
        // Only the error layout is changed here; the live and product sections keep whatever
        // visibility they had before the failure.
        networkLayout.setVisibility(View.VISIBLE);
    }

}
