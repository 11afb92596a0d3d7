package com.prisavan.activities;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.SignedInJobTest;
import com.prisavan.exoplayer.ExoVideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 6, learn by video: the chapter-lesson player plays what may be watched and refuses an unbought lesson. */
public class VideoJobTest extends SignedInJobTest {

    private Intent lesson(String vid) {
        // as the chapter list opens a lesson: its vid and the module
        return new Intent(app, PlayChaptersAndLessonsActivityNew.class).putExtra("kpid", vid).putExtra("model", "6");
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
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
        assertTrue(locked.isFinishing());
    }
}
