/*
 * Checks the upgrade prompt with Bugly's Beta replaced by ShadowBeta, whose static info and status
 * each test sets before the prompt opens. The first test feeds an upgrade report to the app's
 * listener before and after the first-open flag is cleared, then opens the prompt that was started
 * and confirms it. The second opens the prompt for a forced upgrade and then for an optional one.
 */
package com.prisavan.activities;

import static com.prisavan.JobTestBase.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.proguard.B;
import com.tencent.bugly.proguard.x;
import com.tencent.bugly.proguard.y;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Bugly reports a new version and the upgrade prompt downloads it. It needs no server; it runs in a
 * sandbox of its own (Bugly's Beta instrumented), so it starts none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TencentUpgradeTest.ShadowBeta.class, instrumentedPackages = "com.tencent.bugly.beta.Beta")
public class TencentUpgradeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Bugly's upgrade service, which can't be reached here: it holds the given version and download. */
    @Implements(Beta.class)
    public static class ShadowBeta {
        /**
         * Tests set info and status directly. Both are static and never reset, so each test sets
         * them before it starts TencentUpgradeActivity.
         */
        static UpgradeInfo info;
        static int status;

        @Implementation
        protected static UpgradeInfo getUpgradeInfo() {
            return info;
        }

        /**
         * Each call returns a task that saves nothing and downloads nothing. getStatus reads
         * status on every call, so a test changes the outcome by setting it before the confirm
         * tap.
         */
        @Implementation
        protected static DownloadTask startDownload() {
            return new DownloadTask("http://api.example:8091/app.apk", "", "", "") {
                public File getSaveFile() { return null; }
                public void download() { }
                public void delete(boolean b) { }
                public void stop() { }
                public int getStatus() { return status; }
                public long getCostTime() { return 0; }
            };
        }

        @Implementation
        protected static void cancelDownload() {
        }
    }

    /**
     * Builds an UpgradeInfo from a B with j, k and q set to new objects. It then sets the two
     * values the tests check the prompt by: the feature text, and upgradeType, where 2 gives a
     * prompt without cancel that ignores back, and 1 gives one that cancel closes.
     */
    private static UpgradeInfo version(String feature, int upgradeType) {
        B b = new B();
        b.j = new y();
        b.k = new x();
        b.q = new HashMap<>();
        UpgradeInfo info = new UpgradeInfo(b);
        info.newFeature = feature;
        info.upgradeType = upgradeType;
        return info;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // With no intent, a default one for the class is used. setup runs the activity up to
        // resumed, and idling the main looper runs the work it posted before the assertions.
        T a = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void newVersionIsPromptedAndDownloaded() throws Exception {
        UpgradeInfo info = version("修复了若干问题", 1);
        Beta.upgradeListener.onUpgrade(0, info, false, false);
        assertNull(shadowOf(app).getNextStartedActivity());   // not on the first start

        // commit writes the flag synchronously, before the app's onCreate runs again; only after
        // that does the same report start the prompt.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFirstOpen", false).commit();
        ((App) app).onCreate();
        Beta.upgradeListener.onUpgrade(0, info, false, false);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(TencentUpgradeActivity.class.getName(), prompt.getComponent().getClassName());

        // Set before the prompt opens, so it shows this version and its download reports
        // DOWNLOADING.
        ShadowBeta.info = info;
        ShadowBeta.status = DownloadTask.DOWNLOADING;
        TencentUpgradeActivity a = start(TencentUpgradeActivity.class, prompt);
        assertEquals("修复了若干问题", ((TextView) a.findViewById(R.id.tv_upgrade_feature)).getText().toString());
        tap(a.findViewById(R.id.tv_upgrade_confirm));
        assertEquals("更新中...", ((TextView) a.findViewById(R.id.text_uping)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tv_upgrade_cancel).getVisibility());
    }

    @Test
    public void forcedUpgradeCannotBeDismissedAndAFailedDownloadCanBeRetried() throws Exception {
        ShadowBeta.info = version("", 2);
        TencentUpgradeActivity a = start(TencentUpgradeActivity.class, null);
        assertEquals(View.GONE, a.findViewById(R.id.tv_upgrade_cancel).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_upgrade_feature).getVisibility());
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // The next download reports FAILED, so the confirm tap shows the retry text.
        ShadowBeta.status = DownloadTask.FAILED;
        tap(a.findViewById(R.id.tv_upgrade_confirm));
        assertEquals("下载失败，请点击进度条重试", ((TextView) a.findViewById(R.id.text_uping)).getText().toString());

        // A fresh prompt for an optional upgrade, which its cancel button closes.
        ShadowBeta.info = version("", 1);
        a = start(TencentUpgradeActivity.class, null);
        tap(a.findViewById(R.id.tv_upgrade_cancel));
        assertTrue(a.isFinishing());
    }
}
