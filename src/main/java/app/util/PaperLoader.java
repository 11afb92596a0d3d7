/*
 * Loads an exam paper from the gateway and opens the screen that shows it. Constructors and the
 * chained setters fill fields that become request parameters. loadLastPaper, loadNewPaper and
 * loadRecordPaper each send one request and show the loading indicator. LastPaperListener uses the
 * last paper to open its report, offer to resume it through loadRecordPaper, or fall back to
 * loadNewPaper. NewPaperListener turns a paper into a TestPaperNew and starts QuestionAct. The
 * listeners read the fields again when the response arrives, so setters belong before a load and
 * not while one is pending.
 */
package app.util;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.question.QuestionAct;
import com.prisavan.question.ReportActNew;
import com.prisavan.view.ConfirmDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 加载试卷的工具类
 */
public class PaperLoader {
    private BaseActivity activity;
    /**
     * Sent as a decimal string, so 17 becomes "17". A value of 17 makes loadNewPaper ask for
     * ordered questions; a value of 13 adds the studytype extra for QuestionAct.
     */
    private int learnType;
    private String courseId;
    private String typeTitle;
    private String unitId;
    private PaperErrorListener errorListener;
    private LastPaperListener lastPaperListener;
    private NewPaperListener newPaperListener;
    /**
     * setZqParams fills all six zq fields together. They reach QuestionAct only when zqId is
     * non-empty.
     */
    private String zqTimer;
    private String zqTitle;
    private String zqQuestionNum;
    private String zqType;
    private String zqLevel;
    private String zqId;
    /**
     * kpId, categoryId and fromSource default to empty strings. Empty values are left out of the
     * request maps instead of being sent blank.
     */
    private String kpId = "";
    /**
     * Each loadNewPaper call sets this. When it is true the current activity finishes right after
     * QuestionAct starts. loadRecordPaper does not reset it, so it keeps whatever the last
     * loadNewPaper call set.
     */
    private boolean finishOnLoad = false;
    /**
     * "2" makes LastPaperListener always ask before resuming an unfinished paper. The value is
     * also passed on as the isAnalysisMode extra.
     */
    private String analysisMode = "0";
    private String fromSource = "";
    private String studyType = "";
    /**
     * While this is null, each request uses the account's own session id.
     */
    private String sessionId;
    private String categoryId = "";

    public PaperLoader(BaseActivity activity, int learnType, String typeTitle, String courseId) {
        this.activity = activity;
        this.learnType = learnType;
        this.typeTitle = typeTitle;
        this.courseId = courseId;
    }

    public PaperLoader(BaseActivity activity, int learnType, String typeTitle, String courseId, String kpId) {
        this.activity = activity;
        this.learnType = learnType;
        this.typeTitle = typeTitle;
        this.courseId = courseId;
        this.kpId = kpId;
    }

    public PaperLoader(BaseActivity activity, int learnType, String typeTitle, String courseId, String kpId, String unitId) {
        this.activity = activity;
        this.learnType = learnType;
        this.typeTitle = typeTitle;
        this.courseId = courseId;
        this.kpId = kpId;
        this.unitId = unitId;
    }

    /**
     * Argument order differs here: studyType comes before typeTitle, unlike in the other
     * constructors.
     */
    public PaperLoader(BaseActivity activity, int learnType, String studyType, String typeTitle, String courseId, String kpId, String unitId) {
        this.activity = activity;
        this.learnType = learnType;
        this.typeTitle = typeTitle;
        this.courseId = courseId;
        this.kpId = kpId;
        this.unitId = unitId;
        this.studyType = studyType;
    }

    /**
     * Returns nothing, unlike the other setters, so it cannot be chained.
     */
    public void setZqParams(String timer, String title, String questionNum, String type, String zqlevel, String zqid) {
        this.zqTimer = timer;
        this.zqTitle = title;
        this.zqQuestionNum = questionNum;
        this.zqType = type;
        this.zqLevel = zqlevel;
        this.zqId = zqid;
    }

    public PaperLoader setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public PaperLoader setAnalysisMode(String am) {
        this.analysisMode = am;
        return this;
    }



    public PaperLoader setFrom(String from) {
        this.fromSource = from;
        return this;
    }

