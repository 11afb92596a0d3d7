package com.prisavan.bean;

import com.prisavan.baijiayun.BaijiayunDownloadInfo;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.zhanshi.ZhanShiDownloadInfo;
import java.util.ArrayList;
import java.util.List;

public class PdfAndMovieData {

    private String title;
    private List<DownloadPDFInfo> pdfList;
    private List<DownloadVideoInfo> videoList;
    private ArrayList<ZhanShiDownloadInfo> zhanShiVideoList;
    private ArrayList<BaijiayunDownloadInfo> baiJiaYunVideoList;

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
