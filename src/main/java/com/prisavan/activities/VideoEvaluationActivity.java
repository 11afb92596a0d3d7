/*
 * Collects four star ratings and a review of up to 200 characters for a course video, then posts
 * them to one of two endpoints chosen by the type extra. The rating listeners store each bar's
 * value in a score field and update its label. Tapping send copies the text into advise, requires
 * all four scores to be non-zero, and only then calls postEvaluation. A success under flag 289
 * marks the matching lecture entry in PlayIntensiveLectureVideoActivityNew as evaluated and
 * finishes the activity, then posts a thank-you toast through the handler. A global layout
 * listener watches for the soft keyboard and resizes a spacer view so the input can scroll above
 * it.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.IntensiveLecture;
import com.prisavan.view.FullRatingBar;
import com.prisavan.view.MyScrollView;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

import app.util.KeyboardUtil;

/**
 * 评价视频或直播
 */
public class VideoEvaluationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each score holds the last value its bar reported; 0 means not yet rated, and
     * submitEvaluation refuses to send while any of the four is 0.
     */
    private float star2Score = 0f;
    private float star3Score = 0f;
    private float star4Score = 0f;
    private float star1Score = 0f;
    // 评价内容输入框
    private EditText gradeEdit;
    // 评价内容
    private String advise;
    // 评价的课程
    private String courseId;
    // 课程类型
    private String type;
    // 模块
    private String module;
    // 二级列表的position
    private int childPosition;
    // 一级列表的position
    private int groupPosition;

    // 判定软键盘弹出的高度差
    private int keyboardThreshold = 300;
    // 评价字数
    private TextView wordCountView;

    /**
     * Sent as vid or vod_id depending on type; it is null when the caller passes no videoid extra.
     */
    private String videoId;

    private FullRatingBar ratingStar4;
    private FullRatingBar ratingStar1;
    private FullRatingBar ratingStar2;
    private FullRatingBar ratingStar3;
    private MyScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_evaluation);

        // 获取传递参数
        Intent intentExtras = getIntent();
        initTxtData(intentExtras);
        // initView must run before the two listener setups, because they attach to the rating bars
        // and gradeEdit that it looks up.
        initView();
        setMyListener();
        setListener();
    }

    /**
     * 获取传递参数
     */
    private void initTxtData(Intent intentExtras) {
        courseId = intentExtras.getStringExtra("courseid");
        type = intentExtras.getStringExtra("type");
        module = intentExtras.getStringExtra("module");
        videoId = intentExtras.getStringExtra("videoid");
        // -1 marks a missing position; handleJson only updates the lecture tree when groupPosition
        // is at least 0.
        groupPosition = intentExtras.getIntExtra("groupPosition", -1);
        childPosition = intentExtras.getIntExtra("childPosition", -1);
        if (TextUtils.isEmpty(courseId)) {
            // Falls back to the app-wide current course when the caller passes no course id.
            courseId = App.getAppInstance().currentCourse.getId();
        }

        // Any type other than "2" takes the chapter-lesson endpoint in postEvaluation, so "1" is
        // only the default and not a distinct branch.
        if (TextUtils.isEmpty(type)) {
            type = "1";
        }
    }

    private void initView() {
        findViewById(R.id.tv_send).setOnClickListener(this);
        findViewById(R.id.gobcak_iv).setOnClickListener(this);

        ratingStar1 = (FullRatingBar) findViewById(R.id.star1);
        ratingStar2 = (FullRatingBar) findViewById(R.id.star2);
        ratingStar3 = (FullRatingBar) findViewById(R.id.star3);
        ratingStar4 = (FullRatingBar) findViewById(R.id.star4);

        gradeEdit = (EditText) findViewById(R.id.act_grade_edit);
        wordCountView = (TextView) findViewById(R.id.tv_wordnumber);
        scrollView = (MyScrollView) findViewById(R.id.scroll_layout);
        // Spacer view that is given the keyboard's height so the content above it can scroll clear
        // of the keyboard.
        final View vv = findViewById(R.id.soft_input_v);

        //监听软键盘弹出
        scrollView.getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> {
                    Rect r = new Rect();
                    scrollView.getWindowVisibleDisplayFrame(r);
                    // Keyboard height is estimated as root height minus the bottom of the visible
                    // frame; e.g. a 2000 px root with a frame ending at 1200 gives 800, above the
                    // 300 threshold, so the keyboard counts as shown.
                    int screenHeight = scrollView.getRootView().getHeight();//屏幕高度
                    int heightDifference = screenHeight - r.bottom;
                    if (heightDifference > keyboardThreshold) {
                        vv.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(vv, View.VISIBLE);
                        // The new height is applied in a posted runnable, after the current layout
                        // pass, and then the view scrolls to the bottom; e.g. a difference of 800
                        // at density 3 gives 800 - 36 = 764 px.
                        scrollView.post(() -> {
                            LinearLayout.LayoutParams params =
                                    new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            heightDifference - DensityUtil.dip2px(12));
                            vv.setLayoutParams(params);
                            scrollView.smoothScrollTo(0, screenHeight);
                        });
                    } else {
                        vv.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(vv, View.GONE);
                    }
                });
        scrollView.setScrollViewListener((scrollView, x, y, oldx, oldy) -> {
            // When the scroll offset decreases, the keyboard is hidden; scrolling the other way
            // leaves it open.
            if (oldy > y) {
                KeyboardUtil.hideKeyboard(context);
            }
        });
    }

    // 对EditText监听
    private void setListener() {


        // Updates the n/200 counter after every edit and trims text that goes past 200 characters.
        gradeEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                temp = arg0;
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
                selectionStart = gradeEdit.getSelectionStart();
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                //限制输入长度
                wordCountView.setText(temp.length() + "/200");
                selectionEnd = gradeEdit.getSelectionEnd();
                // One character before the cursor is removed per pass, and that deletion fires
                // this watcher again. A 201st typed character is therefore removed and the counter
                // returns to 200/200, while a longer paste is trimmed one character per pass until
                // 200 remain.
                if (temp.length() > 200) {
                    CustomToast customToast = CustomToast.makeText(getApplicationContext(), "最多输入200字符哦~", Toast.LENGTH_SHORT);
                    customToast.show();
                    VdsAgent.showToast(customToast);
                    gradeEdit.getText().delete(selectionEnd - 1, selectionEnd);
                }
            }

        });

    }

    // 给每个FullRatingBar 加监听
    private void setMyListener() {

        // The star1 to star4 fields are read by submitEvaluation and postEvaluation at send time;
        // these listeners are their only writers.
        ratingStar1.setOnRatingChangeListener(rating -> {
            star1Score = rating;
            showRatingText(star1Score, R.id.text_star1);

        });

        ratingStar2.setOnRatingChangeListener(rating -> {
            star2Score = rating;
            showRatingText(star2Score, R.id.text_star2);
        });

        ratingStar3.setOnRatingChangeListener(rating -> {
            star3Score = rating;
            showRatingText(star3Score, R.id.text_star3);

        });

        ratingStar4.setOnRatingChangeListener(rating -> {
            star4Score = rating;
            showRatingText(star4Score, R.id.text_star4);

        });

    }

    /**
     * 点击事件
     */
    @Instrumented
    @Override
    public void onClick(View v) {
        // Reports the click to the GrowingIO SDK before the click is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_send://提交
                submitEvaluation();
                break;
            case R.id.gobcak_iv://关闭
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 获取网络数据——评价
     */
    public void postEvaluation() {
        // Builds the request from fields set earlier: advise by submitEvaluation, the scores by
        // the rating listeners, and the ids by initTxtData. Both branches use flag 289, so one set
        // of response handlers covers both endpoints.
        showLoadingMessage("发布中…");
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("courseid", courseId);
        map.put("module", module);
        map.put("advise", advise);
        map.put("clientype", "androidapp");
        // Type "2" uses the audition endpoint with keys Type and evaluation; any other type uses
        // the chapter endpoint with keys type and xing.
        if ("2".equals(type)) {
            map.put("Type", type);
            // The score string puts star1 last, after a fixed 5; e.g. star1 to star4 at 4.5, 3, 5
            // and 4 give "3.0,5.0,4.0,5,4.5".
            map.put("vid", videoId);
            //第四项固定为5分
            map.put("evaluation", "" + star2Score + "," + star3Score + "," + star4Score + "," + "5" + "," + star1Score);//评价
            request(App.apiBaseUrl + "/video/evaluateAuditionClass", "【直播】示例官网评价视频、直播", map, 289);

        } else {
            map.put("type", type);
            //第四项固定为5分
            map.put("xing", "" + star2Score + "," + star3Score + "," + star4Score + "," + "5" + "," + star1Score);//评价
            map.put("vod_id", videoId);
            request(App.apiBaseUrl + "/knowPoint/evaluationKnowPointVideo", "【章节课】评价视频", map, 289);
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 289:
                // This toast runs after handleJson has already finished the activity, which is why
                // it is built on the application context.
                CustomToast customToast = CustomToast.makeText(getApplicationContext(), "发布成功，感谢您的评价~", Toast.LENGTH_SHORT);
                customToast.show();
                VdsAgent.showToast(customToast);
                break;
        }
    }

    @Override
    protected void sendErrorMessage(int flag, int errcode, String errmsg) {
        switch (flag) {
            case 289:
                // Error code 40003 gets a fixed message about special characters in the review;
                // every other code shows the server's errmsg.
                if (errcode != 40003) {
                    showToast(errmsg);
                } else {
                    showToast("评价语不能包含特殊字符~");
                }
                break;
        }
    }

    @Override
    protected void handleJson(JSONObject json, int flag) {
        switch (flag) {
            case 289:
                PlayIntensiveLectureVideoActivityNew.evaluationEnabled = true;
                //修改二级列表的评价状态
                if (PlayIntensiveLectureVideoActivityNew.currentLecture != null) {
                    // The group index is range-checked against the first level before the child
                    // entry at childPosition is marked evaluated with "1".
                    if (PlayIntensiveLectureVideoActivityNew.currentLecture.getFst().size() > groupPosition
                            && groupPosition >= 0) {
                        PlayIntensiveLectureVideoActivityNew.currentLecture.getFst().get(groupPosition).getSnd().get(childPosition).setIsEvaluation("1");
                    }

                }
                // Finishes first and then queues message 289, so the toast is shown through
                // onHandlerMessage.
                finish();
                handler.obtainMessage(289).sendToTarget();


                break;
            default:
                super.handleJson(json, flag);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Drops all pending handler messages and callbacks so none run against a destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void submitEvaluation() {
        advise = gradeEdit.getText().toString();
        // All four bars must be non-zero; if any of them is 0, nothing is sent and a prompt toast
        // appears instead.
        if (!(star2Score == 0f || star3Score == 0f || star4Score == 0f || star1Score == 0f)) {
            postEvaluation();
        } else {
            CustomToast customToast = CustomToast.makeText(getApplicationContext(), "请给一下小星星哦~", Toast.LENGTH_SHORT);
            customToast.show();
            VdsAgent.showToast(customToast);
        }
    }

    private void showRatingText(float score, int mTextId) {
        String scoreText = null;
        // Maps a 0–5 star value to a 10-point label. E.g. 3.5 falls in (3, 4], Math.rint(7.0)
        // gives 7.0, and the label reads "7分 满意" once ".0" is removed. Likewise 2.5 gives "5分 不错".
        if (score > 0 && score <= 1) {
            scoreText = Math.rint(score * 2) + "分 不满意";
        } else if (score > 1 && score <= 2) {
            scoreText = Math.rint(score * 2) + "分 一般";
        } else if (score > 2 && score <= 3) {
            scoreText = Math.rint(score * 2) + "分 不错";
        } else if (score > 3 && score <= 4) {
            scoreText = Math.rint(score * 2) + "分 满意";
        } else if (score > 4 && score <= 5) {
            scoreText = Math.rint(score * 2) + "分 超赞";
        }
        TextView textView = (TextView) findViewById(mTextId);
        // A value of 0 (a cleared bar) shows the slide prompt instead of a score.
        if (score > 0) {
            textView.setText(scoreText.replace(".0", ""));
        } else {
            textView.setText("请滑动星星评价");
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