    public PaperLoader setSession(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public PaperLoader setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    /**
     * 加载上次学习试卷
     */
    public void loadLastPaper(String unitid) {
        // Overwrites the field, so a loadNewPaper or loadRecordPaper triggered by the response
        // uses this unit too.
        this.unitId = unitid;
        // Falls back to the app's current course and stores it in the field, so later requests and
        // intents reuse that id.
        if (this.courseId == null) {
            courseId = App.getAppInstance().currentCourse.getId();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(this.activity).getUid());
        map.put("sessionid", sessionId != null ? sessionId : App.getAccount(this.activity).getSessionid());
        map.put("courseid", courseId);
        map.put("unitid", unitId);
        map.put("market", App.channelCode);
        map.put("type", "" + learnType);
        if (!TextUtils.isEmpty(kpId)) {
            map.put("kpid", kpId);
        }
        if (!TextUtils.isEmpty(categoryId)) {
            map.put("categoryId", categoryId);
        }
        if (fromSource != null && !fromSource.isEmpty()) {
            map.put("from", fromSource);
        }
        // The indicator stays until one of the listeners dismisses it.
        activity.showLoading(true);
        // Each call makes new listener objects, but they all read the shared fields of this
        // loader.
        lastPaperListener = new LastPaperListener();
        errorListener = new PaperErrorListener();
        VolleyHttpUtil.sendGatewayRequest(
                activity,
                getClass().getSimpleName(),
                App.apiBaseUrl + "/study/getLastPaper",
                "【考点练习】获取上次学习试卷",
                map, lastPaperListener, errorListener);
    }

    /**
     * 加载新试卷
     */
    public void loadNewPaper() {
        loadNewPaper(false);
    }

    /**
     * Unlike loadLastPaper, this sends courseId as it currently stands, with no fallback to the
     * current course.
     */
    public void loadNewPaper(boolean finishOnLoad) {
        this.finishOnLoad = finishOnLoad;
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(this.activity).getUid());
        map.put("sessionid", sessionId != null ? sessionId : App.getAccount(this.activity).getSessionid());
        map.put("courseid", courseId);
        map.put("unitid", unitId);
        map.put("market", App.channelCode);
        map.put("type", "" + learnType);
        map.put("isorder", learnType == 17 ? "1" : "0"); //1为顺序,0为随机
        if (!TextUtils.isEmpty(kpId)) {
            map.put("kpid", kpId);
        }
        if (!TextUtils.isEmpty(categoryId)) {
            map.put("categoryId", categoryId);
        }
        if (fromSource != null && !fromSource.isEmpty()) {
            map.put("from", fromSource);
        }
        activity.showLoading(true);
        newPaperListener = new NewPaperListener();
        errorListener = new PaperErrorListener();
        VolleyHttpUtil.sendGatewayRequest(
                activity,
                getClass().getSimpleName(),
                App.apiBaseUrl + "/study/loadnewpaper",
                "【考点练习】获取新试卷",
                map, newPaperListener, errorListener);
    }

    /**
     * 加载历史报告，或者上次未完成的试卷
     */
    public void loadRecordPaper(String paperId) {
        // Sends no kpid or isorder. NewPaperListener handles the reply, so a stored paper opens in
        // QuestionAct the same way as a new one.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(this.activity).getUid());
        map.put("sessionid", sessionId != null ? sessionId : App.getAccount(this.activity).getSessionid());
        map.put("courseid", courseId);
        map.put("unitid", unitId);
        map.put("market", App.channelCode);
        map.put("paperid", paperId);
        map.put("type", "" + learnType);
        if (!TextUtils.isEmpty(categoryId)) {
            map.put("categoryId", categoryId);
        }
        if (fromSource != null && !fromSource.isEmpty()) {
            map.put("from", fromSource);
        }

        activity.showLoading(true);
        newPaperListener = new NewPaperListener();
        errorListener = new PaperErrorListener();
        VolleyHttpUtil.sendGatewayRequest(
                activity,
                getClass().getSimpleName(),
                App.apiBaseUrl + "/study/loadrecordpaper",
                "【考点练习】获取答题报告或历史试卷",
                map, newPaperListener, errorListener);
    }

