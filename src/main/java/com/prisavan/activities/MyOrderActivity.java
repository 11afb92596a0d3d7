/*
 * Shows the user's orders in three tabs (all, awaiting payment, paid), each backed by a fragment
 * swapped into R.id.my_order_fl. onCreate shows the all-orders fragment first, then initViews()
 * sends the three tab layouts' clicks to onClick. Each tab click builds a new fragment, replaces
 * the container and calls updateTabs, which shows one underline and colors one label with the
 * theme color. The all and awaiting-payment tabs share PaymentToBeMadeFragment and differ only in
 * its "isAll" argument.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.fragments.PaymentMadeFragment;
import com.prisavan.fragments.PaymentToBeMadeFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout toBeMadeLayout, madeLayout;
    private TextView allText, toBeMadeText, madeText;
    private View allLine, toBeMadeLine, madeLine;
    private FragmentManager fragmentManager;
    /**
     * Reassigned on each tab click, so each field holds only the latest fragment of its kind.
     */
    private Fragment allFragment, toBeMadeFragment, madeFragment;

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_activity_layout);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The starting fragment is set up the same way as in the "all" tab's click case:
        // PaymentToBeMadeFragment with isAll true.
        allFragment = new PaymentToBeMadeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAll", true);
        allFragment.setArguments(bundle);
        // transaction.replace runs while the arguments are evaluated, and then the GrowingIO agent
        // is told about that replace with the same container and fragment.
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.my_order_fl, allFragment,
                transaction.replace(R.id.my_order_fl, allFragment));
        // commitAllowingStateLoss does not throw if the activity state was already saved; in that
        // case the change may be missing after a restore.
        transaction.commitAllowingStateLoss();
        // updateTabs is not called here, so the first tab's look comes from the layout.
        initViews();
    }

    private void initViews() {
        toBeMadeLayout = findViewById(R.id.payment_to_be_made_ll);
        madeLayout = findViewById(R.id.payment_made_ll);
        toBeMadeText = findViewById(R.id.payment_to_be_made_tv);
        allText = findViewById(R.id.id_tv_payment_all);
        madeText = (TextView) findViewById(R.id.payment_made_tv);
        allLine = findViewById(R.id.id_view_pay_all);
        toBeMadeLine = findViewById(R.id.lineforbuypre1);
        madeLine = findViewById(R.id.lineforbuypre2);
        toBeMadeLayout.setOnClickListener(this);
        madeLayout.setOnClickListener(this);
        // The all tab's layout is not kept in a field; only its click handling is set up.
        findViewById(R.id.id_ll_payment_all).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // One transaction per click. It is committed at the end even when the id matches no case,
        // in which case it is empty.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.id_ll_payment_all://全部
                allFragment = new PaymentToBeMadeFragment();
                Bundle bundleALl = new Bundle();
                bundleALl.putBoolean("isAll", true);
                allFragment.setArguments(bundleALl);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.my_order_fl, allFragment,
                        transaction.replace(R.id.my_order_fl, allFragment));
                updateTabs(1);
                break;
            case R.id.payment_to_be_made_ll://待付款
                toBeMadeFragment = new PaymentToBeMadeFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAll", false);
                toBeMadeFragment.setArguments(bundle);
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.my_order_fl, toBeMadeFragment,
                        transaction.replace(R.id.my_order_fl, toBeMadeFragment));
                updateTabs(2);
                break;
            case R.id.payment_made_ll://已付款
                // Paid orders use a separate fragment class and get no arguments.
                madeFragment = new PaymentMadeFragment();
                VdsAgent.onFragmentTransactionReplace(transaction, R.id.my_order_fl, madeFragment,
                        transaction.replace(R.id.my_order_fl, madeFragment));
                updateTabs(3);
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Items 1, 2 and 3 select all, awaiting payment and paid. Each case shows that tab's
     * underline, hides the other two, colors its label theme_bar_title and the others g333333. Any
     * other value changes nothing.
     */
    private void updateTabs(int item) {
        switch (item) {
            case 1:
                allLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(allLine, View.VISIBLE);
                toBeMadeLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(toBeMadeLine, View.GONE);
                madeLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(madeLine, View.GONE);
                allText.setTextColor(getResources().getColor(R.color.theme_bar_title));
                toBeMadeText.setTextColor(getResources().getColor(R.color.g333333));
                madeText.setTextColor(getResources().getColor(R.color.g333333));
                break;
            case 2:
                allLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(allLine, View.GONE);
                toBeMadeLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(toBeMadeLine, View.VISIBLE);
                madeLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(madeLine, View.GONE);
                allText.setTextColor(getResources().getColor(R.color.g333333));
                toBeMadeText.setTextColor(getResources().getColor(R.color.theme_bar_title));
                madeText.setTextColor(getResources().getColor(R.color.g333333));
                break;
            case 3:
                allLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(allLine, View.GONE);
                toBeMadeLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(toBeMadeLine, View.GONE);
                madeLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(madeLine, View.VISIBLE);
                allText.setTextColor(getResources().getColor(R.color.g333333));
                toBeMadeText.setTextColor(getResources().getColor(R.color.g333333));
                madeText.setTextColor(getResources().getColor(R.color.theme_bar_title));
                break;
        }
    }

    /**
     * The body is empty and super is not called, so results delivered to this activity are not
     * acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {

    }

}
