/*
 * Shows a fixed list of five identical scroll entries. Tapping any row opens a dialog saying the
 * paper must be bought first, and both its buy button and the screen's buy button open
 * ConfirmationOrdersActivity. No data is loaded from the network.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.HighFrequencyListContentData;

import adapter.HighFrequencyListAdapter;
import ui.AttentionDialog;
import app.util.LoginChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 封闭通关卷轴
 */
public class ClosedPassVolumeActivity extends BaseActivity implements View.OnClickListener {

    private TextView buyButton;
    private ListView questionListView;
    private List<HighFrequencyListContentData> volumeItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closed_pass_volume);
        initViews();
    }

    private void initViews() {
        buyButton = (TextView) findViewById(R.id.id_buy);
        buyButton.setOnClickListener(this);
        // The items must exist before the adapter is built, since the adapter is handed the
        // volumeItems list.
        buildVolumeItems();
        questionListView = (ListView) findViewById(R.id.id_list_question_bank);
        questionListView.setAdapter(new HighFrequencyListAdapter(3, volumeItems, this));
        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same purchase dialog, whatever its position.
                showBuyDialog();
            }
        });
    }

    private void showBuyDialog() {
        View view = View.inflate(this.context, R.layout.dialog_need_buy, null);
        TextView messageText = (TextView) view.findViewById(R.id.id_message);
        messageText.setText("该试卷需要购买才能够做题，请先购买！");
        final AttentionDialog dialog = new AttentionDialog(this.context,
                0, 0, view, R.style.MyDialogStyle);
        dialog.show();
        TextView operationButton0 = (TextView) dialog.findViewById(R.id.id_cancel);
        operationButton0.setText("取消");
        operationButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView operationBtton1 = (TextView) view.findViewById(R.id.id_commit);
        operationBtton1.setText("购买");
        // Buy opens the order confirmation screen without dismissing the dialog; only cancel
        // dismisses it.
        operationBtton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ClosedPassVolumeActivity.this, ConfirmationOrdersActivity.class));
            }
        });
    }

    private void buildVolumeItems() {
        volumeItems = new ArrayList<>();
        // Five rows with the same title, a 0 value, the same difficulty text and false.
        for (int i = 0; i < 5; i++) {
            volumeItems.add(new HighFrequencyListContentData("秘密通关卷轴", 0, "难度 4.7          1728人已做", false));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_buy:
                startActivity(new Intent(ClosedPassVolumeActivity.this, ConfirmationOrdersActivity.class));
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }
}
