/*
 * Fallback question page that shows one centred line of text, built in code with no layout file
 * and no question data.
 */
package com.prisavan.question;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 未知试题类型时显示的Fragment.
 */
public class ErrorQuestionTypeFragmentNew extends QuestionFragmentBase {

    public static ErrorQuestionTypeFragmentNew newInstance() {
        return new ErrorQuestionTypeFragmentNew();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // container is not used; the TextView is returned for the fragment to attach.
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setText("暂不支持该题型");
        return text;
    }
}
