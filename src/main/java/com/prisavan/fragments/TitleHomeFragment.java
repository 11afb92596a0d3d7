/*
 * A title bar with a back image, a title text, a right image and an extra view. The back image
 * finishes the host activity. Callers style the other views through the getters. The views exist
 * only after onCreateView, so setLeftVisibility and the getters are valid only after it has run.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;

/**
 * 标题栏：左侧返回，中间标题，右侧图标，另有一个附加视图
 */
public class TitleHomeFragment extends Fragment {

    private ImageView leftImage, rightImage;
    private TextView titleView;
    /**
     * Looked up by id and exposed as is; this class gives it no behaviour.
     */
    private View extraView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title_home, container, false);
        leftImage = view.findViewById(R.id.title_left_iv);
        titleView = view.findViewById(R.id.title_tv);
        rightImage = view.findViewById(R.id.title_right_iv);
        extraView = view.findViewById(R.id.title_extra_view);
        // Finishes the whole host activity, not only this fragment.
        leftImage.setOnClickListener(v -> getActivity().finish());
        return view;
    }

    /**
     * leftImage is assigned in onCreateView; calling this earlier throws NullPointerException.
     */
    public void setLeftVisibility(int visibility) {
        leftImage.setVisibility(visibility);
    }

    /**
     * Returns the view itself, so callers set text and listeners on it directly.
     */
    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public View getExtraView() {
        return extraView;
    }
}
