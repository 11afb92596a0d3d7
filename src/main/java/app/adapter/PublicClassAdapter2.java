/*
 * Shows a list of live classes and, for each row, derives a status from the mode and the current
 * time: upcoming (bookable or already booked), live, or ended with a replay button. setData swaps
 * the list and mode and redraws. getView binds the teacher icon, time, teacher and title, then
 * picks the status views and wires their click listeners to onItemAction with an action code.
 * Action "1" fires a QR lookup and a booking request; both write the shared title, qrCodeUrl and
 * miniAddress fields, and a successful booking marks the item booked, redraws and opens the follow
 * dialog built from those fields. Actions "2" and "3" show a toast or start playback, and every
 * action becomes a login prompt when App.isHomeVisible is true.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.igexin.sdk.PushManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.LoginHelper;
import app.util.LivePlayHelper;
import app.util.VolleyHttpUtil;
import util.ViewClickListener;
import ui.AttentionDialog;

/**
 * 描述:直播课程适配器
 */
public class PublicClassAdapter2 extends BaseAdapter {

    /**
     * Set only through setData; getCount treats null as empty, but getItem and getView index it
     * directly.
     */
    private List<PublicClassData.ListBean> items;//item信息

    private LayoutInflater inflater;
    private Context context;
    /**
     * Only "1" runs the time-based status logic; any other value renders every row as ended with
     * replay. setData must pass a non-null mode, since getView calls equals on it.
     */
    private String mode = "1";//默认进行中状态
    //预约及二维码接口返回的信息
    private String title, qrCodeUrl, miniAddress;//分别是公众号名称、二维码链接、小程序页面路径

