/*
 * Shows a three-page swipeable course list whose pages are all AvailableCoursesFragment instances,
 * created with the arguments 1, 2 and 3, under three text tabs with an underline each.
 * initialize() builds the fragment list, and initViews() then binds the views, hands the list to
 * the ViewPager adapter and wires the tabs. Tab taps and swipes both go through
 * updateTabSelection(), so the highlighted tab and the visible page stay in step. An optional
 * "state" extra in the launching intent chooses the starting page.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.fragments.AvailableCoursesFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import app.ui.FragmentListAdapter;

import app.util.LoginChecker;

/**
 * 我的课程页面
 */
public class MyVIPCourseActivity extends BaseActivity implements View.OnClickListener {


    private Fragment myCoursesFragment, expiredFragment, freezeFragment;//我的页面的三个Fragment

    private TextView myCoursesTab, expiredTab, freezeTab;//我的页面的三个标签
    private View myCoursesLine, expiredLine, freezeLine;//我的页面的三个标签对应的下面的线

    private ArrayList<Fragment> fragments;//viewpager的三个Fragment
    private ViewPager viewPager;//我的页面viewpager

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_course);

        // initialize() must run first: initViews() hands the fragments list to the adapter,
        // and a null list would reach the adapter.
        initialize();
        initViews();
    }

    private void initViews() {
        viewPager=(ViewPager)findViewById(R.id.viewPager);
        myCoursesTab=(TextView) findViewById(R.id.lbl_Mycourses);
        expiredTab=(TextView) findViewById(R.id.lbl_MyCourseExpired);
        freezeTab=(TextView) findViewById(R.id.lbl_MyCourseFreeze);
        myCoursesLine = findViewById(R.id.line_lbl_Mycourses);//我的课程下面的线
        expiredLine = findViewById(R.id.line_lbl_MyCourseExpired);//已过期下面的线
        freezeLine = findViewById(R.id.line_lbl_MyCourseFreeze);//冻结下面的线

        // The adapter gets the list filled by initialize(), so page order here is the order of the
        // fragments added there.
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(),fragments));
        myCoursesTab.setOnClickListener(this);
        expiredTab.setOnClickListener(this);
        freezeTab.setOnClickListener(this);

        // Swiping between pages only reaches the tab styling through onPageSelected;
        // setCurrentItem() calls that change the page also land here.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);   // 在滑动viewpager时发生变化
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //根据传入的state切换页面
        if(getIntent()!=null&&getIntent().getStringExtra("state")!=null) {
            // "3" opens index 2 and "2" opens index 1; any other value, or no extra, stays on
            // index 0. In that case nothing here calls updateTabSelection, so the first tab's look
            // comes from the layout.
            if (getIntent().getStringExtra("state").equals("3")) {
                viewPager.setCurrentItem(2);//切换到第三页
            } else if (getIntent().getStringExtra("state").equals("2")) {
                viewPager.setCurrentItem(1);//切换到第二页
            }
        }
    }

    /**
     * 选中不同的tab后更新底部线
     */
    private void updateTabSelection(int position) {
        //-----初始化三个TAB为可点击,下面的线为灰色----
        myCoursesTab.setEnabled(true);
        expiredTab.setEnabled(true);
        freezeTab.setEnabled(true);
        myCoursesLine.setBackgroundColor(getResources().getColor(R.color.ge6e6e6));
        expiredLine.setBackgroundColor(getResources().getColor(R.color.ge6e6e6));
        freezeLine.setBackgroundColor(getResources().getColor(R.color.ge6e6e6));

        // The current tab is disabled, so tapping it again does nothing. A position outside 0 to 2
        // leaves all three tabs enabled with grey lines.
        if(position==0){//将选中的TAB状态改为非点击状态,和选中后的线
            myCoursesTab.setEnabled(false);
            myCoursesLine.setBackgroundColor(Color.parseColor("#ffaf02"));

        }else if(position==1){
            expiredTab.setEnabled(false);
            expiredLine.setBackgroundColor(Color.parseColor("#ffaf02"));

        }else if(position==2){
            freezeTab.setEnabled(false);
            freezeLine.setBackgroundColor(Color.parseColor("#ffaf02"));
        }
    }

    /**
     * Page index i holds the fragment created with argument i + 1, matching the "state" values
     * read in initViews(), where "3" maps to index 2.
     */
    private void initialize() {
        fragments = new ArrayList<Fragment>();
        myCoursesFragment = AvailableCoursesFragment.newInstance(1);
        fragments.add(myCoursesFragment);
        expiredFragment = AvailableCoursesFragment.newInstance(2);
        fragments.add(expiredFragment);
        freezeFragment = AvailableCoursesFragment.newInstance(3);
        fragments.add(freezeFragment);

    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        /** 状态栏控制 */
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            // If switching the status bar to the dark theme fails, a fixed ARGB colour is applied
            // to the status bar instead.
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // When the page actually changes, setCurrentItem() also triggers onPageSelected, so
        // updateTabSelection runs twice. It only resets and sets the same styles, so the repeat
        // call has no further effect.
        switch (v.getId()){
            case R.id.lbl_Mycourses://切换到我的课程
                // 选中我的课程后,更新底部线,显示我的课程页面
                            viewPager.setCurrentItem(0);
                updateTabSelection(0);
                break;
            case R.id.lbl_MyCourseExpired://切换到已过期
                // 选中已过期后,更新底部线,显示已过期页面
                            viewPager.setCurrentItem(1);
                updateTabSelection(1);
                break;
            case R.id.lbl_MyCourseFreeze://切换到冻结

                // 选中冻结后,更新底部线,显示冻结课程页面
                            viewPager.setCurrentItem(2);
                updateTabSelection(2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful child result is passed on to this activity's caller and the page closes,
        // while other results are ignored.
        if(resultCode==RESULT_OK){
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
