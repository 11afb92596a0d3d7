/*
 * Forwards a click on a dialog button to the video activity's onEvaluateSubmit, passing the dialog
 * given at construction and the clicked view, after reporting the click to VdsAgent.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 视频页弹窗按钮点击监听
 */
final class VideoDialogClickListener implements View.OnClickListener {

	private final ViewVideoAct viewVideoAct;
	private final Dialog dialog;

	VideoDialogClickListener(ViewVideoAct viewVideoAct, Dialog myDialog) {
		this.viewVideoAct = viewVideoAct;
		dialog = myDialog;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		viewVideoAct.onEvaluateSubmit(dialog, v);
	}

}
