package com.prisavan.offline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.SignedInJobTest;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.bean.ClassTrem;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.DownloadState;
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.offline.VideoDownloadManager;
import com.prisavan.offline.fragment.SelectDowloadjiangyifragment;
import com.prisavan.offline.fragment.SelectDowloadshipingfragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 8, offline cache: a bought-or-free lesson's handout is cached, listed in my cache and opened in the PDF view. */
public class OfflineCacheJobTest extends SignedInJobTest {

    /** The class page's catalogue and module, as it asks the server for them before opening the cache page. */
    private <T> T catalogue(String path, Class<T> type) throws Exception {
        String q = "?uid=10001&sessionid=" + App.getAccount(app).getSessionid() + "&courseid=3001&type=6";
        try (InputStream in = new URL("http://api.example:8091" + path + q).openStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
        }
    }

    private static void confirmDialogs() {
        for (int i = 0; i < 3; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) return;
            for (View v : all(d.getWindow().getDecorView(), View.NO_ID))
                if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText()) && v.isShown()) { tap(v); break; }
        }
    }

    @Test
    public void handoutIsCachedListedAndOpened() throws Exception {
        signIn();
        ClassTrem.ListBean term = catalogue("/video/getKnowPointVideoModuleList", ClassTrem.class).getList().get(0);
        ChapterClassDowloadActivity page = start(ChapterClassDowloadActivity.class, new Intent(app, ChapterClassDowloadActivity.class)
                .putExtra("chaptersAndLessons", catalogue("/video/getvideolist", ChaptersAndLessons.class))
                .putExtra("course", App.getAppInstance().currentCourse).putExtra("classTrembean", term));
        // only what may be watched is offered: the free lesson 6001 first
        assertEquals("6001", page.chaptersAndLessons.getList().get(0).getOnelist().get(0).getTwolist().get(0).getVid());

        tap(page.findViewById(R.id.jiangyi_ll));
        settle(500);
        Fragment handouts = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (f instanceof SelectDowloadjiangyifragment) handouts = f;
        ExpandableListView chapters = handouts.getView().findViewById(R.id.jiangyiclass_list_elv);
        ExpandableListView section = (ExpandableListView) chapters.getExpandableListAdapter().getChildView(0, 0, true, null, chapters);
        section.expandGroup(0);
        section.performItemClick(null, 1, 0);
        settle(1000);
        confirmDialogs();
        settle(1000);

        DownloadPDFInfo cached = null;
        for (DownloadPDFInfo p : page.pdfDownloadManager.getFinishedPdfs()) if ("6001".equals(p.getUrlid())) cached = p;
        assertNotNull("handout 6001 cached", cached);
        assertTrue(cached.getFileLength() > 0);
        // a handout already cached is not cached again
        section.performItemClick(null, 1, 0);
        settle(500);
        confirmDialogs();
        int records = 0;
        for (DownloadPDFInfo p : page.pdfDownloadManager.getAllPdfs()) if ("6001".equals(p.getUrlid())) records++;
        assertEquals(1, records);

        MyCacheActivity myCache = start(MyCacheActivity.class, null);
        ListView groups = myCache.findViewById(R.id.my_cache_lv);
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        Intent in = nextStarted(1000);
        ArrayList<DownloadPDFInfo> pdfs = in.getParcelableArrayListExtra("pdf");
        assertEquals(cached.getUrlid(), pdfs.get(0).getUrlid());

        MyCacheInActivity inGroup = start(MyCacheInActivity.class, in);
        tap(inGroup.findViewById(R.id.handout_ll));
        settle(500);
        ListView list = inGroup.findViewById(R.id.handout_lv);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent pdf = nextStarted(1000);
        assertEquals(PDFLookActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(cached.getFileSavePath(), pdf.getStringExtra("pdfPath"));
    }

    @Test
    public void freeVideoIsDownloadedToTheEnd() throws Exception {
        signIn();
        ChapterClassDowloadActivity page = start(ChapterClassDowloadActivity.class, new Intent(app, ChapterClassDowloadActivity.class)
                .putExtra("chaptersAndLessons", catalogue("/video/getvideolist", ChaptersAndLessons.class))
                .putExtra("course", App.getAppInstance().currentCourse)
                .putExtra("classTrembean", catalogue("/video/getKnowPointVideoModuleList", ClassTrem.class).getList().get(0)));
        for (Fragment f : page.getSupportFragmentManager().getFragments())
            if (f instanceof SelectDowloadshipingfragment) ((SelectDowloadshipingfragment) f).onChildClick3(0, 0, 0);
        settle(1000);
        confirmDialogs();
        settle(2000);
        DownloadVideoInfo video = null;
        for (DownloadVideoInfo v : VideoDownloadManager.getInstance().getAllVideos()) if ("6001".equals(v.getUrlid())) video = v;
        assertEquals(DownloadState.FINISHED, video.getState());
    }
}
