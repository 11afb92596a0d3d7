/*
 * Lists finished offline downloads grouped by category label, together with the total size of
 * finished files, free space and a count of unfinished downloads that opens DownloadingActivity.
 * Four download managers feed it: videos, PDFs, ZhanShi and Baijiayun. loadData pulls each
 * manager's finished and unfinished lists, and buildCategories groups the finished items into the
 * list the adapter shows. refreshTask first runs one second after onCreate and then every five
 * seconds, reloading the data, recomputing the size and updating the downloading bar. Tapping a
 * category opens MyCacheInActivity with that category's four lists.
 */
package com.prisavan.offline.activity;

import download.ZhanShiDownloadManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.baijiayun.BaijiayunDownloadInfo;
import com.prisavan.bean.PdfAndMovieData;
import com.prisavan.offline.CacheStorageUtil;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.offline.PdfDownloadManager;
import com.prisavan.offline.VideoDownloadManager;
import com.prisavan.zhanshi.ZhanShiDownloadInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import adapter2.MyCacheAdapter;
import baijiayun.VodDownloadManager;
import app.download.StorageUtils;

public class MyCacheActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private ImageView backButton;
	private LinearLayout downloadingLayout;
	private TextView downloadingNumText, downloadedSizeText, surplusText;
	private VideoDownloadManager videoManager;
	private List<DownloadVideoInfo> finishedVideos, downloadingVideos;
	private PdfDownloadManager pdfManager;
	public List<DownloadPDFInfo> finishedPdfs;
	private List<DownloadPDFInfo> downloadingPdfs;
	private MyCacheAdapter cacheAdapter;
	private List<PdfAndMovieData> categories;
	private ZhanShiDownloadManager zhanShiManager;
	private List<ZhanShiDownloadInfo> finishedZhanShi, downloadingZhanShi;
	private VodDownloadManager baijiayunManager;
	private List<BaijiayunDownloadInfo> finishedBaijiayun, downloadingBaijiayun;
	/**
	 * computeTotalSize adds onto this field rather than replacing it, so it must be zero before
	 * each computation.
	 */
	private long totalSize = 0;
	// 更新缓存大小、页面信息
	Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			// Without this reset each run would add the whole size again: 10 MB of files would
			// read 20 MB after the first refresh.
			totalSize = 0;
			loadData();
			computeTotalSize();
			// The bar appears when any of the four kinds has an unfinished item and shows their
			// sum, for example 1 video plus 2 PDFs gives "3".
			if (downloadingVideos.size() > 0 || downloadingPdfs.size() > 0 || downloadingZhanShi.size() > 0
					|| downloadingBaijiayun.size() > 0) {
				downloadingNumText.setText("" + (downloadingVideos.size() + downloadingPdfs.size()
						+ downloadingZhanShi.size() + downloadingBaijiayun.size()));

				downloadingLayout.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(downloadingLayout, View.VISIBLE);
			} else {
				downloadingLayout.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(downloadingLayout, View.GONE);
			}
			downloadedSizeText.setText(StorageUtils.formatFileSize(totalSize));
			cacheAdapter.notifyDataSetChanged();
			// Posting itself again keeps the refresh repeating every five seconds.
			handler.postDelayed(this, 5 * 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_my_cache_layout);
		videoManager = VideoDownloadManager.getInstance();
		pdfManager = PdfDownloadManager.getInstance();
		zhanShiManager = ZhanShiDownloadManager.getInstance();
		baijiayunManager = VodDownloadManager.getInstance(this);
		// Data must be loaded before initialize, which builds the adapter over categories and
		// reads the four unfinished lists.
		loadData();
		computeTotalSize();
		initialize();
		handler.postDelayed(refreshTask, 1 * 1000);
	}

	@Override
	public void setupStatusBar() {
		super.setupStatusBar();

	}

	private void initialize() {
		downloadedSizeText = (TextView) findViewById(R.id.downloaded_tv);
		surplusText = (TextView) findViewById(R.id.Surplus_tv);

		downloadedSizeText.setText(StorageUtils.formatFileSize(totalSize));
		// Free space is computed only here; refreshTask does not update it.
		surplusText.setText(
				CacheStorageUtil.getSurplusSize(CacheStorageUtil.getCacheDir(), false) + "");

		backButton = (ImageView) findViewById(R.id.gobcak_iv);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.my_cache_lv);
		listView.setEmptyView(findViewById(R.id.nodownvideo));
		downloadingLayout = (LinearLayout) findViewById(R.id.downloading_ll);
		downloadingLayout.setOnClickListener(this);
		// The adapter gets the categories list itself. buildCategories clears and refills that
		// same instance, so notifyDataSetChanged is enough to show new data.
		cacheAdapter = new MyCacheAdapter(context, categories);
		listView.setAdapter(cacheAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				Intent intent = new Intent(MyCacheActivity.this, MyCacheInActivity.class);
				// The receiving screen reads the lists under the keys "video", "pdf",
				// "zhanshivideo" and "baijia".
				intent.putParcelableArrayListExtra("video",
						(ArrayList) categories.get(position).getVideoList());
				intent.putParcelableArrayListExtra("pdf",
						(ArrayList) categories.get(position).getPdfList());

				intent.putParcelableArrayListExtra("zhanshivideo",
						categories.get(position).getZhanShiVideoList());
				intent.putParcelableArrayListExtra("baijia",
						categories.get(position).getBaiJiaYunVideoList());
				startActivity(intent);

			}
		});
		downloadingNumText = (TextView) findViewById(R.id.downloading_num_tv);
		downloadingNumText.setText(
				"" + (downloadingVideos.size() + downloadingPdfs.size() + downloadingZhanShi.size() + downloadingBaijiayun.size()));
		// Hides the bar only when all four unfinished lists are empty.
		if (downloadingVideos.size() <= 0 && downloadingPdfs.size() <= 0
				&& downloadingZhanShi.size() <= 0 && downloadingBaijiayun.size() <= 0) {
			downloadingLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(downloadingLayout, View.GONE);
		} else {
			downloadingNumText.setText(""
					+ (downloadingVideos.size() + downloadingPdfs.size() + downloadingZhanShi.size() + downloadingBaijiayun.size()));

			downloadingLayout.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(downloadingLayout, View.VISIBLE);
		}

	}

	/**
	 * A null manager leaves its pair of lists as they were, and buildCategories then reads those
	 * fields.
	 */
	private void loadData() {
		if (videoManager != null) {
			finishedVideos = videoManager.getFinishedVideos();
			downloadingVideos = videoManager.getDownloadingVideos();
		}

		if (pdfManager != null) {
			finishedPdfs = pdfManager.getFinishedPdfs();
			downloadingPdfs = pdfManager.getDownloadingPdfs();
		}

		if (zhanShiManager != null) {
			finishedZhanShi = zhanShiManager.getFinishedZhanShi();
			downloadingZhanShi = zhanShiManager.getDownloadingZhanShi();
		}
		if (baijiayunManager != null) {
			finishedBaijiayun = baijiayunManager.getFinishedDownloads();
			downloadingBaijiayun = baijiayunManager.getUnfinishedDownloads();
		}

		buildCategories();
	}

	/**
	 * Groups finished items by exact label match, in order of first appearance. For example,
	 * videos labelled A, B, A give [A with 2 videos, B with 1]. A PDF labelled B then joins B, and
	 * one labelled C adds a third category.
	 */
	private void buildCategories() {
		if (categories == null) {
			categories = new ArrayList<PdfAndMovieData>();
		}
		// Reusing the list instead of replacing it keeps the adapter pointing at current data.
		categories.clear();
		for (int i = 0; i < finishedVideos.size(); i++) {
			String categorylabel = finishedVideos.get(i).getCategorylabel();
			boolean found = false;
			int index = 0;
			for (int j = 0; j < categories.size(); j++) {
				if (categorylabel.equals(categories.get(j).getTitle())) {
					found = true;
					index = j;
					break;
				}
			}
			if (found) {
				categories.get(index).getVideoList().add(finishedVideos.get(i));
			} else {
				PdfAndMovieData category = new PdfAndMovieData(categorylabel);
				category.getVideoList().add(finishedVideos.get(i));
				categories.add(category);
			}
		}

		// Same linear title search as for videos, but matching PDFs go into the category's PDF
		// list; the ZhanShi and Baijiayun loops below follow the same pattern.
		for (int i = 0; i < finishedPdfs.size(); i++) {
			String categorylabel = finishedPdfs.get(i).getCategorylabel();
			boolean found = false;
			int index = 0;
			for (int j = 0; j < categories.size(); j++) {
				if (categorylabel.equals(categories.get(j).getTitle())) {
					found = true;

					index = j;
					break;
				}
			}

			if (found) {
				categories.get(index).getPdfList().add(finishedPdfs.get(i));
			} else {
				PdfAndMovieData category = new PdfAndMovieData(categorylabel);
				category.getPdfList().add(finishedPdfs.get(i));
				categories.add(category);
			}
		}

		for (int i = 0; i < finishedZhanShi.size(); i++) {
			String categorylabel = finishedZhanShi.get(i).getCategorylabel();
			boolean found = false;
			int index = 0;
			for (int j = 0; j < categories.size(); j++) {
				if (categorylabel.equals(categories.get(j).getTitle())) {
					found = true;

					index = j;
					break;
				}
			}

			if (found) {
				categories.get(index).getZhanShiVideoList().add(finishedZhanShi.get(i));
			} else {
				PdfAndMovieData category = new PdfAndMovieData(categorylabel);
				category.getZhanShiVideoList().add(finishedZhanShi.get(i));
				categories.add(category);
			}
		}

		for (int i = 0; i < finishedBaijiayun.size(); i++) {
			String categorylabel = finishedBaijiayun.get(i).getCategorylabel();
			boolean found = false;
			int index = 0;
			for (int j = 0; j < categories.size(); j++) {
				if (categorylabel.equals(categories.get(j).getTitle())) {
					found = true;

					index = j;
					break;
				}
			}

			if (found) {
				categories.get(index).getBaiJiaYunVideoList().add(finishedBaijiayun.get(i));
			} else {
				PdfAndMovieData category = new PdfAndMovieData(categorylabel);
				category.getBaiJiaYunVideoList().add(finishedBaijiayun.get(i));
				categories.add(category);
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
		case R.id.gobcak_iv:
			finish();
			break;
		case R.id.downloading_ll:
			startActivity(new Intent(MyCacheActivity.this, DownloadingActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadList();
	}

	/**
	 * Reloads the grouped list but not totalSize, so the size text waits for the next refreshTask
	 * run. Any exception from the adapter is printed and otherwise ignored.
	 */
	public void reloadList() {
		loadData();
		try {
			cacheAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sums getFileLength over finished items of every kind whose manager is present. For example,
	 * two videos of 100 and 200 plus one PDF of 50 add 350 to totalSize.
	 */
	private void computeTotalSize() {
		if (videoManager != null) {
			for (int i = 0; i < finishedVideos.size(); i++) {
				totalSize = finishedVideos.get(i).getFileLength() + totalSize;
			}
		}

		if (pdfManager != null) {
			for (int i = 0; i < finishedPdfs.size(); i++) {
				totalSize = finishedPdfs.get(i).getFileLength() + totalSize;
			}
		}

		if (zhanShiManager != null) {
			for (int i = 0; i < finishedZhanShi.size(); i++) {
				totalSize = finishedZhanShi.get(i).getFileLength() + totalSize;
			}
		}

		if (baijiayunManager != null) {
			for (int i = 0; i < finishedBaijiayun.size(); i++) {
				totalSize = finishedBaijiayun.get(i).getFileLength() + totalSize;
			}
		}
	}

}
