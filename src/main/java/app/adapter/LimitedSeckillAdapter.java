/*
 * Lists limited-time sale commodities, each row showing a cover image, an optional quota tip, the
 * long title, the price and a struck-through cost price. Tapping a row's panel opens
 * CommodityDetailsActivity with the commodity id and toMyCourse set to true. setCommodities only
 * swaps the list and does not refresh, so callers must call notifyDataSetChanged themselves.
 * getCount treats a missing list as empty.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.bean.IndexDataTwo;
import com.prisavan.view.CircleNetworkImage;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 限时秒杀adapter
 */
public class LimitedSeckillAdapter extends BaseAdapter {

    private List<IndexDataTwo.commodityList> commodities;
    private Context context;
    private String cacheKey;
    public void setCacheKey(String key){
        this.cacheKey = key;
    }
    public LimitedSeckillAdapter(Context context) {
        this.context = context;
    }

    public void setCommodities(List<IndexDataTwo.commodityList> commodities) {
        this.commodities = commodities;
    }

    @Override
    public int getCount() {
        // A null list yields no rows, so the adapter can be attached before data arrives.
        return commodities != null ? commodities.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return commodities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SeckillHolder seckillHolder = null;
        // The commodity is fetched up front and made final so the click handler below can capture
        // it.
        final IndexDataTwo.commodityList commodity = (IndexDataTwo.commodityList) getItem(i);

        if (view == null){
            seckillHolder = new SeckillHolder();
            // Inflated without a parent, so the root's XML layout parameters are not applied
            // against the list.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_limited_seckill_item, null, false);
            seckillHolder.coverImage = view.findViewById(R.id.limite_kill_img);
            seckillHolder.tipView = view.findViewById(R.id.limite_kill_tip);
            seckillHolder.titleView = view.findViewById(R.id.limite_kill_title);
            seckillHolder.priceView = view.findViewById(R.id.limite_kill_price);
            seckillHolder.oldPriceView = view.findViewById(R.id.limite_kill_old_price);
            seckillHolder.lineView = view.findViewById(R.id.line);
            seckillHolder.panel = view.findViewById(R.id.limit_pannel);
            view.setTag(seckillHolder);
        }else {
            seckillHolder = (SeckillHolder) view.getTag();
        }
        // The divider line is hidden on the first row so the list does not start with a separator.
        if (getCount() > 0 && i == 0){
            seckillHolder.lineView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(seckillHolder.lineView, View.GONE);
        }
        seckillHolder.coverImage.setImageUrl(commodity.getCoverUrl(), App.imageLoader);
        // The tip appears only for a non-null, non-empty quota that parses to a positive number.
        // Example: "20" shows "限量20席", while "0" or "" hides the tip. A non-numeric value throws
        // NumberFormatException.
        if (commodity.getLimitedNum() != null && !"".equals(commodity.getLimitedNum()) && Integer.parseInt(commodity.getLimitedNum()) > 0){
            seckillHolder.tipView.setText("限量"+commodity.getLimitedNum()+"席");
            seckillHolder.tipView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(seckillHolder.tipView, View.VISIBLE);
        }else {
            seckillHolder.tipView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(seckillHolder.tipView, View.GONE);
        }
        seckillHolder.titleView.setText(commodity.getLongTitle());
        // Price is shown exactly as delivered; only the cost price below gets the ￥ prefix.
        seckillHolder.priceView.setText(commodity.getPrice());
        // Sets the strike-through flag on the cost-price text paint so it reads as the crossed-out
        // old price.
        seckillHolder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        seckillHolder.oldPriceView.setText("￥"+commodity.getCostPrice());
        // Replaced on every bind so the panel always opens the commodity of the position it now
        // shows.
        seckillHolder.panel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("id", commodity.getId());
                intent.putExtra("toMyCourse", true);
                // Launched from the adapter's context, which must be able to start activities.
                context.startActivity(intent);
            }
        });
        return view;
    }


    class SeckillHolder {
        private CircleNetworkImage coverImage;
        private TextView tipView;
        private TextView titleView;
        private TextView priceView;
        private TextView oldPriceView;
        private LinearLayout panel;
        private View lineView;
    }
}
