/*
 * Shows a full-screen drop-down list of the user's bought categories, with the currently selected
 * one in bold. Picking an item writes it into the app-wide current category and into the static
 * class fragment held by MainActivity. It then asks that fragment to load the category's exam
 * courses and closes the popup. Any finger-up that reaches the popup's root view also closes it.
 * On Android N and later, showAsDropDown shrinks the popup to the space below its anchor before
 * showing it.
 */
package com.prisavan.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.BuyedCategory;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 切换已购题库的弹出页面
 */
public class BoughtCategoryPopup extends PopupWindow {
    private MainActivity activity;
    private BoughtCategoryAdapter adapter;
    private SharedPreferences preferences;


    public BoughtCategoryPopup(List<BuyedCategory.ListBean> categoryList,
                               BuyedCategory.ListBean selectedCategory, MainActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.my_pop_drop_more, null, false);
        setContentView(view);
        this.activity = activity;
        // Preferences are opened per account, in a file whose name is built from the user's uid.
        final String accountKey = "user_" + App.getAccount(activity).getUid();
        preferences = activity.getSharedPreferences(accountKey,
                Context.MODE_PRIVATE);

        // Both sides are MATCH_PARENT, so the popup fills the window unless showAsDropDown later
        // shrinks its height.
        ViewGroup.LayoutParams wrapContent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(wrapContent.width);
        setHeight(wrapContent.height);

        ListView listView = view.findViewById(R.id.home_list_drop_more);
        adapter = new BoughtCategoryAdapter(activity, 0, categoryList, selectedCategory);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        setBackgroundDrawable(activity.getResources().getDrawable(R.color.pop_drop_bg));
        // Being focusable lets the popup receive touches and the back key while it is open.
        setFocusable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event on the root view; the popup closes on the
                // finger-up, not on the down.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                BuyedCategory.ListBean category = (BuyedCategory.ListBean) parent.getItemAtPosition(position);
                // The selection is applied before dismiss, so the fragment starts loading as the
                // popup closes.
                selectCategory(category);
                adapter.notifyDataSetChanged();
                dismiss();
            }
        });
    }

    /**
     * Requires MainActivity.myClassFragment to be non-null.
     */
    protected void selectCategory(BuyedCategory.ListBean category) {
        // The title, the global state and the fragment field are all set before the load, so
        // loadExamCourses runs against the new category.
        MainActivity.myClassFragment.titleBarName.setText(category.getTitle());
        App.getAppInstance().currentCategory = category;
        MainActivity.myClassFragment.currentCategory = category;
        MainActivity.myClassFragment.loadExamCourses(category.getCategoryId());
    }

    @Override
    public void showAsDropDown(View v) {
        // On API 24 and up, the height becomes the distance from the anchor's bottom edge on
        // screen to the bottom of the display. For example, with heightPixels 1920 and an anchor
        // ending at 300, the popup is 1620 pixels tall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            v.getGlobalVisibleRect(visibleFrame);
            setHeight(v.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom);
        }
        super.showAsDropDown(v);
        VdsAgent.showAsDropDown(this, v);
    }

    public class BoughtCategoryAdapter extends ArrayAdapter<BuyedCategory.ListBean> {
        /**
         * Fixed when the popup is built; item clicks do not change it, so the bold row stays the
         * one passed in.
         */
        BuyedCategory.ListBean selectedCategory;

        public BoughtCategoryAdapter(Context context, int textViewResourceId, List<BuyedCategory.ListBean> list, BuyedCategory.ListBean selectedCategory) {
            super(context, textViewResourceId, list);
            this.selectedCategory = selectedCategory;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BuyedCategory.ListBean category = getItem(position);
            // A new row view is inflated for every position, and convertView is never reused.
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.item_main_drop, null);
            RelativeLayout relat = (RelativeLayout) layout.findViewById(R.id.drop_relativielayout);
            TextView textView = (TextView) layout.findViewById(R.id.home_item_text_drop);
            // Rows are matched by category id, not by object identity, so an item with an equal id
            // from a fresh list still shows in bold.
            if (category.getCategoryId().equals(selectedCategory.getCategoryId())) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            textView.setText(category.getTitle());
            return layout;
        }
    }
}
