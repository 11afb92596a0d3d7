/*
 * Shows the user's agreements in two tabs, not signed and signed, by swapping a NotSigneFragment
 * or a SignedFragment into one container. onCreate installs a not-signed fragment before wiring
 * the tabs. Each tab tap builds a new fragment, recolors the tab texts and underlines, and commits
 * a replace. Going back returns the current not-signed fragment's total to the caller with result
 * code 257.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.fragments.NotSigneFragment;
import com.prisavan.fragments.SignedFragment;

/**
 * 我的协议
 * */
public class MyAgreementActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout notSignedLayout, signedLayout;
    private TextView notSignedText, signedText;
    private View notSignedLine, signedLine;

    private SignedFragment signedFragment;
    private NotSigneFragment notSignedFragment;
    private FragmentManager fragmentManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.com_my_agreement_activity_layout);

        // Kept in a field because onBackPressed reads its total.
        notSignedFragment = new NotSigneFragment();
        //顺便获取fm对象,切换Fragment的时候总是要由它来做。
        fragmentManager = getSupportFragmentManager();
        //开启一个事务,对Fragment进行操作
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.my_agreement_fl, notSignedFragment);
        // commitAllowingStateLoss lets the commit go through even after state has been saved, but
        // the change may then be lost on restore.
        ft.commitAllowingStateLoss();

        initViews();
    }

    @Override
    public void onBackPressed() {
        // The caller receives result code 257 with the total extra. App.finishSameActivities
        // closes the screen in place of the default back handling.
        Intent intent = new Intent();
        intent.putExtra("total", notSignedFragment.getTotal());
        setResult(257, intent);
        App.finishSameActivities(this);
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    private void initViews() {
        notSignedLayout = (LinearLayout) findViewById(R.id.not_signed_ll);
        signedLayout = (LinearLayout) findViewById(R.id.signed_ll);

        notSignedText = (TextView) findViewById(R.id.not_signed_tv);
        signedText = (TextView) findViewById(R.id.signed_tv);

        notSignedLine = findViewById(R.id.lineforbuypre1);
        signedLine = findViewById(R.id.lineforbuypre2);

        notSignedLayout.setOnClickListener(this);
        signedLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One transaction is made per tap and committed after the switch; a tap on any other view
        // commits it with no operations.
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        switch (v.getId()) {
            case R.id.not_signed_ll:
                // A fresh instance is made on each tap rather than reusing the previous one, and
                // onBackPressed then reads the total from this new instance.
                notSignedFragment = new NotSigneFragment();
                notSignedText.setTextColor(getResources().getColor(R.color.theme_title_tab_checked));
                notSignedLine.setVisibility(View.VISIBLE);
                signedText.setTextColor(getResources().getColor(R.color.theme_title_tab_unchecked));
                signedLine.setVisibility(View.GONE);
                fragmentTransaction.replace(R.id.my_agreement_fl,
                        notSignedFragment);

                break;
            case R.id.signed_ll:
                signedFragment = new SignedFragment();
                signedText.setTextColor(getResources().getColor(R.color.theme_title_tab_checked));
                signedLine.setVisibility(View.VISIBLE);
                notSignedText.setTextColor(getResources().getColor(R.color.theme_title_tab_unchecked));
                notSignedLine.setVisibility(View.GONE);
                fragmentTransaction.replace(R.id.my_agreement_fl,
                        signedFragment);
                break;

            default:
                break;
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

}
