/*
 * Shows a course's VIP centre, with one swipeable page per membership module, and runs the
 * purchase flow for upgrading to a membership. On creation it works out the course id, then
 * requests the module list and the user's balance. Each server reply arrives in handleJson under
 * its request code, and for the module and price replies the screen work is passed through the
 * handler by posting the same code. Buying runs in a fixed order: price list, option dialog, order
 * creation, then either a balance confirmation with checkOrder or SafePaymentActivity. These steps
 * share the fields priceData, selectedIndex, balance, memberSystemId and the order fields.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prisavan.view.ZoomPageTransformer;

import ui.AttentionDialog;

import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.VipCentreDetailsData;
import com.prisavan.bean.VipCentrePriceData;
import com.prisavan.fragments.VipCentreDetailsFragment;
import com.prisavan.tools.ViewPagerAdapter.MyViewPager;
import util.LoginHelper;
import app.util.DensityUtil2;
import app.util.VolleyHttpUtil;
import com.prisavan.utils.OnSingleClickListener;
import com.prisavan.utils.PrefsStore;
import util.DateUtil;
import com.prisavan.view.CustomToast;
import com.prisavan.view.ModifyTabLayout;
import com.prisavan.view.ViewPagerIndicator;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员制课程 VIP中心界面
 */
public class VipCentreDetailsActivity extends BaseActivity {

    /**
     * 模块标题
     */
    private List<String> tabTitles;
    /**
     * Stays null until refreshModules first builds it; later refreshes clear and refill the same
     * list, which the current pager adapter also holds.
     */
    private List<Fragment> fragments = null;
    private ModifyTabLayout tabLayout;
    private ViewPagerIndicator viewPagerIndicator;
    private MyViewPager viewPager;

    /**
     * 立即加入、立即续费
     */
    private TextView buyButton;

    /**
     * 课程id
     */
    private String courseId;
    /**
     * Module title passed by the caller; refreshModules uses it to open the matching tab instead
     * of the first.
     */
    private String courseTitle;
    /**
     * Price string from the caller; showPriceDialog preselects the option whose price text equals
     * it exactly.
     */
    private String choosePrice;

    /**
     * Order identifiers from the buymember reply (request code 22), reused by checkOrder when it
     * has to fall back to SafePaymentActivity.
     */
    private String orderGuid;
    private String orderId;
    /**
     * 订单价格
     */
    private double orderPrice;
    /**
     * 目前可用余额
     */
    private double balance = -1;

    /**
     * Receives the message codes that handleJson posts, which are the request codes 1114247 and
     * 23, so the UI work runs in handleMessage rather than inside the JSON callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Module data has arrived: the button label depends on isBuy being exactly "1" (renew
            // versus join), and the pages are rebuilt.
            if (msg.what == 1114247) {
                if (detailsData != null) {
                    if (!TextUtils.isEmpty(detailsData.getIsBuy()) && detailsData.getIsBuy().equals("1")) {
                        buyButton.setText("立即续费");
                    } else {
                        buyButton.setText("立即加入");
                    }
                }
                //刷新课程模块
                refreshModules();
            } else if (msg.what == 23) {
                //展示会员制课程价格弹框
                showPriceDialog();
            }
            // Returning false lets the handler's own handleMessage also run, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    /**
     * 当前选中的会员制课程索引
     */
    private int selectedIndex = 0;
    /**
     * 会员权益数据
     */
    public VipCentreDetailsData detailsData;
    /**
     * 会员制课程价格类
     */
    private VipCentrePriceData priceData;
    /**
     * Scratch value that showPriceDialog overwrites for each option before writing it to that
     * option's text.
     */
    private String monthlyPrice;
    /**
     * Views of the three-option dialog, held as fields so each option's click listener can reset
     * the other two backgrounds.
     */
    private RelativeLayout firstOptionContainer, secondOptionContainer, thirdOptionContainer;
    private LinearLayout firstOptionLayout, secondOptionLayout, thirdOptionLayout;
    private AttentionDialog payOverDialog;
    /**
     * 支付弹框中选择的会员制课程的ID
     */
    private String memberSystemId;

