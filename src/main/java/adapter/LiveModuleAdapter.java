/*
 * Extends the app.adapter LiveModuleAdapter and overrides only count and item lookup, so both read
 * the list given to the constructor.
 */
package adapter;

import android.content.Context;

import com.prisavan.bean.LiveModule;

import java.util.List;

/**
 * 直播模块格子，直接显示调用方的列表，列表变化后调用notifyDataSetChanged即可
 */
public class LiveModuleAdapter extends app.adapter.LiveModuleAdapter {
    private List<LiveModule> modules;

    public LiveModuleAdapter(Context context, List<LiveModule> modules) {
        super(context);
        this.modules = modules;
    }

    /**
     * No null check, so the constructor's list must be non-null.
     */
    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }
}
