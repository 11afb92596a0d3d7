/*
 * Hosts a two-tab screen that switches one container between a WrongTopicsFragment and a
 * CollectionFragment. onCreate shows the wrong-question tab unless the isWrong extra is false.
 * After that, taps on either tab layout go to onClick, which builds a new fragment for the tapped
 * tab and replaces the container in a fresh transaction. It then swaps the tab text colours and
 * underline visibility. Each replace and visibility change is also reported to VdsAgent.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.fragments.CollectionFragment;
import com.prisavan.fragments.WrongTopicsFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 错题回顾列表
 */
public class WrongTopicsAndCollectionActivity extends BaseActivity implements View.OnClickListener {
    //错题与收藏切换
    private LinearLayout wrongTopicsLayout, collectionLayout;

    private TextView wrongTopicsTab, collectionTab;

    private View wrongTopicsLine, collectionLine;

    private WrongTopicsFragment wrongTopicsFragment;

    private CollectionFragment collectionFragment;

    //错题与收藏切换
   private FragmentManager fragmentManager = null;
    //接收从哪个界面来
    public String fromClass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wrong_topics_and_collection_activity_layout);
        // Kept in a field so onClick can start a new transaction for each tab tap; the transaction
        // begun right after it serves only the first tab chosen below.
        fragmentManager = getSupportFragmentManager();
        //实例化切换页面
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 赋值
        initViews();

        // Overwrites the "" default, and becomes null when the launching Intent has no fromClass
        // extra.
        fromClass = getIntent().getStringExtra("fromClass");

        //是否从打开错题
        if (getIntent().getBooleanExtra("isWrong", true)) {
            //实例化错题
            wrongTopicsFragment = new WrongTopicsFragment();
            //切换到错题页面
            VdsAgent.onFragmentTransactionReplace(transaction, R.id.wrong_topics_collection_fl, wrongTopicsFragment,
                    transaction.replace(R.id.wrong_topics_collection_fl, wrongTopicsFragment));
            //提交事务（必须提交才会生效）
            transaction.commitAllowingStateLoss();
        } else {
            //实例化收藏
            collectionFragment = new CollectionFragment();
            //切换到收藏页面
            VdsAgent.onFragmentTransactionReplace(transaction, R.id.wrong_topics_collection_fl, collectionFragment,
                    transaction.replace(R.id.wrong_topics_collection_fl, collectionFragment));
            // 指示横线改色
            collectionLine.setVisibility(View.VISIBLE);
            // Reached only when isWrong is false; the extra defaults to true, which shows the
            // wrong tab with the layout's own tab styling. Here the collection tab is marked as
            // selected by hand, and the transaction is committed after the styling.
            VdsAgent.onSetViewVisibility(collectionLine, View.VISIBLE);

            //设置字体颜色
            collectionTab.setTextColor(getResources().getColor(R.color.theme_title_tab_checked));

            wrongTopicsTab.setTextColor(getResources().getColor(R.color.theme_title_tab_unchecked));

            wrongTopicsLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(wrongTopicsLine, View.GONE);
            //提交事务（必须提交才会生效）
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    /**
     * Binds both tabs and their underline views and routes both tab clicks to onClick; must run
     * before onCreate restyles the tabs in the collection branch.
     */
    private void initViews() {
        wrongTopicsLayout = findViewById(R.id.wrong_topics_ll);
        wrongTopicsTab = findViewById(R.id.wrong_topics_tv);

        collectionLayout = findViewById(R.id.collection_ll);
        collectionTab = findViewById(R.id.collection_tv);

        wrongTopicsLine = findViewById(R.id.line1);
        collectionLine = findViewById(R.id.line2);
        wrongTopicsLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
    }

    /**
     * Each tap builds a new fragment and replaces the container, even when that tab is already
     * showing. The tapped tab then gets the checked colour and a visible line, and the other tab
     * gets the unchecked colour and a hidden line.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
            VdsAgent.onClick(this, v);
            int id = v.getId();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The replace call is evaluated as an argument, so the swap happens and VdsAgent is
            // told of it in one statement. The commit after the switch runs for any id, so an id
            // matching neither case commits an empty transaction.
            switch (id) {
                //点击收藏按钮
                case R.id.collection_ll:
                    //实例化收藏
                    collectionFragment = new CollectionFragment();
                    //切换到收藏页面
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.wrong_topics_collection_fl, collectionFragment,
                            transaction.replace(R.id.wrong_topics_collection_fl, collectionFragment));
                    // 指示横线改色
                    collectionLine.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(collectionLine, View.VISIBLE);

                    //设置字体颜色
                    collectionTab.setTextColor(getResources().getColor(R.color.theme_title_tab_checked));

                    wrongTopicsTab.setTextColor(getResources().getColor(R.color.theme_title_tab_unchecked));

                    wrongTopicsLine.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(wrongTopicsLine, View.GONE);
                    break;
                //点击错题按钮
                case R.id.wrong_topics_ll:
                    //实例化错题
                    wrongTopicsFragment = new WrongTopicsFragment();
                    //切换到错题页面
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.wrong_topics_collection_fl, wrongTopicsFragment,
                            transaction.replace(R.id.wrong_topics_collection_fl, wrongTopicsFragment));
                    // 指示横线改色
                    wrongTopicsLine.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(wrongTopicsLine, View.VISIBLE);

                    //设置字体颜色
                    wrongTopicsTab.setTextColor(getResources().getColor(R.color.theme_title_tab_checked));

                    collectionTab.setTextColor(getResources().getColor(R.color.theme_title_tab_unchecked));

                    collectionLine.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(collectionLine, View.GONE);
                    break;
            }
        //提交事务（必须提交才会生效）
        transaction.commitAllowingStateLoss();
    }
}
