/*
 * Shows the goods a coupon applies to in a full-width window at the bottom of the screen, and lets
 * the user open an item's detail page or buy it. onCreate reads the coupon extra, then requests
 * the goods from one of two endpoints chosen by commodity type 3 versus any other type. Both
 * replies arrive in handleJson under tag 773, are parsed into shopBkktList or shoppingList, and
 * refreshGoodsView draws them after handler message 1. Buying sends an order request under tag
 * 1664, and its reply opens SafePaymentActivity with the returned order guid.
 */
package com.prisavan.activities;

import adapter.MerchandiseAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.RedCouponDetail;
import com.prisavan.bean.Shopping;
import com.prisavan.utils.ClickUtils;
import util.LoginHelper;
import app.util.LoginChecker;
import com.prisavan.view.HomePageViewImageView;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用优惠券商品关联列表页面
 */
public class MerchandiseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Made visible only when the reply holds exactly one item; with more items the list view is
     * shown instead.
     */
    private View onlyLayout;
    private HomePageViewImageView coverIcon;
    private TextView titleText;
    private TextView priceText;
    private TextView detailText;
    private TextView goodsPriceText;
    private TextView payButton;
    private TextView volumePriceText;
    private ListView listView;
    private MerchandiseAdapter adapter;
    /**
     * Filled for any commodity type other than 3, while shopBkktList below is filled for type 3,
     * so for one coupon only one of the two lists holds items.
     */
    private List<Shopping> shoppingList = new ArrayList<>();
    private List<Shopping.ShopBkkt> shopBkktList = new ArrayList<>();
    /**
     * Set from the intent in onCreate before anything reads it; every method here calls
     * getCouponInfo() on it without a null check, so the "redCouponDetail" extra is required.
     */
    private RedCouponDetail couponDetail;
    /**
     * Id of the item being bought, stored in onClick so that the payment intent built later in
     * onHandlerMessage can forward it.
     */
    private String memberSystemId;
    private String orderGuid;
    private String orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchandise);
        setDialogWindow();
        // The coupon must be loaded before initViews and before either request, because the row
        // click listener and both request builders read it.
        loadCouponDetail(getIntent());
        initViews();
        // Type 3 lists items from getCommodityList; other types use useableGoods. Both requests
        // use tag 773, and handleJson uses the same type test to pick the reply key.
        if (couponDetail.getCouponInfo().getCommidityType()==3) {
            loadCommodityList();
        }else {
            loadUsableGoods();
        }
    }

    @Override
    public void setupStatusBar() {
        LoginChecker.setStatusBarDarkTheme(this, true);
    }

    private void setDialogWindow(){
        // Setting the width to the display width and gravity to BOTTOM makes the window span the
        // screen and sit on its bottom edge; the attributes only take effect once written back
        // with setAttributes.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = defaultDisplay.getWidth();
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);
    }

    private void loadCouponDetail(Intent intent){
        couponDetail = (RedCouponDetail)intent.getSerializableExtra("redCouponDetail");
    }

    private void initViews(){
        onlyLayout = findViewById(R.id.only_layout);
        findViewById(R.id.only_detail_layout).setOnClickListener(this);
        coverIcon = findViewById(R.id.item_cover_icon);
        titleText = findViewById(R.id.titletv);
        priceText = findViewById(R.id.money);
        detailText = findViewById(R.id.detailtv);
        volumePriceText = findViewById(R.id.after_the_volume_pricetv);
        goodsPriceText = findViewById(R.id.goods_moneytv);
        payButton = findViewById(R.id.pay_suretv);
        payButton.setOnClickListener(this);
        listView = findViewById(R.id.listview);
        adapter = new MerchandiseAdapter(context);
        // The row's type is chosen by the same type-3 test that picked the list given to the
        // adapter, so the cast matches the rows refreshGoodsView supplied.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, LiveMerchandiseDetailActivity.class);
                String goodsId;
                if (couponDetail.getCouponInfo().getCommidityType()==3) {
                    Shopping.ShopBkkt mess = (Shopping.ShopBkkt) parent.getItemAtPosition(position);
                    goodsId = mess.getId();
                    intent.putExtra("bkwmess", mess);
                }else {
                    Shopping mess = (Shopping) parent.getItemAtPosition(position);
                    goodsId = mess.getId();
                    intent.putExtra("ytkmess", mess);
                }
                intent.putExtra("redCouponDetail",couponDetail).putExtra("commodityId",goodsId);
                // Request code 0 lets onActivityResult close this page when the detail screen
                // returns 40055.
                startActivityForResult(intent,0);
            }
        });
    }
    /**
     * 请求商品列表
     */
    private void loadUsableGoods(){
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        // myCouponId wins unless it is empty or "0"; for example myCouponId "0" with couponId "12"
        // sends couponId=12.
        if (!TextUtils.isEmpty(couponDetail.getCouponInfo().getMyCouponId()) && !TextUtils.equals("0",couponDetail.getCouponInfo().getMyCouponId())) {
            map.put("couponId", couponDetail.getCouponInfo().getMyCouponId());
        }else {
            map.put("couponId", couponDetail.getCouponInfo().getCouponId());
        }
        // One page of up to 100 items is requested, and no further pages are fetched.
        map.put("pageIndex","1");
        map.put("pageSize","100");

        request(App.apiBaseUrl + "/coupon/useableGoods","【推荐有礼】优惠券试用商品",map,773);
    }

    /**
     * 获取待使用的商品列表
     */
    private void loadCommodityList(){
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        if (!TextUtils.isEmpty(couponDetail.getCouponInfo().getMyCouponId()) && !TextUtils.equals("0",couponDetail.getCouponInfo().getMyCouponId())) {
            map.put("couponId", couponDetail.getCouponInfo().getMyCouponId());
        }else {
            map.put("couponId", couponDetail.getCouponInfo().getCouponId());
        }
        map.put("pageType","7");
        map.put("pageIndex","1");
        map.put("pageSize","100");
        map.put("from","androidapp");
        request(App.apiBaseUrl + "/commodity/getCommodityList","获取商品列表",map,773);
    }

    @Override
    protected void handleJson(JSONObject object, int top) {
        super.handleJson(object, top);
        switch (top){
            case 773:/*获取到商品列表*/
                JSONArray goodsList;
                // Type 3 replies carry their items under commodityList; other types use goodsList.
                if (couponDetail.getCouponInfo().getCommidityType()==3){
                    goodsList = object.optJSONArray("commodityList");
                }else {
                    goodsList = object.optJSONArray("goodsList");
                }
               // optJSONArray returns null when the key is absent, so a reply without the expected
               // array is treated as an empty list.
               if (goodsList != null && goodsList.length()>0){
                   for (int a =0;a<goodsList.length();a++){
                       if (couponDetail.getCouponInfo().getCommidityType()==3){
                           // Each entry is turned back into a JSON string and mapped by Gson onto
                           // the item class that matches the coupon type; items are appended to
                           // the list.
                           shopBkktList.add(new Gson().fromJson(goodsList.optJSONObject(a).toString(),Shopping.ShopBkkt.class));
                       }else {
                           shoppingList.add(new Gson().fromJson(goodsList.optJSONObject(a).toString(),Shopping.class));
                       }
                   }
               }
                // Sent even when the array is missing or empty, so refreshGoodsView still runs and
                // closes the page when nothing came back.
                handler.sendEmptyMessage(1);
                break;
            case 1664:
                // Stored in fields before posting the message, because the handler reads orderGuid
                // when it builds the payment intent.
                orderGuid = object.optString("orderguid");
                orderId = object.optString("orderid");
                handler.sendEmptyMessage(1664);
                break;
        }

    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        switch (msg.what){
            case 1:
                refreshGoodsView();
                break;
            case 1664:
                Intent intent = new Intent(this, SafePaymentActivity.class);
                intent.putExtra("orderguid", orderGuid);
                intent.putExtra("accountRecharge", false);
                intent.putExtra("needSuccesssReturn", true);
                intent.putExtra("memberSystemid", memberSystemId);
                // couponId and cType are added only when myCouponId is non-empty and mystate is
                // "0"; cType is "2" for type 3 and "1" otherwise.
                if (!TextUtils.isEmpty(couponDetail.getCouponInfo().getMyCouponId()) && TextUtils.equals("0",couponDetail.getCouponInfo().getMystate())) {
                    intent.putExtra("couponId",couponDetail.getCouponInfo().getMyCouponId());
                    if (couponDetail.getCouponInfo().getCommidityType()==3){
                        intent.putExtra("cType", "2");
                    }else {
                        intent.putExtra("cType", "1");
                    }

                }
                intent.putExtra("commidityType",String.valueOf(couponDetail.getCouponInfo().getCommidityType()));
                startActivityForResult(intent,0);
                break;
        }
    }

    private void refreshGoodsView() {
        // Layout chosen by item count: exactly one fills the detail card here, more than one goes
        // to the list adapter, and none closes the page.
        if (couponDetail.getCouponInfo().getCommidityType()==3){
            if (shopBkktList.size()==1){
                onlyLayout.setVisibility(View.VISIBLE);
                Shopping.ShopBkkt mess = shopBkktList.get(0);
                //原价
                String origin = "¥" + mess.gettPrice().replace(".00", "");
                coverIcon.setImageUrl(mess.getCover(), App.imageLoader);
                titleText.setText( mess.getTitle()+ "-" + mess.getBanxing());
                SpannableString spannableString = new SpannableString(origin);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f);
                // The span starts at index 1 so the currency sign keeps normal size and only the
                // digits are enlarged 1.4 times; for "¥99" it covers indices 1 to 3.
                spannableString.setSpan(sizeSpan, 1, origin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                priceText.setText(spannableString);

                // isDraw "0" shows no discount and hides the after-coupon price; otherwise the
                // text depends on mystate and couponType.
                if (TextUtils.equals(couponDetail.getCouponInfo().getIsDraw(),"0")){
                    detailText.setText("暂无优惠");
                    volumePriceText.setVisibility(View.GONE);
                }else {
                    if (TextUtils.equals("0",couponDetail.getCouponInfo().getMystate())){
                        if (TextUtils.equals("1", couponDetail.getCouponInfo().getCouponType())) {
                            //打折
                            String disCountString=String.valueOf(Double.parseDouble(couponDetail.getCouponInfo().getDiscountMoney()) * 10);
                            detailText.setText(disCountString + "折优惠");
                        }else if (TextUtils.equals("2", couponDetail.getCouponInfo().getCouponType())) {
                            //判断限制金额是否为0
                            if (TextUtils.equals("0",couponDetail.getCouponInfo().getNeedMoney())||TextUtils.equals("0.0",couponDetail.getCouponInfo().getNeedMoney())
                                    ||TextUtils.equals("0.00",couponDetail.getCouponInfo().getNeedMoney())) {
                                //满减
                                //优惠券详情显示：优惠金额
                                detailText.setText("¥" + couponDetail.getCouponInfo().getDiscountMoney().replace(".00", ""));
                            }else {//不为0提示满XXX减XXX
                                detailText.setText("满" + couponDetail.getCouponInfo().getNeedMoney().replace(".00", "") + "减" + couponDetail.getCouponInfo().getDiscountMoney().replace(".00", ""));
                            }
                        }
                    }else {
                        detailText.setText("暂无优惠");
                        volumePriceText.setVisibility(View.GONE);
                    }

                }

                //抢购价格显示
                String buyPrice;
                // When mystate is "0" the item's price is the buy price; otherwise tPrice is used,
                // the same value as the original-price line.
                if (TextUtils.equals("0",couponDetail.getCouponInfo().getMystate())){
                    buyPrice = "¥"+ mess.getPrice().replace(".00", "");
                }else {
                    buyPrice = "¥"+ mess.gettPrice().replace(".00", "");
                }
                spannableString = new SpannableString(buyPrice);
                sizeSpan = new RelativeSizeSpan(1.6f);
                spannableString.setSpan(sizeSpan, 1, buyPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                goodsPriceText.setText(spannableString);
            }else if (shopBkktList.size()>1){
                listView.setVisibility(View.VISIBLE);
                // The type-3 rows go to the adapter with an empty string as the first argument.
                adapter.setShopBkktList("", shopBkktList);
                listView.setAdapter(adapter);
            }else {
                finish();
            }
        }else {
            // Mirrors the type-3 branch, except that the original price comes from getPrice, the
            // title prefers longTitle, and the coupon price comes from getGoodsPrice.
            if (shoppingList.size()==1){
                onlyLayout.setVisibility(View.VISIBLE);
                Shopping mess = shoppingList.get(0);
                //原价
                String origin = "¥" + mess.getPrice().replace(".00", "");
                coverIcon.setImageUrl(mess.getCoverUrl(), App.imageLoader);
                if (!TextUtils.isEmpty(mess.getLongTitle())) {
                    titleText.setText(mess.getLongTitle());
                }else {
                    titleText.setText(mess.getTitle());
                }
                SpannableString spannableString = new SpannableString(origin);
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f);
                spannableString.setSpan(sizeSpan, 1, origin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                priceText.setText(spannableString);

                if (TextUtils.equals(couponDetail.getCouponInfo().getIsDraw(),"0")){
                    detailText.setText("暂无优惠");
                    volumePriceText.setVisibility(View.GONE);
                }else {
                    if (TextUtils.equals("0",couponDetail.getCouponInfo().getMystate())){
                        if (TextUtils.equals("1", couponDetail.getCouponInfo().getCouponType())) {

                            //打折
                            String disCountString=String.valueOf(Double.parseDouble(couponDetail.getCouponInfo().getDiscountMoney()) * 10);
                            detailText.setText(disCountString + "折优惠");
                        }else if (TextUtils.equals("2", couponDetail.getCouponInfo().getCouponType())) {
                            //判断限制金额是否为0
                            if (TextUtils.equals("0",couponDetail.getCouponInfo().getNeedMoney())||TextUtils.equals("0.0",couponDetail.getCouponInfo().getNeedMoney())
                                    ||TextUtils.equals("0.00",couponDetail.getCouponInfo().getNeedMoney())) {
                                //满减
                                //优惠券详情显示：优惠金额
                                detailText.setText("¥" + couponDetail.getCouponInfo().getDiscountMoney().replace(".00", ""));
                            }else {//不为0提示满XXX减XXX
                                detailText.setText("满" + couponDetail.getCouponInfo().getNeedMoney().replace(".00", "") + "减" + couponDetail.getCouponInfo().getDiscountMoney().replace(".00", ""));
                            }
                        }
                    }else {
                        detailText.setText("暂无优惠");
                        volumePriceText.setVisibility(View.GONE);
                    }

                }

                //抢购价格显示
                String buyPrice;
                if (TextUtils.equals("0",couponDetail.getCouponInfo().getMystate())){
                    buyPrice = "¥"+ mess.getGoodsPrice().replace(".00", "");
                }else {
                    buyPrice = "¥"+ mess.getPrice().replace(".00", "");
                }
                spannableString = new SpannableString(buyPrice);
                sizeSpan = new RelativeSizeSpan(1.6f);
                spannableString.setSpan(sizeSpan, 1, buyPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                goodsPriceText.setText(spannableString);
            }else if (shoppingList.size()>1){
                listView.setVisibility(View.VISIBLE);
                adapter.setShoppingList(shoppingList);
                listView.setAdapter(adapter);
            }else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when ClickUtils.isClickAllowed(2000) returns false; this covers both
        // the detail card and the pay button.
        if (!ClickUtils.isClickAllowed(2000)) {
            return;
        }
        switch (v.getId()){
            case R.id.only_detail_layout:
                // Index 0 is used because this card only appears when the list holds exactly one
                // item.
                Intent intent = new Intent(context, LiveMerchandiseDetailActivity.class);
                String goodsId;
                if (couponDetail.getCouponInfo().getCommidityType()==3) {
                    goodsId = shopBkktList.get(0).getId();
                    intent.putExtra("bkwmess", shopBkktList.get(0));
                }else {
                    goodsId = shoppingList.get(0).getId();
                    intent.putExtra("ytkmess", shoppingList.get(0));
                }
                intent.putExtra("redCouponDetail",couponDetail).putExtra("commodityId",goodsId);
                startActivityForResult(intent,0);
                break;
            case R.id.pay_suretv:
                // An order is created only when App.isHomeVisible is false; otherwise
                // LoginHelper.toLogin is called and nothing is ordered.
                if (!App.isHomeVisible){
                    if(couponDetail.getCouponInfo().getCommidityType()==3){
                        memberSystemId=shopBkktList.get(0).getId();
                        createOrder(memberSystemId);
                    }else {
                        memberSystemId=shoppingList.get(0).getId();
                        createOrder(memberSystemId);
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
        }
    }


    /**
     * 生成订单
     */
    private void createOrder(String memberSystemId) {
        HashMap<String, String> map = new HashMap<>(16);
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        // Type 3 orders through buycourse with key commodityid. Other types check isUnit on the
        // coupon's own first goods entry, not on the listed item: "1" uses buyAllUnit with key
        // memberSystemId, anything else uses buymember with key memberSystemid. All three use tag
        // 1664.
        if (couponDetail.getCouponInfo().getCommidityType()==3) {
            map.put("commodityid", memberSystemId);
            request(App.apiBaseUrl + "/order/buycourse", "【支付】生成课程商品订单", map, 1664);
        }else {
            if (TextUtils.equals("1",couponDetail.getGoodsList().get(0).getIsUnit())){
                map.put("memberSystemId", memberSystemId);
                request(App.apiBaseUrl + "/order/buyAllUnit", "打包购买章节课", map, 1664);
            }else {
                map.put("memberSystemid", memberSystemId);
                request(App.apiBaseUrl + "/order/buymember", "【支付】生成会员制课程模块订单", map, 1664);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail and payment screens are both started with request code 0; result 40055 from
        // either sets RESULT_OK and closes this page, passing completion back to its caller.
        if (resultCode==40055&&requestCode==0){
            setResult(RESULT_OK);
            finish();
        }
    }
}
