/*
 * A pause dialog whose whole layout is built in code: a title, a large time line that callers fill
 * through setTime, and a "继续做题" text that closes the dialog when tapped. The time is shown exactly
 * as passed, with no formatting here.
 */
package com.prisavan.question;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 计时暂停的Dialog: 显示已用时间, 点击继续做题.
 */
public class TimerDialog extends Dialog {

    /**
     * Kept as a field so setTime can change the text after the constructor has built the layout.
     */
    private TextView timeText;

    public TimerDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(60, 60, 60, 60);
        TextView title = new TextView(context);
        title.setText("休息一下");
        layout.addView(title);
        timeText = new TextView(context);
        timeText.setTextSize(28);
        layout.addView(timeText);
        TextView resume = new TextView(context);
        resume.setText("继续做题");
        resume.setPadding(0, 40, 0, 0);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(resume);
        setContentView(layout);
    }

    /**
     * Can be called before or after show(), since the text view exists from construction on.
     */
    public void setTime(String time) {
        timeText.setText(time);
    }
}
