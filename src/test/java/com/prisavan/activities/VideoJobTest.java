package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.SignedInJobTest;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.exoplayer.ExoVideoView;

import app.util.PlaybackReporter;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 6, learn by video: the chapter-lesson player plays what may be watched and refuses an unbought lesson; the study history. */
public class VideoJobTest extends SignedInJobTest {

    /** As the class page's catalogue opens a lesson: the catalogue it read from the server, the lesson's vid, the module and course. */
    private Intent lesson(String vid) throws Exception {
        String q = "?uid=10001&sessionid=" + App.getAccount(app).getSessionid() + "&courseid=3001&type=6";
        try (InputStream in = new URL("http://api.example:8091/video/getvideolist" + q).openStream()) {
            ChaptersAndLessons catalogue = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), ChaptersAndLessons.class);
            return new Intent(app, PlayChaptersAndLessonsActivityNew.class).putExtra("chaptersAndLessons", catalogue).putExtra("kpid", vid)
                    .putExtra("model", "6").putExtra("courseid", "3001");
        }
    }

    @Test
    public void freeLessonPlaysAndUnboughtLessonIsRefused() throws Exception {
        signIn();
        PlayChaptersAndLessonsActivityNew free = start(PlayChaptersAndLessonsActivityNew.class, lesson("6001"));
        String url = ((ExoVideoView) free.findViewById(R.id.exo_video_player)).getDownloadUrl();
        assertTrue(url, url != null && url.contains("6001"));

        PlayChaptersAndLessonsActivityNew locked = start(PlayChaptersAndLessonsActivityNew.class, lesson("6002"));
        assertNull(((ExoVideoView) locked.findViewById(R.id.exo_video_player)).getDownloadUrl());
        Dialog alert = ShadowDialog.getLatestDialog();
        View root = alert.getWindow().getDecorView();
        assertTrue(texts(root).toString(), alert.isShowing() && texts(root).contains("购买后可观看"));
        for (View v : all(root, View.NO_ID))
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) tap(v);
        assertTrue(locked.isFinishing());
    }

    /** A lesson the player reported as watched for 3725 s shows in the video study history and its totals. */
    @Test
    public void watchedLessonIsInTheStudyHistory() throws Exception {
        signIn();
        // the player's reporter, enabled as the player does on resume, reports the position reached
        PlaybackReporter reporter = new PlaybackReporter(app);
        reporter.setEnabled(true);
        reporter.uploadVideoPosition("6001", "3725", "6", "燃烧的必要条件", "3001");
        settle(500);
        // as the class page's video count opens it
        LiveOrVideoCountActivity history = start(LiveOrVideoCountActivity.class, new Intent(app, LiveOrVideoCountActivity.class)
                .putExtra("examid", "1210").putExtra("courseId", "3001"));
        assertEquals("1时2分5秒", ((TextView) history.findViewById(R.id.alerady_watch_time)).getText().toString());
        ListView rows = history.findViewById(R.id.have_data);
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("已观看1时2分5秒", ((TextView) row.findViewById(R.id.alerady_watch_time)).getText().toString());
        assertEquals("燃烧的必要条件", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        // the row plays that lesson again
        rows.performItemClick(row, rows.getHeaderViewsCount(), 0);
        Activity replay = follow(nextStarted(1000));
        String url = ((ExoVideoView) replay.findViewById(R.id.exo_video_player)).getDownloadUrl();
        assertTrue(url, url != null && url.contains("6001"));
    }

    /** As the class page's "start learning" opens it: a module of the course opens its lessons, the first one playing. */
    @Test
    public void videoModuleListsItsLessonsAndPlaysTheFirst() throws Exception {
        signIn();
        Bundle course = new Bundle();
        course.putSerializable("course", App.getAppInstance().currentCourse);
        course.putString("categoryId", "1210");
        VideoLearningActivity modules = start(VideoLearningActivity.class, new Intent(app, VideoLearningActivity.class).putExtra("myCourseBundle", course));
        RecyclerView list = modules.findViewById(R.id.video_learning_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image));
        ViewVideoAct lessons = (ViewVideoAct) follow(nextStarted(1500));
        assertTrue(texts(lessons.getWindow().getDecorView()).toString(), texts(lessons.getWindow().getDecorView()).contains("燃烧的必要条件"));
        String url = ((ExoVideoView) lessons.findViewById(R.id.exo_video_player)).getDownloadUrl();
        assertTrue(url, url != null && url.contains("6001"));
    }
}
