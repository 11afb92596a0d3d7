/*
 * Shows an order confirmation screen that creates a server order for the commodity passed in the
 * intent, lets the user pick a coupon and then hands off to payment. onCreate reads the intent
 * extras, sends the order request and the gzhInfo request, and binds the views. handleJson routes
 * each reply by its request id: the order reply fills the order list and prices through initialize
 * and then, when allowed, pages in coupons, picks a default one and recomputes the payable total.
 * The coupon dialog edits tempCouponIndex, and only onCouponConfirm copies it into couponIndex and
 * selectedCoupon. Two coupon lists exist, usableCoupons and, in isBkktMode, bkktCoupons, whose
 * items toUseableCoupon converts so that pricing and payment only ever see UseableCoupon.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.activity.UdeskWebViewUrlAcivity;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.WeChatConfig;
import com.prisavan.bean.Account;
import com.prisavan.bean.AppGZHInfo;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.ConfirmationOrdersData;
import com.prisavan.bean.SelectServices;
import com.prisavan.bean.UseableCoupon;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.MyListView;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.ConfirmationOrderAdapter;
import adapter.CouponAdapter;
import ui.AttentionDialog;
import ui.ConfirmationOrderHelper;
import util.DateUtil;
import util.DateUtil;
import app.util.ListUtils;
import app.util.LogUtil2;
import app.util.LoginChecker;
import util.LoginHelper;
import app.util.WXFunctionUtil;

/**
 * 支付页面
 */
