package com.prisavan.offline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.ScreenTest;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.DownloadState;
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.offline.PdfDownloadManager;
import com.prisavan.offline.VideoDownloadManager;
import com.prisavan.offline.fragment.DownloadingVoideFragment;
import com.prisavan.offline.fragment.SelectDowloadjiangyifragment;
import com.prisavan.zhanshi.ZhanShiDownloadInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import download.ZhanShiDownloadManager;

/** Offline cache: a bought-or-free lesson's handout is cached, listed in my cache and opened in the PDF view. */
public class OfflineCacheJobTest extends ScreenTest {

    private void confirmDialogs() throws Exception {
        for (int i = 0; i < 3; i++) {
            settle(100);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) return;
            for (View v : all(d.getWindow().getDecorView(), View.NO_ID))
                if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText()) && v.isShown()) { tap(v); break; }
        }
    }

    /** My courses, the course's row, then the catalogue's download button, confirmed on a mobile network. */
    private ChapterClassDowloadActivity downloadPage() throws Exception {
        tap(myCourseCatalogue().findViewById(R.id.download_iv));
        settle(300);
        confirmDialogs();
        return (ChapterClassDowloadActivity) follow(nextStarted(1000));
    }

    /** The download page's 讲义 tab, tapped: its chapter list. */
    private ExpandableListView handoutChapters(ChapterClassDowloadActivity page) throws Exception {
        tap(page.findViewById(R.id.jiangyi_ll));
        settle(500);
        Fragment handouts = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (f instanceof SelectDowloadjiangyifragment) handouts = f;
        return handouts.getView().findViewById(R.id.jiangyiclass_list_elv);
    }

    /** The finished cache record of the free lesson's handout 6001, which must be there. */
    private DownloadPDFInfo cachedHandout(ChapterClassDowloadActivity page) {
        DownloadPDFInfo cached = null;
        for (DownloadPDFInfo p : page.pdfDownloadManager.getFinishedPdfs()) if ("6001".equals(p.getUrlid())) cached = p;
        assertNotNull("handout 6001 cached", cached);
        return cached;
    }

    /** The free lesson's row in a download list, its chapter and point opened as a user opens them. */
    private View freeLesson(ExpandableListView chapters) throws Exception {
        if (!chapters.isGroupExpanded(0)) tap(rowShowing(chapters, "第一章 燃烧基础知识"));
        ExpandableListView point = (ExpandableListView) rowShowing(chapters, "燃烧的条件");
        if (!point.isGroupExpanded(0)) {
            tap(point.getChildAt(0));
            point = (ExpandableListView) rowShowing(chapters, "燃烧的条件");
        }
        return rowShowing(point, "燃烧的必要条件");
    }

    @Test
    public void handoutIsCachedListedAndOpened() throws Exception {
        signInAtHome();   // the home screen sets the course the download page is given
        ChapterClassDowloadActivity page = downloadPage();
        // only what may be watched is offered: the free lesson 6001 first
        assertEquals("6001", page.chaptersAndLessons.getList().get(0).getOnelist().get(0).getTwolist().get(0).getVid());

        ExpandableListView chapters = handoutChapters(page);
        View lesson = freeLesson(chapters);
        assertTrue(texts(lesson).toString(), texts(lesson).contains("0.5K"));   // the handout's 546 bytes
        tap(lesson);
        settle(1000);
        confirmDialogs();
        settle(1000);

        DownloadPDFInfo cached = cachedHandout(page);
        assertTrue(cached.getFileLength() > 0);
        // a handout already cached is not cached again
        tap(freeLesson(chapters));
        settle(500);
        confirmDialogs();
        int records = 0;
        for (DownloadPDFInfo p : page.pdfDownloadManager.getAllPdfs()) if ("6001".equals(p.getUrlid())) records++;
        assertEquals(1, records);

        tap(page.findViewById(R.id.chakanhc_tvbar));
        ListView groups = follow(nextStarted(1000)).findViewById(R.id.my_cache_lv);
        tap(groups.getChildAt(0));
        Intent in = nextStarted(1000);
        ArrayList<DownloadPDFInfo> pdfs = in.getParcelableArrayListExtra("pdf");
        assertEquals(cached.getUrlid(), pdfs.get(0).getUrlid());

        MyCacheInActivity inGroup = start(MyCacheInActivity.class, in);
        tap(inGroup.findViewById(R.id.handout_ll));
        settle(500);
        ListView list = inGroup.findViewById(R.id.handout_lv);
        tap(list.getChildAt(0));
        Intent pdf = nextStarted(1000);
        assertEquals(PDFLookActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(cached.getFileSavePath(), pdf.getStringExtra("pdfPath"));

        // 编辑, 全选 and 删除, confirmed, delete the cached handout
        tap(inGroup.findViewById(R.id.edit_tv));
        settle(100);
        tap(inGroup.findViewById(R.id.all_selecte_tv));
        tap(inGroup.findViewById(R.id.delete_ll));
        settle(300);
        for (View v : all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.NO_ID))
            if (v instanceof TextView && "确认".contentEquals(((TextView) v).getText())) tap(v);
        settle(500);
        for (DownloadPDFInfo p : page.pdfDownloadManager.getAllPdfs()) assertTrue("handout 6001 deleted", !"6001".equals(p.getUrlid()));
    }

    /** The network drops after the handout is tapped, before its address arrives: the page asks, then caches it. */
    @Test
    public void handoutTappedAsTheNetworkDropsIsStillCached() throws Exception {
        signInAtHome();
        ChapterClassDowloadActivity page = downloadPage();
        tap(freeLesson(handoutChapters(page)));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        settle(1000);
        confirmDialogs();
        settle(1000);
        DownloadPDFInfo cached = cachedHandout(page);
        page.pdfDownloadManager.deleteDownload(cached);
    }

    @Test
    public void freeVideoIsDownloadedToTheEnd() throws Exception {
        signInAtHome();   // the home screen sets the course the download page is given
        ChapterClassDowloadActivity page = downloadPage();
        View row = freeLesson(page.findViewById(R.id.third_listview));
        assertTrue(texts(row).toString(), texts(row).contains("5.4K"));   // the video's 5,520 bytes
        tap(row);
        settle(1000);
        confirmDialogs();
        settle(2000);
        DownloadVideoInfo video = null;
        for (DownloadVideoInfo v : VideoDownloadManager.getInstance().getAllVideos()) if ("6001".equals(v.getUrlid())) video = v;
        assertEquals(DownloadState.FINISHED, video.getState());
    }

    /** The downloading screen, once closed, is no longer told of replay downloads. */
    @Test
    public void closedDownloadingScreenIsToldNoMore() throws Exception {
        ActivityController<DownloadingActivity> screen = build(DownloadingActivity.class, null);
        settle(300);
        DownloadingVoideFragment videos = null;
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) if (f instanceof DownloadingVoideFragment) videos = (DownloadingVoideFragment) f;
        screen.pause().stop().destroy();
        List<ZhanShiDownloadInfo> shown = videos.zhanShiList;
        ZhanShiDownloadManager.getInstance().onDLStart("7001");
        assertSame(shown, videos.zhanShiList);
    }

    /** A handout deleted from the downloading list before it finished takes its partial file with it. */
    @Test
    public void deletedUnfinishedHandoutLeavesNoPartialFile() throws Exception {
        PdfDownloadManager m = PdfDownloadManager.getInstance();
        m.addDownload("http://api.example:8091/missing/5009.pdf", "燃烧的类型", "q6009", "技术实务-第一章", true);
        settle(1000);
        File partial = new File(m.getDownloadList().get(m.getDownloadList().size() - 1).getFileSavePath() + ".tmp");
        Files.write(partial.toPath(), new byte[100]);   // what a download broken off leaves
        DownloadingActivity screen = start(DownloadingActivity.class, null);
        tap(screen.findViewById(R.id.handout_ll));
        tap(screen.findViewById(R.id.edit_tv));
        settle(100);
        tap(screen.findViewById(R.id.all_selecte_tv));
        tap(screen.findViewById(R.id.delete_ll));
        clickDialogButton("确认");
        assertFalse(partial.exists());
    }
}
