/*
 * Click listener that hands the CourseGood fixed at creation, together with the clicked view, back
 * to its CourseGoodAdapter's openDetails.
 */
package app.adapter;

import android.view.View;

import com.prisavan.bean.CourseGood;

final class CourseGoodClickListener implements View.OnClickListener {
    private final CourseGoodAdapter adapter;
    private final CourseGood good;

    CourseGoodClickListener(CourseGoodAdapter adapter, CourseGood good) {
        this.adapter = adapter;
        this.good = good;
    }

    @Override
    public void onClick(View view) {
        adapter.openDetails(good, view);
    }
}
