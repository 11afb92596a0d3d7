/*
 * Lets the user move a course to another exam period. On start it reads the course id from the
 * intent (falling back to the app's current course) and requests the period list; handleJson turns
 * the reply into exam periods and their start-time labels. The user first answers a sign-in
 * question, then picks a time. Both go through one ChoiceDialog, and pickerMode decides which
 * selection it edits. Submitting requests a change token, opens ValidateCodeActivity with it, and
 * closes this screen with RESULT_OK when that screen returns OK.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ExamDate;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;

import util.ChoiceDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更换考期
 */
public class ChangeTimeActivity extends BaseActivity implements View.OnClickListener {

    private TextView examText, tagText, choiceText, timeText, promptText;
    private Button sureButton;
    private ChoiceDialog choiceDialog;

    /**
     * Loaded on first use from the sign_in_choice array; answer index 0 is the only one that
     * unlocks the time row and the submit step.
     */
    private String[] signInChoices;
    /**
     * -1 means nothing picked yet; the dialog's item listener writes this, and onChoiceConfirmed
     * applies it to the views.
     */
    private int signInSelection = -1;

    //考试时间选择
    private String[] examTimes;
    private int examSelection = -1;

    /**
     * showChoiceDialog reads and writes signInSelection or examSelection depending on this mode,
     * so onClick sets it before opening the dialog.
     */
    private int pickerMode = 1; // 1-报名选择，2-考试时间选择

