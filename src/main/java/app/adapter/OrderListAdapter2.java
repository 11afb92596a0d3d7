/*
 * Lists orders in a ListView, filling each row with the order's number, status, item count, cover,
 * title, validity and price. Tapping a row's details area opens the order details screen.
 * setOrders copies the given orders into the adapter's own list and redraws it. The row's action
 * button is chosen from the order type, the current state and the agreement id. It is either
 * hidden, "view agreement" or "sign agreement", and each visible choice starts a different
 * activity.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.OrderDetailsActivity;
import com.prisavan.activities.SignAgreementDetailsActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.bean.Order;
import com.prisavan.view.CircleNetworkImage;
import util.ViewClickListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单生成后，等待支付或后续订单列表
 */

public class OrderListAdapter2 extends BaseAdapter {

    private Context context;
    private List<Order> orders = new ArrayList<>();

    public OrderListAdapter2(Context context) {
        this.context = context;
    }

    /**
     * The list is cleared and then filled, so later changes to the caller's list do not reach the
     * adapter; a null argument throws from addAll.
     */
    public void setOrders(List<Order> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.payment_made_adapter_item, parent, false);
            holder.detailsLayout = convertView.findViewById(R.id.goto_order_details_ll);
            holder.orderNumText = convertView.findViewById(R.id.order_num_tv);
            holder.statusText = convertView.findViewById(R.id.order_statename_tv);
            holder.coverImage = convertView.findViewById(R.id.order_image_niv);
            holder.courseTitleText = convertView.findViewById(R.id.order_course_title);
            holder.priceText = convertView.findViewById(R.id.pay_price_tv);
            holder.validityLayout = convertView.findViewById(R.id.term_of_validity_ll);
            holder.validityText = convertView.findViewById(R.id.term_of_validity_tv);
            holder.buyText = convertView.findViewById(R.id.immediate_to_buy);
            holder.learnLayout = convertView.findViewById(R.id.go_learn_rl);
            holder.payText = convertView.findViewById(R.id.immediate_payment_tv);
            holder.shopNumberText = convertView.findViewById(R.id.id_shop_number);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        // Binds from the adapter's own copy of the order at this position.
        final Order order = (Order) getItem(position);
        //订单号
        holder.orderNumText.setText(order.getOrderid());
        holder.statusText.setText(order.getStatename());
        // Defaults to one item when goodsNum is null or empty; e.g. "3" gives "共3件商品".
        String shopNumberString = "共1件商品";
        if ((order.getGoodsNum() != null) && !order.getGoodsNum().isEmpty()){
            shopNumberString = "共" + order.getGoodsNum() + "件商品";
        }
        holder.shopNumberText.setText(shopNumberString);
        // Only the pending-payment status gets the highlight color, and any other non-empty status
        // uses the normal color. A null or empty status leaves the color the row already had.
        if (order.getStatename() != null && !order.getStatename().isEmpty()){
            if (order.getStatename().equals("待付款")){
                holder.statusText.setTextColor(context.getResources().getColor(R.color.gfdc533));
            }else {
                holder.statusText.setTextColor(context.getResources().getColor(R.color.g333333));
            }
        }
        loadCover(holder.coverImage, order.getCover(), order.getCommodityTitle());

