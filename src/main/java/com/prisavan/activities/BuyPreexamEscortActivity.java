/*
 * Shows one of two tabbed fragments in a single container and restyles the tab headers to match.
 * onCreate adds the first fragment only on a fresh start; each tab click then builds a new
 * fragment and replaces whatever the container holds, moving the underline and the checked text
 * colour to the clicked tab. The course id from the intent is read into a field during setup.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.fragments.GeneralPracticeFragment;
import com.prisavan.fragments.SingleFamilyFragment;

import app.util.LoginChecker;

public class BuyPreexamEscortActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout singleFamilyLayout;
    private LinearLayout generalPracticeLayout;
    private TextView singleFamilyTv;
    private TextView generalPracticeTv;
    private View line1;
    private View line2;
    private FrameLayout fragmentContainer;

    /**
     * Assigned in onCreate after initialize; onClick uses it, and clicks arrive only once onCreate
     * has set it.
     */
    private FragmentManager fragmentManager = null;
    /**
     * Each tab click swaps in a new instance, and the replace removes the previous fragment from
     * the container.
     */
    private Fragment singleFamilyFragment;
    private Fragment generalPracticeFragment;

    private String courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_buy_preexa_escort_layout);
        initialize();
        fragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager restores the fragment it held, so adding again here
        // would stack a second copy in the container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            singleFamilyFragment = new SingleFamilyFragment();
            transaction.add(R.id.buy_preexa_escort_fl, singleFamilyFragment);
            // commitAllowingStateLoss does not throw if state was already saved, but such a commit
            // can be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    private void initialize() {
        singleFamilyLayout = (LinearLayout) findViewById(R.id.single_family_ll);
        generalPracticeLayout = (LinearLayout) findViewById(R.id.general_practice_ll);
        singleFamilyLayout.setOnClickListener(this);
        generalPracticeLayout.setOnClickListener(this);
        singleFamilyTv = (TextView) findViewById(R.id.single_family_tv);
        generalPracticeTv = (TextView) findViewById(R.id.general_practice_tv);
        line1 = findViewById(R.id.lineforbuypre1);
        line2 = findViewById(R.id.lineforbuypre2);
        fragmentContainer = (FrameLayout) findViewById(R.id.buy_preexa_escort_fl);
        singleFamilyLayout = (LinearLayout) findViewById(R.id.single_family_ll);
        generalPracticeLayout = (LinearLayout) findViewById(R.id.general_practice_ll);
        readCourseId();
    }

    // 接收数据
    public void readCourseId() {
        courseId = getIntent().getStringExtra("courseId");
    }

    @Override
    public void onClick(View v) {
        // One transaction per click, committed after the switch; clicking the tab already shown
        // still rebuilds its fragment from scratch.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.single_family_ll:
                singleFamilyFragment = new SingleFamilyFragment();
                transaction.replace(R.id.buy_preexa_escort_fl, singleFamilyFragment);
                // Each branch sets both headers' line and colour, so after any click the styling
                // matches the clicked tab.
                line1.setVisibility(View.VISIBLE);
                singleFamilyTv.setTextColor(getResources().getColor(R.color.theme_title_tab_checked));
                generalPracticeTv
                        .setTextColor(getResources().getColor(R.color.theme_title_tab_unchecked));
                line2.setVisibility(View.GONE);
                break;
            case R.id.general_practice_ll:
                generalPracticeFragment = new GeneralPracticeFragment();
                transaction.replace(R.id.buy_preexa_escort_fl, generalPracticeFragment);
                // replace的作用等同于先remove，然后再add或显示此前已经添加的Fragment
                line1.setVisibility(View.GONE);
                generalPracticeTv.setTextColor(getResources()
                        .getColor(R.color.theme_title_tab_checked));
                singleFamilyTv.setTextColor(getResources()
                        .getColor(R.color.theme_title_tab_unchecked));
                line2.setVisibility(View.VISIBLE);
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // Dark status bar text where the system allows it, else a dimmed bar colour.
        if (!LoginChecker.setStatusBarDarkTheme(BuyPreexamEscortActivity.this, true)) {
            LoginChecker.setStatusBarColor(BuyPreexamEscortActivity.this, 1426063360);
        }
    }
}
