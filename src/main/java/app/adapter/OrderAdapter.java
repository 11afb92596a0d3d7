/*
 * Binds Order records to rows that show order number, status, cover, title and price, plus a buy
 * button, an agreement button and a validity row that depend on the status. setOrders copies the
 * given orders into the adapter's own list, so the caller's list can change without affecting the
 * rows until setOrders is called again. getView fills a recycled row through its ViewHolder. It
 * picks the title and cover, sets colors and button visibility per status, and wires clicks that
 * open the order details, the agreement screens, or a payment screen started for a result.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.OrderDetailsActivity;
import com.prisavan.activities.SafePaymentActivity;
import com.prisavan.activities.SignAgreementDetailsActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.bean.Order;
import com.prisavan.view.CircleNetworkImage;
import util.ViewClickListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

    /**
     * Created once here and only refilled by setOrders, so this list is never null.
     */
    private List<Order> orders = new ArrayList<>();
    private Context context;

    public OrderAdapter(Context context) {
        this.context = context;
    }

    public void setOrders(List<Order> orders) {
        // Clearing and refilling keeps the same list instance; passing null throws from addAll.
        this.orders.clear();
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // The first bind inflates with the parent but without attaching, so the row takes its
        // layout params from the list; all child lookups happen once and are cached in the holder.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.payment_made_adapter_item, viewGroup, false);
            viewHolder.orderDetailsLayout = (LinearLayout) view.findViewById(R.id.goto_order_details_ll); // 点击item观查订单详情
            viewHolder.orderNumTv = (TextView) view.findViewById(R.id.order_num_tv); // 订单编号
            viewHolder.stateNameTv = (TextView) view.findViewById(R.id.order_statename_tv); // 订单状态
            viewHolder.orderImage = (CircleNetworkImage) view.findViewById(R.id.order_image_niv); // 订单图片
            viewHolder.courseTitleTv = (TextView) view.findViewById(R.id.order_course_title); // 订单课程
            viewHolder.validityTv = (TextView) view.findViewById(R.id.term_of_validity_tv); // 订单有效期
            viewHolder.priceTv = (TextView) view.findViewById(R.id.pay_price_tv); // 支付价格
            viewHolder.buyTv = (TextView) view.findViewById(R.id.immediate_to_buy); // 立即购买
            viewHolder.paymentTv = (TextView) view.findViewById(R.id.immediate_payment_tv); // 立即付款
            viewHolder.validityLayout = (LinearLayout) view.findViewById(R.id.term_of_validity_ll);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Final so the listeners below capture this row's order; each bind installs fresh
        // listeners, so a recycled row never acts on the previous order.
        final Order order = (Order) getItem(i);
        // 设置订单
        viewHolder.orderNumTv.setText(order.getOrderid());
        viewHolder.stateNameTv.setText(order.getStatename());
        loadCoverImage(viewHolder.orderImage, order.getCover(), order.getCommodityTitle()); // 设置订单图片
        // Video goods and orders with an empty course name show the commodity title alone; others
        // show "course-commodity", e.g. course "Math" with commodity "Bundle" gives "Math-Bundle".
        if ("videogoods".equals(order.getOrderType())) {
            viewHolder.courseTitleTv.setText(order.getCommodityTitle());
        } else if (order.getCoursename().isEmpty()) {
            viewHolder.courseTitleTv.setText(order.getCommodityTitle());
        } else {
            viewHolder.courseTitleTv.setText(order.getCoursename() + "-" + order.getCommodityTitle());
        }
        // The price text is the value's string form after a fullwidth yen sign.
        viewHolder.priceTv.setText("￥" + order.getRealPrice());
        viewHolder.orderDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The VdsAgent calls here and below report clicks and visibility changes to the
                // GrowingIO tracking agent.
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                // Order travels as an intent extra, so it has to be Serializable or Parcelable.
                intent.putExtra("order", order);
                context.startActivity(intent);
            }
        });

        if (order.getStatename() != null && !order.getStatename().isEmpty()) {
            // 根据状态设置立即付款按钮的状态值和查看协议的状态
            if (order.getStatename().equals("待付款")) {
                // Unpaid status: highlighted status color, buy button shown, agreement button and
                // validity row hidden; every branch sets all three views because recycled rows
                // keep the previous order's visibility.
                viewHolder.stateNameTv.setTextColor(context.getResources().getColor(R.color.gfdc533));
                viewHolder.paymentTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.paymentTv, View.GONE);
                viewHolder.buyTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.buyTv, View.VISIBLE);
                viewHolder.validityLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.validityLayout, View.GONE);
            } else if (order.getStatename().equals("已付款")) {
                // Paid status: neutral status color, validity row shown with the valid time, and
                // the agreement button shown by default; the checks below may hide it again.
                viewHolder.stateNameTv.setTextColor(context.getResources().getColor(R.color.g333333));
                viewHolder.paymentTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.paymentTv, View.VISIBLE);
                viewHolder.buyTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.buyTv, View.GONE);
                viewHolder.validityLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.validityLayout, View.VISIBLE);
                viewHolder.validityTv.setText(order.getValidTime());

                //设置查看协议的状态
                if (order.getOrderType().equals("buymembers")) {
                    // 会员订单不显示协议和购买按钮
                    viewHolder.paymentTv.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(viewHolder.paymentTv, View.GONE);
                    viewHolder.buyTv.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(viewHolder.buyTv, View.GONE);
                } else {
                    if (order.getCurState() != null && !order.getCurState().isEmpty()) {
                        // curState values "1", "2", "4" and "6" hide both buttons; any other
                        // non-empty value goes on to the agreement check.
                        if (order.getCurState().equals("1") || order.getCurState().equals("2") || order.getCurState().equals("4") || order.getCurState().equals("6")) {
                            viewHolder.paymentTv.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(viewHolder.paymentTv, View.GONE);
                            viewHolder.buyTv.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(viewHolder.buyTv, View.GONE);
                        } else if (order.getAgreementId() != null && !order.getAgreementId().isEmpty()) {
                            if (!order.getAgreementId().equals("0")) { // 已有协议，跳转查看协议详情
                                // Both the button text and its listener are replaced on each bind,
                                // so a recycled row never keeps the other agreement action.
                                viewHolder.paymentTv.setText("查看协议");
                                viewHolder.paymentTv.setOnClickListener(new ViewClickListener() {
                                    @Override
                                    public void onViewClick(View paramView) {
                                        context.startActivity(new Intent(context, SignAgreementDetailsActivity.class).putExtra("Agreementid", order.getAgreementId()));
                                    }
                                });
                            } else {  // 尚未签署，跳转签署协议
                                viewHolder.paymentTv.setText("签署协议");
                                viewHolder.paymentTv.setOnClickListener(new ViewClickListener() {
                                    @Override
                                    public void onViewClick(View paramView) {
                                        context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseid", order.getCourseid()).putExtra("from", false));
                                    }
                                });
                            }
                        } else { // 其它状态
                            // A paid order with an empty agreement id gets neither button.
                            viewHolder.paymentTv.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(viewHolder.paymentTv, View.GONE);
                            viewHolder.buyTv.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(viewHolder.buyTv, View.GONE);
                        }
                    } else { // 其它状态
                        viewHolder.paymentTv.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(viewHolder.paymentTv, View.GONE);
                        viewHolder.buyTv.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(viewHolder.buyTv, View.GONE);
                    }
                }
            } else {
                // Any status other than the two matched strings is laid out like the unpaid case,
                // with the buy button visible.
                viewHolder.stateNameTv.setTextColor(context.getResources().getColor(R.color.gfdc533));
                viewHolder.paymentTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.paymentTv, View.GONE);
                viewHolder.buyTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(viewHolder.buyTv, View.VISIBLE);
                viewHolder.validityLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.validityLayout, View.GONE);
            }
        }

        // Set on every row, even while the button is hidden. It sends the order guid and the
        // commodity id as memberSystemid, and starts the screen for a result with request code 1,
        // which requires the context to be an Activity for the cast.
        viewHolder.buyTv.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                Intent intent = new Intent(context, SafePaymentActivity.class);
                intent.putExtra("accountRecharge", false);
                intent.putExtra("orderguid", order.getOrderguid());
                intent.putExtra("memberSystemid", order.getCommodityId());
                // isShowoffers is true when MainActivity.isClassroomApp() returns true or the
                // order is a member purchase; otherwise the extra is left out.
                if (MainActivity.isClassroomApp()) {
                    intent.putExtra("isShowoffers", true);
                } else if ("buymembers".equals(order.getOrderType())) {
                    intent.putExtra("isShowoffers", true);
                }
                // A null module also passes this test, since "".equals(null) is false. Inside the
                // branch the repeated test makes cModule 1, and the whole order is attached as
                // well.
                if (!"".equals(order.getcModule())) {
                    intent.putExtra("cModule", !"".equals(order.getcModule()) ? 1 : 0);
                    intent.putExtra("order", order);
                }
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });
        return view;
    }

    /**
     * 设置封面，没有封面地址时按标题选择默认图片
     */
    private void loadCoverImage(CircleNetworkImage view, String url, String mainTitle) {
        // A non-empty cover URL goes straight to the shared App.imageLoader.
        if (null != url && url.length() > 0) {
            view.setImageUrl(url, App.imageLoader);
        } else {
            // With no URL the loader gets the string "error", and then a bundled banner is chosen
            // from keywords in the title, tested in order so the first match wins. The three
            // high-frequency keywords share one banner, and a title that matches none keeps only
            // the loader's result.
            view.setImageUrl("error", App.imageLoader);
            if (mainTitle.contains("章节课")) {
                view.setImageResource(R.mipmap.chapter_banner);
            } else if (mainTitle.contains("升级题库")) {
                view.setImageResource(R.mipmap.upgrade_banner);
            } else if (mainTitle.contains("考前押题")) {
                view.setImageResource(R.mipmap.preexam_banner);
            } else if (mainTitle.contains("高频题库")) {
                view.setImageResource(R.mipmap.high_banner);
            } else if (mainTitle.contains("高频易错")) {
                view.setImageResource(R.mipmap.high_banner);
            } else if (mainTitle.contains("高频考点")) {
                view.setImageResource(R.mipmap.high_banner);
            }
        }
    }

    /**
     * Holds the row's children found once at inflation, so later binds skip findViewById.
     */
    class ViewHolder {
        private TextView orderNumTv;
        private TextView stateNameTv;
        private CircleNetworkImage orderImage;
        private TextView courseTitleTv;
        private TextView validityTv;
        private TextView priceTv;
        private TextView buyTv;
        private TextView paymentTv;
        private LinearLayout orderDetailsLayout;
        private LinearLayout validityLayout;
    }
}
