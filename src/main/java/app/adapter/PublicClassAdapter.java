/*
 * Binds live-class entries to RecyclerView cards and turns each card's state control into a
 * booking, reminder or playback action. onBindViewHolder compares the current time with each
 * item's start and end strings to choose one of three states: booking open, live or ended. It then
 * wires a click that goes through onItemClick. A booking click calls loadQrCode and bookCourse
 * together. Both responses write the shared title, qrCodeUrl and miniAddress fields, which
 * showQrDialog reads after a booking succeeds. setData does not notify the adapter, so the list is
 * redrawn only when something else triggers it.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.WeChatConfig;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.PublicClassData;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.igexin.sdk.PushManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.LivePlayHelper;
import util.LoginHelper;
import app.util.VolleyHttpUtil;
import util.ViewClickListener;
import ui.AttentionDialog;

public class PublicClassAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PublicClassData.ListBean> dataList;
    /**
     * Kept for showQrDialog, which inflates the dialog layout without a parent.
     */
    private LayoutInflater inflater;
    private String channelType = "1";
    /**
     * miniAddress, title and qrCodeUrl are filled by whichever of the two request callbacks runs
     * last. showQrDialog reads them.
     */
    private String miniAddress;
    private String title;
    private String qrCodeUrl;


    public PublicClassAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Only the reference is replaced. A refresh must come from the caller or from a later
     * notifyDataSetChanged.
     */
    public void setData(List<PublicClassData.ListBean> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public PublicClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against the parent so its layout params are resolved, but it is not
        // attached. The RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_public_class_home,
                parent, false);
        return new PublicClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PublicClassViewHolder viewHolder = (PublicClassViewHolder) holder;
        // getItemCount returns 0 while dataList is null, so binding only happens once a list is
        // set.
        PublicClassData.ListBean item = dataList.get(position);
        // Each text or image is set only when its source value is non-empty. A recycled holder
        // bound to an item with a missing value therefore keeps what the earlier item put there.
        if (item.getTeachericon() != null && !item.getTeachericon().isEmpty()) {
            viewHolder.thumbImage.setErrorImageResId(R.mipmap.main_icon_my_normal);
            viewHolder.thumbImage.setImageUrl(item.getTeachericon(), App.imageLoader);
        }
        if (item.getLiveday() != null && !item.getLiveday().isEmpty()) {
            if (item.getLiveDuration() != null && !item.getLiveDuration().isEmpty()) {
                String timeStr = item.getLiveday() + " " + item.getLiveDuration();
                viewHolder.timeText.setText(timeStr);
            }
        }
        if (item.getTeacher() != null && !item.getTeacher().isEmpty()) {
            String teacherStr = "讲师:" + item.getTeacher();
            viewHolder.teacherText.setText(teacherStr);
        }
        if (item.getTitle() != null && !item.getTitle().isEmpty()) {
            viewHolder.titleText.setText(item.getTitle());
        }

        //当课程数为1时，宽度铺满
        if (getItemCount() == 1) {
            // With a single card, the content spans the full width instead of its layout width.
            ViewGroup.LayoutParams lp = viewHolder.contentLayout.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            viewHolder.contentLayout.setLayoutParams(lp);
            // The bottom padding is the base for the side padding. For example, bottom 10 gives
            // left 32 and right 10, with top unchanged. Because the padding is recomputed from the
            // bottom value rather than added to the current left value, rebinding the same holder
            // does not keep growing it.
            viewHolder.contentLayout.setPadding(viewHolder.contentLayout.getPaddingBottom() + 22,
                    viewHolder.contentLayout.getPaddingTop(),
                    viewHolder.contentLayout.getPaddingBottom(),
                    viewHolder.contentLayout.getPaddingBottom());
        }
        //当课程数大于1时，设置最左和最右的边距
        else if (getItemCount() > 1) {
            // Position 0 gets the extra left space.
            if (position == 0) {
                viewHolder.contentLayout.setPadding(viewHolder.contentLayout.getPaddingBottom() + 22,
                        viewHolder.contentLayout.getPaddingTop(),
                        viewHolder.contentLayout.getPaddingBottom(),
                        viewHolder.contentLayout.getPaddingBottom());
            }
            // The last position gets the extra right space instead. The single-card case is
            // handled separately because position 0 is both first and last there, and the second
            // setPadding would replace the first.
            if (position == getItemCount() - 1) {
                viewHolder.contentLayout.setPadding(viewHolder.contentLayout.getPaddingBottom(),
                        viewHolder.contentLayout.getPaddingTop(),
                        viewHolder.contentLayout.getPaddingBottom() + 22,
                        viewHolder.contentLayout.getPaddingBottom());
            }
        }

        // The current time is formatted to a string so that isBefore can compare it with the
        // item's start and end strings through the same parse path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        // The state is only decided when both start and end are present. Otherwise the state views
        // keep their previous content.
        if (item.getStartTime() != null && !item.getStartTime().isEmpty()) {
            if (item.getEndTime() != null && !item.getEndTime().isEmpty()) {
                // If now is before the start, booking is open. For example, with now at 10:00, a
                // start of 11:00 takes this branch, a start of 09:00 with an end of 12:00 counts
                // as live, and an end of 09:30 counts as ended. A start that cannot be parsed
                // makes isBefore return false, so the item falls through to the live or ended
                // test.
                if (isBefore(sdf.format(date), item.getStartTime())) {
                    // A missing or empty isBook value is handled the same way as "not booked": the
                    // reminder icon with action "1".
                    if (item.getIsBook() != null && !item.getIsBook().isEmpty()) {
                        viewHolder.stateText.setText("预约中");
                        viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.gef584f));
                        viewHolder.stateText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.class_time),
                                null, null, null);
                        // Only the exact value "1" shows the booked button. Its click runs action
                        // "2", which just reports that the course is already booked.
                        if (item.getIsBook().equals("1")) {
                            viewHolder.stateIcon.setVisibility(View.GONE);
                            viewHolder.stateButton.setVisibility(View.VISIBLE);
                            // Each visibility change is also passed to the GrowingIO agent with
                            // the same value.
                            VdsAgent.onSetViewVisibility(viewHolder.stateButton, View.VISIBLE);
                            viewHolder.stateButton.setText("已预约");
                            viewHolder.stateButton.setTextColor(context.getResources().getColor(R.color.gef584f));
                            viewHolder.stateButton.setBackground(context.getResources().getDrawable(R.drawable.shape_class_bg));
                            viewHolder.stateButton.setOnClickListener(new ViewClickListener() {
                                @Override
                                public void onViewClick(View v) {
                                    // The listener captures the position from this bind. Every
                                    // bind sets a new listener, so the captured value follows the
                                    // holder's current position.
                                    onItemClick("2", position);
                                }
                            });
                        } else {
                            viewHolder.stateButton.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(viewHolder.stateButton, View.GONE);
                            viewHolder.stateIcon.setVisibility(View.VISIBLE);
                            viewHolder.stateIcon.setImageResource(R.mipmap.class_tip);
                            viewHolder.stateIcon.setOnClickListener(new ViewClickListener() {
                                @Override
                                public void onViewClick(View v) {
                                    onItemClick("1", position);
                                }
                            });
                        }
                    } else {
                        viewHolder.stateText.setText("预约中");
                        viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.gef584f));
                        viewHolder.stateText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.class_time),
                                null, null, null);
                        viewHolder.stateButton.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(viewHolder.stateButton, View.GONE);
                        viewHolder.stateIcon.setVisibility(View.VISIBLE);
                        viewHolder.stateIcon.setImageResource(R.mipmap.class_tip);
                        viewHolder.stateIcon.setOnClickListener(new ViewClickListener() {
                            @Override
                            public void onViewClick(View v) {
                                onItemClick("1", position);
                            }
                        });
                    }
                } else if (!isBefore(sdf.format(date), item.getStartTime())
                        && isBefore(sdf.format(date), item.getEndTime())) {
                    // Between start and end the card shows the live state. Its icon opens playback
                    // through action "3".
                    viewHolder.stateText.setText("直播中");
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.gfec834));
                    viewHolder.stateText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.class_bofang),
                            null, null, null);
                    viewHolder.stateButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(viewHolder.stateButton, View.GONE);
                    viewHolder.stateIcon.setVisibility(View.VISIBLE);
                    viewHolder.stateIcon.setImageResource(R.mipmap.class_away);
                    viewHolder.stateIcon.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            onItemClick("3", position);
                        }
                    });
                } else {
                    // Once the end time has been reached, the replay button uses the same playback
                    // action "3" as the live state.
                    viewHolder.stateText.setText("已结束");
                    viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.gef584f));
                    viewHolder.stateText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.class_end),
                            null, null, null);
                    viewHolder.stateIcon.setVisibility(View.GONE);
                    viewHolder.stateButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(viewHolder.stateButton, View.VISIBLE);
                    viewHolder.stateButton.setText("观看回放");
                    viewHolder.stateButton.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.stateButton.setBackground(context.getResources().getDrawable(R.drawable.shape_class_replay));
                    viewHolder.stateButton.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            onItemClick("3", position);
                        }
                    });

                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * 判断time1是否早于time2   格式:yyyy-MM-dd HH:mm:ss
     */
    public boolean isBefore(String time1, String time2) {
        // Returns false when either string fails to parse and when both strings give the same
        // instant. In those cases the caller treats time1 as not earlier.
        boolean isTime1Earlier = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1;
        try {
            date1 = simpleDateFormat.parse(time1);
            Date date2 = simpleDateFormat.parse(time2);
            // Date.before is strict, so equal times do not count as earlier.
            isTime1Earlier = date1.before(date2);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return isTime1Earlier;
    }

    /**
     * 预约课程
     */
    private void bookCourse(String channelNumber, int position) {
        // The item is read before the request is sent. bookCourse therefore needs a valid position
        // in the current list at call time.
        final PublicClassData.ListBean bookedItem = dataList.get(position);
        HashMap<String, String> param = new HashMap<>();
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("uid", App.getAccount(context).getUid());
        // If no course category is selected, an empty categoryId is sent.
        param.put("categoryId", App.getAppInstance().homeCourseSelection != null ?
                String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()) : "");
        // When the push client id is available it is sent as cid. Otherwise a fixed package name
        // is sent in its place.
        if (PushManager.getInstance().getClientid(context) != null) {
            param.put("cid", PushManager.getInstance().getClientid(context));
        } else {
            param.put("packageName", "com.cqwgquestionbank_firetfw");
        }
        param.put("market", App.channelCode);
        param.put("channelNumber", channelNumber);
        param.put("from", "androidapp");
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String message = "";
                    // optInt returns 0 when errcode is absent, so a reply without errcode takes
                    // the success path.
                    int errCode = object.optInt("errcode");
                    // A missing state defaults to "0", which the success path maps to dialog
                    // variant "1".
                    String state = "0";
                    if (object.has("errmsg")) {
                        message = object.optString("errmsg");
                    }
                    if (object.has("state")) {
                        state = object.optString("state");
                    }
                    if (errCode == 0) {
                        if (message.isEmpty()) {
                            message = "预约成功";
                        }
                        // The item is the one captured when the request was sent, so a list
                        // replaced in the meantime does not change which item is marked.
                        bookedItem.setIsBook("1");
                        // Rebinding makes the card show the booked button now that isBook is "1".
                        notifyDataSetChanged();
                        if (object.has("title")) {
                            title = object.optString("title");
                        }
                        if (object.has("qrCodeUrl")) {
                            qrCodeUrl = object.optString("qrCodeUrl");
                        }
                        if (object.has("miniAddress")) {
                            miniAddress = object.optString("miniAddress");
                        }
                        // States "0" and "1" both show the variant with the relative layout, and
                        // "2" shows the variant with the linear layout. Any other state shows no
                        // dialog.
                        if (state.equals("0")) {
                            showQrDialog("1");
                        } else if (state.equals("1")) {
                            showQrDialog(state);
                        } else if (state.equals("2")) {
                            showQrDialog(state);
                        }

                    } else {
                        if (message.isEmpty()) {
                            message = "预约失败";
                        }
                    }
                    // The toast appears for both success and failure, using the server message
                    // when one is present and the default text otherwise.
                    CustomToast toast = CustomToast.makeText(context, message, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The adapter's class name is passed to the request as its tag.
        VolleyHttpUtil.sendGatewayRequest(context, getClass().getSimpleName(), App.apiBaseUrl +
                        "/index/addLiveBooking",
                "添加直播预约", param, responseListener, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomToast toast = CustomToast.makeText(context, context.getString(R.string.network_error),
                                Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
    }

    /**
     * 获取免费领课二维码
     */
    Response.Listener<String> freeReviewListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            // Nothing is shown here; this callback only stores the QR title, image URL and
            // mini-program path. It is sent together with bookCourse, neither request waits for
            // the other, so the values the dialog sees depend on which response arrives last.
            try {
                JSONObject object = new JSONObject(response);
                int errCode = object.optInt("errcode");
                // On a non-zero errcode, the earlier values of the shared fields are left
                // unchanged.
                if (errCode == 0) {
                    if (object.has("title")) {
                        title = object.optString("title");
                    }
                    if (object.has("qrCodeUrl")) {
                        qrCodeUrl = object.optString("qrCodeUrl");
                    }
                    if (object.has("miniAddress")) {
                        miniAddress = object.optString("miniAddress");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Asks for the free-course QR code of a channel, with type "2" and the same categoryId rule as
     * bookCourse.
     */
    private void loadQrCode(String channelNumber) {
        HashMap<String, String> param = new HashMap<>();
        param.put("categoryId", App.getAppInstance().homeCourseSelection != null ?
                String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()) : "");
        param.put("market", App.channelCode);
        param.put("channelNumber", channelNumber);
        param.put("type", "2");
        VolleyHttpUtil.sendGatewayRequest(context, getClass().getSimpleName(), App.apiBaseUrl + "/fanli/getQrCode",
                "【推荐有礼】app获取免费领课二维码", param, freeReviewListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomToast toast = CustomToast.makeText(context, context.getString(R.string.network_error),
                                Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
    }

    private void showQrDialog(String state) {
        // A new dialog view is inflated on each call, so each dialog starts from the layout
        // defaults.
        View dialogView = inflater.inflate(R.layout.dialog_public_class, null);
        RelativeLayout relativeLayout = dialogView.findViewById(R.id.id_rl);
        LinearLayout linearLayout = dialogView.findViewById(R.id.id_ll);
        TextView knowText = (TextView) dialogView.findViewById(R.id.text_know);
        TextView publicNumberText = dialogView.findViewById(R.id.id_public_number);
        NetworkImageView codeImage = dialogView.findViewById(R.id.id_code);
        // The bundled code image stays in place when qrCodeUrl is empty, and also while the remote
        // image loads.
        codeImage.setDefaultImageResId(R.mipmap.public_code);
        if (qrCodeUrl != null && !qrCodeUrl.isEmpty()) {
            codeImage.setImageUrl(qrCodeUrl, App.imageLoader);
        }
        // Variant "2" swaps the relative section for the linear section. Every other value shows
        // the relative section.
        if (state.equals("2")) {
            relativeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(relativeLayout, View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(linearLayout, View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(relativeLayout, View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(linearLayout, View.GONE);
        }
        AttentionDialog dialog = new AttentionDialog(context, 0, 0, dialogView, R.style.MyDialogStyle);
        dialog.show();
        VdsAgent.showDialog(dialog);
        // Both the close view and the "know" text only dismiss the dialog.
        dialogView.findViewById(R.id.id_close).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
            }
        });
        knowText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
            }
        });
        //打开微信小程序的公众号
        publicNumberText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // With no mini-program path, the click only closes the dialog.
                if (miniAddress != null && !miniAddress.isEmpty()) {
                    // If the WeChat API object has not been set up, a network error toast is shown
                    // instead of launching.
                    if (BaseActivity.wxApi != null) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = WeChatConfig.originalId; // 填小程序原始id
                        req.path = miniAddress;
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        BaseActivity.wxApi.sendReq(req);
                    } else {
                        CustomToast toast = CustomToast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                }
                // The dialog closes whether or not the launch was attempted.
                dialog.dismiss();
            }
        });
    }

    private void onItemClick(String action, int position) {
        // While App.isHomeVisible is set, the login screen is shown and none of the actions run.
        if (App.isHomeVisible) {
            LoginHelper.showLogin(context);
            return;
        }
        // "1" books, "2" reports an existing booking and "3" plays live or replay. Any other value
        // does nothing.
        switch (action) {
            case "1"://预约
                // Both requests are sent at once for the same channel number.
                loadQrCode(dataList.get(position).getChannelNumber());
                bookCourse(dataList.get(position).getChannelNumber(), position);
                break;
            case "2"://已预约
                CustomToast toast = CustomToast.makeText(context, "您已预约过此课程", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                break;
            case "3"://观看直播或回放
                // The context must be a BaseActivity for playback to start, because it is cast
                // here.
                new LivePlayHelper((BaseActivity) context,
                        dataList.get(position).getChannelNumber(), dataList.get(position).getType(),
                        dataList.get(position).getCourseId(), dataList.get(position).getTitle()).load();
                break;
        }

    }

    /**
     * In each decided state exactly one of stateButton and stateIcon is visible, and only the
     * visible one gets a click listener.
     */
    public class PublicClassViewHolder extends RecyclerView.ViewHolder {
        CircleNetworkImage thumbImage;
        TextView timeText, teacherText, stateText, titleText;
        TextView stateButton;
        ImageView stateIcon;
        LinearLayout contentLayout;

        public PublicClassViewHolder(View itemView) {
            super(itemView);
            this.thumbImage = itemView.findViewById(R.id.id_image);
            this.timeText = itemView.findViewById(R.id.id_tv_time);
            this.stateText = itemView.findViewById(R.id.id_tv_state);
            this.stateIcon = itemView.findViewById(R.id.id_to_state_image);
            this.stateButton = itemView.findViewById(R.id.id_to_state_tv);
            this.titleText = itemView.findViewById(R.id.id_tv_content);
            this.teacherText = itemView.findViewById(R.id.id_tv_teacher);
            this.contentLayout = itemView.findViewById(R.id.id_content_rl);
        }
    }
}
