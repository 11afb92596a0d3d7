/*
 * Shows a subjective question with a free-text answer box of up to 100 characters. The question
 * and its source arrive in the arguments. initViews sets up focus handling, input listeners, the
 * title and stem, restores the saved answer and calls updateAnswerDisplay. Every edit passes
 * through answerWatcher, which updates the counter and writes the text to the question and,
 * outside analysis mode, to the activity's paper entry. In practice mode, the "look parsing"
 * button sets a one-time flag and the question's lookParsing, so the next shouldShowAnswer reveals
 * the explanation and makes the input read-only.
 */
package com.prisavan.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.R;
import com.prisavan.bean.QuestionNew;
import com.prisavan.view.CustomToast;
import com.prisavan.view.TextEditTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;
import java.util.Objects;

import richtext.RichTextRenderer;
import app.util.KeyboardUtil;
import app.util.TimeUtil;

/**
 * 主观题答题页面
 */
public class SubjectFragmentNew extends QuestionFragmentBase implements View.OnClickListener {
    //试题
    private QuestionNew question = null;
    //答题activity
    private QuestionAct activity;
    //单一试题的父 Fragment
    private QuestionFragmentNew questionFragment;
    //组合题
    private GroupOBJFragmentNew groupFragment;

    /**
     * Receives every edit through answerWatcher and becomes read-only through setKeyListener(null)
     * once the answer is shown.
     */
    private TextEditTextView answerInput;
    private TextView answerCountView;
    private ScrollView scrollView;
    private LinearLayout stemLayout = null;
    //来源，0 为正常答题
    private int fromWhere = 0;
    /**
     * Set by the look-parsing click and cleared again by shouldShowAnswer, so it reveals the
     * explanation only once.
     */
    private boolean lookParsing = false;
    /**
     * Looked up only in practice mode and null otherwise, which is why updateAnswerDisplay checks
     * it before use.
     */
    private TextView lookParsingView;
    //题目解析
    private ExplainFragmentNew explainFragment = null;

