/*
 * Shows the discover tab: a custom tab bar with three titles above a container, R.id.id_pager,
 * whose content the selected tab replaces. initTabs rebuilds the title list, commits the first
 * page at once, and then listens for selections, each of which runs its own replace transaction on
 * the host activity's support fragment manager. The first two pages are created once and reused.
 * The third page is created anew on every selection. The host must be a MainActivity.
 */
package com.prisavan.fragments.bktk_module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.FragmentTransaction;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.view.CustomTabLayout;
import com.cqwgquestionbank_firetfw.R;
import android.support.design.widget.TabLayout;

import java.util.ArrayList;
import java.util.List;

//发现
public class DiscoverFragment extends BaseFragmentNew {
    CustomTabLayout tabLayout;
    /**
     * Cleared before being filled, so a rebuilt view does not repeat the three titles.
     */
    private List<String> titles = new ArrayList<>();
    KnowledgePointFragment knowledgePointFragment;//考前知识点
    MicroClassFragment microClassFragment;//微课堂
    TestInformationFragment testInfoFragment;//考试资讯
    private MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_bktk_discover, null, false);
        // The cast requires MainActivity as host, whose fragment manager performs every page swap
        // below.
        activity = (MainActivity) getActivity();
        initTabs(inflate);
        if (App.showModalBanner) {
            MainActivity.loadAdvertisements("modalBanner", "" + App.getAppInstance().homeCourseSelection.getCategoryId(),
                    App.getAppInstance().currentCourse.getId(), "1", "15", context, pageName);
        }
        return inflate;
    }

    private void initTabs(View view) {
        titles.clear();
        titles.add("考前知识点");
        titles.add("微课堂");
        titles.add("考试资讯");
        tabLayout = (CustomTabLayout) view.findViewById(R.id.cus_tablayout);
        tabLayout.setTabStyle(getResources().getColor(R.color.g333333), getResources().getColor(R.color.g999999), 1, 0,
                19, 15);
        tabLayout.setTabs(titles, R.layout.bktk_discover_custom_layout, 0);
        // The first page is committed directly here, because the selection listener is attached
        // only after the tabs are set up.
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        // Each call to initTabs creates a new first page, replacing any instance kept from an
        // earlier view.
        knowledgePointFragment = new KnowledgePointFragment();
        fragmentTransaction.replace(R.id.id_pager, knowledgePointFragment);
        fragmentTransaction.commit();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                // The tab position follows the order of the titles added above: 0, 1 and 2.
                switch (tab.getPosition()) {
                    case 0:
                        if (knowledgePointFragment == null) {
                            knowledgePointFragment = new KnowledgePointFragment();
                        }
                        fragmentTransaction.replace(R.id.id_pager, knowledgePointFragment);
                        break;
                    case 1:
                        if (microClassFragment == null) {
                            microClassFragment = new MicroClassFragment();
                        }
                        fragmentTransaction.replace(R.id.id_pager, microClassFragment);
                        break;
                    case 2:
                        // Unlike the other two tabs, this page is not reused, so every selection
                        // starts from a fresh instance.
                        testInfoFragment = new TestInformationFragment();
                        fragmentTransaction.replace(R.id.id_pager, testInfoFragment);
                        break;

                }
                // A position outside 0 to 2 commits an empty transaction and leaves the current
                // page in place.
                fragmentTransaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }
}
