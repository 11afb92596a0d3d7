/*
 * Lets the user pick a membership commodity for a course, see its price, apply a coupon and create
 * an order that is handed to SafePaymentActivity. onCreate reads the intent extras, binds the
 * views, requests official-account info and loads commodities from one of three endpoints. Each
 * response reaches handleResponse by request code; commodity lists go through the handler to
 * showMembers, which builds the option grid and calls selectMember. selectMember sets prices and
 * starts a coupon load, and the coupon response preselects a coupon and posts back to applyCoupon.
 * The steps share memberSystemId, originalPrice, payAmount, the paging counters and the coupon
 * indexes.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.activity.UdeskWebViewUrlAcivity;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.WeChatConfig;
import com.prisavan.bean.Account;
import com.prisavan.bean.AppGZHInfo;
import com.prisavan.bean.SelectServices;
import com.prisavan.bean.UseableCoupon;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import adapter.CouponAdapter;
import app.adapter.ServicesAdapter;

import util.DateUtil;
import util.DateUtil;
import app.util.FeatureFlags;
import app.util.ListUtils;
import app.util.LogUtil2;
import util.LoginHelper;
import app.util.WXFunctionUtil;

import ui.AttentionDialog;
import ui.ConfirmationOrderHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选课
 * 核心页面，购买会员制商品，购买模块等。
 */
public class SelectServicesActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, XListView.XListViewListener {
    /**
     * Grid of purchasable options, rebuilt by showMemberList each time a commodity list arrives.
     */
    private RecyclerView timeRecyclerView;
    private RelativeLayout invitaHelpLayout, invitaBuyLayout, fuzuLayout;
    private LinearLayout advertisementLayout;
    private RelativeLayout tokutenLayout; //优惠券
    private LinearLayout noTokutensLayout; //未优惠券
    private LinearLayout havaTokutensLayout; //有优惠券
    private RelativeLayout useTokutenLayout; //优惠券
    /**
     * Commodities parsed from the "list" array of the last commodity response; selectMember and
     * the grid click handler index into it by position.
     */
    private List<SelectServices.ListBean> listBeans;
    private TextView subtractText, totalText, titleText, discountMoneyText;//优惠金额,总计金额,我的优惠券标题
    /**
     * Coupon list for the standard format, parsed from "couponList"; used whenever checkedAllFlag
     * is false.
     */
    private List<UseableCoupon> coupons; //可用优惠券
    /**
     * Created only in classroom mode by initViews and filled from the "list" key while
     * checkedAllFlag is true.
     */
    private List<UseableCoupon.BkktData> bkktCoupons; //BkktData格式的可用优惠券
    /**
     * Coupon applied to the price; classroom coupons are converted by toUseableCoupon, so
     * applyCoupon and the payment intent handle only this one type.
     */
    private UseableCoupon selectedCoupon;//选择的优惠券
    private CouponAdapter couponAdapter;
    /**
     * selectedIndex starts at 1, so the second commodity is preselected when there are two or
     * more; showMembers falls back to 0 otherwise. couponIndex is the dialog's pending pick, -1
     * meaning none.
     */
    private int selectedIndex = 1, couponIndex = -1;
    /**
     * tempCouponIndex is the committed coupon position (-1 for none); pageIndex is the 1-based
     * coupon page sent to the server, pageSize the page length, and pageCount is derived from the
     * server's count in handleResponse.
     */
    private int tempCouponIndex = -1, pageIndex = 1, pageSize = 8, pageCount;
    private boolean unusedFlag = false;
    /**
     * memberSystemId starts from the intent and is replaced by each selectMember call, so orders
     * and coupon requests use the chosen item; expirationDate comes from the same item and is sent
     * to the rest-coupon and buyAllNotBuy requests.
     */
    private String memberSystemId, expirationDate, selectedMemberSystemId;
    private Account account;
    private String orderid, orderguid;
    /**
     * Amount currently due; applyCoupon, clearCoupon and setActualPayment write it, the coupon
     * dialog checks thresholds against it, and an order response overwrites it with the server's
     * order price.
     */
    private double payAmount; //支付金额
    /**
     * Price before any coupon; applyCoupon always computes from it, so applying a second coupon
     * does not stack on the first.
     */
    private Double originalPrice = 0.0; //原始价格
    /**
     * From the "fromid" extra: 3 switches to module-based loading, a "确认订单" header and a
     * pre-checked package box; 1, 2 and 4 choose the default banner; 4 together with checkedAll
     * routes coupon loading to loadRestCoupons.
     */
    private int fromId;
    /**
     * Set by selectMember from the selected item; a value above 0 shows the package-purchase row
     * and switches pricing to the unbought-hours totals when checkedAll is set.
     */
    private int notBuyCount;//未购课时数
    /**
     * checkedAll tracks the package-purchase checkbox and decides the order endpoint in onClick;
     * checkedAllFlag chooses the coupon format (classroom "list" with BkktData versus
     * "couponList"); highBuy, for fromId 3, decides whether the package row is shown.
     */
    private boolean checkedAll, checkedAllFlag = false, highBuy;
    /**
     * parentId is taken from an activity item in the grid click handler and sent by buyAllUnit as
     * the commodity id.
     */
    private String module, courseId = "", parentId;//parentId打包购买时所需要数据,module模块,courseId课程id
    private TextView headerText, courseTitleText, serviceChooseTimeText;
    /**
     * Last commodity or order response; showMembers reads its "list" key, and cases 22 and 801 in
     * handleResponse overwrite it with the order response.
     */
    private JSONObject response;
    private SelectServices selectServices;
    private TextView commitText, buyNotText;//提交订单按钮,还有必要购买文字提示栏
    private RelativeLayout buyNotLayout;//还有必要购买
    private CheckBox buyNotCheckBox;//还有必要购买
    private CircleNetworkImage courseImage; //课程图片
    /**
     * Commodity chosen by selectMember; onClick, onWxDialogGo and openInvite read it, so they
     * depend on a list having been shown.
     */
    private SelectServices.ListBean selectedItem;
    private AppGZHInfo gzhInfo;//微信公众号信息
    private Bitmap qrBitmap;//二维码图片
    /**
     * Sent as type 2 with the module by loadUpgradeMembers when module is not empty.
     */
    private boolean isIlTransfer;//IL_Course是否转换课程
    /**
     * Grid cell currently marked selected; the click handler clears it before marking a new cell.
     */
    private View selectedView;//选中的控件，取消用
    private LinearLayout[] linearLayouts = new LinearLayout[4];
    private int permissionRequestCode = 1638;//用于申请读写权限
    /**
     * Set true by a grid click on an item whose isActivity is "1"; with checkedAll it routes the
     * commit to buyAllUnit.
     */
    private Boolean isActivity = false;//是否是活动商品
    /**
     * Static, so its value outlives this activity instance; set in onActivityResult when the
     * payment screen returns the matching result code.
     */
    public static boolean paymentSuccess;//支付成功

