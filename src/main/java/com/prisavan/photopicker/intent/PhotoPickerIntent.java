/*
 * Typed setters that put the picker's extras under PhotoPickerActivity's own keys, so callers need
 * not know the key strings.
 */
package com.prisavan.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.prisavan.photopicker.PhotoPickerActivity;
import com.prisavan.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * 打开图片选择页的 Intent；选中的路径以 "select_result" 返回
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        // Stores the ordinal; the picker treats any value but MULTI's as single selection.
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model.ordinal());
    }

    public void setShowCamera(boolean showCamera) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }

    public void setMaxTotal(int maxTotal) {
        // If this is never set, the picker caps at 9.
        putExtra(PhotoPickerActivity.EXTRA_SELECT_COUNT, maxTotal);
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        // The picker drops paths that are not existing files.
        putStringArrayListExtra(PhotoPickerActivity.EXTRA_DEFAULT_SELECTED_LIST, paths);
    }
}
