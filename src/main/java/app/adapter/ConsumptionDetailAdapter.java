/*
 * Renders a ledger of account movements. Each row shows an icon and sign chosen by whether the
 * amount is negative, the entry title, an optional order number, the time and the formatted
 * amount. setDetails replaces the list and refreshes, and rows are recycled through a ViewHolder
 * tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ConsumptionDetail;
import com.growingio.android.sdk.autoburry.VdsAgent;

import util.DateUtil;

import java.util.List;

public class ConsumptionDetailAdapter extends BaseAdapter {
    private Context context;
    private List<ConsumptionDetail> details;

    /**
     * May be called with null; getCount then reports 0.
     */
    public void setDetails(List<ConsumptionDetail> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    public ConsumptionDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return details != null ? details.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return details.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.consumption_details_adapter_item, viewGroup, false);
            viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.buy_type_iv);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.buy_type_tv);
            viewHolder.orderNumber = (TextView) convertView.findViewById(R.id.order_number_tv);
            viewHolder.time = (TextView) convertView.findViewById(R.id.consumption_time_tv);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.consumption_tv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ConsumptionDetail detail = details.get(i);
        // Negative amounts get the commodity icon, and zero or positive amounts get the recharge
        // icon.
        viewHolder.typeIcon.setImageResource(detail.getAmount().doubleValue() < 0 ? R.mipmap.buy_commodity : R.mipmap.recharge_icon);
        viewHolder.typeText.setText(detail.getTitle());
        String orderId = detail.getOrderid();
        // Needs a non-null order id. A blank or whitespace-only id hides the order line, and
        // clearing its text stops a recycled row from holding the previous id.
        if (orderId.trim().length() > 0){
            viewHolder.orderNumber.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.orderNumber, View.VISIBLE);
            // The set_order_id string is used as a format pattern, with the id as its one
            // argument.
            viewHolder.orderNumber.setText(String.format(context.getString(R.string.set_order_id),orderId));
        }else {
            viewHolder.orderNumber.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.orderNumber, View.GONE);
            viewHolder.orderNumber.setText("");
        }
        viewHolder.time.setText(detail.getAddtime());
        // Only non-negative amounts get "+" before the DateUtil.formatAmount text; negative
        // amounts show that text alone. For example, 50 shows "+" before the formatted 50.
        viewHolder.amount.setText(detail.getAmount().doubleValue() < 0 ? DateUtil.formatAmount(detail.getAmount()) : "+" + DateUtil.formatAmount(detail.getAmount()));

        return convertView;
    }

    class ViewHolder{
        private ImageView typeIcon;
        private TextView typeText,orderNumber,time,amount;
    }

}