    /**
     * Every step of setup is delegated to initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_centre_details);
        /* 初始化数据及视图 */
        initViews();
    }

    /**
     * Wires the buy button and the tab/pager views, then resolves courseId and starts the two
     * initial requests.
     */
    private void initViews() {
        //点击立即购买
        buyButton = findViewById(R.id.id_tv_to_buy);
        buyButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When App.isHomeVisible is set, the price list is never requested, and
                // purchase goes through the sign-in screen instead.
                if (!App.isHomeVisible) {
                    //获取课程升级会员价格
                    loadUpgradeMembers();
                } else {
                    LoginHelper.toLogin(context);
                }
            }
        });
        // The pager pages use ZoomPageTransformer; the first argument asks for pages to be drawn
        // in reverse order.
        viewPager = findViewById(R.id.homepage_vp);
        viewPager.setPageTransformer(true, new ZoomPageTransformer());
        tabLayout = findViewById(R.id.tb_home);
        // The tab sizes are given in dp and converted to pixels here; the text size is passed as a
        // raw 15.
        tabLayout.setViewHeight(DensityUtil2.dp2px(context, 44));
        tabLayout.setBottomLineWidth(DensityUtil2.dp2px(context, 33));
        tabLayout.setBottomLineHeight(DensityUtil2.dp2px(context, 3));
        tabLayout.setBottomLineHeightBgResId(R.color.gfecc34);
        tabLayout.setTextSize(15);
        tabLayout.setmTextColorSelectId(R.color.gfecc34);
        tabLayout.setmTextColorUnSelectId(R.color.g454545);

        // The tabs are bound here while the pager has no adapter yet, and bound again in
        // refreshModules once pages exist.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setCurrentItem(0);
        viewPagerIndicator = findViewById(R.id.viewPagerIndicator);
        // Without an intent, no course is resolved and neither the module list nor the balance is
        // requested.
        if (getIntent() == null) {
            return;
        }
        courseId = getIntent().getStringExtra("courseId");
        courseTitle = getIntent().getStringExtra("title");

        choosePrice = getIntent().getStringExtra("choosePrice");
        // Fallback order for the course id: intent extra, then the app's selected course, then the
        // default course saved as JSON in the per-user prefs file "user_<uid>".
        if (TextUtils.isEmpty(courseId)) {
            if (App.getAppInstance().selectedCourse != null) {
                courseId = App.getAppInstance().selectedCourse.getId();
            } else {
                PrefsStore store = new PrefsStore(context, "user_" + App.getAccount(context).getUid(), Context.MODE_PRIVATE);
                String json = store.getString("default_course", "");
                Gson gson = new Gson();
                HomeSelectCourse.CourseListBean course = gson.fromJson(json, HomeSelectCourse.CourseListBean.class);
                // When the saved JSON yields no course, the method returns before loadMemberEquity
                // and loadBalance, leaving the screen without modules.
                if (course == null) {
                    return;
                }
                courseId = course.getId();
            }
        }
        // Both requests run in parallel; their replies are handled independently in handleJson.
        loadMemberEquity();

        loadBalance();
    }

    /**
     * 获取课程升级会员价格
     */
    public void loadUpgradeMembers() {
        //请求参数
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", courseId);
        params.put("market", App.channelCode);
        params.put("uid", App.getAccount(context).getUid());
        params.put("type", "3");
        // Request code 23 is matched in handleJson, which stores priceData and posts 23 to the
        // handler to open the dialog.
        request(App.apiBaseUrl + "/commodity/getUpgradeMembersByCourse", "【选课】根据课程id获取升级题库会员制商品列表",
                params, 23);
    }

    /**
     * 展示价格弹框
     */
    public void showPriceDialog() {
        // Guards against a failed or empty price reply; the user only gets a toast and no dialog
        // opens.
        if (priceData == null || priceData.getList() == null || priceData.getList().size() == 0) {
            CustomToast.create(VipCentreDetailsActivity.this, "数据初始化失败,请重新进入", Toast.LENGTH_LONG);
            return;
        }
        // A list of exactly one option uses the single-option layout; otherwise the three-slot
        // layout shows the first three entries.
        boolean bl = priceData.getList().size() == 1;
        final View view = View.inflate(context, R.layout.dialog_vip_centre, null);
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        if (bl) {
            LinearLayout onlyOneLayout = view.findViewById(R.id.id_ll_only_one);
            onlyOneLayout.setVisibility(View.VISIBLE);
            LinearLayout moreChooseLayout = view.findViewById(R.id.id_ll_more_choose);
            moreChooseLayout.setVisibility(View.GONE);
            TextView title = view.findViewById(R.id.id_tv_title);
            TextView price = view.findViewById(R.id.id_tv_price);
            TextView monthPrice = view.findViewById(R.id.id_moth_money);
            TextView payButton = view.findViewById(R.id.id_to_buy);

            String payPrice = priceData.getList().get(0).getPrice();
            String month = "";
            String monthly;
            // expirationDate is read as a whole number of months. For example, price "120" with 12
            // months gives title "1年" and 120 / 12 = 10.0 passed to DateUtil.format for the
            // monthly figure.
            if (priceData.getList().get(0).getExpirationDate() != null) {
                int months = Integer.parseInt(priceData.getList().get(0).getExpirationDate());
                month = months == 12 ? "1年" : months + "个月";
                monthly = DateUtil.format(Double.parseDouble(payPrice) / months);
            } else {
                // Without a month count, the item's own title is shown and the full price stands
                // in as the monthly amount.
                month = priceData.getList().get(0).getTitle();
                monthly = payPrice;
            }
            payButton.setText("确认支付" + payPrice + "学币");
            title.setText(month);
            price.setText(payPrice);
            monthPrice.setText("折合" + monthly + "元/月");
            // The single option is always index 0, so the pay handler below buys that option.
            selectedIndex = 0;
        } else {
            TextView title1 = view.findViewById(R.id.id_title_one);
            TextView title2 = view.findViewById(R.id.id_title_two);
            TextView title3 = view.findViewById(R.id.id_title_three);
            TextView price1 = view.findViewById(R.id.id_price_one);
            TextView price2 = view.findViewById(R.id.id_price_two);
            TextView price3 = view.findViewById(R.id.id_price_three);
            TextView monthPrice1 = view.findViewById(R.id.id_moth_money_one);
            TextView monthPrice2 = view.findViewById(R.id.id_moth_money_two);
            TextView monthPrice3 = view.findViewById(R.id.id_moth_money_three);
            TextView recommend1 = view.findViewById(R.id.id_tv_recommend_one);
            TextView recommend2 = view.findViewById(R.id.id_tv_recommend_two);
            TextView recommend3 = view.findViewById(R.id.id_tv_recommend_three);
            // Recommendation badges start hidden and are shown only for items whose isActivity
            // equals "1".
            recommend1.setVisibility(View.GONE);
            recommend2.setVisibility(View.GONE);
            recommend3.setVisibility(View.GONE);
            TextView payButton = view.findViewById(R.id.id_to_buy);
            // The pay button starts with the first option's price. A later choosePrice match moves
            // the highlight and selectedIndex, and the text is refreshed after the loop.
            payButton.setText("确认支付" + priceData.getList().get(0).getPrice() + "学币");
            selectedIndex = 0;
            firstOptionLayout = view.findViewById(R.id.id_ll_one);
            secondOptionLayout = view.findViewById(R.id.id_ll_two);
            thirdOptionLayout = view.findViewById(R.id.id_ll_three);
            firstOptionContainer = view.findViewById(R.id.id_rl_one);
            secondOptionContainer = view.findViewById(R.id.id_rl_two);
            thirdOptionContainer = view.findViewById(R.id.id_rl_three);
            // The third slot stays hidden unless the list has an item at index 2; with two items,
            // only two options appear.
            thirdOptionContainer.setVisibility(View.GONE);

            // The first option starts highlighted, matching selectedIndex = 0, until a choosePrice
            // match moves the highlight.
            firstOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
            // Each option's listener sets selectedIndex, updates the pay text and swaps the
            // highlighted background onto itself; the three listeners differ only in the index.
            firstOptionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = 0;
                    payButton.setText("确认支付" + priceData.getList().get(selectedIndex).getPrice() + "学币");
                    firstOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                    secondOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    thirdOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                }
            });
            secondOptionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = 1;
                    payButton.setText("确认支付" + priceData.getList().get(selectedIndex).getPrice() + "学币");
                    firstOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    secondOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                    thirdOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                }
            });
            thirdOptionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedIndex = 2;
                    payButton.setText("确认支付" + priceData.getList().get(selectedIndex).getPrice() + "学币");
                    firstOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    secondOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    thirdOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                }
            });
            // Fills the slots by position; items past index 2 are not displayed and cannot be
            // chosen.
            for (int i = 0; i < priceData.getList().size(); i++) {
                if (i == 0) {
                    if (priceData.getList().get(i) != null) {
                        if (!TextUtils.isEmpty(priceData.getList().get(i).getIsActivity()) && priceData.getList().get(i).getIsActivity().equals("1")) {
                            recommend1.setVisibility(View.VISIBLE);
                        } else {
                            recommend1.setVisibility(View.GONE);
                        }
                    }
                    // If several options share choosePrice, the last match in list order wins the
                    // highlight and selectedIndex.
                    if (choosePrice != null && !choosePrice.isEmpty() && choosePrice.equals(priceData.getList().get(i).getPrice())) {
                        selectedIndex = 0;
                        firstOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                        secondOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                        thirdOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    }

                    String title = "";
                    if (priceData.getList().get(i).getExpirationDate() != null) {
                        int months = Integer.parseInt(priceData.getList().get(i).getExpirationDate());
                        title = months == 12 ? "1年" : months + "个月";
                        monthlyPrice = DateUtil.format(Double.parseDouble(priceData.getList().get(i).getPrice()) / months);
                    } else {
                        // For index 0, this reads the title of list item 0, which is the same item
                        // as i.
                        title = priceData.getList().get(0).getTitle();
                        // Without a month count, the figure shown after "每月" comes from the item's
                        // dayPrice instead of price divided by months.
                        monthlyPrice = DateUtil.format(Double.parseDouble(priceData.getList().get(i).getDayPrice()));
                    }
                    title1.setText(title);
                    price1.setText(priceData.getList().get(i).getPrice());
                    monthPrice1.setText("每月" + monthlyPrice + "元");
                } else if (i == 1) {
                    if (priceData.getList().get(i) != null) {
                        if (!TextUtils.isEmpty(priceData.getList().get(i).getIsActivity()) && priceData.getList().get(i).getIsActivity().equals("1")) {
                            recommend2.setVisibility(View.VISIBLE);
                        } else {
                            recommend2.setVisibility(View.GONE);
                        }
                    }
                    if (choosePrice != null && !choosePrice.isEmpty() && choosePrice.equals(priceData.getList().get(i).getPrice())) {
                        selectedIndex = 1;
                        firstOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                        secondOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                        thirdOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    }
                    String title = "";
                    if (priceData.getList().get(i).getExpirationDate() != null) {
                        int months = Integer.parseInt(priceData.getList().get(i).getExpirationDate());
                        title = months == 12 ? "1年" : months + "个月";
                        monthlyPrice = DateUtil.format(Double.parseDouble(priceData.getList().get(i).getPrice()) / months);
                    } else {
                        title = priceData.getList().get(i).getTitle();
                        monthlyPrice = DateUtil.format(Double.parseDouble(priceData.getList().get(i).getDayPrice()));
                    }
                    title2.setText(title);
                    price2.setText(priceData.getList().get(i).getPrice());
                    monthPrice2.setText("每月" + monthlyPrice + "元");
                } else if (i == 2) {
                    if (priceData.getList().get(i) != null) {
                        if (!TextUtils.isEmpty(priceData.getList().get(i).getIsActivity()) && priceData.getList().get(i).getIsActivity().equals("1")) {
                            recommend3.setVisibility(View.VISIBLE);
                        } else {
                            recommend3.setVisibility(View.GONE);
                        }
                    }
                    if (choosePrice != null && !choosePrice.isEmpty() && choosePrice.equals(priceData.getList().get(i).getPrice())) {
                        selectedIndex = 2;
                        firstOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                        secondOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                        thirdOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                    }
                    String title = "";
                    if (priceData.getList().get(i).getExpirationDate() != null) {
                        int months = Integer.parseInt(priceData.getList().get(i).getExpirationDate());
                        title = months == 12 ? "1年" : months + "个月";
                        monthlyPrice = DateUtil.format(Double.parseDouble(priceData.getList().get(i).getPrice()) / months);
                    } else {
                        title = priceData.getList().get(i).getTitle();
                        monthlyPrice = DateUtil.format(Double.parseDouble(priceData.getList().get(i).getDayPrice()));
                    }
                    // The third container is made visible only here, once index 2 has been filled.
                    thirdOptionContainer.setVisibility(View.VISIBLE);
                    title3.setText(title);
                    price3.setText(priceData.getList().get(i).getPrice());
                    monthPrice3.setText("每月" + monthlyPrice + "元");
                }
            }
            // Refreshes the pay text after the loop, since a choosePrice match may have moved
            // selectedIndex away from 0.
            payButton.setText("确认支付" + priceData.getList().get(selectedIndex).getPrice() + "学币");

        }
        TextView content = view.findViewById(R.id.id_content);
        // The same id_to_buy button is used in both layouts, so this one listener serves the
        // single and multi-option cases.
        view.findViewById(R.id.id_to_buy).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The option is read through the selectedIndex field when tapped, so the buy
                // follows the last option click.
                createMemberOrder(priceData.getList().get(selectedIndex).getMemberSystemid());
            }
        });
        dialog.setContentView(view);
        // The dialog can be dismissed by tapping outside it; nothing else happens then.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // After show(), the window is moved to the bottom, widened to the full display width and
        // given a grey background.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            attributes.width = display.getWidth();
            window.setAttributes(attributes);
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#656565")));
        }
    }

    /**
     * 显示确认支付弹窗
     */
    private void showConfirmPayDialog(final String orderGuid, final String orderId, final double price) {
        // content is built from priceStr, so indexOf finds it and the span covers exactly the
        // price text. For example, 30 becomes "30.00学币" if DateUtil pads to two decimals.
        // The try only guards the span setup, and the dialog is shown either way.
        final String priceStr = DateUtil.format(price) + "学币";
        String content = "您将花费" + priceStr + "，确认购买？";
        // Dialog asking the user to confirm paying for the order from balance.
        final View contentView = View.inflate(context, R.layout.dialog_balance_fill, null);
        final AttentionDialog cDia = new AttentionDialog(context, 0, 0, contentView,
                R.style.MyDialogStyle);
        // Confirm closes the dialog and then checks the order with the guid, id and price it was
        // opened with.
        contentView.findViewById(R.id.id_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cDia.dismiss();
                checkOrder(orderGuid, orderId, price);
            }
        });
        // Cancel only closes the dialog; the order already created on the server is left as it is.
        contentView.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cDia.dismiss();
            }
        });
        try {
            int start = content.indexOf(priceStr);
            SpannableString spannable = new SpannableString(content);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gff5252)),
                    start, priceStr.length() + start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView txtContentIfo = (TextView) contentView.findViewById(R.id.safepay_payment);
            txtContentIfo.setText(spannable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cDia.show();
    }

    /**
     * 检查订单
     */
    private void checkOrder(final String orderId, final String orderId1, final double price) {
        // Both the balance and total price sent are the full order price, and amountdue is "0", so
        // the request asks to settle entirely from balance.
        final String tempLearnCurrencyStr = DateUtil.format(price);
        final String tempCashAndCouponsStr = DateUtil.format(price);
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("orderguid", orderId);
        params.put("orderid", orderId1);
        params.put("totalprice", tempCashAndCouponsStr);
        // 余额
        params.put("balance", tempLearnCurrencyStr);
        params.put("amountdue", "0");
        VolleyHttpUtil.request(context,
                pageName,
                App.apiBaseUrl + "/order/checkorder",
                "【支付】检查订单",
                params,
                response -> {
                    // The loading indicator is dismissed on both success and error replies before
                    // anything else.
                    dismissLoading();
                    JSONObject resultJson = null;
                    try {
                        resultJson = new JSONObject(response);
                        int errcode = resultJson.optInt("errcode");
                        // The reply's "step" decides the next step: "qianyue" and "donothing"
                        // count as done, "zhifu" needs payment, and any other step does nothing.
                        if (errcode == 0) {
                            String stepStr = resultJson.optString("step");
                            if ("qianyue".equals(stepStr)) {
                                // After a completed purchase, the buy button switches to the renew
                                // label without reloading module data.
                                buyButton.setText("立即续费");
                                //显示课程购买成功弹框
                                showPayOverDialog();
                            } else if ("zhifu".equals(stepStr)) {
                                // This intent takes the order fields stored from the buymember
                                // reply and memberSystemId, not this method's parameters.
                                Intent intent = new Intent(this, SafePaymentActivity.class);
                                intent.putExtra("orderguid", orderGuid);
                                intent.putExtra("orderid", VipCentreDetailsActivity.this.orderId);
                                intent.putExtra("orderprice", orderPrice);
                                intent.putExtra("accountRecharge", false);
                                intent.putExtra("needSuccesssReturn", true);
                                intent.putExtra("memberSystemid", memberSystemId);
                                startActivityForResult(intent, 0);
                            } else if ("donothing".equals(stepStr)) {
                                buyButton.setText("立即续费");
                                //显示课程购买成功弹框
                                showPayOverDialog();
                            }
                        } else {
                            // A nonzero errcode also falls back to the SafePaymentActivity screen
                            // with the stored order data.
                            Intent intent = new Intent(this, SafePaymentActivity.class);
                            intent.putExtra("orderguid", orderGuid);
                            intent.putExtra("orderid", VipCentreDetailsActivity.this.orderId);
                            intent.putExtra("orderprice", orderPrice);
                            intent.putExtra("accountRecharge", false);
                            intent.putExtra("needSuccesssReturn", true);
                            intent.putExtra("memberSystemid", memberSystemId);
                            startActivityForResult(intent, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    dismissLoading();
                    CustomToast toast = CustomToast.create(context,
                            getString(R.string.network_error), Toast.LENGTH_SHORT);
                    toast.show();
                });
    }

    /***
     * 显示购买结果弹框
     */
    private void showPayOverDialog() {
        // A new content view is inflated on each call, but the dialog is built only on the first
        // call, with that first view, and reused afterwards.
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_centre_pay_over, null);
        if (payOverDialog == null) {
            payOverDialog = new AttentionDialog(context, 0, 0, view, R.style.MyDialogStyle);
        }
        // The close button's listener is set on the view inflated by this call.
        view.findViewById(R.id.id_close).setOnClickListener(this::dismissPayOverDialog);
        payOverDialog.show();
    }

    /**
     * 关闭购买结果弹框
     */
    private void dismissPayOverDialog(View view) {
        // The null check lets this be called before the dialog has ever been built.
        if (payOverDialog != null) {
            payOverDialog.dismiss();
        }
    }

    /**
     * 弹窗点击立即购买后
     */
    private void createMemberOrder(String memberSystemId) {
        // Kept for the SafePaymentActivity intents built after the order reply arrives.
        this.memberSystemId = memberSystemId;
        //创建订单参数
        HashMap<String, String> orderParams = new HashMap<>();
        orderParams.put("sessionid", App.getAccount(context).getSessionid());
        orderParams.put("uid", App.getAccount(context).getUid());
        orderParams.put("memberSystemid", memberSystemId);
        orderParams.put("market", App.channelCode);
        // The reply comes back under code 22, where balance and price decide between
        // confirm-and-check and SafePaymentActivity.
        request(App.apiBaseUrl + "/order/buymember", "【支付】生成会员制课程模块订单", orderParams, 22);
    }


    /**
     * 得到用户余额
     */
    private void loadBalance() {
        // Requests the current balance under code 1568; handleJson stores it in balance for the
        // later purchase decision.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        request(App.apiBaseUrl + "/userInfo/myBalance", "【支付】获取用户余额", params,
                1568, true, true);
    }

    /**
     * 获取会员权益
     */
    private void loadMemberEquity() {
        //请求参数
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.channelCode);
        params.put("courseId", courseId);
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        // A loading indicator is shown before the module request.
        showLoading(false);
        // The reply arrives under code 1114247, is parsed into detailsData, and reaches the UI
        // through the handler.
        request(App.apiBaseUrl + "/commodity/getMemberEquity", "获取会员权益",
                params, 1114247);
    }


    @Override
    protected void handleJson(JSONObject json, int requestCode) {
        // The superclass sees every reply first, then the request code selects the handling here.
        super.handleJson(json, requestCode);
        switch (requestCode) {
            case 1568:
                //余额
                balance = json.optDouble("balance");
                break;
            case 23:
                //价格列表
                priceData = new Gson().fromJson(json.toString(), VipCentrePriceData.class);
                handler.sendEmptyMessage(23);
                break;
            case 22:
                // Missing fields become "" through optString and NaN through optDouble.
                orderGuid = json.optString("orderguid");
                orderId = json.optString("orderid");
                orderPrice = json.optDouble("orderprice");
                //处理返回请求订单数据
                //判断余额
                if (balance == -1 && App.getAccount(this) != null) {
                    balance = App.getAccount(this).getBalance();
                }
                // The comparison is strict and uses the listed price of the selected option, not
                // orderprice. For example, balance 100 with price "100" is not greater, so the
                // user goes to SafePaymentActivity.
                if (balance > Double.parseDouble(priceData.getList().get(selectedIndex).getPrice())) {
                    showConfirmPayDialog(orderGuid, orderId, orderPrice);
                } else {
                    // Balance is too low: the order is handed to SafePaymentActivity with a
                    // request code of 0, and the result is expected back.
                    Intent intent = new Intent(this, SafePaymentActivity.class);
                    intent.putExtra("orderguid", orderGuid);
                    intent.putExtra("orderid", orderId);
                    intent.putExtra("orderprice", orderPrice);
                    intent.putExtra("accountRecharge", false);
                    intent.putExtra("needSuccesssReturn", true);
                    intent.putExtra("memberSystemid", memberSystemId);
                    startActivityForResult(intent, 0);
                }
                break;
            case 1114247:
                // Parses the module data and posts code 1114247 so the button label and pages are
                // updated by the handler.
                detailsData = new Gson().fromJson(json.toString(), VipCentreDetailsData.class);
                handler.sendEmptyMessage(1114247);
                break;
        }
    }

    /**
     * 刷新界面
     */
    private void refreshModules() {
        // With no modules, the method returns and leaves any earlier pages and tabs in place.
        if (detailsData.getModuleList() == null || detailsData.getModuleList().size() == 0) {
            //暂无模块
            return;
        }
        // The lists are created on the first call and cleared on later ones, so each refresh gets
        // one new fragment per module.
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
            tabTitles = new ArrayList<String>();
        } else {
            fragments.clear();
            tabTitles.clear();
        }
        // If no module title matches courseTitle, the pager stays on page 0. If several match, the
        // last one wins.
        int choiceIndex = 0;
        for (int i = 0; i < detailsData.getModuleList().size(); i++) {
            fragments.add(new VipCentreDetailsFragment());
            tabTitles.add(detailsData.getModuleList().get(i).getTitle());
            // For example, modules "A", "B" with courseTitle "B" give choiceIndex 1, so the pager
            // opens on the second page.
            if (courseTitle != null && !courseTitle.isEmpty() && courseTitle.equals(detailsData.getModuleList().get(i).getTitle())) {
                choiceIndex = i;
            }
        }
        // A new adapter is set on every refresh, and the tabs and indicator are then rebound to
        // the updated pager.
        viewPager.setAdapter(new ModulePagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setPageMargin(30);
        tabLayout.setupWithViewPager(viewPager);
        viewPagerIndicator.bindViewPager(detailsData.getModuleList().size(), viewPager);
        // Page 0 is skipped here because it is already the current page after a new adapter is
        // set.
        if (choiceIndex != 0) {
            viewPager.setCurrentItem(choiceIndex);
        }
        viewPagerIndicator.refresh();
    }

    /**
     * 作用：内容界面viewpager适配器
     */
    class ModulePagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the same list object the activity refills in refreshModules.
         */
        private List<Fragment> fragments;

        public ModulePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment receives its page position as the "position" argument when the pager
            // first asks for that page.
            Bundle data = new Bundle();
            data.putInt("position", position);
            fragments.get(position).setArguments(data);
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // getCount follows the shared fragment list's current size.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the activity's tabTitles, which refreshModules fills in the same
            // order as the fragments.
            return tabTitles == null ? null : tabTitles.get(position);
        }

    }



}
