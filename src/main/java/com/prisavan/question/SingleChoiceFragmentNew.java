/*
 * Shows one single-choice question and records the chosen option. The question comes in through
 * the fragment arguments, and initViews draws the title, an optional stem and one lettered row per
 * option ID. A tap on a letter tab or on its text goes to selectOption, which selects exactly one
 * tab and stores that option ID on the question, and also on the activity's paper entry when the
 * paper is non-empty. refreshAfterAnswer then either redraws the answer state or calls goToNext,
 * which advances the activity's pager, or the parent group's pager for a sub-question, and opens
 * the answer card after the last item. updateAnswerDisplay attaches the explanation child fragment
 * and shows or hides it according to shouldShowAnswer, which reads fromWhere and the static study
 * mode on QuestionAct.
 */
package com.prisavan.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.R;
import com.prisavan.bean.QuestionNew;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import richtext.RichTextRenderer;
import app.util.DensityUtil2;
import app.util.HtmlUtil;
import app.util.ListUtils;

/**
 * 单选题答题页面
 */
public class SingleChoiceFragmentNew extends QuestionFragmentBase implements View.OnClickListener {
    /**
     * Read from the arguments in onCreate; its user answer, correctness and show-answer flag are
     * read and written by most methods here.
     */
    private QuestionNew question = null;
    /**
     * Reassigned for every option inflated, so after initViews it refers to the last option's tab,
     * not to the selected one.
     */
    private TextView currentTab = null;
    private ViewGroup optionRoot = null;
    /**
     * optionTabs, optionTexts and optionGroups are filled in the same loop, so index i in each
     * list belongs to the i-th option ID.
     */
    private ArrayList<TextView> optionTabs = null;
    private ArrayList<TextView> optionTexts = null;
    private ArrayList<ViewGroup> optionGroups = null;
    private ExplainFragmentNew explainFragment = null;
    private GroupOBJFragmentNew groupFragment = null;
    /**
     * Assigned only when fromWhere is 0 and stays null for other sources.
     */
    private QuestionAct activity = null;
    private LinearLayout stemLayout = null;
    //来源，0 为正常答题
    private int fromWhere = 0;

    private QuestionFragmentNew questionFragment;


