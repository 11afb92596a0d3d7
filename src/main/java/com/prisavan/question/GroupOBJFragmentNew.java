/*
 * Displays a composite question: the shared stem is rendered at the top, and a tabbed ViewPager
 * holds one child fragment per sub-question, chosen by that sub-question's enginemode. onCreate
 * pulls the question, the host QuestionAct and the parent QuestionFragmentNew, and initViews
 * relies on them. Each page change updates the counter and type label and stores the index in
 * question.curSubQuestionIndex. Because the index lives on the question object, a rebuilt view
 * restores it through setCurrentItem. selectQuestion and refreshLayout let outside code move the
 * pager or refresh groupLayout.
 */
package com.prisavan.question;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.QuestionNew;
import com.prisavan.view.GroupOBJQuestionLayout;

import java.util.ArrayList;
import java.util.List;

import richtext.RichTextRenderer;
import app.util.KeyboardUtil;
import app.util.LogUtil2;

/**
 * Description：组合题客观题Fragment<br>
 */
public class GroupOBJFragmentNew extends QuestionFragmentBase {
    private LinearLayout stemLayout;
    private QuestionNew question;
    private QuestionAct activity;
    private QuestionFragmentNew parentFragment;
    /**
     * Filled in initViews and handed by reference to SubQuestionAdapter, so both lists must stay
     * the same length.
     */
    public List<String> titles;
    public List<Fragment> fragments;
    private TextView curQuestion;
    private TextView totalQuestion;
    private TextView unitName;
    private TabLayout tabLayout;
    public ViewPager viewPager;
    private GroupOBJQuestionLayout groupLayout;
    /**
     * Holds the previously selected page until onPageSelected has run its answered check, and only
     * then takes the new position.
     */
    public int currentIndex = 0;

    public static GroupOBJFragmentNew newInstance(QuestionNew questionNew) {
        GroupOBJFragmentNew fragment = new GroupOBJFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", questionNew);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        question = (QuestionNew) getArguments().getSerializable("question");
        // The casts require the host to be QuestionAct and the parent to be QuestionFragmentNew;
        // any other host or parent throws ClassCastException.
        activity = (QuestionAct) getActivity();
        parentFragment = (QuestionFragmentNew) getParentFragment();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_groupobj_question, null);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View contentView) {
        groupLayout = contentView.findViewById(R.id.id_group_layout);
        curQuestion = contentView.findViewById(R.id.cur_question);
        totalQuestion = contentView.findViewById(R.id.total_question);
        unitName = contentView.findViewById(R.id.unit_name);
        String paperNumber = "";
        if (activity.paper != null) {
            paperNumber = "/" + activity.paper.getQuestionList().size();
        }
        // The stem comes from the first sub-question, so the sub-question list must be non-empty
        // or get(0) throws. An empty stem shows "该题没有资料！".
        String stem = !TextUtils.isEmpty(question.getSubquestionList().get(0).getStem()) ? question.getSubquestionList().get(0).getStem() : "该题没有资料！";
        stemLayout = contentView.findViewById(R.id.lyt_stem);
        // A rendering failure is only printed, and the stem view then keeps its layout text.
        try {
            new RichTextRenderer(getActivity(), (TextView) contentView.findViewById(R.id.question_stem), stem, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabLayout = contentView.findViewById(R.id.tab_subquestion_title);
        viewPager = contentView.findViewById(R.id.vp_subquestion_pager);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        totalQuestion.setText("/" + question.getSubquestionList().size());
        curQuestion.setText(String.valueOf(1));
        unitName.setText(question.getSubquestionList().get(0).getQuetypename());
        for (int i = 0; i < question.getSubquestionList().size(); i++) {
            titles.add("问题" + (i + 1));
            QuestionNew questionNew = question.getSubquestionList().get(i);
            // Enginemode 1 maps to single choice, 2 to multiple choice, 3 to judgement and 4 to
            // subject; any other value gets the error fragment. Every page is created with 0 as
            // the second argument.
            switch (questionNew.getEnginemode()) {
                case 1:
                    fragments.add(SingleChoiceFragmentNew.newInstance(questionNew, 0));
                    break;
                case 2:
                    fragments.add(MultipleChoiceFragmentNew.newInstance(questionNew, 0));
                    break;
                case 3:
                    fragments.add(JudgementFragmentNew.newInstance(questionNew, 0));
                    break;
                case 4:
                    fragments.add(SubjectFragmentNew.newInstance(questionNew, 0));
                    break;
                default:
                    fragments.add(ErrorQuestionTypeFragmentNew.newInstance());
                    break;
            }
        }
        // Uses the child fragment manager because the pages live inside this fragment.
        SubQuestionAdapter subQuestionAdapter = new SubQuestionAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(subQuestionAdapter);
        tabLayout.setupWithViewPager(viewPager);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (getActivity() != null) {
                    KeyboardUtil.hideKeyboard(getActivity());
                }
                // Checks the page being left, because currentIndex has not been updated yet. For
                // example, swiping from an answered sub-question 0 to page 1 outside Analysis mode
                // calls recordWasteTime and initialize on the host.
                if (QuestionAct.studyMode != QuestionAct.StudyMode.EnumStudyMode_Analysis && !TextUtils.isEmpty(question.getSubquestionList().get(currentIndex).getUseranswer())) {
                    activity.recordWasteTime(true);
                    activity.initialize();
                }
                currentIndex = position;
                // Runs on every page change, in addition to the call above for answered pages.
                activity.recordWasteTime(true);
                question.setCurSubQuestionIndex(position);
                curQuestion.setText(String.valueOf(position + 1));
                unitName.setText(question.getSubquestionList().get(position).getQuetypename());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // When the saved index differs from 0, this fires the listener's onPageSelected, because
        // the listener is added first.
        viewPager.setCurrentItem(question.getCurSubQuestionIndex());
        LogUtil2.debug("mqz", "setCurrentItem" + "  question.getCurSubQuestionIndex()" + question.getCurSubQuestionIndex());
    }

    /**
     * Goes through the same page-change listener, so the counter and the saved index update as
     * they do on a swipe.
     */
    public void selectQuestion(int position) {
        viewPager.setCurrentItem(position);
    }

    public void refreshLayout() {
        groupLayout.refresh();
    }


    /**
     * Takes its item count from titles and its items from fragments, both of which are built in
     * the same loop.
     */
    public class SubQuestionAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public SubQuestionAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the list; for example, position 5 with 3 titles
            // returns titles.get(2). An empty titles list would throw ArithmeticException here.
            position %= titles.size();
            return titles.get(position);
        }
    }
}
