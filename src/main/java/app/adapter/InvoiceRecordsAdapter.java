/*
 * Shows invoice records, one row each, with time, status text and colour, type and project joined
 * by a bar, and the price. Records arrive through setData, which replaces the list and redraws;
 * before that, getCount returns 0, so no rows are drawn. getView reuses rows through
 * InvoiceViewHolder and reads every field from the record at the given position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.InvoiceRecordsData;

import util.DateUtil;

import java.util.List;

public class InvoiceRecordsAdapter extends BaseAdapter {

    /**
     * Kept by reference; the list passed to setData is the one that is read.
     */
    private List<InvoiceRecordsData.GetReceiptlistsBean> records;
    private LayoutInflater inflater;
    private Context context;

    public InvoiceRecordsAdapter (Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setData(List<InvoiceRecordsData.GetReceiptlistsBean> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        // records starts null, so this throws until setData has been called.
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        InvoiceViewHolder viewHolder;

        // A newly inflated row caches its four TextViews in a holder stored as the row's tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new InvoiceViewHolder();
            convertView = inflater.inflate(R.layout.adapter_invoice_records, null);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.id_time);
            viewHolder.stateView = (TextView) convertView.findViewById(R.id.id_state);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.id_class_one);
            viewHolder.moneyView = (TextView) convertView.findViewById(R.id.id_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InvoiceViewHolder) convertView.getTag();
        }

        if (viewHolder.stateView != null) {
            // Red is set first as the default. State "2" keeps it, "1" switches to green, and "3"
            // and "0" switch to orange; any other non-null state only gets the red colour.
            viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.gff2600));
            if (records.get(i).getState() != null) {
                if (records.get(i).getState().equals("1")) {
                    viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.g00c12f));
                    viewHolder.stateView.setText("已开票");
                } else if (records.get(i).getState().equals("2")) {
                    viewHolder.stateView.setText("已拒绝");
                } else if (records.get(i).getState().equals("3")) {
                    viewHolder.stateView.setText("待邮寄");
                    viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.gff7900));
                } else if (records.get(i).getState().equals("0")) {
                    viewHolder.stateView.setText("待审核");
                    viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.gff7900));
                }
            } else {
                // When there is no state code, the record's remarks are shown instead, or a fixed
                // unknown label if the remarks are null as well.
                if (records.get(i).getRemarks() == null) {
                    viewHolder.stateView.setText("未知");
                } else {
                    viewHolder.stateView.setText(records.get(i).getRemarks());
                }
            }
        }
        viewHolder.timeView.setText(records.get(i).getAddtime());
        String typeStr = records.get(i).getReceipttype() + " | " + records.get(i).getProject();
        viewHolder.typeView.setText(typeStr);
        String moneyStr = "\uffe5" + (DateUtil.formatPrice(
                Double.valueOf(Double.parseDouble(records.get(i).getSumPrice()))));
        viewHolder.moneyView.setText(moneyStr);

        return convertView;
    }

    class InvoiceViewHolder {

        TextView timeView;
        TextView stateView;
        TextView typeView;
        TextView moneyView;

    }


}
