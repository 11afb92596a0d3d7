/*
 * Shows one page of at most two modules from a category of the host VipCentreActivity's allData in
 * a grid, and turns a tap into navigation. The "listPosition" argument picks the category, and
 * "position" picks the page, covering module indexes 2·position and 2·position+1. A tapped module
 * whose isUpdate is "1" opens QuestionBankCourseActivity with the category and course ids.
 * Otherwise the module string is parsed as an int and handed to HomeEntryLauncher together with
 * the course id.
 */
package com.prisavan.fragments;

import adapter.VipCentreGridAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prisavan.activities.QuestionBankCourseActivity;
import com.prisavan.activities.VipCentreActivity;
import com.prisavan.bean.VipCentreAllData;
import com.prisavan.tools.myGridView.MyGridView;
import app.util.HomeEntryLauncher;
import com.cqwgquestionbank_firetfw.R;

import java.util.ArrayList;
import java.util.List;

public class VipCentreFragment extends BaseFragmentNew {
    private View rootView;
    private MyGridView gridView;
    private VipCentreGridAdapter gridAdapter;

    private VipCentreActivity activity;
    private List<VipCentreAllData.ListBean.ModuleListBeanX> moduleList;
    /**
     * position is the page index within a category, and listPosition is the index of the category
     * in allData.getList().
     */
    private int position = 0, listPosition = 0;

    private String categoryId, courseId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vip_centre, null);
        activity = (VipCentreActivity) getActivity();
        initGrid();
        return rootView;
    }

    /**
     * 初始化Grid
     */
    private void initGrid() {
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
            courseId = getArguments().getString("courseId");
            position = getArguments().getInt("position");
            listPosition = getArguments().getInt("listPosition");
        }
        // Reuses the list when it already exists, clearing it so the page never holds more than
        // two entries.
        if (moduleList == null) {
            moduleList = new ArrayList<>();
        } else {
            moduleList.clear();
        }
        // Each index is checked against the category's size; with position 1 and 3 modules, index
        // 2 is added and index 3 is not, so the last page shows one item.
        if ((position * 2) < activity.allData.getList().get(listPosition).getModuleList().size()) {
            moduleList.add(activity.allData.getList().get(listPosition).getModuleList().get(position * 2));
        }
        if ((position * 2 + 1) < activity.allData.getList().get(listPosition).getModuleList().size()) {
            moduleList.add(activity.allData.getList().get(listPosition).getModuleList().get(position * 2 + 1));
        }
        gridView = (MyGridView) rootView.findViewById(R.id.id_my_grid);
        gridAdapter = new VipCentreGridAdapter(activity);
        gridView.setAdapter(gridAdapter);
        // The grid adapter receives the moduleList reference, and clicks index into that same
        // list.
        gridAdapter.setData(moduleList);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null or empty module string makes the tap do nothing.
                if (moduleList.get(position).getModule() != null && !moduleList.get(position).getModule().isEmpty()) {
                    if (moduleList.get(position).getIsUpdate() != null && !moduleList.get(position).getIsUpdate().isEmpty()) {
                        // isUpdate "1" opens the course screen with vipCenterPage set to true
                        // instead of using the launcher.
                        if (moduleList.get(position).getIsUpdate().equals("1")) {
                            startActivity(new Intent(activity, QuestionBankCourseActivity.class)
                                    .putExtra("categoryId", categoryId)
                                    .putExtra("courseId", courseId)
                                    .putExtra("vipCenterPage", true));
                        } else {
                            HomeEntryLauncher jumpHandler;
                            // For a comma-separated module, only the first part is used; "5,7"
                            // passes 5 to the launcher. A non-numeric part makes Integer.parseInt
                            // throw NumberFormatException.
                            if (moduleList.get(position).getModule().contains(",")) {
                                String[] split = moduleList.get(position).getModule().split(",");
                                jumpHandler = new HomeEntryLauncher(Integer.parseInt(split[0]), moduleList.get(position).getTitle(), activity);
                            } else {
                                jumpHandler = new HomeEntryLauncher(Integer.parseInt(moduleList.get(position).getModule()), moduleList.get(position).getTitle(), activity);
                            }
                            jumpHandler.setCourseId(courseId);
                            jumpHandler.launch();
                        }
                    } else {
                        // When isUpdate is null or empty, the whole module string is passed to
                        // Integer.parseInt, without the comma split used in the branch above.
                        HomeEntryLauncher jumpHandler = new HomeEntryLauncher(Integer.parseInt(moduleList.get(position).getModule()), moduleList.get(position).getTitle(), activity);
                        jumpHandler.setCourseId(courseId);
                        jumpHandler.launch();
                    }
                }
            }
        });
    }
}
