/*
 * Shows one ad image in a fragment built from the arguments that newInstance packs. onCreate reads
 * the serialized list item, turns it into a banner with BannerConverter, and reads the layout
 * resource and position index. onCreateView inflates that layout, and bindViews loads the image,
 * shows or hides the close control from the static showCloseButton flag, and wires both clicks.
 * Tapping the image jumps to the banner's push target. Tapping close reports this fragment's index
 * to the listener given through setListener.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ad.BannerConverter;
import ad.OnPositionListener;
import app.util.PageJumper;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.HomePageViewImageView;

public class AMFragment extends Fragment implements View.OnClickListener {
    /**
     * Starts as an empty ViewPagerBanner so jumpToPush can call getPush even when no list item was
     * passed. It is replaced only when the "data" argument is non-null.
     */
    private ViewPagerBanner banner = new ViewPagerBanner();
    private ADMData.ListBean listBean;
    private int layoutRes;//布局
    private View rootView;
    private int index;
    /**
     * Static, so one value is shared by every AMFragment. It is read in bindViews, so a change
     * only affects views built after it.
     */
    public static boolean showCloseButton = true;


    /**
     * Must be set through setListener before the close control can be tapped, because onClick
     * calls it directly.
     */
    private OnPositionListener listener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // These keys must match the ones written in newInstance.
            listBean = (ADMData.ListBean) getArguments().getSerializable("data");
            if (listBean != null)
                banner = BannerConverter.toBanner(listBean);
            layoutRes = getArguments().getInt("LayoutRes");
            index = getArguments().getInt("index");
        }
    }

    public void setListener(OnPositionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_am, null,false);

        // The layout passed as layoutRes must contain id_image and id_close, because bindViews
        // looks both up.
        rootView = inflater.inflate(layoutRes, null);

        bindViews();

        return rootView;
    }

    /**
     * Puts the item, layout and position into the arguments bundle, which Android keeps when it
     * recreates the fragment; onCreate reads them back.
     */
    public static AMFragment newInstance(ADMData.ListBean data, @LayoutRes int res, int index) {
        AMFragment fragment = new AMFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putInt("LayoutRes", res);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews() {
        HomePageViewImageView imageView = rootView.findViewById(R.id.id_image);
        // Uses getImg when it is non-null and falls back to getImgUrl otherwise.
        imageView.setImageUrl((listBean.getImg()==null?listBean.getImgUrl():listBean.getImg()), App.imageLoader);
        if (showCloseButton) {
            rootView.findViewById(R.id.id_close).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.id_close).setVisibility(View.GONE);

        }

        // The listener is attached whatever the visibility; a GONE view cannot be tapped, so it
        // only fires while the control is shown.
        rootView.findViewById(R.id.id_close).setOnClickListener(this);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToPush(v);
            }
        });
    }

    /**
     * Does nothing when the banner has no push, for example when it is still the default empty
     * instance. The push is handed to PageJumper in its string form.
     */
    final void jumpToPush(View v) {
        if (banner.getPush() != null)
            PageJumper.getInstance().jump(getContext(), new JumpParam().setGtPush(banner.getPush().toString()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_close:
                // Reports the index given to newInstance, so the owner knows which position was
                // closed.
                listener.onPositionChanged(index);
                break;
        }
    }
}
