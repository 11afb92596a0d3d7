/*
 * Shows the user's questions in a three-page ViewPager (all, in progress, completed) and keeps the
 * tab labels and underlines in step with the page. The course and category ids come from the
 * "questioncourseid" and "CategoryId" extras and go to every page fragment. onCreate and onResume
 * both rebuild the fragment list and a new adapter, so the pages are recreated on each resume;
 * updateTabState then restores the highlight for the current item. Tab taps and swipes both end in
 * updateTabState.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.fragments.MyQuestionListFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import app.ui.FragmentListAdapter;
import app.util.LoginChecker;

public class MyQuestionActivity extends BaseActivity implements View.OnClickListener {

    private TextView allTab, ingTab, completeTab;
    private View allLine, ingLine, completeLine;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    /**
     * Either id stays null when its extra is absent, and the fragments then receive null.
     */
    private  String courseId;
    private  String   categoryId;

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // Tries dark status-bar content first, and applies the fixed color value only when that
        // call returns false.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with App.
        App.addActivity(this);
        setContentView(R.layout.act_my_questions);
        if(getIntent()!=null){
             courseId=getIntent().getStringExtra("questioncourseid");
             categoryId=getIntent().getStringExtra("CategoryId");
        }
        initFragments();
        initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getIntent()!=null){
             courseId=getIntent().getStringExtra("questioncourseid");
             categoryId=getIntent().getStringExtra("CategoryId");
        }
        initFragments();
        initialize();
        updateTabState(viewPager.getCurrentItem());
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        // Page order matters: indices 0, 1 and 2 carry the status values -1, 1 and 4, and match
        // the all, in-progress and completed tabs in updateTabState and onClick.
        fragments.add(MyQuestionListFragment.newInstance(-1,courseId,categoryId));
        fragments.add(MyQuestionListFragment.newInstance(1,courseId,categoryId));
        fragments.add(MyQuestionListFragment.newInstance(4,courseId,categoryId));
    }

    private void initialize() {
        viewPager = findViewById(R.id.viewPager);
        allTab = findViewById(R.id.my_quiz_all);
        ingTab = findViewById(R.id.my_quiz_ing);
        completeTab = findViewById(R.id.my_quiz_complete);
        allLine = findViewById(R.id.line_my_quiz_all);
        ingLine = findViewById(R.id.line_my_quiz_ing);
        completeLine = findViewById(R.id.line_my_quiz_complete);
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // A limit of 4 is more than the three pages, so the pager keeps all of them alive instead
        // of recreating off-screen ones.
        viewPager.setOffscreenPageLimit(4);
        allTab.setOnClickListener(this);
        ingTab.setOnClickListener(this);
        completeTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swipes update the tabs here; taps update them in onClick.
                updateTabState(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @SuppressLint("ResourceAsColor")
    private void updateTabState(int index) {
        // Resets all three tabs to enabled with grey underlines, then disables the selected tab
        // and colors its underline, so the disabled tab marks the current page. An index outside 0
        // to 2 leaves no tab selected.
        allTab.setEnabled(true);
        ingTab.setEnabled(true);
        completeTab.setEnabled(true);
        allLine.setBackgroundColor(getResources().getColor(R.color.ge6e6e6));
        ingLine.setBackgroundColor(getResources().getColor(R.color.ge6e6e6));
        completeLine.setBackgroundColor(getResources().getColor(R.color.ge6e6e6));
        if (index == 0) {
            allTab.setEnabled(false);
            allLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
        } else if (index == 1) {
            ingTab.setEnabled(false);
            ingLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
        } else if (index == 2) {
            completeTab.setEnabled(false);
            completeLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.my_quiz_all:
                // The explicit updateTabState call also covers a tap on the tab that is already
                // current, where the pager reports no page change.
                viewPager.setCurrentItem(0);
                updateTabState(0);
                break;
            case R.id.my_quiz_ing:
                viewPager.setCurrentItem(1);
                updateTabState(1);
                break;
            case R.id.my_quiz_complete:
                viewPager.setCurrentItem(2);
                updateTabState(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from a started activity is passed on to this screen's caller with the same
        // data, and this screen then closes; other result codes are ignored.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
