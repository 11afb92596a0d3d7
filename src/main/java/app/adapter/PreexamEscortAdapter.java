/*
 * Shows escort subjects with a name, a formatted price and a check box, and writes each box's
 * state back into its PreexamEscort item. Selection therefore lives in the data list, not in the
 * views. The list is kept by reference, so the caller can read the check flags straight from it
 * after the user taps.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.PreexamEscort;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.util.List;

public class PreexamEscortAdapter extends BaseAdapter {
    /**
     * "#.00" always prints two decimals and drops a zero integer part, e.g. 12.5 gives "12.50" and
     * 0.5 gives ".50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#.00");
    private LayoutInflater inflater;
    private List<PreexamEscort> escorts;
    private Context context;
    private SelectionListener listener;

    public PreexamEscortAdapter(Context context, List<PreexamEscort> list, SelectionListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        escorts = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list must not be null here, since the size is read with no check.
        return escorts.size();
    }

    @Override
    public Object getItem(int position) {
        return escorts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.preexam_escort_adapter_item, parent, false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Children are looked up on every bind, not only at inflation.
        viewHolder.nameTv = (TextView) convertView.findViewById(R.id.preexam_name);
        viewHolder.priceTv = (TextView) convertView.findViewById(R.id.preexam_price);
        viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.preexam_check);

        viewHolder.nameTv.setText(escorts.get(position).getSubjectName());
        viewHolder.priceTv.setText("¥" + priceFormat.format(escorts.get(position).getPrice()));
        // A click listener, not a checked-change listener, is used, so this setChecked during
        // binding writes nothing back into the item.
        viewHolder.checkBox.setChecked(escorts.get(position).isCheck());
        // The click keeps the box's new state in the item, so a rebound row shows it.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // When the click arrives the box already holds its new state, and the captured
                // position points to this row's item.
                escorts.get(position).setCheck(((CheckBox) v).isChecked());
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView nameTv;
        TextView priceTv;
        public CheckBox checkBox;
    }

    public static interface SelectionListener {

    }
}
