/*
 * Tests the PDF and video download managers and the low-level FileDownloader against HTTP servers.
 * The manager tests add records, let the background downloads run for a while, and then check each
 * record's state, progress, length and saved file through the manager's finished, unfinished and
 * download lists. A local HttpServer produces a response of unknown length that breaks off
 * partway, to check the progress values and what is left on disk.
 */
package com.prisavan.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisavan.JobTestBase;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import download.DownloadListener2;
import download.FileDownloader;

/** The download managers fetch over HTTP from the stand-in server and keep each record's state. */
public class DownloadManagersTest extends JobTestBase {
    private static final String SERVER = "http://api.example:8091/";

    /**
     * Linear search returning the first record whose urlid matches, or null; the tests use null to
     * assert a record is absent from a list.
     */
    private static <T extends DownloadInfo> T byUrlid(Iterable<T> list, String urlid) {
        for (T info : list) if (urlid.equals(info.getUrlid())) return info;
        return null;
    }

    /** A handout is fetched into the cache; one queued behind it waits, then starts when the first is done. */
    @Test
    public void handoutDownloadsAndTheQueuedOneFollows() throws Exception {
        PdfDownloadManager m = PdfDownloadManager.getInstance();
        // The two adds differ only in their last flag; the second is expected to queue rather than
        // start at once.
        m.addDownload(SERVER + "pdf/5001.pdf", "燃烧的必要条件", "q6001", "技术实务-第一章", true);
        m.addDownload(SERVER + "pdf/5002.pdf", "燃烧的类型", "q6002", "技术实务-第一章", false);
        // Checked right after adding, before settling, while the first download is still running.
        assertEquals(DownloadState.WAITING, byUrlid(m.getUnfinishedPdfs(), "q6002").getState());
        settle(2000);

        for (String id : new String[]{"q6001", "q6002"}) {
            DownloadPDFInfo done = byUrlid(m.getFinishedPdfs(), id);
            assertEquals(DownloadState.FINISHED, done.getState());
            assertEquals(100, done.getProgress());
            File file = new File(done.getFileSavePath());
            assertEquals(file.length(), done.getFileLength());
            // A saved handout must begin with the PDF header bytes, not an error page.
            assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).startsWith("%PDF"));
            assertEquals(null, byUrlid(m.getUnfinishedPdfs(), id));
            // A finished record still counts as being in the download list; only deleting it
            // clears that.
            assertTrue(m.isInDownloadList(id));
        }
    }

    /** A video the server does not have ends in ERROR and stays in the downloading list until deleted. */
    @Test
    public void failedVideoDownloadStaysUnfinishedUntilDeleted() throws Exception {
        VideoDownloadManager m = VideoDownloadManager.getInstance();
        m.addDownload(SERVER + "missing/6009.mp4", "不存在的视频", "v6009", "技术实务-第一章", true);
        settle(2000);

        DownloadVideoInfo failed = byUrlid(m.getDownloadingVideos(), "v6009");
        assertEquals(DownloadState.ERROR, failed.getState());
        // A failed download must not move to the finished list.
        assertEquals(null, byUrlid(m.getFinishedVideos(), "v6009"));

        m.deleteVideo(failed);
        assertFalse(m.isInDownloadList("v6009"));
        assertEquals(null, byUrlid(m.getDownloadingVideos(), "v6009"));
        // Deleting the record also removes its save path from disk.
        assertFalse(new File(failed.getFileSavePath()).exists());
    }

    /** A file sent without its length that breaks off halfway: no percentage below 0, and no partial file kept to be shown later. */
    @Test
    public void fileOfUnknownLengthThatBreaksOffLeavesNothing() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A response length of 0 makes HttpServer use chunked encoding, so no Content-Length is
        // sent; the handler writes 5000 bytes and then throws, which cuts the connection off.
        s.createContext("/", ex -> { ex.sendResponseHeaders(200, 0); ex.getResponseBody().write(new byte[5000]); ex.getResponseBody().flush(); throw new IOException("broken off"); });
        s.start();
        String url = "http://127.0.0.1:" + s.getAddress().getPort() + "/5001.pdf";
        File file = new File(app.getFilesDir(), "5001.pdf");
        final List<Integer> rates = new ArrayList<>();
        new FileDownloader(url, file, new DownloadListener2() {
            @Override public void onProgress(int progress) { rates.add(progress); }
            @Override public void onSuccess(File f) { }
            @Override public void onFailure(String error) { }
        }).download(url, file);
        // The server is stopped at once, and the short settle lets any pending callbacks run
        // before the checks.
        s.stop(0);
        settle(100);
        // The whole list of rates is the failure message, so a negative value shows in context.
        for (int rate : rates) assertTrue(rates.toString(), rate >= 0);
        assertFalse(file.exists());
    }
}
