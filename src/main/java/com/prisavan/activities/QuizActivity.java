/*
 * Hosts a single MyQuestionsFragment, created with newInstance(true), in the twFl container.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.prisavan.R;
import com.prisavan.fragments.MyQuestionsFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class QuizActivity extends BaseActivity {

    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        initFragment();
    }

    private void initFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        MyQuestionsFragment myQuestionsfragment = MyQuestionsFragment.newInstance(true);
        // The replace call runs as the last argument, and VdsAgent receives its result.
        // commitAllowingStateLoss lets the commit proceed even after state is saved, at the risk
        // of losing it on restore.
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.twFl, myQuestionsfragment,
                transaction.replace(R.id.twFl, myQuestionsfragment));
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
