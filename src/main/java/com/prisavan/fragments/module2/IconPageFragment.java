/*
 * Shows a grid of module icons from the list given to the constructor. Tapping an icon passes the
 * module's number and title, together with the host activity, to HomeEntryLauncher, which launches
 * it. The grid has five columns when the selected course uses template 1 and four columns
 * otherwise.
 */
package com.prisavan.fragments.module2;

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
import com.prisavan.bean.StudyModuleMsg;
import com.prisavan.fragments.BaseFragmentNew;

import app.adapter.ModuleAdapter;

import java.util.ArrayList;
import java.util.List;

import app.util.HomeEntryLauncher;

/**
 *
 描述：模块图标页
 *
 */
@SuppressLint("ValidFragment")
public class IconPageFragment extends BaseFragmentNew {

    //模块rv
    private RecyclerView iconRv;
    private ModuleAdapter iconAdapter;
    private List<StudyModuleMsg.Module> modules;
    private MainActivity mainActivity;

    public IconPageFragment() {
    }

    /**
     * This constructor is the only place that sets modules. The no-argument constructor, which the
     * system uses to recreate the page, leaves it and mainActivity null; onCreateView then takes
     * the host activity and an empty list.
     */
    @SuppressLint("ValidFragment")
    public IconPageFragment(List<StudyModuleMsg.Module> modules, MainActivity mainActivity) {
        this.modules = modules;
        this.mainActivity = mainActivity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root view are not applied.
        View view = inflater.inflate(R.layout.fragment_icon_page, null);
        // Takes the host activity when none was passed in, as happens after the no-argument
        // constructor. A host of another type leaves mainActivity null.
        if (mainActivity == null && getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
        // An empty list gives the adapter a valid, empty data set when no modules were passed in.
        if (modules == null) {
            modules = new ArrayList<>();
        }
        iconRv = view.findViewById(R.id.icon_rv);
        GridLayoutManager gridLayoutManager;
        // When no course is selected, the four-column grid is used.
        if (MainActivity.selectedCourse != null && MainActivity.selectedCourse.getTemplateId() == 1) {
            gridLayoutManager = new GridLayoutManager(context, 5);
        } else {
            gridLayoutManager = new GridLayoutManager(context, 4);
        }
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        iconRv.setLayoutManager(gridLayoutManager);
        iconAdapter = new ModuleAdapter(modules);
        iconRv.setAdapter(iconAdapter);
        iconAdapter.notifyDataSetChanged();
        iconAdapter.setListener(new ModuleAdapter.ModuleActionListener() {
            @Override
            public void onItemClick(View view) {
                // The adapter was built from modules, so the clicked child's layout position
                // indexes the same list.
                int childLayoutPosition = iconRv.getChildLayoutPosition(view);
                new HomeEntryLauncher(Integer.valueOf(modules.get(childLayoutPosition).getModule()), modules.get(childLayoutPosition).getTitle(), mainActivity)
                        .launch();
            }

            @Override
            public void onItemLongClick(View view) {

            }
        });
        return view;
    }
}
