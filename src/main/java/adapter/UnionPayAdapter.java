/*
 * Binds a list of UnionPay entries to list rows, each showing an icon loaded from a URL, a bank
 * name and an installment count. The list is passed in once through the constructor and read again
 * on every callback, so changes to it appear only after notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.UnionPay;

import java.util.List;

/**
 * 银联信用卡分期：银行和可选期数
 */
public class UnionPayAdapter extends BaseAdapter {
    private Context context;
    private List<UnionPay> unionPays;

    public UnionPayAdapter(Context context, List<UnionPay> unionPays) {
        this.context = context;
        this.unionPays = unionPays;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows instead of failing.
        return unionPays == null ? 0 : unionPays.size();
    }

    @Override
    public Object getItem(int position) {
        return unionPays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new rows are inflated, with attachToRoot false so the list adds the row itself.
            // Recycled rows skip this and are fully rebound below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_union_pay, parent, false);
        }
        UnionPay unionPay = unionPays.get(position);
        ((NetworkImageView) convertView.findViewById(R.id.union_pay_icon)).setImageUrl(unionPay.getIcon(), App.imageLoader);
        ((TextView) convertView.findViewById(R.id.union_pay_bank)).setText(unionPay.getBankname());
        ((TextView) convertView.findViewById(R.id.union_pay_installments)).setText(unionPay.getInstallmentsnumber() + "期");
        return convertView;
    }
}
