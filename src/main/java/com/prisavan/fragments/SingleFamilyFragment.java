/*
 * Shows three fixed pre-exam escort entries, a countdown to the next local midnight, an agreement
 * link and a confirm button. Tapping the agreement opens AgreementConfidentialityActivity with
 * request 0. A result code of 1 checks practiceRadio, and onConfirmClick needs that radio checked
 * before it opens ConfirmationOrdersActivity. Row taps toggle each entry's check flag; once all
 * entries are checked, switchToGeneralPractice swaps the activity's container to a new
 * GeneralPracticeFragment and restyles tab views in the activity's layout. The countdown timer is
 * shared state: it is created only when null, and onStop and onDestroy cancel and clear it so the
 * next resume starts a fresh one.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.R;
import com.prisavan.activities.AgreementConfidentialityActivity;
import com.prisavan.activities.ConfirmationOrdersActivity;
import com.prisavan.bean.PreexamEscort;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.PreexamEscortAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.util.TimeUtil;

/**
 * 考试服务
 */
public class SingleFamilyFragment extends BaseFragmentNew implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView hourText, minuteText, secondText, agreementText, confirmText, generalPracticeText, singleFamilyText;
    private ListView escortListView;
    private View lineBuyPre1, lineBuyPre2;
    private List<PreexamEscort> escorts;
    private PreexamEscortAdapter escortAdapter;
    /**
     * Non-null only while a countdown runs; startCountdown checks it so that repeated calls do not
     * stack timers.
     */
    private CountDownTimer countDownTimer;
    private Intent intent;
    View rootView;
    /**
     * The hosting activity's support fragment manager, which switchToGeneralPractice uses for the
     * swap.
     */
    private FragmentManager fragmentManager = null;
    private RadioButton practiceRadio;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept so that onResume can run initViews again on the same view tree.
        rootView = inflater.inflate(R.layout.com_single_family_fragment_layout, null, false);
        initViews(rootView);
        fragmentManager = getActivity().getSupportFragmentManager();
        return rootView;
    }

    public void initViews(View view) {
        practiceRadio = (RadioButton) view.findViewById(R.id.single_practice_rb);
        hourText = (TextView) view.findViewById(R.id.single_family_hour);
        minuteText = (TextView) view.findViewById(R.id.single_family_minute);
        secondText = (TextView) view.findViewById(R.id.single_family_second);
        agreementText = (TextView) view.findViewById(R.id.single_family_agreement);
        agreementText.setOnClickListener(this);
        confirmText = (TextView) view.findViewById(R.id.single_family_confirm);
        // These four views are looked up in the activity's layout rather than in view, and
        // switchToGeneralPractice restyles them.
        lineBuyPre1 = getActivity().findViewById(R.id.lineforbuypre1);
        lineBuyPre2 = getActivity().findViewById(R.id.lineforbuypre2);
        generalPracticeText = (TextView) getActivity().findViewById(R.id.general_practice_tv);
        singleFamilyText = (TextView) getActivity().findViewById(R.id.single_family_tv);
        confirmText.setOnClickListener(this);
        escortListView = (ListView) view.findViewById(R.id.buy_course_lv);
        // The list holds three fixed entries with only the first checked, and is built only the
        // first time initViews runs.
        if (escorts == null) {
            initEscorts();
        }
        // The SelectionListener passed here overrides nothing; this class tracks selection in
        // onItemClick.
        escortAdapter = new PreexamEscortAdapter(getActivity(), escorts, new PreexamEscortAdapter.SelectionListener() {
        });
        escortListView.setAdapter(escortAdapter);
        escortListView.setOnItemClickListener(this);
        // startCountdown does nothing when a timer already exists, so repeated initViews calls
        // start at most one timer.
        startCountdown();
    }

    public void initEscorts() {
        // Every entry gets the same subject name and a price of 100.00.
        escorts = new ArrayList<PreexamEscort>();
        for (int i = 0; i < 3; i++) {
            PreexamEscort escort = new PreexamEscort();
            escort.setSubjectName("科目名称科目名称科目名称科目名称科目名称科目名称科目名称科目名称");
            escort.setPrice(100.00);
            if (i == 0) {
                escort.setCheck(true);
            } else {
                escort.setCheck(false);
            }
            escorts.add(escort);
        }
    }

    GeneralPracticeFragment generalPracticeFragment;

    public void switchToGeneralPractice() {
        boolean isSingleFamily = true;
        // isSingleFamily stays true only if no entry is unchecked. With the three initial entries,
        // the user must check entries 1 and 2 before the swap happens.
        for (int i = 0; i < escorts.size(); i++) {
            if (escorts.get(i).isCheck() == false) {
                isSingleFamily = false;
            }
        }
        if (isSingleFamily == true) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            // Each qualifying call builds a new GeneralPracticeFragment.
            generalPracticeFragment = new GeneralPracticeFragment();
            lineBuyPre1.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(lineBuyPre1, View.GONE);
            generalPracticeText.setTextColor(getResources().getColor(R.color.gf8a92f));
            singleFamilyText.setTextColor(getResources().getColor(R.color.g333333));
            lineBuyPre2.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(lineBuyPre2, View.VISIBLE);
            // The replace itself is evaluated as the last argument, and VdsAgent receives the
            // transaction, container id and fragment alongside its result.
            VdsAgent.onFragmentTransactionReplace(transaction, R.id.buy_preexa_escort_fl, generalPracticeFragment,
                    transaction.replace(R.id.buy_preexa_escort_fl, generalPracticeFragment));
            // commitAllowingStateLoss commits even after the activity has saved its state, so the
            // change can be lost if that saved state is later restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are re-bound on every resume, with a new adapter over the existing entries.
        initViews(rootView);
        startCountdown();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.single_family_agreement:
                // Request code 0 is matched in onActivityResult.
                intent = new Intent(getActivity(), AgreementConfidentialityActivity.class);
                this.startActivityForResult(intent, 0);
                break;
            case R.id.single_family_confirm:
                onConfirmClick();
                break;
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The row's checkbox state decides the toggle, and the matching escorts entry is set to
        // the same new value so the list data and the views agree.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.preexam_check);
        if (checkBox.isChecked() == true) {
            checkBox.setChecked(false);
            escorts.get(position).setCheck(false);
        } else {
            checkBox.setChecked(true);
            escorts.get(position).setCheck(true);
        }
        // Every tap checks again whether all entries are now checked.
        switchToGeneralPractice();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from request 0 checks the radio; any other result leaves it as it
        // was. The base call runs in every case.
        if (requestCode == 0 && resultCode == 1) {
            practiceRadio.setChecked(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfirmClick() {
        // Confirmation needs practiceRadio checked, which onActivityResult does when the agreement
        // screen returns result 1.
        if (practiceRadio.isChecked()) {
            intent = new Intent(getActivity(), ConfirmationOrdersActivity.class);
            startActivity(intent);
        } else {
            CustomToast toast = CustomToast.makeText(getActivity(), "请先阅读《考前押密协议》", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * 距离零点倒计时
     */
    public void startCountdown() {
        // 86,400,000 ms; the product fits in an int before it is widened to long.
        final long DAY_IN_MILLI = 1 * 24 * 3600 * 1000;
        long systemCurrentTime = System.currentTimeMillis();
        // Adds the default zone's raw offset, which gives local wall-clock milliseconds without
        // daylight saving. The zone is whatever the device uses.
        long beijingTime = systemCurrentTime
                + TimeZone.getDefault().getRawOffset();
        // Subtracting the local time of day gives the UTC instant of local midnight. Example: with
        // an offset of +8 h at 23:00 local time, the time of day is 82,800,000 ms.
        long dayStartTime = systemCurrentTime - beijingTime % DAY_IN_MILLI;
        // Remaining time until the next local midnight: in the example, 86,400,000 - 82,800,000 =
        // 3,600,000 ms, which is one hour.
        long beijingCountdownTime = DAY_IN_MILLI
                - (systemCurrentTime - dayStartTime);

        if (countDownTimer == null) {
            // Ticks once per second over the remaining time.
            countDownTimer = new CountDownTimer(beijingCountdownTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Hours are shown unpadded; minutes and seconds below 10 get a leading zero,
                    // so 5 minutes shows as 05.
                    Map<String, Long> timeMap = TimeUtil.splitDuration(millisUntilFinished);
                    hourText.setText(timeMap.get("hour").toString());
                    if (timeMap.get("minute") < 10) {
                        minuteText.setText("0" + timeMap.get("minute").toString());
                    } else {
                        minuteText.setText(timeMap.get("minute").toString());
                    }
                    if (timeMap.get("second") < 10) {
                        secondText.setText("0" + timeMap.get("second").toString());
                    } else {
                        secondText.setText(timeMap.get("second").toString());
                    }
                }

                @Override
                public void onFinish() {
                    // When the countdown reaches midnight a toast is shown; no new countdown
                    // starts here.
                    CustomToast toast = CustomToast.makeText(getActivity(), "格式错误", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the field lets startCountdown build a new timer, with freshly computed
        // remaining time, on the next resume.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the onStop cleanup; when onStop has already cleared the field, this does
        // nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
