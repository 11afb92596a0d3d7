/*
 * Dialog showing a fixed text guide that closes when the text is tapped.
 */
package com.prisavan.question;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 做题操作指南, 点击关闭.
 */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context) {
        super(context);
        TextView guide = new TextView(context);
        // Padding is in raw pixels, not dp.
        guide.setPadding(60, 60, 60, 60);
        guide.setText("左右滑动切换试题\n点击答题卡查看全部试题");
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(guide);
    }
}