    private int updoorseTag = 0;//0选课流程  1为升级流程

    /**
     * initData must run before initViews, because initViews switches on fromId. The commodity load
     * is then chosen: upcoursetag 1 calls loadUpgradeMembers (code 23), otherwise fromid 3 calls
     * requestMembersByModule("20,21") (code 19), and anything else calls initialize (code 20). All
     * three are parsed by the same branch of handleResponse.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_select_services_layout);
        initData();
        initViews();
        loadGzhInfo();
        if (updoorseTag == 1) {//升级流程加载
            loadUpgradeMembers();
        } else {
            if (fromId == 3) {
                requestMembersByModule("20,21");
            } else {
                initialize();
            }
        }
    }

    private void initData() {
        // Missing int extras default to 0, which means the selection flow in updoorseTag and no
        // fromId-specific layout.
        fromId = getIntent().getIntExtra("fromid", 0);
        highBuy = getIntent().getBooleanExtra("highBuy", false);
        updoorseTag = getIntent().getIntExtra("upcoursetag", 0);
        module = getIntent().getStringExtra("module");
        isIlTransfer = getIntent().getBooleanExtra("IsIL_Transfer", false);
        memberSystemId = getIntent().getStringExtra("memberSystemid");//商品id
        courseId = getIntent().getStringExtra("courseId");//课程id
        // An absent or empty courseId extra falls back to the app's current course, so the later
        // requests always carry a course id from one of the two sources.
        if (courseId == null || courseId.isEmpty()) {
            courseId = App.getAppInstance().currentCourse.getId();
        }
        account = App.getAccount(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        String officialName = "";
        if (!ListUtils.isEmpty(gzhInfo)) {
            if (!"".equals(gzhInfo.getGzhName())) {
                officialName=gzhInfo.getGzhName();
            } else {
                officialName="";
            }
        }

        if (WeChatConfig.defaultSelection == 1) {
            HomeFragment.showWxAuthorizeDialog(context,officialName,true);
            WeChatConfig.defaultSelection = -1;
        } else if (WeChatConfig.defaultSelection == 0) {
            HomeFragment.showWxAuthorizeDialog(context, officialName,false);
            WeChatConfig.defaultSelection = -1;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this activity's permission code is handled here; other codes go to super. The QR
        // bitmap is saved only when the grant result at position 1 is granted, otherwise a dialog
        // offers the settings screen.
        if (requestCode == permissionRequestCode) {//申请读写权限
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {//权限已被授予
                saveQrCode(qrBitmap);
            } else {
                //权限被拒绝
                showPermissionDenied();
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 根据节点id获取会员制商品列表
     */
    public void initialize() {
        // Response code 20 is parsed by the shared commodity branch of handleResponse; module is
        // sent only when the intent provided one.
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", courseId);
        if (module != null) {
            params.put("module", module);
        }//模块号(有则获取)
        params.put("childId", getIntent().getStringExtra("nodeid"));//节点id
        params.put("market", App.channelCode);
        params.put("uid", App.getAccount(context).getUid());
        request(App.apiBaseUrl + "/commodity/getMembersByChildid", "【选课】根据节点id获取会员制商品列表", params, 20, true, false);
    }

    /**
     * 获取优惠券
     */
    public void loadCoupons() {
        // Classroom mode sets checkedAllFlag so the response is read from "list" as BkktData; the
        // standard branch leaves the flag unchanged. Both branches use code 2089 and the current
        // pageIndex.
        if (MainActivity.isClassroomApp()) {
            checkedAllFlag = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("sessionid", App.getAccount(context).getSessionid());
            params.put("uid", App.getAccount(context).getUid());
            params.put("pageIndex", String.valueOf(pageIndex));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("isexpired", String.valueOf(0));//0未过期，1已过期
            params.put("commodityId", memberSystemId);//商品id
            request(App.apiBaseUrl + "/coupon/getBKWCouponList", "获取合作平台优惠券", params, 2089);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", account.getUid());
            params.put("sessionid", account.getSessionid());
            params.put("id", memberSystemId);
            params.put("pageIndex", String.valueOf(pageIndex));
            params.put("pageSize", String.valueOf(pageSize));
            request(App.apiBaseUrl + "/coupon/useableCoupon", "【推荐有礼】h5购买会员制商品时选择优惠券", params,
                    2089, true, true);
        }
    }

    /**
     * 获取购买剩余章节课可用优惠券
     */
    public void loadRestCoupons() {
        // Clearing checkedAllFlag makes handleResponse read "couponList" into coupons. Code 774
        // shares the 2089 branch, and expirationDate comes from the last selectMember call.
        checkedAllFlag = false;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", account.getUid());
        params.put("sessionid", account.getSessionid());
        params.put("courseid", courseId);
        params.put("module", module);
        params.put("market", App.channelCode);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("ExpirationDate", expirationDate);
        request(App.apiBaseUrl + "/coupon/getBuyRestUseableCoupon", "【推荐有礼】获取购买剩余章节课可用优惠券", params,
                774, true, true);
    }

    /**
     * 根据课程id获取升级题库会员制商品列表
     */
    public void loadUpgradeMembers() {
        // Code 23 shares the commodity branch of handleResponse with codes 19 and 20.
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", courseId);
        params.put("market", App.channelCode);
        params.put("uid", App.getAccount(context).getUid());
        if (isIlTransfer && !TextUtils.isEmpty(module)) {//判断IL_Course是否转换课程
            params.put("type", "2");
            params.put("module", module);
        }
        request(App.apiBaseUrl + "/commodity/getUpgradeMembersByCourse", "【选课】根据课程id获取升级题库会员制商品列表", params, 23, true, false);
    }

    /**
     * 生成会员制课程模块订单
     */
    private void buyMember() {
        // Sends the commodity id chosen by selectMember; no coupon is sent here, because the
        // coupon is attached later to the payment intent in handleResponse.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", account.getUid());
        params.put("sessionid", account.getSessionid());
        params.put("memberSystemid", memberSystemId);
        params.put("market", App.channelCode);
        request(App.apiBaseUrl + "/order/buymember", "【支付】生成会员制课程模块订单", params, 22);
    }

    /**
     * 章节课打包购买
     */
    private void buyAllUnit() {
        // Sends parentId, taken from an activity item, as the commodity id; code 22 shares the
        // order branch with buyMember.
        showLoadingMessage("生成订单中……");
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", account.getUid());
        params.put("sessionid", account.getSessionid());
        params.put("market", App.channelCode);
        params.put("memberSystemId", parentId);
        request(App.apiBaseUrl + "/order/buyAllUnit", "打包购买章节课", params, 22);
    }

    /**
     * 购买剩余章节课节点
     */
    public void buyAllNotBuy() {
        // Code 801 is handled exactly like 22, so this order also opens the payment screen.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("module", module);
        params.put("market", App.channelCode);
        params.put("ExpirationDate", expirationDate);
        request(App.apiBaseUrl + "/order/buyAllNotBuy", "【章节课】购买剩余章节课节点", params, 801);

    }

