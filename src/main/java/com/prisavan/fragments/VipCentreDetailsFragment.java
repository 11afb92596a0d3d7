/*
 * Shows one module of the VIP detail data held by the host VipCentreDetailsActivity. The
 * "position" argument picks the entry in activity.detailsData's module list, and that entry's
 * icon, cover, title, one-sentence introduction and privilege text are bound into the inflated
 * layout. The host's detailsData must already be loaded when onCreateView runs.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import imageloader.ImageLoader;

import com.prisavan.activities.VipCentreDetailsActivity;
import com.cqwgquestionbank_firetfw.R;

public class VipCentreDetailsFragment extends BaseFragmentNew {
    private View rootView;
    private VipCentreDetailsActivity activity;
    private TextView titleView,contentView,contentDownView;
    private ImageView imageOne,imageTwo;

    private int position = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout params are applied to the root.
        rootView = inflater.inflate(R.layout.fragment_vip_centre_details,null);
        // The host must be a VipCentreDetailsActivity; bindData below reads its detailsData
        // straight away.
        activity = (VipCentreDetailsActivity) getActivity();
        bindData();
        return rootView;
    }

    private void bindData(){
        if (getArguments() != null){
            // getInt returns 0 for a missing key, so without the argument the first module is
            // shown.
            position = getArguments().getInt("position");
        }

        titleView = (TextView) rootView.findViewById(R.id.id_tv_title);
        imageOne = (ImageView) rootView.findViewById(R.id.id_image_one);
        imageTwo = (ImageView) rootView.findViewById(R.id.id_image_two);
        contentView = (TextView) rootView.findViewById(R.id.id_content);
        contentDownView = (TextView) rootView.findViewById(R.id.id_content_down);

        // position must be a valid index into the module list, or get throws
        // IndexOutOfBoundsException.
        loadImage(imageOne,activity.detailsData.getModuleList().get(position).getIcon());
        loadImage(imageTwo,activity.detailsData.getModuleList().get(position).getCover());

        titleView.setText(activity.detailsData.getModuleList().get(position).getTitle());
        contentView.setText(activity.detailsData.getModuleList().get(position).getOneSentenceIntroduction());
        contentDownView.setText(activity.detailsData.getModuleList().get(position).getPrivilegeContent());
    }


    /**
     * 加载图片
     *
     * @param imageView 图片控件
     * @param url       图片地址
     */
    private void loadImage(ImageView imageView, String url){
        // Both branches make the same request, with the inherited context and default_error as the
        // error image, so a null or empty url is also passed to ImageLoader.
        if (url != null && url.length() > 0) {
            ImageLoader.with(context).load(url).error(R.mipmap.default_error).into(imageView);
        }else {
            ImageLoader.with(context).load(url).error(R.mipmap.default_error).into(imageView);
        }
    }
}
