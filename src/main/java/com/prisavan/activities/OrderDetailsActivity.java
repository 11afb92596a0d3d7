/*
 * Shows one order passed in as a serialized Order extra, and loads its server detail with request
 * flag 2. handleResponse parses the raw response into orderDetail with Gson and posts message 1,
 * so fillViews fills the screen. Prices, state, order id and the course list come from
 * orderDetail; the creation, finish and validity times come from the intent's Order. State "1"
 * shows the paid layout. Any other state shows the pending layout with a pay button that opens
 * SafePaymentActivity. When that screen returns result code 40055, the detail is reloaded and back
 * navigation later reports RESULT_OK. The course ListView reads orderDetail directly and is
 * resized so every row shows at once.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Order;
import com.prisavan.bean.OrderDetail;
import com.prisavan.view.CircleNetworkImage;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import util.ViewClickListener;

public class OrderDetailsActivity extends com.prisavan.activities.BaseActivity {

    private TextView statusView;

    private TextView courseTotalPriceView;

    private TextView totalPriceView;

    private TextView amountDueNameView;

    private TextView amountDueView;

    private TextView orderIdView;

    private TextView createTimeView;

    private TextView endTimeView;

    private ListView courseListView;

    private CourseListAdapter courseAdapter;

    /**
     * Comes from the intent and is dereferenced in initialize and in the pay handler, so the
     * "order" extra must be present.
     */
    private Order order = null;

    /**
     * Replaced by each parsed response. The adapter reads this field on every call, so a new value
     * shows up at notifyDataSetChanged.
     */
    private OrderDetail orderDetail = new OrderDetail();

    private TextView payButton;

    private LinearLayout endTimeLayout;

    /**
     * Set once a payment returns 40055; onBackPressed then reports RESULT_OK to the caller.
     */
    private boolean needRefreshResult = false;

    private View divider;

    private LinearLayout expirationLayout;

    private TextView expirationTimeView;
    private RelativeLayout rechargeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details_activity_layout);
        order = (Order) getIntent().getSerializableExtra("order");
        initViews();
        initialize();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    public void initViews() {
        courseListView = (ListView) findViewById(R.id.courselist_lv);
        courseAdapter = new CourseListAdapter(context);
        courseListView.setAdapter(courseAdapter);

        statusView = (TextView) findViewById(R.id.order_statename_tv);
        courseTotalPriceView = (TextView) findViewById(R.id.order_course_totalprice);
        totalPriceView = (TextView) findViewById(R.id.order_totalprice);
        amountDueNameView = (TextView) findViewById(R.id.order_amountdue_name_tv);
        amountDueView = (TextView) findViewById(R.id.order_amountdue_tv);
        orderIdView = (TextView) findViewById(R.id.order_orderid_tv);
        createTimeView = (TextView) findViewById(R.id.order_createtime_tv);
        endTimeView = (TextView) findViewById(R.id.order_endtime_tv);
        divider = findViewById(R.id.order_details_line);
        expirationLayout = (LinearLayout) findViewById(R.id.order_details_expirationtime_ll);
        expirationTimeView = (TextView) findViewById(R.id.order_details_expirationtime_tv);
        endTimeLayout = (LinearLayout) findViewById(R.id.order_endtime_ll);
        rechargeLayout = (RelativeLayout) findViewById(R.id.layout_r2);
        payButton = (TextView) findViewById(R.id.immediate_payment_tv);

        payButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // False only when the commodity title is exactly 增加学时.
                boolean isShowoffers = !order.getCommodityTitle().equals("增加学时");
                Intent intent = new Intent(context, SafePaymentActivity.class);
                intent.putExtra("accountRecharge", false);
                intent.putExtra("needSuccesssReturn", true);
                intent.putExtra("orderguid", order.getOrderguid());
                intent.putExtra("memberSystemid", order.getCommodityId());
                intent.putExtra("commodityTitle", order.getCommodityTitle());
                intent.putExtra("isShowoffers", isShowoffers);
                // Inside this branch cModule is non-empty, so the cModule extra is always 1, and
                // the whole Order is passed along.
                if (!"".equals(order.getcModule())) {
                    intent.putExtra("cModule", "".equals(order.getcModule()) ? 0 : 1);
                    intent.putExtra("order", order);
                }
                // The request code 1 is not checked on return; onActivityResult looks only at the
                // result code.
                OrderDetailsActivity.this.startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity with result code 40055 triggers a reload; other result codes are
        // ignored.
        if (resultCode == 40055) {
            needRefreshResult = true;
            initialize();
        }
    }

    @Override
    public void bindBackButton() {
        // The back arrow goes through onBackPressed, so it reports the same result as the system
        // back key.
        View goBack = findViewById(R.id.gobcak_iv);
        if (goBack != null) {
            goBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Without a successful payment, no result is set and the caller gets Android's default
        // RESULT_CANCELED.
        if (needRefreshResult) {
            setResult(RESULT_OK);
        }
        finish();
    }

    public void initialize() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("orderguid", order.getOrderguid());
        params.put("market", App.channelCode);

        request(App.apiBaseUrl + "/order/getOrderDetail", "【我的订单】订单详情", params, 2);
    }

    @Override
    protected void handleResponse(String response, int reqFlag) throws Exception {
        // The whole raw response is parsed as an OrderDetail. Message 1 is posted only when Gson
        // returns a non-null object.
        if (reqFlag == 2) {
            orderDetail = new Gson().fromJson(response, OrderDetail.class);
            if (orderDetail != null) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        if (msg.what == 1) {
            fillViews();
        }
    }

    public void fillViews() {
        // Only the exact state "1" counts as paid; any other value, including null, falls through
        // to the pending layout.
        if ("1".equals(orderDetail.getState())) {
            statusView.setText("已付款");
            amountDueNameView.setText("实付款");
            endTimeLayout.setVisibility(View.VISIBLE);
            // The real price is shown when present; otherwise the course prices are summed. For
            // example, courses priced "30" and "19.9" give p = 49.9, shown as "￥49.90".
            // Double.valueOf throws NumberFormatException on a non-numeric price.
            if (!TextUtils.isEmpty(orderDetail.getRealprice())) {
                amountDueView.setText("￥" + String.format("%.2f", Double.valueOf(orderDetail.getRealprice())));
            } else {
                double p = 0;
                if (orderDetail.getCourselist().size() != 0) {
                    for (OrderDetail.CourselistBean course : orderDetail.getCourselist()) {
                        p = p + Double.valueOf(course.getPrice());
                    }
                }
                amountDueView.setText("￥" + String.format("%.2f", p));
            }
            // The finish and validity times come from the intent's Order, so they do not change
            // when the detail is reloaded.
            endTimeView.setText(order.getFinishtime());
            divider.setVisibility(View.VISIBLE);
            expirationLayout.setVisibility(View.VISIBLE);
            expirationTimeView.setText(order.getValidTime());
            rechargeLayout.setVisibility(View.GONE);
        } else {
            statusView.setText("待付款");
            amountDueNameView.setText("需付款");
            endTimeLayout.setVisibility(View.GONE);
            amountDueView.setText("￥" + String.format("%.2f", Double.valueOf(orderDetail.getTotalprice())));
            divider.setVisibility(View.GONE);
            expirationLayout.setVisibility(View.GONE);
            rechargeLayout.setVisibility(View.VISIBLE);
        }
        // Both total fields always show totalprice, whatever the state.
        courseTotalPriceView.setText("￥" + String.format("%.2f", Double.valueOf(orderDetail.getTotalprice())));
        totalPriceView.setText("￥" + String.format("%.2f", Double.valueOf(orderDetail.getTotalprice())));
        orderIdView.setText(orderDetail.getOrderid());
        createTimeView.setText(order.getCreatetime());
        // The height is computed before notifyDataSetChanged. adjustListViewHeight calls getView
        // itself, so it already measures rows from the new orderDetail.
        adjustListViewHeight(courseListView);
        courseAdapter.notifyDataSetChanged();
    }

    /**
     * Builds every row once through the adapter and measures each with measure(0, 0), which is an
     * unspecified spec of size 0. It then sets the height to the sum of row heights plus one
     * divider between each pair of rows. For example, 3 rows of 120px with a 2px divider give 360
     * + 2 × 2 = 364px.
     */
    public void adjustListViewHeight(ListView listview) {
        ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            View listViewItem = listAdapter.getView(i, null, listview);
            listViewItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight = totalHeight + listViewItem.getMeasuredHeight(); //统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listview.setLayoutParams(params);
    }

    /**
     * Keeps no data of its own; the count, items and rows are all read from the enclosing
     * activity's orderDetail.
     */
    class CourseListAdapter extends BaseAdapter {
        private Context context;

        public CourseListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return orderDetail.getCourselist().size();
        }

        @Override
        public Object getItem(int position) {
            return orderDetail.getCourselist().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        class CourseItemViewHolder {
            private CircleNetworkImage coverView;

            private TextView nameView;

            private TextView priceView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseItemViewHolder holder;
            // A new row gets its views looked up once and stored as the tag; recycled rows reuse
            // that holder.
            if (convertView == null) {
                holder = new CourseItemViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.order_details_courselist_adapter_item, parent, false);
                holder.coverView = (CircleNetworkImage) convertView.findViewById(R.id.couserImageNiv);
                holder.nameView = (TextView) convertView.findViewById(R.id.cousername_tv);
                holder.priceView = (TextView) convertView.findViewById(R.id.couserprice_tv);
                convertView.setTag(holder);
            } else {
                holder = (CourseItemViewHolder) convertView.getTag();
            }
            OrderDetail.CourselistBean course = (OrderDetail.CourselistBean) getItem(position);
            // For "open" and "signgoods", a commodity title gives "course-commodity". Otherwise, a
            // missing course name with a member title gives just the member title, and a present
            // course name gives "course-member". If none of these apply, the name is blank.
            if ("open".equals(course.getType()) || "signgoods".equals(course.getType())) {
                String nameText = "";
                if (!course.isEmptyCommodityTitle()) {
                    nameText = course.getCoursename() + "-" + course.getCommodity_title();
                } else {
                    if (course.isEmptyCourseName() && !course.isEmptyMemberSystemTitle()) {
                        nameText = course.getMemberSystemTitle();
                    } else if (!course.isEmptyCourseName()) {
                        nameText = course.getCoursename() + "-" + course.getMemberSystemTitle();
                    }
                }
                holder.nameView.setText(nameText);
                holder.coverView.setImageUrl(course.getCommodity_cover(), App.imageLoader);
            } else if ("videogoods".equals(course.getType())) {
                holder.nameView.setText(course.getMemberSystemTitle());
                holder.coverView.setImageUrl(course.getMemberSystemCover(), App.imageLoader);
            } else if ("buytime".equals(course.getType())) {//增加学时
                if (!TextUtils.isEmpty(course.getMemberSystemCover())) {
                    holder.coverView.setImageUrl(course.getMemberSystemCover(), App.imageLoader);
                } else if (!TextUtils.isEmpty(course.getCommodity_cover())) {
                    holder.coverView.setImageUrl(course.getCommodity_cover(), App.imageLoader);
                } else {
                    if (order != null) {
                        holder.coverView.setImageUrl(order.getCover(), App.imageLoader);
                    }
                }
                holder.nameView.setText(course.getCoursename() + "-增加学时");
            } else {
                // Any other type uses the member-system cover, or a bundled banner chosen from the
                // title when that cover is empty.
                holder.nameView.setText(course.getCoursename() + "-" + course.getMemberSystemTitle());
                loadCourseImage(holder.coverView, course.getMemberSystemCover(), course.getMemberSystemTitle());
            }
            // The price is always shown with two decimals, so "19.9" is shown as "￥19.90".
            holder.priceView.setText("￥" + String.format("%.2f", Double.valueOf(course.getPrice())));
            return convertView;
        }

        /**
         * A non-empty link is loaded directly. With no link and a null title, nothing is changed.
         * Otherwise the URL is set to the literal "error", and then a bundled banner is picked by
         * the first keyword found in the title. The three high-frequency keywords share one
         * banner, and a title with no keyword keeps only the "error" URL.
         */
        private void loadCourseImage(CircleNetworkImage coverView, String coverLink, String courseName) {
            if (coverLink != null && coverLink.length() > 0) {
                coverView.setImageUrl(coverLink, App.imageLoader);
            } else {
                if (courseName == null) {
                    return;
                }
                coverView.setImageUrl("error", App.imageLoader);
                if (courseName.contains("章节课")) {
                    coverView.setImageResource(R.mipmap.chapter_banner);
                } else if (courseName.contains("升级题库")) {
                    coverView.setImageResource(R.mipmap.upgrade_banner);
                } else if (courseName.contains("考前押题")) {
                    coverView.setImageResource(R.mipmap.preexam_banner);
                } else if (courseName.contains("高频题库")) {
                    coverView.setImageResource(R.mipmap.high_banner);
                } else if (courseName.contains("高频易错")) {
                    coverView.setImageResource(R.mipmap.high_banner);
                } else if (courseName.contains("高频考点")) {
                    coverView.setImageResource(R.mipmap.high_banner);
                }
            }
        }
    }
}
