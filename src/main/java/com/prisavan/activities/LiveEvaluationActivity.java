/*
 * Collects a course or live-session evaluation and posts it to the server. Each star bar turns its
 * rating into a 1–10 score string, kept in a field and shown in a label; the comment box supplies
 * the advice text. Submitting checks the scores and the text length, then sends one request tagged
 * 289 through the inherited request method. The server reply comes back through handleJson, which
 * closes the screen and posts a handler message that shows the success toast, while failures
 * arrive in sendErrorMessage. Module "26" shows the fourth rating row and makes it required; any
 * other module hides that row and submits a fixed 10 for it.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.AndroidBug5497Workaround;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CustomToast;
import com.prisavan.view.FullRatingBar;
import com.prisavan.view.MyScrollView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONObject;

import app.util.KeyboardUtil;

public class LiveEvaluationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Score strings are null until their bar is first changed and "" after it is cleared;
     * validateAndSubmit treats both as unrated.
     */
    private String score1, score2, score3, score4, score5;
    private FullRatingBar star1, star2, star3, star4, star5;
    private TextView gradeText1, gradeText2, gradeText3, gradeText4, gradeText5, gradeText6;
    private EditText commentEdit;
    private String courseId;
    /**
     * The advice limit, used both by the watcher's toast and by the check before submitting.
     */
    private final int maxLength = 200;
    /**
     * Every value except advice is read from the launching intent in onCreate; advice is filled
     * from the comment box just before posting.
     */
    private String advice, liveType, videoId, module;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_evaluation);
        AndroidBug5497Workaround.assistActivity(this);
        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseid");
        liveType = intent.getStringExtra("liveType");
        module = intent.getStringExtra("module");
        videoId = intent.getStringExtra("videoid");
        // When no course id comes with the intent, the current course held by the app instance is
        // used instead.
        if(TextUtils.isEmpty(courseId)){
            courseId = App.getAppInstance().currentCourse.getId();
        }
        // initialize must run first, because it assigns the star fields the listeners below are
        // attached to.
        initialize();
        star1.setOnRatingChangeListener(new FullRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                if (ratingCount == 0.0) {
                    score1 = "";
                } else {
                    // Half stars double to whole points, so 3.5 stars becomes "7" and 5 stars
                    // becomes "10"; a rating of 0 clears the score instead.
                    score1 = String.valueOf(Math.round(ratingCount * 2));
                }
                updateScoreLabel(score1, R.id.text_star1);
            }
        });
        star2.setOnRatingChangeListener(new FullRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                if (ratingCount == 0.0) {
                    score2 = "";
                } else {
                    score2 = String.valueOf(Math.round(ratingCount * 2));
                }
                updateScoreLabel(score2, R.id.text_star2);
            }
        });
        star3.setOnRatingChangeListener(new FullRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                if (ratingCount == 0.0) {
                    score3 = "";
                } else {
                    score3 = String.valueOf(Math.round(ratingCount * 2));
                }
                updateScoreLabel(score3, R.id.text_star3);
            }
        });
        star4.setOnRatingChangeListener(new FullRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                if (ratingCount == 0.0) {
                    score4 = "";
                } else {
                    score4 = String.valueOf(Math.round(ratingCount * 2));
                }
                updateScoreLabel(score4, R.id.text_star4);
            }
        });
        star5.setOnRatingChangeListener(new FullRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                if (ratingCount == 0.0) {
                    score5 = "";
                } else {
                    score5 = String.valueOf(Math.round(ratingCount * 2));
                }
                updateScoreLabel(score5, R.id.text_star5);
            }
        });
    }


    private void initialize() {
        findViewById(R.id.submit_layout).setOnClickListener(this);
        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        star4 = findViewById(R.id.star4);
        star5 = findViewById(R.id.star5);
        gradeText1 = findViewById(R.id.text_grade1);
        gradeText2 = findViewById(R.id.text_grade2);
        gradeText3 = findViewById(R.id.text_grade3);
        gradeText4 = findViewById(R.id.text_grade4);
        gradeText5 = findViewById(R.id.text_grade5);
        gradeText6 = findViewById(R.id.text_grade6);
        commentEdit = findViewById(R.id.act_grade_edit);
        commentEdit.setMaxLines(maxLength);
        // Only module "26" uses the fourth criterion, so its question, bar and score label are
        // shown here and hidden in the other branch; validateAndSubmit makes the same check.
        if(TextUtils.equals("26",module)){
            gradeText4.setText("讲师亲和力强，与学员互动及时。");
            gradeText5.setText("您对本次课程的综合评分是？");
            gradeText6.setText("其他建议");
            gradeText4.setVisibility(View.VISIBLE);
            // Each visibility change is also reported to VdsAgent so its tracking matches what is
            // on screen.
            VdsAgent.onSetViewVisibility(gradeText4, View.VISIBLE);
            star4.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(star4, View.VISIBLE);
            View starText4 = findViewById(R.id.text_star4);
            starText4.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(starText4, View.VISIBLE);
        }else{
            gradeText5.setText("您对本次课程的综合评分是？");
            gradeText6.setText("其他建议");
            gradeText4.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(gradeText4, View.GONE);
            star4.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(star4, View.GONE);
            View starText4 = findViewById(R.id.text_star4);
            starText4.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(starText4, View.GONE);
        }
        MyScrollView scrollView = findViewById(R.id.scroll_layout);
        // A drop in the vertical position means the content scrolled back toward the top; oldy 300
        // and y 250 give hide 50, which hides the keyboard.
        scrollView.setScrollViewListener((scrollView1, x, y, oldx, oldy) -> {
            int hide = oldy - y;
            if (hide > 0) {
                KeyboardUtil.hideKeyboard(context);
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the limit toast once the text reaches maxLength characters, so the user is
                // warned at 200 characters before the submit check refuses anything longer.
                if (s.length() >= maxLength) {
                    Toast toast = CustomToast.makeText(context, "最多输入"+maxLength+"字符哦~", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    s.subSequence(maxLength, s.length());
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before it is dispatched.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.submit_layout:
                validateAndSubmit();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending messages on the inherited handler so none are delivered to this screen
        // after it is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Scores are checked in order 1, 2, 3, 4, 5 and the first missing one stops the submission
     * with the same prompt, so no request is sent until every visible bar has a score.
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(score1)) {
            showToast("请完成打分");
            return;
        }
        if (TextUtils.isEmpty(score2)) {
            showToast("请完成打分");
            return;
        }
        if (TextUtils.isEmpty(score3)) {
            showToast("请完成打分");
            return;
        }
        if(TextUtils.equals("26",module)){
            if (TextUtils.isEmpty(score4)) {
                showToast("请完成打分");
                return;
            }
        }else{
            // With the fourth row hidden, its score is forced to "10" so the evaluation string
            // still carries five values.
            score4 = "10";
        }
        if (TextUtils.isEmpty(score5)) {
            showToast("请完成打分");
            return;
        }
        advice = commentEdit.getText().toString();
        // Text longer than maxLength is refused with a toast and nothing is posted; exactly 200
        // characters still goes through.
        if (advice.length() > maxLength) {
            Toast toast = CustomToast.makeText(getApplicationContext(), "最多输入" + maxLength + "字符哦~", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } else {
            postEvaluation();
        }

    }

    /**
     * 课程评价
     */
    public void postEvaluation() {
        // The loading message is shown before the request; the handlers below don't hide it, so
        // the inherited request flow is expected to do so.
        showLoadingMessage("发布中…");
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("courseid", courseId);
        params.put("module", module);
        params.put("advise", advice);
        params.put("clientype", "androidapp");
        params.put("Type", String.valueOf(liveType));
        params.put("vid", videoId);
        // Scores are joined in bar order, for example "8,6,10,10,4" when module isn't "26" and bar
        // four was filled in as 10.
        params.put("evaluation", score1 + "," + score2 + "," + score3 + "," + score4 + "," + score5);
        // 289 is the request code that handleJson and sendErrorMessage match on to recognise this
        // reply.
        request(App.apiBaseUrl + "/video/evaluateAuditionClass", "【直播】示例学堂官网评价视频、直播", params, 289);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 289: {
                // Uses the application context because the activity has already called finish by
                // the time this message is handled.
                Toast toast = CustomToast.makeText(getApplicationContext(), "发布成功，感谢评价~", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                break;
            }
        }
    }

    @Override
    protected void sendErrorMessage(int requestCode, int error_code, String msg) {
        switch (requestCode) {
            case 289:
                // Error code 40003 gets a fixed message saying the advice can't contain special
                // characters; any other code shows the server's own message.
                if (error_code != 40003) {
                   showToast(msg);
                } else {
                    showToast("评价语不能包含特殊字符~");
                }
                break;
        }

    }

    @Override
    protected void handleJson(JSONObject json, int content) {
        super.handleJson(json, content);
        switch (content) {
            case 289:
                finish();
                // Request code 289 links this request to postEvaluation, onHandlerMessage and
                // sendErrorMessage. Change all four together.
                handler.obtainMessage(289).sendToTarget();
                break;
        }
    }


    /**
     * Pairs of points share a word: 1–2 不满意, 3–4 一般, 5–6 不错, 7–8 满意, 9–10 超赞. An empty score
     * matches no case and shows the prompt to rate instead.
     */
    private void updateScoreLabel(String score, int resId) {
        String labelText = "";
        // A switch on a String throws on null; the rating listeners only pass "" or a number,
        // never null.
        switch (score) {
            case "1":
            case "2":
                labelText = "不满意";
                break;
            case "3":
            case "4":
                labelText = "一般";
                break;
            case "5":
            case "6":
                labelText = "不错";
                break;
            case "7":
            case "8":
                labelText = "满意";
                break;
            case "9":
            case "10":
                labelText = "超赞";
                break;
        }
        TextView label = findViewById(resId);
        if (!TextUtils.isEmpty(score)) {
            // A score of "7" shows as "7分 满意".
            label.setText(score + "分 " + labelText);
        } else {
            label.setText("请滑动或点击星星评价");
        }
    }

    /**
     * Adds nothing of its own; the status bar setup is the one in BaseActivity.
     */
    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
