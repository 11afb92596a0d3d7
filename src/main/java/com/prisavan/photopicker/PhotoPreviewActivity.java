/*
 * Pages through the given image paths in a ViewPager built in code, with an index label and a
 * delete action above it. photos is the working copy: only paths that are still files are kept,
 * and delete removes the path of the page on screen. The back key returns what remains with
 * RESULT_OK. Deleting the last image leaves through the same back path, so the caller then gets an
 * empty list.
 */
package com.prisavan.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * 左右翻看已选图片，可删除当前一张；返回时剩下的路径以 "preview_result" 交回
 */
public class PhotoPreviewActivity extends Activity {

    public static final String EXTRA_CURRENT_ITEM = "extra_current_item";
    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_RESULT = "preview_result";

    private final ArrayList<String> photos = new ArrayList<>();
    private ViewPager pager;
    private TextView indexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        if (paths != null) {
            for (String path : paths) if (new File(path).isFile()) photos.add(path);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(this);
        bar.setPadding(pad, pad, pad, pad);
        indexView = new TextView(this);
        bar.addView(indexView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView delete = new TextView(this);
        delete.setText("删除");
        delete.setOnClickListener(v -> deleteCurrent());
        bar.addView(delete);
        root.addView(bar);
        pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PhotoPreviewActivity.this);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Half the width and height: a 4000x3000 image decodes to 2000x1500.
                options.inSampleSize = 2;
                image.setImageBitmap(BitmapFactory.decodeFile(photos.get(position), options));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and rebuild every page on
                // notifyDataSetChanged, so a deleted path's page goes away instead of staying on
                // screen.
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Set before updateIndex so the label shows the starting page.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0));
        updateIndex();
    }

    private void updateIndex() {
        // The label is 1-based: page 0 of 3 reads 1/3, and an empty list reads 0/0.
        indexView.setText((photos.isEmpty() ? 0 : pager.getCurrentItem() + 1) + "/" + photos.size());
    }

    private void deleteCurrent() {
        if (photos.isEmpty()) return;
        // Removes by index, which is the page on screen.
        photos.remove(pager.getCurrentItem());
        pager.getAdapter().notifyDataSetChanged();
        if (photos.isEmpty()) {
            // Nothing is left to show, so leave through onBackPressed, which returns the now empty
            // list.
            onBackPressed();
        } else {
            updateIndex();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing, so the caller gets the remaining paths however the
        // page is left.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, photos));
        super.onBackPressed();
    }
}
