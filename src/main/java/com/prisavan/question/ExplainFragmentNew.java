/*
 * Shows the answer analysis for one question. onCreateView reads a serialized QuestionNew from the
 * arguments under "question", binds the views and fills them through updateAnswerView.
 * updateAnswerView first calls updateExamInfo for the difficulty stars, statistics, rich-text
 * explanation and knowledge point, then sets the right/wrong verdict. onClick opens the video
 * player, the login flow or the note editor; the editor is started through the parent fragment
 * with request code 0, and onActivityResult writes the returned "content" into both the question
 * and the note label. onResume shows either the content layout or the login layout depending on
 * App.isHomeVisible, and most setVisibility calls are paired with a VdsAgent notification.
 */
package com.prisavan.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.QuestionNew;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Objects;

import richtext.RichTextRenderer;
import util.LoginHelper;

/**
 * Description：解析Fragment<br>
 */
@Instrumented
public class ExplainFragmentNew extends Fragment implements View.OnClickListener {
    private QuestionNew question;
    /**
     * Static, so each newInstance call overwrites the one value shared by every instance of this
     * class.
     */
    private static int position;
    /**
     * The five difficulty stars; updateExamInfo highlights the first extentNum of them and draws
     * the rest plain.
     */
    private ImageView[] stars = new ImageView[5];
    private TextView analysisTitle;
    private TextView rightAnswer;//正确答案
    private TextView wrongAnswer;//我的答案
    private TextView analysisText;//解析内容
    private TextView examinationPointName;//考点名称
    private TextView statistic;//统计

    private ImageView explainKnowledgeImg;
    private ImageView knowledgeImg;
    private LinearLayout rightWrongLayout;//对错布局
    private LinearLayout extentLayout;//难易度布局
    private View rootView;

    /**
     * The bundle must carry a Serializable QuestionNew under "question" and may carry "learnType";
     * onCreateView reads both from it.
     */
    public static ExplainFragmentNew newInstance(Bundle bundle, int i) {
        position = i;
        ExplainFragmentNew sa = new ExplainFragmentNew();
        sa.setArguments(bundle);
        return sa;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the XML root are not applied
        // against any container.
        rootView = inflater.inflate(R.layout.fragment_explain, null);

        stars[0] = (ImageView) rootView.findViewById(R.id.id_img_one);
        stars[1] = (ImageView) rootView.findViewById(R.id.id_img_two);
        stars[2] = (ImageView) rootView.findViewById(R.id.id_img_three);
        stars[3] = (ImageView) rootView.findViewById(R.id.id_img_four);
        stars[4] = (ImageView) rootView.findViewById(R.id.id_img_five);
        // Tapping this view calls LoginHelper.startLogin, as handled in onClick.
        TextView trialTv = rootView.findViewById(R.id.buy_tv);
        trialTv.setOnClickListener(ExplainFragmentNew.this);
        analysisTitle = (TextView) rootView.findViewById(R.id.id_analysis_title);
        rightAnswer = (TextView) rootView.findViewById(R.id.id_right_answer);
        wrongAnswer = (TextView) rootView.findViewById(R.id.id_wrong_answer);
        analysisText = (TextView) rootView.findViewById(R.id.id_tv_answer_analysis);
        explainKnowledgeImg = (ImageView) rootView.findViewById(R.id.explain_knowledge_img);
        knowledgeImg = (ImageView) rootView.findViewById(R.id.id_knowledge_img);
        knowledgeImg.setOnClickListener(this);
        explainKnowledgeImg.setOnClickListener(this);
        rightWrongLayout = (LinearLayout) rootView.findViewById(R.id.id_ll_one);
        extentLayout = (LinearLayout) rootView.findViewById(R.id.id_ll_two);
        examinationPointName = (TextView) rootView.findViewById(R.id.id_examination_point_name);
        statistic = (TextView) rootView.findViewById(R.id.id_statistic);

        // The question is dereferenced immediately below, so a bundle without "question" makes
        // this method throw.
        question = (QuestionNew) getArguments().getSerializable("question");

        //笔记
        noteLabel = rootView.findViewById(R.id.lbl_note);
        // TextUtils.isEmpty treats both null and "" as empty, so either case shows the placeholder
        // "暂无".
        if (!TextUtils.isEmpty(question.getNotecontent())) {
            noteLabel.setText(question.getNotecontent());
        } else {
            noteLabel.setText("暂无");
        }
        rootView.findViewById(R.id.btn_edit_note).setOnClickListener(this);

        // Must run after every findViewById above, because updateAnswerView and updateExamInfo
        // write into those fields.
        updateAnswerView();
        learnType = getArguments().getString("learnType");
        TextUtils.equals("46", learnType);
        return rootView;
    }

