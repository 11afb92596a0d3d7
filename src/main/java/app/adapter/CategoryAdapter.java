/*
 * Backs a list in which each row shows one ExamByCategory as an icon loaded through
 * App.imageLoader, a title, and a nested two-column RecyclerView of that category's exams. Each
 * time getView binds a row, it builds a fresh ExamItemAdapter over that row's category. It passes
 * the adapter's context to that ExamItemAdapter as the click listener, so the context must
 * implement ExamItemAdapter.OnExamItemListener. Item ids are simply positions.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ExamByCategory;
import com.prisavan.view.SelectNetWorkImage;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private int[] iconResIds = {R.mipmap.finance, R.mipmap.accountants, R.mipmap.engineering, R.mipmap.education};
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list and keeps that same object,
     * so later changes to it show up on the next getCount or getView.
     */
    private List<ExamByCategory> categories = new ArrayList<>();

    public CategoryAdapter(Context context, List<ExamByCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CategoryHolder holder = null;
        // Only a freshly inflated row gets a new holder; a recycled row already carries its holder
        // in its tag.
        if (view == null) {
            holder = new CategoryHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_large_class_item, viewGroup, false);
            view.setTag(holder);
        } else {
            holder = (CategoryHolder) view.getTag();

        }
        // The three views are looked up again on every bind, so the holder fields point into the
        // current row view whether it is new or recycled.
        holder.iconView = (SelectNetWorkImage) view.findViewById(R.id.category_iv);
        holder.itemsView = (RecyclerView) view.findViewById(R.id.category_rv);
        holder.titleView = (TextView) view.findViewById(R.id.category_tv);
        holder.iconView.setImageUrl(categories.get(i).getIcon(), App.imageLoader);
        holder.titleView.setText(categories.get(i).getTitle());
        // A new grid manager and item adapter are set on every bind, so a recycled row's nested
        // list never keeps showing the previous category's exams.
        GridLayoutManager categoryManager = new GridLayoutManager(context, 2);
        holder.itemsView.setLayoutManager(categoryManager);
        ExamByCategory examByCategory = new ExamByCategory();
        // The new ExamByCategory built just above is discarded here, so the nested adapter works
        // on the very category object held in the list.
        examByCategory = categories.get(i);
        ExamItemAdapter itemAdapter = new ExamItemAdapter(examByCategory, context);
        // Throws ClassCastException if the context does not implement OnExamItemListener.
        itemAdapter.setListener((ExamItemAdapter.OnExamItemListener) context);
        holder.itemsView.setAdapter(itemAdapter);
        return view;
    }

    class CategoryHolder {
        private TextView titleView;
        private SelectNetWorkImage iconView;
        private RecyclerView itemsView;
    }
}
