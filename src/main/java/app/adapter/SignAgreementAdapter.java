/*
 * Lists the user's agreements. Each row is titled with the course name followed by the course
 * type. Tapping a row opens SignAgreementDetailsActivity with the agreement id. setAgreements
 * copies the given items into the adapter's own list, which starts empty, so rows appear only
 * after it is called.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.SignAgreementDetailsActivity;
import com.prisavan.bean.MyAgreement;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议适配器
 */
public class SignAgreementAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter and never replaced. Only its contents change, so getCount never sees
     * null.
     */
    private List<MyAgreement> agreements = new ArrayList<>();

    public SignAgreementAdapter(Context context) {
        this.context = context;
    }

    public void setAgreements(List<MyAgreement> agreements) {
        // Clearing first replaces the contents instead of appending to them. Later changes to the
        // caller's list do not reach the adapter. A null argument makes addAll throw.
        this.agreements.clear();
        this.agreements.addAll(agreements);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return agreements.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the agreement.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SignAgreementViewHolder holder;
        if (convertView == null) {
            holder = new SignAgreementViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.signe_fragment_adapter_item, null);
            convertView.setTag(holder);
        } else {
            holder = (SignAgreementViewHolder) convertView.getTag();
        }
        holder.titleTv = convertView.findViewById(R.id.agreement_title_tv);
        // Name and type are joined with no separator. A null part is printed as the text null by
        // string concatenation.
        holder.titleTv.setText(agreements.get(position).getCoursename() + agreements.get(position).getCoursetype());
        holder.signRl = convertView.findViewById(R.id.signe_rl);
        // A new listener is set on every bind, replacing the one from the row's previous position.
        // It reads the agreement from the adapter's list at click time.
        holder.signRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SignAgreementDetailsActivity.class);
                intent.putExtra("Agreementid", agreements.get(position).getAgreementid());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class SignAgreementViewHolder {
        private TextView titleTv;
        private RelativeLayout signRl;
    }
}
