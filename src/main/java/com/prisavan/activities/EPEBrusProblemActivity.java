/*
 * Runs a question-practice screen: onCreate inflates the layout, wires the error-correction link
 * and the submit button, then shows a full-screen intro dialog. The back key is routed by
 * paperType: type "46" goes to the hand-in confirmation, and any other value goes to the
 * keep-record prompt. In analysis mode, both of those paths finish the activity at once. The
 * submit button opens a sized confirmation dialog whose two buttons both re-enter the back-key
 * routing. The static studyMode is shared by every instance, and its value stays set between
 * launches of the screen.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.view.ConfirmDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class EPEBrusProblemActivity extends BaseActivity implements View.OnClickListener {

    private TextView errorCorrectionTv;
    private ViewPager answerViewPager;
    private TextView submitTv;


    public TestPaperNew testPaper;
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public enum StudyMode {
        EnumStudyMode_Practice, // 练习
        EnumStudyMode_Exam, // 考试
        EnumStudyMode_Analysis // 解析
    }

    /**
     * TextUtils.equals accepts null, so while this is unset the check in onBackPressed is false
     * and the back key takes the keep-record path.
     */
    public String paperType;

    /**
     * Static, so whatever mode one instance sets is seen by the next launch of this screen until
     * it is set again.
     */
    public static StudyMode studyMode = StudyMode.EnumStudyMode_Practice;
    public int currentIndex = 0;
    public long startTime2 = 0, pauseTime = 0, resumeTime = 0;
    public int lastPosition = -1;

    private long elapsedTime = 0;
    public boolean canGoBack = true;
    public boolean canSubmit = true;
    public boolean isFinished = false;
    /**
     * When true, a tap on the submit button does nothing.
     */
    private boolean submitting = false;
    private boolean firstLaunch = true;

    private ArrayList<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_epe_brush_problem_layout);
        testPaper = new TestPaperNew();
        initViews();
        initialize();
        // firstLaunch starts true for each new instance, so the intro dialog appears on every
        // onCreate, including a recreation after a configuration change.
        if (firstLaunch){
            showPopupWindow();
            firstLaunch = false;
        }
    }
    private void initViews() {
        errorCorrectionTv = (TextView) findViewById(R.id.error_correction_tv);
        errorCorrectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(EPEBrusProblemActivity.this, ErrorCrrectionActivity.class);
                startActivity(intent);
            }
        });
        answerViewPager = (ViewPager) findViewById(R.id.answer_vp);
        submitTv = (TextView) findViewById(R.id.submit_finsh_tv);
        submitTv.setOnClickListener(this);
    }

    private void initialize() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending callback and message on the handler so none of them runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onBackPressed() {
        // Paper type "46" asks whether to hand in the paper; every other type asks whether to keep
        // the attempt record.
        if (TextUtils.equals("46", paperType)) {
            showSubmitConfirm();
        } else {
            showKeepRecordDialog();
        }
    }

    /**
     * Non-cancelable centered dialog sized as a fraction of the display, warning that some
     * questions are unanswered before submitting.
     */
    private void showSubmitDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.act_evaluate_dialog, null);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Window features must be requested before content is added, which is why this comes ahead
        // of setContentView further down; requesting afterwards makes Android throw.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        lp = dialogWindow.getAttributes();
        // The casts truncate: on a 1080x1920 display the height is (int) 921.6 = 921 and the width
        // is (int) 831.6 = 831.
        lp.height = (int) (d.getHeight() * 0.48); // 高度设置为屏幕的0.48
        lp.width = (int) (d.getWidth() * 0.77); // 宽度设置为屏幕的0.77
        dialogWindow.setAttributes(lp);

        TextView leaveTv = view.findViewById(R.id.sevaluate_leave);
        TextView evaluateTv = view.findViewById(R.id.evaluate_evaluate);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView contentTv = view.findViewById(R.id.content_tv);
        leaveTv.setText("取消");
        evaluateTv.setText("确认");
        titleTv.setText("是否提交?");
        contentTv.setText("检测到您还有未达题目，确认提交？");
        // Both buttons call onBackPressed before dismissing, so either one leads to the next
        // dialog chosen by paperType, not straight to a submit.
        view.findViewById(R.id.sevaluate_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.evaluate_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
                dialog.dismiss();
            }
        });


        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);

    }

    /**
     * In analysis mode nothing is recorded, so the activity just closes; otherwise it offers "保留"
     * or "不保留" through the inherited showDialogWithCancelable.
     */
    public void showKeepRecordDialog() {

        if (studyMode == StudyMode.EnumStudyMode_Analysis) {// 解析模式
            finish();
            return;
        }

        ConfirmDialog.DialogButtonListener keepListener = new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, View v) {
            }
        };
        ConfirmDialog.DialogButtonListener discardListener = new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, View v) {
            }
        };
        showDialogWithCancelable(getString(R.string.app_alert), "将此次做题记录保留", "保留", keepListener, "不保留", discardListener, true);
    }

    /**
     * Same analysis-mode shortcut as showKeepRecordDialog; otherwise asks for confirmation before handing
     * in the paper.
     */
    private void showSubmitConfirm() {

        if (studyMode == StudyMode.EnumStudyMode_Analysis) {// 解析模式
            finish();
            return;
        }

        ConfirmDialog.DialogButtonListener cancelListener = new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, View v) {
                // Cancelling the hand-in only hides any loading indicator; the activity stays
                // open.
                dismissLoading();
            }
        };

        ConfirmDialog.DialogButtonListener confirmListener = new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, View v) {
                // Confirming only re-enables canSubmit; no submission runs from here.
                canSubmit = true;
            }
        };
        showDialogWithCancelable(getString(R.string.app_alert), "确认交卷？", "取消", cancelListener, "确定", confirmListener, true);
    }

    /**
     * Shows the intro dialog covering the whole display. Because it cannot be cancelled by the
     * back key or an outside touch, only the two controls wired below can close it.
     */
    private void showPopupWindow(){
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.com_brush_problem_popw, null);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        lp = dialogWindow.getAttributes();
        // Uses the full display size, so the dialog covers the screen, with the decor padding
        // cleared above.
        lp.height = d.getHeight(); // 高度设置为屏幕高度
        lp.width = d.getWidth(); // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(lp);

        view.findViewById(R.id.popw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.submit_finsh_tv:
                // submitting blocks a second confirmation dialog while a submission is in
                // progress.
                if (!submitting) {
                    showSubmitDialog();
                }
                break;

        }
    }
}
