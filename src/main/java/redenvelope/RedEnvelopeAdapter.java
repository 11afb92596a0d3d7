/*
 * Feeds a RecyclerView a seemingly endless carousel of red envelopes. Whenever the list is
 * non-empty the item count is Integer.MAX_VALUE, and every position is wrapped onto the list with
 * modulo. Each created holder is stored as its item view's tag, so code that holds only the view
 * can fetch the holder and call refreshItem again. Clicks go from the holder to the adapter's
 * single OnItemClickListener with the raw adapter position, which the receiver must itself reduce
 * modulo the list size.
 */
package redenvelope;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.RedEnvelopeCouponList;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 直播间红包（优惠券、定金）轮播 RecyclerView Adapter，位置按列表长度取余循环
 */
public class RedEnvelopeAdapter extends RecyclerView.Adapter<RedEnvelopeAdapter.ViewHolder> {
    private Context context;
    private List<RedEnvelopeCouponList> list;
    /**
     * Null until setOnItemClickListener is called; taps before that are dropped.
     */
    private OnItemClickListener listener;

    public RedEnvelopeAdapter(Context context, List<RedEnvelopeCouponList> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_red_envelope, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        // 倒计时刷新时从 view 取回 holder
        itemView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        refreshItem(position, holder);
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0, so binding (which takes position modulo size) is never reached
        // with a zero size; otherwise the count is effectively unbounded and scrolling never
        // reaches an end.
        return list.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    /**
     * 绑定红包：优惠券显示金额或折扣和倒计时，定金显示立减或折扣
     */
    public void refreshItem(int position, ViewHolder holder) {
        // The position wraps onto the list: with 3 items, position 7 reads item 1.
        RedEnvelopeCouponList item = list.get(position % list.size());
        // A redType of 1 is shown as a coupon; any other value is shown as a deposit offer.
        if (item.getRedType() == 1) {
            if ("2".equals(item.getCouponType())) {
                // A couponType of "2" shows a money amount with ".00" removed, so "50.00" shows as
                // "50元".
                holder.moneyTv.setText(item.getDiscountMoney().replace(".00", "") + "元");
            } else {
                // Any other coupon type treats the amount as a fraction scaled by 10, so "0.8"
                // shows as "8.0折"; text that is not a number throws NumberFormatException.
                holder.moneyTv.setText(10 * Double.parseDouble(item.getDiscountMoney()) + "折");
            }
            holder.timeTv.setText(item.getTimerHintDate());
            holder.timeTv.setVisibility(View.VISIBLE);
            // Reports the same visibility change to the GrowingIO agent once the view has changed.
            VdsAgent.onSetViewVisibility(holder.timeTv, View.VISIBLE);
        } else {
            // A rate of "0" means a fixed cut price; any other rate is scaled by 10, as for
            // coupons.
            if ("0".equals(item.getRate())) {
                holder.moneyTv.setText("定金立减" + item.getCutPrice() + "元");
            } else {
                holder.moneyTv.setText("定金享" + 10 * Double.parseDouble(item.getRate()) + "折");
            }
            // Set to GONE because a recycled holder may still show an earlier coupon's countdown.
            holder.timeTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.timeTv, View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView moneyTv;
        private TextView timeTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            moneyTv = itemView.findViewById(R.id.red_envelope_money_tv);
            timeTv = itemView.findViewById(R.id.red_envelope_time_tv);
            itemView.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (listener != null) {
                // This is the unwrapped position, possibly far beyond the list size; it can also
                // be RecyclerView.NO_POSITION (-1) while a layout is pending.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
