/*
 * Fills a wrap-around RecyclerView with membership module titles. getItemCount reports the largest
 * int, and onBindViewHolder maps each position back into the module list by remainder. Only each
 * module's title is shown.
 */
package adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.VipCentreAllData;

import java.util.List;

/**
 * 会员模块轮播，位置按模块数取模，可向两边无限滑动
 */
public class BannerPagerAdapter extends RecyclerView.Adapter<BannerPagerAdapter.BannerViewHolder> {
    private Context context;
    private List<VipCentreAllData.ModuleBean> modules;

    public BannerPagerAdapter(Context context, List<VipCentreAllData.ModuleBean> modules) {
        this.context = context;
        this.modules = modules;
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_module, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        // With 4 modules, position 10 shows module 2 (10 % 4). An empty list reports zero items,
        // so this remainder is never taken with size 0 during normal binding.
        holder.titleText.setText(modules.get(position % modules.size()).getTitle());
    }

    @Override
    public int getItemCount() {
        // Null or empty modules give no rows. Otherwise the count is effectively endless.
        return modules == null || modules.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        BannerViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.vip_module_title);
        }
    }
}