public class ConfirmationOrdersActivity extends BaseActivity implements View.OnClickListener
         ,XListView.IXListViewListener {
    /**
     * 是否成功的标志
     */
    public static boolean paySuccess = false;
    /**
     * Read once in onCreate; its uid and sessionid go into the order request and the non-Bkkt
     * coupon request, while the Bkkt coupon request and requestGzhInfo fetch the account again
     * through App.getAccount.
     */
    private Account account;
    /**
     * Taken from the "commodityData" extra; requestBuyOrder reads its id with no null check, so
     * the extra is required, and its price is replaced by the server's orderprice before
     * initialize runs.
     */
    private CommodityData commodity;
    /**
     * Both stay null until the order reply arrives; orderGuid is what the pay button forwards and
     * what the Bkkt coupon request sends as orderguid.
     */
    private String orderGuid, orderId;
    /**
     * Chooses how the screen behaves: 1 or 5 make requestBuyOrder call buymember, 3 blanks the
     * cover with "-1", 5 replaces the course title with "-1", and 6 skips the coupon request.
     */
    private int fromId;//来的地址的标识

    //优惠券的编号
    private String couponId;
    //本界面可用的优惠券集合
    private List<UseableCoupon> usableCoupons;



    /**
     * 商品套餐
     */
    private TextView payableText, // 原价
            amountText,// 总计
            totalText, // 应付
            payText;// 支付
    /**
     * Filled only by refreshCouponPrice once a coupon is applied.
     */
    private  TextView subtractText,titleText,discountText;

    // 支付明细
    private double price;
    //优惠券有关
    private RelativeLayout tokutenLayout;
    /**
     * useTokutenLayout, noTokutensLayout and havaTokutensLayout are always switched together, by
     * setCouponVisible and resetCouponViews.
     */
    private RelativeLayout useTokutenLayout;
    private LinearLayout noTokutensLayout;
    private LinearLayout havaTokutensLayout;
    //优惠券的下标
    private int couponIndex = -1;
    //是否是打包购买
    private boolean isUnit = false;
    //使用的优惠券
    private UseableCoupon selectedCoupon;
    //支付date课程
    private List<ConfirmationOrdersData>  orderItems;
    //支付订单数据
    private MyListView orderListView;
    //优惠券对话框的listView
    private XListView couponListView;
    //优惠券Adapter
    private CouponAdapter couponAdapter;
    /**
     * One-based page of the coupon list: onRefresh resets it to 1, onLoadMore raises it before
     * requesting, and onRequestDone and onRetry lower it by one whenever it is above 1.
     */
    private int pageIndex = 1;
    /**
     * Sent with every coupon request and also used as the divisor when handleJson derives
     * totalPages from the reply's count.
     */
    private int pageSize = 8;//分页大小，默认为8
    /**
     * Set in handleJson from count: count 16 gives 2 pages, count 17 gives 17/8+1 = 3, and count 0
     * gives 1.
     */
    private int totalPages;
    //是否是其他界面来的
    private int useFlag = 0;
    //服务信息
    private SelectServices.ListBean service;
    //BkktData类型的优惠券数据
    private List<UseableCoupon.BkktData> bkktCoupons;
    //是否使用BkktData类型的优惠券
    private boolean isBkktMode = false;
    //临时优惠券的下标
    private int tempCouponIndex = -1;
    //假如有公众号信息的数据的话，就显示公众号
    private AppGZHInfo gzhInfo;
    //活动宣传入口（包括邀请好友赚免单和邀请朋友赚返利）
    private LinearLayout advertisementLayout;
    /**
     * Their visibility is chosen in initialize from the service flags, and clicks on the two
     * invite rows reach onClick.
     */
    private RelativeLayout inviteHelpLayout,fuzuLayout,inviteBuyLayout;

    /**
     * The account must be read before requestBuyOrder, which uses its uid and sessionid; initViews
     * binds the view fields that handleJson and initialize later write to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_orders);

        account = App.getAccount((Context)this);
        loadIntentExtras();
        requestBuyOrder();// 获取订单信息
        requestGzhInfo();
        initViews();
    }

    /**
     * WeChatConfig.defaultSelection works as a one-shot flag: 1 passes true and 0 passes false to
     * HomeFragment.setWeChatAttention, and resetting it to -1 means the next resume does nothing.
     * The title stays empty while gzhInfo has not arrived.
     */
    @Override
    public void onResume() {
        super.onResume();

        String gzhTitle="";
        if(!ListUtils.isEmpty(gzhInfo)) {
            if(!"".equals(gzhInfo.getGzhName())) {
                gzhTitle = gzhInfo.getGzhName();
            }else {
                gzhTitle = "";
            }
        }
        if(WeChatConfig.defaultSelection==1){
            //这个地方显示的话，就改为目标的状态
            HomeFragment.setWeChatAttention(context,gzhTitle,true);
            WeChatConfig.defaultSelection=-1;
        }else if(WeChatConfig.defaultSelection==0){

            HomeFragment.setWeChatAttention(context,gzhTitle,false);
            WeChatConfig.defaultSelection = -1;

        }
    }

    //获取相关传到此界面的信息
    private void loadIntentExtras() {
        // "couponId" preselects a coupon in handleJson, "isUnit" switches to the bundle order, a
        // nonzero "useFlag" suppresses the coupon request, and "services" may be absent, leaving
        // service null.
        commodity = (CommodityData) getIntent().getSerializableExtra("commodityData");

        fromId = getIntent().getIntExtra("fromid", 0);
        //如果id不为空，则是选中状态
        couponId=getIntent().getStringExtra("couponId");
        isUnit = getIntent().getBooleanExtra("isUnit", false);
        useFlag = getIntent().getIntExtra("useFlag",0);

        service=(SelectServices.ListBean)getIntent().getSerializableExtra("services");
    }


    /**
     * The pay row, the coupon row and both invite rows all share this activity as their click
     * listener.
     */
    private void initViews() {
        orderListView = (MyListView) findViewById(R.id.id_my_list);

        payableText = (TextView) findViewById(R.id.payable_text);

        amountText = (TextView) findViewById(R.id.id_amount);
        totalText = (TextView) findViewById(R.id.id_total);
        subtractText=(TextView)findViewById(R.id.id_subtract);
        payText = (TextView) findViewById(R.id.id_pay);
        titleText=(TextView)findViewById(R.id.title);
        discountText=(TextView)findViewById(R.id.discountMoney);
        payText.setOnClickListener(this);
        //"优惠券"
        tokutenLayout = (RelativeLayout) findViewById(R.id.id_tokuten);
        tokutenLayout.setOnClickListener(this);
         //无优惠券
        noTokutensLayout = (LinearLayout) findViewById(R.id.no_tokutens);
        //有优惠券
        havaTokutensLayout = (LinearLayout) findViewById(R.id.hava_tokutens) ;
        //使用优惠券
       useTokutenLayout= (RelativeLayout) findViewById(R.id.use_tokuten);

        inviteHelpLayout=(RelativeLayout)findViewById(R.id.invita_help);//邀请好友赚免单
        inviteHelpLayout.setOnClickListener(this);
        inviteBuyLayout=(RelativeLayout)findViewById(R.id.invita_buy);//邀请购买
        inviteBuyLayout.setOnClickListener(this);
        fuzuLayout=(RelativeLayout)findViewById(R.id.fuzu_view);
        advertisementLayout=(LinearLayout) findViewById(R.id.advertisement); //活动宣传显示
        //优惠券对象
        usableCoupons = new ArrayList<>();
        // bkktCoupons is allocated only here, so code that touches it has to be reached through
        // isBkktMode; handleJson sets the same flag again when the order reply arrives in the
        // classroom app.
        if (MainActivity.isClassroomApp()){
            isBkktMode=true;
            bkktCoupons=new ArrayList<>();
        }


    }

    /**
     * Runs each time an order reply succeeds; orderItems is created only once, so a second reply
     * appends its rows to the first.
     */
    public void initialize() {
        if (commodity!=null){
            if (null==orderItems){
           orderItems=new ArrayList<>();
            }
            // An id containing "|" names several class types: it is split on the literal pipe
            // (escaped because split takes a regex) and each part is matched against every
            // banxinglist entry of every list item. For example "a|b", with a found under item 0
            // and b under item 1, yields two rows in the order a, b; a part that matches nothing
            // adds no row.
            if (commodity.getId().contains("|")){

                String[] arr=commodity.getId().split("\\|");
                for (int x=0;x<arr.length;x++){
                    for (int y=0;y<commodity.getList().size();y++){
                        for (int m=0;m<commodity.getList().get(y).getBanxinglist().size();m++){
                            if (arr[x].equals(commodity.getList().get(y).getBanxinglist().get(m).getId())) {
                                // fromId 3 replaces the cover with "-1", fromId 5 replaces the
                                // title with "-1", and otherwise the course title is wrapped in
                                // 《》; price and title come from the matched banxing, validity from
                                // the commodity.
                                orderItems.add(new ConfirmationOrdersData
                                        (fromId==3?"-1":commodity.getList()
                                                .get(y).getBanxinglist().get(m).getCover(),
                                                fromId==5?"-1":"《"+commodity.getList().get(y).getTitle()+"》",
                                                commodity.getList().get(y).getBanxinglist().get(m).getTitle(),
                                                commodity.getValidity(),
                                                commodity.getList()
                                                        .get(y).getBanxinglist().get(m).getPrice()));
                            }
                        }
                    }
                }

            }else {
                // A plain id produces exactly one row built from the commodity's own cover, course
                // name, title, validity and price.
                orderItems.add(new ConfirmationOrdersData(fromId==3?"-1":commodity.getCover(),
                        fromId==5?"-1":"《"+commodity.getCoursename()+"》",commodity.getTitle(),
                        commodity.getValidity(), commodity.getPrice())); //添加单个布局数据
            }
            orderListView.setAdapter(new ConfirmationOrderAdapter(this, orderItems));

            // The strike-through flag is OR-ed in on every call; the original price is shown only
            // when costprice is non-empty, and parseDouble throws on any non-numeric value.
            payableText.setPaintFlags(payableText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置文本中间横线
            if (!"".equals(commodity.getCostprice())) {
                payableText.setVisibility(View.VISIBLE); // 设置原价显示
                payableText.setText("￥" + DateUtil.formatPrice(Double.parseDouble(commodity.getCostprice())));
            }
            // The total line shows the price string unchanged, while the payable line shows it
            // formatted.
            amountText.setText("￥" + commodity.getPrice()); // 设置总计金额
            totalText.setText("￥" + DateUtil.formatPrice(Double.parseDouble(commodity.getPrice())) ); // 设置应付金额
            // This parsed price is the threshold that coupon minimum amounts are compared with in
            // the dialog and in handleJson, and it is also handed to CouponAdapter.
            price = Double.parseDouble(commodity.getPrice());
            // isShowFree and isJoinExtension count as on only when equal to "1". Free only shows
            // the help row, extension only shows the buy row but hides the whole block when
            // WXFunctionUtil.isFunctionOpen(0) holds, both show both rows with the buy row made
            // invisible in that case, and neither hides the block. With no service, nothing here
            // is changed.
            if (!ListUtils.isEmpty(service)) {
                if ("1".equals(service.getIsShowFree()) ||"1".equals(service.getIsJoinExtension())) {
                    //邀请好友赚钱：0元邀请朋友学习Tab
                    if ("1".equals(service.getIsShowFree()) && !"1".equals(service.getIsJoinExtension())) {
                        advertisementLayout.setVisibility(View.VISIBLE);
                        inviteHelpLayout.setVisibility(View.VISIBLE);
                        inviteBuyLayout.setVisibility(View.GONE);
                        fuzuLayout.setVisibility(View.INVISIBLE);
                    } else if (!"1".equals(service.getIsShowFree()) && "1".equals(service.getIsJoinExtension())) {
                        advertisementLayout.setVisibility(View.VISIBLE);
                        inviteHelpLayout.setVisibility(View.GONE);
                        inviteBuyLayout.setVisibility(View.VISIBLE);
                        fuzuLayout.setVisibility(View.INVISIBLE);
                        if (WXFunctionUtil.isFunctionOpen(0)) {
                            advertisementLayout.setVisibility(View.GONE);
                        }
                        //活动宣传
                    } else if ("1".equals(service.getIsShowFree()) && "1".equals(service.getIsJoinExtension())) {
                        advertisementLayout.setVisibility(View.VISIBLE);
                        inviteHelpLayout.setVisibility(View.VISIBLE);
                        inviteBuyLayout.setVisibility(View.VISIBLE);
                        fuzuLayout.setVisibility(View.GONE);
                        if (WXFunctionUtil.isFunctionOpen(0)){
                            inviteBuyLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    advertisementLayout.setVisibility(View.GONE);

                }

            }

        }
    }

    /**
     * VdsAgent.onClick is called before the switch on every click. While App.isUpgrading is set,
     * pay and invite-buy call LoginHelper.prompt instead of acting.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // 单击事件
        Intent intent;
        switch (v.getId()) {
            case R.id.id_pay:
                // 支付

                if (!App.isUpgrading) {
                    // Request code 0 is the value onActivityResult checks before finishing on
                    // success.
                    intent = new Intent(this,
                            SafePaymentActivity.class);
                    intent.putExtra("orderguid", orderGuid); // 订单编号
                    intent.putExtra("accountRecharge", false); // 是否属于课程充值
                    intent.putExtra("needSuccesssReturn", true); // 是否需要成功之后的返回
                    intent.putExtra("memberSystemid", commodity.getId());//会员制课程模块id
                    // Coupon extras are added only when a coupon is selected; both the id and the
                    // whole object are passed.
                    if (!ListUtils.isEmpty(selectedCoupon)&&selectedCoupon!=null)
                    {
                        //传本地的优惠券id
                        intent.putExtra("couponId",selectedCoupon.getCouponId());
                        //传本地优惠券对象
                        intent.putExtra("couponIds",selectedCoupon);
                    }
                    startActivityForResult(intent, 0);
                } else {
                    LoginHelper.prompt(context);
                }
                break;
            case R.id.id_tokuten:
                //弹出优惠券框
                showCouponDialog();
                break;
            case R.id.invita_help:
                //邀请好友
                if (ListUtils.isEmpty(service.getuDesk())||"".equals(service.getuDesk())) {
                    showAttentionDialog();
                }else {
                    Intent serviceIntent = new Intent(context, UdeskWebViewUrlAcivity.class);
                    serviceIntent.putExtra("welcome_url", service.getuDesk());
                    context.startActivity(serviceIntent);
                }
                break;
            case R.id.invita_buy:
                //邀请购买
                if (!App.isUpgrading) {
                    showInvitationFriend();
                } else {
                    LoginHelper.prompt(context);
                }
                break;
        }
    }

    /**
     * The dialog is shown before its child views are looked up. The QR image is set only when
     * gzhInfo and its qrCode are present, and the title falls back to "示例应用" when the name is
     * empty; with no gzhInfo at all, both keep the layout's defaults.
     */
    public void showAttentionDialog() {
        //弹出关注对话框
        View layoutView = View.inflate(context, R.layout.dialog_wx_attention_new, null);
        final AttentionDialog attentionDialog = new AttentionDialog(context, 0, 0, layoutView, R.style.MyDialogStyle);
        attentionDialog.show();
        final ImageView noDisplayImg = (ImageView) attentionDialog.findViewById(R.id.no_display_img);
        NetworkImageView qrCodeView = (NetworkImageView) attentionDialog.findViewById(R.id.qr_code_niv);
        TextView titleView = (TextView) attentionDialog.findViewById(R.id.id_title);
        if(!ListUtils.isEmpty(gzhInfo)){
            if(!"".equals(gzhInfo.getQrCode())&&!ListUtils.isEmpty(gzhInfo.getQrCode())) {
                qrCodeView.setImageUrl(gzhInfo.getQrCode(), App.imageLoader);
            }
            String gzhTitle="";
            if(!"".equals(gzhInfo.getGzhName())&&!ListUtils.isEmpty(gzhInfo.getGzhName())) {
                gzhTitle = gzhInfo.getGzhName();
            }else {
                gzhTitle = "示例应用";
            }
            titleView.setText(gzhTitle);
        }
        LinearLayout breakPackageLayout=(LinearLayout)attentionDialog.findViewById(R.id.wx_breakPackage);
        // The breakPackage section is always made visible in this dialog.
        breakPackageLayout.setVisibility(View.VISIBLE);
        /*不再显示、立即关注*/
        attentionDialog.findViewById(R.id.no_display).setOnClickListener(new ConfirmationOrdersImageClickListener(noDisplayImg));
        attentionDialog.findViewById(R.id.btn_go).setOnClickListener(new ConfirmationOrdersSharedClickListener(this,attentionDialog));
        attentionDialog.findViewById(R.id.dialog_close).setOnClickListener(new ConfirmationOrdersStaticClickListener(attentionDialog));
    }
    /**
     * 切换iv的选中状态
     */
    final static void toggleSelected(ImageView iv,View view){
        // Flips the image's selected state; the view argument is not used.
        if (iv.isSelected()) {
            iv.setSelected(false);
        } else {
            iv.setSelected(true);
        }
    }
    /**
     * The dialog is dismissed before HomeFragment.openWeChat is called; in the button callback, a
     * non-empty ZfActivityId opens that activity and an empty one opens the default activity.
     */
    final void openGzhAttention(AttentionDialog attentionDialog,View view){
        attentionDialog.dismiss();
        //直接打开公众号
        HomeFragment.openWeChat(context,new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int id, View returnView) {
                if(!"".equals(service.getZfActivityId())) {
                    HomeFragment.openZfActivity(context, service.getZfActivityId());
                }else {
                    HomeFragment.openDefaultActivity(context);
                }
            }
        });
    }
    /**
     * The view argument is not used; only the dialog is dismissed.
     */
    final static void dismissDialog(AttentionDialog attentionDialog, View view) {
        attentionDialog.dismiss();
    }

    /**
     * 邀请好友
     */
    public void showInvitationFriend() {
        // cumulativePrice is commission proportion times service price, for example 0.2 × 100 =
        // 20.0; the raw proportion string is also passed as "zekou". Nothing happens when service
        // is absent, and non-numeric strings make parseDouble throw.
        if (!ListUtils.isEmpty(service)) {
            Double cumulativePrice = Double.parseDouble(service.getCommissionProportion()) * Double.parseDouble(service.getPrice());
            startActivity(new Intent(context, InvitationFriend.class)
                    .putExtra("commdityid", service.getMemberSystemid())
                    .putExtra("cumulativePrice", cumulativePrice)
                    .putExtra("zekou", service.getCommissionProportion()));
        }
    }

        /**
         * Load-more is re-enabled against the totalPages from the previous reply before page 1 is
         * requested again.
         */
        @Override
        public void onRefresh() {
            LogUtil2.print(pageName, "课程商品----下拉刷新开始！");
            pageIndex = 1;
            setLoadEnable(true);
            requestCoupons();
        }

        /**
         * The page is raised before the request, so a failed load relies on onRequestDone or
         * onRetry to step it back.
         */
        @Override
        public void onLoadMore() {
            LogUtil2.print(pageName, "课程商品----上拉加载更多开始！");
            pageIndex += 1;
            requestCoupons();
        }
    /**
     * 设置是否加载更多
     */
    private void setLoadEnable(boolean loadEnable) {
        // Load-more is enabled only when asked for and more pages remain: page 1 of 3 enables it,
        // page 3 of 3 disables it. Calls made before the dialog has created couponListView are
        // ignored.
        if (!ListUtils.isEmpty(couponListView) && null != couponListView) {
            if (loadEnable && pageIndex < totalPages)
                couponListView.setPullLoadEnable(true);
            else
                couponListView.setPullLoadEnable(false);
        }
    }
    // 停止刷新或加载更多
    private void stopRefresh(boolean needNotifyData) {
        // Both the refresh and load-more indicators are stopped; with needNotifyData the refresh
        // time is stamped with the current time and the adapter is told its data changed.
        couponListView.stopRefresh();
        couponListView.stopLoadMore();
        if (needNotifyData) {
            couponListView.setRefreshTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
            if (!ListUtils.isEmpty(couponAdapter) && null != couponAdapter)
                couponAdapter.notifyDataSetChanged();
        }
    }

    //优惠券的Dialog【主要功能】
    private void showCouponDialog() {
        //布局的对话框
        ConfirmationOrderHelper helper = new ConfirmationOrderHelper(ConfirmationOrdersActivity.this);
        // Copying couponIndex into tempCouponIndex means that closing the dialog without
        // confirming leaves the applied coupon unchanged.
        helper.show();
        this.tempCouponIndex=this.couponIndex;
        TextView commit = (TextView) helper.findViewById(R.id.id_commit);
        // Whether the list appears depends on the list of the active mode; otherwise the helper
        // shows its empty state.
        boolean existCoupon = false;
        if (isBkktMode) {
            existCoupon = !ListUtils.isEmpty(bkktCoupons) && null != bkktCoupons;
        } else {
            existCoupon = !ListUtils.isEmpty(usableCoupons) && null != usableCoupons;
        }
        if (existCoupon) {
            helper.showCouponList(true);
            this.couponListView = (XListView) helper.findViewById(R.id.id_tokuten_xl);
            this.couponListView.setXListViewListener(this);
            // When the last page has already been loaded, load-more is turned off.
            if (pageIndex == this.totalPages) {
                setLoadEnable(false);
            } else {
                setLoadEnable(true);
            }
            // A new adapter is built on every opening, over the same list objects and the current
            // price.
            if(isBkktMode){
                couponAdapter = new CouponAdapter("",bkktCoupons, this.price, context);
            }else{
                couponAdapter = new CouponAdapter(this.usableCoupons, this.price, context);
            }

            this.couponListView.setAdapter(couponAdapter);
            this.couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // Position 0 is the list header, so a tap at position 3 selects item 2.
                    tempCouponIndex = position - 1;//界面的下标，因为有了一个头部的View
                    if (isBkktMode) {
                        UseableCoupon.BkktData data = (UseableCoupon.BkktData) couponAdapter.getItem(tempCouponIndex);
                        //优惠券的使用门槛金额
                        double needAmount = 0;
                        // An empty needamount is treated as a threshold of 0, so the coupon is
                        // always usable.
                        if (!data.getNeedamount().isEmpty()) {
                            needAmount = Double.parseDouble(data.getNeedamount());
                        }
                        // A coupon applies only when its threshold is at most the price: with a
                        // threshold of 100 and a price of 99, a toast is shown and the temporary
                        // index becomes -1. Tapping an already selected coupon unselects it and
                        // also resets the index to -1, so confirming then removes the coupon.
                        if (needAmount <= price) {
                            if (data.isSelect()){
                                couponAdapter.unselect(tempCouponIndex);
                                tempCouponIndex=-1;
                            }else {
                                couponAdapter.select(tempCouponIndex);
                            }

                        } else {
                            showToast("不能使用这个优惠卷");
                            tempCouponIndex=-1;
                        }
                    } else {
                        UseableCoupon data = (UseableCoupon) couponAdapter.getItem(tempCouponIndex);
                        // Here needMoney is parsed with no empty check, unlike the Bkkt branch.
                        if (Double.parseDouble(data.getNeedMoney()) <= price) {

                            if (data.isSelect()){
                                couponAdapter.unselect(tempCouponIndex);
                                tempCouponIndex=-1;
                            }else {
                                couponAdapter.select(tempCouponIndex);
                            }
                        } else {
                            showToast("不能使用这个优惠卷");
                            tempCouponIndex=-1;
                        }
                    }
                }
            });

        } else {
            helper.showCouponList(false);
        }
        commit.setOnClickListener(new ConfirmationOrdersHelperClickListener(this,helper));


        //显示使用了哪一个优惠券，显示数据
        if (!ListUtils.isEmpty(couponAdapter)){
            if (couponAdapter.getCount()>0){
                //恢复已选优惠券的选中状态
                 couponAdapter.select(couponIndex);
            }
        }

    }
    /**
     * 优惠券对话框的确定点击事件
     */
    final void onCouponConfirm(ConfirmationOrderHelper helper,View returnView) {
        // The dialog is dismissed first; an index of -1 means nothing is chosen, which clears the
        // coupon and restores the full price.
        helper.dismiss();
        if (tempCouponIndex!= -1) {
            couponIndex = tempCouponIndex;
            if (isBkktMode) {
                // The Bkkt item is converted, so refreshCouponPrice and the pay intent only ever
                // deal with UseableCoupon.
                UseableCoupon.BkktData data = (UseableCoupon.BkktData) couponAdapter.getItem(couponIndex);
                //使用的优惠券，并且将调用转成标准的优惠券类型
                selectedCoupon = toUseableCoupon(data);
            } else {
                selectedCoupon = (UseableCoupon) couponAdapter.getItem(couponIndex);
            }
            setCouponVisible(true); // 设置优惠券的使用布局可见
            // Recomputes the subtraction, label and payable total from selectedCoupon.
            refreshCouponPrice(); // 实时计算当前优惠券能抵扣的金额
        } else {
            couponIndex = -1;
            selectedCoupon = null;
            // Hides all three coupon layouts and puts the commodity price back on the payable
            // line.
            resetCouponViews();
        }
    }


    //设置优惠券关联图片可见隐藏
    private void setCouponVisible(boolean visible) {
        //选中了优惠券的显示
        if (visible) {
            // true shows the chosen-coupon rows and hides the empty state; false shows the empty
            // state and hides both chosen-coupon rows.
            if (havaTokutensLayout.getVisibility() == View.GONE) {
                havaTokutensLayout.setVisibility(View.VISIBLE);
            }
            if (useTokutenLayout.getVisibility()==View.GONE) {
               useTokutenLayout.setVisibility(View.VISIBLE);
            }
            if (noTokutensLayout.getVisibility()==View.VISIBLE){
                //隐藏无优惠券状态
                noTokutensLayout.setVisibility(View.GONE);
            }

        }//不显示【没有任何优惠券】
        else {
            //没有任何优惠券
            noTokutensLayout.setVisibility(View.VISIBLE);
            //隐藏使用优惠券
            useTokutenLayout.setVisibility(View.GONE);
            //隐藏已选优惠券
            havaTokutensLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setCouponVisible(false), this also hides the empty-state layout.
     */
    private void resetCouponViews() {
        havaTokutensLayout.setVisibility(View.GONE);
        useTokutenLayout.setVisibility(View.GONE);
        noTokutensLayout.setVisibility(View.GONE);
        totalText.setText("￥" + DateUtil.formatPrice(Double.parseDouble(commodity.getPrice())) );
    }

    /**
     * 使用优惠券后总价的改变
     */
    public void refreshCouponPrice() {
        //有优惠券对象的话
        if (!ListUtils.isEmpty(selectedCoupon)&&selectedCoupon!=null) {
            //修改
            switch (selectedCoupon.getCouponType()) {
                // Type "1" treats discountMoney as a ratio: with a price of 200 and 0.8, the total
                // is formatPrice(160.0), the subtraction is formatPrice(40.0), and the label is
                // "8.0折", because String.valueOf(8.0) keeps the decimal.
                case "1":
                    //存储折扣的比例
                     Double discount=Double.parseDouble(selectedCoupon.getDiscountMoney());
                     Double price2 = Double.parseDouble(commodity.getPrice());
                     //计算总金额
                    Double sumPrice = Double.parseDouble(commodity.getPrice()) * discount;
                    //折扣的金额
                    String discountValue= DateUtil.formatPrice(price2 - price2 * discount);
                    //显示的优惠券名称
                    titleText.setText(selectedCoupon.getTitle());
                    //显示折扣金额<尾部显示>
                    subtractText.setText("-￥"+discountValue);
                    //显示的折扣值
                    discountText.setText(String.valueOf(discount*10)+"折");
                    totalText.setText("￥" + DateUtil.formatPrice(sumPrice));
                    break;
                //折现券，固定数值
                case "2":
                    //显示的实际折扣金额（系统配置的）
                    String discountPrice=DateUtil.formatPrice(Double.parseDouble(selectedCoupon.getDiscountMoney()));
                    //如果代金券的金额大于商品金额，抵扣为实际价格
                    if (Double.parseDouble(selectedCoupon.getDiscountMoney())>Double.parseDouble(commodity.getPrice())){
                        subtractText.setText("-￥"+DateUtil.formatPrice(Double.parseDouble(commodity.getPrice())));
                        //实际支付价格
                        totalText.setText("￥" + DateUtil.formatPrice(0.00));
                    }else {
                        subtractText.setText("-￥"+discountPrice);
                        //实际支付的价格
                        totalText.setText("￥" + DateUtil.formatPrice(Double.parseDouble(commodity.getPrice())-Double.parseDouble(discountPrice)));
                    }
                    //本界面优惠券的名称
                    titleText.setText(selectedCoupon.getTitle());
                    //设置折扣的价格<顶部>
                    discountText.setText("￥"+discountPrice);
                    break;
            }
        } else {
            // Only when no coupon is applied and usableCoupons is non-empty does this switch to
            // the empty state at full price; in Bkkt mode usableCoupons stays empty, so nothing
            // changes.
            if (couponIndex == -1 && usableCoupons.size() > 0) {
                setCouponVisible(false);
                totalText.setText("￥" + DateUtil.formatPrice(Double.parseDouble(commodity.getPrice())));
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 40055 on request 0 counts as paid: the result is passed back to the caller,
        // the static paySuccess is set and the screen finishes; every other result is ignored.
        if (resultCode == 40055) {
            if (requestCode == 0) {// 支付成功后需要返回成功
                setResult(resultCode);
                paySuccess = true ;
                finish();
            }
        }
    }

    /**
     * 请求课系优惠券
     */
    public void requestCoupons() {
        HashMap<String, String> params = new HashMap<>();
        // Both coupon sources use request id 2089, so handleJson treats them alike apart from the
        // array key, "list" for Bkkt and "couponList" otherwise. The Bkkt request is tied to
        // orderGuid and asks for unexpired coupons; the other is tied to the commodity id.
        if (isBkktMode){
            //优惠券
            params.put("sessionid",App.getAccount(context).getSessionid());
            params.put("uid", App.getAccount(context).getUid());
            params.put("pageIndex", String.valueOf(pageIndex));//当前页码
            params.put("pageSize", String.valueOf(pageSize));
            params.put("isexpired", String.valueOf(0));
            params.put("orderguid",this.orderGuid);
            request(App.apiBaseUrl + "/coupon/getBKWCouponList", "获取示例网站优惠券", params,2089);
        }else {
            params.put("uid", account.getUid());
            params.put("sessionid", account.getSessionid());
            params.put("id", commodity.getId());
            params.put("pageIndex", String.valueOf(pageIndex));//当前页码
            params.put("pageSize", String.valueOf(pageSize));
            request(App.apiBaseUrl + "/coupon/useableCoupon", "【推荐有礼】h5购买会员制商品时选择优惠券", params,2089);
        }

    }

    /**
     * 获取购买课程json数据
     */
    private void requestBuyOrder() {
        // isUnit takes priority over fromId. The bundle and member orders use id 22, the course
        // order uses id 1664 and also sends the price, and handleJson handles all of these in one
        // case; the bundle key is spelled memberSystemId while the member key is memberSystemid.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", account.getUid());
        params.put("sessionid", account.getSessionid());
        params.put("market", App.channelCode);// 渠道号
        if (isUnit) {// 是否是打包购买
            params.put("memberSystemId", commodity.getId());
            request(App.apiBaseUrl + "/order/buyAllUnit", "打包购买章节课", params,
                    22);
        } else {
            if (fromId == 1 || fromId == 5) {// 进入套餐页面生成会员支付订单
                params.put("memberSystemid", commodity.getId());
                request(App.apiBaseUrl + "/order/buymember", "【支付】生成会员制课程模块订单", params,
                        22);
            } else {// 生成课系支付订单
                params.put("totalprice", commodity.getPrice());
                params.put("commodityid", commodity.getId());
                request(App.apiBaseUrl + "/order/buycourse", "【支付】生成课程商品订单", params,
                        1664);
            }
        }

    }

    /**
     * 获取公众号信息
     */
    public void requestGzhInfo(){
        // The category comes from App's homeCourseSelection, which must already be set when this
        // screen opens.
        HashMap<String,String> params=new HashMap<>();

        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid",App.getAccount(context).getSessionid());
        params.put("market",App.channelCode);
        params.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        request(App.apiBaseUrl+"/userInfo/getAppGZHInfo","【首页】获取公众号信息",params, 337009,true,true);
    }


    @Override
    protected void handleJson(JSONObject json, int requestId) {
        super.handleJson(json, requestId);
        // Every reply stops the list's refresh and load-more indicators once the dialog has
        // created the list.
        if (!ListUtils.isEmpty(couponListView) && null != couponListView)
            stopRefresh(true);
        switch (requestId) {
            case 2089:
                // 优惠券

                try {
                    int errcode = json.optInt("errcode");
                    if (errcode == 0) {
                        JSONArray json_list = null;
                        if (isBkktMode) {
                            json_list = json.getJSONArray("list");
                        } else {
                            json_list = json.getJSONArray("couponList");
                        }
                        // count is the total across all pages; for example 24 coupons at 8 per
                        // page gives 3 pages, and 25 gives 4.
                        int count = json.optInt("count");
                        if (count > 0 && count % pageSize == 0)
                            totalPages = count / pageSize;
                        else
                            totalPages = count / pageSize + 1;

                        if (pageIndex >= 1 && pageIndex < totalPages) {
                            setLoadEnable(true);// 设置加载更多
                        } else {
                            setLoadEnable(false);
                        }
                        // Page 1 clears the mode's list first, so a refresh replaces the contents
                        // while later pages append to them.
                        if (!ListUtils.isEmpty(json_list) && json_list.length() > 0) {
                            if (1 == pageIndex) {
                                if (isBkktMode){
                                    bkktCoupons.clear();
                                }
                                else{
                                    usableCoupons.clear();
                                }
                            }
                            // Remaining time for each coupon is its end time minus this single
                            // snapshot of the clock.
                            long systime = System.currentTimeMillis();
                            long timeMin = 0; // 上一张优惠券的剩余时间

                            for (int i = 0; i < json_list.length(); i++) {
                                if(isBkktMode){
                                    // Every parsed coupon starts unselected; selection is decided
                                    // by the pass that follows.
                                    UseableCoupon.BkktData data=new Gson()
                                            .fromJson(json_list.getString(i), UseableCoupon.BkktData.class);
                                    data.setSelect(false);
                                    bkktCoupons.add(data);
                                }else{
                                    UseableCoupon coupon = new Gson()
                                            .fromJson(json_list.getString(i), UseableCoupon.class);
                                    coupon.setSelect(false);
                                    usableCoupons.add(coupon);
                                }

                            }

                            // Every coupon loaded so far is scanned. With no couponId, index i is
                            // taken when its threshold is at most the price and either i is 0 or
                            // its remaining time is below the previous coupon's, because timeMin
                            // is overwritten on every step. For example, with all coupons usable
                            // and remaining days 5, 2, 3, index 0 is taken, then index 1 (2 < 5),
                            // but not index 2 (3 ≥ 2), so couponIndex ends at 1.
                            if(!isBkktMode) {
                                for (int i = 0; i < usableCoupons.size(); i++) {
                                    long overTime = DateUtil.parse(usableCoupons.get(i).getEndtime())
                                            .getTime();
                                    long time = overTime - systime; // 优惠券的剩余时间
                                    usableCoupons.get(i).setSelect(false);
                                    if (ListUtils.isEmpty(couponId) || couponId == null) { // 没有其他界面传过来的优惠券默认
                                        // 使用系统默认最小值
                                        if (Double.parseDouble(usableCoupons.get(i)
                                                .getNeedMoney()) <= price
                                                && (i == 0 || time < timeMin)) {
                                            couponIndex = i;
                                        }
                                        timeMin = time;
                                    } else {
                                        //如果是其他界面传过来的优惠券
                                        if (couponId.equals(usableCoupons.get(i)
                                                .getCouponId())) {
                                            couponIndex = i;
                                            break;
                                        } else { // 没有其他界面传过来的优惠券默认
                                            // 使用系统默认最小值
                                            if (Double.parseDouble(usableCoupons.get(i)
                                                    .getNeedMoney()) <= price
                                                    && (i == 0 || time < timeMin)) {
                                                couponIndex = i;
                                            }
                                            timeMin = time;
                                        }
                                    }
                                }
                                // The chosen coupon is marked selected and tempCouponIndex is kept
                                // in step, so opening the dialog shows it and confirming keeps it.
                                if (couponIndex != -1) {
                                    usableCoupons.get(couponIndex).setSelect(true);
                                    selectedCoupon = usableCoupons.get(couponIndex);
                                    setCouponVisible(true);
                                    tempCouponIndex=couponIndex;
                                } else {
                                    selectedCoupon = null;
                                    setCouponVisible(false);
                                }
                            }else {
                                // Same rule as above, using validtime, needamount (empty counts as
                                // 0) and couponid.
                                for (int i = 0; i < bkktCoupons.size(); i++) {
                                    long overTime = DateUtil.parse(bkktCoupons.get(i).getValidtime())
                                            .getTime();
                                    long time = overTime - systime; // 优惠券的剩余时间
                                    bkktCoupons.get(i).setSelect(false);
                                    if (ListUtils.isEmpty(couponId) || couponId == null) { // 没有其他界面传过来的优惠券默认
                                        // 使用系统默认最小值
                                        if ((bkktCoupons.get(i).getNeedamount().isEmpty() ? 0
                                                : Double.parseDouble(bkktCoupons.get(i).getNeedamount())) <= price
                                                && (i == 0 || time < timeMin)) {
                                            couponIndex = i;
                                        }
                                        timeMin = time;
                                    } else {
                                        //如果是其他界面传过来的优惠券
                                        if (couponId.equals(bkktCoupons.get(i)
                                                .getCouponid())) {
                                            couponIndex = i;
                                            break;
                                        } else { // 没有其他界面传过来的优惠券默认
                                            // 使用系统默认最小值
                                            if ((bkktCoupons.get(i).getNeedamount().isEmpty() ? 0
                                                    : Double.parseDouble(bkktCoupons.get(i).getNeedamount())) <= price
                                                    && (i == 0 || time < timeMin)) {
                                                couponIndex = i;
                                            }
                                            timeMin = time;
                                        }
                                    }
                                }
                                if (couponIndex != -1) {
                                    bkktCoupons.get(couponIndex).setSelect(true);
                                    // Stored converted, so pricing sees the same shape in both
                                    // modes.
                                    selectedCoupon = toUseableCoupon(bkktCoupons.get(couponIndex));
                                    setCouponVisible(true);
                                    tempCouponIndex=couponIndex;
                                } else {
                                    selectedCoupon = null;
                                    setCouponVisible(false);
                                }

                            }

                            // refreshCouponPrice runs afterwards from onHandlerMessage, once the
                            // lists and visibility are settled.
                            handler.obtainMessage(requestId).sendToTarget();
                        } else {
                            // An empty page, including one reached by loading more, clears the
                            // whole list, drops the applied coupon and empties the adapter.
                            setCouponVisible(false);
                            if(isBkktMode){
                                bkktCoupons.clear();
                            }else{
                                usableCoupons.clear();
                            }

                            selectedCoupon = null;
                            if(!ListUtils.isEmpty(couponAdapter)&&couponAdapter!=null){
                                couponAdapter.clearItems();
                            }
                        }
                    } else {
                        // 没有优惠券
                        setCouponVisible(false);
                    }
                } catch (JsonParseException e) {
                    // Gson and org.json parse failures are only printed; lists already updated
                    // before the failure keep their state.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 22:
            case 1664:
                // 购买套餐、打包购买、购买课程
                if (json.optInt("errcode") == 0) {
                    // The server's orderprice becomes the commodity price, so initialize and every
                    // later price calculation use the order's amount rather than the amount passed
                    // in.
                    orderGuid = json.optString("orderguid");
                    orderId = json.optString("orderid");
                    commodity.setPrice(json.optString("orderprice")); // 设置实际价格
                    initialize();
                    // The classroom app always requests Bkkt coupons; otherwise coupons are
                    // requested only when useFlag is 0 and fromId is not 6, and in every other
                    // case the coupon row is hidden.
                    if (MainActivity.isClassroomApp()) {
                        isBkktMode = true;
                        requestCoupons();
                    } else {
                        if (useFlag==0&&fromId != 6)
                            requestCoupons(); // 课程系
                        else {
                            // 其他地方直接购买
                            tokutenLayout.setVisibility(View.GONE); // 隐藏暂无优惠券模块
                        }
                    }

                }
                break;
            case 337009:
                //可使用的公众号信息
                gzhInfo=new Gson().fromJson(json.toString(), AppGZHInfo.class);
                break;
        }
    }
    /**
     * The coupon is marked selected on creation and its price becomes discountMoney. Only
     * "allcategorydiscount" maps to type "1", which refreshCouponPrice reads as a ratio; every
     * other coupontype becomes type "2", a fixed amount. Scope is "All" for the two allcategory
     * types and "notAll" otherwise.
     */
    private UseableCoupon toUseableCoupon(UseableCoupon.BkktData data){
        UseableCoupon coupon = new UseableCoupon();
        coupon.setCouponId(data.getCouponid());
        coupon.setTitle(data.getTitle());
        coupon.setStarttime(data.getStarttime());
        coupon.setSelect(true);
        //当商品金额高于或等于限制条件值时可用
        coupon.setNeedMoney(data.getNeedamount());
        coupon.setEndtime(data.getValidtime());
        coupon.setDiscountMoney(data.getPrice());
        if("allcategorydiscount".equals(data.getCoupontype())||"allcategoryrebate".equals(data.getCoupontype())){
            coupon.setCommodityScope("All");
        }else{
            coupon.setCommodityScope("notAll");
        }
        if("allcategorydiscount".equals(data.getCoupontype())){
            coupon.setCouponType("1");
        }else{
            coupon.setCouponType("2");
        }
        return coupon;
    }
    @Override
    protected void onRequestDone(int requestCode) {
        super.onRequestDone(requestCode);
        // Steps back a page so that the next load-more asks for the same page again.
        if (pageIndex > 1) {
            pageIndex -= 1;
        }
        if (!ListUtils.isEmpty(couponListView) && null != couponListView)
            stopRefresh(false);
    }

    @Override
    protected void onRetry(int requestCode) {
        // Same rollback as onRequestDone, so a retried load-more does not skip a page.
        super.onRetry(requestCode);
        if (pageIndex > 1) {
            pageIndex -= 1;
        }
        if (!ListUtils.isEmpty(couponListView) && null != couponListView)
            stopRefresh(false);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        switch (msg.what) {
            // Posted by handleJson after a coupon page has been applied.
            case 2089:
                refreshCouponPrice();// 刷新优惠券
                break;
        }
    }

    @Override
    public void setupStatusBar(){
        super.setupStatusBar();
        // When the dark status bar theme cannot be set, a fixed color is applied instead.
        if (!LoginChecker.setStatusBarDarkTheme(this, true))
            LoginChecker.setStatusBarColor(this, 1426063360);
    }

}