    public PublicClassAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Both the list reference and the mode are replaced, then the attached list redraws.
     */
    public void setData(List<PublicClassData.ListBean> items, String mode) {
        this.items = items;
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so no row is bound before setData.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PublicClassViewHolder holder;
        if (convertView == null) {
            holder = new PublicClassViewHolder();
            convertView = inflater.inflate(R.layout.adapter_public_class, null);
            holder.image = convertView.findViewById(R.id.id_image);
            holder.timeText = convertView.findViewById(R.id.id_tv_time);
            holder.stateText = convertView.findViewById(R.id.id_tv_state);
            holder.stateImage = convertView.findViewById(R.id.id_to_state_image);
            holder.toStateText = convertView.findViewById(R.id.id_to_state_tv);
            holder.contentText = convertView.findViewById(R.id.id_tv_content);
            holder.teacherText = convertView.findViewById(R.id.id_tv_teacher);
            convertView.setTag(holder);
        } else {
            holder = (PublicClassViewHolder) convertView.getTag();
        }
        // The error image is set before loading, so a failed request shows the default icon; a
        // null or empty URL skips loading entirely.
        holder.image.setErrorImageResId(R.mipmap.main_icon_my_normal);
        if (items.get(position).getTeachericon() != null && !items.get(position).getTeachericon().isEmpty()) {
            holder.image.setImageUrl(items.get(position).getTeachericon(), App.imageLoader);
        }

        // Time text is set only when both day and duration are present, joined by one space;
        // otherwise the view is left as it is.
        if (items.get(position).getLiveday() != null && !items.get(position).getLiveday().isEmpty() && items.get(position).getLiveDuration() != null && !items.get(position).getLiveDuration().isEmpty()) {
            String time = items.get(position).getLiveday() + " " + items.get(position).getLiveDuration();
            holder.timeText.setText(time);
        }

        if (items.get(position).getTeacher() != null && !items.get(position).getTeacher().isEmpty()) {
            String teacher = "讲师:" + items.get(position).getTeacher();
            holder.teacherText.setText(teacher);
        }

        if (items.get(position).getTitle() != null && !items.get(position).getTitle().isEmpty()) {
            holder.contentText.setText(items.get(position).getTitle());
        }

        //获取当前系统的时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        // The current time is formatted to a string so isBefore can compare it with the item's
        // start and end strings, which are parsed with isBefore's own pattern.
        Date curDate = new Date(System.currentTimeMillis());
        if (mode.equals("1")) {
            // With mode "1" and either time empty, no status branch runs, and the state views stay
            // cleared.
            holder.stateText.setText("");
            holder.stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.stateImage.setVisibility(View.GONE);
            holder.toStateText.setVisibility(View.GONE);
            // Status has three windows: now before start is upcoming, start at or before now but
            // before end is live, and everything else is ended. A parse failure makes isBefore
            // return false, so unparsable times land in the ended branch.
            if (items.get(position).getStartTime()!=null&&!items.get(position).getStartTime().isEmpty()&&items.get(position).getEndTime()!=null&&!items.get(position).getEndTime().isEmpty()) {
                if (isBefore(sdf.format(curDate), items.get(position).getStartTime())) {//未开始
                    //根据预约状态显示已预约或可预约
                    if (items.get(position).getIsBook() != null && !items.get(position).getIsBook().isEmpty()) {
                        holder.stateText.setText("预约中");
                        holder.stateText.setTextColor(context.getResources().getColor(R.color.gef584f));
                        Drawable drawable3 = context.getResources().getDrawable(R.mipmap.class_time);
                        holder.stateText.setCompoundDrawablesWithIntrinsicBounds(drawable3, null, null, null);
                        // "1" means already booked and shows the text button, whose tap gives
                        // action "2"; any other non-empty value shows the bookable icon, whose tap
                        // gives action "1".
                        if (items.get(position).getIsBook().equals("1")) {//已预约
                            holder.stateImage.setVisibility(View.GONE);
                            holder.toStateText.setVisibility(View.VISIBLE);
                            holder.toStateText.setText("已预约");
                            holder.toStateText.setTextColor(context.getResources().getColor(R.color.gef584f));
                            holder.toStateText.setBackground(context.getResources().getDrawable(R.drawable.shape_class_bg));
                            holder.toStateText.setOnClickListener(new ViewClickListener() {
                                @Override
                                public void onViewClick(View v) {
                                    onItemAction("2", position);
                                }
                            });

                        } else {//未预约
                            holder.toStateText.setVisibility(View.GONE);
                            holder.stateImage.setVisibility(View.VISIBLE);
                            holder.stateImage.setImageResource(R.mipmap.class_tip);
                            holder.stateImage.setOnClickListener(new ViewClickListener() {
                                @Override
                                public void onViewClick(View v) {
                                    onItemAction("1", position);
                                }
                            });
                        }
                    }

                } else if (!isBefore(sdf.format(curDate), items.get(position).getStartTime()) && isBefore(sdf.format(curDate), items.get(position).getEndTime())) {//正在直播
                    holder.toStateText.setVisibility(View.GONE);
                    holder.stateImage.setVisibility(View.VISIBLE);
                    holder.stateImage.setImageResource(R.mipmap.class_away);
                    holder.stateText.setText("直播中");
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.gfec834));
                    Drawable drawable2 = context.getResources().getDrawable(R.mipmap.class_bofang);
                    holder.stateText.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                    // Live playback uses action "3", the same code as replay; LivePlayHelper gets
                    // the same channel data for both.
                    holder.stateImage.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            onItemAction("3", position);
                        }
                    });

                } else {//已结束
                    holder.stateText.setText("已结束");
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.gef584f));
                    Drawable drawable1 = context.getResources().getDrawable(R.mipmap.class_end);
                    holder.stateText.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                    holder.stateImage.setVisibility(View.GONE);
                    holder.toStateText.setVisibility(View.VISIBLE);
                    holder.toStateText.setText("观看回放");
                    holder.toStateText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.toStateText.setBackground(context.getResources().getDrawable(R.drawable.shape_class_replay));
                    holder.toStateText.setOnClickListener(new ViewClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            onItemAction("3", position);
                        }
                    });
                }
            }
        } else {
            holder.stateText.setText("已结束");
            holder.stateText.setTextColor(context.getResources().getColor(R.color.gef584f));
            Drawable drawable1 = context.getResources().getDrawable(R.mipmap.class_end);
            holder.stateText.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
            holder.stateImage.setVisibility(View.GONE);
            holder.toStateText.setVisibility(View.VISIBLE);
            holder.toStateText.setText("观看回放");
            holder.toStateText.setTextColor(context.getResources().getColor(R.color.white));
            holder.toStateText.setBackground(context.getResources().getDrawable(R.drawable.shape_class_replay));
            holder.toStateText.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    onItemAction("3", position);
                }
            });
        }

        return convertView;
    }

    //判断time是否早于time1,解析失败返回false
    public boolean isBefore(String time, String time1) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = df.parse(time);
            Date date2 = df.parse(time1);
            return date1.before(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 列表中item各项目的点击事件操作
     *
     * @param mode
     */
    private void onItemAction(String mode, int position) {
        //游客模式不允许使用课程和题库之外的其他功能和课程
        if (!App.isHomeVisible) {
            // Codes come from getView: "1" bookable, "2" already booked, "3" live or replay; any
            // other code does nothing.
            switch (mode) {
                // The QR and booking requests are sent together with no ordering between them; the
                // dialog later reads whatever the shared fields hold when the booking response
                // arrives.
                case "1"://预约公开课
                    //请求二维码
                    requestQrCode(items.get(position).getChannelNumber());
                    //请求预约接口
                    bookLive(items.get(position).getChannelNumber(), position);
                    break;
                case "2"://已经预约过
                    CustomToast mCustomToast = CustomToast.create(context, "您已预约过此课程", Toast.LENGTH_SHORT);
                    mCustomToast.show();
                    break;
                case "3"://直播回放,正在直播
                    // Casts context to BaseActivity, so the adapter must be built with an activity
                    // of that type before action "3" can run.
                    new LivePlayHelper((BaseActivity) context, items.get(position).getChannelNumber(), items.get(position).getType(), items.get(position).getCourseId(), items.get(position).getTitle()).load();
                    break;
            }
        } else {
            // Reached whenever App.isHomeVisible is true, whatever the action code.
            LoginHelper.promptLogin(context);
        }
    }

    /**
     * 请求预约直播接口
     *
     * @param channelNumber
     */
    private void bookLive(String channelNumber, final int position) {
        // The item is read now, at send time, rather than by position inside the callback.
        final PublicClassData.ListBean bookedItem = items.get(position);
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        // An empty categoryId is sent when no home course is selected.
        params.put("categoryId", App.getAppInstance().homeCourseSelection == null ? "" : String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        // Exactly one of cid or packageName is sent: the push client id when it is available,
        // otherwise a fixed package name.
        if (PushManager.getInstance().getClientid(context) != null) {
            params.put("cid", PushManager.getInstance().getClientid(context));
        } else {
            params.put("packageName", "com.cqwgquestionbank_firetfw");
        }
        params.put("market", App.channelCode);
        params.put("channelNumber", channelNumber);
        params.put("from", "androidapp");
        // optInt returns 0 for a missing errcode, so a response without one is handled as a
        // success.
        VolleyHttpUtil.sendGatewayRequest(context, this.getClass().getSimpleName(), App.apiBaseUrl + "/index/addLiveBooking", "添加直播预约", params, response -> {
            try {
                JSONObject object = new JSONObject(response);
                int errorCode = object.optInt("errcode");
                // state defaults to "0" when the response omits it, which still opens the dialog
                // below.
                String errorMessage = "", status = "0";
                if (object.has("errmsg")) {
                    errorMessage = object.optString("errmsg");
                }
                if (object.has("state")){
                    status = object.optString("state");
                }
                if (errorCode == 0) {
                    if (errorMessage.isEmpty()) {
                        errorMessage = "预约成功";
                    }
                    //预约成功后更改为已预约状态
                    // The item captured when the request was sent is marked, so a list replaced
                    // in the meantime (another tab, a refresh) does not get a wrong or missing row.
                    bookedItem.setIsBook("1");
                    //刷新列表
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
                    //展示公众号二维码弹窗
                    if (status.equals("0")){
                        showQrDialog("1");
                    }else if (status.equals("1")){
                        showQrDialog(status);
                    }else if (status.equals("2")){
                        showQrDialog(status);
                    }

                } else {
                    if (errorMessage.isEmpty()) {
                        errorMessage = "预约失败";
                    }
                }
                // The toast appears on both success and failure, using the server message or the
                // fallback text; a JSON parse failure shows nothing.
                CustomToast mCustomToast = CustomToast.create(context, errorMessage, Toast.LENGTH_SHORT);
                mCustomToast.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error isBook is left unchanged, so the row stays bookable.
                CustomToast mCustomToast = CustomToast.create(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT);
                mCustomToast.show();
            }
        });
    }

    /**
     * 获取预约免费领课二维码，用于展示二维码弹窗
     *
     * @param channelNumber 直播间编号
     */
    private void requestQrCode(String channelNumber) {
        // Stores title, qrCodeUrl and miniAddress only when errcode is 0 and opens no dialog
        // itself. Its values reach the user only if this response arrives before the booking
        // response calls showQrDialog.
        Map<String, String> params = new HashMap<String, String>();
        params.put("categoryId", App.getAppInstance().homeCourseSelection == null ? "" : String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        params.put("market", App.channelCode);
        params.put("channelNumber", channelNumber);//直播间编号
        params.put("type", "2");//类型，预约直播传2
        VolleyHttpUtil.sendGatewayRequest(context, this.getClass().getSimpleName(), App.apiBaseUrl + "/fanli/getQrCode", "【推荐有礼】app获取免费领课二维码", params, response -> {
            try {
                JSONObject object = new JSONObject(response);
                int errorCode = object.optInt("errcode");
                if (errorCode == 0) {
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This toast can appear alongside the booking request's own toast, since both
                // requests run for the same tap.
                CustomToast mCustomToast = CustomToast.create(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT);
                mCustomToast.show();
            }
        });
    }

    /**
     * 公众号关注信息显示
     */
    private void showQrDialog(String status) {
        // A fresh dialog view is inflated on every call, so no state carries over from an earlier
        // dialog.
        View dialogView = inflater.inflate(R.layout.dialog_public_class, null);

        RelativeLayout rlLayout = dialogView.findViewById(R.id.id_rl);
        LinearLayout llLayout = dialogView.findViewById(R.id.id_ll);

        TextView knowText = dialogView.findViewById(R.id.text_know);
        TextView publicNumberText = dialogView.findViewById(R.id.id_public_number);
        NetworkImageView code = dialogView.findViewById(R.id.id_code);
        // The default image stays when qrCodeUrl is null or empty, or until the URL finishes
        // loading.
        code.setDefaultImageResId(R.mipmap.public_code);
        if (qrCodeUrl != null && !qrCodeUrl.isEmpty()) {
            code.setImageUrl(qrCodeUrl, App.imageLoader);
        }
        // Status "2" shows the alternative layout; every other value shows the first layout.
        if (status.equals("2")){
            rlLayout.setVisibility(View.GONE);
            llLayout.setVisibility(View.VISIBLE);
        }else {
            rlLayout.setVisibility(View.VISIBLE);
            llLayout.setVisibility(View.GONE);
        }
        final AttentionDialog dialog = new AttentionDialog(context, 0, 0, dialogView, R.style.MyDialogStyle);
        dialog.show();
        // The close and know buttons only dismiss the dialog.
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
        // With a non-empty miniAddress, opens the release build of the mini program at that path
        // through the shared WeChat API and the configured id; if the API object is null, a
        // network error toast is shown instead. The dialog is dismissed in every case.
        publicNumberText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (miniAddress != null && !miniAddress.isEmpty()) {
                    if (BaseActivity.wxApi != null) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = WeChatConfig.originalId;
                        req.path = miniAddress;
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        BaseActivity.wxApi.sendReq(req);
                    } else {
                        CustomToast mCustomToast = CustomToast.create(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT);
                        mCustomToast.show();
                    }
                }
                dialog.dismiss();
            }
        });
    }


    /**
     * Caches row views for recycling; within the status branches stateImage and toStateText act as
     * the two tap targets, and only one is made visible at a time.
     */
    class PublicClassViewHolder {
        CircleNetworkImage image;
        TextView timeText;//直播时间
        TextView stateText;//预约中/直播中/已结束
        ImageView stateImage;
        TextView toStateText;
        TextView contentText;//内容
        TextView teacherText;//授课老师

    }
}
