/*
 * Shows one PDF in a PDFView, taking a local path, a download URL and a display name from the
 * intent. loadPdf uses pdfPath as the file, or pdfName inside the app's files directory under
 * ytks/pdf when no path is given. An existing file is shown at once; otherwise it is downloaded
 * from pdfUrl into that same file and shown on success. With neither a file nor a URL, the no-data
 * view stays up with a placeholder message.
 */
package com.prisavan.offline.activity;

import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;

import download.DownloadListener2;
import download.FileDownloader;

/**
 * 说明：PDF展示页面
 */
public class PDFLookActivity extends BaseActivity {

    private PDFView pdfView;
    private View noDataView;
    private TextView noDataTv;
    private String pdfPath;
    private String pdfUrl;
    /**
     * PDF的名称
     */
    private String pdfName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_look);
        if (getIntent() != null) {
            // Missing extras become empty strings, so the TextUtils.isEmpty checks in loadPdf
            // treat absent and blank values the same way.
            pdfPath = getIntent().getStringExtra("pdfPath") == null ? "" : getIntent().getStringExtra("pdfPath");
            pdfUrl = getIntent().getStringExtra("pdfUrl") == null ? "" : getIntent().getStringExtra("pdfUrl");
            pdfName = getIntent().getStringExtra("pdfName") == null ? "" : getIntent().getStringExtra("pdfName");
        }
        loadPdf();

    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    private void loadPdf() {
        TextView tetleTv = (TextView) findViewById(R.id.tetle_tv);
        if (!TextUtils.isEmpty(pdfName))
            tetleTv.setText(pdfName);
        pdfView = (PDFView) findViewById(R.id.id_pdfs);
        noDataView = findViewById(R.id.no_data);
        noDataTv = (TextView) findViewById(R.id.no_data_tv);
        String newPath = context.getFilesDir() + "/ytks/pdf/";
        File pdfFile;
        // Example: with pdfPath empty and pdfName a.pdf, the file is <filesDir>/ytks/pdf/a.pdf. A
        // non-empty pdfPath is used as given, and pdfName then serves only as the title.
        if (TextUtils.isEmpty(pdfPath)) {
            pdfFile = new File(newPath, pdfName);
        } else {
            pdfFile = new File(pdfPath);
        }
        if (pdfFile.exists()) {
            showPdf(pdfFile);
        } else {

            if (TextUtils.isEmpty(pdfUrl)) {
                noDataTv.setText("暂无信息~");
            } else {
                // Creates the ytks/pdf folder before the downloader starts writing to pdfFile.
                new File(newPath).mkdirs();
                FileDownloader mFileDownloader = new FileDownloader(pdfUrl, pdfFile, new DownloadListener2() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSuccess(File mFile) {
                        showPdf(mFile);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure only a toast is shown. The no-data view stays, and nothing
                        // retries the download.
                        Toast mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                        mToast.show();
                        VdsAgent.showToast(mToast);
                    }
                });
                mFileDownloader.start();
            }
        }
    }

    private void showPdf(File file) {
        // Vertical scrolling from page 0 with double-tap zoom, no password, no scroll handle and
        // no annotation rendering; the draw and page-change listeners do nothing.
        pdfView.fromFile(file).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).defaultPage(0).onDraw(new OnDrawListener() {
            @Override
            public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

            }
        }).onPageChange(new OnPageChangeListener() {
            @Override
            public void onPageChanged(int page, int pageCount) {

            }
        }).enableAnnotationRendering(false).password(null).scrollHandle(null).enableAntialiasing(true).spacing(0).load();
        // The no-data view is hidden only once a file has been handed to the viewer, and each
        // visibility change is also reported through VdsAgent.
        noDataView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(noDataView, View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(pdfView, View.VISIBLE);
    }
}
