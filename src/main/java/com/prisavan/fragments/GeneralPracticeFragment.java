/*
 * Confirms an order only after the agreement is accepted. The agreement link opens the agreement
 * screen for a result with request code 0, and a result code of 1 ticks the radio button. The
 * confirm button opens the order screen only while the button is ticked; otherwise it shows a
 * toast.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import com.prisavan.R;
import com.prisavan.activities.AgreementConfidentialityActivity;
import com.prisavan.activities.ConfirmationOrdersActivity;
import com.prisavan.view.CustomToast;

/**
 * 全科押密：阅读协议后确认下单
 */
public class GeneralPracticeFragment extends BaseFragmentNew implements View.OnClickListener {

    /**
     * The checked state of this radio button is the only record that the agreement was accepted.
     * It is ticked by the result below, or by the user tapping it; a tapped radio button cannot be
     * unticked by tapping again.
     */
    private RadioButton practiceRadio;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.com_general_practice_fragment_layout, container, false);
        practiceRadio = (RadioButton) view.findViewById(R.id.general_practice_rb);
        view.findViewById(R.id.general_practice_agreement).setOnClickListener(this);
        view.findViewById(R.id.general_practice_confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.general_practice_agreement:
                // Request code 0 must match the check in onActivityResult, or the returned result
                // will not tick the button.
                startActivityForResult(new Intent(getActivity(), AgreementConfidentialityActivity.class), 0);
                break;
            case R.id.general_practice_confirm:
                // The order screen opens only when the radio button is checked.
                if (practiceRadio.isChecked()) {
                    startActivity(new Intent(getActivity(), ConfirmationOrdersActivity.class));
                } else {
                    CustomToast.makeText(getActivity(), "请先阅读《考前押密协议》", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 协议页返回1表示已阅读
        if (requestCode == 0 && resultCode == 1) {
            practiceRadio.setChecked(true);
        }
        // The base class still receives every result, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
