/*
 * Click listener that captures a position and a course module when created and forwards every
 * click, with the clicked view, to a ModuleClickListener.
 */
package adapter;

import android.view.View;

import com.prisavan.bean.MyCourseNewModel;

/**
 * 把模块条目的点击转给页面
 */
public class ModuleClickDispatcher implements View.OnClickListener {
    private final ModuleClickListener listener;
    private final int position;
    private final MyCourseNewModel item;

    public ModuleClickDispatcher(ModuleClickListener listener, int position, MyCourseNewModel item) {
        this.listener = listener;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // listener isn't checked for null, so whoever creates the dispatcher must pass one.
        listener.onModuleClick(v, position, item);
    }

    public interface ModuleClickListener {
        void onModuleClick(View itemView, int position, MyCourseNewModel item);
    }
}
