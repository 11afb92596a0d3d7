/*
 * Shows one multiple-choice question with several selectable answers and, depending on study mode
 * and the question's isRight flag, reveals the correct answers and an explanation. Arguments from
 * newInstance are read in onCreate, and initView builds one row per option and restores earlier
 * selections. Each tap toggles a tab and writes the comma-joined option IDs back to the question
 * and to the activity's paper. updateExplain is called after building the views and again by the
 * buy button; it shows or hides a child explanation fragment and, when showing, locks the options
 * and colours them. gotoNextQuestion moves the activity's pager, or the parent group fragment's
 * pager when the question has a parent.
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

import java.util.ArrayList;
import java.util.List;

import richtext.RichTextRenderer;
import app.util.DensityUtil2;
import app.util.HtmlUtil;

/**
 * optionTabs, optionGroups and optionTexts are filled in the same loop, so index i in each refers
 * to the same option and to question.getOptionIDs()[i].
 */
public class MultipleChoiceFragmentNew extends QuestionFragmentBase implements View.OnClickListener {
    private TextView buyView;
    private QuestionNew question;
    private ArrayList<TextView> optionTabs;
    private ArrayList<ViewGroup> optionGroups;
    private ArrayList<TextView> optionTexts;
    private ExplainFragmentNew explainFragment;
    private int fromWhere;
    private QuestionAct activity;
    private QuestionFragmentNew questionFragment;
    private GroupOBJFragmentNew groupFragment;
    private LinearLayout lytStem;
    private ViewGroup lytMain;
    /**
     * Set only by the buy button and cleared by the next shouldShowAnswer call, so it unlocks the
     * answer display exactly once for an unanswered practice question.
     */
    private boolean buyFirst = false;

    /**
     * Stores the question and the fromWhere code in the argument bundle; onCreate reads them back
     * under the same keys.
     */
    public static MultipleChoiceFragmentNew newInstance(QuestionNew questionNew, int fromWhere) {
        MultipleChoiceFragmentNew fragment = new MultipleChoiceFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", questionNew);
        fragment.setArguments(bundle);
        bundle.putInt("fromwhere", fromWhere);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        question = (QuestionNew) getArguments().getSerializable("question");
        fromWhere = getArguments().getInt("fromwhere");
        // activity and one of the two parent-fragment fields are set only when fromWhere is 0;
        // later code that uses them (toggleOption, handleBuy, gotoNextQuestion) relies on that
        // case.
        if (fromWhere == 0) {
            activity = (QuestionAct) getActivity();
            // A non-empty parent question ID means this fragment is nested inside a group
            // fragment; otherwise the parent is a single-question fragment.
            if (!TextUtils.isEmpty(question.getParentqid()))
                groupFragment = (GroupOBJFragmentNew) MultipleChoiceFragmentNew.this.getParentFragment();
            else
                questionFragment = (QuestionFragmentNew) MultipleChoiceFragmentNew.this.getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_choice_question, null);
        initView(view);
        return view;
    }

