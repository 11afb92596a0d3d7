/*
 * Shows a titled page that hosts a HandOutFragment in the ft_pdf container. The fragment receives
 * the "paperid" and "kejianurl" extras that this activity was started with.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.fragments.HandOutFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 每日一练中的PDF预览页面
 */
public class DailyPracticePDFActivity extends BaseActivity {

    private TextView titleView;
    private HandOutFragment handOutFragment;
    private FragmentManager fragmentManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dailypractice_pdf);
        titleView = (TextView) findViewById(R.id.id_title);
        // The title comes straight from the "title" extra.
        titleView.setText(getIntent().getStringExtra("title"));
        // 初始化讲义Fragment页面, 加载预览页面
        handOutFragment = new HandOutFragment();
        // 初始化fragmentManager
        fragmentManager = getSupportFragmentManager();
        // Arguments are attached before the transaction is committed, so the fragment can read
        // them once it is created.
        Bundle args = new Bundle();
        args.putString("paperid", getIntent().getStringExtra("paperid"));
        args.putString("kejianurl", getIntent().getStringExtra("kejianurl"));
        handOutFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // VdsAgent receives the result of replace, so the replace still happens inside this call.
        VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.ft_pdf, handOutFragment,
                fragmentTransaction.replace(R.id.ft_pdf, handOutFragment));
        // The commit proceeds even if the activity state was already saved. Because this runs in
        // every onCreate, a recreated activity replaces the fragment again.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
