/*
 * Shows one course commodity and lets the user pick subjects and a class type before buying.
 * onCreate requests the commodity detail for the id passed in the launching intent, and the detail
 * response (request code 101) drives the screen: bindCommodity fills the header, setupFragments
 * creates or rebuilds the two content fragments, and refreshSelection derives both selection lists
 * from the commodity's nested list. Confirming a selection in a bottom dialog either recomputes a
 * combined price in place or swaps commodityId and requests the detail again. needReload and
 * pendingSelect carry state across that round trip. Buying, collecting, chat, WeChat sharing and
 * resuming the latest video are all dispatched from onClick.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.baijiayun.activity.BJYCourseScheduleActivity;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.SetQuestionNumberData;
import com.prisavan.fragments.CourseIntroductionFragment;
import com.prisavan.fragments.IntroductionTeachersFragment;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.SetQuestionNumberAdapter;
import ui.AttentionDialog;
import app.util.ImageSaver;
import app.util.LoginChecker;
import util.LoginHelper;
import app.util.NetworkUtil;
import util.ViewClickListener;
import app.util.VolleyHttpUtil;
import app.util.WXFunctionUtil;

/**
 * 课程目录页
 */

public class CourseCatalogueActivity extends BaseActivity implements View.OnClickListener {


    private ImageView shareButton;

    private RelativeLayout purchasedLayout;
    private ImageView downButton;
    private TextView tipText;
    private TextView continueText, consultText;
    private RelativeLayout teacherLayout, handoutLayout, catalogLayout;
    private LinearLayout classStateLayout;

    private RelativeLayout optionOneLayout, optionTwoLayout;
    private TextView courseTitleText, titleOneText, priceText, originalPriceText, buyText, buyerCountText,
            tryText, teacherText, handoutText, catalogText;
    private NetworkImageView coverView;
    private CourseIntroductionFragment introFragment;
    private IntroductionTeachersFragment teachersFragment;

    private LinearLayout firstLayout;
    private Fragment[] fragments;
    private TextView titleText;
    private CheckBox collectBox;
    private View handoutIndicator, catalogIndicator, teacherIndicator;
    private Intent orderIntent;
    private FragmentManager fragmentManager;
    /**
     * Holds the most recent transaction; the reload branch of setupFragments calls remove on this
     * stored object before it begins a new transaction.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Replaced as a whole by each successful detail response; the selection code indexes its
     * getList() in parallel with questionNumbers, so both must describe the same list.
     */
    private CommodityData commodityData;
    private TextView classStateText;
    /**
     * Set before a selection-driven reload and after the order page returns, so the next
     * setupFragments call rebuilds the fragments with the new commodity data instead of keeping
     * the old ones.
     */
    private boolean needReload = false;

    /**
     * Recreated every time a selection dialog opens, bound to whichever list that dialog shows.
     */
    private SetQuestionNumberAdapter questionNumberAdapter;
    /**
     * questionNumbers is the list shown by the type 1 dialog, one entry per element of
     * commodityData.getList(), at the same index; subjectItems is the deduplicated list of
     * banxinglist titles from every chosen entry, rebuilt by refreshSelection.
     */
    private List<SetQuestionNumberData> questionNumbers, subjectItems;
    /**
     * Snapshot of the indices that were chosen when a dialog opened, used to put the choose flags
     * back if the dialog closes without confirming.
     */
    private List<Integer> selectedIndices;
    /**
     * True only between a confirm click and the dismiss callback that follows it; the dismiss
     * listener reads it and then resets it to false.
     */
    private boolean confirmed;
    /**
     * Title of the chosen class type; refreshSelection matches banxinglist titles against it to
     * decide which merged entry starts out chosen.
     */
    private String selectedTitle;
    /**
     * Running sum shared by applySelection and collectSelectedIds; each of them resets it to 0
     * before it adds anything.
     */
    double totalPrice = 0;

    /**
     * Sent as the id of every detail request; a confirmed selection replaces it with the id of the
     * matching banxinglist item before the detail is requested again.
     */
    private String commodityId;

    /**
     * Set only together with a selection-driven reload, so that bindCommodity calls
     * applySelection(3) once on the new data and recomputes the combined price from the lists that
     * were kept.
     */
    private boolean pendingSelect = false;

    /**
     * Used only by onClick, whose transaction is begun and committed around the switch.
     */
    private FragmentManager supportFragmentManager;

