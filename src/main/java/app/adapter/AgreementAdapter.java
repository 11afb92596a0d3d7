/*
 * Feeds a list view with agreement rows. The owner passes a list to setAgreements, getCount sizes
 * the list from it, and getView shows each row's title as the course name joined directly to the
 * course type. Tapping a row's container starts SignAnAgreementActivity with that row's agreement
 * and its course id as extras.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.bean.MyAgreement;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class AgreementAdapter extends BaseAdapter{
    
    private Context context;
    private List<MyAgreement> agreements = new ArrayList<>();

    public AgreementAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into the adapter's own list rather than keeping the caller's reference,
     * so later edits to the caller's list show only after another call. The argument must not be
     * null, since addAll rejects it.
     */
    public void setAgreements(List<MyAgreement> agreements) {
        this.agreements.clear();
        this.agreements.addAll(agreements);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return agreements.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the agreement bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AgreementViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new AgreementViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.not_signe_fragment_adapter_item,
                    viewGroup, false);
            view.setTag(viewHolder);
        }else {
            viewHolder = (AgreementViewHolder) view.getTag();
        }
        // These lookups run on every call, even for a recycled row, so the holder only groups the
        // two views and saves no lookups.
        viewHolder.titleText = (TextView) view.findViewById(R.id.agreement_title_tv);
        viewHolder.container = (RelativeLayout) view.findViewById(R.id.not_signe_rl);
        viewHolder.titleText.setText(agreements.get(i).getCoursename()+agreements.get(i).getCoursetype());
        // Each bind sets a new listener over the old one, so a recycled row opens the agreement at
        // its current position, not the one it first showed.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                MyAgreement myAgreement = agreements.get(i);
                Intent intent = new Intent(context, SignAnAgreementActivity.class);
                // The whole bean goes in as an extra, so MyAgreement must be a type that putExtra
                // accepts, such as Serializable or Parcelable.
                intent.putExtra("myAgreement", myAgreement);
                intent.putExtra("courseid",myAgreement.getCourseid());
                context.startActivity(intent);
            }
        });
        return view;
    }

    class AgreementViewHolder {
        private TextView titleText;
        private RelativeLayout container;
    }

}
