/*
 * Feeds a PagerAdapter with one HomePageViewImageView per page for a looping banner carousel.
 * getCount reports a single page for exactly one banner and Integer.MAX_VALUE otherwise. So the
 * raw page position is reduced modulo the banner count both when a page's image is loaded and when
 * its click is reported. Each page gets a BannerItemClickListener that calls onBannerClick, which
 * hands the reduced index to the registered BannerClickListener.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisavan.App;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.HomePageViewImageView;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<ViewPagerBanner> banners = new ArrayList<>();
    private Context context;
    private BannerClickListener itemClickListener;

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(BannerClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stores the caller's list itself, not a copy, and does not notify the pager of the change.
     */
    public void setBanners(List<ViewPagerBanner> banners) {
        this.banners = banners;
    }

    //轮播注入数据
    @Override
    public int getCount() {
        //只有一张时不循环，否则返回最大的值实现无限轮播
        return banners.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        //固定写法，只需要将两个参数比较返回即可
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        //主要在这个方法里面进行轮播条目的样式设置
        HomePageViewImageView view = new HomePageViewImageView(context);

        //设置一下大小
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // getCount returns Integer.MAX_VALUE for an empty list too, so pages are still built; this
        // guard leaves them blank and avoids a modulo by zero.
        if (banners.size() == 0) {

        } else {
            // With four banners, page 10 shows banner 10 % 4 = 2; an empty link leaves that page
            // without an image.
            if (!TextUtils.isEmpty(banners.get(position % banners.size()).getImgLink())) {

                //注意这里需要对position取余，这样循环显示数据
                view.setImageUrl(banners.get(position % banners.size()).getImgLink(), App.imageLoader);

            }
        }
        container.addView(view);

        //设置OnClickListener实现条目点击
        view.setOnClickListener(new BannerItemClickListener(this, position, view));

        return view;
    }

    /**
     * With an empty list the click is dropped. Otherwise itemClickListener, which must already be
     * set, gets the page position reduced to a banner index, e.g. page 7 with three banners gives
     * 1.
     */
    final void onBannerClick(int position, HomePageViewImageView view, android.view.View clickedView) {
        if (banners.size() == 0) {

        } else {
            //这样点击位置也就准确了
            itemClickListener.onItemClick(position % banners.size(), view);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    //定义一个接口返回一个position值，这样轮播也有了真正的点击事件
    public interface BannerClickListener {
        void onItemClick(int position, HomePageViewImageView view);
    }

}
