/*
 * Groups downloads under one title: a PDF list and three video lists, one for each download-info
 * type. Each list is created empty, and its getter returns that same list, so callers add entries
 * to the returned list and later reads see them.
 */
package com.prisavan.bean;

import com.prisavan.baijiayun.BaijiayunDownloadInfo;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.zhanshi.ZhanShiDownloadInfo;
import java.util.ArrayList;
import java.util.List;

public class PdfAndMovieData {

    private String title;
    private List<DownloadPDFInfo> pdfList = new ArrayList<>();
    private List<DownloadVideoInfo> videoList = new ArrayList<>();
    private ArrayList<ZhanShiDownloadInfo> zhanShiVideoList = new ArrayList<>();
    private ArrayList<BaijiayunDownloadInfo> baiJiaYunVideoList = new ArrayList<>();

    /**
     * The title is set only here and has no setter.
     */
    public PdfAndMovieData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<DownloadPDFInfo> getPdfList() {
        return pdfList;
    }

    public List<DownloadVideoInfo> getVideoList() {
        return videoList;
    }

    public ArrayList<ZhanShiDownloadInfo> getZhanShiVideoList() {
        return zhanShiVideoList;
    }

    public ArrayList<BaijiayunDownloadInfo> getBaiJiaYunVideoList() {
        return baiJiaYunVideoList;
    }
}
