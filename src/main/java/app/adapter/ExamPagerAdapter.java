/*
 * Feeds a ViewPager with one fragment per exam, each page titled by that exam's short title.
 */
package app.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prisavan.bean.ExamByCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 按考试分页的pager的adapter
 *
 */
public class ExamPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments =new ArrayList<>();
    private List<ExamByCategory.ExamListBean> examList=new ArrayList<>();

    public ExamPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    /**
     * Replaces both lists together. The page count comes from fragments while titles index
     * examList, so examList needs at least as many entries as fragments.
     */
    public void setData(List<Fragment> fragments, List<ExamByCategory.ExamListBean> examList) {
        this.examList.clear();
        this.fragments.clear();
        this.fragments.addAll(fragments);
        this.examList.addAll(examList);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return examList.get(position).getShorttitle();
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged, so the
     * new fragments from setData replace the old ones.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }


}
