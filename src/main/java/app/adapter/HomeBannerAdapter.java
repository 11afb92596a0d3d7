/*
 * Pages ADMData images in a ViewPager that reports Integer.MAX_VALUE pages whenever images exist.
 * Each page is mapped to an image by its position modulo the list size. Each page is a new
 * NetworkImageView loaded through App.imageLoader.
 */
package app.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.bean.ADMData;

import java.util.List;

/**
 * 首页弹窗广告轮播，位置按图片数取模，可向两边无限滑动
 */
public class HomeBannerAdapter extends PagerAdapter {
    private List<ADMData.ListBean> images;

    public void setImages(List<ADMData.ListBean> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no images the count is 0, so instantiateItem is never asked to take a modulo by an
        // empty size.
        return images == null || images.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        NetworkImageView imageView = new NetworkImageView(container.getContext());
        // For example, with 3 images, page 7 shows images.get(1), since 7 % 3 = 1.
        imageView.setImageUrl(images.get(position % images.size()).getImg(), App.imageLoader);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * 删除广告后重新生成所有页面
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
