/*
 * Bottom-anchored dialog listing installment plans, with one text row per UnionPay built from bank
 * name, number of installments and fee subsidy. Tapping a row closes the dialog and passes the
 * matching UnionPay to the listener.
 */
package com.prisavan.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prisavan.bean.UnionPay;

import java.util.ArrayList;
import java.util.List;

/**
 * 银联分期方案选择：每行一个银行及期数，点选即回调
 */
public class UnionPayInstallmentDialog extends Dialog {

    public interface OnInstallmentSelectedListener {
        void onInstallmentSelected(UnionPay unionPay);
    }

    private OnInstallmentSelectedListener listener;

    public UnionPayInstallmentDialog(Context context, List<UnionPay> unionPays) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        List<String> rows = new ArrayList<>();
        for (UnionPay unionPay : unionPays) {
            // Rows are added in list order, so a row's position is also its index in unionPays.
            rows.add(unionPay.getBankname() + "  " + unionPay.getInstallmentsnumber() + "期  " + unionPay.getFeeSubsidy());
        }
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog is dismissed before the callback; with no listener set, a tap only closes
            // it.
            dismiss();
            if (listener != null) listener.onInstallmentSelected(unionPays.get(position));
        });
        setContentView(listView);
        if (getWindow() != null) getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setOnInstallmentSelectedListener(OnInstallmentSelectedListener listener) {
        this.listener = listener;
    }
}
