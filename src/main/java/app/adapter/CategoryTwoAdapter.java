/*
 * Backs a list in which each row shows one ExamByCategory's title above a nested three-column
 * RecyclerView of its exams. Each bind creates a fresh ExamItemTwoAdapter for that category and
 * registers the adapter's context as its listener. Because of that, the context must implement
 * ExamItemTwoAdapter.OnExamTwoItemListener. Unlike the icon variant, these rows carry no category
 * image.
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

import com.prisavan.R;
import com.prisavan.bean.ExamByCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryTwoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the caller's list in the constructor; the list is held, not copied.
     */
    private List<ExamByCategory> categories = new ArrayList<>();

    public CategoryTwoAdapter(Context context,List<ExamByCategory> categories){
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
        CategoryTwoHolder holder = null;
        if (view == null){
            holder = new CategoryTwoHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_large_class_item_two, viewGroup, false);
            view.setTag(holder);
        }else {
            holder = (CategoryTwoHolder) view.getTag();

        }

        // Views are re-found on each bind, so the holder always refers to the row currently being
        // filled.
        holder.itemsView = (RecyclerView) view.findViewById(R.id.category_rv);
        holder.titleView = (TextView) view.findViewById(R.id.category_tv);
        holder.titleView.setText(categories.get(i).getTitle());
        // Three columns per row; the manager and the adapter are rebuilt every bind so a recycled
        // row cannot show a stale category.
        GridLayoutManager categoryManager = new GridLayoutManager(context,3);
        holder.itemsView.setLayoutManager(categoryManager);
        ExamByCategory examByCategory = new ExamByCategory();
        examByCategory = categories.get(i);
        ExamItemTwoAdapter itemAdapter = new ExamItemTwoAdapter(examByCategory,context);
        holder.itemsView.setAdapter(itemAdapter);
        // The listener is set after setAdapter; both happen before the row is returned, so no
        // click can reach the item adapter without a listener. A context that does not implement
        // OnExamTwoItemListener makes this cast throw ClassCastException.
        itemAdapter.setListener((ExamItemTwoAdapter.OnExamTwoItemListener) context);
        return view;
    }


    class CategoryTwoHolder {
        private TextView titleView;
        private RecyclerView itemsView;
    }
}
