/*
 * Shows the signed-in user's referral exchange records. onCreate finds the list and empty views,
 * then sends a request carrying the session id and uid under flag 1114259. handleJson turns the
 * returned "list" array into Voucher objects in the shared vouchers field and signals the handler
 * with the same flag. onHandlerMessage then switches between the empty page and the RecyclerView.
 * The inner CouponAdapter reads vouchers directly and picks a course or coupon row layout per
 * item, and each row's click opens either the coupon page or the course details page.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import imageloader.ImageLoader;

import com.prisavan.App;
import com.prisavan.bean.Voucher;
import app.util.LoginChecker;
import com.prisavan.view.RoundImageView;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * 推荐有礼-兑换记录
 */
public class ExchangeRecordActivity extends BaseActivity {

    /**
     * Shared by handleJson, which refills it, and CouponAdapter, which reads it by position. It is
     * cleared before each refill, so repeated responses don't pile up entries.
     */
    private List<Voucher> vouchers = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * Set from the parent in onCreateViewHolder and used as the Intent context when a row is
     * clicked. A holder has always been created before its row can be clicked, so it is filled by
     * then.
     */
    private Context viewContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views. initViews must also run
        // before loadData, so the response handling has views to show or hide.
        setContentView(R.layout.activity_exchange_record);
        initViews();
        loadData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        recyclerView = findViewById(R.id.voucher_list_rv);
        emptyView = findViewById(R.id.exchange_record_null_page);
        // Vertical list; the adapter itself is attached only when a non-empty response arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * 刷新数据
     */
    private void loadData() {
        requestRecords();
    }

