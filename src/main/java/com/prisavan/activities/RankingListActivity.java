/*
 * Shows a question-bank leaderboard for one category and course, switchable between daily and
 * monthly rankings. initialize reads the ids from the intent and calls loadRanking, and each tab
 * tap sets type and calls it again. A successful response is stored in rankingData and passed
 * through rankingHandler to showRanking. showRanking fills the list adapter and the header that
 * shows the user's position, name, count and avatar.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.RankingData;
import com.prisavan.view.CircleNetworkImage;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import app.adapter.RankingAdapter;
import app.util.LogUtil2;
import app.util.LoginChecker;
import util.ViewClickListener;
import app.util.VolleyHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingListActivity extends BaseActivity {

    private ListView listView;/** 列表 */
    private TextView rankNumber;/** 排名 */
    private TextView nameView;/** 名字 */
    private TextView nameOneView;
    private TextView countView;/** 总数 */
    private TextView dayTab;/** 每天 */
    private TextView monthTab;/** 本月 */
    private ImageView rankImage;/** 第一,二,三名 */
    private LinearLayout topThreeLayout;
    private ImageView dayIcon;/** 每天 */
    private ImageView monthIcon;/** 每月 */
    private CircleNetworkImage headPortrait;/** 头像 */
    private RankingAdapter adapter;/** 适配器 */
    private RankingData rankingData;/** 排名 */
    private String categoryId;/** 类型id */
    private String courseId;/** 课程id */
    /**
     * "1" asks for the daily ranking and "2" for the monthly one; switchDayType sets it before
     * each reload.
     */
    private String type = "1";/** 排名类型 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        initialize();
    }

    private void initialize() {
        listView = (ListView) findViewById(R.id.id_list);/** 列表 */
        adapter = new RankingAdapter(this);/** 适配器 */
        listView.setAdapter(adapter);
        rankNumber = (TextView) findViewById(R.id.id_rank_list);/** 排名 */
        nameView = (TextView) findViewById(R.id.id_name);/** 名字 */
        nameOneView = (TextView) findViewById(R.id.id_name_one);
        countView = (TextView) findViewById(R.id.id_tv_number);/** 总数 */
        rankImage = (ImageView) findViewById(R.id.id_rank_image);/** 第一，二，三排名 */
        headPortrait = (CircleNetworkImage) findViewById(R.id.head_portrait_cnwi);/** 头像 */
        topThreeLayout = (LinearLayout) findViewById(R.id.id_ll_three);
        dayTab = (TextView) findViewById(R.id.id_tv_day);/** 每天 */
        monthTab = (TextView) findViewById(R.id.id_tv_moth);/** 每月 */
        dayIcon = (ImageView) findViewById(R.id.id_image_day);/** 每天 */
        monthIcon = (ImageView) findViewById(R.id.id_image_moth);/** 每月 */

        dayTab.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                switchDayType(true);
            }
        });
        monthTab.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                switchDayType(false);
            }
        });
        findViewById(R.id.title_bar_back).setOnClickListener(new ViewClickListener() {/** 返回 */
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            categoryId = intent.getStringExtra("categoryId");/** 类型ID */
            courseId = intent.getStringExtra("courseId");/** 课程ID */
            // The ranking is fetched only when an intent is present. categoryId and courseId may
            // be null and are sent as they are.
            loadRanking();
        }
    }

    /**
     * 获取数据
     */
    public void loadRanking(){
        // The response is parsed once as JSON to check errcode and again by Gson into RankingData.
        // Network errors go to showNetworkError and leave rankingData unchanged.
        String url = App.apiBaseUrl + "/index/getBKWQuestionBankRank";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("categoryId", categoryId);
        params.put("courseId", courseId);
        params.put("type", type);
        params.put("market", App.channelCode);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, url, "【首页】获取星河学堂排行榜", params, response -> {
            dismissLoading();
            try {
                JSONObject object = new JSONObject(response);
                int errCode = object.optInt("errcode");
                // optInt gives 0 for a missing errcode, which counts as success. Any other code is
                // only logged, and the screen stays as it was.
                if (errCode == 0) {
                    rankingData = new Gson().fromJson(response, RankingData.class);
                    rankingHandler.sendEmptyMessage(1002);
                } else {
                    LogUtil2.print("VolleyHttpUtil", object.optString("errmsg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> showNetworkError(context));

    }

    /** handler */
    private final int messageWhat = 1002;
    /**
     * Created while the activity is constructed, so it runs showRanking on the main thread for
     * message 1002, the code loadRanking sends.
     */
    private Handler rankingHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1002) {
                showRanking();
            }
            return false;
        }
    });

    /**
     * 显示排名
     */
    private void showRanking() {
        if (rankingData != null) {
            if (rankingData.getList() != null) {
                adapter.setRankings(rankingData.getList());/** 设置列表适配器的值 */
            }
            // Rank "1" means the user's own entry is in the list. The first row with isMine "1" is
            // found and used for the header. If no row matches, number stays 0 and the first row
            // is shown with the first-place image.
            if (rankingData.getRank().equals("1")) {
                int number = 0;/** 数组位置 */
                for (int i = 0; i < rankingData.getList().size(); i++) {
                    if (rankingData.getList().get(i).getIsMine().equals("1")) {
                        number = i;/** 个人数组的位置 */
                        break;
                    }
                }
                // Indexes 0 to 2 show a medal image; any other index shows its one-based place as
                // text, so index 4 shows "5".
                if (number == 0) {/** 第一名 */
                    rankNumber.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(rankNumber, View.GONE);
                    rankImage.setVisibility(View.VISIBLE);
                    rankImage.setImageResource(R.mipmap.ranking_one);
                } else if (number == 1) {/** 第二名 */
                    rankNumber.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(rankNumber, View.GONE);
                    rankImage.setVisibility(View.VISIBLE);
                    rankImage.setImageResource(R.mipmap.ranking_two);
                } else if (number == 2) {/** 第三名 */
                    rankNumber.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(rankNumber, View.GONE);
                    rankImage.setVisibility(View.VISIBLE);
                    rankImage.setImageResource(R.mipmap.ranking_three);
                } else {
                    rankNumber.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(rankNumber, View.VISIBLE);
                    rankImage.setVisibility(View.GONE);
                    rankNumber.setText((number + 1) + "");
                }
                nameView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(nameView, View.VISIBLE);
                topThreeLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(topThreeLayout, View.GONE);
                loadHeadImage(headPortrait, rankingData.getList().get(number).getHeadImg());/** 加载头像 */
                countView.setText(rankingData.getList().get(number).getCount());
                nameView.setText(rankingData.getList().get(number).getNickName());/** 名字 */
            } else {
                // Any other rank value takes the name, count and avatar from rankingData's
                // top-level fields. It shows the top-three layout in place of nameView and hides
                // the place number while keeping its space in the layout.
                nameView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(nameView, View.GONE);
                topThreeLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(topThreeLayout, View.VISIBLE);
                nameOneView.setText(rankingData.getNickName());
                countView.setText(rankingData.getCount());
                loadHeadImage(headPortrait, rankingData.getHeadImg());/** 加载头像 */
                rankNumber.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(rankNumber, View.INVISIBLE);
                rankImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载头像
     * @param imageView 图像控件
     * @param url 头像图像
     */
    private void loadHeadImage(CircleNetworkImage imageView, String url) {
        // A null or empty URL becomes an empty string, so the view is never given null.
        if (url != null && url.length() > 0) {
            imageView.setImageUrl(url, App.imageLoader);
        } else {
            imageView.setImageUrl("", App.imageLoader);
        }
    }

    /**
     * 切换日期类型
     */
    private void switchDayType(boolean bln) {
        // true picks the day tab (type "1") and false the month tab (type "2"). The chosen icon is
        // shown, the other is hidden but keeps its space in the layout, and the ranking is fetched
        // again.
        if (bln) {/** 天 */
            dayIcon.setVisibility(View.VISIBLE);
            monthIcon.setVisibility(View.INVISIBLE);
            type = "1";
        } else {/** 月 */
            monthIcon.setVisibility(View.VISIBLE);
            dayIcon.setVisibility(View.INVISIBLE);
            type = "2";
        }
        loadRanking();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // When the dark status-bar theme cannot be applied, a fixed status-bar colour is set
        // instead.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }
}