    /**
     * 根据模块id获取会员制商品列表
     */
    public void requestMembersByModule(String module) {

        // The parameter shadows the module field, so the field still holds the intent's module;
        // onCheckedChanged uses that field to reload with the single module.
        HashMap<String, String> params = new HashMap<>();
        params.put("module", module);
        params.put("market", App.channelCode);
        params.put("courseid", courseId);
        params.put("uid", App.getAccount(this).getUid());
        request(App.apiBaseUrl + "/commodity/getMembersByModule", "【选课】根据模块id获取会员制商品列表", params, 19, true, false);
    }

    /**
     * 获取公众号信息(二维码、公众号名称)
     */
    public void loadGzhInfo() {
        // The response, code 337009, fills gzhInfo, which onResume and showWxDialog read.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        request(App.apiBaseUrl + "/userInfo/getAppGZHInfo", "【首页】获取公众号信息", params, 337009, true, false);
    }


    @Override
    protected void handleResponse(String response, int requestCode) throws Exception {
        super.handleResponse(response, requestCode);
        // Any response stops the coupon list's refresh and load-more indicators once the coupon
        // dialog has created that list, and refreshes the adapter.
        if (!ListUtils.isEmpty(couponListView) && couponListView != null) {
            finishLoad(true);
        }
        switch (requestCode) {
            case 19: //模块商品
            case 20://节点商品
            case 23://升级会员制商品
                // Parsing happens here, while showing the list is posted as handler message 1 so
                // onHandlerMessage can run showMembers.
                this.response = new JSONObject(response);
                selectServices = new Gson().fromJson(this.response.toString(), SelectServices.class);
                handler.obtainMessage(1).sendToTarget();
                break;
            case 22://生成订单
            case 801:
                this.response = new JSONObject(response);
                // Only errcode 0 creates a payment intent; any other code ends this branch without
                // a screen change.
                if (this.response.optInt("errcode") == 0) {
                    // The tracking event is sent only in the upgrade flow and only when tracking
                    // is enabled by the feature flag.
                    if (FeatureFlags.isTrackEnabled() && updoorseTag==1){
                        GrowingIO.getInstance().track("sjtk_buySuccess");
                    }
                    orderguid = this.response.optString("orderguid");
                    orderid = this.response.optString("orderid");
                    // payAmount is replaced by the server's order price, so the payment screen
                    // receives that amount rather than the locally computed total.
                    payAmount = this.response.optDouble("orderprice");

                    Intent intent = new Intent(this, SafePaymentActivity.class);
                    intent.putExtra("orderguid", orderguid);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("orderprice", payAmount);
                    intent.putExtra("accountRecharge", false);
                    intent.putExtra("needSuccesssReturn", true);
                    intent.putExtra("memberSystemid", memberSystemId); //商品id
                    // The coupon id and coupon object are attached only when a coupon is selected;
                    // without one the payment screen gets no coupon extras.
                    if (!ListUtils.isEmpty(selectedCoupon) && selectedCoupon != null) {
                        intent.putExtra("couponId", selectedCoupon.getCouponId());
                        intent.putExtra("couponIds", selectedCoupon);
                    }
                    // Request code 0 is the one onActivityResult checks before closing this
                    // screen.
                    startActivityForResult(intent, 0);
                }
                break;
            case 2089:
            case 774:
                try {
                    // Reset so a selection left over from an earlier response cannot point past
                    // the newly loaded list.
                    tempCouponIndex = -1;
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("errcode") == 0) {
                        JSONArray array;
                        // getJSONArray throws JSONException when the key is missing, which the
                        // catch below logs, leaving the coupon state unchanged.
                        if (checkedAllFlag) {
                            array = jsonObject.getJSONArray("list");
                        } else {
                            array = jsonObject.getJSONArray("couponList");
                        }
                        // pageCount is the number of pages needed: count 16 with pageSize 8 gives
                        // 2, count 17 gives 3, and count 0 gives 1.
                        int count = jsonObject.optInt("count");
                        if (count > 0 && count % pageSize == 0) {
                            pageCount = count / pageSize;
                        } else {
                            pageCount = (count / pageSize) + 1;
                        }
                        // Example: pageIndex 1 with pageCount 3 enables load-more; on page 3 it is
                        // disabled. setLoadMoreEnabled checks pageIndex against pageCount again.
                        if (pageIndex >= 1 && pageIndex < pageCount) {
                            setLoadMoreEnabled(true);
                        } else {
                            setLoadMoreEnabled(false);
                        }

                        if (!ListUtils.isEmpty(array) && array.length() > 0) {
                            // Page 1 replaces the active list, while later pages append to it, so
                            // the list holds every page loaded so far.
                            if (1 == pageIndex) {
                                if (checkedAllFlag) {
                                    bkktCoupons.clear();
                                } else {
                                    coupons.clear();
                                }
                            }
                            long now = System.currentTimeMillis();
                            long shortest = 0, dis;
                            for (int i = 0; i < array.length(); i++) {
                                if (checkedAllFlag) {
                                    UseableCoupon.BkktData coupon = new Gson().fromJson(array.getString(i), UseableCoupon.BkktData.class);
                                    // Every parsed coupon starts unselected; one coupon is marked
                                    // below.
                                    coupon.setSelect(false);
                                    bkktCoupons.add(coupon);
                                } else {
                                    UseableCoupon coupon = new Gson().fromJson(array.getString(i), UseableCoupon.class);
                                    coupon.setSelect(false);
                                    coupons.add(coupon);
                                }
                            }

                            // 默认选中最早过期的优惠券
                            if (!checkedAllFlag) {
                                // Scans all loaded coupons for the smallest end time minus now;
                                // index 0 seeds shortest, and ties keep the earlier coupon.
                                // Example: coupons ending in 3, 1 and 5 days select index 1. An
                                // already past end time gives a negative distance and therefore
                                // wins.
                                for (int i = 0; i < coupons.size(); i++) {
                                    dis = DateUtil.parse(coupons.get(i).getEndtime()).getTime() - now;
                                    coupons.get(i).setSelect(false);
                                    if (i == 0 || dis < shortest) {
                                        tempCouponIndex = i;
                                        shortest = dis;
                                    }
                                }
                                if (tempCouponIndex != -1) {
                                    coupons.get(tempCouponIndex).setSelect(true);
                                    selectedCoupon = coupons.get(tempCouponIndex);
                                    setCouponVisibility(true);
                                    // couponIndex is synced with the committed pick, so a dialog
                                    // opened next starts from it.
                                    couponIndex = tempCouponIndex;
                                } else {
                                    selectedCoupon = null;
                                    setCouponVisibility(false);
                                }
                            } else {
                                for (int i = 0; i < bkktCoupons.size(); i++) {
                                    dis = DateUtil.parse(bkktCoupons.get(i).getValidtime()).getTime() - now;
                                    bkktCoupons.get(i).setSelect(false);
                                    if (i == 0 || dis < shortest) {
                                        tempCouponIndex = i;
                                        shortest = dis;
                                    }
                                }
                                if (tempCouponIndex != -1) {
                                    bkktCoupons.get(tempCouponIndex).setSelect(true);
                                    // The classroom coupon is converted so applyCoupon handles a
                                    // single type.
                                    selectedCoupon = toUseableCoupon(bkktCoupons.get(tempCouponIndex));
                                    setCouponVisibility(true);
                                    couponIndex = tempCouponIndex;
                                } else {
                                    selectedCoupon = null;
                                    setCouponVisibility(false);
                                }
                            }
                            // Message 2089 makes onHandlerMessage call applyCoupon, which
                            // recomputes the total for the preselected coupon.
                            handler.obtainMessage(2089).sendToTarget();
                        } else {
                            // An empty array on any page clears the active list and the adapter
                            // and drops the selected coupon, and the "no coupons" row is shown.
                            setCouponVisibility(false);
                            if (checkedAllFlag) {
                                bkktCoupons.clear();
                            } else {
                                coupons.clear();
                            }
                            selectedCoupon = null;
                            if (!ListUtils.isEmpty(couponAdapter) && couponAdapter != null) {
                                couponAdapter.clearItems();
                            }
                        }
                    } else {
                        // A nonzero errcode only changes the coupon rows; selectedCoupon and the
                        // price stay as they were.
                        setCouponVisibility(false);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 337009: //公众号信息
                // Only the request code decides the parsing here; no errcode is checked before
                // gzhInfo is replaced.
                gzhInfo = new Gson().fromJson(response, AppGZHInfo.class);
                break;
        }
    }

    /**
     * Maps a classroom coupon onto UseableCoupon. Both "allcategory" types get the "All" scope,
     * and only "allcategorydiscount" becomes type "1", which applyCoupon treats as a price
     * multiplier. Every other coupon type becomes "2", an amount off. The result is marked
     * selected.
     */
    private UseableCoupon toUseableCoupon(UseableCoupon.BkktData data) {
        UseableCoupon coupon = new UseableCoupon();
        coupon.setCouponId(data.getCouponid());
        coupon.setTitle(data.getTitle());
        coupon.setStarttime(data.getStarttime());
        coupon.setSelect(true);
        coupon.setNeedMoney(data.getNeedamount());
        coupon.setEndtime(data.getValidtime());
        coupon.setDiscountMoney(data.getPrice());

        if ("allcategorydiscount".equals(data.getCoupontype()) || "allcategoryrebate".equals(data.getCoupontype())) {
            coupon.setCommodityScope("All");
        } else {
            coupon.setCommodityScope("notAll");
        }

        if ("allcategorydiscount".equals(data.getCoupontype())) {
            coupon.setCouponType("1");
        } else {
            coupon.setCouponType("2");
        }
        return coupon;
    }

    /**
     * For the commodity codes, message 4 is posted, which greys out the commit button and removes
     * its listener. For every code, pageIndex is stepped back one page, but never below 1, and the
     * coupon list indicators are stopped without a refresh.
     */
    @Override
    protected void onRequestDone(int requestCode) {
        super.onRequestDone(requestCode);
        switch (requestCode) {
            case 19:
            case 20:
            case 23:
                handler.obtainMessage(4).sendToTarget();
                break;
        }
        if (pageIndex > 1) pageIndex--;
        if (!ListUtils.isEmpty(couponListView) && couponListView != null) {
            finishLoad(false);
        }
    }

    @Override
    protected void onRetry(int requestCode) {
        super.onRetry(requestCode);
        if (pageIndex > 1) pageIndex--;
        if (!ListUtils.isEmpty(couponListView) && couponListView != null) {
            finishLoad(false);
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        commitText.setBackground(getResources().getDrawable(R.drawable.com_getshortok_btn_layerlist));
        commitText.setOnClickListener(this);
        switch (msg.what) {
            case 1: //模块商品
                showMembers();
                break;
            case 4:
                commitText.setBackground(getResources().getDrawable(R.drawable.com_getshort_btn_layerlist));
                commitText.setOnClickListener(null);
                break;
            case 2089:
                applyCoupon();
                break;
        }
    }

    /**
     * 显示会员科目
     */
    public void showMembers() {
        // On JSONException listBeans keeps its previous value (an empty list from initViews on the
        // first load); the null check below also covers a null result from Gson.
        try {
            listBeans = new Gson().fromJson(response.getString("list"), new TypeToken<List<SelectServices.ListBean>>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!ListUtils.isEmpty(listBeans) && listBeans.size() != 0) {
            try {
                showMemberList(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Keeps the preselected index within the list: the default 1 with a one-item list
            // gives 0, while with three items it stays 1.
            if (selectedIndex + 1 > listBeans.size()) {
                selectedIndex = 0;
            }
            selectMember(selectedIndex);
        } else {
            // For fromId 3 with nothing returned and the package box checked, the list is reloaded
            // with the intent's module and the box is unchecked. Unchecking fires
            // onCheckedChanged, which requests the same module again. With the box unchecked, the
            // screen closes.
            if (fromId == 3) {
                showDialog(null, "此服务还未发布，敬请期待", "确定", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View v) {
                        if (!buyNotCheckBox.isChecked()) {
                            finish();
                        } else {
                            requestMembersByModule(module);
                            buyNotCheckBox.setChecked(false);
                        }
                    }
                });
            } else {
                showDialog("提示", "暂无商品可选", "确定", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View v) {
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the payment screen started with request code 0 and only for this result
        // code; the result is passed on to this activity's caller before it finishes.
        if (resultCode == 40055 && requestCode == 0) {
            setResult(resultCode);
            paymentSuccess = true;
            finish();
        }
    }

    /**
     * 设置应付金额
     */
    public void setActualPayment(Double price) {
        // originalPrice is updated for any value, but the labels and payAmount change only when
        // the price is 0 or more.
        TextView actual_payment = (TextView) findViewById(R.id.actual_payment_text);
        originalPrice = price;
        if (price >= 0) {
            actual_payment.setText("￥" + DateUtil.formatPrice(price));
            totalText.setText("￥" + DateUtil.formatPrice(price));
            payAmount = price;
        }
    }

    /**
     * 设置原价
     */
    public void setPayableText(Double payable) {
        // The strikethrough marks this as the reference price next to the actual payment.
        TextView view = (TextView) findViewById(R.id.payable_text);
        view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (payable >= 0) {
            view.setText("￥" + DateUtil.formatPrice(payable));
        }
    }

    /**
     * 实例化View
     */
    private void initViews() {

        // Views are bound first, because onCheckedChanged and the fromId switch below can start
        // requests whose results write to them.
        commitText = (TextView) findViewById(R.id.id_commit);
        commitText.setOnClickListener(this);
        buyNotLayout = (RelativeLayout) findViewById(R.id.id_buy_not_rl);
        buyNotText = (TextView) findViewById(R.id.id_buy_not_tv);
        buyNotCheckBox = (CheckBox) findViewById(R.id.id_buy_not_rb);
        courseImage = (CircleNetworkImage) findViewById(R.id.course_img_iv);
        buyNotCheckBox.setOnCheckedChangeListener(this);
        timeRecyclerView = (RecyclerView) findViewById(R.id.select_time);
        invitaHelpLayout = (RelativeLayout) findViewById(R.id.invita_help);
        invitaHelpLayout.setOnClickListener(this);
        invitaBuyLayout = (RelativeLayout) findViewById(R.id.invita_buy);
        invitaBuyLayout.setOnClickListener(this);
        fuzuLayout = (RelativeLayout) findViewById(R.id.fuzu_view);
        advertisementLayout = (LinearLayout) findViewById(R.id.advertisement);
        listBeans = new ArrayList<>();
        headerText = (TextView) findViewById(R.id.tetle_tv);
        courseTitleText = (TextView) findViewById(R.id.buy_course_title_tv);
        serviceChooseTimeText = (TextView) findViewById(R.id.service_choose_time);

        tokutenLayout = (RelativeLayout) findViewById(R.id.id_tokuten);
        tokutenLayout.setOnClickListener(this);

        noTokutensLayout = (LinearLayout) findViewById(R.id.no_tokutens);
        havaTokutensLayout = (LinearLayout) findViewById(R.id.hava_tokutens);
        useTokutenLayout = (RelativeLayout) findViewById(R.id.use_tokuten);
        discountMoneyText = (TextView) findViewById(R.id.discountMoney);
        subtractText = (TextView) findViewById(R.id.id_subtract);
        totalText = (TextView) findViewById(R.id.id_total);
        titleText = (TextView) findViewById(R.id.title);
        coupons = new ArrayList<>();
        // The classroom app uses the partner-platform coupon format for commodity coupons, so the
        // BkktData list exists only in that mode.
        if (MainActivity.isClassroomApp()) {
            checkedAllFlag = true;
            // checkedAllFlag starts true in classroom mode, so coupon responses are read as
            // BkktData until loadRestCoupons clears it.
            bkktCoupons = new ArrayList<>();
        }
        switch (fromId) {
            case 1:
                courseImage.setDefaultImageResId(R.mipmap.preexam_banner);
                break;
            case 2:
                courseImage.setDefaultImageResId(R.mipmap.upgrade_banner);
                break;
            // The checkbox listener is already registered, so checking it here runs
            // onCheckedChanged, which sets checkedAll and requests the module commodities.
            case 3:
                courseImage.setVisibility(View.GONE);
                headerText.setText("确认订单");
                buyNotCheckBox.setChecked(true);
                break;
            case 4:
                courseImage.setDefaultImageResId(R.mipmap.chapter_banner);
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The commit button routes by flow. When App.isUpgrading is true, a login dialog is shown
        // instead of any order. In the upgrade flow the order goes to buyMember. With the package
        // box checked, fromId 3 uses buyMember, activity items use buyAllUnit and all others use
        // buyAllNotBuy. With the box unchecked the order goes to buyMember.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.id_commit:
                if (!App.isUpgrading) {
                    if (updoorseTag == 1) {//升级流程  提交支付
                        buyMember();
                    } else {
                        if (checkedAll) {//打包购买
                            if (fromId == 3) {
                                buyMember();
                            } else if (isActivity) {
                                buyAllUnit();
                            } else {
                                buyAllNotBuy();
                            }
                        } else {
                            buyMember();
                        }
                    }
                } else {
                    LoginHelper.showLoginDialog(context);
                }

                break;
            case R.id.id_tokuten:
                showCouponDialog();
                break;


            case R.id.invita_buy:
                if (!App.isUpgrading) {
                    openInvite();
                } else {
                    LoginHelper.showLoginDialog(context);
                }
                break;
            case R.id.invita_help:
                // Opens the chat web page when the selected item has a uDesk URL, otherwise the
                // official-account dialog; selectedItem must already have been set by
                // selectMember.
                if (!ListUtils.isEmpty(selectedItem.getuDesk()) && !"".equals(selectedItem.getuDesk())) {
                    Intent intent = new Intent(context, UdeskWebViewUrlAcivity.class);
                    intent.putExtra("welcome_url", selectedItem.getuDesk());
                    context.startActivity(intent);
                } else {
                    showWxDialog();
                }
                break;
        }
    }

    /**
     * 微信公众号提示
     */
    public void showWxDialog() {
        // gzhInfo fills the QR image only when a non-empty URL is present, and fills the title,
        // falling back to "学习助手". The three buttons are wired after show, because their views come
        // from the shown dialog.
        final AttentionDialog attentionDialog = new AttentionDialog(context, 0, 0,
                View.inflate(context, R.layout.dialog_wx_attention_new, null), R.style.MyDialogStyle);
        attentionDialog.show();
        VdsAgent.showDialog(attentionDialog);
        ImageView noDisplayImg = (ImageView) attentionDialog.findViewById(R.id.no_display_img);//不再提醒图标
        NetworkImageView networkImageView = (NetworkImageView) attentionDialog.findViewById(R.id.qr_code_niv);//二维码图片
        TextView titleTV = (TextView) attentionDialog.findViewById(R.id.id_title);
        if (!ListUtils.isEmpty(gzhInfo)) {
            if (!"".equals(gzhInfo.getQrCode()) && !ListUtils.isEmpty(gzhInfo.getQrCode())) {
                networkImageView.setImageUrl(gzhInfo.getQrCode(), App.imageLoader);
            }
            titleTV.setText(!"".equals(gzhInfo.getGzhName()) && !ListUtils.isEmpty(gzhInfo.getGzhName()) ? gzhInfo.getGzhName() : "学习助手");

        }
        LinearLayout linearLayout = (LinearLayout) attentionDialog.findViewById(R.id.wx_breakPackage);//微信打包回馈
        linearLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(linearLayout, View.VISIBLE);
        attentionDialog.findViewById(R.id.no_display).setOnClickListener(v -> toggleSelected(noDisplayImg, v));//设置不再提醒
        attentionDialog.findViewById(R.id.btn_go).setOnClickListener(v -> onWxDialogGo(attentionDialog, v));
        attentionDialog.findViewById(R.id.dialog_close).setOnClickListener(v -> dismissAttentionDialog(attentionDialog, v));
    }

    /**
     * Only flips the icon's selected state; nothing is stored in this code.
     */
    static final void toggleSelected(ImageView iv, View v) {
        if (iv.isSelected()) {
            iv.setSelected(false);
        } else {
            iv.setSelected(true);
        }
    }

    /**
     * Closes the attention dialog before showing the next one. On its button, a non-empty
     * zfActivityId is copied and WeChat opened; otherwise WeChat is only opened.
     */
    final void onWxDialogGo(AttentionDialog sd, View v) {
        sd.dismiss();
        HomeFragment.showWxPublicDialog(context, new CommonDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int which, View v) {
                if (!"".equals(selectedItem.getZfActivityId())) {
                    HomeFragment.copyOfficialAccountAndOpenWeChat(context, selectedItem.getZfActivityId());
                } else {
                    HomeFragment.openWeChat(context);
                }
            }
        });
    }

    static final void dismissAttentionDialog(AttentionDialog sd, View v) {
        sd.dismiss();
    }

    /**
     * "去设置" opens this app's details page in system settings, where the permission can be granted
     * by hand; "取 消" only dismisses loading.
     */
    private void showPermissionDenied() {
        showDialogWithTwoButtons("温馨提示", "获取读写权限失败,\n请前往设置！", "去设置", (which, v) -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }, "取 消", (which, v) -> dismissLoading());
    }

    /**
     * 保存二维码到相册里面
     */
    private void saveQrCode(Bitmap bitmap) {
        // The DCIM folder is created when it is missing. The fixed file name means each save
        // overwrites the previous one, and the JPEG is written at quality 100.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
        if (!dcim.exists()) {
            dcim.mkdir();
        }
        File file = new File(dcim, "ytk_QR_code.jpg");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            CustomToast t = CustomToast.makeText(this, "保存失败~", Toast.LENGTH_SHORT);
            t.show();
            VdsAgent.showToast(t);
            LogUtil2.e(pageName, "保存二维码到手机失败！" + e.getMessage());
            e.printStackTrace();
            return;
        }

        CustomToast t = CustomToast.makeText(this, "保存成功~", Toast.LENGTH_SHORT);
        t.show();
        VdsAgent.showToast(t);
        //保存图片后发送广播通知媒体库扫描
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
    }

    /**
     * 邀请好友赚钱
     */
    public void openInvite() {
        // Needs a loaded commodity response and a selection; otherwise the tap does nothing.
        if (selectServices == null || ListUtils.isEmpty(selectedItem)) {
            return;
        }
        // Expected earnings are the commission proportion times the price, for example 0.2 × 199 =
        // 39.8; the proportion itself is passed on as "zekou".
        Double cumulativePrice = Double.parseDouble(selectedItem.getCommissionProportion()) * Double.parseDouble(selectedItem.getPrice());
        startActivity(new Intent(context, InvitationFriend.class).putExtra("commdityid", selectedItem.getMemberSystemid())
                .putExtra("cumulativePrice", cumulativePrice)
                .putExtra("zekou", selectedItem.getCommissionProportion()));

    }

    @Override
    public void onRefresh() {
        LogUtil2.debug(pageName, "课程商品----下拉刷新开始！");
        pageIndex = 1;
        setLoadMoreEnabled(true);
        if (checkedAll && fromId == 4) {
            loadRestCoupons();
        } else {
            loadCoupons();
        }

    }

    @Override
    public void onLoadMore() {
        LogUtil2.debug(pageName, "课程商品----上拉加载更多开始！");
        // pageIndex is advanced before the request; onRequestDone and onRetry step it back.
        pageIndex++;
        if (checkedAll && fromId == 4) {
            loadRestCoupons();
        } else {
            loadCoupons();
        }
    }

    /**
     * Has no effect until showCouponDialog has created couponListView; load-more is enabled only
     * when requested and pageIndex is below pageCount.
     */
    private void setLoadMoreEnabled(boolean isLoadMore) {
        if (!ListUtils.isEmpty(couponListView) && couponListView != null) {
            if (isLoadMore && pageIndex < pageCount) {
                couponListView.setPullLoadEnable(true);
            } else {
                couponListView.setPullLoadEnable(false);
            }
        }
    }

    /**
     * Called with true from handleResponse, which also stamps the refresh time and redraws the
     * adapter, and with false from onRequestDone and onRetry, which only stop the indicators.
     */
    private void finishLoad(boolean flag) {
        couponListView.stopRefresh();
        couponListView.stopLoadMore();
        if (flag) {
            couponListView.setRefreshTime(DateUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
            if (!ListUtils.isEmpty(couponAdapter) && couponAdapter != null) {
                couponAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        pageIndex = 1;
        if (isChecked) {
            checkedAll = true;
            if (fromId == 3) {
                requestMembersByModule("20,21");
            } else {
                if (updoorseTag != 1) {
                    initialize();
                }
            }
        } else {
            checkedAll = false;
            if (fromId == 3) {
                requestMembersByModule(module);
            } else {
                if (updoorseTag != 1) {
                    initialize();
                }
            }
        }
    }

    /**
     * 优惠券列表
     */
    private XListView couponListView;

    /**
     * couponIndex starts from the committed tempCouponIndex, so a pick made in a dialog that was
     * closed without confirming is discarded. The coupon list, adapter and click handling are
     * built only when the active list (chosen by checkedAllFlag) has entries.
     */
    private void showCouponDialog() {
        ConfirmationOrderHelper coh = new ConfirmationOrderHelper(this);
        coh.show();
        VdsAgent.showDialog(coh);
        couponIndex = tempCouponIndex;
        TextView commitBtn = (TextView) coh.findViewById(R.id.id_commit);
        boolean isNotNullCoupons = checkedAllFlag ? (!ListUtils.isEmpty(bkktCoupons) && bkktCoupons != null) :
                (!ListUtils.isEmpty(coupons) && coupons != null);

        if (isNotNullCoupons) {
            coh.showCouponList(true);
            couponListView = (XListView) coh.findViewById(R.id.id_tokuten_xl);
            couponListView.setXListViewListener(this);
            // On the last loaded page load-more is turned off, otherwise it is turned on, subject
            // to pageIndex being below pageCount.
            if (pageIndex == pageCount) {
                setLoadMoreEnabled(false);
            } else {
                setLoadMoreEnabled(true);
            }
            if (checkedAllFlag) {
                // The adapter gets payAmount, the amount after any coupon already applied,
                // together with the active list.
                couponAdapter = new CouponAdapter("", bkktCoupons, payAmount, context);
            } else {
                couponAdapter = new CouponAdapter(coupons, payAmount, context);
            }
            couponListView.setAdapter(couponAdapter);
            couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // The list position is shifted by one to get the adapter index, so position 1
                    // is item 0.
                    couponIndex = position - 1;
                    if (checkedAllFlag) {
                        UseableCoupon.BkktData couponTemp = (UseableCoupon.BkktData) couponAdapter.getItem(couponIndex);
                        // An empty threshold counts as 0. A coupon is usable when its threshold is
                        // at most payAmount; tapping a selected one unselects it and tapping an
                        // unselected one selects it. For example, a threshold of 100 against
                        // payAmount 99 shows a toast and clears the pick.
                        double needAmount = couponTemp.getNeedamount().isEmpty() ? 0 : Double.parseDouble(couponTemp.getNeedamount());
                        if (needAmount <= payAmount) {
                            if (couponTemp.isSelect()) {
                                couponAdapter.unselect(couponIndex);
                                couponIndex = -1;
                            } else {
                                couponAdapter.select(couponIndex);
                            }
                        } else {
                            showToast("不能使用这个优惠卷");
                            couponIndex = -1;
                        }
                    } else {
                        UseableCoupon couponTemp = (UseableCoupon) couponAdapter.getItem(couponIndex);
                        // Unlike the classroom branch, getNeedMoney is parsed directly, so it must
                        // hold a number.
                        if (Double.parseDouble(couponTemp.getNeedMoney()) <= payAmount) {
                            if (couponTemp.isSelect()) {
                                couponAdapter.unselect(couponIndex);
                                couponIndex = -1;
                            } else {
                                couponAdapter.select(couponIndex);
                            }
                        } else {
                            showToast("不能使用这个优惠卷");
                            couponIndex = -1;
                        }
                    }
                }
            });
        } else {
            coh.showCouponList(false);
        }
        commitBtn.setOnClickListener(v -> onCouponConfirm(coh, v));
        // Marks the committed coupon in the freshly built adapter, so the dialog opens showing the
        // current choice.
        if (!ListUtils.isEmpty(couponAdapter) && couponAdapter.getCount() > 0) {
            couponAdapter.select(tempCouponIndex);
        }
    }

    /**
     * Confirming commits the pending pick: the coupon is read back from the adapter, converted in
     * classroom mode, and applied. With no pick, the selection and the coupon rows are cleared and
     * the price goes back to originalPrice.
     */
    final void onCouponConfirm(ConfirmationOrderHelper coh, View v) {
        coh.dismiss();
        if (couponIndex != -1) {
            tempCouponIndex = couponIndex;
            if(checkedAllFlag) {
                selectedCoupon = toUseableCoupon((UseableCoupon.BkktData) couponAdapter.getItem(tempCouponIndex));
            } else {
                selectedCoupon = (UseableCoupon) couponAdapter.getItem(tempCouponIndex);
            }
            setCouponVisibility(true);
            applyCoupon();
        } else {
            tempCouponIndex = -1;
            selectedCoupon = null;
            clearCoupon();
        }
    }

    /**
     * Showing reveals the "have" and "use" rows and hides the "no coupons" row, changing only the
     * views whose state differs; hiding shows the "no coupons" row and hides the other two.
     */
    private void setCouponVisibility(boolean visible) {
        if (visible) {
            if (havaTokutensLayout.getVisibility() == View.GONE) {
                havaTokutensLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(havaTokutensLayout, View.VISIBLE);
            }
            if (useTokutenLayout.getVisibility() == View.GONE) {
                useTokutenLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(useTokutenLayout, View.VISIBLE);
            }

            if (noTokutensLayout.getVisibility() == View.VISIBLE) {
                noTokutensLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noTokutensLayout, View.GONE);
            }
        } else {
            noTokutensLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(noTokutensLayout, View.VISIBLE);
            useTokutenLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(useTokutenLayout, View.GONE);
            havaTokutensLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(havaTokutensLayout, View.GONE);
        }
    }

    /**
     * 清空优惠券使用相关数据
     */
    private void clearCoupon() {
        // Unlike setCouponVisibility(false), all three rows are hidden, including the "no coupons"
        // row; the total and payAmount go back to originalPrice.
        havaTokutensLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(havaTokutensLayout, View.GONE);
        useTokutenLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(useTokutenLayout, View.GONE);
        noTokutensLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(noTokutensLayout, View.GONE);
        totalText.setText("￥" + DateUtil.formatPrice(originalPrice));
        payAmount = originalPrice;
    }


    /**
     * 应用优惠券
     */
    public void applyCoupon() {
        // With no coupon the price is reset only when selectedIndex is -1 and standard coupons
        // exist; otherwise the method returns and the displayed amounts stay as they are.
        if (ListUtils.isEmpty(selectedCoupon) || selectedCoupon == null) {
            if (selectedIndex == -1 && coupons.size() > 0) {
                setCouponVisibility(false);
                totalText.setText("￥" + DateUtil.formatPrice(originalPrice));
                payAmount = originalPrice;
            }
            return;
        }

        double discountMoney;
        String money;
        // A type other than "1" or "2" matches no case, so nothing changes.
        switch (selectedCoupon.getCouponType()) {//1：打折券  2：满减券 现金券
            case "1":
                // For type "1", the discount value is a multiplier: 0.8 on 100 gives pay 80,
                // subtract 20 and the label "8.0折".
                discountMoney = Double.parseDouble(selectedCoupon.getDiscountMoney());
                money = DateUtil.formatPrice(originalPrice - (originalPrice * discountMoney));
                titleText.setText(selectedCoupon.getTitle());
                subtractText.setText("-￥" + money);
                discountMoneyText.setText(String.valueOf(discountMoney * 10) + "折");
                totalText.setText("￥" + DateUtil.formatPrice(originalPrice * discountMoney));
                payAmount = originalPrice * discountMoney;
                break;
            case "2":
                money = DateUtil.formatPrice(Double.parseDouble(selectedCoupon.getDiscountMoney()));

                // For type "2", the amount off is capped at the price: 30 off 100 leaves 70, while
                // 150 off 100 subtracts 100 and leaves 0.
                if (Double.parseDouble(selectedCoupon.getDiscountMoney()) > originalPrice) {
                    subtractText.setText("-￥" + DateUtil.formatPrice(originalPrice));
                    totalText.setText("￥" + DateUtil.formatPrice(0.0));
                    payAmount = 0;
                } else {
                    subtractText.setText("-￥" + money);
                    totalText.setText("￥" + DateUtil.formatPrice(originalPrice - Double.parseDouble(money)));
                    payAmount = originalPrice - Double.parseDouble(money);
                }

                titleText.setText(selectedCoupon.getTitle());
                discountMoneyText.setText("￥" + money);
                break;
        }
    }

    /**
     * 显示会员商品选择
     */
    public void showMemberList(JSONObject response) throws Exception {
        // The list is parsed again from the given response. The column count equals the item count
        // up to 4: 3 items give one row of 3, and 6 items give 4 columns over two rows.
        listBeans = new Gson().fromJson(response.getString("list"), new TypeToken<List<SelectServices.ListBean>>() {
        }.getType());
        if (listBeans != null && listBeans.size() > 0) {
            ServicesAdapter adapter;
            GridLayoutManager manager;
            if (listBeans.size() <= 4) {
                adapter = new ServicesAdapter(listBeans);
                manager = new GridLayoutManager(this, listBeans.size());
                timeRecyclerView.setLayoutManager(manager);
                timeRecyclerView.setAdapter(adapter);
            } else {
                adapter = new ServicesAdapter(listBeans);
                manager = new GridLayoutManager(this, 4);
                timeRecyclerView.setLayoutManager(manager);
                timeRecyclerView.setAdapter(adapter);
            }

            // After the first layout, the cell at selectedIndex is marked selected and remembered,
            // then the listener removes itself so it runs only once per list.
            timeRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    timeRecyclerView.getLayoutManager().findViewByPosition(selectedIndex).setSelected(true);
                    selectedView = timeRecyclerView.getLayoutManager().findViewByPosition(selectedIndex);
                    timeRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });


            adapter.setClickListener(new ServicesAdapter.ItemClickCallback() {
                @Override
                public void onItemClick(View view, int position) {
                    // A new member is selected only when a cell was marked before, which the
                    // layout listener does. Re-tapping the selected cell clears it here and marks
                    // it again below, so it stays selected.
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                        pageIndex = 1;
                        selectMember(position);
                    }
                    if (view.isSelected()) {
                        view.setSelected(false);
                    } else {
                        view.setSelected(true);
                        selectedMemberSystemId = listBeans.get(position).getMemberSystemid();
                        selectedView = view;
                        // Outside the upgrade flow and fromId 3, an item whose isActivity is "1"
                        // checks the package box and stores parentId; any other item unchecks it.
                        // A change of state fires onCheckedChanged, which reloads the commodity
                        // list.
                        if (updoorseTag != 1) {
                            if (fromId != 3) {
                                if ("1".equals(listBeans.get(position).getIsActivity())) {
                                    buyNotCheckBox.setChecked(true);
                                    checkedAll = true;
                                    isActivity = true;
                                    parentId = listBeans.get(position).getParentId();
                                } else {
                                    buyNotCheckBox.setChecked(false);
                                    checkedAll = false;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 选中科目
     */
    public void selectMember(int position) {

        // Applies a commodity to the screen: promotion rows, the package row, the ids sent to
        // later requests, the prices, a coupon load, the cover, the title and the expiry date.
        // Callers must pass an index within listBeans.
        selectedIndex = position;
        selectedItem = listBeans.get(position);
        //是否显示  邀请好友赚钱
        if (!"1".equals(selectedItem.getIsShowFree()) && !"1".equals(selectedItem.getIsJoinExtension())) {
            advertisementLayout.setVisibility(View.GONE);//免费赠送和赚钱都不是1,广告布局隐藏
            VdsAgent.onSetViewVisibility(advertisementLayout, View.GONE);
        } else if ("1".equals(selectedItem.getIsShowFree()) && !"1".equals(selectedItem.getIsJoinExtension())) {//免费赠送
            advertisementLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(advertisementLayout, View.VISIBLE);
            invitaHelpLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(invitaHelpLayout, View.VISIBLE);
            invitaBuyLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(invitaBuyLayout, View.GONE);
            fuzuLayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(fuzuLayout, View.INVISIBLE);

        } else if (!"1".equals(selectedItem.getIsShowFree()) && "1".equals(selectedItem.getIsJoinExtension())) {//赚钱
            advertisementLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(advertisementLayout, View.VISIBLE);
            invitaHelpLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(invitaHelpLayout, View.GONE);
            invitaBuyLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(invitaBuyLayout, View.VISIBLE);
            fuzuLayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(fuzuLayout, View.INVISIBLE);
            if (WXFunctionUtil.isFunctionClosed(0)) {
                advertisementLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(advertisementLayout, View.GONE);
            }
        } else if ("1".equals(selectedItem.getIsShowFree()) && "1".equals(selectedItem.getIsJoinExtension())) {//免费赠送&&赚钱都是1
            advertisementLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(advertisementLayout, View.VISIBLE);
            invitaHelpLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(invitaHelpLayout, View.VISIBLE);
            invitaBuyLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(invitaBuyLayout, View.VISIBLE);
            fuzuLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(fuzuLayout, View.GONE);
            if (WXFunctionUtil.isFunctionClosed(0)) {
                invitaBuyLayout.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(invitaBuyLayout, View.INVISIBLE);
            }
        }
        //未购课时显示
        notBuyCount = selectedItem.getNotBuyCount();//notbuycount 未购章节课个数
        // The discount is multiplied by 10 for display, so 0.85 shows as 8.5. Activity items omit
        // "再" from the text. This block only shows the row; the fromId 3 branch below is what
        // hides it.
        if (!ListUtils.isEmpty(notBuyCount) && notBuyCount > 0) {
            String allDiscount = DateUtil.formatDecimal(selectedItem.getBuyAllDiscount() * 10);//打包购买折扣
            if (selectedItem.getIsActivity().equals("1")) {
                buyNotText.setText("共" + notBuyCount + "个课时还未购买，打包购买" + allDiscount + "折");
            } else {
                buyNotText.setText("共" + notBuyCount + "个课时还未购买，打包购买再" + allDiscount + "折");
            }

            buyNotLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(buyNotLayout, View.VISIBLE);
        }

        if (fromId == 3) {
            // For fromId 3 the row text depends only on whether the module is "20", and highBuy
            // alone decides whether the row is shown.
            if (module.equals("20")) {
                buyNotText.setText("同时购买高频易错");//高频易错txt
            } else {
                buyNotText.setText("同时购买高频考点");//高频考点txt
            }
            if (highBuy) {
                buyNotLayout.setVisibility(View.VISIBLE);//显示打包购买
                VdsAgent.onSetViewVisibility(buyNotLayout, View.VISIBLE);
            } else {
                buyNotLayout.setVisibility(View.GONE);//隐藏打包购买
                VdsAgent.onSetViewVisibility(buyNotLayout, View.GONE);
            }
        }

        // Changing memberSystemId here makes the next loadCoupons and buyMember use the chosen
        // item.
        memberSystemId = listBeans.get(position).getMemberSystemid();
        expirationDate = selectedItem.getExpirationDate();//到期时间传给优惠券接口


        String name = selectedItem.getTitle();
        String expiration_time = selectedItem.getEndtime();

        //实付和应付
        if (checkedAll && !ListUtils.isEmpty(notBuyCount) && notBuyCount > 0) { //打包购买
            setActualPayment(selectedItem.getNotBuyPrice());//notbuyprice 购买所有未购课时价格
            setPayableText(Double.parseDouble(selectedItem.getCostPrice()) * notBuyCount);
        } else {
            setActualPayment(Double.parseDouble(selectedItem.getPrice()));
            setPayableText(Double.parseDouble(selectedItem.getCostPrice()));
        }

        // Coupons load after the price is set, because their response ends in applyCoupon, which
        // computes from originalPrice.
        if (checkedAll && fromId == 4) {
            loadRestCoupons();
        } else
            loadCoupons();

        //课程封面显示
        courseImage.setImageUrl(selectedItem.getCoverUrl(), App.imageLoader);

        //产品名和有效期
        courseTitleText.setText("《" + selectServices.getCourseName() + "》" + name);
        serviceChooseTimeText.setText("有效期至: " + expiration_time);
    }
}
