/*
 * Hosts a FeaturedCourseTwoFragment in the featured_course_fl container.
 */
package com.prisavan.activities;

import android.os.Bundle;

import com.prisavan.R;
import com.prisavan.fragments.FeaturedCourseTwoFragment;

/**
 * VIP精品课程页：内容是精品课程碎片
 */
public class FeaturedCourseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.featured_course_activity_layout);
        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.featured_course_fl, new FeaturedCourseTwoFragment())
                    .commitAllowingStateLoss();
        }
    }
}
