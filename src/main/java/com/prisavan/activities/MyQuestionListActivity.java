/*
 * Shows the user's questions in a three-page ViewPager, with a text tab and an underline for each
 * page, plus a button that opens SubmitQuestionsActivity. onCreate reads the course and category
 * ids from the launching Intent, builds one MyQuestionListFragment per page from them, and then
 * wires up the views and the pager. This order matters because the fragments need the ids and the
 * adapter needs the finished fragment list. Swipes and tab clicks both end in updateTabSelection,
 * which keeps the disabled tab and the coloured underline matched to the current page.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.fragments.MyQuestionListFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import app.ui.FragmentListAdapter;

import app.util.LoginChecker;

public class MyQuestionListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab labels for pages 0, 1 and 2, plus the button that launches SubmitQuestionsActivity.
     */
    private TextView allQuizTab, ingQuizTab, completeQuizTab,moreView;
    /**
     * Underlines paired with the three tabs; the one for the current page takes the theme colour.
     */
    private View allQuizLine, ingQuizLine, completeQuizLine;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    /**
     * Either id may be null if the Intent lacks the extra; both are passed unchanged to every
     * fragment and to SubmitQuestionsActivity.
     */
    private String courseId,categoryId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_question_list);
        readIntentExtras(getIntent());
        initFragments();
        initialize();
    }

    private void readIntentExtras(Intent intent) {
        // Extra keys are case-sensitive, so this reads exactly "courseid" and "CategoryId".
        courseId =intent.getStringExtra("courseid");
        categoryId = intent.getStringExtra("CategoryId");
    }

    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        // List order is page order: index 0 belongs to the my_quiz_all tab, 1 to my_quiz_ing and 2
        // to my_quiz_complete, matching the indices used by onClick and updateTabSelection.
        fragments.add(MyQuestionListFragment.newInstance(-1, courseId, categoryId));
        fragments.add(MyQuestionListFragment.newInstance(1, courseId, categoryId));
        fragments.add(MyQuestionListFragment.newInstance(4, courseId, categoryId));

    }

    private void initialize() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        allQuizTab = (TextView) findViewById(R.id.my_quiz_all);
        ingQuizTab = (TextView) findViewById(R.id.my_quiz_ing);
        completeQuizTab = (TextView) findViewById(R.id.my_quiz_complete);
        moreView= (TextView) findViewById(R.id.act_myquestion_mores);
        allQuizTab.setOnClickListener(this);
        ingQuizTab.setOnClickListener(this);
        completeQuizTab.setOnClickListener(this);
        moreView.setOnClickListener(this);

        allQuizLine = findViewById(R.id.line_my_quiz_all);
        ingQuizLine = findViewById(R.id.line_my_quiz_ing);
        completeQuizLine = findViewById(R.id.line_my_quiz_complete);

        allQuizTab.setOnClickListener(this);
        ingQuizTab.setOnClickListener(this);
        completeQuizTab.setOnClickListener(this);

        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments ));
        // A limit of 4 is larger than the three pages, so no fragment view is destroyed while
        // swiping between them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Fires on swipes and on setCurrentItem calls that change the page, keeping the
                // tabs in step with the pager.
                updateTabSelection(arg0);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 更新tab选中状态
     */
    @SuppressLint("ResourceAsColor")
    private void updateTabSelection(int index) {
        // Reset all three tabs first so that only one ends up disabled and highlighted; an index
        // outside 0 to 2 leaves them all enabled with white underlines.
        allQuizTab.setEnabled(true);
        ingQuizTab.setEnabled(true);
        completeQuizTab.setEnabled(true);

        allQuizLine.setBackgroundColor(getResources().getColor(R.color.white));
        ingQuizLine.setBackgroundColor(getResources().getColor(R.color.white));
        completeQuizLine.setBackgroundColor(getResources().getColor(R.color.white));

        // A disabled tab no longer delivers clicks, so tapping the current tab does nothing.
        if(index==0){
            allQuizTab.setEnabled(false);
            allQuizLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
        }else if(index==1){
            ingQuizTab.setEnabled(false);
            ingQuizLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
        }else if(index==2){
            completeQuizTab.setEnabled(false);
            completeQuizLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO SDK before the view id is dispatched.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
           case R.id.my_quiz_all:
               // setCurrentItem does not call onPageSelected when the page is unchanged, so the
               // tabs are also updated directly.
               viewPager.setCurrentItem(0);
               updateTabSelection(0);
                break;
            case R.id.my_quiz_ing:
                viewPager.setCurrentItem(1);
                updateTabSelection(1);
                break;
            case R.id.my_quiz_complete:
                viewPager.setCurrentItem(2);
                updateTabSelection(2);
                break;
            case R.id.act_myquestion_mores:
                // SubmitQuestionsActivity receives the same ids under the lowercase keys
                // "categoryid" and "courseid".
                Intent intent=new Intent(context, SubmitQuestionsActivity.class);
                intent.putExtra("categoryid",categoryId);
                intent.putExtra("courseid",courseId);
                startActivity(intent);
                break;
            default:break;
        }
    }
    /**
     * 设置状态栏颜色
     */
    @Override
    public void setupStatusBar() {
        // Runs the base status bar setup first, so the styling below overrides it.
        super.setupStatusBar();
        // Dark status bar text where the system allows it, else a dimmed bar colour.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }
}
