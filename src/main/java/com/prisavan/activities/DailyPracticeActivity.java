/*
 * Shows a course's daily practice papers in two lists, today's entries and earlier ones, and opens
 * the chosen paper in the answering screen or the report screen. Each resume requests the papers
 * from the last seven days, and handleJson (tag 1) splits the response by date into itemsOne and
 * itemsTwo, which the two adapters display. Tapping an entry stores it in selectedBean and
 * requests that paper. PaperResponseListener parses the paper into App.testPaper and picks the
 * next screen from the bean's study flag and the paper's state, or shows an upgrade, agreement or
 * login prompt for specific error codes. The spinner keeps analysisMode in step with a saved
 * preference, and every next screen receives that value.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.volley.Response;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.DailyPracticeBean;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.question.QuestionAct;
import com.prisavan.question.ReportActNew;
import com.prisavan.view.ChildListView;
import com.prisavan.view.ConfirmDialog;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.PracticeListAdapter;
import account.AppPrefs;
import util.DateUtil;
import app.util.FeatureFlags;
import app.util.VolleyHttpUtil;

/**
 * 每日一练页面
 */

public class DailyPracticeActivity extends BaseActivity {
    // 列表控件两个
    private ChildListView listViewOne, listViewTwo;
    // 两个控件的适配器
    private PracticeListAdapter adapterOne, adapterTwo;
    // 两个控件的数据
    private List<DailyPracticeBean> itemsOne = new ArrayList<>();
    /**
     * Filled only by handleJson for tag 1 and cleared at the start of every refill, so the two
     * lists never mix entries from two responses.
     */
    private List<DailyPracticeBean> itemsTwo = new ArrayList<>();
    private String courseId;
    /**
     * Set by a click on either list just before the paper request is sent, and read by
     * PaperResponseListener when the response arrives, so it always refers to the most recently
     * tapped entry.
     */
    private DailyPracticeBean selectedBean;
    /**
     * Holds "2" or "3", matching spinner positions 0 and 1. initSpinner overwrites it with the
     * saved preference, and it is put as "isAnalysisMode" on every intent to the question or
     * report screen.
     */
    private String analysisMode = "2";
    /**
     * Taken from the "type" extra, with 133 used when the extra is absent. It is sent as "type"
     * with the paper request and passed on as "learnType".
     */
    private int practiceType;
    private String typeTitle;
    /**
     * A new listener is created for each paper request; this field holds only the latest one.
     */
    private PaperResponseListener paperListener; // 获取试卷响应


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daily_practice);
        // This can be null when the caller omits the extra. In that case PaperResponseListener
        // falls back to the current course's id before opening the next screen.
        courseId = getIntent().getStringExtra("courseId");
        practiceType = getIntent().getIntExtra("type", 133);
        typeTitle = getIntent().getStringExtra("typeTitle");
        // The list request is not sent here but in onResume, so the lists reload every time the
        // screen becomes visible again, for example after returning from a paper.
        initLists();

        // Requests the "modalBanner" slot for this page, keyed by the home course selection's
        // category id and this course id.
        MainActivity.loadAdvertisements("modalBanner", "" + App.getAppInstance().homeCourseSelection.getCategoryId(), courseId, "1", "5", this, "每日一练");
        /***
         *  GrowingIO 进入每日一练页面
         */
        if (FeatureFlags.isTrackingEnabled()) {
            GrowingIO.getInstance().track("mryl_open");
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        initialize();
    }

    /**
     * Builds the list request from the account's uid and sessionid, the course id and a start
     * date. Tag 1 routes the response to the method == 1 branch of handleJson.
     */
    private void initialize() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("courseid", courseId);
        // The offset of -7 from DateUtil sets the earliest date sent as "startdate".
        String startDate = DateUtil.getDateByOffset(-7);
        map.put("startdate", startDate);
        request(App.apiBaseUrl + "/dayExam/getDayExamList", "【每日一练】获取每日一练试卷列表", map, 1);
    }

    /**
     * 初始化列表控件
     */
    private void initLists() {
        // 初始化listView
        listViewOne = (ChildListView) findViewById(R.id.id_list_one);
        listViewTwo = (ChildListView) findViewById(R.id.id_list_two);
        adapterOne = new PracticeListAdapter(itemsOne, context);
        listViewOne.setAdapter(adapterOne);
        adapterTwo = new PracticeListAdapter(itemsTwo, context);
        listViewTwo.setAdapter(adapterTwo);

        // Both lists use the same handler logic. The tapped bean is read back through
        // getItemAtPosition, kept in selectedBean for the response listener, and its paper id is
        // requested. VdsAgent reports the click first.
        listViewOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                selectedBean = (DailyPracticeBean) parent.getItemAtPosition(position);
                requestDayExamPaper(selectedBean.getPaperid());
            }
        });

        listViewTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                selectedBean = (DailyPracticeBean) parent.getItemAtPosition(position);
                requestDayExamPaper(selectedBean.getPaperid());
            }
        });

        // 初始化Spinner控件
        initSpinner();
    }

    /**
     * 初始化Spinner布局
     */
    private void initSpinner() {
        // The listener is attached before the saved default is applied at the end of this method.
        Spinner spinner = (Spinner) findViewById(R.id.id_spinner);
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(this, R.array.spinner_titles, R.layout.simple_spinner_item);
        // 设置下拉列表的风格
        adapter.setDropDownViewResource(R.layout.simple_spinner_item_down);
        // 将adapter 添加到spinner中
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                // Position 0 maps to "2" and position 1 to "3". Any other position keeps the
                // previous value but still writes it to preferences.
                if (position == 0) {
                    analysisMode = "2";
                } else if (position == 1) {
                    analysisMode = "3";
                }
                AppPrefs.getInstance().setExamination(DailyPracticeActivity.this, analysisMode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 设置默认值
        analysisMode = AppPrefs.getInstance().getExamination(DailyPracticeActivity.this);
        // Any saved value other than "2" selects position 1, so an unexpected stored value is
        // shown as the second option.
        if (analysisMode.equals("2")) {
            spinner.setSelection(0, true);
        } else {
            spinner.setSelection(1, true);
        }
    }

    /**
     * 跳转到试卷页面
     */
    private void requestDayExamPaper(String paperId) {
        // Unlike the list request, this one goes through VolleyHttpUtil.sendGatewayRequest with
        // its own listener, so its response is handled only by PaperResponseListener and never by
        // handleJson.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("courseid", courseId);
        map.put("paperid", paperId);
        map.put("type", practiceType + "");
        paperListener = new PaperResponseListener();
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/dayExam/getDayExamPaper", "【每日一练】获取每日一练试卷",
                map, paperListener, null);
    }


    @Override
    protected void handleJson(JSONObject json, int method) {
        super.handleJson(json, method);
        // Only tag 1 is handled here; the superclass receives every tag first.
        if (method == 1) {
            try {
                // 清除以前的数据
                itemsOne.clear();
                itemsTwo.clear();
                if (json.has("list")) {
                    JSONArray array = json.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Each element is parsed with Gson, then routed by DateUtil.isToday.
                            // For example, five entries of which one is dated today give one row
                            // in the first list and four in the second.
                            DailyPracticeBean bean = new Gson().fromJson(array.get(i).toString(),
                                    DailyPracticeBean.class);
                            if (DateUtil.isToday(bean.getDate())) {
                                itemsOne.add(bean);
                            } else {
                                itemsTwo.add(bean);
                            }
                        }
                        // Both lists are shown in the reverse of the server's order, so [a, b, c]
                        // becomes [c, b, a].
                        Collections.reverse(itemsOne);
                        Collections.reverse(itemsTwo);
                    }
                }
                // 更新适配器
                adapterOne.notifyDataSetChanged();
                adapterTwo.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
                adapterOne.notifyDataSetChanged();
                adapterTwo.notifyDataSetChanged();
            }
        }
    }

    //用户未登录弹出dilog
    public void showLoginDialog() {
        // The full-screen dialog can be neither cancelled nor dismissed by an outside touch. Its
        // login button opens ChooseLoginModeActivity, and its close button leaves this screen.
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.com_brush_login_popw, null);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        // requestWindowFeature runs before setContentView further down, the order Android requires
        // for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        //获取屏幕宽高
        Display d = getWindowManager().getDefaultDisplay();
        //设置Dilog宽、高
        WindowManager.LayoutParams p = window.getAttributes();
        // Width and height come from the default display, so the dialog covers the whole screen.
        p.height = d.getHeight();
        p.width = d.getWidth();
        window.setAttributes(p);
        v.findViewById(R.id.popw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context, ChooseLoginModeActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Closing finishes this activity as well as the dialog, so the user leaves daily
                // practice instead of returning to the list.
                finish();
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * 获取试卷信息响应监听
     */
    class PaperResponseListener implements Response.Listener {

        /**
         * Parses the response body as JSON and branches on errcode. A value of 0 means the paper
         * was returned; 10004, 10003 and 20004 each show a specific prompt, and any other code
         * shows errmsg as a toast.
         */
        @Override
        public void onResponse(Object data) {
            try {
                final JSONObject json = new JSONObject(data.toString());
                final int errcode = json.optInt("errcode");
                String message = json.optString("errmsg");

                if (errcode == 0) {
                    App app = App.getAppInstance();
                    // The parsed paper is kept on the App instance and is also passed as the
                    // "testPaper" extra below.
                    app.testPaper = TestPaperNew.parse(json);
                    // When parsing yields null or a paper with no questions, no screen opens and
                    // no message is shown.
                    if (app.testPaper != null && app.testPaper.getQuestionList().size() > 0) {


                        Intent intent = new Intent();
                        // A non-zero study flag lets the paper's state choose the target: "0"
                        // opens QuestionAct and "1" opens ReportActNew. A zero flag always opens
                        // QuestionAct.
                        if (selectedBean.getIsStudy() != 0) {
                            intent.putExtra("learnType", String.valueOf(practiceType));
                            intent.putExtra("typetitle", typeTitle);
                            intent.putExtra("unitid", selectedBean.getPaperid());
                            if (TextUtils.equals(app.testPaper.getState(), "0")) {
                                // 未完成跳转答题页面
                                intent.putExtra("isAnalysisMode", analysisMode);
                                // The course id falls back to the current course so the next
                                // screen always receives a "courseid".
                                if (courseId == null) {
                                    courseId = App.getAppInstance().currentCourse.getId();
                                }

                                intent.putExtra("reportPaperId", app.testPaper.getPaperid());
                                intent.putExtra("testPaper", app.testPaper);
                                intent.putExtra("isAnalysisMode", analysisMode);
                                intent.putExtra("courseid", courseId);
                                intent.setClass(context, QuestionAct.class);
                            } else if (TextUtils.equals(app.testPaper.getState(), "1")) {
                                //已做完跳转报告页面
                                if (courseId == null) {
                                    courseId = App.getAppInstance().currentCourse.getId();
                                }
                                intent.putExtra("reportPaperId", app.testPaper.getPaperid());
                                intent.putExtra("testPaper", app.testPaper);
                                intent.putExtra("isAnalysisMode", analysisMode);
                                intent.putExtra("courseid", courseId);
                                intent.setClass(context, ReportActNew.class);
                            }
                        } else {
                            intent.putExtra("isAnalysisMode", analysisMode);
                            intent.putExtra("learnType", String.valueOf(practiceType));
                            intent.putExtra("typetitle", typeTitle);
                            // selectedBean is checked here only; the study-flag branch above reads
                            // it directly.
                            if (selectedBean != null) {
                                intent.putExtra("unitid", selectedBean.getPaperid());
                            }
                            // 直接跳转到试卷页面
                            intent.putExtra("reportPaperId", app.testPaper.getPaperid());
                            intent.putExtra("testPaper", app.testPaper);
                            intent.putExtra("isAnalysisMode", analysisMode);
                            intent.putExtra("courseid", courseId);
                            intent.setClass(context, QuestionAct.class);
                        }
                        startActivity(intent);
                    }

                } else if (errcode == 10004) {
                    context.getResources();
                    // Error code 10004 offers an upgrade. Confirming opens SelectServicesActivity
                    // with upcoursetag 1, fromid 2 and this course id, while "放弃" only dismisses
                    // the loading state.
                    showDialogWithCancelable("升级题库", message, "升级题库",
                            new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int whichButton, View view) {
                                    //升级课程
                                    startActivity(new Intent(context, SelectServicesActivity.class).putExtra("upcoursetag", 1)
                                            .putExtra("fromid", 2).putExtra("courseId", courseId));
                                }
                            }, "放弃", new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int whichButton, View view) {
                                    dismissLoading();
                                }
                            }, true);

                } else if (errcode == 10003) {
                    getResources();
                    // Error code 10003 means an agreement is unsigned. Confirming opens
                    // SignAnAgreementActivity for this course with "from" false.
                    showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署",
                            new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int whichButton, View view) {
                                    context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseid", courseId).putExtra("from", false));
                                }
                            }, "返 回", new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int whichButton, View view) {
                                    dismissLoading();
                                }
                            }, true);

                } else if (errcode == 20004) {
                    // Error code 20004 leads to the login dialog, which either opens login or
                    // finishes this screen.
                    showLoginDialog();
                } else {
                    showToast(message);
                }
            } catch (Exception e) {
                // Parse and handling failures are only logged, and the user sees no message.
                e.printStackTrace();
            }
        }
    }

}