    /**
     * Packs the question and its source under the keys "question" and "fromwhere", which onCreate
     * reads back, so a fragment the framework recreates gets the same data.
     */
    public static SingleChoiceFragmentNew newInstance(QuestionNew question,int fromWhere) {
        SingleChoiceFragmentNew fragment = new SingleChoiceFragmentNew();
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
            // A non-empty parent question ID marks a sub-question, whose parent fragment is cast
            // to GroupOBJFragmentNew; otherwise the parent is cast to QuestionFragmentNew.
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_choice_question, null);
        initViews(view);
        return view;
    }

    /**
     * Builds the whole question view and ends by applying the current answer state, so it runs
     * once per created view.
     */
    private void initViews(View view) {
        //设置题干内容
        try {
            // Rendering errors are caught and printed, so a bad title does not stop the stem and
            // options from being built.
            new RichTextRenderer(getActivity(), (TextView) view.findViewById(R.id.question_title), question.getTitle(), false,
                    false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //如果材料不为空并且不是组合题试题
        if (!TextUtils.isEmpty(question.getStem()) && TextUtils.isEmpty(question.getParentqid())) {
            // The stem panel is shown only for standalone questions; a sub-question skips it even
            // when it has a stem.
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
        optionRoot = (ViewGroup) view.findViewById(R.id.question_option_root);
        // With no option IDs, a toast is shown, the host activity is finished and the method
        // returns, leaving the option lists null.
        if (question == null || question.getOptionIDs() == null) {
            CustomToast customToast = CustomToast.makeText(activity,
                    "获取试题失败，请重新加载。", Toast.LENGTH_SHORT);
            customToast.show();
            VdsAgent.showToast(customToast);
            this.getActivity().finish();
            return;
        } else {
            // The option count comes from the ID array, and getOption() is indexed with the same
            // i, so the text array has to be at least as long.
            int size = question.getOptionIDs().length;
            optionGroups = new ArrayList<ViewGroup>();
            optionTabs = new ArrayList<>();
            optionTexts = new ArrayList<>();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            String useranswer = question.getUseranswer();
            for (int i = 0; i < size; i++) {
                View optionView = inflater.inflate(R.layout.sub_question_option, null);
                TextView optionText = (TextView) optionView.findViewById(R.id.question_option_txt);
                currentTab = (TextView) optionView.findViewById(R.id.question_option_tab);
                // The label is the letter at code 65 + i, so index 0 gives "A" and index 2 gives
                // "C".
                currentTab.setText(Html.fromHtml(String.valueOf(Character.toChars(65 + i))));
                // The tab and the option text share the same click handler; onClick tells them
                // apart by view ID.
                currentTab.setOnClickListener(this);
                optionText.setOnClickListener(this);
                try {
                    new RichTextRenderer(getActivity(), optionText, HtmlUtil.format(question.getOption()[i]), true,
                            false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ViewGroup optionPanel = (ViewGroup) optionView.findViewById(R.id.question_option);
                String optionId = question.getOptionIDs()[i];
                // Each option panel carries its option ID as its tag.
                optionPanel.setTag(optionId);
                // Restores the saved answer by selecting the tab whose option ID equals it.
                if (TextUtils.equals(useranswer, optionId)) {
                    currentTab.setSelected(true);
                }
                LinearLayout.LayoutParams optionLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                optionLp.leftMargin = DensityUtil2.dipToPx(getActivity(), 0.0F);
                optionLp.rightMargin = DensityUtil2.dipToPx(getActivity(), 0.0F);
                optionLp.topMargin = DensityUtil2.dipToPx(getActivity(), 0.0F);
                optionLp.bottomMargin = DensityUtil2.dipToPx(getActivity(), 0.0F);
                // All four margins are 0 dip, which converts to 0 px.
                optionRoot.addView(optionView, optionLp);
                optionGroups.add(optionPanel);
                optionTabs.add(currentTab);
                optionTexts.add(optionText);
            }

            // A second pass selects by index; because indexOfOptionId returns 0 when no ID
            // matches, a saved answer that is not among the IDs selects tab "A".
            if (question.getUseranswer() != null && !question.getUseranswer().equals("")) {
                for (int i = 0; i < optionTabs.size(); i++) {
                    if (i == indexOfOptionId(question.getUseranswer())) {
                        optionTabs.get(i).setSelected(true);
                    }
                }
            }

            // Runs after every tab exists, so disabling the options and colouring the answers
            // reach all of them.
            updateAnswerDisplay();

        }

    }

    /**
     * A tap on the option text is mapped to the tab at the same index, so both kinds of tap select
     * through the tab.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        int id = v.getId();
        switch (id) {
            case R.id.question_option_tab:
                selectOption((TextView) v);
                refreshAfterAnswer();
                break;
            case R.id.question_option_txt:
                TextView tmpTab = optionTabs.get(indexOfOption((TextView) v));
                selectOption(tmpTab);
                refreshAfterAnswer();
                break;
        }
    }

    /**
     * In practice mode this redraws the answer state and moves to the next question only when
     * showSettings is on and isRight() is "1". In any other mode it calls goToNext at once, which
     * moves only in exam mode.
     */
    private void refreshAfterAnswer() {
        if (QuestionAct.studyMode == QuestionAct.StudyMode.EnumStudyMode_Practice) {
            updateAnswerDisplay();
            if (activity.showSettings) {
                if (question.isRight().equals("1")) {
                    //如果回答正确并且开启了自动跳转功能则跳转到下一题
                    goToNext();
                }
            }
        } else {
            goToNext();
        }
    }

    /**
     * Matches by reference, and returns 0 when the view is not one of the option texts.
     */
    private int indexOfOption(TextView v) {
        int retValue = 0;
        for (int i = 0; i < optionTexts.size(); i++) {
            if (v == optionTexts.get(i)) {
                retValue = i;
                break;
            }
        }
        return retValue;
    }

    /**
     * Records elapsed time only for normal answering. A standalone question moves the activity
     * pager forward, or opens the answer card on the last page. A sub-question moves within the
     * group first: for example, with the group at index 2 of 3 and the activity at 4 of 10, the
     * activity pager goes to 5. The answer card opens only when both are on their last item.
     */
    private void goToNext() {
        //正常答题记录答题时差
        if (fromWhere == 0) {
            activity.recordWasteTime(true);
        }
        //考试、练习模式下回答了题目之后自动切到下一题
        if (QuestionAct.studyMode == QuestionAct.StudyMode.EnumStudyMode_Exam || QuestionAct.studyMode == QuestionAct.StudyMode.EnumStudyMode_Practice) {
            if (TextUtils.isEmpty(question.getParentqid())) {   //单一选择题
                if (activity.currentIndex == activity.fragments.size() - 1) {
                    activity.showAnswerCard(false);
                } else {

                    activity.viewPager.setCurrentItem(activity.currentIndex + 1);
                }
            } else {  //组合选择题
                if (groupFragment.currentIndex == groupFragment.fragments.size() - 1 && activity.currentIndex == activity.fragments.size() - 1) {
                    activity.showAnswerCard(false);
                } else {
                    //选择固定练习题中一个大题并完成其中某个小题
                    if (groupFragment.currentIndex < groupFragment.fragments.size() - 1) {
                        groupFragment.viewPager.setCurrentItem(groupFragment.currentIndex + 1);
                    } else {
                        activity.viewPager.setCurrentItem(activity.currentIndex + 1);
                    }
                }
            }
        }
    }

    /**
     * Keeps exactly one tab selected. The matching tab's option ID is written to the question and
     * to the paper question at the activity's current index, which is the activity's index even
     * for a sub-question.
     */
    private void selectOption(TextView tab) {
        TextView tmpTab;
        for (int i = 0; i < optionTabs.size(); i++) {
            tmpTab = optionTabs.get(i);
            if (tab == tmpTab) {
                optionTabs.get(i).setSelected(true);
                int m = i;
                question.setUseranswer(getOptionIdAt(m));
                if(!ListUtils.isEmpty(activity.paper)){
                    activity.paper.getQuestionList().get(activity.currentIndex).setUseranswer(getOptionIdAt(m));
                }
            } else {
                optionTabs.get(i).setSelected(false);
            }
        }

    }

    /**
     * Removes the listeners as well as clickability, so answers cannot change once the answer is
     * shown.
     */
    private void disableOptions() {
        for (TextView i : optionTabs) {
            i.setClickable(false);
            i.setOnClickListener(null);
        }
        for (TextView i : optionTexts) {
            i.setClickable(false);
            i.setOnClickListener(null);
        }
    }

    /**
     * 获取选项字母
     */
    private String toLetter(String num) {
        // Maps the index strings "0" through "8" to the letters listed; any other value yields the
        // empty string, which then matches no answer text in showAnswerColors.
        String letter = "";
        switch (num) {
            case "0":
                letter = "A";
                break;
            case "1":
                letter = "B";
                break;
            case "2":
                letter = "C";
                break;
            case "3":
                letter = "D";
                break;
            case "4":
                letter = "E";
                break;
            case "5":
                letter = "F";
                break;
            case "6":
                letter = "G";
                break;
            case "7":
                letter = "H";
                break;
            case "8":
                letter = "J";
                break;
        }
        return letter;
    }

    /**
     * Returns the option ID at the index, or the empty string when the index is out of range.
     */
    private String getOptionIdAt(int index) {
        String[] the_OptionIDs = question.getOptionIDs();
        for (int i = 0; i < the_OptionIDs.length; i++) {
            if (i == index) {
                return the_OptionIDs[i];
            }
        }
        return "";
    }

    /**
     * Returns the first index whose ID equals the argument, or 0 when none does.
     */
    private int indexOfOptionId(String optionId) {
        String[] the_OptionIDs = question.getOptionIDs();
        for (int i = 0; i < the_OptionIDs.length; i++) {
            if (the_OptionIDs[i].equals(optionId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Compares each tab's letter from toLetter with the answer texts. When the answer is right,
     * only the user's letter turns green. Otherwise the correct letter turns green and the user's
     * letter turns red: with a correct answer of "B" and a user answer of "D", tab 1 is green and
     * tab 3 is red.
     */
    private void showAnswerColors() {
        String curopid = "";
        String userID = "";
        for (int i = 0; i < optionTabs.size(); i++) {
            if (question.isRight().equals("1")) {
                curopid = question.getUserAnswerTxt();
                userID = "" + i;
                if (curopid.equals(toLetter(userID))) {
                    optionTabs.get(i).setBackgroundResource(R.mipmap.single_choose_true);
                    optionTabs.get(i).setTextColor(getResources().getColor(R.color.g82c12f));
                }
            } else {
                curopid = question.getAnswerTxt();
                userID = "" + i;
                if (curopid.equals(toLetter(userID))) {
                    optionTabs.get(i).setBackgroundResource(R.mipmap.single_choose_true);
                    optionTabs.get(i).setTextColor(getResources().getColor(R.color.g82c12f));
                }
                curopid = question.getUserAnswerTxt();
                userID = "" + i;
                if (curopid.equals(toLetter(userID))) {
                    optionTabs.get(i).setBackgroundResource(R.mipmap.single_choose_false);
                    optionTabs.get(i).setTextColor(getResources().getColor(R.color.ge93434));
                }
            }
        }
    }

    /**
     * Creates the explanation fragment once and adds it to lyt_explain, or re-adds an existing
     * instance that is not attached. learnType comes from the activity in normal answering and is
     * "14" for other sources. commitAllowingStateLoss lets the commit run even after state has
     * been saved.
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
     * showExplain runs first, so explainFragment is never null when it is shown or hidden below.
     * Because the add is committed asynchronously, isAdded can still be false on the first call,
     * and updateAnswerView is then skipped.
     */
    public void updateAnswerDisplay() {
        // 是否显示正确答案
        showExplain();
        if (shouldShowAnswer()) {
            disableOptions();
            showAnswerColors();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            FragmentTransaction showTransaction = transaction.show(explainFragment);
            VdsAgent.onFragmentShow(transaction, explainFragment, showTransaction);
            showTransaction.commitAllowingStateLoss();
            if (explainFragment.isAdded()) {
                explainFragment.updateAnswerView();
            }
            // The show-answer state is stored on the question object itself, so other code holding
            // the same question sees it.
            question.setShowAnswer(true);
        } else {
            getChildFragmentManager().beginTransaction().hide(explainFragment).commitAllowingStateLoss();
            question.setShowAnswer(false);
        }
    }

    /**
     * In normal answering: practice mode shows the answer unless isRight() is "0", exam mode never
     * shows it, analysis mode always shows it, and any other mode returns false. For other sources
     * the answer is shown once a non-empty user answer is stored.
     */
    public boolean shouldShowAnswer() {
        if (fromWhere == 0) {
            if (QuestionAct.studyMode == QuestionAct.StudyMode.EnumStudyMode_Practice) {
                if (question.isRight().equals("0")) { // 仍然没有做出正确回答，不显示答案
                    return false;
                } else { // 已经正确
                    return true;
                }
            } else if (QuestionAct.studyMode == QuestionAct.StudyMode.EnumStudyMode_Exam) { // 考试模式不显示答案
                return false;
            } else if (QuestionAct.studyMode == QuestionAct.StudyMode.EnumStudyMode_Analysis) { // 解析模式下显示答案
                return true;
            }
        } else {
            if (question.getUseranswer().equals("")) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes each result on to every non-null child fragment, including the explanation fragment.
     */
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

}
