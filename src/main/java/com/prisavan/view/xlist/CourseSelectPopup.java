/*
 * Full-width popup holding a white list of titles, where the row at selectedIndex gets a highlight
 * colour. Tapping a row reports its index to the CourseSwitch. The popup doesn't close itself on a
 * tap, so the caller decides when to dismiss it.
 */
package com.prisavan.view.xlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisavan.R;

import java.util.List;

/**
 * 下拉的课程标题列表，当前项高亮，点选回调其下标
 */
public class CourseSelectPopup extends PopupWindow {

    public interface CourseSwitch {
        void onSelectItem(int index);
    }

    private CourseSwitch courseSwitch;

    public CourseSelectPopup(List<String> titles, Context context, int selectedIndex) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The colour is set on every getView call, so a recycled row that once held the
                // highlighted title goes back to the normal colour. selectedIndex is fixed when
                // the popup is built.
                view.setTextColor(ContextCompat.getColor(context, position == selectedIndex ? R.color.theme_home_bar_text : R.color.g333333));
                return view;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (courseSwitch != null) courseSwitch.onSelectItem(position);
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set, outside-touchable and focusable let a tap outside the popup or
        // Back close it.
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.pop_drop_bg)));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setCourseSwitch(CourseSwitch courseSwitch) {
        this.courseSwitch = courseSwitch;
    }
}
