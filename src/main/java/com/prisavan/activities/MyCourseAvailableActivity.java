/*
 * Shows the details of one VIP course passed in through the intent and offers the actions that fit
 * its state: freeze or unfreeze, buy extra study hours, sign or view the agreement, apply to
 * restudy, or start practising. The string extra "isFreeze" picks the mode ("1", "2" or "3") in
 * initViews, and onClick reads the same field to decide what each button does. Network calls go
 * through request with a numeric request code, and handleJson switches on that code to show the
 * hours dialog, open payment or report the freeze result. Several paths end by finishing the
 * activity, either after a successful call or when a child screen returns RESULT_OK.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.MyVIPCourseData;
import com.prisavan.bean.UpdateCourse;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MarqueeTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.LoginChecker;
import app.util.NetworkUtil;

/**
 * Relies on the inherited request, handleJson, handler, context and dialog helpers, and acts as
 * the click listener for all five clickable views bound in initViews.
 */
public class MyCourseAvailableActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Course record read from the "vipData" extra; every displayed field and every request
     * parameter comes from it, so it must be present when initViews fills the views.
     */
    private MyVIPCourseData.MyCourseListBean courseBean;
    private RelativeLayout layoutOne;
    private LinearLayout layoutTwo;
    private MarqueeTextView courseNameView;
    private TextView courseStateView;
    private TextView endTimeView;
    private TextView courseTypeView;
    private TextView validityView;
    private TextView studyTimeView;
    private TextView freezeView;
    private TextView remainderTimeView;
    private TextView addTimeView;
    private TextView agreementView;
    private TextView contentView;
    private Button startButton;
    private TextView titleView;
    /**
     * Mode string from the "isFreeze" extra: "3" gives the title 冻结课程, "2" gives 申请重学 and "1"
     * gives 可用课程. Both initViews and onClick branch on it.
     */
    private String freezeState;
    private boolean loaded = false;
    private boolean submitted = false;
    private TextView submitStateView;
    private TextView submitContentView;
    /**
     * Kept as fields so the response handler and the hours list's own listeners can dismiss
     * whichever dialog is open.
     */
    private Dialog hoursDialog, freezeDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course_available);
        initViews();

    }

    /**
     * Binds the views, reads the two intent extras and fills the fields shared by all modes, then
     * applies the mode-specific layout; courseBean must be read before any of the setText calls
     * below, since each one dereferences it.
     */
    private void initViews() {
        // 课程名称
        courseNameView = (MarqueeTextView) findViewById(R.id.act_course_available_coursename);
        // 课程状态
        courseStateView = (TextView) findViewById(R.id.act_course_available_coursestate);
        // 到达时间
        endTimeView = (TextView) findViewById(R.id.act_course_available_endtime);
        // 课程类型
        courseTypeView = (TextView) findViewById(R.id.act_course_available_coursetype);
        // 耗时
        studyTimeView = (TextView) findViewById(R.id.act_course_available_studytime);
        // 有效期限
        validityView = (TextView) findViewById(R.id.act_course_available_validity);
        // 冻结课程
        freezeView = (TextView) findViewById(R.id.act_course_available_freeze);
        freezeView.setOnClickListener(this);
        // 剩余学时
        remainderTimeView = (TextView) findViewById(R.id.act_course_available_remaindertime);
        // 增加学时
        addTimeView = (TextView) findViewById(R.id.act_course_available_addtime);
        addTimeView.setOnClickListener(this);
        // 签署协议
        agreementView = (TextView) findViewById(R.id.act_course_available_agreement);
        // 签署详情
        contentView = (TextView) findViewById(R.id.act_course_available_content);
        contentView.setOnClickListener(this);
        // 开始刷题
        startButton = (Button) findViewById(R.id.act_course_available_start);
        startButton.setOnClickListener(this);
        // 申请重学信息
        submitStateView = (TextView) findViewById(R.id.act_submit_restudy_submitstate);
        // 详情
        submitContentView = (TextView) findViewById(R.id.act_submit_restudy_submitstate_content);
        submitContentView.setOnClickListener(this);
        // 第一类型布局
        layoutOne = (RelativeLayout) findViewById(R.id.id_rl_one);
        // 第二类型布局
        layoutTwo = (LinearLayout) findViewById(R.id.id_ll_one);
        // 标题
        titleView = (TextView) findViewById(R.id.tetle_tv);
        // 冻结状态
        freezeState = getIntent().getStringExtra("isFreeze");
        // vip课程数据
        courseBean = (MyVIPCourseData.MyCourseListBean) getIntent().getSerializableExtra("vipData");
        // 课程名
        courseNameView.setText(courseBean.getCoursename());
        // 课程状态
        courseStateView.setText(courseBean.getCurState());
        // 到达时间
        endTimeView.setText(courseBean.getExamStartTime());
        // 有效期限
        validityView.setText(courseBean.getValidity());
        // 课程类型
        courseTypeView.setText(courseBean.getCoursetype());
        // 耗时
        studyTimeView.setText(formatStudyTime(courseBean.getLearningTime()));
        // 协议签署状态
        agreementView.setText((TextUtils.isEmpty(courseBean.getAgreementid())) ? "未签署" : "已签署");
        // Mode 3 keeps both layouts but greys the freeze and add-hours entries and turns the start
        // button into an unfreeze action; onClick still receives taps on the greyed entries and
        // answers them with a toast.
        if (freezeState.equals("3")) {
            titleView.setText("冻结课程");
            startButton.setText("解冻课程");
            // 右侧图标样式，方向
            Drawable drawable = getResources().getDrawable(R.drawable.icon_list_enter_gray);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without this the arrow would have empty bounds and not appear.
            // The same instance serves both views.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            // 冻结课程
            freezeView.setTextColor(getResources().getColor(R.color.gb3b3b3));
            freezeView.setCompoundDrawables(null, null, drawable, null);
            // 增加学时
            addTimeView.setTextColor(getResources().getColor(R.color.gb3b3b3));
            addTimeView.setCompoundDrawables(null, null, drawable, null);
            // 签署详情
            contentView.setText((TextUtils.isEmpty(courseBean.getAgreementid())) ? "签署协议" : "查看详情");
        } else if (freezeState.equals("2")) {
            // Mode 2 swaps layoutOne for layoutTwo and hides the freeze and add-hours rows,
            // leaving the restudy status and the agreement link. Each setVisibility is paired with
            // a VdsAgent call taking the same view and value.
            titleView.setText("申请重学");
            startButton.setText("申请重学");
            layoutOne.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(layoutOne, View.GONE);
            freezeView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(freezeView, View.GONE);
            addTimeView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(addTimeView, View.GONE);

            layoutTwo.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(layoutTwo, View.VISIBLE);
            // 耗时文字靠右
            studyTimeView.setGravity(Gravity.END);
            // 是否有签署协议
            if (TextUtils.isEmpty(courseBean.getAgreementid())) {
                // With no agreement the link is hidden, in line with onClick, which refuses a
                // restudy application until one is signed.
                contentView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(contentView, View.GONE);
            } else {
                contentView.setText("查看协议");
            }
            // The status text set here is read back in onClick to detect a pending application, so
            // this view's text also serves as state.
            if (courseBean.getCXState() != null)
                submitStateView.setText(courseBean.getCXState());
        } else if (freezeState.equals("1")) {
            // Mode 1 only labels the agreement link; the start button keeps its layout text and,
            // when tapped, ends the activity with a result.
            titleView.setText("可用课程");
            contentView.setText((TextUtils.isEmpty(courseBean.getAgreementid())) ? "签署协议" : "查看详情");
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // Dark status bar text where the system allows it, else a dimmed bar colour.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }

    /**
     * Dispatches on the view id. Most cases check freezeState first, so the same buttons act
     * differently in each mode.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            // 增加学时
            case R.id.act_course_available_addtime:
                // A frozen course must be unfrozen before hours can be added, so in mode 3 the
                // hours request is never sent.
                if (freezeState.equals("3")) {
                    showToast("请先解冻课程");
                    return;
                }
                requestAddTime();
                break;
            // 协议详情
            case R.id.act_course_available_content:
                // When offline, checkNetwork shows its own settings dialog and nothing else
                // happens here.
                if (checkNetwork()) {
                    CustomToast toast = CustomToast.makeText(MyCourseAvailableActivity.this, "正在获取，请稍侯", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    // An empty agreement id sends the user to sign one, otherwise to view the
                    // signed one; this matches the link text chosen in initViews.
                    if (TextUtils.isEmpty(courseBean.getAgreementid())) {
                        // 签署协议
                        context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                                .putExtra("courseid", courseBean.getCourseid())
                                .putExtra("from", false));
                    } else {
                        // 查看详情
                        context.startActivity(new Intent(context,
                                SignAgreementDetailsActivity.class).putExtra("Agreementid", courseBean.getAgreementid()));
                    }
                }
                break;
            // 冻结课程
            case R.id.act_course_available_freeze:
                // Freezing needs a signed agreement; without one the tap is ignored and no message
                // is shown.
                if (TextUtils.isEmpty(courseBean.getAgreementid())) {
                    return;
                }
                if (freezeState.equals("3")) {
                    showToast("请先解冻课程");
                    return;
                }
                // 冻结课程弹框
                freezeDialog = buildFreezeDialog();
                // A new dialog is built on every tap and kept in freezeDialog so the freeze
                // response can dismiss it.
                freezeDialog.show();
                VdsAgent.showDialog(freezeDialog);
                break;
            case R.id.act_course_available_start:
                // In mode 3 the confirm button of the prompt calls initialize straight away. The
                // same endpoint serves freezing and unfreezing, and its reply arrives under
                // request code 103721.
                if (freezeState.equals("3")) {
                    // 解冻课程
                    showDialogWithTwoButtons("提示", "确认解冻课程么？", "确认", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int buttonIndex, View view) {
                            // 解冻接口
                            initialize();
                        }
                    }, "取消", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int buttonIndex, View view) {

                        }
                    });
                } else {
                    if ("2".equals(freezeState)) {
                        // 申请重学
                        if (TextUtils.isEmpty(courseBean.getAgreementid())) {
                            CustomToast toast = CustomToast.makeText(context, "未签署协议无法申请重学，\n如有疑问请联系班主任", Toast.LENGTH_LONG);
                            toast.show();
                            VdsAgent.showToast(toast);
                            return;
                        }
                        // This tests submitStateView's text, the state text set from getCXState,
                        // for "等待审核". A pending application blocks a second submission.
                        if (submitStateView.getText().toString().trim().contains("等待审核")) {
                            showDialog("温馨提示", "您的申请正在审核，请耐心等待！", "确定", null);
                            return;
                        }
                        // The restudy form is opened for a result; onActivityResult finishes this
                        // screen when the form returns RESULT_OK.
                        if (courseBean != null)
                            startActivityForResult(new Intent(context, SubmitRestudyInfoActivity.class)
                                    .putExtra("courseId", courseBean.getCourseid())
                                    .putExtra("coursetype", courseBean.getCoursetype())
                                    .putExtra("coursename", courseBean.getCoursename())
                                    .putExtra("validity", courseBean.getValidity())
                                    .putExtra("id", courseBean.getId())
                                    .putExtra("CategoryID", courseBean.getCategoryId()), 0);
                        return;
                    } else if ("1".equals(freezeState)) {
                        // 可用课程，开始刷题
                        App.selectedCategoryId = 9527;
                        // The category bean carries the course name, category id and VIP course id
                        // together.
                        BuyedCategory.ListBean buyedListBean = new BuyedCategory.ListBean();
                        buyedListBean.setTitle(courseBean.getCoursename());
                        buyedListBean.setCategoryId(courseBean.getCategoryId());
                        buyedListBean.setVipCourseId(courseBean.getCourseid());
                        App.selectedCourse = new HomeSelectCourse.CourseListBean();
                        App.selectedCourse.setId(courseBean.getCourseid());
                        App.selectedCourse.setTitle(courseBean.getCoursename());
                        App.selectedCategory = buyedListBean;
                        App.selectedLanguage = courseBean.getCoursename();
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                }
                break;
            // Opens the submitted restudy details for this course id, without any mode check.
            case R.id.act_submit_restudy_submitstate_content:
                startActivity(new Intent(this, SubmitRestudyContentActivity.class)
                        .putExtra("courseId", courseBean.getCourseid()));
                break;
            default:
                break;
        }
    }

    /**
     * 冻结或解冻课程
     */
    private void initialize() {
        // Sends the freeze-or-unfreeze request with the user's uid and session id, the course
        // record id, and the category id under the key "courseid". The parameters carry no freeze
        // or unfreeze flag, and a loading indicator is shown while it runs.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("id", courseBean.getId());
        params.put("courseid", courseBean.getCategoryId());
        showLoading(true);
        request(App.apiBaseUrl + "/myStudyCenter/freezeOrThawCourse", "【我的课程】冻结或者解冻课程", params,
                103721);
    }

    /**
     * 增加学时列表
     */
    private void requestAddTime() {
        // Fetches the hour packages on offer for this course; the reply under code 38195 builds
        // and shows the hours dialog. Unlike initialize, this call shows no loading indicator.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseId", courseBean.getCourseid());
        request(App.apiBaseUrl + "/myStudyCenter/addRemainderLists", "【我的课程】获取增加学时列表", params,
                38195);
    }

    /**
     * 添加学时课程订单
     */
    private void createAddTimeOrder(UpdateCourse course) {
        // Creates an order for the chosen package, sending its price and typeid along with this
        // course's id; the reply under code 38197 opens the payment screen.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseId", courseBean.getCourseid());
        params.put("price", course.getPrice());
        params.put("typeid", course.getTypeid());
        request(App.apiBaseUrl + "/order/buyAdded", "【支付】生成vip课购买学时订单接口", params,
                38197);
    }

    /**
     * Receives the parsed reply together with the code passed to request. super runs first, and
     * each case here matches one of the three request methods above.
     */
    @Override
    protected void handleJson(JSONObject jsonObject, int requestCode) {
        super.handleJson(jsonObject, requestCode);
        switch (requestCode) {
            // 增加学时列表
            case 38195: {
                // Each list entry supplies typeid, price and updatetitle, while the course id,
                // name and type are copied from courseBean, so every package refers to this
                // course. An empty list still opens the dialog, just with no rows.
                JSONArray array = jsonObject.optJSONArray("list");
                final ArrayList<UpdateCourse> courses = new ArrayList<>();
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        UpdateCourse course = new UpdateCourse();
                        JSONObject object = array.optJSONObject(i);
                        course.setCourseid(String.valueOf(courseBean.getCourseid()));
                        course.setCoursename(courseBean.getCoursename());
                        course.setCoursetype(courseBean.getCoursetype());
                        course.setTypeid(object.optString("typeid"));
                        course.setPrice(object.optString("price"));
                        course.setUpdatetitle(object.optString("updatetitle"));
                        courses.add(course);
                    }
                }
                // The dialog is built and shown from the handler's queue rather than directly
                // inside this callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hoursDialog = buildHoursDialog(courses);
                        hoursDialog.show();
                        VdsAgent.showDialog(hoursDialog);
                    }
                });
                break;
            }
            // 学时订单
            case 38197:
                // errcode 0 means the order was created; its orderguid and the course's commodity
                // id go to the payment screen, and finishing means that leaving payment does not
                // return here.
                if (jsonObject.optInt("errcode") == 0) {
                    // 去支付
                    Intent intent = new Intent(this, SafePaymentActivity.class);
                    intent.putExtra("orderguid", jsonObject.optString("orderguid"));
                    intent.putExtra("accountRecharge", false);
                    intent.putExtra("needSuccesssReturn", true);
                    intent.putExtra("memberSystemid", courseBean.getCommodityId());
                    intent.putExtra("isMyVipCourse", true);
                    startActivity(intent);
                    finish();
                } else {
                    // On failure the server's errmsg is shown instead.
                    showLoadingMessage(jsonObject.optString("errmsg"));
                }
                break;
            // 冻结或解冻课程
            case 103721: {
                int code = jsonObject.optInt("errcode");
                // The freeze dialog is dismissed on any reply, success or not; on the unfreeze
                // path it may never have been built, hence the null check.
                if (freezeDialog != null && freezeDialog.isShowing())
                    freezeDialog.dismiss();
                if (code == 0) {
                    // On success the server message is shown, and the screen closes only after the
                    // user confirms it.
                    showAlert(jsonObject.optString("errmsg"), new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int buttonIndex, View view) {
                            finish();
                        }
                    });
                } else {
                    // A failed reply without an errmsg shows nothing.
                    if (jsonObject.has("errmsg")) {
                        showLoadingMessage(jsonObject.optString("errmsg"));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 小时列表
     */
    private Dialog buildHoursDialog(ArrayList<UpdateCourse> courses) {
        // Builds a full-width dialog anchored to the bottom of the screen that lists the packages.
        // requestWindowFeature comes before setContentView, as Android requires, and the zero
        // decor padding lets the content reach the screen edges.
        final Dialog dialog = new Dialog(this, R.style.dialog_style);
        View hoursView = LayoutInflater.from(this).inflate(
                R.layout.hours_dialog, null);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        ListView listView = (ListView) hoursView.findViewById(R.id.listView_act_course_type);
        listView.setAdapter(new CourseTypeAdapter(this, courses));
        View cancelButton = hoursView.findViewById(R.id.button_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismisses through the hoursDialog field, which holds this same dialog because it
                // is assigned before show is called.
                if (hoursDialog != null && hoursDialog.isShowing())
                    hoursDialog.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                CustomToast toast = CustomToast.makeText(context, "正在生成订单", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                if (hoursDialog != null && hoursDialog.isShowing())
                    hoursDialog.dismiss();
                // The tapped row's UpdateCourse comes from the adapter, so its price and typeid
                // feed the order request directly.
                createAddTimeOrder((UpdateCourse) parent.getItemAtPosition(position));
            }
        });
        dialog.setContentView(hoursView);
        return dialog;
    }


    /**
     * 冻结弹框
     */
    private Dialog buildFreezeDialog() {
        // Uses the same window setup as the hours dialog, with a cancel action and a confirm
        // action.
        final Dialog dialog = new Dialog(MyCourseAvailableActivity.this, R.style.dialog_style);
        View hoursView = LayoutInflater.from(this).inflate(R.layout.freeze_course_dialog, null);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽全屏
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        TextView cancelTextView = (TextView) hoursView.findViewById(R.id.freeze_btn_cancel_course);
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            // 取消弹框
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Uses the local dialog rather than freezeDialog; after onClick stores it, both
                // refer to the same instance.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        TextView confirmTextView = (TextView) hoursView.findViewById(R.id.freeze_btn_course);
        confirmTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Confirm sends the freeze request after a network check but leaves the dialog
                // open; handleJson dismisses it when the reply arrives.
                if (checkNetwork()) {
                    initialize();
                }
            }
        });
        dialog.setContentView(hoursView);
        return dialog;
    }

    /**
     * Returns true when a network is available. Otherwise it shows a two-button alert whose
     * confirm opens the system settings, and returns false at once without waiting for the user.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(MyCourseAvailableActivity.this)) {
            showDialogWithTwoButtons(getString(R.string.app_alert),
                    getString(R.string.app_no_network),
                    getString(R.string.app_confirm), new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int buttonIndex, View view) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    }, getString(R.string.app_cancel), new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int buttonIndex, View view) {

                        }
                    });
            return false;
        } else {
            return true;
        }
    }

    /**
     * Passes 0 as the layout resource because getView inflates item_my_addtime itself and never
     * relies on ArrayAdapter's default view creation.
     */
    public class CourseTypeAdapter extends ArrayAdapter<UpdateCourse> {

        public CourseTypeAdapter(Context context, ArrayList<UpdateCourse> users) {
            super(context, 0, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are inflated once and then recycled. The ViewHolder kept in the tag saves the
            // findViewById lookups, and styling that never changes is applied only here.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_my_addtime, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.itemTitle);
                holder.priceView = (TextView) convertView.findViewById(R.id.itemType);
                holder.priceView.setGravity(Gravity.LEFT);
                holder.priceView.setMinWidth(getContext().getResources().getDimensionPixelSize(R.dimen.dimen_60_dip));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            bindView(holder, position);

            return convertView;
        }

        protected void bindView(ViewHolder holder, int position) {

            UpdateCourse course = getItem(position);
            holder.titleView.setText(course.getUpdatetitle());
            // The price string is placed as-is between the currency sign and 元; for example, a
            // price of "30" shows as "￥ 30元".
            holder.priceView.setText(String.format("￥ %s元", course.getPrice()));
            // Text colours are reapplied on each bind; a failed resource lookup is only logged, so
            // the row keeps its layout's colours.
            try {
                holder.titleView.setTextColor(getContext().getResources()
                        .getColor(R.color.g333333));
                holder.priceView.setTextColor(getContext().getResources()
                        .getColor(R.color.gff7700));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class ViewHolder {
            TextView titleView;
            TextView priceView;
        }

    }

    /**
     * Turns a whole number of seconds into hours, minutes and seconds, dropping zero parts: 3725
     * gives 1小时2分5秒 (3725/3600 = 1, 125/60 = 2, 3725%60 = 5), 3605 gives 1小时5秒 and 120 gives 2分.
     * Null, empty, zero or negative input gives 0秒, and text that is not an integer makes
     * Integer.parseInt throw.
     */
    private String formatStudyTime(String localTimeString) {
        String text = "0秒";
        if (localTimeString != null && !"".equals(localTimeString)) {
            if (Integer.parseInt(localTimeString) > 0
                    && Integer.parseInt(localTimeString) < 60) { // 只有秒
                text = String.format("%s秒", localTimeString);
            } else if (Integer.parseInt(localTimeString) >= 60
                    && Integer.parseInt(localTimeString) < 3600) { // 几分
                // Below an hour the minutes and the remaining seconds come straight from / and %;
                // for example, 75 gives 1分15秒.
                int minutes = Integer.parseInt(localTimeString) / 60;
                int seconds = Integer.parseInt(localTimeString) % 60;
                if (seconds == 0) {
                    text = String.format("%s分", minutes);
                } else {
                    text = String.format("%s分%s秒", minutes, seconds);
                }
            } else if (Integer.parseInt(localTimeString) >= 3600) { // 几小时
                int hours = Integer.parseInt(localTimeString) / 3600;
                // % 3600 strips the whole hours before dividing, so 7260 gives 2 hours and 1
                // minute; % 60 alone gives the seconds, because 3600 is a multiple of 60.
                int minutes = Integer.parseInt(localTimeString) % 3600 / 60;
                int seconds = Integer.parseInt(localTimeString) % 60;
                if (minutes != 0 && seconds == 0) {
                    text = String.format("%s小时%s分", hours, minutes);
                } else if (minutes == 0 && seconds != 0) {
                    text = String.format("%s小时%s秒", hours, seconds);
                } else if (minutes == 0 && seconds == 0) {
                    text = String.format("%s小时", hours);
                } else {
                    text = String.format("%s小时%s分%s秒", hours, minutes, seconds);
                }
            }
        }
        return text;
    }

    /**
     * Any child that returns RESULT_OK closes this screen, whatever the request code; in this
     * class only the restudy form is started for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
