/*
 * Lets the user pick images from the device's media store in a three-column grid built in code,
 * optionally with a camera cell first. The options come from intent extras: the mode (multi by
 * default), the camera cell, a cap that defaults to 9, and preselected paths. selected holds file
 * paths. Single mode returns on the first tap, while multi mode toggles paths until the done label
 * is tapped. A photo taken from the camera cell is added to selected, and the activity returns
 * straight away.
 */
package com.prisavan.photopicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图（可先拍照），选中的文件路径以 "select_result" 返回
 */
public class PhotoPickerActivity extends Activity {

    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    private static final int REQUEST_CAMERA = 1;

    private final List<String> photos = new ArrayList<>();
    /**
     * Paths in the order they were picked; this exact list is returned.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private boolean multi, showCamera;
    private int maxCount;
    private TextView doneView;
    private final PhotoAdapter adapter = new PhotoAdapter();
    /**
     * Media store entry made for the pending photo; stays null until the camera cell is tapped.
     */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Any mode value other than MULTI's ordinal means single selection.
        multi = intent.getIntExtra(EXTRA_SELECT_MODE, SelectModel.MULTI.ordinal()) == SelectModel.MULTI.ordinal();
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (defaults != null) {
            // Preselected paths that are no longer files are dropped. The cap is not applied to
            // these, so more than maxCount paths can be in selected from the start.
            for (String path : defaults) if (new File(path).isFile()) selected.add(path);
        }
        // DATA holds each image's file path, and rows come newest first by DATE_ADDED. A null
        // cursor leaves the grid empty; try-with-resources closes a non-null one.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) photos.add(cursor.getString(0));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 12dp converted to pixels for the bar padding.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(this);
        bar.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("图片");
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        doneView = new TextView(this);
        // Tapping the done label returns the current selection, even when it is empty.
        doneView.setOnClickListener(v -> finishWithResult());
        bar.addView(doneView);
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onCellClick(position));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Runs after doneView exists; shows the count against the cap, for example 2/9.
        updateDone();
    }

    private void onCellClick(int position) {
        if (showCamera && position == 0) {
            // Inserts an empty media store row to get a content Uri for the camera app to write
            // into. onActivityResult deletes the row if the capture is cancelled.
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), REQUEST_CAMERA);
            return;
        }
        // The camera cell shifts indices by one: with it shown, grid position 3 is photos index 2.
        String path = photos.get(showCamera ? position - 1 : position);
        if (!multi) {
            selected.clear();
            selected.add(path);
            finishWithResult();
        } else if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        }
        updateDone();
        adapter.notifyDataSetChanged();
    }

    private void updateDone() {
        doneView.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, selected));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a result with no pending Uri, are ignored.
        if (requestCode != REQUEST_CAMERA || cameraUri == null) return;
        if (resultCode != RESULT_OK) {
            getContentResolver().delete(cameraUri, null, null);
            return;
        }
        // Reads back the file path the media store gave the new image.
        try (Cursor cursor = getContentResolver().query(cameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Single mode replaces the selection. Multi mode adds only below the cap, so at
                // the cap the photo is saved but not returned.
                if (!multi) selected.clear();
                if (selected.size() < maxCount) selected.add(cursor.getString(0));
            }
        }
        // Returns right after a capture, whether or not a path was found.
        finishWithResult();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell when the camera entry is shown.
            return photos.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Square cells a third of the grid width, matching the three columns.
            int size = parent.getWidth() / 3;
            FrameLayout cell = new FrameLayout(PhotoPickerActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            TextView mark = new TextView(PhotoPickerActivity.this);
            if (showCamera && position == 0) {
                mark.setText("拍照");
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                return cell;
            }
            String path = photos.get(showCamera ? position - 1 : position);
            ImageView image = new ImageView(PhotoPickerActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at 1/8 of the width and height, so a 4000x3000 photo becomes 500x375.
            options.inSampleSize = 8;
            image.setImageBitmap(BitmapFactory.decodeFile(path, options));
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (multi) {
                // Marks appear only in multi mode and are redrawn after each tap through
                // notifyDataSetChanged.
                mark.setText(selected.contains(path) ? "✔" : "○");
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            return cell;
        }
    }
}
