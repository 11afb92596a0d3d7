/*
 * Shows a bottom popup where the user rates an answered question on a star bar, picks preset
 * comment tags from a grid and submits them to the server. Each rating change refills the shared
 * stars list with four tags: negative for 1–2 stars, neutral for 3 and positive for 4–5. The
 * complaint link is shown only for negative ratings. Grid taps toggle tags; submit joins the
 * selected tags with "|" and posts them when both a rating of at least 1 and a tag are present. On
 * a success response the popup closes and the registered OnAssessListener receives the score, the
 * tag list and the current time.
 */
package com.prisavan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.ComplainActivity;
import com.prisavan.activities.MyQuestionsDetailsActivity;
import com.prisavan.bean.MyQuestions;
import com.prisavan.bean.TiWenStar;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.TiWenStarAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.DateUtil;
import app.util.LogUtil2;
import util.ViewClickListener;
import app.util.VolleyHttpUtil;

/**
 * 提问 评价对话框
 *
 */
public class AssessPopup extends PopupWindow {
    /**
     * Same object as context, cast in the constructor; used to launch the complaint screen for a
     * result so that activity receives request code 1.
     */
    private MyQuestionsDetailsActivity activity;
    private Context context;
    private View contentView;
    private FullRatingBar ratingBar;
    private TextView tipView, submitView, complaintView;
    private GridView gridView;
    private TiWenStarAdapter adapter;
    /**
     * Backing list shared with the grid adapter; it is refilled in place, so every change must be
     * followed by notifyDataSetChanged for the grid to match.
     */
    private List<TiWenStar> stars = new ArrayList<>();
    /**
     * Last rating reported by the star bar; stays 0 until the user rates, and while below 1 both
     * tag toggling and submission are refused.
     */
    private float score = 0;
    /**
     * Cleared on every rating change and rebuilt from the selected tags just before submission.
     */
    private String evaluateText; //用户选择了的评价选项
    private OnAssessListener listener;
    private MyQuestions.ListBean question; //当前的提问

