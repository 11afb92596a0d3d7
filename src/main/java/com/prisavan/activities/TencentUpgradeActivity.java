/*
 * Presents an upgrade offered by Tencent Bugly's Beta module and drives its download in a
 * dialog-styled activity. onCreate reads Beta.getUpgradeInfo() and registers this activity as the
 * download listener, which onDestroy unregisters. The confirm button, the progress ring and the
 * install text all call Beta.startDownload. Every returned task, and every onReceive, onCompleted
 * and onFailed callback, goes through handleDownloadStatus, which maps the task status to texts
 * and visibility. Upgrade type 2 hides cancel and swallows back presses, so the user cannot leave.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.view.TencentUpgradeProgressbar;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import util.DateUtil;

public class TencentUpgradeActivity extends BaseActivity implements View.OnClickListener, DownloadListener {
	UpgradeInfo upgradeInfo;

	TextView upgradeInfoText;
	TextView featureText;
	TextView confirmText;
	TextView cancelText;
	TextView upgradingText;
	TencentUpgradeProgressbar upgradeProgressBar;

	/**
	 * Set by the Beta state listener (onUpgrading, onUpgradeFailed) and by statuses 0, 3, 4 and 5;
	 * it guards the ring and the cancel button against acting mid-download.
	 */
	boolean isDownloading = false;
	int upgradeType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tencent_bugly_update_app);
		// Touches outside the dialog-styled window do not close it.
		setFinishOnTouchOutside(false);
		// Assumes Beta already holds upgrade info; a null here would throw on the next line.
		upgradeInfo = Beta.getUpgradeInfo();
		upgradeType = upgradeInfo.upgradeType;
		initViews();
		Beta.registerDownloadListener(this);

	}

	private void initViews() {
		upgradeInfoText = (TextView) findViewById(R.id.tv_upgrade_info);
		featureText = (TextView) findViewById(R.id.tv_upgrade_feature);
		confirmText = (TextView) findViewById(R.id.tv_upgrade_confirm);
		cancelText = (TextView) findViewById(R.id.tv_upgrade_cancel);
		upgradeProgressBar = (TencentUpgradeProgressbar) findViewById(R.id.tencentcircleProgressBar);

		if (TextUtils.isEmpty(upgradeInfo.newFeature)) {
			featureText.setVisibility(View.GONE);
		} else {
			featureText.setVisibility(View.VISIBLE);
			featureText.setText(upgradeInfo.newFeature);
		}
		upgradingText = (TextView) findViewById(R.id.text_uping);
		confirmText.setOnClickListener(this);
		cancelText.setOnClickListener(this);

		// 强制更新时不允许取消
		if (upgradeType == 2) {
			cancelText.setVisibility(View.GONE);
		}

		// Assigns Beta's static listener field, replacing whatever listener was set before.
		Beta.upgradeStateListener = new UpgradeStateListener() {
			@Override
			public void onUpgradeSuccess(boolean isManual) {
			}

			@Override
			public void onUpgradeFailed(boolean isManual) {
				isDownloading = false;
				upgradingText.setText("下载失败，请点击进度条重试");
			}

			@Override
			public void onUpgrading(boolean isManual) {
				isDownloading = true;
			}

			@Override
			public void onUpgradeNoVersion(boolean isManual) {
			}

			@Override
			public void onDownloadCompleted(boolean isManual) {
			}
		};

		upgradeProgressBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isDownloading) {
					DownloadTask task = Beta.startDownload();
					handleDownloadStatus(task);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_upgrade_cancel:
			// A running download is not cancelled; the screen is only left.
			if (!isDownloading) {
				Beta.cancelDownload();
			}
			onBackPressed();
			break;
		case R.id.tv_upgrade_confirm:
			// Cancel is hidden as soon as a download is started.
			cancelText.setVisibility(View.GONE);
			DownloadTask task = Beta.startDownload();
			handleDownloadStatus(task);
			break;
		}

	}

	public void onBackPressed() {
		// Forced upgrades ignore back presses entirely.
		if (upgradeType == 2) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Beta.unregisterDownloadListener();
	}

	@Override
	public void onReceive(DownloadTask task) {
		handleDownloadStatus(task);

		// The saved/total ratio drives both the ring sweep and the label, e.g. 3 MB of 12 MB gives
		// 0.25, so 90 degrees and "25%".
		upgradeProgressBar.updateProgress(DateUtil.roundNumber(task.getSavedLength() / (double) task.getTotalLength() * 360),
				DateUtil.roundNumber(task.getSavedLength() / (double) task.getTotalLength() * 100) + "%");
	}

	@Override
	public void onCompleted(DownloadTask task) {
		handleDownloadStatus(task);
	}

	@Override
	public void onFailed(DownloadTask task, int errorCode, String errorMsg) {
		handleDownloadStatus(task);
	}

	public void handleDownloadStatus(DownloadTask task) {
		switch (task.getStatus()) {
		case 1:// 下载完成
			upgradingText.setText("立即安装");
			// After completion the status text becomes the install action; tapping it calls
			// Beta.startDownload again and re-runs this mapping with the returned task.
			upgradingText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadTask task = Beta.startDownload();
					handleDownloadStatus(task);
				}
			});
			break;
		case 2:// 下载中
			upgradeProgressBar.setVisibility(View.VISIBLE);
			upgradingText.setVisibility(View.VISIBLE);
			upgradingText.setText("更新中...");
			cancelText.setVisibility(View.GONE);
			confirmText.setVisibility(View.GONE);
			break;
		// Statuses 0, 4 and 5 are all shown as a failure that the user can retry by tapping the
		// ring.
		case 0:
		case 4:
		case 5:
			isDownloading = false;
			upgradingText.setText("下载失败，请点击进度条重试");
			break;
		case 3:// 下载暂停
			isDownloading = false;
			upgradingText.setText("下载暂停，请点击进度条重试");
			break;
		default:
			break;
		}
	}
}
