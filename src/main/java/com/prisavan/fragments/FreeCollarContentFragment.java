/*
 * Shows the free-course items for one course page of the pager. Once the page has a view and is
 * visible, it requests the commodity list and splits the results by memberType into an
 * online-practice list and a video-course list. Tapping an item whose isDraw is "0" requests a QR
 * code, and the reply opens a FreeCollarPopup while the host window dims and later brightens back.
 * Replies arrive in processJson, keyed by request code (2305 for the list, 30803 for the QR code),
 * and reach onMessageReceived through the handler, where all view updates happen. The view is
 * inflated once and then reused.
 */
package com.prisavan.fragments;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.FreeCollarAdapter;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.CourseGood;
import com.prisavan.view.CustomScrollViewPager;
import com.prisavan.view.FreeCollarPopup;
import com.prisavan.view.RoundRectRelativeLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreeCollarContentFragment extends BaseFragmentNew implements View.OnClickListener, PopupWindow.OnDismissListener {
    private View rootView;
    private Context hostContext;
    private Activity activity;
    private RelativeLayout onlineBtnRl;
    private RelativeLayout videoBtnRl;
    /**
     * Set to the tapped item view on each click in either list; this class only writes it.
     */
    public View clickedView;
    private TextView inTheEndTv;
    private LinearLayout noContentLl;
    private RoundRectRelativeLayout freeCollarDataRl;
    private RecyclerView onlineQuestionRv;
    private RecyclerView videoCourseRv;
    private FreeCollarPopup qrPopup;
    /**
     * Length in milliseconds of each dimming animation, both the fade down and the fade back.
     */
    private static final Integer ANIM_DURATION = 300;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private FreeCollarAdapter videoAdapter;
    private FreeCollarAdapter onlineAdapter;
    /**
     * Both lists are cleared and refilled on every list reply, and the same list objects are
     * passed to the adapters.
     */
    private List<CourseGood> videoGoods = new ArrayList<>();
    private List<CourseGood> onlineGoods = new ArrayList<>();
    /**
     * Loading needs both visibleToUser and viewCreated to be true; see loadIfReady.
     */
    private boolean visibleToUser = false;
    private boolean viewCreated = false;
    private int courseId;
    private int pagePosition;
    private CustomScrollViewPager viewPager;
    private String qrCodeUrl;
    private String qrTitle;
    /**
     * Never reassigned in this class, so every list request sends "0".
     */
    private String isRecommend = "0";
    private String zfActivityId;

    public FreeCollarContentFragment() {
    }

    /**
     * Keeps the values only in fields, not in an arguments bundle; onCreate replaces courseId only
     * when arguments exist.
     */
    @SuppressLint("ValidFragment")
    public FreeCollarContentFragment(int courseId, int pagePosition, CustomScrollViewPager viewPager) {
        this.courseId = courseId;
        this.pagePosition = pagePosition;
        this.viewPager = viewPager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A courseId in the arguments bundle wins over the one passed to the constructor.
        if (getArguments() != null) {
            courseId = getArguments().getInt("courseId");
        }
        hostContext = getActivity();
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because rootView is cached, a recreated view gets the same instance back, and none of
        // the setup below runs again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_free_collar_content, container, false);
            initViews();
            viewCreated = true;
            // Registers this page's view with the pager at its own index; if that throws, the view
            // is attached at index 0 instead.
            try {
                if (viewPager != null) {
                    viewPager.attachPageView(rootView, pagePosition);
                }
            } catch (Exception e) {
                if (viewPager != null) {
                    viewPager.attachPageView(rootView, 0);
                }
            }
            // Runs after viewCreated is set, so a setUserVisibleHint(true) that arrived before the
            // view existed still triggers the load here.
            loadIfReady();
            // showAnimator is used in onMessageReceived and hideAnimator in onDismiss, so both
            // exist only once the view has been created.
            initAnimators();
        }
        return rootView;
    }

    private void initViews() {
        inTheEndTv = rootView.findViewById(R.id.in_the_end);
        noContentLl = rootView.findViewById(R.id.no_content_ll);
        onlineBtnRl = (RelativeLayout) rootView.findViewById(R.id.online_do_question_btn_rl);
        videoBtnRl = (RelativeLayout) rootView.findViewById(R.id.video_course_btn_rl);
        freeCollarDataRl = (RoundRectRelativeLayout) rootView.findViewById(R.id.free_collar_data_rl);
        onlineQuestionRv = (RecyclerView) rootView.findViewById(R.id.online_do_question_rv);
        videoCourseRv = (RecyclerView) rootView.findViewById(R.id.video_course_rv);

        //设置内容大小 不变
        onlineQuestionRv.setHasFixedSize(true);
        // With nested scrolling off, the enclosing scroll container does the scrolling instead of
        // each list.
        onlineQuestionRv.setNestedScrollingEnabled(false);

        videoCourseRv.setHasFixedSize(true);
        videoCourseRv.setNestedScrollingEnabled(false);

        //禁止滚动
        onlineQuestionRv.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        videoCourseRv.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        onlineAdapter = new FreeCollarAdapter();
        onlineQuestionRv.setLayoutManager(new LinearLayoutManager(hostContext));
        onlineQuestionRv.setAdapter(onlineAdapter);
        // Both list listeners behave the same: they record the tapped view and request a QR code
        // only when isDraw is "0". Any other value does nothing.
        onlineAdapter.setOnCollarClickListener(new FreeCollarAdapter.OnCollarClickListener() {
            @Override
            public void onCollarClick(View v, int position, CourseGood data) {
                clickedView = v;
                if ("0".equals(data.getIsDraw())) {
                    // Kept in a field because the tracking string built in onMessageReceived reads
                    // it when the QR reply arrives.
                    zfActivityId = data.getZfActivityId();

                    fetchQrCode(zfActivityId);
                }
            }
        });

        videoAdapter = new FreeCollarAdapter();
        videoCourseRv.setLayoutManager(new LinearLayoutManager(hostContext));
        videoCourseRv.setAdapter(videoAdapter);
        videoAdapter.setOnCollarClickListener(new FreeCollarAdapter.OnCollarClickListener() {
            @Override
            public void onCollarClick(View v, int position, CourseGood data) {
                clickedView = v;
                if ("0".equals(data.getIsDraw())) {
                    zfActivityId = data.getZfActivityId();

                    fetchQrCode(zfActivityId);
                }
            }
        });
    }

    private void initAnimators() {
        // Each frame passes the animated value to setWindowAlpha, fading the window from 1.0 to
        // 0.6 over 300 ms; hideAnimator runs the reverse.
        showAnimator = ValueAnimator.ofFloat(1.0f, 0.6f);
        showAnimator.setDuration(ANIM_DURATION);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setWindowAlpha(value);
            }
        });

        hideAnimator = ValueAnimator.ofFloat(0.6f, 1.0f);
        hideAnimator.setDuration(ANIM_DURATION);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setWindowAlpha(value);
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window, not just this fragment; it relies on
     * activity having been set in onCreate.
     */
    private void setWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    @Override
    public void onDismiss() {
        // Each new popup registers this fragment in onMessageReceived, so closing any popup brings
        // the window back to alpha 1.0.
        hideAnimator.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stores the flag before checking it. For example, a hint of true before the view exists
        // loads nothing here; onCreateView then does the load.
        visibleToUser = isVisibleToUser;
        loadIfReady();
    }

    private void loadIfReady() {
        // Each call made while both flags are true sends a new request, so showing the page again
        // reloads it.
        if (viewCreated && visibleToUser) loadCommodityList();
    }

    private void fetchQrCode(String zfActivityId) {
        Map<String, String> params = new HashMap<>(7);
        params.put("market", App.channelCode);
        params.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        params.put("zfActivityId", zfActivityId);
        // Request code 30803 routes the reply to the matching case in processJson and then in
        // onMessageReceived.
        requestApi(App.apiBaseUrl + "/fanli/getQrCode", "【推荐有礼】app获取免费领课二维码", params, 30803, true, false);
    }

    private void loadCommodityList() {
        Map<String, String> params = new HashMap<>(7);
        params.put("market", App.channelCode);
        // 是否首页（0 否 1 是）
        params.put("isHomePage", "0");
        params.put("courseId", String.valueOf(courseId));
        // A page size of 1000 fetches up to 1000 items in a single page.
        params.put("pageSize", String.valueOf(1000));
        params.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        params.put("isRecommend", isRecommend);
        // 是否领课页面（0否 1是）
        params.put("isZFActivity", "1");
        params.put("uid", App.getAccount(context).getUid());
        // Request code 2305 routes the reply to the list-parsing case in processJson.
        requestApi(App.apiBaseUrl + "/fanli/getCommodityList", "【推荐有礼】获取商品列表", params, 2305, true, false);
    }

    @Override
    protected void processJson(JSONObject o, int index) {
        switch (index) {
            case 2305:
                // optJSONArray returns null when the key is missing or isn't an array, so that
                // case takes the else branch and clears both lists.
                JSONArray commodityList = o.optJSONArray("commodityList");

                if (commodityList != null && commodityList.length() > 0) {
                    videoGoods.clear();
                    onlineGoods.clear();

                    // Example: three items with memberType "1", "2" and "3" give one online item
                    // and one video item; the third is dropped.
                    for (int i = 0; i < commodityList.length(); i++) {
                        JSONObject jsonObject = commodityList.optJSONObject(i);
                        Gson gson = new Gson();
                        CourseGood courseGood = gson.fromJson(jsonObject.toString(), CourseGood.class);

                        if ("1".equals(courseGood.getMemberType())) {
                            onlineGoods.add(courseGood);
                        } else if ("2".equals(courseGood.getMemberType())) {
                            videoGoods.add(courseGood);
                        }
                    }
                } else {
                    onlineGoods.clear();
                    videoGoods.clear();
                }

                // Sent even when both lists are empty, so the empty state is still shown.
                handler.sendEmptyMessage(2305);
                break;
            case 30803:
                // optString returns "" for a missing key, so the popup is built even when the
                // reply has no URL or title.
                qrCodeUrl = o.optString("qrCodeUrl");
                qrTitle = o.optString("title");

                handler.sendEmptyMessage(30803);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // The list message and the QR message both go on to the visibility update after the
        // switch; any other code returns early.
        switch (msg.what) {
            case 2305:
                break;
            case 30803:
                int categoryId = App.getAppInstance().homeCourseSelection.getCategoryId();

                // Example: with categoryId 12, zfActivityId "a1" and title "T" this gives
                // "categoryId=12&zfActivityId=a1&type=1&title=T".
                String track = "categoryId=" + categoryId + "&zfActivityId="
                        + zfActivityId + "&type=1" + "&title=" + qrTitle;

                // 弹出对应的框
                qrPopup = new FreeCollarPopup(hostContext, qrCodeUrl, track);
                qrPopup.showAtAnchor(R.id.free_collar_content_rl, activity);
                // Dimming starts as soon as the popup is shown; the dismiss listener attached next
                // starts the fade back.
                showAnimator.start();
                qrPopup.setOnDismissListener(FreeCollarContentFragment.this);
                break;
            default:
                return;
        }
        // 判空
        if (videoGoods.size() > 0 || onlineGoods.size() > 0) {
            noContentLl.setVisibility(View.GONE);
            freeCollarDataRl.setVisibility(View.VISIBLE);

            inTheEndTv.setVisibility(View.VISIBLE);

            if (videoGoods != null && videoGoods.size() > 0) {
                videoAdapter.loadCourses(videoGoods, hostContext);
            } else {
                videoBtnRl.setVisibility(View.GONE);
            }

            if (onlineGoods != null && onlineGoods.size() > 0) {
                onlineAdapter.loadCourses(onlineGoods, hostContext);
            } else {
                onlineBtnRl.setVisibility(View.GONE);
            }
        } else {
            // Loading the adapters with the empty lists removes any rows from the last load before
            // the no-content layout is shown.
            videoAdapter.loadCourses(videoGoods, hostContext);
            onlineAdapter.loadCourses(onlineGoods, hostContext);
            freeCollarDataRl.setVisibility(View.GONE);
            inTheEndTv.setVisibility(View.GONE);
            noContentLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRequestFailed(int index) {
        // Every failed request index shows the same network error.
        showNetworkError();
    }

    @Override
    protected void onRequestFinished(int index) {
        // The base class calls this only for a failed request (an error code or a gateway
        // failure), not after successful loads.
        showNetworkError();
    }

    @Override
    public void onClick(View v) {
        // The refresh button reloads the commodity list for this page.
        switch (v.getId()) {
            case R.id.no_network_refresh:
                loadCommodityList();
                break;
            default:
        }
    }
}
