/*
 * Shows a five-column grid of home-module icons and launches the matching entry when one is
 * tapped. The module list and MainActivity come from the two-argument constructor; after system
 * re-creation through the empty constructor, onCreateView falls back to the host activity and an
 * empty list. Taps resolve the item by adapter position in the same list the adapter was built
 * with and pass its module, title, type and link to HomeEntryLauncher.
 */
package com.prisavan.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.Model;

import java.util.ArrayList;
import java.util.List;

import app.adapter.HomeIconAdapter;
import app.util.HomeEntryLauncher;

/**
 * 模板一首页模块图标页
 */
@SuppressLint("ValidFragment")
public class IconPageFragment extends BaseFragmentNew {

    private RecyclerView iconRv;
    private List<Model> modules;
    private MainActivity mainActivity;

    public IconPageFragment() {
    }

    @SuppressLint("ValidFragment")
    public IconPageFragment(List<Model> modules, MainActivity mainActivity) {
        this.modules = modules;
        this.mainActivity = mainActivity;
    }

    /**
     * Both fallbacks run before the adapter is built, so neither the adapter nor the click handler
     * ever reads a null list.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout root's own layout params are not applied.
        View view = inflater.inflate(R.layout.fragment_icon_page, null);
        // mainActivity stays null if the host is not a MainActivity, and HomeEntryLauncher then
        // receives null.
        if (mainActivity == null && getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
        if (modules == null) {
            modules = new ArrayList<>();
        }
        iconRv = view.findViewById(R.id.icon_rv);
        iconRv.setLayoutManager(new GridLayoutManager(context, 5));
        HomeIconAdapter iconAdapter = new HomeIconAdapter(modules);
        iconRv.setAdapter(iconAdapter);
        iconAdapter.setClickListener(new HomeIconAdapter.OnIconClickListener() {
            @Override
            public void onItemLongClick(View view) {
            }

            @Override
            public void onItemClick(View view, int position) {
                // The adapter holds this same list, so an adapter position maps directly to its
                // model.
                Model model = modules.get(position);
                new HomeEntryLauncher(model.getModule(), model.getTitle(),
                        model.getModuleType(), model.getLink(), mainActivity).launch();
            }
        });
        return view;
    }
}
