/*
 * Shows a course's pre-exam prediction papers and handles buying them. onCreate reads the course
 * id and module type from the intent, sends a module-permission request, then a unit-list request.
 * Both replies come back through handleJson, keyed by action id. That method sets canBuy, fills
 * listData through addListItem, builds the adapter, and sorts returned ads into a carousel list
 * and a pop-up list. The carousel is drawn later in onHandlerMessage, on message 32. Buy taps go
 * through getShareData2, which either fetches membership goods (action 19) and opens the order
 * confirmation screen, or shows a limit dialog when canBuy is false.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.PreexamQuestionsListContentData;
import com.prisavan.bean.SelectServices;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.ViewPagerIndicator;
import com.prisavan.view.CustomToast;
import com.prisavan.view.ConfirmDialog;
import ad.BannerConverter;
import app.adapter.PreexamContentAdapter;
import ui.AttentionDialog;
import app.util.PaperLoader;
import app.util.FeatureFlags;
import app.util.VolleyHttpUtil;
import util.LoginHelper;
import app.util.LogUtil2;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：考前押题
 */

public class PreexamQuestionsActivity extends BaseActivity implements View.OnClickListener {


    private ListView questionListView;
    private LinearLayout loadingLayout;
    private PreexamContentAdapter adapter;
    private TextView tipText, tipTextTop, popwButton;
    private FrameLayout bannerLayout;
    private ViewPagerBanner banner;
    /**
     * Module id from the intent extra "type", 6 when the extra is absent. The value 293 changes
     * the type parameter of the unit-list request and the click rules set up in addListItem.
     */
    private int moduleType;
    private String courseId, endTimeId;
    private TextView buyText, timeText;
    /**
     * Rows shown by the adapter. addListItem only appends to it, so it must be cleared before the
     * unit list is requested again, as onRestart does.
     */
    private List<PreexamQuestionsListContentData> listData = new ArrayList<PreexamQuestionsListContentData>();
    private AttentionDialog limitDialog;
    /**
     * Ads whose position is "yatiBanner", shown in the carousel. Both ad lists are cleared at the
     * start of ad parsing in handleJson.
     */
    private ArrayList<ViewPagerBanner> bannerList = new ArrayList<>();
    private ViewPager bannerPager;
    private ViewPagerIndicator bannerIndicator;
    /**
     * Counts carousel bindings, so bannerIndicator.bind runs only on the first message 32. Later
     * messages only replace the data.
     */
    private int bannerInitCount = 0;
    /**
     * Set by the permission reply (action 2056): true for states 1 and 2, false for 0, 3 and any
     * other state. It stays true if no reply or no "state" field arrives. getShareData2 and the
     * bought-item click handler check it.
     */
    private boolean canBuy = true;
    private PreexamQuestionsListContentData selectedItem;

