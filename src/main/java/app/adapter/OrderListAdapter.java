/*
 * Shows commission orders in a ListView, with one row per FanliOrder.JsonArrayBean. setOrders
 * swaps in the list and asks for a redraw. getView then fills each row, using the sign of the
 * commission value to choose the text colour, the prefix and the title wording.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.FanliOrder;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private List<FanliOrder.JsonArrayBean> orders;

    public OrderListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Before setOrders is called the list is null, so the adapter reports zero rows and
        // getView is never reached.
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is ignored. Because of that, no
        // value set for one order can carry over to another row.
        convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
        OrderViewHolder orderHolder = new OrderViewHolder(convertView);
        orderHolder.purchaserText.setText(orders.get(position).getNickname());
        orderHolder.amountText.setText(orders.get(position).getRealPrice());
        // The commission string is parsed only to test its sign; the shown text is the raw string.
        // For example, "-3.5" shows red "-3.5" with the refund title, and "2" shows black "+2"
        // with the commission title. A string that is not a number makes Float.valueOf throw.
        float fanli = Float.valueOf(orders.get(position).getFanli());
        if (fanli < 0) {//退款
            orderHolder.commissionText.setTextColor(context.getResources().getColor(R.color.red));
            orderHolder.commissionText.setText(orders.get(position).getFanli());
            orderHolder.orderTitleText.setText("退款金额" + "(" + orders.get(position).getTitle() + ")");
        } else if (fanli > 0) {//分销
            orderHolder.commissionText.setTextColor(context.getResources().getColor(R.color.black));
            orderHolder.commissionText.setText("+" + orders.get(position).getFanli());
            orderHolder.orderTitleText.setText("推广佣金" + "(" + orders.get(position).getTitle() + ")");
        } else {//没有佣金
            orderHolder.commissionText.setTextColor(context.getResources().getColor(R.color.black));
            orderHolder.commissionText.setText(orders.get(position).getFanli());
        }
        return convertView;
    }

    /**
     * The adapter keeps the caller's list reference rather than a copy, so later changes to that
     * list show up on the next redraw.
     */
    public void setOrders(List<FanliOrder.JsonArrayBean> list) {
        this.orders = list;
        notifyDataSetChanged();
    }

    class OrderViewHolder {
        private TextView amountText;//交易金额
        private TextView purchaserText;//购买者
        private TextView commissionText;//佣金
        private TextView orderTitleText;//订单类型

        public OrderViewHolder(View itemView) {
            this.amountText = itemView.findViewById(R.id.turnover_amount_tv);
            this.purchaserText = itemView.findViewById(R.id.purchaser_tv);
            this.commissionText = itemView.findViewById(R.id.commission_tv);
            this.orderTitleText = itemView.findViewById(R.id.order_title_tv);
        }
    }
}
