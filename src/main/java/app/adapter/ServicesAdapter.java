/*
 * Binds service plans into a RecyclerView; each card shows an optional 秒杀 tag, a discount with a 折
 * suffix and a duration in months. Card taps are routed to a caller-supplied ItemClickCallback.
 * Binding attaches a ServiceItemClickListener to the card container, which calls
 * dispatchItemClick, which calls the callback with the view and position. setClickListener
 * therefore has to be called before the first tap. The list is kept by reference from the
 * constructor.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.SelectServices;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import util.DateUtil;

public class ServicesAdapter extends RecyclerView.Adapter {

    /**
     * Captured from the parent each time a holder is created.
     */
    private Context context;
    /**
     * Kept by reference as passed to the constructor; getItemCount reads its size directly.
     */
    private List<SelectServices.ListBean> services;


    public ServicesAdapter(List<SelectServices.ListBean> services) {
        this.services = services;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindServiceViewHolder((ServicesAdapter.ServiceViewHolder) holder, position);
    }

    @Override
    public
    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createServiceViewHolder(parent, viewType);
    }

    /**
     * Receives the tapped container view and the position the row had when it was last bound.
     */
    public interface ItemClickCallback {
        void onItemClick(View view, int position);
    }

    private ItemClickCallback clickListener;

    public void setClickListener(ItemClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    public ServicesAdapter.ServiceViewHolder createServiceViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ServicesAdapter.ServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.com_select_services_one_item, parent, false));
    }

    public void bindServiceViewHolder(@NonNull ServicesAdapter.ServiceViewHolder holder, int position) {
        SelectServices.ListBean servicesBean = services.get(position);
        if (null != servicesBean) {
            // isActivity is a string: "1" and "2" both show the 秒杀 label, while "0" and any other
            // value hide it, which also clears a label left on a recycled holder.
            switch (servicesBean.getIsActivity()) {
                case "0":
                    holder.activityTagText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.activityTagText, View.GONE);
                    break;
                case "1":
                    holder.activityTagText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.activityTagText, View.VISIBLE);
                    holder.activityTagText.setText("秒杀");
                    break;
                case "2":
                    holder.activityTagText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.activityTagText, View.VISIBLE);
                    holder.activityTagText.setText("秒杀");
                    break;
                default:
                    holder.activityTagText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.activityTagText, View.GONE);
                    break;
            }
        }
        // Only the first item hides the discount when it is 10 or more, meaning no discount. Other
        // rows always show it.
        if (position == 0) {
            // For example, a discount of "8.5" is below 10, so the container and rebate are shown
            // with formatDecimal(8.5) followed by 折. parseDouble throws on an empty or non-numeric
            // discount.
            if (Double.parseDouble(services.get(0).getDiscount()) < 10) {
                holder.container.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.container, View.VISIBLE);
                holder.rebateText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.rebateText, View.VISIBLE);
                holder.rebateText.setText(DateUtil.formatDecimal(Double.parseDouble(services.get(0).getDiscount())) + "折");
                holder.timeText.setText(services.get(0).getExpirationDate() + "个月");
            } else {
                holder.rebateText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.rebateText, View.GONE);
                holder.timeText.setText(services.get(0).getExpirationDate() + "个月");
            }
        } else {
            holder.rebateText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.rebateText, View.VISIBLE);
            holder.rebateText.setText(DateUtil.formatDecimal(Double.parseDouble(services.get(position).getDiscount())) + "折");
            holder.timeText.setText(services.get(position).getExpirationDate() + "个月");
        }
        // A new listener on each bind fixes the position at bind time, so rows have to be rebound
        // after items move for taps to report their current index.
        holder.container.setOnClickListener(new ServiceItemClickListener(this, position));
    }

    /**
     * Package-private and called from ServiceItemClickListener; it reorders the arguments into the
     * callback's (view, position) order.
     */
    final void dispatchItemClick(int index, View view) {
        clickListener.onItemClick(view, index);
    }


    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, since its size is read with no
        // check.
        return services.size();
    }

    /**
     * Finds the container, duration, discount and tag views once per holder so that binds can set
     * them directly.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;//容器
        private TextView timeText;//时间
        private TextView rebateText;//折扣
        private TextView activityTagText;//活动标签

        public ServiceViewHolder(@NonNull View view) {
            super(view);
            container = view.findViewById(R.id.select_services_l);
            timeText = view.findViewById(R.id.select_services_time);
            rebateText = view.findViewById(R.id.select_services_rebate);
            activityTagText = view.findViewById(R.id.isactivity_tv);
        }
    }
}
