/*
 * Shows recharge options in a RecyclerView, each with a title and a price placed into the
 * set_money string. A click goes through a RechargeItemClickListener bound to the row's position,
 * which calls dispatchItemClick; a long click goes straight to the listener. setListener must be
 * called before any click, since neither path checks the listener for null.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.RechargeCoin;

import java.util.List;

import util.DateUtil;

public class RechargeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RechargeCoin> coins;
    private OnRechargeClickListener listener;

    public interface OnRechargeClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view);
    }

    /**
     * Keeps the caller's list itself, which must not be null, since getItemCount calls size on it.
     */
    public RechargeAdapter(List<RechargeCoin> coins) {
        this.coins = coins;
    }


    @NonNull
    @Override
    public RechargeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // context is only set here and is read in onBindViewHolder, so binding depends on
        // RecyclerView having created a holder first.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.my_wallet_adapter_item, viewGroup, false);
        return new RechargeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder view, int i) {
        RechargeViewHolder holder = (RechargeViewHolder) view;
        holder.currencyText.setText(coins.get(i).getTitle());
        // The price passes through DateUtil.formatPrice, and the result fills the placeholder in
        // set_money.
        holder.priceText.setText(String.format(context.getString(R.string.set_money),
                DateUtil.formatPrice(coins.get(i).getPrice())));
        // The position is fixed when the row is bound, so a row moved without rebinding reports
        // its old index.
        view.itemView.setOnClickListener(new RechargeItemClickListener(this, i));
        view.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(v);
            // Returning true consumes the long press, so it does not also count as a click.
            return true;
        });
    }

    /**
     * Package-private hook that RechargeItemClickListener uses to reach the registered listener.
     */
    final void dispatchItemClick(int i, View view) {
        listener.onItemClick(view, i);
    }

    @Override
    public int getItemCount() {
        return coins.size();
    }

    public void setListener(OnRechargeClickListener listener) {
        this.listener = listener;
    }

    class RechargeViewHolder extends RecyclerView.ViewHolder {

        private TextView priceText, currencyText;

        public RechargeViewHolder(@NonNull View itemView) {
            super(itemView);
            priceText = (TextView) itemView.findViewById(R.id.price_tv);
            currencyText = (TextView) itemView.findViewById(R.id.school_currency_tv);
        }

    }

}
