/*
 * Checks the order in which the feedback screen rejects input: an empty opinion, then an empty
 * phone number, then a number of the wrong length. Each rejection shows a toast, stores nothing,
 * and keeps the screen open. With a valid number, the advice is stored under that number and the
 * screen finishes.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.SignedInJobTest;

import org.junit.Test;

/** Feedback is sent only with an opinion and an 11-digit phone number. */
public class FeedbackActivityTest extends SignedInJobTest {


    @Test
    public void feedbackNeedsAnOpinionAndAPhoneNumberThenIsSent() throws Exception {
        signIn();
        FeedbackActivity a = start(FeedbackActivity.class, null);
        EditText opinion = a.findViewById(R.id.opinion_et), tel = a.findViewById(R.id.enter_telnum_et);
        tap(a.findViewById(R.id.submission_tv));
        assertEquals("意见不能为空", toast());
        opinion.setText("希望增加夜间模式");
        tap(a.findViewById(R.id.submission_tv));
        assertEquals("请输入您的手机号~", toast());
        // Seven digits fail the format check.
        tel.setText("1380000");
        tap(a.findViewById(R.id.submission_tv));
        assertEquals("手机格式有误，请重新输入~", toast());
        assertTrue(server.data().find("advice").isEmpty());
        assertFalse(a.isFinishing());

        // PHONE comes from the base class and passes the check.
        tel.setText(PHONE);
        tap(a.findViewById(R.id.submission_tv));
        settle(1000);
        assertEquals("提交意见成功", toast());
        assertEquals("希望增加夜间模式", server.data().first("advice", "mobile", PHONE).get("content").getAsString());
        assertTrue(a.isFinishing());
    }
}
