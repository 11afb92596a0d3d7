/*
 * Thin subclass of the CourseGoodAdapter imported from app.adapter. It builds that adapter from a
 * Context and offers setData as another name for setGoods.
 */
package adapter;

import android.content.Context;

import app.adapter.CourseGoodAdapter;
import com.prisavan.bean.CourseGood;

import java.util.List;

/**
 * 选课商城的课程格子，条目同课程商品
 */
public class CourseAdapter extends CourseGoodAdapter {

    public CourseAdapter(Context context) {
        super(context);
    }

    public void setData(List<CourseGood> goods) {
        setGoods(goods);
    }
}
