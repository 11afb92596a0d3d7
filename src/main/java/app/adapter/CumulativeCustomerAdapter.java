/*
 * Shows customers as rows with avatar, nickname, deal amount and validity in days. setCustomers
 * swaps in the caller's list and triggers a rebind, and getView reuses rows through a view holder
 * kept in each row's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.CumulativeCustomer;
import com.prisavan.view.CircleNetworkImage;

import java.util.List;

public class CumulativeCustomerAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setCustomers is called; getCount reports 0 in that state, so no row is requested.
     */
    private List<CumulativeCustomer> customers;

    public void setCustomers(List<CumulativeCustomer> customers) {
        // Keeps the caller's list itself, not a copy, so later changes to it appear after the next
        // notifyDataSetChanged.
        this.customers = customers;

        notifyDataSetChanged();
    }

    public CumulativeCustomerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return customers != null ? customers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Has no null check, so it is valid only while customers is set and the position is in
        // range.
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CumulativeCustomerViewHolder holder;
        if (convertView == null) {
            holder = new CumulativeCustomerViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cumulative_customer_adapter_item, parent, false);

            holder.icon = (CircleNetworkImage) convertView.findViewById(R.id.icon_cni);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname_tv);
            holder.dealPriceText = (TextView) convertView.findViewById(R.id.dealPrice_tv);
            holder.dayText = (TextView) convertView.findViewById(R.id.day_tv);

            convertView.setTag(holder);
        } else {
            holder = (CumulativeCustomerViewHolder) convertView.getTag();
        }

        CumulativeCustomer customer = customers.get(position);

        holder.icon.setImageUrl(customer.getIcon(), App.imageLoader);
        holder.nickname.setText(customer.getNickname());

        // Labels are built by concatenation: a deal price of 99 and 30 days give 成交金额：￥99 and
        // 有效期：30天.
        holder.dealPriceText.setText("成交金额：￥" + customer.getDealPrice());
        holder.dayText.setText("有效期：" + customer.getDay() + "天");

        return convertView;
    }

    /**
     * Holds the four row views so recycled rows skip findViewById.
     */
    class CumulativeCustomerViewHolder {
        private CircleNetworkImage icon;
        private TextView nickname;
        private TextView dealPriceText;
        private TextView dayText;
    }
}