    /**
     * All three requests share this listener. A network failure only hides the loading indicator
     * and shows the network_error toast.
     */
    class PaperErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            activity.dismissLoading();
            activity.showToastFromResource(R.string.network_error);
        }
    }

    class LastPaperListener implements Response.Listener {
        @Override
        public void onResponse(Object response) {
            // Loading is hidden before parsing, so it clears even when the body is not valid JSON.
            activity.dismissLoading();
            try {
                JSONObject jo = new JSONObject(response.toString());
                // optInt gives 0 when errcode is missing, so such a body takes the success branch.
                // A missing paperid reads as an empty string, not "0", so it is not treated as "no
                // last paper".
                int errcode = jo.optInt("errcode");
                String errmsg = jo.optString("errmsg");
                if (errcode == 0) {
                    final String paperId = jo.optString("paperid");
                    if (TextUtils.equals("0", paperId)) {
                        //为空直接加载新试卷
                        loadNewPaper();
                    } else {
                        // In mode "2" the user is offered the import whatever CurState says.
                        if (analysisMode.equals("2")) {
                            final Resources resources = activity.getResources();
                            activity.showDialogWithCancelable(null, "是否导入最近一次的学习记录？", resources.getString(R.string.app_confirm), new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int tag, View v) {
                                    loadRecordPaper(paperId);
                                }
                            }, resources.getString(R.string.app_cancel), new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int tag, View v) {
                                    //不保留记录，加载新题
                                    loadNewPaper();
                                }
                            }, true);
                        } else {
                            // CurState "1" opens the finished paper's report in ReportActNew and
                            // "2" offers to resume it. Any other value does nothing beyond the
                            // already dismissed loading indicator.
                            final String curState = jo.optString("CurState");
                            if (TextUtils.equals(curState, "1")) {
                                if (courseId == null) {
                                    courseId = App.getAppInstance().currentCourse.getId();
                                }
                                Intent intent = new Intent();
                                // Extras carry learnType as a string, so 17 arrives as "17".
                                intent.putExtra("learnType", String.valueOf(learnType));
                                intent.putExtra("typetitle", typeTitle);
                                intent.putExtra("unitid", unitId);
                                intent.putExtra("reportPaperId", paperId);
                                intent.putExtra("isAnalysisMode", analysisMode);
                                intent.putExtra("kpId", kpId);
                                intent.putExtra("courseid", courseId);
                                intent.setClass(activity, ReportActNew.class);
                                activity.startActivity(intent);
                            } else if (TextUtils.equals(curState, "2")) {
                                final Resources resources = activity.getResources();
                                activity.showDialogWithCancelable(null, "是否导入最近一次的学习记录？", resources.getString(R.string.app_confirm), new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int tag, View v) {
                                        loadRecordPaper(paperId);
                                    }
                                }, resources.getString(R.string.app_cancel), new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int tag, View v) {
                                        //不保留记录，加载新题
                                        loadNewPaper();
                                    }
                                }, true);
                            }
                        }
                    }
                } else if (errcode == 10004) {
                    //显示升级提示
                    final Resources resources = activity.getResources();
                    // Upgrade offer. The confirm button opens SelectServicesActivity for this
                    // course with upcoursetag 1 and fromid 2; the other button only dismisses
                    // loading.
                    activity.showDialogWithCancelable("升级题库", errmsg, "升级题库", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int tag, View v) {
                            activity.startActivity(new Intent(activity,
                                    SelectServicesActivity.class).putExtra("upcoursetag", 1).putExtra("fromid", 2).putExtra("courseId", courseId));
                        }
                    }, "放弃", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int tag, View v) {
                            activity.dismissLoading();
                        }
                    }, true);
                } else if (errcode == 10003) {
                    final Resources resources = activity.getResources();
                    // The server reports an unsigned agreement. Confirming opens
                    // SignAnAgreementActivity for this course with from set to false.
                    activity.showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。",
                            "立即签署", new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int tag, View v) {
                                    activity.startActivity(new Intent(
                                            activity, SignAnAgreementActivity.class)
                                            .putExtra("courseid", courseId).putExtra("from", false));
                                }
                            }, "返 回", new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int tag, View v) {
                                    activity.dismissLoading();
                                }
                            }, true);
                } else {
                    // Any other code shows the server's errmsg as it is.
                    activity.showToast(errmsg);
                }
            } catch (Exception e) {
                // Parsing or UI errors are only printed, which leaves the user on the current
                // screen.
                e.printStackTrace();
            }
        }
    }

    class NewPaperListener implements Response.Listener {
        @Override
        public void onResponse(Object response) {
            activity.dismissLoading();
            try {
                JSONObject jo = new JSONObject(response.toString());
                int errcode = jo.optInt("errcode");
                String errmsg = jo.optString("errmsg");
                if (errcode == 0) {
                    // The parsed paper is kept both on the App instance and in the testpaper
                    // extra, so QuestionAct can reach it either way.
                    TestPaperNew tpn = TestPaperNew.parse(jo);
                    Intent intent = new Intent(activity, QuestionAct.class);
                    App.getAppInstance().testPaper = tpn;
                    intent.putExtra("isAnalysisMode", analysisMode);
                    intent.putExtra("testpaper", tpn);
                    intent.putExtra("learnType", String.valueOf(learnType));
                    intent.putExtra("typetitle", typeTitle);
                    intent.putExtra("unitid", unitId);
                    intent.putExtra("courseid", courseId);
                    intent.putExtra("kpId", kpId);
                    // Extras for a zq paper are added only when setZqParams supplied a non-empty
                    // id.
                    if (zqId != null && !zqId.isEmpty()) {
                        intent.putExtra("zqId", zqId);
                        intent.putExtra("zqtimer", zqTimer);
                        intent.putExtra("zqlevel", zqLevel);
                        intent.putExtra("zqquestionNum", zqQuestionNum);
                        intent.putExtra("zqtitle", zqTitle);
                        intent.putExtra("zqtype", zqType);
                    }
                    // studytype is sent only for learnType 13. For other types studyType stays
                    // unused even when a constructor set it.
                    if (learnType == 13) {
                        intent.putExtra("studytype", studyType);
                    }
                    activity.startActivity(intent);
                    // finish runs after startActivity, so the new screen is already launched when
                    // this one closes.
                    if (finishOnLoad) {
                        activity.finish();
                    }
                } else if (errcode == 10004) {
                    //显示升级提示
                    activity.showDialogWithCancelable("升级题库", errmsg, "升级题库", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int tag, View v) {
                            activity.startActivity(new Intent(
                                    activity, SelectServicesActivity.class).putExtra("upcoursetag", 1).putExtra("fromid", 2).putExtra("courseId", courseId));
                        }
                    }, "放弃", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int tag, View v) {
                            activity.dismissLoading();
                        }
                    }, true);
                } else if (errcode == 10003) {
                    activity.showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。",
                            "立即签署", new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int tag, View v) {
                                    activity.startActivity(new Intent(
                                            activity, SignAnAgreementActivity.class)
                                            .putExtra("courseid", courseId).putExtra("from", false));
                                }
                            }, "返 回", new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int tag, View v) {
                                    activity.dismissLoading();
                                }
                            }, true);
                } else if (errcode == 20004) {
                    // errcode 20004 shows a full-screen prompt instead of a toast. The prompt
                    // offers only the login screen or leaving.
                    showPopupDialog();
                }else {
                    activity.showToast(errmsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a dialog from com_brush_login_popw that cannot be dismissed by back or outside taps,
     * so the user must choose a button. popw_btn opens ChooseLoginModeActivity and close_iv
     * finishes the current activity; both then dismiss the dialog.
     */
    public void showPopupDialog() {
        final Dialog dialog = new Dialog(activity); // 声明一个弹出框
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View reminderView = LayoutInflater.from(activity)
                .inflate(R.layout.com_brush_login_popw, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Android requires window features to be requested before content is set; setContentView
        // comes further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getAttributes();
        //把dialog设置全屏显示
        Display d = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
        lp.height = d.getHeight(); // 高度设置为屏幕的
        lp.width = d.getWidth(); // 宽度设置为屏幕宽度 设置
        window.setAttributes(lp);
        // 为弹出框设置控件监听器
        reminderView.findViewById(R.id.popw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(activity, ChooseLoginModeActivity.class);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        reminderView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity.finish();
                dialog.dismiss();
            }
        });
        // The content view is attached only after both click listeners are wired, and show follows
        // it.
        dialog.setContentView(reminderView);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }
}