    /**
     * Uses the same argument keys that onCreate reads back, so a recreated fragment gets the same
     * data.
     */
    public static SubjectFragmentNew newInstance(QuestionNew question,int fromWhere) {
        SubjectFragmentNew fragment = new SubjectFragmentNew();
        Bundle args = new Bundle();
        args.putSerializable("question", question);
        args.putInt("fromwhere", fromWhere);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        question = (QuestionNew) args.getSerializable("question");
        fromWhere = args.getInt("fromwhere");
        //正常答题
        if (fromWhere == 0) {
            activity = (QuestionAct) getActivity();
            // A non-empty parent question ID marks a sub-question whose parent is a
            // GroupOBJFragmentNew; groupFragment stays null for standalone questions and for other
            // sources.
            if (!TextUtils.isEmpty(question.getParentqid())) {
                //组合题
                groupFragment = (GroupOBJFragmentNew) getParentFragment();
            } else {
                //单一试题
                questionFragment = (QuestionFragmentNew) getParentFragment();
            }
        }


    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle vie) {
        View view = inflater.inflate(R.layout.fragment_subject_questionnew, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        //练习模式下才有 `查看解析`
        if (QuestionAct.studyMode == QuestionAct.StudyMode.EnumStudyMode_Practice) {
            // The look-parsing button is wired up and shown only in practice mode.
            lookParsingView = (TextView) view.findViewById(R.id.id_look_parsing);
            lookParsingView.setOnClickListener(this);
            lookParsingView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(lookParsingView, View.VISIBLE);
        }
        scrollView = (ScrollView) view.findViewById(R.id.id_scroll);
        // Lets the scroll view take focus before its children. The touch listener then pulls focus
        // off the answer box when the user touches elsewhere, and returns false so scrolling still
        // works.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
        TextView toolTv = (TextView) view.findViewById(R.id.id_tool_tv);
        //组合题不显示工具栏
        if (groupFragment != null) {
            // The tool bar is hidden only for sub-questions in normal answering, because
            // groupFragment is set only in that case.
            toolTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(toolTv, View.GONE);
        } else {
            toolTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(toolTv, View.VISIBLE);
        }
        answerInput = (TextEditTextView) view.findViewById(R.id.id_subjective_questions_answer);
        // requireNonNull throws when the fragment is not attached to an activity.
        answerInput.setHighlightColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.g4482d5));
        answerInput.addTextChangedListener(answerWatcher);
        // When the keyboard hides, the box stops taking focus on touch. A long press makes it
        // focusable again and returns false, so the default long-press handling still runs.
        answerInput.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyBoardHide(int keyCode, KeyEvent event) {
                answerInput.setFocusableInTouchMode(false);
            }
        });
        answerInput.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                answerInput.setFocusableInTouchMode(true);
                return false;
            }
        });
        // A plain click opens the keyboard through onClick.
        answerInput.setOnClickListener(this);
        answerCountView = (TextView) view.findViewById(R.id.id_questions_answer_num);

        //设置题干内容
        try {
            new RichTextRenderer(getActivity(), (TextView) view.findViewById(R.id.question_title), question.getTitle(), false,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //如果材料不为空并且不是组合题试题
        if (!TextUtils.isEmpty(question.getStem()) && TextUtils.isEmpty(question.getParentqid())) {
            stemLayout = (LinearLayout) view.findViewById(R.id.lyt_stem);
            stemLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(stemLayout, View.VISIBLE);
            try {
                new RichTextRenderer(getActivity(), (TextView) view.findViewById(R.id.question_stem), question.getStem(), false,
                        false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 在 EditText 中显示作答记录
        if (question.getUseranswer() != null && !question.getUseranswer().equals("")) {
            // setText fires answerWatcher, which writes the same text back to the question and the
            // paper entry and updates the counter.
            answerInput.setText(question.getUseranswer());
        }
        // Applies the answer state after the input exists, because shouldShowAnswer may disable it
        // in analysis mode.
        updateAnswerDisplay();
    }

    /**
     * Creates the explanation fragment once, or re-adds an instance that is not attached.
     * learnType is "14" when fromWhere is not 0.
     */
    private void showExplain() {
        if (explainFragment == null) {
            Bundle args = new Bundle();
            args.putSerializable("question", question);
            if (fromWhere == 0) {
                args.putString("learnType", activity.learnType);
            } else {
                args.putString("learnType", "14");
            }
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            explainFragment = ExplainFragmentNew.newInstance(args, fromWhere);
            FragmentTransaction addTransaction = transaction.add(R.id.lyt_explain, explainFragment);
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.lyt_explain, explainFragment, addTransaction);
            addTransaction.commitAllowingStateLoss();
        } else if (!explainFragment.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            FragmentTransaction addTransaction = transaction.add(R.id.lyt_explain, explainFragment);
            VdsAgent.onFragmentTransactionAdd(transaction, R.id.lyt_explain, explainFragment, addTransaction);
            addTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Runs on every character change, including the programmatic setText in initViews.
     */
    private TextWatcher answerWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length against a fixed limit, so 37 characters display as
            // "37/100".
            String text = s.length() + "/" + "100";
            answerCountView.setText(text);
            question.setUseranswer(s.toString());
            // The paper entry at the activity's current index is updated only outside analysis
            // mode and only when the activity, paper and question list exist; the activity is null
            // for sources other than 0.
            if (QuestionAct.studyMode != QuestionAct.StudyMode.EnumStudyMode_Analysis) {
                if (activity != null && activity.paper != null && activity.paper.getQuestionList() != null) {
                    activity.paper.getQuestionList().get(activity.currentIndex).setUseranswer(s.toString());
                }
            }
            //达到100字限制
            if (isAdded()) {
                if (KeyboardUtil.isKeyboardShown(getActivity(), answerInput)) {
                    if (s.length() == 100) {
                        CustomToast customToast = CustomToast.makeText(getContext(), "最多输入100个字~", Toast.LENGTH_SHORT);
                        customToast.show();
                        VdsAgent.showToast(customToast);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * shouldShowAnswer is called once per update and clears the lookParsing flag. Extra calls
     * therefore change the result.
     */
    public void updateAnswerDisplay() {
        // 是否显示正确答案、解析
        showExplain();
        if (shouldShowAnswer()) {
            if (answerInput != null) {
                answerInput.setKeyListener(null);
            }
            if (lookParsingView != null) {
                lookParsingView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lookParsingView, View.GONE);
            }
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            FragmentTransaction showTransaction = transaction.show(explainFragment);
            VdsAgent.onFragmentShow(transaction, explainFragment, showTransaction);
            showTransaction.commitAllowingStateLoss();
            if (explainFragment.isAdded()) {
                explainFragment.updateAnswerView();
            }
            question.setShowAnswer(true);
        } else {
            getChildFragmentManager().beginTransaction().hide(explainFragment).commitAllowingStateLoss();
            question.setShowAnswer(false);
        }
    }
    /**
     * In practice mode, any isRight() other than "0" shows the answer. Otherwise the answer shows
     * only if the question's lookParsing is set, which persists on the question, or the one-time
     * flag is set, and the flag is cleared in both branches. Exam mode falls through to false.
     * Analysis mode also disables the input and sets its hint before returning true. Other sources
     * show the answer unless isRight() is "0".
     */
    public boolean shouldShowAnswer() {
        if (fromWhere == 0) {
            if (QuestionAct.studyMode == QuestionAct.StudyMode.EnumStudyMode_Practice) {
                if (question.isRight().equals("0")) { // 仍然没有做出正确回答，仅在查看解析时显示
                    if (question.isLookParsing()) {
                        lookParsing = false;
                        return true;
                    }
                    if (lookParsing) {
                        lookParsing = false;
                        return true;
                    }
                } else { // 已经正确
                    return true;
                }
            } else if (QuestionAct.studyMode == QuestionAct.StudyMode.EnumStudyMode_Exam) { // 考试模式不显示答案

            } else if (QuestionAct.studyMode == QuestionAct.StudyMode.EnumStudyMode_Analysis) { // 解析模式下显示答案
                answerInput.setEnabled(false);
                answerInput.setHint("查看解析时，无法作答。");
                return true;
            }
        } else {
            if (question.isRight().equals("0")) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard so it does not stay open when the fragment is no longer visible.
        KeyboardUtil.hideKeyboard(getContext());
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // A tap on the box lets the group refresh its layout for a sub-question, or scrolls to the
        // bottom for a standalone question, then focuses the box and opens the keyboard. The
        // look-parsing tap sets both the local flag and the question's flag before redrawing.
        switch (v.getId()) {
            case R.id.id_subjective_questions_answer:
                //组合题
                if (groupFragment != null) {
                    groupFragment.refreshLayout();
                } else {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
                answerInput.setFocusable(true);
                answerInput.requestFocus();
                answerInput.requestFocusFromTouch();
                TimeUtil.toggleKeyboard(answerInput, "open");
                break;
            case R.id.id_look_parsing:
                //练习模式
                lookParsing = true;
                question.setLookParsing(true);
                updateAnswerDisplay();
                break;
        }
    }
}
