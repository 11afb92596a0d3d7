/*
 * Shows one banner image as a page of a pager. newInstance packs the banner, the layout and a
 * marker string into arguments, and onCreate reads them back. onCreateView inflates the layout,
 * loads the image only when the banner has a link, and binds the click through bindClick. A tap
 * records an ad event and then jumps, either to the push target or to a target built from the
 * banner.
 */
package com.prisavan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.PageJumper;
import util.ViewClickListener;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.HomePageViewImageView;

/**
 * 首页banner图片item配置
 * {@link ViewPagerBanner 首页banner 配置类}
 *
 */
public class BannerItemFragment extends BaseFragmentNew {


    private String fromMainAct; //来自首页

    private ViewPagerBanner banner;

    private int layoutRes;//布局


    public static BannerItemFragment newInstance(ViewPagerBanner data, @LayoutRes int res, String fromMainAct) {
        BannerItemFragment fragment = new BannerItemFragment();
        Bundle bundle = new Bundle();
        // The key "url" holds the whole banner object, not a link; onCreate reads it back under
        // the same key.
        bundle.putSerializable("url", data);
        bundle.putInt("LayoutRes", res);
        //标记来自于主页的活动
        bundle.putString("isMainAct", fromMainAct);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            banner = (ViewPagerBanner) getArguments().getSerializable("url");
            layoutRes = getArguments().getInt("LayoutRes");
            fromMainAct = getArguments().getString("isMainAct");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout given as layoutRes must contain an imageView of type HomePageViewImageView.
        View view = inflater.inflate(layoutRes, null);
        final HomePageViewImageView imageView = (HomePageViewImageView) view.findViewById(R.id.imageView);


        // A null or empty link leaves the image unloaded, but the click is still bound below.
        if (!TextUtils.isEmpty(banner.getImgLink())) {
            imageView.setImageUrl(banner.getImgLink(), App.imageLoader);
        }
        // The jump uses this context from the fragment, while the ad event uses the clicked view's
        // own context.
        bindClick(context, imageView, banner);

        return view;
    }

    /**
     * 轮播图点击事件
     */
    public void bindClick(Context context, HomePageViewImageView viewClickListener, ViewPagerBanner ad) {
        viewClickListener.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {

                // The event is recorded on every tap, before either jump.
                MainActivity.recordAdEvent(ad.getId(), "2", "", v.getContext(), getClass().getSimpleName());

                // The push is used only when it exists and names a non-empty specified page. For
                // example, a push with an empty page id falls back to building the jump from the
                // banner itself.
                if (ad.getPush() != null && !TextUtils.isEmpty(ad.getPush().getSpecifiedPageId())) {
                    PageJumper.getInstance().jump(context, new JumpParam().setGtPush(ad.getPush().toString()));
                } else {
                    PageJumper.getInstance().jump(context, new JumpParam(ad));
                }

            }
        });
    }
}
