/*
 * Shows one numbered cell per subquestion of a compound question in a five-column grid. A tap
 * closes the dialog and reports the caller's questionIndex together with the tapped subquestion's
 * index. Cell colours come from each subquestion's isright and useranswer values, as chosen by the
 * two flags.
 */
package com.prisavan.question;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.prisavan.bean.QuestionNew;

import java.util.List;

/**
 * 大题的小题选择窗口: 点击小题回调大题位置和小题位置.
 */
public class WrongQuestionDialog extends Dialog {

    public interface OnDialogItemListener {
        void onItemSelected(int position, int subPosition);
    }

    /**
     * The dialog never sets this itself; the caller assigns it before the user taps, and it is
     * handed back unchanged as the position argument.
     */
    public int questionIndex;
    private OnDialogItemListener listener;

    public WrongQuestionDialog(Context context, QuestionNew question, boolean showAnswered) {
        // Marks answered subquestions only; right and wrong results are never coloured through
        // this constructor.
        this(context, question, showAnswered, false);
    }

    /**
     * @param showAnswered 标出已答的小题
     * @param showResult   按对错标出小题
     */
    public WrongQuestionDialog(Context context, QuestionNew question, boolean showAnswered, boolean showResult) {
        super(context);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(5);
        grid.setPadding(30, 30, 30, 30);
        List<QuestionNew> subs = question.getSubquestionList();
        for (int i = 0; i < subs.size(); i++) {
            // Copied to a final local so the click listener keeps this cell's zero-based index;
            // the label shows i + 1, so the cell labelled "3" reports 2.
            final int sub = i;
            QuestionNew q = subs.get(i);
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setPadding(30, 20, 30, 20);
            item.setText(String.valueOf(i + 1));
            // Result colours win over the answered colour: with both flags on, isright 1 is green
            // and 2 is red, and only other isright values fall through to blue for a non-empty
            // answer; an unmarked cell keeps the default text colour.
            if (showResult && q.getIsright() == 1) item.setTextColor(Color.parseColor("#2dbe60"));
            else if (showResult && q.getIsright() == 2) item.setTextColor(Color.RED);
            else if (showAnswered && !TextUtils.isEmpty(q.getUseranswer())) item.setTextColor(Color.BLUE);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback, so the dialog is already closing when the
                    // listener moves to the chosen subquestion; with no listener set, a tap only
                    // closes it.
                    dismiss();
                    if (listener != null) listener.onItemSelected(questionIndex, sub);
                }
            });
            grid.addView(item);
        }
        setContentView(grid);
    }

    public void setOnDialogItemListener(OnDialogItemListener listener) {
        this.listener = listener;
    }
}
