/*
 * Places the FragmentTabAdapter from app.adapter under this package. It passes the fragment
 * manager and fragment list straight through and adds no behaviour.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import app.adapter.FragmentTabAdapter;

import java.util.List;

/**
 * 课程分页，标题即课程简称
 */
public class CourseTabAdapter extends FragmentTabAdapter {

    public CourseTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