    /**
     * 请求兑换记录
     */
    private void requestRecords() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        // A loading indicator is requested before sending. The flag passed to request is the one
        // that both handleJson and onHandlerMessage match on.
        showLoading(false);
        request(App.apiBaseUrl + "/fanli/getInviteCodeRecord", "推荐有礼/获取兑换记录", map, 1114259);
    }

    @Override
    protected void handleJson(JSONObject response, int flag) {
        super.handleJson(response, flag);
        switch (flag) {
            case 1114259:
                // Clearing first means the list holds exactly the latest response's entries.
                vouchers.clear();
                JSONArray mApp_list = response.optJSONArray("list");
                // When "list" is missing or empty, no handler message is sent for this response,
                // so the views keep the visibility they already had.
                if (mApp_list != null && mApp_list.length() > 0) {
                    for (int i = 0; i < mApp_list.length(); i++) { //获取解析的推荐礼券列表条数
                        Gson gson = new Gson();
                        Voucher voucher;
                        try {
                            // Each entry is turned back into a JSON string and mapped by Gson onto
                            // Voucher's fields.
                            voucher = gson.fromJson(mApp_list.get(i).toString(), Voucher.class);
                            vouchers.add(voucher);
                        } catch (JSONException e) {
                            // A JSONException while reading one entry skips only that entry; the
                            // loop carries on with the rest.
                            e.printStackTrace();
                        }
                    }
                    // View changes are left to onHandlerMessage, which is reached through the
                    // handler with the same flag.
                    handler.sendEmptyMessage(1114259);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHandlerMessage(Message message) {
        super.onHandlerMessage(message);
        switch (message.what) {
            case 1114259:
                // Non-empty: hide the empty page, show the list and attach an adapter over
                // vouchers. Each visibility change is reported to VdsAgent right after it is made.
                if (vouchers.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(emptyView, View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
                    // A new adapter is created on each message rather than notifying an existing
                    // one; it reads the current contents of vouchers.
                    recyclerView.setAdapter(new CouponAdapter());
                } else {
                    recyclerView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    // 适配器
    class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Row view types, returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private final int TYPE_COURSE = 0x01;
        private final int TYPE_COUPON = 0x02;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            viewContext = viewGroup.getContext();
            View view;
            // getItemViewType returns only TYPE_COURSE or TYPE_COUPON, so the default branch and
            // the null return after the switch are not reached.
            switch (i) {
                // 课程
                case TYPE_COURSE:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_voucher_course_list, viewGroup, false);
                    return new CourseViewHolder(view);
                // 优惠券
                case TYPE_COUPON:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_voucher_coupon_list, viewGroup, false);
                    return new CouponViewHolder(view);
                default:
                    break;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // The holder class, decided by getItemViewType for this position, chooses which bind
            // method runs.
            Voucher voucher = vouchers.get(i);
            if (viewHolder instanceof CourseViewHolder) {
                bindCourseItem((CourseViewHolder) viewHolder, voucher);
            } else if (viewHolder instanceof CouponViewHolder) {
                bindCouponItem((CouponViewHolder) viewHolder, voucher);
            }
        }

        /**
         * 绑定优惠券子项
         *
         * @param couponViewHolder CouponViewHolder
         * @param voucher          礼券信息
         */
        private void bindCouponItem(CouponViewHolder couponViewHolder, Voucher voucher) {
            // 金额
            SpannableString spannableString = new SpannableString("￥" + voucher.getDiscountMoney());
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // The spans cover only the digits after the currency sign. For a discount of "20" the
            // text is "￥20" and both spans cover indices 1 to 3, so "20" is drawn 1.3 times larger
            // and bold while "￥" stays normal.
            spannableString.setSpan(sizeSpan, 1
                    , 1 + voucher.getDiscountMoney().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(styleSpan, 1
                    , 1 + voucher.getDiscountMoney().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            couponViewHolder.priceTv.setText(spannableString);
            // 使用门槛
            if (Float.parseFloat(voucher.getNeedMoney()) <= 0) {
                // Reached when getNeedMoney parses to 0 or less, as "0" does; a value such as
                // "100" goes to the else branch and reads "满100使用".
                couponViewHolder.promotionMethodTv.setText("无门槛使用");
            } else {
                couponViewHolder.promotionMethodTv.setText("满" + voucher.getNeedMoney() + "使用");
            }
            // 名称
            couponViewHolder.nameTv.setText(voucher.getTitle());
            // 开始时间
            couponViewHolder.startTimeTv.setText(voucher.getStartTime() + "至");
            // 结束时间
            couponViewHolder.endTimeTv.setText(voucher.getEndTime());
            // 立即使用
            couponViewHolder.useImmediatelyTv.setOnClickListener(view -> openCoupon(voucher, view));


        }

        /**
         * 打开优惠券
         *
         * @param voucher 礼券信息
         */
        private void openCoupon(Voucher voucher, View view) {
            // Reports the lambda click to VdsAgent before navigating; the voucher's id is the only
            // extra given to MyCouponActivity.
            VdsAgent.lambdaOnClick(view);
            Intent intent=new Intent(viewContext, MyCouponActivity.class);
            intent.putExtra("id", voucher.getId());
            startActivity(intent);
        }

        /**
         * 绑定课程子项
         *
         * @param holder  CourseViewHolder
         * @param voucher 礼券信息
         */
        private void bindCourseItem(CourseViewHolder holder, Voucher voucher) {
            // Every field is set on each bind, because holders are reused for other vouchers as
            // the list scrolls.
            holder.itemTimeTv.setText(voucher.getAddTime());
            holder.titleTv.setText(voucher.getTitle());
            holder.timeTv.setText("时间:" + voucher.getUseTime());
            holder.actualPriceTv.setText("￥" + voucher.getPrice());
            // 课程图标，图片进行圆角处理
            holder.coverImage.setBorderRadius(15);
            // The load is tied to this activity, and the image is centre-cropped into the rounded
            // view whose corner radius was set just above.
            ImageLoader.with(ExchangeRecordActivity.this)
                    .load(voucher.getCover())
                    .centerCrop()
                    .into(holder.coverImage);
            // 打开课程
            holder.mainInfo.setOnClickListener(view -> openCourse(voucher, view));
        }

        /**
         * 打开课程
         */
        private void openCourse(Voucher voucher, View view) {
            VdsAgent.lambdaOnClick(view);
            // The details page receives three extras: the voucher's mid under "id", plus its
            // category id and course id.
            startActivity(new Intent(viewContext, CommodityDetailsActivity.class)
                    .putExtra("id", voucher.getMid())
                    .putExtra("categoryId", voucher.getCategoryId())
                    .putExtra("courseId", voucher.getCourseId()));
        }

        @Override
        public int getItemCount() {
            return vouchers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 maps to a course row and type 2 to a coupon row. Any other value, such as 0
            // or 3, falls back to a course row.
            if (vouchers.get(position).getType() == 1) {
                return TYPE_COURSE;
            } else if (vouchers.get(position).getType() == 2) {
                return TYPE_COUPON;
            } else {
                return TYPE_COURSE;
            }
        }


        /**
         * 课程视图
         */
        class CourseViewHolder extends RecyclerView.ViewHolder {

            LinearLayout mainInfo;
            TextView itemTimeTv, titleTv, timeTv, actualPriceTv;
            RoundImageView coverImage;

            /**
             * Looks up the course row's views once, so bindCourseItem only has to set them on each
             * bind.
             */
            public CourseViewHolder(@NonNull View itemView) {
                super(itemView);
                mainInfo = itemView.findViewById(R.id.voucher_course_main_info);
                itemTimeTv = itemView.findViewById(R.id.voucher_course_item_time);
                titleTv = itemView.findViewById(R.id.voucher_course_title_tv);
                timeTv = itemView.findViewById(R.id.voucher_course_time);
                actualPriceTv = itemView.findViewById(R.id.voucher_course_actualprice);
                coverImage = itemView.findViewById(R.id.voucher_course_img_iv);
            }
        }

        /**
         * 优惠券视图
         */
        class CouponViewHolder extends RecyclerView.ViewHolder {

            TextView priceTv, promotionMethodTv, nameTv, startTimeTv, endTimeTv, useImmediatelyTv;

            /**
             * Looks up the coupon row's six text views once, for reuse by bindCouponItem on every
             * bind.
             */
            public CouponViewHolder(@NonNull View itemView) {
                super(itemView);
                priceTv = itemView.findViewById(R.id.voucher_price_tv);
                promotionMethodTv = itemView.findViewById(R.id.promotion_method_tv);
                nameTv = itemView.findViewById(R.id.voucher_name_tv);
                startTimeTv = itemView.findViewById(R.id.start_time_tv);
                endTimeTv = itemView.findViewById(R.id.end_time_tv);
                useImmediatelyTv = itemView.findViewById(R.id.voucher_item_use_immediately);
            }
        }

    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // The boolean returned by the dark-text attempt decides whether the fallback colour below
        // is applied.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            // The dimmed bar colour where dark text can't be set.
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }
}
