package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prisavan.R;
import com.prisavan.SignedInJobTest;
import com.prisavan.photopicker.PhotoPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: ask a teacher with a photo, find it in my questions, open its details, complain. */
public class SubmitQuestionsActivityTest extends SignedInJobTest {

    /** The signed-in user has bought course 3001 (a paid order). */
    private void ownCourse() {
        JsonObject o = new JsonObject();
        o.addProperty("uid", "10001");
        o.addProperty("orderguid", "bought-3001");
        o.addProperty("courseid", "3001");
        o.addProperty("coursename", "消防安全技术实务");
        o.addProperty("categoryId", "1210");
        o.addProperty("curState", "0");
        server.data().add("orders", o);
        server.markOrderPaid("bought-3001");
    }

    private MyQuestionListActivity myQuestions() throws Exception {
        return start(MyQuestionListActivity.class, new Intent(app, MyQuestionListActivity.class).putExtra("courseid", "3001").putExtra("CategoryId", "1210"));
    }


    @Test
    public void questionAskedWithAPhotoIsListedOpenedAndComplainedAbout() throws Exception {
        signIn();
        ownCourse();
        myQuestions().findViewById(R.id.act_myquestion_mores).performClick();
        SubmitQuestionsActivity ask = (SubmitQuestionsActivity) follow(nextStarted(3000));

        File photo = new File(app.getCacheDir(), "board.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ((AdapterView<?>) ask.findViewById(R.id.pic_view_mgv)).performItemClick(null, 0, 0);
        Intent picker = nextStarted(1000);
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(List.of(photo.getPath()));
        shadowOf(ask).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPickerActivity.EXTRA_RESULT, picked));

        ((EditText) ask.findViewById(R.id.describe_et)).setText("闪燃和着火有什么区别？");
        ask.findViewById(R.id.submit_btn).performClick();
        settle(3000);
        JsonObject asked = server.data().first("asked", "uid", "10001");
        assertEquals("闪燃和着火有什么区别？", asked.get("content").getAsString());
        assertTrue("the photo was uploaded and attached", asked.get("problem_attachment").getAsString().contains("/img/upload"));
        assertTrue(ask.isFinishing());

        MyQuestionListActivity list = myQuestions();
        List<android.view.View> rows = all(list.getWindow().getDecorView(), R.id.twLy);
        assertTrue(texts(list.getWindow().getDecorView()).contains("闪燃和着火有什么区别？"));
        rows.get(0).performClick();
        Intent details = nextStarted(1000);
        assertEquals(MyQuestionsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(texts(follow(details).getWindow().getDecorView()).contains("闪燃和着火有什么区别？"));

        ComplainActivity complain = start(ComplainActivity.class,
                new Intent(app, ComplainActivity.class).putExtra("questions", details.getSerializableExtra("questions")));
        complain.findViewById(R.id.submit_assess).performClick();
        settle(200);
        assertEquals("请输入投诉内容后重试~", toast());
        ((EditText) complain.findViewById(R.id.edit_complain)).setText("回复太慢");
        complain.findViewById(R.id.submit_assess).performClick();
        settle(1500);
        assertEquals("回复太慢", server.data().first("complaints", "orderid", asked.get("id").getAsString()).get("content").getAsString());
        assertTrue(complain.isFinishing());
    }

    @Test
    public void questionIsNotSentEmptyNorForACourseNotBought() throws Exception {
        signInSecondUser();
        SubmitQuestionsActivity ask = start(SubmitQuestionsActivity.class, null);
        ask.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入问题描述~", toast());

        ((EditText) ask.findViewById(R.id.describe_et)).setText("这道题怎么做？");
        ask.findViewById(R.id.submit_btn).performClick();
        settle(1000);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您尚未购买，无法提问本课程内容"));
        assertNull(server.data().first("asked", "uid", "10002"));
        assertFalse(ask.isFinishing());
    }
}