    private String courseId;
    /**
     * Holds only list entries whose kaoqi is not "-1", index-aligned with examTimes, so
     * examSelection picks both the shown label and the id sent for the token.
     */
    private List<ExamDate> examDates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_time);
        choiceDialog = new ChoiceDialog(this);
        initViews();
        initialize();
    }

    private void initViews() {
        examText = (TextView) findViewById(R.id.tvExam_act_change_time);
        tagText = (TextView) findViewById(R.id.tvTag_act_change_time);
        tagText.setSelected(true);
        choiceText = (TextView) findViewById(R.id.tvChoice_act_change_time);
        timeText = (TextView) findViewById(R.id.tvTime_act_change_time);
        promptText = (TextView) findViewById(R.id.tvPrompt_act_change_time);
        sureButton = (Button) findViewById(R.id.btnSure_act_change_time);
        sureButton.setOnClickListener(this);
        findViewById(R.id.layoutSignIn_act_change_time).setOnClickListener(this);
        // The time row starts locked, so a time can only be picked after the sign-in question is
        // answered with option 0.
        configureTimeLayout(false);
        courseId = getIntent().getStringExtra("courseId");
        // A missing or empty extra falls back to the app-wide current course; if that is also
        // null, courseId stays unset.
        if (courseId == null || courseId.isEmpty()) {//可能为空
            if (App.getAppInstance().currentCourse != null) {
                courseId = App.getAppInstance().currentCourse.getId();
            }
        }
    }

    private void initialize() {
        // No list is requested without a current course, even when courseId came from the intent.
        if (App.getAppInstance().currentCourse == null) {
            return;
        }
        showLoading(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        showLoading(true);
        // Request code 1 routes the reply to the list branch of handleJson.
        request(App.apiBaseUrl + "/setting/getkqlist", "【我的协议】考期—获取考期列表", params, 1);
    }

    private void requestChangeToken(String kaoqiId) {
        if (App.getAppInstance().currentCourse == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("kaoqiId", "" + kaoqiId);
        showLoading(true);
        // Request code 2 routes the reply to the token branch of handleJson, which opens
        // ValidateCodeActivity.
        request(App.apiBaseUrl + "/study/getChangekaoqiToken",
                "【考试与课程】更换考期_提交更换请求获取token", params, 2);
    }

    /**
     * 允许选择时间
     */
    private void enableTimeSelection() {
        promptText.setVisibility(View.INVISIBLE);
        // Puts this activity back as the row's listener, replacing the lambda from
        // configureTimeLayout, so a tap now opens the time picker in onClick.
        findViewById(R.id.layoutTime_act_change_time).setOnClickListener(this);
        choiceText.setEnabled(true);
        timeText.setEnabled(true);
    }

    /**
     * 配置时间布局
     */
    private void configureTimeLayout(boolean isShowPrompt) {
        if (isShowPrompt) {
            promptText.setVisibility(View.VISIBLE);
        }
        // Replaces any earlier listener, so the row only warns: a toast for any answer other than
        // 0 (including unanswered -1), then the prompt.
        findViewById(R.id.layoutTime_act_change_time).setOnClickListener(v -> {
            if (!(signInSelection == 0)) {
                CustomToast toast = CustomToast.makeText(ChangeTimeActivity.this, "请到官网报名", Toast.LENGTH_LONG);
                toast.show();
            }
            promptText.setVisibility(View.VISIBLE);
        });
        choiceText.setEnabled(false);
        timeText.setEnabled(false);
        timeText.setSelected(false);
    }

    /**
     * 选择列表对话框
     *
     * @param title   标题
     * @param choices 选项
     */
    private void showChoiceDialog(String title, String[] choices) {
        int preSelection = -1;
        // Pre-checks the earlier answer for the picker being opened; a first open passes -1.
        if ((signInSelection != -1 && pickerMode == 1)) {
            preSelection = signInSelection;
        } else if ((examSelection != -1 && pickerMode == 2)) {
            preSelection = examSelection;
        }
        // Item taps only record a position; passing this as the click listener sends the dialog's
        // confirm button to onClick, where onChoiceConfirmed applies the choice.
        choiceDialog.show(title, choices, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (pickerMode == 1) {
                    signInSelection = position;
                } else if (pickerMode == 2) {
                    examSelection = position;
                }
            }
        }, this, preSelection);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog's confirm button, wired through showChoiceDialog.
            case R.id.btnClose_layout_dialog_choice:
                onChoiceConfirmed();
                break;
            case R.id.btnSure_act_change_time:
                // Submitting needs sign-in answer 0 and a picked time, checked in that order.
                if (!(signInSelection == 0)) {
                    showToast("请到官网报名");
                    return;
                }
                if (examSelection == -1) {
                    showToast("请选择考试时间");
                    return;
                }
                // examDates and examTimes share indexes, so the chosen label maps to the kaoqi id
                // that is sent.
                requestChangeToken(examDates.get(examSelection).getKaoqi());
                break;
            case R.id.layoutSignIn_act_change_time:
                // The mode must be set before showChoiceDialog, which uses it for the preselection
                // and for where the tap is stored.
                if (pickerMode != 1) {
                    pickerMode = 1;
                }
                if (signInChoices == null) {
                    signInChoices = getResources().getStringArray(R.array.sign_in_choice);
                }
                showChoiceDialog("是否在官网报名", signInChoices);
                break;
            case R.id.layoutTime_act_change_time:
                if (pickerMode != 2) {
                    pickerMode = 2;
                }
                showChoiceDialog("考试时间", examTimes);
                break;
        }
    }

    private void onChoiceConfirmed() {
        if (choiceDialog != null) {
            choiceDialog.dismiss();
        }
        if (pickerMode == 1) {//报名选择
            if (signInSelection == -1) {
                return;
            }
            // Answer 0 unlocks the time row; any other answer relocks it and shows the prompt,
            // while examSelection keeps its earlier value.
            if (signInSelection == 0) {
                enableTimeSelection();
            } else {
                configureTimeLayout(true);
            }
            tagText.setText(signInChoices[signInSelection]);
        } else if (pickerMode == 2) {//考期时间选择
            if (examSelection == -1) {
                return;
            }
            timeText.setText(examTimes[examSelection]);
            timeText.setSelected(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the ValidateCodeActivity launch in handleJson; on OK this screen
        // passes the result back and closes.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void handleJson(JSONObject json, int requestCode) {
        super.handleJson(json, requestCode);
        // Loading is dismissed for both request codes before either branch runs.
        dismissLoading();
        if (requestCode == 1) {
            if (json.has("list")) {
                examDates = new ArrayList<>();
                JSONArray jsonArray = json.optJSONArray("list");
                int len = jsonArray.length();
                // With an empty list, examDates stays empty and examTimes keeps its old value; the
                // alert's button closes the screen.
                if (len == 0) {
                    showAlert("未获取到考试时间", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int which, View v) {
                            finish();
                        }
                    });
                    return;
                }
                // The first pass only checks whether any entry has kaoqi "-1" and stops at the
                // first one.
                boolean isHavedBaoMing = false;
                ExamDate examDate;
                for (int i = 0; i < len; i++) {
                    examDate = ExamDate.parseJson(jsonArray.optString(i));
                    if (TextUtils.equals("-1", examDate.getKaoqi())) {
                        isHavedBaoMing = true;
                        break;
                    }
                }
                // One slot is dropped when such an entry exists. Example: 4 entries with "-1" at
                // index 1 give a length-3 array, filled from entries 0, 2 and 3.
                if (isHavedBaoMing)
                    examTimes = new String[len - 1];
                else
                    examTimes = new String[len];
                for (int i = 0; i < len; i++) {
                    examDate = ExamDate.parseJson(jsonArray.optString(i));
                    if (TextUtils.equals("-1", examDate.getKaoqi())) {
                        continue;
                    }
                    // 与 examDates 保持相同下标
                    examTimes[examDates.size()] = examDate.getStarttime();
                    examDates.add(examDate);
                }
            } else {
                showAlert("未获取到考试时间", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View v) {
                        finish();
                    }
                });
            }
        } else if (requestCode == 2) {
            // A reply without a token does nothing more; the loading view is already gone.
            if (json.has("token")) {
                String token = json.optString("token");
                Intent intent = new Intent(this, ValidateCodeActivity.class);
                intent.putExtra("token", token);
                startActivityForResult(intent, 1);
            }
        }
    }
}
