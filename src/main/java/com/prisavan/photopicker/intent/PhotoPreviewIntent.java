/*
 * Typed setters for the preview page's extras, using PhotoPreviewActivity's own keys.
 */
package com.prisavan.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.prisavan.photopicker.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * 打开图片预览页的 Intent；预览后留下的路径以 "preview_result" 返回
 */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context context) {
        super(context, PhotoPreviewActivity.class);
    }

    public void setCurrentItem(int currentItem) {
        // An index into the paths that remain after missing files are dropped.
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        // Paths that no longer exist are skipped by the preview.
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
    }
}
