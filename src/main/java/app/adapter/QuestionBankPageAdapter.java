/*
 * Splits a course list into at most two RecyclerView pages, each holding a nested four-column
 * grid. The first page shows up to eight courses, and the second, present only with more than
 * eight, shows all the rest. For 20 courses, page 0 gets indices 0–7 and page 1 gets 8–19. Each
 * page's grid adapter uses the parent view's context as its click listener.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.R;
import com.prisavan.bean.MyCourseNewModel;

import java.util.ArrayList;
import java.util.List;

public class QuestionBankPageAdapter extends RecyclerView.Adapter {

    private List<MyCourseNewModel> courses = new ArrayList<>();
    private Context context;
    private MyCourseAdapter2 pageAdapter;

    /**
     * 设置课程列表数据
     */
    public void setCourses(List<MyCourseNewModel> list){
        this.courses.clear();
        this.courses.addAll(list);
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPageHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPage((PageViewHolder) holder,position);
    }

    public @NonNull
    PageViewHolder createPageHolder(ViewGroup parent, int viewType) {
        // context must be set before the holder is built, since PageViewHolder's constructor uses
        // it for the GridLayoutManager.
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.intelligent_quesbank_page_item, parent, false);
        return new PageViewHolder(view) {};
    }

    public void bindPage(@NonNull PageViewHolder holder, int position) {
        List<MyCourseNewModel> list = new ArrayList<>();
        // A rebound holder has its old adapter removed, and the method then recurses once, taking
        // this first branch to build a new grid.
        if(holder.pageList.getAdapter()==null){
           //初始化首页面数据
            if (position == 0) {
                if (courses.size() > 8)  {
                    list.clear();
                    list.addAll(courses.subList(0, 8));
                } else {
                    list.clear();
                    list.addAll(courses.subList(0, courses.size()));
                }
            } else if (position == 1){
                //更新第二页面数据
                list.clear();
                // Page 1 only exists when there are more than eight courses, so start index 8 is
                // within range here.
                list.addAll(courses.subList(8, courses.size()));
            }

            pageAdapter = new MyCourseAdapter2(list);
            holder.pageList.setAdapter(pageAdapter);
        }else {
            //更新
            holder.pageList.setAdapter(null);
            bindPage(holder, position);
        }
        // The context from onCreateViewHolder must implement MyCourseClickListener, or this cast
        // fails.
        pageAdapter.setItemClickListener((MyCourseAdapter2.MyCourseClickListener) context);
    }

    @Override
    public int getItemCount() {
        return courses.size() > 8 ? 2 : 1;
    }

    class PageViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView pageList;

        public PageViewHolder(View itemView) {
            super(itemView);
            pageList = itemView.findViewById(R.id.intelligent_quesbank_page_rv);
            int span = 4;
            GridLayoutManager layoutManager = new GridLayoutManager(context,span,GridLayoutManager.VERTICAL,false);
            layoutManager.isAutoMeasureEnabled();
            pageList.setLayoutManager(layoutManager);
        }
    }
}
