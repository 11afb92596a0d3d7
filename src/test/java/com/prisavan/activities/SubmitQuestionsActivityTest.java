/*
 * Drives the question screens against the shared test server. One test asks a question with a
 * gallery photo, reads it back in the list and in its details next to a teacher's answer, asks a
 * follow-up and files a complaint. The others check the refusals for an empty question and for an
 * unbought course, paging through eleven questions, and a confirmed question moving to 已完成. Server
 * rows a test adds or changes are removed or reset in finally blocks or in the @After method. The
 * photo picker reads the static gallery path through the Gallery provider.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ReplyQuestionsAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prisavan.R;
import com.prisavan.photopicker.PhotoPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Ask a teacher with a photo, find it in my questions, open its details, ask more, complain. */
public class SubmitQuestionsActivityTest extends ScreenTest {

    /** Other test classes share the server and expect course 3001 not bought. */
    @After
    public void dropOrder() {
        // Runs after every test in this class, whichever of them bought the course.
        server.data().remove("orders", "orderguid", "bought-3001");
    }

    /** The phone's photos (MediaStore's images), as the picker lists them: the one file named. */
    private static String gallery;

    /**
     * Robolectric creates this provider itself, so it is public and static with a no-argument
     * constructor. Every query gets the same answer, whatever its URI, columns, selection or
     * order.
     */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // A single-row cursor with only the DATA column, holding the path in gallery. The test
            // sets that path before the picker opens; if it is still null, the row holds null.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{gallery});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Returns the controller rather than the activity, so a caller can pause and resume the screen
     * later, as is done to the question list around the submission. It settles 300 ms before
     * anything reads the screen.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) throws Exception {
        ActivityController<T> c = build(cls, intent);
        settle(300);
        return c;
    }

    /** My questions (the class page's 问答) lists the exam's courses; a tap on one checks it was bought. */
    private void tapCourse(int position) throws Exception {
        // A new QuizActivity is opened on every call, so each tap reads the course list as the
        // server returns it at that moment. The row is taken by position among the laid-out
        // children.
        tap(((AdapterView<?>) open(QuizActivity.class, null).get().findViewById(R.id.listview)).getChildAt(position));
        settle(300);
    }

    @Test
    public void questionAskedWithAPhotoIsListedOpenedAndComplainedAbout() throws Exception {
        signIn();
        // The course is owned before the tap, because the second test shows that tapping an
        // unbought course brings up a refusal instead.
        ownCourse();
        tapCourse(0);
        Intent listIntent = nextStarted(500);
        assertEquals("3001", listIntent.getStringExtra("courseid"));
        // The intent that the course row started is replayed, so the list opens on course 3001.
        ActivityController<MyQuestionListActivity> list = open(MyQuestionListActivity.class, listIntent);
        tap(list.get().findViewById(R.id.act_myquestion_mores));
        // The list is paused while the ask screen is in front and resumed after that screen
        // finishes, which is when the new question must appear in it.
        list.pause();
        SubmitQuestionsActivity ask = (SubmitQuestionsActivity) open(SubmitQuestionsActivity.class, nextStarted(500)).get();

        File photo = new File(app.getCacheDir(), "board.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A full-sized JPEG, so the details screen can tell the uploaded photo from a 1x1
            // image by its width.
            Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Granted up front so neither the ask screen nor the picker stops at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        gallery = photo.getPath();
        // Registered under MediaStore's authority, so the picker's image query reaches Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // The first cell of the photo grid opens the picker; its intent is kept so the result can
        // be routed back.
        tap(((AdapterView<?>) ask.findViewById(R.id.pic_view_mgv)).getChildAt(0));
        Intent picking = nextStarted(200);
        PhotoPickerActivity picker = open(PhotoPickerActivity.class, picking).get();
        GridView photos = null;
        View done = null;
        // The picker's views are found by type and label, not by id: the one GridView, and the
        // text view whose label starts with 完成. startsWith accepts any text after that word.
        for (View v : all(picker.getWindow().getDecorView(), View.NO_ID)) {
            if (v instanceof GridView) photos = (GridView) v;
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("完成")) done = v;
        }
        tap(photos.getChildAt(1));   // after 拍照, the photo
        tap(done);
        // Robolectric does not carry a result between activities built separately, so the picker's
        // result code and intent are handed to the ask screen as its activity result.
        shadowOf(ask).receiveResult(picking, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) ask.findViewById(R.id.describe_et)).setText("闪燃和着火有什么区别？");
        settle(300);   // laid out with the photo, as the user sees it
        tap(ask.findViewById(R.id.submit_btn));
        // until waits for the success dialog; if it never comes, the assertion after it reports
        // the dialog's texts.
        until(() -> dialog().contains("提交成功"));
        assertTrue(dialog().toString(), dialog().contains("提交成功"));
        until(ask::isFinishing);
        JsonObject asked = server.data().first("asked", "uid", "10001");
        assertEquals("闪燃和着火有什么区别？", asked.get("content").getAsString());
        assertEquals("3001", asked.get("courseid").getAsString());
        assertTrue("the photo was uploaded and attached", asked.get("problem_attachment").getAsString().contains("/upload/"));
        assertTrue(ask.isFinishing());

        list.resume();
        settle(300);
        assertTrue(texts(list.get().getWindow().getDecorView()).contains("闪燃和着火有什么区别？"));
        // Opening the first row must start the details screen. That intent is opened only later,
        // once a teacher's reply is on the server.
        tap(all(list.get().getWindow().getDecorView(), R.id.twLy).get(0));
        Intent details = nextStarted(200);
        assertEquals(MyQuestionsDetailsActivity.class.getName(), screen(details));
        tap(list.get().findViewById(R.id.my_quiz_ing));
        assertEquals(1, ((ViewPager) list.get().findViewById(R.id.viewPager)).getCurrentItem());
        // A teacher's reply keyed by the new question's id, added before the details screen opens
        // so that its first load includes it. Gson parses the unquoted names and values leniently.
        server.data().add("conversation", new Gson().fromJson("{orderid: " + asked.get("id") + ", content: 闪燃是可燃物表面的一闪即灭, role: teacher, workerid: 701, workername: 张老师, addTime: '2099-01-01 10:00:00'}", JsonObject.class));
        MyQuestionsDetailsActivity shown = open(MyQuestionsDetailsActivity.class, details).get();
        assertTrue(texts(shown.getWindow().getDecorView()).contains("闪燃和着火有什么区别？"));
        ImageView[] pic = new ImageView[1];
        // A one-element array lets the lambda below read the view; of the right_pic_iv views, the
        // last one shown wins.
        for (View v : all(shown.getWindow().getDecorView(), R.id.right_pic_iv)) if (v.isShown()) pic[0] = (ImageView) v;
        until(() -> pic[0].getDrawable() != null);
        assertTrue("the photo sent, not a 1x1 placeholder", ((BitmapDrawable) pic[0].getDrawable()).getBitmap().getWidth() > 1);
        settle(300);
        assertTrue("the teacher's answer on the first screen", texts(shown.getWindow().getDecorView()).contains("闪燃是可燃物表面的一闪即灭"));
        tap(shown.findViewById(R.id.question_details_go_on));
        // question_details_go_on opens another ask screen. Its submission is expected as a user
        // message in the question's conversation, not as a new question.
        SubmitQuestionsActivity more = (SubmitQuestionsActivity) open(SubmitQuestionsActivity.class, nextStarted(200)).get();
        ((EditText) more.findViewById(R.id.describe_et)).setText("那回燃呢？");
        tap(more.findViewById(R.id.submit_btn));
        settle(300);
        assertEquals("那回燃呢？", server.data().first("conversation", "orderid", asked.get("id").getAsString(), "role", "user").get("content").getAsString());
        // Still one question after two submissions, since the follow-up was stored in the
        // conversation, as checked just above.
        assertTrue(textsOf(open(QuizActivity.class, null).get().findViewById(R.id.listview)).contains("共1条提问"));

        // The complaint opens from a span, the last two characters of the rating popup's line; here it is opened with the question.
        ComplainActivity complain = open(ComplainActivity.class,
                new Intent(app, ComplainActivity.class).putExtra("questions", details.getSerializableExtra("questions"))).get();
        // A first submission with an empty complaint is refused with a toast; only the second,
        // which has text, reaches the server.
        tap(complain.findViewById(R.id.submit_assess));
        settle(100);
        assertEquals("请输入投诉内容后重试~", toast());
        ((EditText) complain.findViewById(R.id.edit_complain)).setText("老师回复得太慢了");
        tap(complain.findViewById(R.id.submit_assess));
        settle(300);
        assertEquals("老师回复得太慢了", server.data().first("complaints", "orderid", asked.get("id").getAsString()).get("content").getAsString());
        assertTrue(complain.isFinishing());
    }

    @Test
    public void questionIsNotSentEmptyNorForACourseNotBought() throws Exception {
        // The second user owns no course, so the tap shows a refusal and starts nothing;
        // nextStarted(0) returning null proves that.
        signInSecondUser();
        tapCourse(0);
        assertTrue(dialog().toString(), dialog().contains("您尚未购买课程，请先购买课程。"));
        assertNull(nextStarted(0));
        ShadowDialog.getLatestDialog().dismiss();

        // Opened directly with no intent, since the course row does not start it for this user.
        SubmitQuestionsActivity ask = open(SubmitQuestionsActivity.class, null).get();
        tap(ask.findViewById(R.id.submit_btn));
        assertEquals("请输入问题描述~", toast());
        settle(1000); // the button takes one tap a second
        ((EditText) ask.findViewById(R.id.describe_et)).setText("这道题怎么做？");
        // With text, the request goes out and the server refuses it for the unbought course.
        // Nothing is stored for uid 10002 and the screen stays open.
        tap(ask.findViewById(R.id.submit_btn));
        settle(300);
        assertTrue(dialog().toString(), dialog().contains("您尚未购买，无法提问本课程内容"));
        assertNull(server.data().first("asked", "uid", "10002"));
        assertFalse(ask.isFinishing());
    }

    /** Eleven questions: 查看更多 shows the second page; back from a question's details, each question is listed once. */
    @Test
    public void aPagedQuestionListListsEachQuestionOnceBackFromDetails() throws Exception {
        // Ten copies of question 60011, so its owner has eleven. The ids and orderids are i
        // appended to 6110, so 1 gives 61101 and 10 gives 611010.
        for (int i = 1; i <= 10; i++) {
            JsonObject q = server.data().first("asked", "id", "60011").deepCopy();
            q.addProperty("id", "6110" + i);
            q.addProperty("orderid", "6110" + i);
            server.data().add("asked", q);
        }
        try {
            MainActivity main = openTab("13800000003", "问答");
            tap(((AdapterView<?>) main.findViewById(R.id.listview)).getChildAt(0));
            ActivityController<MyQuestionListActivity> list = open(MyQuestionListActivity.class, nextStarted(1000));
            settle(1000);
            ViewPager pages = list.get().findViewById(R.id.viewPager);
            ListView shown = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView().findViewById(R.id.list_my_question);
            // Ten scrolls of half the list's height each, five heights in all, to bring the list's
            // end into view.
            for (int i = 0; i < 10; i++) shown.scrollListBy(shown.getHeight() / 2);   // scrolled to the end
            settle(300);
            // Every shown 查看更多 text view is tapped; it is found by its text, since no id is used
            // for it here.
            for (View v : all(shown, View.NO_ID)) if (v.isShown() && v instanceof TextView && "查看更多".contentEquals(((TextView) v).getText())) tap(v);
            settle(1000);
            // The rows adapter sits inside the HeaderViewListAdapter that ListView wraps it in
            // when a header or footer is added. A count of 11 means the second page was appended.
            ReplyQuestionsAdapter rows = (ReplyQuestionsAdapter) ((HeaderViewListAdapter) shown.getAdapter()).getWrappedAdapter();
            assertEquals(11, rows.getCount());

            tap(all(shown, R.id.twLy).get(0));
            assertEquals(MyQuestionsDetailsActivity.class.getName(), screen(nextStarted(200)));
            // Pausing and resuming the list stands for coming back from the details screen; after
            // that, no row may appear twice.
            list.pause();
            list.resume();
            settle(1000);
            Set<String> ids = new HashSet<>();
            // HashSet.add returns false for an orderid already seen, so the first duplicate fails
            // the assertion with its id.
            for (int i = 0; i < rows.getCount(); i++) assertTrue("listed twice: " + rows.getQuestion(i).getOrderid(), ids.add(rows.getQuestion(i).getOrderid()));
        } finally {
            // The copies are removed even if an assertion fails, leaving 60011 as the only
            // question for the next test.
            for (int i = 1; i <= 10; i++) server.data().remove("asked", "id", "6110" + i);
        }
    }

    /** The question its teacher answered (待您反馈) is listed under 进行中; confirmed done (确认完成), under 已完成 and no more under 进行中. */
    @Test
    public void aConfirmedQuestionIsListedAsDone() throws Exception {
        MainActivity main = openTab("13800000003", "问答");
        try {
            tap(((AdapterView<?>) main.findViewById(R.id.listview)).getChildAt(0));
            MyQuestionListActivity list = (MyQuestionListActivity) follow(nextStarted(1000));
            ViewPager shown = list.findViewById(R.id.viewPager);
            tap(list.findViewById(R.id.my_quiz_ing));
            settle(1000);
            View ongoing = ((FragmentStatePagerAdapter) shown.getAdapter()).getItem(shown.getCurrentItem()).getView();
            assertTrue(texts(ongoing).toString(), texts(ongoing).contains("待您反馈"));
            tap(all(ongoing, R.id.twLy).get(0));
            MyQuestionsDetailsActivity details = (MyQuestionsDetailsActivity) follow(nextStarted(1000));
            // sure_done asks for confirmation in a dialog; its btn_confirm completes the question
            // on the server.
            tap(details.findViewById(R.id.question_details_sure_done));
            settle(100);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
            settle(1000);

            // The list is opened again from the main screen's row, so both tabs are loaded anew
            // after the confirmation.
            tap(((AdapterView<?>) main.findViewById(R.id.listview)).getChildAt(0));
            list = (MyQuestionListActivity) follow(nextStarted(1000));
            ViewPager pages = list.findViewById(R.id.viewPager);
            tap(list.findViewById(R.id.my_quiz_ing));
            settle(1000);
            assertFalse(texts(((FragmentStatePagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView()).contains("施工组织设计由谁编制？"));
            tap(list.findViewById(R.id.my_quiz_complete));
            settle(1000);
            List<String> done = texts(((FragmentStatePagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView());
            assertTrue(done.toString(), done.contains("施工组织设计由谁编制？"));
        } finally {
            // Sets question 60011's state back to 2, even after a failed assertion, so the next
            // test that reads it starts as this one did.
            server.data().first("asked", "id", "60011").addProperty("state", "2");
        }
    }
}