        // Orders other than video goods show the course name and commodity title joined by a dash;
        // video goods show the commodity title alone.
        if (!"videogoods".equals(order.getOrderType())) {
            holder.courseTitleText.setText(order.getCoursename() + "-" + order.getCommodityTitle());
        } else {
            holder.courseTitleText.setText(order.getCommodityTitle());
        }
        holder.validityText.setText(order.getValidTime());
        //价格
        holder.priceText.setText("￥" + order.getRealPrice());
        // The whole Order goes into the intent extra, which putExtra accepts only for a Parcelable
        // or Serializable type.
        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("order", order);
                context.startActivity(intent);


            }
        });
        // Both buttons are reset first because rows are recycled; the branches below may hide the
        // pay button again.
        holder.buyText.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.buyText, View.GONE);
        holder.payText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.payText, View.VISIBLE);

        // getOrderType must be non-null here, unlike the null-tolerant check above. Membership
        // orders show neither button.
        if (order.getOrderType().equals("buymembers")){
            holder.buyText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.buyText, View.GONE);
            holder.payText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.payText, View.GONE);
        }else {
            /*隐藏签订协议按钮*/
            if (order.getCurState() == null || order.getCurState().isEmpty() || order.getCurState().equals("1") || order.getCurState().equals("2") || order.getCurState().equals("4") || order.getCurState().equals("6")){
                // Reached when curState is null or empty, or is "1", "2", "4" or "6"; both buttons
                // stay hidden.
                holder.buyText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.buyText, View.GONE);
                holder.payText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.payText, View.GONE);
            }else {
                // With no agreement id, both buttons stay hidden in every other state too.
                if (order.getAgreementId() ==null || order.getAgreementId().isEmpty()) {
                    holder.buyText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.buyText, View.GONE);
                    holder.payText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.payText, View.GONE);
                } else {
                    // An id of "0" makes the button open the signing screen with the course id and
                    // from set to false; any other id opens the agreement details for that id.
                    if (!order.getAgreementId().equals("0")) {
                        holder.payText.setText("查看协议");
                        holder.payText.setOnClickListener(new ViewClickListener() {
                            @Override
                            public void onViewClick(View view) {
                                context.startActivity(new Intent(context, SignAgreementDetailsActivity.class).putExtra("Agreementid", order.getAgreementId()));
                            }
                        });
                    } else {
                        holder.payText.setText("签署协议");
                        holder.payText.setOnClickListener(new ViewClickListener() {
                            @Override
                            public void onViewClick(View view) {
                                context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseid", order.getCourseid()).putExtra("from", false));
                            }
                        });
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * 设置封面
     *
     * @param coverImage 封面控件
     * @param imageUrl   封面
     * @param title      标题
     */
    private void loadCover(CircleNetworkImage coverImage, String imageUrl, String title) {
        // A non-empty URL loads through the shared App.imageLoader; otherwise a local banner is
        // picked from keywords in the title.
        if (imageUrl != null && imageUrl.length() > 0) {
            coverImage.setImageUrl(imageUrl, App.imageLoader);
        } else {
            // The placeholder URL is set before any local resource. The first keyword found in the
            // title picks the banner, and no match sets no resource. Title must be non-null on
            // this path because contains is called on it.
            coverImage.setImageUrl("error", App.imageLoader);
            if (title.contains("章节课")) {
                coverImage.setImageResource(R.mipmap.chapter_banner);
            } else if (title.contains("升级题库")) {
                coverImage.setImageResource(R.mipmap.upgrade_banner);
            } else if (title.contains("考前押题")) {
                coverImage.setImageResource(R.mipmap.preexam_banner);
            } else if (title.contains("高频题库")) {
                coverImage.setImageResource(R.mipmap.high_banner);
            } else if (title.contains("高频易错")) {
                coverImage.setImageResource(R.mipmap.high_banner);
            } else if (title.contains("高频考点")) {
                coverImage.setImageResource(R.mipmap.high_banner);
            }

        }
    }

    /**
     * Created once per inflated row and kept in the row's tag, so getView skips the view lookups
     * on recycled rows.
     */
    class OrderViewHolder {

        private LinearLayout detailsLayout;
        private TextView orderNumText;
        private TextView statusText;
        private CircleNetworkImage coverImage;
        private TextView courseTitleText;
        private TextView priceText;
        private LinearLayout validityLayout;
        private TextView validityText;
        private TextView buyText;
        private RelativeLayout learnLayout;
        private TextView payText;
        private TextView shopNumberText;
    }
}