    /**
     * Updated both at creation and from onActivityResult when the note editor returns.
     */
    private TextView noteLabel;
    private String learnType; // 学习模式


    /**
     * Chooses the verdict from the isRight string: "3", or an enginemode of 4, shows a
     * not-gradable message and hides the answer row; "0" shows the correct answer only; "1" shows
     * both answers in green; "2" shows both answers and colours the user's answer red. Any other
     * value leaves the answer row and title as they were. The method is public, so it can be
     * called again after the question changes.
     */
    public void updateAnswerView() {
        updateExamInfo();
        // The OR is checked first, so a question with enginemode 4 and isRight "1" still gets the
        // not-gradable message rather than "回答正确".
        if ("3".equals(question.isRight()) || question.getEnginemode() == 4) {
            String msg = question.getQuetypename() + "不支持判分，可查看解析答案";
            analysisTitle.setText(msg);
            analysisTitle.setTextColor(getActivity().getResources().getColor(R.color.ge93434));
            rightWrongLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rightWrongLayout, View.GONE);
        } else {
            // In this case wrongAnswer is neither filled nor recoloured, so it keeps its layout
            // text or whatever an earlier call set.
            if ("0".equals(question.isRight())) {//错误
                rightWrongLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(rightWrongLayout, View.VISIBLE);
                analysisTitle.setText("回答错误");
                analysisTitle.setTextColor(getActivity().getResources().getColor(R.color.ge93434));
                rightAnswer.setText(question.getAnswerTxt());
            } else if ("1".equals(question.isRight())) {//正确
                rightWrongLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(rightWrongLayout, View.VISIBLE);
                analysisTitle.setText("回答正确");
                analysisTitle.setTextColor(getActivity().getResources().getColor(R.color.g82c12f));
                wrongAnswer.setTextColor(getActivity().getResources().getColor(R.color.g82c12f));
                rightAnswer.setText(question.getAnswerTxt());
                wrongAnswer.setText(question.getUserAnswerTxt());
            } else if ("2".equals(question.isRight())) {//错误
                rightWrongLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(rightWrongLayout, View.VISIBLE);
                analysisTitle.setText("回答错误");
                analysisTitle.setTextColor(getActivity().getResources().getColor(R.color.ge93434));
                wrongAnswer.setTextColor(getActivity().getResources().getColor(R.color.ge93434));
                rightAnswer.setText(question.getAnswerTxt());
                wrongAnswer.setText(question.getUserAnswerTxt());
            }
        }
    }


    /**
     * 更新解析统计信息
     */
    private void updateExamInfo() {
        // Stays 0 when extent is "", "0" or "null", which leaves all five stars drawn plain.
        int extentNum = 0;
        // A difficulty of "" or "0" hides the star row and shows statistics instead, but only when
        // statistics is non-empty; otherwise the statistic view keeps its current visibility.
        if (question.getExtent().equals("") || question.getExtent().equals("0")) {
            extentLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(extentLayout, View.GONE);
            if (!question.getStatistics().equals("")) {
                statistic.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(statistic, View.VISIBLE);
                statistic.setText("统计：" + question.getStatistics());
            }
        } else {
            extentLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(extentLayout, View.VISIBLE);
            statistic.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(statistic, View.GONE);
            if (question.getExtent() != null && !question.getExtent().equals("null")) {
                // For example, an extent of "3" gives extentNum 3, so stars 0–2 are highlighted
                // and stars 3–4 stay plain. A non-numeric extent throws NumberFormatException
                // here, outside the try block below.
                extentNum = Integer.parseInt(question.getExtent());
            }
        }
        for (int i = 0; i < stars.length; i++) {
            // Above API 21 the stars use drawable resources; on API 21 and lower they use mipmap
            // resources instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (i < extentNum) {
                    stars[i].setBackgroundResource(R.drawable.icon_evaluate_star_pre);
                } else {
                    stars[i].setBackgroundResource(R.drawable.icon_evaluate_star);
                }
            } else {
                if (i < extentNum) {
                    stars[i].setBackgroundResource(R.mipmap.exe_collection_open);
                } else {
                    stars[i].setBackgroundResource(R.mipmap.icon_evaluate_star);
                }
            }

        }

        // If rendering throws, the exception is only printed and the knowledge-point view keeps
        // its previous visibility and text.
        try {
            // The renderer is created only for what its constructor does with analysisText; the
            // instance is not kept.
            new RichTextRenderer(getActivity(), analysisText, question.getExplanation(), false, false);
            if (TextUtils.isEmpty(question.getZhishidian())) {
                examinationPointName.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(examinationPointName, View.GONE);
            } else {
                examinationPointName.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(examinationPointName, View.VISIBLE);
                examinationPointName.setText(question.getZhishidian());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent is told about every click before the id dispatch.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.id_knowledge_img:
            case R.id.explain_knowledge_img:
                // Both video icons open the same player. The casts require the host to be
                // QuestionAct, and requireNonNull throws if the fragment is no longer attached.
                Intent intent = QuestionVideoActNew.newIntent(getActivity());
                intent.putExtra("vid", question.getVid())
                        .putExtra("videoPath", question.getVideocode())
                        .putExtra("videoPosition", question.getLastposition())
                        .putExtra("title", TextUtils.isEmpty(question.getZhishidian()) ? "暂无标题" : question.getZhishidian())
                        .putExtra("courseid", ((QuestionAct) Objects.requireNonNull(getActivity())).courseId)
                        .putExtra("model", ((QuestionAct) Objects.requireNonNull(getActivity())).learnType)
                        .putExtra("isNotShowDefinition", true);
                startActivity(intent);
                break;
            case R.id.buy_tv:
                LoginHelper.startLogin(getActivity());
                break;
            case R.id.btn_edit_note:
                Intent noteIntent = new Intent(getActivity(), NoteEditAct.class);
                noteIntent.putExtra("unitid", ((QuestionAct) getActivity()).unitId);
                noteIntent.putExtra("courseid", ((QuestionAct) getActivity()).courseId);
                // When the host's learnType is "13", the host's studyType is sent as "type"; in
                // every other case learnType itself is sent.
                if ("13".equals(((QuestionAct) getActivity()).learnType)) {
                    noteIntent.putExtra("type", ((QuestionAct) getActivity()).studyType);
                } else {
                    noteIntent.putExtra("type", ((QuestionAct) getActivity()).learnType);
                }
                noteIntent.putExtra("Qid", question.getQid());
                noteIntent.putExtra("content", question.getNotecontent());
                // Started from the parent fragment with request code 0, so this fragment must be
                // nested. getParentFragment() returning null would throw here.
                getParentFragment().startActivityForResult(noteIntent, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 matches the note editor request above.
        if (requestCode == 0 && Activity.RESULT_OK == resultCode) {

            // Assumes data is non-null on RESULT_OK. A missing "content" extra sets a null note,
            // which the TextView shows as empty text.
            String content = data.getStringExtra("content");
            question.setNotecontent(data.getStringExtra("content"));
            noteLabel.setText(content);
        }
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Neither branch hides the other layout, so which one ends up hidden depends on the
        // layout's default visibility.
        if (!App.isHomeVisible) {
            RelativeLayout contentLayout = (RelativeLayout) rootView.findViewById(R.id.id_fl_content);
            contentLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(contentLayout, View.VISIBLE);
            // The video icons are hidden when there is no video code and are never shown again by
            // this method.
            if (question == null || question.getVideocode() == null || question.getVideocode().isEmpty()) {
                explainKnowledgeImg.setVisibility(View.GONE);
                knowledgeImg.setVisibility(View.GONE);
            }
        } else {
            RelativeLayout loginLayout = (RelativeLayout) rootView.findViewById(R.id.id_is_login);
            loginLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(loginLayout, View.VISIBLE);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visibility hint to VdsAgent after the superclass has stored it.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
