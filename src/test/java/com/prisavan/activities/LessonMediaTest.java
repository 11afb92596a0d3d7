/*
 * Signs a seed user in, opens a lesson player, then polls the server's positions table until the
 * player has reported where it got to. The first test fetches the course's lesson catalogue,
 * parses it with Gson and passes it to the player as an extra. That fetch needs the account's
 * session id, so it must run after signIn. Each test polls in 50 ms steps for up to 15 s, longer
 * than the 10 s report period.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.SignedInJobTest;
import com.prisavan.bean.ChaptersAndLessons;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The stand-in's lesson video plays and the player reports how far it got. */
public class LessonMediaTest extends SignedInJobTest {

    /**
     * Reads the whole response body for the given path, sending a fixed uid, course and type along
     * with the signed-in account's session id, so it only works after signIn.
     */
    private byte[] get(String path) throws Exception {
        try (InputStream in = new URL("http://api.example:8091" + path + "?uid=10001&sessionid=" + App.getAccount(app).getSessionid()
                + "&courseid=3001&type=6").openStream()) {
            return in.readAllBytes();
        }
    }

    /** Starts the player the intent names (the test's end leaves it, which stops its reports). */
    private void play(Intent intent) throws Exception {
        follow(intent);
        settle(500);
    }

    @Test
    public void lessonPlaysAndItsPositionIsReported() throws Exception {
        signIn();
        ChaptersAndLessons catalogue = new Gson().fromJson(new String(get("/video/getvideolist"), StandardCharsets.UTF_8), ChaptersAndLessons.class);
        play(new Intent(app, PlayChaptersAndLessonsActivityNew.class).putExtra("chaptersAndLessons", catalogue)
                .putExtra("kpid", "6001").putExtra("model", "6").putExtra("courseid", "3001"));
        // the player reports every 10 s of real time while it plays
        for (int t = 0; t < 15000 && server.data().first("positions", "uid", "10001", "code", "6001") == null; t += 50) settle(50);
        assertNotNull("the player reported a position", server.data().first("positions", "uid", "10001", "code", "6001"));
        // lastposition is stored as a string, so it is parsed first; a value above 0 shows the
        // player got past the start before reporting.
        assertTrue(Integer.parseInt(server.data().first("positions", "uid", "10001", "code", "6001").get("lastposition").getAsString()) > 0);
    }

    @Test
    public void theIntensiveLecturesFirstLessonReportsItsPosition() throws Exception {
        signIn("13800000003", "123456");
        // as my courses opens the user's bought lecture: its first lesson plays
        play(new Intent(app, PlayIntensiveLectureVideoActivityNew.class).putExtra("videoProductID", "804").putExtra("courseId", "3101"));
        // Same polling as the first test: up to 300 waits of 50 ms, ending as soon as a row for
        // uid 10003 and code 6111 appears.
        for (int t = 0; t < 15000 && server.data().first("positions", "uid", "10003", "code", "6111") == null; t += 50) settle(50);
        assertNotNull("the player reported the first lesson's position", server.data().first("positions", "uid", "10003", "code", "6111"));
    }
}