    /**
     * 付费的试卷的处理
     */
    private PaperLoader purchasePresenter;
    private String courseName = "";
    /**
     * Ads whose position is "modalBanner". They are handed to MainActivity.showAdDialog as a
     * pop-up instead of the carousel.
     */
    private List<ADMData.ListBean> modalBannerList = new ArrayList<ADMData.ListBean>();

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            // Sent after ad parsing finds at least one carousel banner. The frame is shown, the
            // indicator is bound once and refilled, and its setVisible flag is false only when
            // exactly one banner exists.
            case 32://广告的处理
                if (bannerList.size() > 0) {
                    setBannerVisible(true);
                }
                if (bannerInitCount == 0) {
                    bannerIndicator.bind(getSupportFragmentManager(), bannerPager);
                    bannerInitCount++;
                }
                bannerIndicator.setData(bannerList, R.layout.item_fragment_banner, "3");
                bannerIndicator.notifyDataChanged();
                bannerIndicator.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(bannerIndicator, View.GONE);
                if (bannerList.size() == 1) {
                    bannerIndicator.setVisible(false);
                } else {
                    bannerIndicator.setVisible(true);
                }
                break;
            default:
                super.onHandlerMessage(msg);
        }

    }

    /*可购买时请求会员制商品，否则显示时间限制对话框*/
    private void getShareData2() {
        // canBuy comes from the permission reply. Before that reply arrives it holds its initial
        // true, so the membership request is sent.
        if (canBuy) {
            requestMembersByModule();
        } else {
            showLimitDaysDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preexam_questions_activity);
        // Order matters here. readIntentExtras sets courseId and moduleType and sends the
        // permission request. initialize then looks up the views and sends the unit-list request,
        // and the PaperLoader below is built from the courseId and moduleType already read.
        readIntentExtras(getIntent());
        initialize();
        // The loader receives the module type, a fixed title and the course id. Clicks on bought
        // rows later call loadLastPaper on it with a unit id.
        purchasePresenter = new PaperLoader((BaseActivity) context, moduleType, "考前押题", courseId);
        if (FeatureFlags.isEnabled()) {
            // The "kqyt_open" analytics event is sent only when FeatureFlags allows it.
            GrowingIO.getInstance().track("kqyt_open");
        }
    }

    /**
     * Each visibility change is also reported to VdsAgent, which keeps the analytics agent's view
     * state in step. The other visibility helpers follow the same pattern.
     */
    private void setBannerVisible(boolean visible) {
        if (visible) {
            bannerLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bannerLayout, View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bannerLayout, View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (adapter != null) {
            // The list is emptied before reloading, because addListItem appends. Without this,
            // every return to the screen would show each paper twice as many times.
            listData.clear();
            adapter.notifyDataSetChanged();
        }
        requestPaperList(courseId);
    }

    private void readIntentExtras(Intent intent) {
        courseId = intent.getStringExtra("courseId");
        if (courseId == null) {
            // With no "courseId" extra, the app's current course id is used, or "" when no course
            // is selected. So courseId is never null after this.
            courseId = App.getAppInstance().currentCourse != null ? App.getAppInstance().currentCourse.getId() : "";
        }
        // The module type must be set before the permission request below, because that request
        // sends it as moduleId.
        moduleType = intent.getIntExtra("type", 6);
        //请求考前押题的模块权限
        checkPreexamPermission(moduleType);
    }

    private void initialize() {
        tipText = (TextView) findViewById(R.id.id_tip_text);
        tipTextTop = (TextView) findViewById(R.id.id_tip_text_top);
        popwButton = (TextView) findViewById(R.id.popw_btn);
        popwButton.setOnClickListener(this);
        loadingLayout = (LinearLayout) findViewById(R.id.noloading);
        bannerPager = (ViewPager) findViewById(R.id.vp_banner);
        bannerIndicator = (ViewPagerIndicator) findViewById(R.id.vp_banner_indicator);
        bannerLayout = (FrameLayout) findViewById(R.id.banner_fl);
        buyText = (TextView) findViewById(R.id.id_buy);
        timeText = (TextView) findViewById(R.id.id_time);
        buyText.setOnClickListener(this);
        questionListView = (ListView) findViewById(R.id.id_list_question_bank);
        // The unit list is requested at the end of view setup, so handleJson case 21 can write to
        // the text views found above.
        requestPaperList(courseId);

    }

    public void requestPaperList(String caseID) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", caseID);
        params.put("market", App.channelCode);
        // For example, the default module 6 sends type "2", while module 293 sends type "6". The
        // reply is handled under action id 21.
        if (moduleType == 293) {
            params.put("type", "6");
        } else {
            params.put("type", "2");
        }
        params.put("isPageing", "0");
        params.put("version", "1");
        request(
                App.apiBaseUrl + "/study/getUnitlist",
                "【考试与课程】获取课程下章考点列表",
                params,
                21);
    }

    /**
     * 请求考前押题的权限判断
     *
     * @param moduleType
     */
    private void checkPreexamPermission(int moduleType) {
        // Checks whether the pre-exam module is open for this user and course. The reply arrives
        // as action 2056 and sets canBuy and the tip texts.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("courseId", courseId);
        map.put("moduleId", moduleType + "");
        map.put("market", App.channelCode);
        request(App.apiBaseUrl + "/index/yaTiIsOpen", "【考试与课程】判断用户考前压题权限", map,
                2056);
    }

    /**
     * Passing true shows the layout with id noloading and false hides it. It is hidden once units
     * arrive and shown when the unit-list request fails.
     */
    private void setListVisible(boolean visible) {
        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(loadingLayout, View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(loadingLayout, View.GONE);
        }
    }

    // 获取到服务器端返回的数据
    @Override
    protected void handleJson(JSONObject json, int actionId) {
        super.handleJson(json, actionId);
        switch (actionId) {
            case 21:
                // optInt gives 0 when "errcode" is missing, so a reply without that field is
                // treated as a success.
                if (0 == json.optInt("errcode")) {
                    if (!"".equals(json.optString("validity")) && json.optString("validity") != null) {
                        timeText.setText("(有效期至：" + json.optString("validity") + ")");
                    }
                    // isbuy 1 hides the buy prompt and top tip and shows the follow-up tip. Any
                    // other value shows them. Without an "isbuy" field, the texts are left as they
                    // are.
                    if (json.has("isbuy")) {
                        if (json.optInt("isbuy") == 1) {
                            popwButton.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(popwButton, View.GONE);
                            tipTextTop.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(tipTextTop, View.GONE);
                            tipText.setText("考前押题在考前20天推出，及时关注哦！");
                        } else {
                            tipTextTop.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(tipTextTop, View.VISIBLE);
                            popwButton.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(popwButton, View.VISIBLE);
                            tipText.setText("考前押题在考前20天推出~");
                        }
                    }
                    LogUtil2.save("考前押题validity", json.optString("validity"));
                    // With no "unitlist" field, only the buy text is shown. An empty array changes
                    // nothing, so the noloading layout keeps its earlier state.
                    if (json.has("unitlist")) {
                        JSONArray dataArray = json.optJSONArray("unitlist");
                        if (dataArray != null && dataArray.length() > 0) {
                            setListVisible(false);
                            // Each addListItem call overwrites this value, so the adapter gets the
                            // code of the last item that parsed: 3 if that item was bought, 2
                            // otherwise, or the initial 2 if none parsed.
                            int IsPurchasePapers = 2;//3:已购买  2：未购买
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObj = null;
                                try {
                                    dataObj = (JSONObject) dataArray.get(i);
                                    IsPurchasePapers = addListItem(dataObj.optInt("isbuy"), dataObj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            LogUtil2.log(pageName, "IsPurchasePaper:" + "===ACTIONID_GETUNITLIST===== " + listData + "\n");
                            // A new adapter is built on every successful reply, and it wraps the
                            // same listData instance.
                            adapter = new PreexamContentAdapter(IsPurchasePapers, listData, PreexamQuestionsActivity.this);
                            questionListView.setAdapter(adapter);
                        }
                    } else {
                        buyText.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(buyText, View.VISIBLE);
                    }

                    // Clearing here keeps repeated replies, such as the reload in onRestart, from
                    // stacking ads. loadAdList relies on this too, since it only appends.
                    bannerList.clear();
                    modalBannerList.clear();
                    //adlist广告列表
                    if (json.has("adList")) {
                        try {
                            JSONArray adJsonArray = json.getJSONArray("adList");
                            if (adJsonArray.length() > 0) {
                                for (int i = 0; i < adJsonArray.length(); i++) {
                                    JSONObject jObj = adJsonArray.getJSONObject(i);
                                    // Each ad object is parsed with Gson into the banner field.
                                    // Its position string decides the target list, and ads with
                                    // any other position are dropped.
                                    banner = new Gson().fromJson(jObj.toString(), ViewPagerBanner.class);

                                    if ("yatiBanner".equals(banner.getPosition())) {
                                        bannerList.add(banner);
                                    } else if ("modalBanner".equals(banner.getPosition())) {
                                        modalBannerList.add(BannerConverter.toListBean(banner));
                                    }

                                }
                                if (bannerList.size() > 0) {
                                    handler.sendEmptyMessage(32);
                                }
                                if (modalBannerList.size() > 0) {
                                    MainActivity.showAdDialog(modalBannerList, this);
                                }
                            } else {
                                // An empty adList triggers a second ad request for the category
                                // stored under "App_category". If nothing is stored, Gson returns
                                // null and no request is sent.
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                                HomeSelectCourse selectedCourse = new Gson().fromJson(prefs.getString("App_category", null), HomeSelectCourse.class);
                                if (selectedCourse != null) {
                                    loadAdList(selectedCourse.getCategoryId() + "");
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }
                break;
            // State 0 means the module is not configured: a toast is shown and the screen closes.
            // State 1 hides the buy prompt. State 2 shows it.
            case 2056:
                if (0 == json.optInt("errcode")) {
                    // Stored from the permission reply. Later code on this screen does not read
                    // it.
                    endTimeId = json.optString("EndTimeId");
                    if (json.has("state")) {
                        if ("0".equals(json.optString("state"))) {
                            //后台没有配置此模块
                            CustomToast toast = CustomToast.makeText(context, "目前此模块暂无配置，敬请期待。", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                            canBuy = false;
                            finish();
                        } else if ("1".equals(json.optString("state"))) {
                            popwButton.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(popwButton, View.GONE);
                            tipTextTop.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(tipTextTop, View.GONE);
                            tipText.setText("考前押题在考前20天推出，及时关注哦！");
                            canBuy = true;
                        } else if ("2".equals(json.optString("state"))) {
                            //可以买
                            tipTextTop.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(tipTextTop, View.VISIBLE);
                            popwButton.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(popwButton, View.VISIBLE);
                            tipText.setText("考前押题在考前20天推出~");
                            canBuy = true;
                        } else if ("3".equals(json.optString("state"))) {
                            canBuy = false;
                        } else {
                            canBuy = false;
                        }

                    }
                }
                break;
            // Reply to a reminder booking. It shows a success toast and closes limitDialog, so it
            // expects that dialog to have been created earlier.
            case 38183:
                // 预约
                if (0 == json.optInt("errcode")) {
                    CustomToast toast = CustomToast.makeText(context, "预约提醒成功!", Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                    limitDialog.dismiss();
                }
                break;
            case 20:
                // The order screen opens only when notBuyCount is non-zero and "list" has at least
                // one entry. Only the first entry is turned into the CommodityData.
                if (json.optInt("errcode") == 0 && json.optInt("notBuyCount") != 0) {
                    if (json.has("list")) {
                        JSONArray dataArray = json.optJSONArray("list");
                        if (dataArray != null && dataArray.length() > 0) {
                            Intent intent = new Intent(this, ConfirmationOrdersActivity.class);
                            String services = dataArray.optString(0);
                            SelectServices.ListBean selectServices = new Gson().fromJson(services, SelectServices.ListBean.class);
                            CommodityData commodityData = new CommodityData();
                            commodityData.setCourseid(courseId);
                            commodityData.setPrice(selectServices.getPrice());
                            // Both branches give courseName itself (or "" when it is already
                            // empty). Here it holds whatever the last action-19 reply stored, and
                            // stays "" if no such reply came.
                            commodityData.setCoursename(!"".equals(courseName) ? courseName : "");
                            commodityData.setId(selectServices.getMemberSystemid());
                            commodityData.setCostprice(selectServices.getCostPrice());
                            commodityData.setValidity(selectServices.getEndtime());
                            commodityData.setTitle(selectServices.getTitle());
                            commodityData.setCover(selectServices.getCoverUrl());
                            intent.putExtra("fromid", 1);
                            intent.putExtra("commodityData", commodityData);
                            intent.putExtra("courseID", courseId);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case 19:
                //【选课】根据模块id获取会员制商品列表
                if (json.optInt("errcode") == 0) {
                    // Stored for later action-20 replies as well as the order built below. This
                    // branch also passes the raw services bean, while action 20 passes courseID
                    // instead.
                    courseName = json.optString("courseName");
                    if (json.has("list")) {
                        JSONArray dataArray = json.optJSONArray("list");
                        if (dataArray != null && dataArray.length() > 0) {
                            Intent intent = new Intent(this, ConfirmationOrdersActivity.class);
                            String services = dataArray.optString(0);
                            SelectServices.ListBean selectServices = new Gson().fromJson(services, SelectServices.ListBean.class);
                            CommodityData commodityData = new CommodityData();
                            commodityData.setCourseid(courseId);
                            commodityData.setPrice(selectServices.getPrice());
                            commodityData.setCoursename(!"".equals(courseName) ? courseName : "");
                            commodityData.setId(selectServices.getMemberSystemid());
                            commodityData.setCostprice(selectServices.getCostPrice());
                            commodityData.setValidity(selectServices.getEndtime());
                            commodityData.setTitle(selectServices.getTitle());
                            commodityData.setCover(selectServices.getCoverUrl());
                            intent.putExtra("fromid", 1);
                            intent.putExtra("commodityData", commodityData);
                            intent.putExtra("services", selectServices);
                            startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 返回错误的Mesagage
     *
     * @param actionId
     * @param errorCode
     * @param errorMsg
     */
    @Override
    protected void sendErrorMessage(int actionId, int errorCode,
                                    String errorMsg) {
        // After the base handling, a failed unit list shows the noloading layout. Any error text
        // containing "course" also shows the add-a-course hint in a toast and in tipText.
        super.sendErrorMessage(actionId, errorCode, errorMsg);
        if (actionId == 21) {
            setListVisible(true);
        }
        if (errorMsg.contains("course")) {
            CustomToast toast = CustomToast.makeText(context, "加载失败，请在首页下拉选择或添加课程后重试~", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            tipText.setText("加载失败，请在首页下拉选择或添加课程后重试~");
        }
    }

    /**
     * 请求返回结果的Message
     *
     * @param actionId
     */
    @Override
    protected void onRequestDone(int actionId) {
        // Runs the same three steps whatever actionId is: it hides the loading indicator, shows
        // the network error view and hides the banner frame.
        dismissLoading();
        showNetworkError();
        setBannerVisible(false);
    }

    /**
     * 重新加工 List，并且返回是否已经购买的Code
     *
     * @param IsPurchasePaperCode 1:已购买  其他：未购买
     * @param json                返回的Json
     * @return IsPurchasePaperCode 3:已购买  2：未购买
     */
    public int addListItem(int IsPurchasePaperCode, final JSONObject json) {
        // Maps the server flag to the adapter's code: isbuy 1 becomes 3, and anything else (0,
        // missing, 2) becomes 2. Each call also replaces the list's single item click listener, so
        // the last item added decides click behaviour for every row.
        PreexamQuestionsListContentData listData1 = new PreexamQuestionsListContentData();
        if (IsPurchasePaperCode == 1) { //已经购买试卷
            IsPurchasePaperCode = 3;
            buyText.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(buyText, View.INVISIBLE);
            timeText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(timeText, View.VISIBLE);
            listData1.setTitle(json.optString("title"));
            listData1.setStudyPeople(json.optInt("studyPeople") + "已做");
            listData1.setUnitid(json.optString("unitid"));
            listData1.setIsbuy(json.optInt("isbuy"));
            listData1.setUnitid(json.optString("unitid"));
            listData.add(listData1);
            // Bought rows: module 6 opens the last paper of the tapped row only when canBuy is
            // true, and otherwise shows the time-limit dialog. Module 293 opens it without
            // checking. Other module types do nothing on tap.
            questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    VdsAgent.onItemClick(this, adapterView, view, i, l);
                    if (moduleType == 6) {
                        if (canBuy) {
                            selectedItem = (PreexamQuestionsListContentData) adapterView.getItemAtPosition(i);

                            Log.i(pageName, "onItemClick: -----adapterView-----------" + selectedItem);
                            purchasePresenter.loadLastPaper(selectedItem.getUnitid()
                            );
                        } else {
                            showLimitTimeDialog();
                        }
                    } else if (moduleType == 293) {
                        selectedItem = (PreexamQuestionsListContentData) adapterView.getItemAtPosition(i);
                        Log.i(pageName, "onItemClick: -----adapterView-----------" + selectedItem);
                        purchasePresenter.loadLastPaper(selectedItem.getUnitid()
                        );
                    }

                }


            });
        } else {  //未购买试卷
            // Unbought rows get a title and people count but no unit id or isbuy. The click
            // handler reads the unit id from the captured json instead.
            IsPurchasePaperCode = 2;
            buyText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(buyText, View.VISIBLE);
            timeText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(timeText, View.GONE);

            Log.i(pageName, "IsPurchasePapers: 还没购买=======  " + "PreexamQuestionsListContentData======== " + listData1.toString());
            listData1.setTitle(json.optString("title"));
            listData1.setStudyPeople(json.optInt("studyPeople") + "已做");

            listData.add(listData1);

            questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    VdsAgent.onItemClick(this, adapterView, view, i, l);
                    // When App.isHomeVisible is false, the buy dialog opens with the unit id from
                    // the json this listener captured. When it is true, the login screen opens.
                    if (!App.isHomeVisible) {//vistor users
                        if (json.optString("unitid") != null) {
                            showBuyDialog(json.optString("unitid"));
                        } else {
                            showBuyDialog("");
                        }

                    } else {
                        LoginHelper.goLogin(context);
                    }
                }
            });
        }


        return IsPurchasePaperCode;
    }


    /**
     * Fetches the membership goods for this module and course. The reply is handled under action
     * 19, which opens the order confirmation screen with the first item.
     */
    private void requestMembersByModule() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("module", moduleType + "");
        params.put("market", App.channelCode);
        params.put("courseid", courseId);
        params.put("uid", App.getAccount(this).getUid());
        request(App.apiBaseUrl + "/commodity/getMembersByModule", "【选课】根据模块id获取会员制商品列表", params,
                19);
    }

    /**
     * 弹窗对话框描述
     *
     * @param unitid
     */
    private void showBuyDialog(String unitid) {
        // "购买" goes through getShareData2, so canBuy is checked again before the membership
        // request. "取消" only dismisses the loading indicator.
        showDialogWithTwoButtons(null, "该试卷需要购买才能做" +
                "\n题，请先购买", "购买", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int buttonId, View view) {
                getShareData2();
            }

        }, "取消", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int buttonId, View view) {
                dismissLoading();
            }
        });
    }


    /**
     * 获取广告列表
     *
     * @param categoryId
     */
    private void loadAdList(String categoryId) {
        // Course id "" is sent instead of null, for example when the intent carried none.
        if (courseId == null) {
            courseId = "";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "yatiBanner,modalBanner");

        params.put("market", App.channelCode);
        params.put("categoryid", categoryId);
        params.put("courseid", courseId);
        params.put("uid", App.getAccount(context).getUid());
        params.put("version", "1");
        params.put("pageType", "6");

        // The loading indicator is dismissed in both the success and error callbacks. The reply is
        // parsed twice: once to check errcode, then with Gson into ADMData.
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/userInfo/getAdList","【首页】获取广告列表",
                params, response -> {
                    dismissLoading();
                    try {
                        JSONObject JSONobject = new JSONObject(response);
                        if (JSONobject.optInt("errcode") == 0) {

                            ADMData rst = new Gson().fromJson(response, ADMData.class);
                            if (rst != null) {
                                for (int i = 0; i < rst.getList().size(); i++) {

                                    ADMData.ListBean listBean = rst.getList().get(i);

                                    ViewPagerBanner viewPagerBanner = BannerConverter.toBanner(listBean);

                                    // Routed by the same positions as handleJson. Carousel items
                                    // are converted to ViewPagerBanner, and pop-up items keep
                                    // their ListBean form. Ads with other positions are dropped.
                                    if ("yatiBanner".equals(rst.getList().get(i).getPosition())) { //轮播图类型:yatiBanner, 弹窗类型:modalBanner
                                        bannerList.add(viewPagerBanner);
                                    } else if ("modalBanner".equals(rst.getList().get(i).getPosition())) {
                                        modalBannerList.add(listBean);
                                    }
                                }
                                // Uses the same display steps as the adList branch of handleJson:
                                // message 32 for the carousel, and the pop-up dialog when any
                                // modal ads exist.
                                if (bannerList.size() > 0) {
                                    handler.sendEmptyMessage(32);
                                }
                                if (modalBannerList.size() > 0) {
                                    MainActivity.showAdDialog(modalBannerList,PreexamQuestionsActivity.this);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    dismissLoading();
                    showNetworkError();
                });
    }

    /**
     * 显示有时间限制描述对话框
     */
    private void showLimitDaysDialog() {
        // A new view is inflated on each call, but the dialog is built only when limitDialog is
        // null. After that, the existing dialog is shown again.
        View promptView = LayoutInflater.from(context).inflate(R.layout.dialog_limit_days, null);
        if (limitDialog == null) {
            limitDialog = new AttentionDialog(context, 0, 0, promptView, R.style.MyDialogStyle);
        }

        // text_tips closes the dialog and text_go_buy buys. Both go through the package-level
        // handlers below.
        promptView.findViewById(R.id.text_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onDaysDialogClose(v);
            }
        });
        promptView.findViewById(R.id.text_go_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onDaysDialogBuy(v);
            }
        });
        limitDialog.show();
        VdsAgent.showDialog(limitDialog);


    }

    /**
     * 有时间限制的Diologue的关闭事件
     *
     * @param v
     */
    final void onDaysDialogClose(View v) {
        limitDialog.dismiss();
    }

    /**
     * 有时间限制的Diologue的购买事件
     *
     * @param v
     */
    final void onDaysDialogBuy(View v) {
        // The dialog is closed first, then the membership request is sent directly, without going
        // through the canBuy check in getShareData2.
        limitDialog.dismiss();
        requestMembersByModule();
    }


    /**
     * 显示有时间限制描述对话框
     */
    private void showLimitTimeDialog() {
        // Shown when a bought paper is tapped in module 6 while canBuy is false. Its single button
        // only closes the dialog.
        View promptView = LayoutInflater.from(context).inflate(R.layout.dialog_limit_time, null);
        if (limitDialog == null) {
            limitDialog = new AttentionDialog(context, 0, 0, promptView, R.style.MyDialogStyle);
        }
        promptView.findViewById(R.id.text_know).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onTimeDialogKnow(v);
            }
        });
        limitDialog.show();
        VdsAgent.showDialog(limitDialog);
    }

    /**
     * 有时间限制的Diologue时间点的确定点击事件
     *
     * @param v
     */
    final void onTimeDialogKnow(View v) {
        limitDialog.dismiss();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The bottom buy text and the pop button share one path: visitors (App.isHomeVisible
        // false) go to getShareData2, and everyone else is sent to login.
        switch (v.getId()) {
            case R.id.id_buy:
            case R.id.popw_btn:
                if (!App.isHomeVisible) {//vistor users
                    getShareData2();
                } else {
                    LoginHelper.goLogin(context);
                }
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        // Only defers to the base status bar setup and adds nothing of its own.
        super.setupStatusBar();
    }
}
