/*
 * Hosts two tabs, 热点头条 and 备考干货, each backed by its own child fragment in a ViewPager, with custom
 * tab views whose look follows the selection. setupTabs fills the parallel titles and fragments
 * lists, binds them through TabPagerAdapter and setupWithViewPager, then swaps each tab's view for
 * one from createTabView. The selected tab gets a pink background, bold text and blue colour,
 * while unselected tabs return to the grey style that createTabView starts them with.
 */
package com.prisavan.fragments.bktk_module;

import adapter.TabPagerAdapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.prisavan.App;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.utils.TabStyleUtils;
import com.cqwgquestionbank_firetfw.R;
import android.support.design.widget.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TestInformationFragment extends BaseFragmentNew {

    ViewPager viewPager;
    TabLayout tabLayout;
    TabPagerAdapter pagerAdapter;
    /**
     * Tab titles, index-aligned with fragments; both lists must hold the same number of entries.
     */
    List<String> titles = new ArrayList<>();
    List<Fragment> fragments = new ArrayList<>();
    private View rootView;

    String  categoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fram_information, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        rootView = view;
        // Category id of the current selection, read once when the views are built.
        categoryId = App.getAppInstance().selectedCategory.getCategoryId()+"";
        tabLayout = view.findViewById(R.id.id_dry_tab);
        viewPager = view.findViewById(R.id.examination_encyclopedia_home_vp);
        setupTabs();
    }

    /**
     * 设置TabLayout
     */
    TextView selectedTabText;
    private void setupTabs() {
        // Both lists are cleared first, so a repeated call does not duplicate tabs.
        if (titles != null) {
            titles.clear();
            fragments.clear();
        }
        titles.add("热点头条");
        titles.add("备考干货");
        fragments.add(new HotHeadlinesFragment());
        fragments.add(new DryPreparationFragment());

        // Using the child fragment manager ties the tab pages to this fragment's own lifecycle.
        pagerAdapter = new TabPagerAdapter<>(getChildFragmentManager(), fragments, titles);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The built-in indicator is made transparent because the custom tab backgrounds show the
        // selection instead.
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        tabLayout.setFocusableInTouchMode(false);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager has just created one tab per page, so getTabAt(a) exists for each
        // title.
        for (int a = 0; a < titles.size(); a++) {
            TabLayout.Tab tab = tabLayout.getTabAt(a);
            View tabView = createTabView(titles.get(a));
            tab.setCustomView(tabView);
        }
        // The listener is added after the first tab is already selected, so tab 0's selected look
        // is applied by hand here.
        selectedTabText = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_item_text);
        //设置默认选中第一个
        selectedTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        selectedTabText.setTextColor(Color.parseColor("#FF5876E2"));
        selectedTabText.setBackgroundResource(R.drawable.shape_tab_bg_pink);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TabStyleUtils.setTabStyle(tab, R.drawable.shape_tab_bg_pink, "#FF5876E2");
                // After TabStyleUtils runs, the tab's text view is looked up again to set bold
                // weight and the selected colour.
                selectedTabText = tabLayout.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.tab_item_text);
                selectedTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                selectedTabText.setTextColor(Color.parseColor("#FF5876E2"));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The unselected style matches createTabView's initial grey look, so a tab goes
                // back to its starting appearance.
                TabStyleUtils.setTabStyle(tab, R.drawable.examination_encyclopedia_home_fragment_drawable2, "#FFF7F7F7");
                selectedTabText = tabLayout.getTabAt(tab.getPosition()).getCustomView().findViewById(R.id.tab_item_text);
                selectedTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                selectedTabText.setTextColor(Color.parseColor("#FF9D9B9B"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * 创建自定义tab视图
     *
     * */
    public View createTabView(String title) {
        // Inflated without a parent; the tab takes the view through setCustomView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.examination_encyclopedia_home_fragment_item2, null);
        TextView tv_title = view.findViewById(R.id.tab_item_text);
        tv_title.setTextColor(Color.parseColor("#FF9D9B9B"));
        tv_title.setText(title);
        tv_title.setBackgroundResource(R.drawable.examination_encyclopedia_home_fragment_drawable2);
        return view;
    }




}