    private void initView(View view){
        // The buy button exists only in practice mode, so buyView stays null in other modes and
        // later code checks for null before hiding it.
        if (QuestionAct.studyMode==QuestionAct.StudyMode.EnumStudyMode_Practice){
            buyView=(TextView)view.findViewById(R.id.buy_tv);
            buyView.setVisibility(View.VISIBLE);
            buyView.setOnClickListener(this);
        }
        //题干
        try {
            new RichTextRenderer(getActivity(),(TextView) view.findViewById(R.id.question_title),question.getTitle(),false,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //单题的题干
        if (!TextUtils.isEmpty(question.getStem())&&TextUtils.isEmpty(question.getParentqid())){
            lytStem=(LinearLayout)view.findViewById(R.id.lyt_stem);
            lytStem.setVisibility(View.VISIBLE);
            try {
                new RichTextRenderer(getActivity(),(TextView) view.findViewById(R.id.question_stem),question.getStem(),false,false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        lytMain = (ViewGroup) view.findViewById(R.id.question_option_root);
        // Without option IDs nothing can be built, so the user is told loading failed and the
        // activity is closed.
        if (question != null && question.getOptionIDs() != null) {

            int optionCount = question.getOptionIDs().length;
            optionGroups = new ArrayList<>();
            optionTabs = new ArrayList<>();
            optionTexts = new ArrayList<>();
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            String userAnswerOptionIDs = question.getUseranswer();

            for (int i = 0; i < optionCount; i++) {
                View subQuestionOption = inflater.inflate(R.layout.sub_question_option, null);
                TextView optionTab = (TextView) subQuestionOption.findViewById(R.id.question_option_tab);
                TextView optionText = (TextView) subQuestionOption.findViewById(R.id.question_option_txt);

                optionTab.setBackgroundResource(R.drawable.selector_adapter_answer_box);
                // The tab label is the letter at code 65 plus the index, so options 0, 1 and 2 get
                // "A", "B" and "C".
                optionTab.setText(Html.fromHtml(String.valueOf(Character.toChars(65 + i))));
                try {

                    new RichTextRenderer(getActivity(),optionText,HtmlUtil.format(question.getOption()[i]),true,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                optionTab.setOnClickListener(this);
                optionText.setOnClickListener(this);

                ViewGroup optionGroup = (ViewGroup) subQuestionOption.findViewById(R.id.question_option);
                String optionID = question.getOptionIDs()[i];
                optionGroup.setTag(optionID);
                // 设置用户选中的选项
                if (userAnswerOptionIDs != null && userAnswerOptionIDs.contains(optionID)) {
                    optionTab.setSelected(true);
                    optionGroup.setSelected(true);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DensityUtil2.dipToPx(getActivity(), 0);
                params.rightMargin = DensityUtil2.dipToPx(getActivity(), 0);
                params.topMargin = DensityUtil2.dipToPx(getActivity(), 0);
                params.bottomMargin = DensityUtil2.dipToPx(getActivity(), 0);
                lytMain.addView(subQuestionOption, params);

                optionGroups.add(optionGroup);
                optionTabs.add(optionTab);
                optionTexts.add(optionText);
            }

            // A second pass over the tabs: splits the stored answer on commas and compares whole
            // IDs, setting each tab's selection to an exact match. The row groups keep the flag
            // from the substring test above.
            if (question.getUseranswer() != null && !question.getUseranswer().equals("")) {
                String[] useranswer = question.getUseranswer().split(",");
                String[] optionids = question.getOptionIDs();
                for (int i = 0; i < optionids.length; i++) {
                    boolean found = false;
                    for (int j = 0; j < useranswer.length; j++) {
                        if (useranswer[j].equals(optionids[i])) {
                            optionTabs.get(i).setSelected(true);
                            found = true;
                        }
                    }
                    if (!found) {
                        optionTabs.get(i).setSelected(false);
                    }
                }
            }
            updateExplain();
        } else {
            Toast.makeText(activity, "获取试题失败，请重新加载。", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.question_option_txt:
                // A tap on option text toggles the tab at the same index, so both parts of a row
                // act as one button.
                toggleOption(optionTabs.get(indexOfOptionText((TextView) v)));
                break;
            case R.id.question_option_tab:
                toggleOption((TextView) v);
                break;
            case R.id.buy_tv:
                buyFirst=true;
                handleBuy();
                break;
        }
    }

    private void handleBuy(){
        if (QuestionAct.studyMode==QuestionAct.StudyMode.EnumStudyMode_Practice){
            // In practice mode the first tap reveals the answer; it moves on only when the
            // activity's showSettings flag is on and the question's isRight value is "1". In other
            // modes it moves on straight away.
            updateExplain();
            if (activity.showSettings&&question.isRight().equals("1")){
                gotoNextQuestion();
            }
        }else gotoNextQuestion();
    }

    /**
     * Flips the matching tab, then rebuilds the answer from every tab. It saves the answer both to
     * this question and to the activity's paper entry at currentIndex, so the two copies stay in
     * step.
     */
    private void toggleOption(TextView v) {
        for (int i = 0; i < optionTabs.size(); i++) {
            if (v == optionTabs.get(i)) {
                if (optionTabs.get(i).isSelected()) {
                    optionTabs.get(i).setSelected(false);
                } else {
                    optionTabs.get(i).setSelected(true);
                }
                break;
            }
        }
        question.setUseranswer(collectUserAnswer());
        activity.paper.getQuestionList().get(activity.currentIndex).setUseranswer(collectUserAnswer());
    }

    // Position of an option text view; falls back to the first option
    private int indexOfOptionText(TextView v) {
        int index = 0;
        for (int i = 0; i < optionTexts.size(); i++) {
            if (v == optionTexts.get(i)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void gotoNextQuestion() {
        //递题之前必须先存储答案和时间
        if (fromWhere==0) activity.recordWasteTime(true);
        //练习模式自动递题
        if (QuestionAct.studyMode==QuestionAct.StudyMode.EnumStudyMode_Exam||QuestionAct.studyMode==QuestionAct.StudyMode.EnumStudyMode_Practice) {
            boolean isLast=false;
            // A nested question is the last one only when both the group's pager and the
            // activity's pager are on their final page; then the answer card is shown instead of
            // moving.
            if (TextUtils.isEmpty(question.getParentqid()))
                isLast=activity.currentIndex==activity.fragments.size()-1?true:false;
            else
                isLast=groupFragment.currentIndex==groupFragment.fragments.size()-1&&activity.currentIndex==activity.fragments.size()-1?true:false;

            if (isLast){
                activity.showAnswerCard(false);
            } else {
                if (TextUtils.isEmpty(question.getParentqid())){
                    activity.viewPager.setCurrentItem(activity.currentIndex + 1);
                }else {
                    // Inside a group, the next sub-question comes first; the activity's pager
                    // advances only after the group's last page.
                    if (groupFragment.currentIndex < groupFragment.fragments.size() - 1)
                        groupFragment.viewPager.setCurrentItem(groupFragment.currentIndex + 1);
                    else
                        activity.viewPager.setCurrentItem(activity.currentIndex + 1);
                }
            }
        }
    }

    /**
     * Joins the IDs of the selected tabs in option order and drops the trailing comma. With IDs
     * {"a1","a2","a3"} and tabs 0 and 2 selected, the result is "a1,a3"; with nothing selected it
     * is "".
     */
    private String collectUserAnswer() {
        StringBuilder sb = new StringBuilder();
        String[] optionids = question.getOptionIDs();
        for (int i = 0; i < optionTabs.size(); i++) {
            if (optionTabs.get(i).isSelected()) {
                sb.append(optionids[i]);
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Maps an option index given as a string to the letter it is compared against in the answer
     * text. Any value outside the listed cases gives "", which matches no answer letter.
     */
    private String optionLetter(String value) {
        String finalResult = "";
        switch (value) {
            //ID=0   答案用文字
            case "0":
                finalResult = "A";
                break;
            case "1":
                finalResult = "B";
                break;
            case "2":
                finalResult = "C";
                break;
            case "3":
                finalResult = "D";
                break;
            case "4":
                finalResult = "E";
                break;
            case "5":
                finalResult = "F";
                break;
            case "6":
                finalResult = "G";
                break;
            case "7":
                finalResult = "H";
                break;
            case "8":
                finalResult = "J";
                break;
        }
        return finalResult;
    }


    /**
     * 答案解析
     */
    private void addExplainFragment() {
        // The explanation fragment is created once and reused. If an existing instance has been
        // detached, it is added again instead of being built anew.
        if (explainFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("question", question);
            if (fromWhere==0)
                bundle.putString("learnType", activity.learnType);//记录来自哪里
            else
                bundle.putString("learnType", "14");//记录来自哪里
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            explainFragment = ExplainFragmentNew.newInstance(bundle,fromWhere);
            fragmentTransaction.add(R.id.lyt_explain, explainFragment).commitAllowingStateLoss();
        } else if (!explainFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.lyt_explain, explainFragment).commitAllowingStateLoss();
        }
    }

    public void updateExplain() {
        // This must run first, because the show and hide transactions below need explainFragment
        // to be non-null.
        addExplainFragment();
        if (shouldShowAnswer()) {
            if (buyView != null) buyView.setVisibility(View.GONE);
            // Once the answer is shown, the options lose their listeners so the saved answer can
            // no longer change. The question's showAnswer flag records which state was applied.
            disableOptions();
            markAnswerColors();
            getChildFragmentManager().beginTransaction().show(explainFragment).commitAllowingStateLoss();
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
     * Compares option letters with the letters in the answer text. Correct options get the true
     * icon and green text; options the user picked that are not correct get the false icon and red
     * text. For answer "A,C" and user answer "B", tabs A and C become green and tab B red.
     */
    private void markAnswerColors() {
        if (question.getAnswerTxt().length() > 0) {
            String[] rightanswerother = question.getAnswerTxt().split(",");
            String[] usertanswerother = question.getUserAnswerTxt().split(",");
            ArrayList<String> waronother = new ArrayList<>();
            for (int i = 0; i < usertanswerother.length; i++) {
                for (int j = 0; j < rightanswerother.length; j++) {
                    if (!rightanswerother[j].equals(usertanswerother[i])) {
                        waronother.add(usertanswerother[i]);
                    }
                }
            }
            for (int i = 0; i < optionTabs.size(); i++) {
                if (question.getAnswerTxt().contains(optionLetter("" + i))) {
                    optionTabs.get(i).setBackgroundResource(R.mipmap.choose_true);
                    optionTabs.get(i).setTextColor(getResources().getColor(R.color.g82c12f));
                } else if (usertanswerother.length > 0) {
                    for (int j = 0; j < usertanswerother.length; j++) {
                        if (optionLetter("" + i).equals(usertanswerother[j])) {
                            optionTabs.get(i).setBackgroundResource(R.mipmap.choose_false);
                            optionTabs.get(i).setTextColor(getResources().getColor(R.color.ge93434));
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides visibility: in practice mode the answer shows when isRight is not "0", or once right
     * after the buy button. Exam mode always hides it and analysis mode always shows it. When
     * fromWhere is not 0 only isRight decides; any other study mode falls through to false.
     */
    public boolean shouldShowAnswer() {
        if (fromWhere==0){
            if (QuestionAct.studyMode == QuestionAct.StudyMode.EnumStudyMode_Practice) {
                if (question.isRight().equals("0")){
                    if (buyFirst){
                        buyFirst=false;
                        return true;
                    }else
                        return false;
                }else
                    return true;
            } else if (QuestionAct.studyMode == QuestionAct.StudyMode.EnumStudyMode_Exam) {
                return false;
            } else if (QuestionAct.studyMode == QuestionAct.StudyMode.EnumStudyMode_Analysis) {
                return true;
            }
        }else {
            if (question.isRight().equals("0"))
                return false;
            else
                return true;

        }
        return false;
    }

    private void disableOptions() {
        for (TextView t : optionTabs) {
            t.setClickable(false);
            t.setOnClickListener(null);
        }
        for (TextView t : optionTexts) {
            t.setClickable(false);
            t.setOnClickListener(null);
        }
    }

    /**
     * Passes the result on to every non-null child fragment, such as the explanation fragment,
     * which would otherwise not receive it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment>list=getChildFragmentManager().getFragments();
        if (list!=null) {
            for (Fragment f : list) {
                if (f != null) f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
