/*
 * Feeds NotificationReceiver the intents a push would deliver and checks which screen, if any, it
 * starts and with which extras.
 */
package com.prisavan.gtpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.prisavan.AccountJobTestBase;
import com.prisavan.loginandregister.SplashActivity;

import org.junit.Test;

/** A tapped notification opens the splash with the push data under the names it reads. */
public class NotificationReceiverTest extends AccountJobTestBase {

    @Test
    public void tappedNotificationOpensTheSplashWithThePushData() throws Exception {
        // Action 10001 carries the client id, task id and payload, which must reach the splash
        // renamed to CLIENT_ID, MSG_ID and transmissionContent, the payload JSON passed unchanged.
        new NotificationReceiver().onReceive(app, new Intent().putExtra("action", 10001)
                .putExtra("clientid", "cid-1").putExtra("pid", "task-1").putExtra("transmit_data", "{\"pageId\":\"11\"}"));
        Intent splash = nextStarted(500);
        assertEquals(SplashActivity.class.getName(), screen(splash));
        assertEquals("cid-1", splash.getStringExtra("CLIENT_ID"));
        assertEquals("task-1", splash.getStringExtra("MSG_ID"));
        assertEquals("{\"pageId\":\"11\"}", splash.getStringExtra("transmissionContent"));

        // Action 10002 with no data starts nothing within the 200 ms wait.
        new NotificationReceiver().onReceive(app, new Intent().putExtra("action", 10002));
        assertNull(nextStarted(200));
    }
}
