/*
 * Runs a member-centre screen: it loads the course list for an exam category, shows one pager page
 * per course, and for the selected course loads member goods, a price list and the user's balance.
 * Each network result comes back through handleJson under a numeric request code. Most results are
 * parsed into a field and then posted to the handler under the same code, and the handler drives
 * the UI. The course list must arrive first, because it builds the course pager and then triggers
 * refreshAll, which sends the per-course requests. Buying runs from the price dialog through the
 * order request and a confirm dialog to the order check, or to the payment screen.
 */
package com.prisavan.activities;

import adapter.ModuleGridAdapter;
import adapter.PunchCardAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import ui.AttentionDialog;

import imageloader.ImageLoader;

import com.prisavan.view.ZoomPageTransformer;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.AppConfig;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.VipCentreAllData;
import com.prisavan.bean.VipCentrePriceData;
import com.prisavan.fragments.VipCentreFragment;
import com.prisavan.fragments.VipChangeCourseFragment;
import com.prisavan.tools.ViewPagerAdapter.MyViewPager;
import com.prisavan.tools.myGridView.MyGridView;
import util.LoginHelper;
import app.util.VolleyHttpUtil;
import app.util.LoginChecker;
import app.util.HomeEntryLauncher;
import com.prisavan.utils.OnSingleClickListener;
import util.DateUtil;
import com.prisavan.utils.PrefsStore;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyListView;
import com.prisavan.view.RoundAnyImageView;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCentreActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Price list from response 23. showPriceDialog and the order response read it, indexed by
     * selectedPriceIndex. It stays null until that response arrives, and in that case the dialog
     * only shows a toast.
     */
    private VipCentrePriceData priceData;


    //当前viewpager的index
    private int currentIndex = 0;
    //用来判断从什么页面进来 如果是支付页面进来支付弹框一定要直接弹出来
    private boolean isBuy = false;
    /**
     * Price string from the intent. It is compared by exact string equality with each listed price
     * to preselect an option in the price dialog.
     */
    private String choosePrice;
    private MyViewPager viewPager;
    private List<Fragment> fragments;
    private CourseFragmentAdapter pagerAdapter;
    private LinearLayout parentLayout;
    /**
     * Course currently shown. Response 1824 sets it from app state, saved prefs or the course
     * list, and onPageSelected sets it from the list. refreshContent and the video section read
     * its titles.
     */
    private HomeSelectCourse.CourseListBean selectedCourse;
    /**
     * Parsed course list. Its size fixes the number of course pages, and pager positions equal
     * indexes into getCourseList().
     */
    private HomeSelectCourse selectCourse;
    /**
     * twoView, oneView and threeView hold the sections for module types 2, 1 and 3. Null means
     * that section is not in parentLayout.
     */
    private View twoView;
    private View oneView;
    private View threeView;
    /**
     * categoryId and courseId are read when requests are built and when the pager adapters create
     * fragments. onPageSelected updates courseId, so later requests target the newly selected
     * course.
     */
    public String categoryId;
    public String courseId;
    public String courseTitle;
    /**
     * Index of the chosen price option. Each dialog opening resets it to 0. The dialog's buy
     * button and the order response's balance comparison both read it.
     */
    private int selectedPriceIndex = 0;
    //当前余额
    private double balance = -1;
    /**
     * Set to true after an order check reports step qianyue or donothing, and cleared on every
     * course switch. While it is true, refreshContent keeps the existing module sections.
     */
    private boolean contractSigned = false;
    private Dialog dialog;
    private TextView buyText;
    private ModuleGridAdapter moduleAdapter;
    private AttentionDialog payOverDialog;
    /**
     * orderGuid, orderId and orderPrice come from order response 22. They are passed to the
     * confirm dialog, and the payment intents built in checkOrder read the fields directly.
     */
    private String orderGuid;
    private String orderId;
    private double orderPrice;
    /**
     * Stored by buyMember so that every payment intent built after the order can pass the chosen
     * product id.
     */
    private String memberSystemId;
    private LinearLayout functionLayout;
    private TextView openMoreText;
    private TextView rightsText;
    public VipCentreAllData allData;
    private ImageView tipsImage;
    /**
     * Scratch value that is overwritten for each price column before its text is set.
     */
    private String monthlyPrice;
    /**
     * The price option views are kept as fields so that each option's click listener can restyle
     * all three. priceThreeLayout2 is the clickable third option, and priceThreeLayout is the
     * block hidden until a third price exists.
     */
    private LinearLayout priceOneLayout;
    private LinearLayout priceTwoLayout;
    private LinearLayout priceThreeLayout2;
    private RelativeLayout priceOneRelative;
    private RelativeLayout priceTwoRelative;
    private RelativeLayout priceThreeLayout;
    /**
     * Message codes match request codes. handleJson only parses and posts, and the view work runs
     * when the handler handles the message. Returning false also lets the Handler's own
     * handleMessage run, and that method does nothing here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 23:
                    // Message 23 follows every price-list response, so without this flag the price
                    // dialog would pop up on each course switch. With the flag set, it opens on
                    // its own once, for the first prices after the intent asked for it.
                    if (isBuy) {
                        isBuy = false;
                        if (!App.isHomeVisible) {
                            showPriceDialog();
                        } else {
                            LoginHelper.toLogin(context);
                        }
                    }
                    break;
                case 1824:
                    // Message 1824 can also come from onRequestDone or onRetry before
                    // initViewPager has run. Refreshing is skipped until the course pager exists.
                    if (viewPager != null) {
                        refreshAll();
                    }
                    break;
                case 1114246:
                    // FragmentPagerAdapter tags each fragment as "android:switcher:" + pager id +
                    // ":" + item id, and the item id defaults to the position, so this finds the
                    // visible course's fragment. Its arguments were fixed at creation, possibly
                    // before allData loaded, so setData pushes the current course and data.
                    VipChangeCourseFragment vcf = (VipChangeCourseFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vip_vp + ":" + viewPager.getCurrentItem());
                    vcf.setData(selectedCourse, allData);
                    refreshContent();
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the course request starts here. Every other request waits for the course list,
        // because it needs a resolved courseId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_centre);
        initIntentData();
        requestCourses();
    }

    /**
     * 处理外部传入数据
     */
    private void initIntentData() {
        if (getIntent() != null) {
            isBuy = getIntent().getBooleanExtra("isBuy", false);
            choosePrice = getIntent().getStringExtra("choosePrice");
            courseId = getIntent().getStringExtra("courseId");
            courseTitle = getIntent().getStringExtra("courseTitle");
            categoryId = getIntent().getStringExtra("categoryId");
        }
        rightsText = findViewById(R.id.member_rights_txt);
        tipsImage = findViewById(R.id.openvip_activity_tips);
        parentLayout = findViewById(R.id.id_ll_father_view);
        functionLayout = (LinearLayout) findViewById(R.id.id_ll_vip_function);

    }


    /**
     * viewpager init
     */
    private void initViewPager() {
        // Builds one pager fragment per course. Response 1824 calls this only after selectedCourse
        // is resolved, because the final loop reads selectedCourse.getId().
        viewPager = (MyViewPager) findViewById(R.id.vip_vp);
        //设置页面切换动画
        viewPager.setPageTransformer(true, new ZoomPageTransformer());
        fragments = new ArrayList<>();
        for (int i = 0; i < selectCourse.getCourseList().size(); i++) {
            fragments.add(new VipChangeCourseFragment());
        }
        pagerAdapter = new CourseFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(30);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                selectedCourse = selectCourse.getCourseList().get(position);
                courseId = selectedCourse.getId();
                contractSigned = false;
                if (oneView != null) {
                    parentLayout.removeView(oneView);
                    oneView = null;
                }
                if (twoView != null) {
                    parentLayout.removeView(twoView);
                    twoView = null;
                }
                if (threeView != null) {
                    parentLayout.removeView(threeView);
                    threeView = null;
                }
                if (openMoreText != null) {
                    openMoreText.setText("展开");
                    openMoreText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.vip_open_jinatou), null);
                }
                refreshAll();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Finds the pager index of the selected course, or keeps 0 when it is missing. For
        // example, with courses A, B and C and B selected, the pager opens on index 1.
        int selectIndex = 0;
        for (int i = 0; i < selectCourse.getCourseList().size(); i++) {
            if (TextUtils.equals(selectedCourse.getId(), selectCourse.getCourseList().get(i).getId())) {
                selectIndex = i;
                break;
            }
        }
        viewPager.setCurrentItem(selectIndex);
    }

    /**
     * 初始化按钮与列表并请求当前课程数据
     */
    private void refreshAll() {
        initBuyButton();
        initGrid();
        requestMemberGoods();
        requestUpgradeGoods();
        requestBalance();
    }

    /**
     * 初始化开通按钮
     */
    private void initBuyButton() {
        // On each click, the dialog opens while App.isHomeVisible is false, and the login helper
        // runs otherwise. This is the same test that message 23 applies.
        buyText = (TextView) findViewById(R.id.id_to_buy);
        buyText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!App.isHomeVisible) {
                    showPriceDialog();
                } else {
                    LoginHelper.toLogin(context);
                }
            }
        });
    }


    /**
     * grid init
     */
    private void initGrid() {
        // A new adapter is set on every refresh. A click uses its position as an index into
        // allData.getModuleList() and passes the buy button's current label along with the course
        // id.
        moduleAdapter = new ModuleGridAdapter(this);
        MyGridView gridView = (MyGridView) findViewById(R.id.id_my_grid);
        gridView.setAdapter(moduleAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VipCentreActivity.this, VipCentreDetailsActivity.class);
                intent.putExtra("courseId", courseId);
                intent.putExtra("title", allData.getModuleList().get(position).getTitle());
                intent.putExtra("VipOpenState_Btn", buyText.getText());
                startActivity(intent);
            }
        });

    }


    /**
     * i indexes allData.getList(). When the entry has no modules, the video section is removed.
     * Otherwise the section is rebuilt from the first module only: its cover, its title prefixed
     * with the course title in 《》, and its buy count with "人学习".
     */
    private void addVideoModule(int i, String title) {
        if (allData.getList().get(i).getModuleList() == null || allData.getList().get(i).getModuleList().size() == 0) {
            if (twoView != null) {
                parentLayout.removeView(twoView);
                twoView = null;
            }
            return;
        }

        // The old view is dropped and a new one inflated rather than reused. Each rebuild
        // therefore appends the section at the end of parentLayout, in the order refreshContent
        // dispatches entries.
        if (twoView == null) {
            twoView = LayoutInflater.from(this).inflate(R.layout.item_vip_centre_ll_two, null);
        } else {
            parentLayout.removeView(twoView);
            twoView = null;
            twoView = LayoutInflater.from(this).inflate(R.layout.item_vip_centre_ll_two, null);
        }
        LinearLayout videoListLayout = (LinearLayout) twoView.findViewById(R.id.vip_video_list);
        TextView videoModuleTitle = (TextView) twoView.findViewById(R.id.model_title_2);
        RoundAnyImageView videoIcon = (RoundAnyImageView) twoView.findViewById(R.id.image_vip_video_icon);
        TextView videoTitle = (TextView) twoView.findViewById(R.id.vip_video_title);
        TextView videoStudyNum = (TextView) twoView.findViewById(R.id.vip_video_study_num);
        if (!TextUtils.isEmpty(title)) {
            videoModuleTitle.setText(title);
        }
        // The section is attached before the activity-level findViewById below. Activity lookups
        // only search views in the window's hierarchy, so a view inside this section can only be
        // found after it is added.
        parentLayout.addView(twoView);

        ImageLoader.with(context).load(allData.getList().get(i).getModuleList().get(0).getCover())
                .placeholder(R.mipmap.image_default_item_video_module)
                .error(R.mipmap.image_default_item_video_module).into(videoIcon);
        String videoTit = "《" + selectedCourse.getTitle() + "》 ";
        videoTitle.setText(videoTit + allData.getList().get(i).getModuleList().get(0).getTitle());
        videoStudyNum.setText(allData.getList().get(i).getModuleList().get(0).getBuyNum() + "人学习");
        // The "more" click opens a launcher with code 4353 and the current course and category
        // ids. The ids are read when the click happens, not when the section was built.
        findViewById(R.id.id_tv_more).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HomeEntryLauncher jumpHandler = new HomeEntryLauncher(4353, "视频课程", VipCentreActivity.this);
                jumpHandler.setCourseId(courseId);
                jumpHandler.setCategoryId(categoryId);
                jumpHandler.launch();
            }
        });
        // allData is read at click time, so a newer response replaces what this section shows.
        // grade must be a decimal integer string, or Integer.parseInt throws before the activity
        // starts.
        videoListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoModuleListActivity.class);
                intent.putExtra("videoProductID", allData.getList().get(i).getModuleList().get(0).getMemberSysId());
                intent.putExtra("moduletitle", allData.getList().get(i).getModuleList().get(0).getTitle());//模块名称
                intent.putExtra("moduleid", allData.getList().get(i).getModuleList().get(0).getModule());//模块id
                intent.putExtra("courseId", courseId);//课程id
                intent.putExtra("Videosource", allData.getList().get(i).getModuleList().get(0).getVideoSource());
                intent.putExtra("grade", Integer.parseInt(allData.getList().get(i).getModuleList().get(0).getGrade()));
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the paged section for module type 1. It has one VipCentreFragment per page, and the
     * adapter gets the entry's module list and its index i.
     */
    private void addPagerModule(int i, String title) {
        if (allData.getList().get(i).getModuleList() == null || allData.getList().get(i).getModuleList().size() == 0) {
            if (oneView != null) {
                parentLayout.removeView(oneView);
                oneView = null;
            }
            return;
        }
        if (oneView == null) {
            oneView = LayoutInflater.from(this).inflate(R.layout.item_vip_centre_ll_one, null);
        } else {
            parentLayout.removeView(oneView);
            oneView = null;
            oneView = LayoutInflater.from(this).inflate(R.layout.item_vip_centre_ll_one, null);
        }
        parentLayout.addView(oneView);
        TextView homePageModelTitle = (TextView) oneView.findViewById(R.id.model_title_1);
        MyViewPager homePageVp = (MyViewPager) oneView.findViewById(R.id.homepage_vp);
        //设置页面切换动画
        homePageVp.setPageTransformer(true, new ZoomPageTransformer());
        if (!TextUtils.isEmpty(title)) {
            homePageModelTitle.setText(title);
        }
        List<Fragment> fragments = new ArrayList<>();
        int pageCount;
        // The page count is the module count divided by two, rounded up. For example, 5 modules
        // give 5 / 2 + 1 = 3 pages, and 4 modules give 2 pages.
        if (allData.getList().get(i).getModuleList().size() % 2 == 1) {
            pageCount = (allData.getList().get(i).getModuleList().size() / 2) + 1;
        } else {
            pageCount = (allData.getList().get(i).getModuleList().size() / 2);
        }
        for (int j = 1; j <= pageCount; j++) {
            fragments.add(new VipCentreFragment());
        }
        // This nested pager uses the activity's fragment manager, the same one the course pager
        // uses.
        homePageVp.setAdapter(new ModuleFragmentAdapter(getSupportFragmentManager(), fragments, allData.getList().get(i).getModuleList(), i));

        homePageVp.setPageMargin(20);
    }

    /**
     * Builds the list section for module type 3 and wires its "more" link to open a mini program.
     */
    private void addPunchCardModule(int i, String title) {
        if (allData.getList().get(i).getModuleList() == null || allData.getList().get(i).getModuleList().size() == 0) {
            if (threeView != null) {
                parentLayout.removeView(threeView);
                threeView = null;
            }
            return;
        }
        if (threeView == null) {
            threeView = LayoutInflater.from(this).inflate(R.layout.item_vip_centre_ll_three, null);
        } else {
            parentLayout.removeView(threeView);
            threeView = null;
            threeView = LayoutInflater.from(this).inflate(R.layout.item_vip_centre_ll_three, null);
        }
        MyListView punchCardListView = (MyListView) threeView.findViewById(R.id.vip_punch_card_mylv);
        parentLayout.addView(threeView);
        // The lookup is activity-wide, so the section is added to parentLayout on the line above
        // first.
        findViewById(R.id.id_tv_more_card).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The path and origin id are read from allData when the link is clicked. An empty
                // path does nothing. A null wxApi shows the network error toast, and a device
                // without the app shows the install prompt.
                String path = allData.getList().get(i).getMiniPage();
                String miniOriginId = allData.getList().get(i).getMiniOriginId();
                if (!path.isEmpty()) {
                    if (wxApi != null) {
                        if (wxApi.isWXAppInstalled()) {
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

                            // Falls back to AppConfig.miniProgramId when the section entry gives
                            // no origin id of its own.
                            if (TextUtils.isEmpty(miniOriginId)) {
                                req.userName = AppConfig.miniProgramId;
                            } else {
                                req.userName = miniOriginId;
                            }

                            req.path = path;

                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            wxApi.sendReq(req);
                        } else {
                            CustomToast.makeText(context, "您的设备未安装微信，\n建议安装微信后操作", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        CustomToast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The adapter receives the section's module list as it is, without a copy.
        punchCardListView.setAdapter(new PunchCardAdapter(context, allData.getList().get(i).getModuleList()));
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_open_more) {
            if (openMoreText.getText().toString().trim().equals("展开")) {
                openMoreText.setText("收起");
                openMoreText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.vip_close_jinatou), null);
                moduleAdapter.showAll(allData.getModuleList());
            } else {
                openMoreText.setText("展开");
                openMoreText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.vip_open_jinatou), null);
                moduleAdapter.showCollapsed(allData.getModuleList());
            }
        }
    }


    @Override
    protected void handleJson(JSONObject result, int requestCode) {
        super.handleJson(result, requestCode);
        switch (requestCode) {
            case 1568://余额

                // optDouble returns NaN when the key is missing. NaN is not -1, so the account
                // fallback is skipped, and NaN > price is false, so the order then goes to the
                // payment screen.
                balance = result.optDouble("balance");
                break;
            case 23://获取同意领取弹框价格
                // The field is replaced on every price response. A dialog that is already open
                // reads the field in its listeners, so it sees the newest list.
                priceData = new Gson().fromJson(result.toString(), VipCentrePriceData.class);
                handler.sendEmptyMessage(23);
                break;
            case 1824:
                selectCourse = new Gson().fromJson(result.toString(), HomeSelectCourse.class);
                // Without a category from the intent, the app's current category id is used,
                // matching the examId sent by requestCourses.
                if (TextUtils.isEmpty(categoryId)) {
                    categoryId = String.valueOf(App.getAppInstance().currentCategory.getCategoryId());
                }
                // Without a course id from the intent, the app's current course is used. If there
                // is none, the course JSON saved as "default_course" in the per-user prefs file
                // "user_" + uid is parsed. courseId is then taken from whichever course was
                // picked.
                if (TextUtils.isEmpty(courseId)) {
                    if (App.getAppInstance().currentCourse != null) {
                        selectedCourse = App.getAppInstance().currentCourse;
                    } else {
                        PrefsStore prefs = new PrefsStore(context, "user_" + App.getAccount(context).getUid(), Context.MODE_PRIVATE);
                        selectedCourse = new Gson().fromJson(prefs.getString("default_course", ""), HomeSelectCourse.CourseListBean.class);
                    }
                    courseId = selectedCourse.getId();

                } else {
                    // With a course id, the list is searched without a break, so a duplicate id
                    // resolves to the last match. If nothing matches, selectedCourse keeps its
                    // earlier value.
                    for (int i = 0; i < selectCourse.getCourseList().size(); i++) {
                        if (TextUtils.equals(courseId, selectCourse.getCourseList().get(i).getId())) {
                            selectedCourse = selectCourse.getCourseList().get(i);
                        }
                    }
                }
                // The pager is built first, because the 1824 handler case only calls refreshAll
                // once viewPager is set.
                initViewPager();
                handler.sendEmptyMessage(1824);
                break;
            case 1114246:
                allData = new Gson().fromJson(result.toString(), VipCentreAllData.class);
                handler.sendEmptyMessage(1114246);
                break;
            case 22:
                orderGuid = result.optString("orderguid");
                orderId = result.optString("orderid");
                orderPrice = result.optDouble("orderprice");
                // The account's stored balance is used only when no balance response has set the
                // field and the account exists.
                if (balance == -1) {
                    if (App.getAccount(this) != null) {
                        balance = App.getAccount(this).getBalance();
                    }
                }
                // The comparison is strict and uses the listed price at selectedPriceIndex, not
                // orderprice. For example, a balance of 60 against "50" shows the confirm dialog,
                // while a balance of 50 against "50" opens the payment screen.
                if (balance > Double.parseDouble(priceData.getList().get(selectedPriceIndex).getPrice())) {
                    showConfirmPayDialog(orderGuid, orderId, orderPrice);
                } else {
                    // The payment screen receives the new order's ids and price, and
                    // needSuccesssReturn set to true. It is started for a result with request code
                    // 0.
                    Intent intent = new Intent(VipCentreActivity.this, SafePaymentActivity.class);
                    intent.putExtra("orderguid", orderGuid);
                    intent.putExtra("orderid", orderId);
                    intent.putExtra("orderprice", orderPrice);
                    intent.putExtra("accountRecharge", false);
                    intent.putExtra("needSuccesssReturn", true);
                    intent.putExtra("memberSystemid",memberSystemId);
                    startActivityForResult(intent, 0);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRequestDone(int requestCode) {
        super.onRequestDone(requestCode);
        switch (requestCode) {
            // Failure or cancel of the course list still sends 1824, so the page refreshes with
            // whatever course state exists once the course pager has been built.
            case 1824:
                handler.sendEmptyMessage(1824);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRetry(int requestCode) {
        super.onRetry(requestCode);
        switch (requestCode) {
            case 1824:
                handler.sendEmptyMessage(1824);
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        LoginChecker.setRootViewFitsSystemWindows(this, false);
        LoginChecker.setTranslucentStatus(this);
    }


    /**
     * 处理fragement adapter
     */
    class CourseFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private FragmentManager fm;

        public CourseFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("categoryId", categoryId);
            bundle.putString("courseId", courseId);
            // Gson's toJson(null) returns "null", so a fragment created before the member goods
            // response carries no real vipCentreAllData.
            bundle.putString("course", new Gson().toJson(selectCourse.getCourseList().get(position)));
            bundle.putString("vipCentreAllData", new Gson().toJson(allData));
            fragments.get(position).setArguments(bundle);
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            // A null list counts as zero pages, so the pager shows nothing instead of failing.
            return fragments == null ? 0 : fragments.size();
        }

    }


    /**
     * 会员模块分页适配器
     */
    class ModuleFragmentAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private FragmentManager fm;
        private List<VipCentreAllData.ListBean.ModuleListBeanX> moduleList = new ArrayList<>();
        private int listPosition;

        public ModuleFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<VipCentreAllData.ListBean.ModuleListBeanX> moduleList, int listPosition) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
            this.listPosition = listPosition;
            this.moduleList.clear();
            this.moduleList.addAll(moduleList);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putInt("listPosition", listPosition);
            bundle.putString("categoryId", categoryId);
            bundle.putString("courseId", courseId);
            // The list field is an ArrayList, which implements Serializable, so the cast holds.
            // Every page gets the whole list plus its own position.
            bundle.putSerializable("moduleList", (Serializable) moduleList);
            fragments.get(position).setArguments(bundle);
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as POSITION_NONE makes the pager drop and re-create all pages
            // on notifyDataSetChanged instead of keeping the old ones.
            return POSITION_NONE;
        }
    }


    /**
     * 模块入口处理
     */
    private void dispatchModule(String type, String title, int position) {
        switch (type) {
            case "1":
                addPagerModule(position, title);
                break;
            case "2":
                addVideoModule(position, title);
                break;
            case "3":
                addPunchCardModule(position, title);
                break;
            default:
                break;
        }

    }

    /**
     * Runs after each member goods response and does nothing while allData is null. It sets the
     * buy bar, the tips icon, the button label, the rights header and grid, and then the module
     * sections.
     */
    private void refreshContent() {
        if (allData != null) {
            // The buy bar shows only when both the section list and the rights list are non-empty.
            if (allData.getList() != null && allData.getList().size() != 0 && allData.getModuleList() != null && allData.getModuleList().size() != 0) {
                findViewById(R.id.id_rl_tv_to_buy).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.id_rl_tv_to_buy).setVisibility(View.GONE);
            }
            if ("0".equals(allData.getIsActivity())) {//系统没有开启活动功能,不显示图标
                tipsImage.setVisibility(View.GONE);
            } else {
                tipsImage.setVisibility(View.VISIBLE);
            }
            // isBuy "1" or "-1" gives the renew label "立即续费". "2", any other value and null give
            // the open label "立即开通".
            if (allData.getIsBuy() != null && allData.getIsBuy().equals("1")) {
                buyText.setText("立即续费");
            } else if (allData.getIsBuy() != null && allData.getIsBuy().equals("-1")) {
                buyText.setText("立即续费");
            } else if (allData.getIsBuy() != null && allData.getIsBuy().equals("2")) {
                buyText.setText("立即开通");
            } else {
                buyText.setText("立即开通");
            }
            if (allData.getModuleList() != null && allData.getModuleList().size() > 0) {
                functionLayout.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.VISIBLE);
                // Short titles over 8 characters are cut to 8 plus "...". For example,
                // "ABCDEFGHIJ" becomes "ABCDEFGH...".
                String shortTitle = selectedCourse.getShortTitle();
                if (shortTitle.length() > 8) {
                    shortTitle = shortTitle.substring(0, 8) + "...";
                }
                // Html.fromHtml renders the rights count in #e7ac87 inside the sentence. For
                // example, 6 rights give "…会员专享6项权益".
                String content = shortTitle + "会员专享<font color=\"#e7ac87\">" + allData.getModuleList().size() + "项</font>权益";
                rightsText.setText(Html.fromHtml(content));
                // More than four rights show the expand control and start collapsed. For example,
                // 6 rights start collapsed, and 4 rights are all shown with no control wired.
                if (allData.getModuleList().size() > 4) {
                    openMoreText = (TextView) findViewById(R.id.id_open_more);
                    openMoreText.setOnClickListener(this);
                    openMoreText.setVisibility(View.VISIBLE);
                    moduleAdapter.showCollapsed(allData.getModuleList());
                } else {
                    moduleAdapter.showAll(allData.getModuleList());
                }
            } else {
                parentLayout.setVisibility(View.GONE);
                functionLayout.setVisibility(View.GONE);
            }
            // Once a contract is signed, the module sections of the current course are no longer
            // rebuilt. Only the buy label is updated to the renewal text.
            if (!contractSigned) {
                //过滤产品条件判断，循环判断后台配置的模块标示
                if (allData.getList() != null && allData.getList().size() > 0) {
                    // Entries are dispatched in list order, and each builder removes and re-adds
                    // its view. parentLayout therefore ends up holding the sections in the same
                    // order as allData.getList().
                    for (int i = 0; i < allData.getList().size(); i++) {
                        dispatchModule(allData.getList().get(i).getType(), allData.getList().get(i).getTitle(), i);
                    }
                }
            } else if (allData.getIsBuy() != null && allData.getIsBuy().equals("1")) {
                if (buyText != null) {
                    buyText.setText("立即续费");
                }
            }
        }
    }


    /**
     * 价格对话框显示
     */
    public void showPriceDialog() {
        // With no prices loaded, the user is told to re-enter and no dialog is built.
        if (priceData == null || priceData.getList() == null || priceData.getList().size() == 0) {
            CustomToast.makeText(VipCentreActivity.this, "数据初始化失败,请重新进入", Toast.LENGTH_LONG).show();
            return;
        }

        boolean oneTransaction = false;
        if (priceData.getList().size() == 1) {
            oneTransaction = true;
        }
        View view = View.inflate(context, R.layout.dialog_vip_centre, null);
        dialog = new Dialog(context, R.style.dialog_style);

        if (oneTransaction) {
            LinearLayout onlyOneLayout = (LinearLayout) view.findViewById(R.id.id_ll_only_one);
            onlyOneLayout.setVisibility(View.VISIBLE);
            LinearLayout moreChooseLayout = (LinearLayout) view.findViewById(R.id.id_ll_more_choose);
            moreChooseLayout.setVisibility(View.GONE);
            TextView tvCloseDialog = (TextView) view.findViewById(R.id.id_tv_title);
            TextView idTvPrice = (TextView) view.findViewById(R.id.id_tv_price);
            TextView idMothMoney = (TextView) view.findViewById(R.id.id_moth_money);
            TextView idToBuy = (TextView) view.findViewById(R.id.id_to_buy);
            String price = priceData.getList().get(0).getPrice();//有效期总金额
            String gold;
            String title;
            if (priceData.getList().get(0).getExpirationDate() != null) {
                // expirationDate must be a month count, or Integer.parseInt throws. For example,
                // price "120" with "12" gives the title "1年" and 120 / 12 = 10 per month before
                // formatting. "6" gives "6个月".
                int month = Integer.parseInt(priceData.getList().get(0).getExpirationDate());//有效期月数
                if (month == 12) {
                    title = "1年";
                } else {
                    title = month + "个月";
                }
                gold = DateUtil.format(Double.parseDouble(price) / month);//几个月的单价
            } else {
                //产品名称
                title = priceData.getList().get(0).getTitle();
                gold = price;
            }
            //立即支付字体
            idToBuy.setText("确认支付" + price + "学币");

            tvCloseDialog.setText(title);
            idTvPrice.setText(price);
            idMothMoney.setText("折合" + gold + "元/月");
            selectedPriceIndex = 0;
        } else {
            // Multi-option layout. Up to three columns each get a title, a price, a monthly figure
            // and a recommend badge.
            TextView idTitleOne = (TextView) view.findViewById(R.id.id_title_one);
            TextView idTitleTwo = (TextView) view.findViewById(R.id.id_title_two);
            TextView idTitleThree = (TextView) view.findViewById(R.id.id_title_three);
            TextView idPriceOne = (TextView) view.findViewById(R.id.id_price_one);
            TextView idPriceTwo = (TextView) view.findViewById(R.id.id_price_two);
            TextView idPriceThree = (TextView) view.findViewById(R.id.id_price_three);
            TextView idMothMoneyOne = (TextView) view.findViewById(R.id.id_moth_money_one);
            TextView idMothMoneyTwo = (TextView) view.findViewById(R.id.id_moth_money_two);
            TextView idMothMoneyThree = (TextView) view.findViewById(R.id.id_moth_money_three);

            //推荐
            TextView idTvRecommend1 = (TextView) view.findViewById(R.id.id_tv_recommend_one);
            TextView idTvRecommend2 = (TextView) view.findViewById(R.id.id_tv_recommend_two);
            TextView idTvRecommend3 = (TextView) view.findViewById(R.id.id_tv_recommend_three);

            // All badges start hidden. The loop shows a badge only for an entry whose isActivity
            // is "1".
            idTvRecommend1.setVisibility(View.GONE);
            idTvRecommend2.setVisibility(View.GONE);
            idTvRecommend3.setVisibility(View.GONE);

            TextView idToBuy = (TextView) view.findViewById(R.id.id_to_buy);
            idToBuy.setText("确认支付" + priceData.getList().get(0).getPrice() + "学币");
            selectedPriceIndex = 0;

            priceOneLayout = (LinearLayout) view.findViewById(R.id.id_ll_one);
            priceTwoLayout = (LinearLayout) view.findViewById(R.id.id_ll_two);
            priceThreeLayout2 = (LinearLayout) view.findViewById(R.id.id_ll_three);
            priceOneRelative = (RelativeLayout) view.findViewById(R.id.id_rl_one);
            priceTwoRelative = (RelativeLayout) view.findViewById(R.id.id_rl_two);
            priceThreeLayout = (RelativeLayout) view.findViewById(R.id.id_rl_three);

            // The third column stays hidden until the loop reaches an entry at index 2, so a
            // two-price list shows two columns.
            priceThreeLayout.setVisibility(View.GONE);

            // The first option is highlighted to match the default selectedPriceIndex of 0.
            priceOneLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));

            //第一个价格点击
            priceOneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPriceIndex = 0;
                    idToBuy.setText("确认支付" + priceData.getList().get(selectedPriceIndex).getPrice() + "学币");

                    priceOneLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                    priceTwoLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    priceThreeLayout2.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));

                }
            });
            //第二个价格点击
            priceTwoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPriceIndex = 1;
                    idToBuy.setText("确认支付" + priceData.getList().get(selectedPriceIndex).getPrice() + "学币");

                    priceOneLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    priceTwoLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                    priceThreeLayout2.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));

                }
            });
            //第三个价格点击
            priceThreeLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPriceIndex = 2;
                    idToBuy.setText("确认支付" + priceData.getList().get(selectedPriceIndex).getPrice() + "学币");

                    priceOneLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    priceTwoLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    priceThreeLayout2.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));

                }
            });
            // Only indexes 0, 1 and 2 are rendered, and any further entries are ignored.
            for (int i = 0; i < priceData.getList().size(); i++) {

                if (i == 0) {
                    //有活动才显示活动
                    if (priceData.getList().get(i) != null) {
                        //判断当前价格是否是活动
                        if (!TextUtils.isEmpty(priceData.getList().get(i).getIsActivity()) && priceData.getList().get(i).getIsActivity().equals("1")) {
                            idTvRecommend1.setVisibility(View.VISIBLE);
                        } else {
                            idTvRecommend1.setVisibility(View.GONE);
                        }
                    }
                    //选中指定的商品
                    if (choosePrice != null && !choosePrice.isEmpty()) {
                        if (choosePrice.equals(priceData.getList().get(i).getPrice())) {
                            selectedPriceIndex = 0;
                            priceOneLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                            priceTwoLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                            priceThreeLayout2.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                        }
                    }

                    String title;
                    if (priceData.getList().get(i).getExpirationDate() != null) {
                        int month = Integer.parseInt(priceData.getList().get(i).getExpirationDate());//有效期月数
                        if (month == 12) {
                            title = "1年";//学习时长
                        } else {
                            title = month + "个月";
                        }
                        monthlyPrice = DateUtil.format(Double.parseDouble(priceData.getList().get(i).getPrice()) / month);//几个月的单价

                    } else {
                        //产品名称
                        title = priceData.getList().get(0).getTitle();
                        //每月单价
                        monthlyPrice = DateUtil.format(Double.parseDouble(priceData.getList().get(i).getDayPrice()));
                    }
                    idTitleOne.setText(title);
                    idPriceOne.setText(priceData.getList().get(i).getPrice());
                    idMothMoneyOne.setText("每月" + monthlyPrice + "元");
                } else if (i == 1) {
                    if (priceData.getList().get(i) != null) {
                        //判断当前价格是否是活动
                        if (!TextUtils.isEmpty(priceData.getList().get(i).getIsActivity()) && priceData.getList().get(i).getIsActivity().equals("1")) {
                            idTvRecommend2.setVisibility(View.VISIBLE);
                        } else {
                            idTvRecommend2.setVisibility(View.GONE);
                        }
                    }

                    //选中指定的商品
                    if (choosePrice != null && !choosePrice.isEmpty()) {
                        if (choosePrice.equals(priceData.getList().get(i).getPrice())) {
                            selectedPriceIndex = 1;
                            priceOneLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                            priceTwoLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                            priceThreeLayout2.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                        }
                    }

                    String title;
                    if (priceData.getList().get(i).getExpirationDate() != null) {
                        int month = Integer.parseInt(priceData.getList().get(i).getExpirationDate());//有效期月数
                        if (month == 12) {
                            title = "1年";
                        } else {
                            title = month + "个月";
                        }
                        monthlyPrice = DateUtil.format(Double.parseDouble(priceData.getList().get(i).getPrice()) / month);//几个月的单价
                    } else {
                        //产品名称
                        title = priceData.getList().get(i).getTitle();
                        //每月单价
                        monthlyPrice = DateUtil.format(Double.parseDouble(priceData.getList().get(i).getDayPrice()));
                    }
                    idTitleTwo.setText(title);
                    idPriceTwo.setText(priceData.getList().get(i).getPrice());

                    idMothMoneyTwo.setText("每月" + monthlyPrice + "元");//每月价格
                } else if (i == 2) {
                    if (priceData.getList().get(i) != null) {
                        //判断当前价格是否是活动
                        if (!TextUtils.isEmpty(priceData.getList().get(i).getIsActivity()) && priceData.getList().get(i).getIsActivity().equals("1")) {
                            idTvRecommend3.setVisibility(View.VISIBLE);
                        } else {
                            idTvRecommend3.setVisibility(View.GONE);
                        }
                    }

                    //选中指定的商品
                    if (choosePrice != null && !choosePrice.isEmpty()) {
                        if (choosePrice.equals(priceData.getList().get(i).getPrice())) {
                            selectedPriceIndex = 2;
                            priceOneLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                            priceTwoLayout.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                            priceThreeLayout2.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                        }
                    }
                    String title;
                    if (priceData.getList().get(i).getExpirationDate() != null) {
                        int month = Integer.parseInt(priceData.getList().get(i).getExpirationDate());//有效期月数
                        if (month == 12) {
                            title = "1年";
                        } else {
                            title = month + "个月";
                        }
                        monthlyPrice = DateUtil.format(Double.parseDouble(priceData.getList().get(i).getPrice()) / month);//几个月的单价
                    } else {
                        title = priceData.getList().get(i).getTitle();
                        //每月单价
                        monthlyPrice = DateUtil.format(Double.parseDouble(priceData.getList().get(i).getDayPrice()));
                    }
                    priceThreeLayout.setVisibility(View.VISIBLE);

                    idTitleThree.setText(title);
                    idPriceThree.setText(priceData.getList().get(i).getPrice());
                    idMothMoneyThree.setText("每月" + monthlyPrice + "元");
                }
            }
        }

        TextView idContent = (TextView) view.findViewById(R.id.id_content);
        // selectedPriceIndex is read when the button is clicked, so the last option the user
        // tapped decides which product is ordered.
        view.findViewById(R.id.id_to_buy).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                buyMember(priceData.getList().get(selectedPriceIndex).getMemberSystemid());
            }
        });

        //将布局设置给Dialog
        dialog.setContentView(view);

        //点击外部可关闭
        dialog.setCanceledOnTouchOutside(true);
        //显示dialog
        dialog.show();
        // The window is pinned to the bottom at the full width of the default display, with its
        // background replaced by solid #656565.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(null);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            lp.width = m.getDefaultDisplay().getWidth();
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#656565")));
        }
    }

    /**
     * 支付完成弹框
     */
    private void showPaySuccessDialog() {
        // dialog is always set here, because an order can only start from the price dialog's buy
        // button. The pay-over dialog is created on the first success only and reused for later
        // ones.
        dialog.dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_centre_pay_over, null);
        if (payOverDialog == null) {
            payOverDialog = new AttentionDialog(context, 0, 0, view, R.style.MyDialogStyle);
        }
        view.findViewById(R.id.id_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPayOver(v);
            }
        });
        payOverDialog.show();
    }

    private void dismissPayOver(View v) {
        // A null check covers a close that arrives before the pay-over dialog was ever created.
        if (payOverDialog != null) {
            payOverDialog.dismiss();
        }
    }

    /**
     * 获取考试下的课程列表
     */
    private void requestCourses() {
        // Requests the course list under code 1824 with type "2". examId falls back to the app's
        // current category when no categoryId is known yet.
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("examId", TextUtils.isEmpty(categoryId) ? String.valueOf(App.getAppInstance().currentCategory.getCategoryId()) : categoryId);
        map.put("uid", App.getAccount(context).getUid());
        map.put("type", "2");
        map.put("market", App.channelCode);
        request(App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", map, 1824, false, false);
    }

    /**
     * 获取会员商品详情
     */
    private void requestMemberGoods() {
        // Shows loading, then requests member goods for the current category and course under code
        // 1114246. The reply sets allData and runs refreshContent. checkOrder also calls this
        // after a successful step.
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("market", App.channelCode);
        map.put("categoryId", categoryId);
        map.put("courseId", courseId);
        map.put("from", "androidapp");
        showLoading(false);
        request(App.apiBaseUrl + "/commodity/getMemberGoods", "获取会员商品详情", map, 1114246);
    }

    /**
     * 根据课程id获取升级题库会员制商品列表
     */
    public void requestUpgradeGoods() {
        // Requests the price list for the current course under code 23 with type "3". The reply
        // fills priceData and may open the dialog once.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("courseid", courseId);//课程id
        hashMap.put("market", App.channelCode);
        hashMap.put("uid", App.getAccount(context).getUid());
        hashMap.put("type", "3");
        request(App.apiBaseUrl + "/commodity/getUpgradeMembersByCourse", "【选课】根据课程id获取升级题库会员制商品列表", hashMap, 23);
    }

    /**
     * 生成会员制课程模块订单
     */
    private void buyMember(String memberSystemId) {
        // Remembers the product id for the later payment intents, then creates an order under code
        // 22. The order reply decides between the confirm dialog and the payment screen.
        this.memberSystemId = memberSystemId;
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("memberSystemid", memberSystemId);//产品id
        params.put("market", App.channelCode);
        request(App.apiBaseUrl + "/order/buymember", "【支付】生成会员制课程模块订单", params, 22);
    }


    /**
     * 【支付】获取用户余额
     */
    private void requestBalance() {
        // Requests the user's balance under code 1568. The reply only stores it, for the
        // comparison made when the order reply arrives.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        request(App.apiBaseUrl + "/userInfo/myBalance", "【支付】获取用户余额", params, 1568, true, true);
    }

    /**
     * 【支付】检查订单
     */
    private void checkOrder(String orderguid, String orderid, double orderPrice) {
        // totalprice and balance are both sent as the formatted order price, and amountdue as "0".
        String price = DateUtil.format(orderPrice);//总价
        String balance = DateUtil.format(orderPrice);//可用余额
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("orderguid", orderguid);
        params.put("orderid", orderid);
        params.put("totalprice", price);
        params.put("balance", balance);
        params.put("amountdue", "0");//需要支付的余额
        // This call goes through VolleyHttpUtil rather than request(), so its reply never reaches
        // handleJson. Both callbacks therefore dismiss the loading indicator themselves.
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/order/checkorder", "【支付】检查订单", params,
                response -> {
                    dismissLoading();
                    try {
                        JSONObject ob = new JSONObject(response);
                        if (ob.optInt("errcode") == 0) {
                            // Step "qianyue" or "donothing" marks the contract signed, reloads
                            // member goods and shows the success dialog. Step "zhifu" opens the
                            // payment screen, and any other step does nothing.
                            String step = ob.optString("step");//zhifu支付，qianyue签约
                            if ("qianyue".equals(step)) {
                                contractSigned = true;
                                requestMemberGoods();
                                showPaySuccessDialog();
                            } else if ("zhifu".equals(step)) {
                                Intent intent = new Intent(this, SafePaymentActivity.class);
                                intent.putExtra("orderguid", this.orderGuid);
                                intent.putExtra("orderid", this.orderId);
                                intent.putExtra("orderprice", this.orderPrice);
                                intent.putExtra("accountRecharge", false);
                                intent.putExtra("needSuccesssReturn", true);
                                intent.putExtra("memberSystemid", this.memberSystemId);
                                startActivityForResult(intent, 0);
                            } else if ("donothing".equals(step)) {
                                contractSigned = true;
                                requestMemberGoods();
                                showPaySuccessDialog();
                            }
                        } else {
                            Intent intent = new Intent(this, SafePaymentActivity.class);
                            intent.putExtra("orderguid", orderGuid);
                            intent.putExtra("orderid", orderId);
                            intent.putExtra("orderprice", this.orderPrice);
                            intent.putExtra("accountRecharge", false);
                            intent.putExtra("needSuccesssReturn", true);
                            intent.putExtra("memberSystemid", memberSystemId);
                            startActivityForResult(intent, 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, this::onRequestError);
    }

    /**
     * Shared failure path for checkOrder. It clears loading and shows the network error toast.
     */
    private void onRequestError(VolleyError error) {
        dismissLoading();
        CustomToast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * 确认是否花费的弹出框
     */
    private void showConfirmPayDialog(String orderguid, String orderid, double orderPrice) {
        // Builds the spending prompt from the order price plus "学币" and runs checkOrder only when
        // confirmed. Cancel just closes the prompt.
        String Gprice = DateUtil.format(orderPrice);//总价
        Gprice = Gprice + "学币";
        String bText = "您将花费" + Gprice + "，确认购买？";
        View view = View.inflate(context, R.layout.dialog_balance_fill, null);
        final AttentionDialog customDialog = new AttentionDialog(context, 0, 0, view, R.style.MyDialogStyle);
        view.findViewById(R.id.id_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                checkOrder(orderguid, orderid, orderPrice);
            }
        });
        view.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        try {
            SpannableString spannableString;
            // bText always contains Gprice, so indexOf finds it. The span then colours exactly
            // that substring, and the try block keeps any span error from stopping the dialog.
            int start = bText.indexOf(Gprice);
            spannableString = new SpannableString(bText);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gff5252)), start, start + Gprice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView textView = (TextView) view.findViewById(R.id.safepay_payment);
            textView.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        customDialog.show();

    }

}