    //选择评价的点击事件监听
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.close_iv://关闭对话框
                    dismiss();
                    break;
                case R.id.submit_assess://提交评价
                    evaluateText = buildEvaluateText();
                    // Submission needs both a rating of at least 1 and one or more selected tags;
                    // otherwise only a toast is shown and nothing is sent.
                    if (score < 1 || TextUtils.isEmpty(evaluateText)) {
                        CustomToast customToast = CustomToast.create(context, "您还未评价，请先选择评价！", Toast.LENGTH_LONG);
                        customToast.show();
                        VdsAgent.showToast(customToast);
                    } else {
                        submitAssess(score, evaluateText);//提交评价信息到服务器
                    }
                    break;
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    public AssessPopup(MyQuestions.ListBean question, Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.question = question;
        this.context = context;
        this.activity = (MyQuestionsDetailsActivity) context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true); //设置touch对话框外部是否取消对话框
        //设置view
        contentView = LayoutInflater.from(context).inflate(R.layout.assess_tiwen, null);
        setContentView(contentView);
        setAnimationStyle(R.style.pop_animation);
        //初始化
        initViews();
        //各控件监听
        initListeners();
    }

    private void initViews() {
        submitView = (TextView) contentView.findViewById(R.id.submit_assess);
        ratingBar = (FullRatingBar) contentView.findViewById(R.id.question_details_star);
        gridView = (GridView) contentView.findViewById(R.id.gridview);
        tipView = (TextView) contentView.findViewById(R.id.evaluate_tip_tv);
        complaintView = (TextView) contentView.findViewById(R.id.complaint_tv);
        //设置文本最后两个字可点击，点击后投诉
        SpannableString spannableString = new SpannableString(complaintView.getText());
        //第一个效果setSpan()，对文本部分设置单独的效果，比如：点击效果、字号大小、颜色。此处是设置点击span
        spannableString.setSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                if (activity != null && context != null) {
                    //跳转投诉界面
                    activity.startActivityForResult(new Intent(context, ComplainActivity.class).putExtra("questions", question), 1);
                    dismiss();
                }
            }
        }, spannableString.length() - 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //第一个效果setSpan()，对文本部分设置单独的效果；此处是为了把只有点击颜色，改回和 应用主题色一致
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.theme_home_button_end));
                ds.setUnderlineText(false);
            }
        }, spannableString.length() - 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //第二个效果，加载内容效果
        complaintView.setText(spannableString);
        //第三个效果，本行代码必须写。树立movementMethod方法。
        complaintView.setMovementMethod(LinkMovementMethod.getInstance());
        //默认评价的星级为0，隐藏投诉选项
        complaintView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(complaintView, View.GONE);

        // The adapter renders the same stars list, and tipView serves as the grid's empty view, so
        // the tip shows until the first rating fills the list.
        adapter = new TiWenStarAdapter(context, stars);
        gridView.setAdapter(adapter);
        gridView.setEmptyView(tipView);
    }

    //控件监听
    private void initListeners() {
        contentView.findViewById(R.id.close_iv).setOnClickListener(clickListener); //关闭
        submitView.setOnClickListener(clickListener);//提交评价
        // Whole ratings from 1 to 5 re-enable submit, swap in the matching tag set and clear
        // earlier choices. Any other value (for example 0) disables submit and leaves the previous
        // tags in place. In every case the value is stored in score afterwards.
        ratingBar.setOnRatingChangeListener((RatingCount) -> {
            //点亮星星
            tipView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipView, View.GONE);
            submitView.setText("提交评价");
            submitView.setSelected(true);
            submitView.setClickable(true);
            if (RatingCount == 1f || RatingCount == 2f) {
                //1星2星
                evaluateText = "";
                fillNegativeStars();
                adapter.notifyDataSetChanged();
                complaintView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(complaintView, View.VISIBLE);
            } else if (RatingCount == 3f) {
                //3星
                evaluateText = "";
                fillNormalStars();
                adapter.notifyDataSetChanged();
                complaintView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(complaintView, View.GONE);
            } else if (RatingCount == 4f || RatingCount == 5f) {
                //4星5星
                evaluateText = "";
                fillPositiveStars();
                adapter.notifyDataSetChanged();
                complaintView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(complaintView, View.GONE);
            } else {
                submitView.setSelected(false);
                submitView.setClickable(false);
            }
            score = RatingCount;
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before any rating are ignored, so tags cannot be chosen while score is
                // still 0.
                if (score < 1) {
                    return;
                }
                // Flips the tapped tag's selection; the adapter is then notified so the cell
                // redraws.
                if (!stars.get(position).isSelected()) {
                    stars.get(position).setSelected(true);
                } else {
                    stars.get(position).setSelected(false);
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    //1、2星，点亮星后，为负面评分
    private void fillNegativeStars() {
        stars.clear();
        for (int i = 0; i < 4; i++) {
            TiWenStar star = new TiWenStar();
            switch (i) {
                case 0:
                    star.setEvaluate("答非所问");
                    star.setSelected(false);
                    break;
                case 1:
                    star.setEvaluate("逻辑混乱");
                    star.setSelected(false);
                    break;
                case 2:
                    star.setEvaluate("回答延迟");
                    star.setSelected(false);
                    break;
                case 3:
                    star.setEvaluate("态度不好");
                    star.setSelected(false);
                    break;
            }
            stars.add(star);
        }
    }

    //3星，点亮星后，为一般评分
    private void fillNormalStars() {
        stars.clear();
        for (int i = 0; i < 4; i++) {
            TiWenStar star = new TiWenStar();
            switch (i) {
                case 0:
                    star.setEvaluate("讲解一般");
                    star.setSelected(false);
                    break;
                case 1:
                    star.setEvaluate("逻辑还行");
                    star.setSelected(false);
                    break;
                case 2:
                    star.setEvaluate("回答一般");
                    star.setSelected(false);
                    break;
                case 3:
                    star.setEvaluate("态度一般");
                    star.setSelected(false);
                    break;
            }
            stars.add(star);
        }
    }

    //4、5星，点亮星后，为正面评分
    private void fillPositiveStars() {
        stars.clear();
        for (int i = 0; i < 4; i++) {
            TiWenStar star = new TiWenStar();
            switch (i) {
                case 0:
                    star.setEvaluate("回答及时");
                    star.setSelected(false);
                    break;
                case 1:
                    star.setEvaluate("讲解清晰");
                    star.setSelected(false);
                    break;
                case 2:
                    star.setEvaluate("解题专业");
                    star.setSelected(false);
                    break;
                case 3:
                    star.setEvaluate("态度很好");
                    star.setSelected(false);
                    break;
            }
            stars.add(star);
        }
    }

    //构建评价文字
    private String buildEvaluateText() {
        StringBuffer stringBuffer = new StringBuffer();
        boolean isHaveEvaluate = false;
        for (int i = 0; i < stars.size(); i++) {
            if (stars.get(i).isSelected()) {
                if (isHaveEvaluate && stars.size() > 0 && !stars.toString().endsWith("|")) {
                    //如果已经添加过评价;且list集合有数据;且list的字符串不是以|结尾，添加|分隔符
                    stringBuffer.append("|");
                }
                stringBuffer.append(stars.get(i).getEvaluate());
                isHaveEvaluate = true;
            }
        }
        return stringBuffer.toString();
    }

    //提交评价
    private void submitAssess(float starRank, String judge) {
        // Session and uid come from the stored account. starRank is sent as its float text, so a
        // 4-star rating goes out as "4.0".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("starrank", starRank + "");//			评分，满分5，最小1
        params.put("orderid", question.getOrderid());//			订单id
        params.put("judge", judge);//评价
        VolleyHttpUtil.sendGatewayRequest(context, this.getClass().getSimpleName(), App.apiBaseUrl + "/study/addjudge", "【新官网学习中心】评价", params,
                (javaObj) -> {
                    try {
                        JSONObject response = new JSONObject(javaObj);
                        // optInt yields 0 when errcode is missing, so such a response also counts
                        // as success; any other code closes nothing and shows nothing.
                        if (response.optInt("errcode") == 0) {
                            CustomToast customToast = CustomToast.create(context, "您已成功评价！", Toast.LENGTH_SHORT);
                            customToast.show();
                            VdsAgent.showToast(customToast);
                            dismiss();
                            if (listener!=null){
                                // The listener receives the popup's live stars list rather than a
                                // copy of the selected tags, plus the submission time.
                                listener.onAssessed(starRank,stars, DateUtil.getCurrentTime());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, (error) -> {
                    //类似因为网络错误
                    LogUtil2.e("提问", "提问——评价" + error.getMessage());
                });
    }

    public void setOnAssessListener(OnAssessListener onAssessListener){
        listener=onAssessListener;
    }
    /**
     * Implemented by the host to update its own view after a successful submission.
     */
    public interface OnAssessListener{
        void onAssessed(float score,List<TiWenStar> stars,String assessTime);

    }
}