    /**
     * Reads the commodity id before the first request, and creates the views before initialize
     * because the detail response writes straight into those views.
     */
    @
            Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_catalogue);
        commodityId = getIntent().getStringExtra("commodityId");

        supportFragmentManager = getSupportFragmentManager();

        initViews();
        initialize();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // Asks for dark status-bar content first, and only if that call reports failure does it
        // set a fixed status-bar colour instead.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }

    private void initialize() {
        requestCommodityDetail();
    }

    /**
     * 控件初始化
     */
    private void initViews() {


        consultText = (TextView) findViewById(R.id.zixun_tv);
        consultText.setOnClickListener(this);

        purchasedLayout = (RelativeLayout) findViewById(R.id.purchased_rl);

        firstLayout = (LinearLayout) findViewById(R.id.id_ll_one);


        shareButton = (ImageView) findViewById(R.id.id_share);
        shareButton.setOnClickListener(this);

        // The share button is removed from the layout whenever WXFunctionUtil.isHidden(0) returns
        // true.
        if (WXFunctionUtil.isHidden(0)) {
            shareButton.setVisibility(View.GONE);
        }
        buyText = (TextView) findViewById(R.id.id_to_buy);
        buyText.setOnClickListener(this);
        collectBox = (CheckBox) findViewById(R.id.collection_cb);
        collectBox.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.id_title);
        downButton = (ImageView) findViewById(R.id.id_down);
        downButton.setOnClickListener(this);
        coverView = (NetworkImageView) findViewById(R.id.id_tv);
        coverView.setOnClickListener(this);
        priceText = (TextView) findViewById(R.id.id_tv_money);
        courseTitleText = (TextView) findViewById(R.id.coursetitle_tv);
        originalPriceText = (TextView) findViewById(R.id.id_original_price);
        // The original price gets a strike-through, so it reads as the price before discount next
        // to priceText.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        handoutLayout = (RelativeLayout) findViewById(R.id.handout_rl);
        handoutLayout.setOnClickListener(this);
        catalogLayout = (RelativeLayout) findViewById(R.id.catalog_rl);
        catalogLayout.setOnClickListener(this);
        teacherLayout = (RelativeLayout) findViewById(R.id.teacher_rl);
        teacherLayout.setOnClickListener(this);

        handoutText = (TextView) findViewById(R.id.handout_tv);
        catalogText = (TextView) findViewById(R.id.catalog_tv);
        teacherText = (TextView) findViewById(R.id.teacher_tv);

        handoutIndicator = findViewById(R.id.handout_v);
        catalogIndicator = findViewById(R.id.catalog_v);
        teacherIndicator = findViewById(R.id.teacher_v);

        buyerCountText = (TextView) findViewById(R.id.id_tv_people);
        continueText = (TextView) findViewById(R.id.play_contiune_tv);
        continueText.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.id_tv_tip);
        tryText = (TextView) findViewById(R.id.try_tv);


        classStateLayout = (LinearLayout) findViewById(R.id.id_ll_class_state);

        optionOneLayout = (RelativeLayout) findViewById(R.id.id_rl_one);
        // Option one opens the dialog of type 1 (the questionNumbers list) and option two the
        // dialog of type 2 (the subjectItems list).
        optionOneLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showQuestionNumberDialog(1);
            }
        });

        optionTwoLayout = (RelativeLayout) findViewById(R.id.id_rl_two);
        optionTwoLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                showQuestionNumberDialog(2);
            }
        });

        titleOneText = (TextView) findViewById(R.id.id_tv_one);
        classStateText = (TextView) findViewById(R.id.id_tv_class_state);

    }

    /**
     * 设置fragment
     */
    private void setupFragments() {
        // Reload path: clears the flag first, so a single reload request rebuilds the fragments
        // exactly once.
        if (needReload) {
            needReload = false;
            // If the fragments were never created there is nothing to rebuild, and the method
            // returns with needReload already cleared.
            if (introFragment == null || teachersFragment == null)
                return;
            fragmentTransaction.remove(introFragment);
            fragmentTransaction.remove(teachersFragment);

            introFragment = new CourseIntroductionFragment();
            teachersFragment = new IntroductionTeachersFragment();
            // Both fragments receive the same Bundle, which carries the current commodityData
            // under the key commodityData.
            Bundle bundle = new Bundle();
            bundle.putSerializable("commodityData", commodityData);
            introFragment.setArguments(bundle);
            teachersFragment.setArguments(bundle);

            fragments = new Fragment[]{introFragment, teachersFragment};
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            // replace clears the container before the new introduction fragment is added, and the
            // teachers fragment is then added beside it, hidden.
            fragmentTransaction.replace(R.id.catalog_fl, introFragment);
            fragmentTransaction.add(R.id.catalog_fl, teachersFragment);
            fragmentTransaction.show(introFragment).hide(teachersFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            // Without a pending reload the fragments are built only the first time; later detail
            // responses leave the existing fragments and their arguments untouched.
            if (introFragment == null || teachersFragment == null) {
                introFragment = new CourseIntroductionFragment();
                teachersFragment = new IntroductionTeachersFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("commodityData", commodityData);
                introFragment.setArguments(bundle);
                teachersFragment.setArguments(bundle);

                fragments = new Fragment[]{introFragment, teachersFragment};
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.catalog_fl, introFragment);
                fragmentTransaction.add(R.id.catalog_fl, teachersFragment);
                fragmentTransaction.show(introFragment).hide(teachersFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

        }
    }

    /**
     * 切换fragment
     *
     * @param index
     */
    private void switchFragment(int index) {
        // Depends on fragments and fragmentManager having been set by setupFragments, which first
        // runs after a successful detail response. Every fragment other than index is hidden, so
        // exactly one is shown.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        for (int i = 0; i < fragments.length; i++) {
            if (index == i) {
                fragmentTransaction.show(fragments[index]);

            } else {
                fragmentTransaction.hide(fragments[i]);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void bindCommodity() {
        // The collect box mirrors getIsCollect() (0 means unchecked, anything else checked) only
        // while App.isHomeVisible is false; otherwise it keeps its current state.
        if (!App.isHomeVisible) {
            if (commodityData.getIsCollect() == 0) {
                collectBox.setChecked(false);
            } else {
                collectBox.setChecked(true);
            }
        }


        // The page title and the course title both show course name and title joined with no
        // separator.
        titleText.setText(commodityData.getCoursename() + commodityData.getTitle());
        coverView.setImageUrl(commodityData.getCover(), App.imageLoader);
        priceText.setText(commodityData.getPrice());
        courseTitleText.setText(commodityData.getCoursename() + commodityData.getTitle());
        originalPriceText.setText(commodityData.getCostprice());
        buyerCountText.setText(commodityData.getBuynumber());

        // After a selection-driven reload this recomputes the combined price from the previous
        // selection lists against the newly loaded commodity, before refreshSelection runs for the
        // new data.
        if (pendingSelect) {
            pendingSelect = false;
            applySelection(3);
        }
    }

    @
            Override
    public void showLoadingMessage(String title) {
        // Builds the message dialog from dialog_need_buy with the given text; the cancel button
        // dismisses it.
        View dialogView = View.inflate(context,
                R.layout.dialog_need_buy, null);
        TextView t = (TextView) dialogView
                .findViewById(R.id.id_message);
        t.setText(title);
        final AttentionDialog dialog = new AttentionDialog(context, 0, 0,
                dialogView,
                R.style.MyDialogStyle);
        dialog.show();
        (dialog.findViewById(R.id.id_cancel)).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        (dialog.findViewById(R.id.id_commit)).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    /**
     * 课程目录activity回调函数
     *
     * @param v
     */
    @
            Override
    public void onClick(View v) {
        // A transaction is begun here for every click and committed after the switch.
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        switch (v.getId()) {

            case R.id.id_down:
                // The download button only shows a message, whatever the purchase state.
                showLoadingMessage("该课程报名后才可下载~~");
                break;
            case R.id.id_to_buy:
                // collectSelectedIds runs before the commodity is put into the intent, so the
                // order page receives the joined ids and, for several priced picks, the summed
                // price. Request code 0 is what onActivityResult checks on return.
                if (NetworkUtil.isConnected(this)) {
                    collectSelectedIds();
                    orderIntent = new Intent(CourseCatalogueActivity.this,
                            ConfirmationOrdersActivity.class);   //确认订单页面
                    orderIntent.putExtra("commodityData", commodityData);
                    orderIntent.putExtra("fromid", 6);
                    startActivityForResult(orderIntent, 0);        // 跳转
                } else {
                    showToastFromResource(R.string.network_error);
                }
                break;
            case R.id.zixun_tv:
                if (NetworkUtil.isConnected(this)) {
                    // Opens the customer-service chat, passing the account uid as both the SDK
                    // token and the chat user id, plus the nickname and the username as the phone
                    // field.
                    String uid = App.getAccount(context).getUid();
                    Map<String, String> info = new
                            HashMap<>();
                    info.put("sdk_token", uid);
                    info.put("nick_name", App.getAccount(context).getNickname());
                    info.put("cellphone", App.getAccount(context).getUsername());
                    info.put("description", "用户");
                    UdeskConfig.Builder builder = new UdeskConfig.Builder();
                    builder.setdefaultUserInfo(info);
                    UdeskSDKManager.getInstance().entryChat(getApplicationContext(), builder.build(), uid);

                } else {
                    showToastFromResource(R.string.network_error);
                }
                break;
            case R.id.collection_cb:
                if (NetworkUtil.isConnected(this)) {
                    // The box has already toggled when this click arrives, so its new checked
                    // state selects collect or cancel. While App.isHomeVisible is true the toggle
                    // is undone and the login flow starts instead.
                    if (!App.isHomeVisible) {
                        if (collectBox.isChecked()) {
                            collectCommodity();
                        } else {
                            cancelCollect();
                        }
                    } else {
                        collectBox.setChecked(false);
                        LoginHelper.startLogin(context);
                    }
                } else {
                    showToastFromResource(R.string.network_error);
                }
                break;
            case R.id.teacher_rl:
                // The three tabs only restyle their labels and indicators; the teacher tab shows
                // fragment 1, while the handout and catalog tabs both show fragment 0.
                handoutText.setTextColor(getResources().getColor(R.color.g333333));
                handoutIndicator.setVisibility(View.GONE);
                catalogText.setTextColor(getResources().getColor(R.color.g333333));
                catalogIndicator.setVisibility(View.GONE);
                teacherText.setTextColor(getResources().getColor(R.color.theme_bar_title));
                teacherIndicator.setVisibility(View.VISIBLE);
                switchFragment(1);
                break;
            case R.id.handout_rl:
                handoutText.setTextColor(getResources().getColor(R.color.theme_bar_title));
                handoutIndicator.setVisibility(View.VISIBLE);
                catalogText.setTextColor(getResources().getColor(R.color.g333333));
                catalogIndicator.setVisibility(View.GONE);
                teacherText.setTextColor(getResources().getColor(R.color.g333333));
                teacherIndicator.setVisibility(View.GONE);
                switchFragment(0);
                break;
            case R.id.catalog_rl:
                handoutText.setTextColor(getResources().getColor(R.color.g333333));
                handoutIndicator.setVisibility(View.GONE);
                catalogText.setTextColor(getResources().getColor(R.color.theme_bar_title));
                catalogIndicator.setVisibility(View.VISIBLE);
                teacherText.setTextColor(getResources().getColor(R.color.g333333));
                teacherIndicator.setVisibility(View.GONE);
                switchFragment(0);
                break;
            case R.id.id_share:
                // The share runs after a 100 ms delay: the share image resource is saved to the
                // cache file SignShare.png, and empty title and description make shareToWeChat
                // send it as an image to a chat.
                new Handler().postDelayed(new Runnable() {
                    @
                            Override
                    public void run() {
                        Bitmap b = BitmapFactory.decodeResource(CourseCatalogueActivity.this
                                .context.getResources(), R.mipmap.share_wx, null);
                        shareToWeChat(0, ImageSaver.saveBitmapToCache(b, "/SignShare.png"), "", "", 0);
                    }
                }, 100);
                break;
            case R.id.play_contiune_tv:
                if (NetworkUtil.isConnected(this)) {
                    playRecentVideo();
                } else {
                    showToastFromResource(R.string.network_error);
                }

                break;
            default:
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 根据类型展示选择对话框
     *
     * @param type 1：科目列表，其他：班型列表
     */
    private void showQuestionNumberDialog(final int type) {
        // Clears the snapshot on every opening so it only ever holds indices from the list this
        // dialog shows.
        if (selectedIndices == null) {
            selectedIndices = new ArrayList<>();
        } else {
            selectedIndices.clear();
        }
        final Dialog dialog = new Dialog(context);
        final Window window = dialog.getWindow();
        // The later setCanceledOnTouchOutside(true) overrides this one, so a touch outside the
        // dialog closes it and goes through the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The window is bottom-aligned and full width with a transparent, unpadded background;
            // requestWindowFeature has to come before setContentView further down.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.setCanceledOnTouchOutside(true);

        View view = LayoutInflater.from(context).inflate(R.layout.activity_set_question_number, null);
        ListView listView = (ListView) view.findViewById(R.id.id_list);
        if (type == 1) {
            // With an empty or missing list the dialog still opens, but with no adapter, no
            // listeners and the commit button left as the layout defines it.
            if (questionNumbers == null || questionNumbers.size() == 0) {

            } else {
                // Records which entries were chosen on opening; the dismiss listener uses these
                // indices to restore the flags.
                for (int i = 0; i < questionNumbers.size(); i++) {
                    if (questionNumbers.get(i).isChoose()) {
                        selectedIndices.add(i);
                    }
                }
                questionNumberAdapter = new SetQuestionNumberAdapter(CourseCatalogueActivity.this, questionNumbers);

                TextView commitButton = (TextView) view.findViewById(R.id.id_commit);

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @
                            Override
                    public void onDismiss(DialogInterface dialog) {
                        // Restores the opening state when the dialog closes without confirming:
                        // each entry is chosen exactly when its index is in the snapshot, so an
                        // unconfirmed tap leaves no trace. Nothing is restored if the snapshot is
                        // empty.
                        if (!confirmed && selectedIndices != null && selectedIndices.size() > 0) {
                            for (int i = 0; i < questionNumbers.size(); i++) {
                                boolean tag = false;
                                for (int j = 0; j < selectedIndices.size(); j++) {
                                    if (i == selectedIndices.get(j)) {
                                        tag = true;
                                        break;
                                    }
                                }
                                questionNumbers.get(i).setChoose(tag);
                            }
                        }
                        confirmed = false;
                    }
                });

                commitButton.setVisibility(View.VISIBLE);
                commitButton.setOnClickListener(new ViewClickListener() {
                    @
                            Override
                    public void onViewClick(View v) {
                        // confirmed must be true before dismiss, otherwise the dismiss listener
                        // would revert the picks just made. refreshSelection then relabels option
                        // one and rebuilds subjectItems, which applySelection(1) needs.
                        confirmed = true;
                        refreshSelection();
                        dialog.dismiss();

                        applySelection(1);
                    }
                });

                listView.setAdapter(questionNumberAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @
                            Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Entries whose courseid parses to a negative number are exclusive:
                        // clicking one clears every flag and then toggles it, so it always ends up
                        // chosen alone. Entries with a null courseid ignore clicks.
                        if (questionNumbers.get(position).getCourseid() != null)
                            if (Integer.parseInt(questionNumbers.get(position).getCourseid()) < 0) {
                                for (int i = 0; i < questionNumbers.size(); i++) {
                                    questionNumbers.get(i).setChoose(false);
                                }
                                questionNumbers.get(position).setChoose(!questionNumbers.get(position).isChoose());
                            } else {
                                // Ordinary entries first clear every negative-courseid entry, then
                                // count the chosen ones. With more than one chosen the click
                                // toggles freely; with one or none it can only choose. Example:
                                // {A} chosen, clicking A keeps {A}; clicking B gives {A, B};
                                // clicking A then gives {B}.
                                int index = 0;
                                for (int i = 0; i < questionNumbers.size(); i++) {
                                    if (questionNumbers.get(i).getCourseid() != null &&

                                            Integer.parseInt(questionNumbers.get(i).getCourseid()) < 0) {
                                        questionNumbers.get(i).setChoose(false);
                                    }
                                    if (questionNumbers.get(i).isChoose()) {
                                        index++;
                                    }
                                }

                                if (index > 1) {
                                    questionNumbers.get(position).setChoose(!questionNumbers.get(position).isChoose());
                                } else {
                                    if (!questionNumbers.get(position).isChoose()) {
                                        questionNumbers.get(position).setChoose(true);
                                    }
                                }
                            }


                        // The adapter is handed the same list object after every change, so the
                        // rows redraw with the new flags.
                        if (questionNumberAdapter != null) {
                            questionNumberAdapter.setItems(questionNumbers);
                        }
                    }
                });
            }
        } else {
            if (subjectItems == null || subjectItems.size() == 0) {

            } else {
                // Same snapshot-and-restore scheme as the type 1 dialog, applied to subjectItems.
                for (int i = 0; i < subjectItems.size(); i++) {
                    if (subjectItems.get(i).isChoose()) {
                        selectedIndices.add(i);
                    }
                }
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @
                            Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!confirmed && selectedIndices != null && selectedIndices.size() > 0) {
                            for (int i = 0; i < subjectItems.size(); i++) {
                                boolean tag = false;
                                for (int j = 0; j < selectedIndices.size(); j++) {
                                    if (i == selectedIndices.get(j)) {
                                        tag = true;
                                        break;
                                    }
                                }
                                subjectItems.get(i).setChoose(tag);
                            }
                        }
                        confirmed = false;
                    }
                });
                questionNumberAdapter = new SetQuestionNumberAdapter(CourseCatalogueActivity.this, subjectItems);
                TextView commitButton = (TextView) view.findViewById(R.id.id_commit);
                commitButton.setVisibility(View.VISIBLE);
                commitButton.setOnClickListener(new ViewClickListener() {
                    @
                            Override
                    public void onViewClick(View v) {
                        // The label is set from selectedTitle, which the last item click stored,
                        // before applySelection(2) resolves that title to a commodity id.
                        confirmed = true;
                        classStateText.setText(selectedTitle);
                        dialog.dismiss();

                        applySelection(2);
                    }
                });

                listView.setAdapter(questionNumberAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @
                            Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Single choice: the clicked entry becomes the only chosen one and its
                        // title becomes selectedTitle.
                        for (int i = 0; i < subjectItems.size(); i++) {
                            if (i == position) {
                                selectedTitle = subjectItems.get(position).getTitle();

                                subjectItems.get(i).setChoose(true);
                            } else {
                                subjectItems.get(i).setChoose(false);
                            }
                        }
                        if (questionNumberAdapter != null) {
                            questionNumberAdapter.setItems(subjectItems);
                        }
                    }
                });

            }
        }
        dialog.setContentView(view);
        dialog.show();
        if (window != null) {
            final View finalView = view;
            // The listener removes itself on the first pre-draw, which sets the window height.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {


                @
                        Override
                public boolean onPreDraw() {
                    // Measures the content once it has been laid out and caps the window height at
                    // 65% of the screen. Example: on a 2000 px screen the cap is 1300, so 800 px
                    // of content gives an 800 px window and 1500 px gives 1300.
                    finalView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int viewHeight = finalView.getMeasuredHeight();

                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    if (windowManager != null) {
                        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                        int screenHeight = displayMetrics.heightPixels;
                        int contentViewMaxHeight = (int) (screenHeight * 0.65);

                        if (viewHeight < contentViewMaxHeight) {
                            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                    viewHeight);
                        } else {
                            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                    contentViewMaxHeight);
                        }

                    }
                    return true;
                }
            });
        }
    }

    /**
     * 刷新集合元素
     */
    private void refreshSelection() {
        // Rebuilds the selection state from commodityData: the first call creates questionNumbers,
        // later calls relabel option one, and every call rebuilds subjectItems from the chosen
        // entries.
        String title = "";
        int index = 0;

        // First build: one entry per list element, chosen only where its title equals the text
        // already shown on option one, which handleResponse set from the group holding the current
        // commodity.
        if (questionNumbers == null) {
            questionNumbers = new ArrayList<>();
            for (int j = 0; j < commodityData.getList().size(); j++) {
                if (titleOneText.getText().toString().equals(commodityData.getList().get(j).getTitle())) {
                    questionNumbers.add(new SetQuestionNumberData(commodityData.getList().get(j).getTitle(), true, commodityData.getList().get(j).getCourseid()));
                } else {
                    questionNumbers.add(new SetQuestionNumberData(commodityData.getList().get(j).getTitle(), false, commodityData.getList().get(j).getCourseid()));
                }
            }
        } else {
            // Relabelling: one chosen entry shows its own title, several show the fixed
            // multi-subject label, and none leaves the label unchanged. The title is read from
            // commodityData by the same index.
            for (int j = 0; j < questionNumbers.size(); j++) {
                if (questionNumbers.get(j).isChoose()) {
                    index++;
                    title = commodityData.getList().get(j).getTitle();
                }
            }
            if (index == 1) {
                titleOneText.setText(title);
            } else if (index > 1) {
                titleOneText.setText("多科");
            }
        }

        if (subjectItems == null) {
            subjectItems = new ArrayList<>();
        } else {
            subjectItems.clear();
        }
        // Merges the banxinglist titles of every chosen entry, dropping duplicates by title; an
        // entry is chosen when its title equals selectedTitle. Example: A has X and Y, B has Y and
        // Z, selectedTitle Y gives [X, Y chosen, Z].
        for (int i = 0; i < questionNumbers.size(); i++) {
            if (questionNumbers.get(i).isChoose()) {
                for (int j = 0; j < commodityData.getList().get(i).getBanxinglist().size(); j++) {
                    if (subjectItems.size() == 0) {
                        subjectItems.add(new SetQuestionNumberData(commodityData.getList().get(i).getBanxinglist().get(j).getTitle(),
                                commodityData.getList().get(i).getBanxinglist().get(j).getTitle().equals(selectedTitle),
                                commodityData.getList().get(i).getBanxinglist().get(j).getCourseid()));
                    } else {
                        boolean tag = false;
                        for (int k = 0; k < subjectItems.size(); k++) {
                            if (subjectItems.get(k).getTitle().equals(commodityData.getList().get(i).getBanxinglist().get(j).getTitle())) {
                                tag = true;
                                if (commodityData.getList().get(i).getBanxinglist().get(j).getTitle().equals(selectedTitle)) {
                                    subjectItems.get(k).setChoose(true);
                                }
                                break;
                            }
                        }
                        if (!tag) {
                            subjectItems.add(new SetQuestionNumberData(commodityData.getList().get(i).getBanxinglist().get(j).getTitle(),
                                    commodityData.getList().get(i).getBanxinglist().get(j).getTitle().equals(selectedTitle),
                                    commodityData.getList().get(i).getBanxinglist().get(j).getCourseid()));
                        }
                    }
                }
            }
        }
        // If no merged entry matches selectedTitle, the first one becomes chosen and its title
        // becomes selectedTitle and the class-state label. Example: selectedTitle W with [X, Y, Z]
        // picks X.
        if (subjectItems.size() > 0) {
            boolean mark = false;
            for (int i = 0; i < subjectItems.size(); i++) {
                if (subjectItems.get(i).isChoose()) {
                    mark = true;
                    break;
                }
            }
            if (!mark) {
                selectedTitle = subjectItems.get(0).getTitle();
                classStateText.setText(selectedTitle);
                subjectItems.get(0).setChoose(true);
            }
        }
    }

    /**
     * 根据选中的科目和班型更新价格或重新加载商品
     *
     * @param type 1：科目确认，2：班型确认，3：加载后更新价格
     */
    private void applySelection(int type) {

        // Type 1 runs after the subject dialog is confirmed. It first counts how many subjects are
        // chosen, which decides between showing a summed price and loading another commodity.
        if (type == 1) {
            int yearNumber = 0;
            for (int i = 0; i < questionNumbers.size(); i++) {
                if (questionNumbers.get(i).isChoose()) {
                    yearNumber++;
                }
            }

            // Several subjects: for each chosen class type and each chosen subject, every
            // banxinglist item with the same title and a non-empty price is added in. Example: Y
            // costs "100" under A and "150" under B, so both price fields show 250.0.
            if (yearNumber > 1) {
                totalPrice = 0;
                for (int i = 0; i < subjectItems.size(); i++) {
                    if (subjectItems.get(i).isChoose()) {
                        for (int j = 0; j < questionNumbers.size(); j++) {
                            if (questionNumbers.get(j).isChoose()) {
                                for (int k = 0; k < commodityData.getList().get(j).getBanxinglist().size(); k++) {
                                    if (subjectItems.get(i).getTitle().equals(commodityData.getList().get(j).getBanxinglist().get(k).getTitle())
                                            && commodityData.getList().get(j).getBanxinglist().get(k).getPrice() != null
                                            && !commodityData.getList().get(j).getBanxinglist().get(k).getPrice().isEmpty()) {
                                        totalPrice += Double.parseDouble(commodityData.getList().get(j).getBanxinglist().get(k).getPrice());
                                    }
                                }
                            }
                        }
                    }
                }
                originalPriceText.setText(String.valueOf(totalPrice));
                priceText.setText(String.valueOf(totalPrice));
            } else {
                // One subject: looks up the id of the first banxinglist item, across the chosen
                // subjects in list order, whose title equals the chosen class type.
                String courseid = "";
                for (int i = 0; i < subjectItems.size(); i++) {
                    if (subjectItems.get(i).isChoose()) {
                        for (int j = 0; j < questionNumbers.size(); j++) {
                            if (questionNumbers.get(j).isChoose()) {
                                for (int k = 0; k < commodityData.getList().get(j).getBanxinglist().size(); k++) {
                                    if (subjectItems.get(i).getTitle().equals(commodityData.getList().get(j).getBanxinglist().get(k).getTitle())) {
                                        courseid = commodityData.getList().get(j).getBanxinglist().get(k).getId();
                                        break;
                                    }
                                }
                            }
                            // The three nested loops stop at the first id found: the inner break
                            // leaves the banxinglist scan, and these checks leave the subject and
                            // class-type loops.
                            if (!courseid.isEmpty()) {
                                break;
                            }
                        }
                    }
                    if (!courseid.isEmpty()) {
                        break;
                    }
                }
                // A found id becomes the new commodityId, and both flags are set before the
                // request so the response rebuilds the fragments and reapplies the price. With no
                // match nothing is reloaded.
                if (!courseid.isEmpty()) {
                    commodityId = courseid;
                    pendingSelect = true;
                    needReload = true;
                    requestCommodityDetail();
                }
            }
        } else if (type == 2) {
            // Type 2 runs after the class-type dialog is confirmed and always resolves to one
            // commodity, whatever the number of chosen subjects: the first match in list order
            // wins, then the detail is requested again.
            String courseid = "";
            for (int i = 0; i < subjectItems.size(); i++) {
                if (subjectItems.get(i).isChoose()) {
                    for (int j = 0; j < questionNumbers.size(); j++) {
                        if (questionNumbers.get(j).isChoose()) {
                            for (int k = 0; k < commodityData.getList().get(j).getBanxinglist().size(); k++) {
                                if (subjectItems.get(i).getTitle().equals(commodityData.getList().get(j).getBanxinglist().get(k).getTitle())) {
                                    courseid = commodityData.getList().get(j).getBanxinglist().get(k).getId();
                                    break;
                                }
                            }
                        }
                        if (!courseid.isEmpty()) {
                            break;
                        }
                    }
                }
                if (!courseid.isEmpty()) {
                    break;
                }
            }
            if (!courseid.isEmpty()) {
                commodityId = courseid;
                pendingSelect = true;
                needReload = true;
                requestCommodityDetail();
            }
        } else if (type == 3) {
            // Type 3 runs from bindCommodity after a reload. It sums the price of every matching,
            // priced item and counts them; the price fields are overwritten only when more than
            // one priced item matched, otherwise the server prices stay.
            totalPrice = 0;
            int yearNumber = 0;
            for (int i = 0; i < subjectItems.size(); i++) {
                if (subjectItems.get(i).isChoose()) {
                    for (int j = 0; j < questionNumbers.size(); j++) {
                        if (questionNumbers.get(j).isChoose()) {
                            for (int k = 0; k < commodityData.getList().get(j).getBanxinglist().size(); k++) {
                                if (subjectItems.get(i).getTitle().equals(commodityData.getList().get(j).getBanxinglist().get(k).getTitle())) {
                                    if (commodityData.getList().get(j).getBanxinglist().get(k).getPrice() != null && !commodityData.getList().get(j).getBanxinglist().get(k).getPrice().isEmpty()) {
                                        totalPrice += Double.parseDouble(commodityData.getList().get(j).getBanxinglist().get(k).getPrice());
                                        yearNumber++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (yearNumber > 1) {
                originalPriceText.setText(String.valueOf(totalPrice));
                priceText.setText(String.valueOf(totalPrice));
            }
        }
    }

    /**
     * 收集选中的班型的id
     */
    private void collectSelectedIds() {
        // Before the order page opens, this joins the ids of every banxinglist item matching a
        // chosen class type under a chosen subject into commodityData's id, and sums their prices.
        totalPrice = 0;
        // 商品没有科目列表时保留原有id
        if (subjectItems == null || questionNumbers == null) {
            return;
        }
        // Each matching id is added with a trailing "|". Example: matches 11 and 12 give "11|12|",
        // which the trim below turns into "11|12".
        StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        for (int i = 0; i < subjectItems.size(); i++) {
            if (subjectItems.get(i).isChoose()) {
                for (int j = 0; j < questionNumbers.size(); j++) {
                    if (questionNumbers.get(j).isChoose()) {
                        for (int k = 0; k < commodityData.getList().get(j).getBanxinglist().size(); k++) {
                            if (commodityData.getList().get(j).getBanxinglist().get(k).getTitle().equals(subjectItems.get(i).getTitle())) {
                                stringBuilder.append(commodityData.getList().get(j).getBanxinglist().get(k).getId());
                                stringBuilder.append("|");

                                if (commodityData.getList().get(j).getBanxinglist().get(k).getPrice() != null && !commodityData.getList().get(j).getBanxinglist().get(k).getPrice().isEmpty()) {
                                    totalPrice += Double.parseDouble(commodityData.getList().get(j).getBanxinglist().get(k).getPrice());
                                    index++;
                                }
                            }
                        }
                    }
                }
            }
        }
        // With no matches the id is left as it was; otherwise the trailing separator is dropped
        // and the joined string replaces the commodity id.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            commodityData.setId(stringBuilder.toString());
        }

        // Price and cost price are replaced by the sum only when more than one priced item
        // matched, so a single pick keeps the prices from the server.
        if (index > 1) {
            commodityData.setPrice(String.valueOf(totalPrice));
            commodityData.setCostprice(String.valueOf(totalPrice));
        }
    }

    /**
     * 分享微信好友、朋友圈
     *
     * @param scence   :0表示微信好友，1表示朋友圈
     * @param url      网页url
     * @param title    标题
     * @param describe 描述信息
     * @param mipmapId 图片的mipmapId（没有时传0）
     */
    public void shareToWeChat(final int scence, final String url, final String title, final String describe, final int mipmapId) {
        // Checks for the WeChat app first and only shows a toast when it is missing. Empty title
        // and description mean url is a local image file sent as an image; otherwise url becomes a
        // web page with a thumbnail.
        if (!isWeChatInstalled()) {
            CustomToast.makeText(context, "安装微信可分享", Toast.LENGTH_LONG).show();
            return;
        }
        WXMediaMessage msg;
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(describe)) {
            msg = new WXMediaMessage();
            setShareImage(msg, url);
        } else {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = url;
            msg = new WXMediaMessage(webPage);
            // A mipmapId of 0 selects the app logo as thumbnail. Each decoded bitmap is recycled
            // right after it is passed to setThumbImage.
            if (mipmapId == 0) {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                msg.setThumbImage(thumb);
                thumb.recycle();
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), mipmapId);
                msg.setThumbImage(thumb);
                thumb.recycle();
            }
        }
        msg.title = title;
        msg.description = describe;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Scene 0 sends to a chat session; any other value posts to the timeline.
        req.scene = (scence == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    private void setShareImage(WXMediaMessage msg, String url) {
        Bitmap bmp = null;
        // Decodes the file at url; if it is missing or cannot be decoded the method returns and
        // the message has no media object.
        try {
            bmp = BitmapFactory.decodeStream(new FileInputStream(url));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bmp == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);
        msg.mediaObject = imgObj;
        // The thumbnail is scaled to exactly 150 by 150 pixels, without keeping the aspect ratio,
        // and the full bitmap is recycled after the image object and thumbnail are created from
        // it.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        msg.setThumbImage(thumbBmp);
        bmp.recycle();

    }

    /**
     * 判断是否安装微信
     *
     * @return
     */
    private boolean isWeChatInstalled() {
        // Creates its own API instance and registers wxAppId on it just to ask whether the app is
        // installed; sending uses the inherited wxApi.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(wxAppId);
        return wxApi.isWXAppInstalled();
    }

    /**
     * Collects the current commodity (request code 102); on a reply with errcode 0 and errmsg
     * "ok", handleResponse shows a success toast.
     */
    private void collectCommodity() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("commodityid", commodityData.getId());
        map.put("categoryId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
        request(App.apiBaseUrl + "/commodity/commodityCollect", "【选课】收藏商品", map, 102);
    }

    /**
     * Removes the current commodity from the collection (request code 103), sending the same four
     * parameters as the collect request.
     */
    private void cancelCollect() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("commodityid", commodityData.getId());
        map.put("categoryId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
        request(App.apiBaseUrl + "/commodity/deleteCommodityCollect", "【选课】取消收藏选课商品", map, 103);
    }

    /**
     * Requests the detail for commodityId with the account uid; the reply comes back through
     * handleResponse with code 101.
     */
    public void requestCommodityDetail() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", commodityId);
        map.put("uid", App.getAccount(context).getUid());
        request(App.apiBaseUrl + "/commodity/commoditydetail", "【选课】获取课程商品详情", map,
                101);
    }

    /**
     * For any failed request the screen shows an alert, and its button closes the loading
     * indicator and finishes the activity.
     */
    @
            Override
    protected void onRetry(int requestCode) {
        showAlert("该课程未有相关内容！", new ConfirmDialog.DialogButtonListener() {
            @
                    Override
            public void onButtonClick(int id, View v) {
                dismissLoading();
                CourseCatalogueActivity.this.finish();
            }
        });
    }

    /**
     * 所有请求成功回调
     *
     * @param s
     * @param requestCode 标记
     * @throws Exception
     */
    @
            Override
    protected void handleResponse(String s, int requestCode) throws Exception {
        // The detail reply is accepted only when errcode parses to 0 and errmsg is "ok"; any other
        // reply leaves the screen as it was.
        super.handleResponse(s, requestCode);
        JSONObject json;
        switch (requestCode) {
            //请求商品信息成功回调
            case 101:
                json = new JSONObject(s);
                CommodityData data = new Gson().fromJson(json.toString(), CommodityData.class);

                if (data != null && (Integer.parseInt(data.getErrcode()) == 0) && (data.getErrmsg().equals("ok"))) {
                    commodityData = data;
                    // bindCommodity runs before setupFragments so the fragments receive the new
                    // data; the selection lists are refreshed last, after the labels are set from
                    // the current commodity.
                    bindCommodity();
                    setupFragments();
                    if (commodityData.getList() != null && commodityData.getList().size() > 0) {
                        classStateLayout.setVisibility(View.VISIBLE);
                        // Finds the banxinglist item whose id equals the commodity id and labels
                        // both options from it. The break only ends the inner loop, so if several
                        // groups hold that id the last one wins.
                        for (int i = 0; i < commodityData.getList().size(); i++) {
                            for (int k = 0; k < commodityData.getList().get(i).getBanxinglist().size(); k++) {
                                if (commodityData.getList().get(i).getBanxinglist().get(k).getId().equals(commodityData.getId())) {
                                    selectedTitle = commodityData.getList().get(i).getBanxinglist().get(k).getTitle();

                                    classStateText.setText(selectedTitle);
                                    titleOneText.setText(commodityData.getList().get(i).getTitle());

                                    break;
                                }
                            }
                        }

                        refreshSelection();
                    } else {
                        // Without a subject list the selection row is hidden and refreshSelection
                        // is not called, so both lists stay as they were.
                        classStateLayout.setVisibility(View.GONE);
                    }
                }

                break;
            case 102:
                // 收藏成功
                json = new JSONObject(s);
                // Collect and uncollect replies only show a toast on success; the checkbox is not
                // touched either way.
                if ((null != json) && (json.getInt("errcode") == 0) && (json.getString("errmsg").equals("ok"))) {
                    CustomToast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case 103:
                // 取消收藏
                json = new JSONObject(s);
                if ((null != json) && (json.getInt("errcode") == 0) && (json.getString("errmsg").equals("ok"))) {
                    CustomToast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 刷新对应activity
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的intent
     */
    @
            Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the order page comes back with request code 0 and this result code, the detail is
        // reloaded and the fragments are rebuilt.
        if (resultCode == 40055 && requestCode == 0) {

            needReload = true;
            requestCommodityDetail();
        }
    }

    /**
     * 自动续播最新观看过的视频
     */
    private void playRecentVideo() {
        // Does nothing unless the app has a current course. The module of the commodity's most
        // recent video study and the course id decide which video source is asked for.
        if (App.getAppInstance().currentCourse == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("module", commodityData.getRecentVodStudy().getModule());
        params.put("courseid", commodityData.getCourseid());

        VolleyHttpUtil.sendGatewayRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/video/getModuleVideoSource", "【班级】根据模块ID获取视频模块视频源",
                params, new Response.Listener<String>() {
                    @
                            Override
                    public void onResponse(String response) {
                        Class<?> targetClass = null;
                        try {
                            JSONObject result = new JSONObject(response);
                            // videosource 1 opens PlayCourseScheduleActivityNew and 3 opens
                            // BJYCourseScheduleActivity; any other value or unparseable JSON
                            // leaves targetClass null.
                            int videosource = result.optInt("videosource");
                            if (videosource == 1) {
                                targetClass = PlayCourseScheduleActivityNew.class;
                            } else if (videosource == 3) {
                                targetClass = BJYCourseScheduleActivity.class;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // With no target the user gets the unknown-error toast, the same one the
                        // network error listener shows.
                        if (targetClass == null) {
                            showToast(getString(R.string.unknown_error));
                            return;
                        }
                        // The player gets the module, course id, video id and the whole commodity,
                        // with isClass set to 0.
                        Intent intent = new Intent(context, targetClass);
                        intent.putExtra("model", commodityData.getRecentVodStudy().getModule());
                        intent.putExtra("courseid", commodityData.getCourseid());
                        intent.putExtra("isClass", 0);
                        intent.putExtra("kpid", commodityData.getRecentVodStudy().getVideoid());
                        intent.putExtra("commodityData", commodityData);
                        startActivity(intent);
                    }
                }, new Response.ErrorListener() {
                    @
                            Override
                    public void onErrorResponse(VolleyError error) {
                        showToast(getString(R.string.unknown_error));
                    }
                });
    }
}
