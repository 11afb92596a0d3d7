/*
 * Binds MyVIPCourseData.MyCourseListBean items to rows of a course list, and wires each row's
 * action button according to the mode passed at construction. Rows show the course name with its
 * type, the exam start time, a cover or a banner picked from the title, and the current state.
 * Freezing goes through a bottom dialog that checks the network before calling freezeCourse, while
 * thawing calls freezeCourse after a confirm dialog. freezeCourse posts to the freezeOrThawCourse
 * endpoint, closes the shared freezeDialog and refreshes the fragment on success. The context must
 * be a BaseActivity.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MyCourseAvailableActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.bean.MyVIPCourseData;
import com.prisavan.fragments.AvailableCoursesFragment;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;
import util.ViewClickListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的课程页面列表适配器
 */
public class MyCourseAdapter extends BaseAdapter {

    /**
     * Mode of the list: 1 offers signing or freezing, 2 offers applying to study again, and 3
     * offers thawing. Any other value leaves the action button as the layout or a previous bind
     * set it.
     */
    private int type=1;
    private Context context;
    private List<MyVIPCourseData.MyCourseListBean> courses;    //数据源
    /**
     * The most recently created freeze dialog. Its close and cancel buttons and the request
     * callbacks dismiss it through this field, so the field must be assigned before the dialog is
     * shown.
     */
    private Dialog freezeDialog;
    /**
     * May be null; when set, it is refreshed after a successful freeze or thaw is acknowledged.
     */
    private AvailableCoursesFragment fragment;

    public MyCourseAdapter(Context context, int type,AvailableCoursesFragment fragment) {
        this.context = context;
        this.type=type;
        this.fragment=fragment;
    }

    public void setCourseList(List<MyVIPCourseData.MyCourseListBean> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty so the list view can draw before setCourseList is called.
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        // Fails if setCourseList has not been called, because courses is still null.
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyCourseViewHolder holder;
        if (convertView == null) {
            holder = new MyCourseViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_course, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.itemTitle);
            holder.typeView = (TextView) convertView.findViewById(R.id.itemType);
            holder.coverView = (CircleNetworkImage) convertView.findViewById(R.id.order_image_niv);
            holder.validityView=convertView.findViewById(R.id.term_of_validity_tv);
            holder.courseTitleView=convertView.findViewById(R.id.order_course_title);
            holder.paymentView=convertView.findViewById(R.id.immediate_payment_tv );
            holder.stateView=convertView.findViewById(R.id.id_first_success);
            convertView.setTag(holder);
        } else {
            holder = (MyCourseViewHolder) convertView.getTag();
        }
        // The course type is appended after a dash only when present, so name "A" with type "B"
        // gives "A-B".
        String title;
        if (courses.get(position).getCoursetype() == null
                || courses.get(position).getCoursetype().isEmpty()) {
            title = courses.get(position).getCoursename();
        } else {
            title = courses.get(position).getCoursename() + "-" + courses.get(position).getCoursetype();
        }
        holder.courseTitleView.setText(title);
        holder.validityView.setText(courses.get(position).getExamStartTime());
        loadCover(holder.coverView, courses.get(position).getCover(),courses.get(position).getCoursename());
        if(type==1){
            holder.paymentView.setVisibility(View.VISIBLE);
            // With no agreement id, the button opens SignAnAgreementActivity with the course id
            // and "from" false; with one, it opens the freeze dialog.
            if(TextUtils.isEmpty(courses.get(position).getAgreementid()) ){
                holder.paymentView.setText("签署协议");
                // The listeners read courses.get(position) when clicked, not when bound, so they
                // use whatever list setCourseList last installed at that index.
                holder.paymentView.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                                .putExtra("courseid", courses.get(position).getCourseid())
                                .putExtra("from", false)
                        );
                    }
                });
            }else{
                holder.paymentView.setText("冻结课程");
                holder.paymentView.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        // A fresh dialog is built on each click and replaces the previous one in
                        // freezeDialog.
                        freezeDialog=createFreezeDialog(courses.get(position).getId(),courses.get(position).getCourseid());
                        freezeDialog.show();
                    }
                });
            }
        }else if(type==2){
            holder.paymentView.setVisibility(View.VISIBLE);
            holder.paymentView.setText("申请重学");
            holder.paymentView.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    // The whole bean is cast to Serializable for the extra, so the cast fails if
                    // its class does not implement Serializable.
                    context.startActivity(new Intent(context, MyCourseAvailableActivity.class)
                            .putExtra("vipData", (Serializable) courses.get(position))
                            .putExtra("isFreeze","2")
                    );
                }
            });
        }else if(type==3){
            holder.paymentView.setVisibility(View.VISIBLE);
            holder.paymentView.setText("解冻课程");
            holder.paymentView.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    ((BaseActivity) context).showDialogWithTwoButtons("提示", "确认解冻课程么？", "确认", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int buttonType, View dialog) {
                            // Thawing sends the same request as freezing, with no network check
                            // first.
                            freezeCourse(courses.get(position).getId(), courses.get(position).getCourseid());
                        }
                    }, "取消", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int buttonType, View dialog) {
                        }
                    });
                }
            });
        }
        // Hidden when curState is null or empty, so a recycled row does not keep the previous
        // course's state.
        if(courses.get(position).getCurState()==null||courses.get(position).getCurState().isEmpty()){
            holder.stateView.setVisibility(View.GONE);
        }else{
            holder.stateView.setVisibility(View.VISIBLE);
            holder.stateView.setText(courses.get(position).getCurState());
        }
        return convertView;
    }

    /**
     * With no cover, setImageUrl("error") is called first, and then a bundled banner is chosen by
     * the first keyword the title contains, checked in order. A title with none of the keywords
     * keeps only the result of that call. The title must be non-null on this path.
     */
    private void loadCover(CircleNetworkImage imageView, String cover,String title) {
        if (cover != null && cover.length() > 0) {
            imageView.setImageUrl(cover, App.imageLoader);
        } else {
            imageView.setImageUrl("error", App.imageLoader);
            if (title.contains("章节课")) {
                imageView.setImageResource(R.mipmap.chapter_banner);
            } else if (title.contains("升级题库")) {
                imageView.setImageResource(R.mipmap.upgrade_banner);
            } else if (title.contains("考前押题")) {
                imageView.setImageResource(R.mipmap.preexam_banner);
            } else if (title.contains("高频题库")) {
                imageView.setImageResource(R.mipmap.high_banner);
            } else if (title.contains("高频易错")) {
                imageView.setImageResource(R.mipmap.high_banner);
            } else if (title.contains("高频考点")) {
                imageView.setImageResource(R.mipmap.high_banner);
            }
        }
    }

    /**
     * Builds an untitled, full-width dialog anchored at the bottom from freeze_course_dialog. The
     * close icon and cancel button only dismiss it. The freeze button sends the request only if
     * checkNetwork passes, and the dialog closes when a parsed reply or an error arrives.
     */
    private Dialog createFreezeDialog(String id,String courseid) {
        Dialog dialog = new Dialog(context, R.style.dialog_style);
        LayoutInflater inflater = LayoutInflater.from(context);
        View textEntryView = inflater.inflate(R.layout.freeze_course_dialog, null);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Window features must be requested before content is set, so this comes ahead of the
        // decor view access and of setContentView, which is called last.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        TextView freeze_btn_cancel_course= (TextView) textEntryView.findViewById(R.id.freeze_btn_cancel_course);
        View id_image_colse = textEntryView.findViewById(R.id.id_image_colse);
        // Dismisses through freezeDialog rather than the local dialog; this works because the
        // caller stores the returned dialog there before showing it.
        id_image_colse.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (freezeDialog != null && freezeDialog.isShowing()) {
                    freezeDialog.dismiss();
                }
            }
        });
        freeze_btn_cancel_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (freezeDialog != null && freezeDialog.isShowing()) {
                    freezeDialog.dismiss();
                }
            }
        });
        TextView freeze_btn_course = (TextView) textEntryView.findViewById(R.id.freeze_btn_course);
        freeze_btn_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkNetwork()){
                    freezeCourse(id,courseid);
                }
            }
        });
        dialog.setContentView(textEntryView);
        return dialog;
    }

    /**
     * Sends a freeze-or-thaw request for the given record id and course id, together with the
     * account's uid and sessionid. Loading, alert and toast go through casts of context to
     * BaseActivity.
     */
    private void freezeCourse(String id,String courseid){
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("id", id);
        params.put("courseid", courseid);
        ((BaseActivity) context).showLoading(true);
        // Loading is shown before sending and dismissed first in both callbacks, so a reply that
        // fails to parse still clears it.
        VolleyHttpUtil.sendGatewayRequest(context, "SupplementaryDIDManager", App.apiBaseUrl + "/myStudyCenter/freezeOrThawCourse",
                "【我的课程】冻结或者解冻课程", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ((BaseActivity) context).dismissLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            // optInt gives 0 when errcode is missing, so a reply without it is
                            // handled as success.
                            int errcode = json.optInt("errcode");
                            // The freeze dialog closes on any reply that parses, whether it
                            // reports success or not.
                            if(freezeDialog!=null && freezeDialog.isShowing()){
                                freezeDialog.dismiss();
                            }
                            // On success the errmsg alert is shown, and the fragment refreshes
                            // only when the user presses the alert's button.
                            if(errcode==0){
                                ((BaseActivity) context).showAlert(json.optString("errmsg"), new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int buttonType, View dialog) {
                                        if(fragment!=null)
                                            fragment.onRefresh();
                                    }
                                });
                            }else{
                                // On failure, a toast appears only if the reply carries errmsg.
                                if (json.has("errmsg"))
                                    ((BaseActivity) context).showToast(json.optString("errmsg"));
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON is only logged, and the freeze dialog stays
                            // open in that case.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error closes the dialog and the loading view, then
                        // shows the network_error string.
                        if(freezeDialog!=null && freezeDialog.isShowing()){
                            freezeDialog.dismiss();
                        }
                        ((BaseActivity) context).dismissLoading();
                        CustomToast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns true when NetworkUtil reports a connection. Otherwise it shows a two-button dialog
     * whose confirm button opens the system Settings screen, and returns false.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ((BaseActivity) context).showDialogWithTwoButtons(context.getString(R.string.app_alert),
                    context.getString(R.string.app_no_network),
                    context.getString(R.string.app_confirm),
                    new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int buttonType, View dialog) {
                            Intent i = new Intent(Settings.ACTION_SETTINGS);
                            context.startActivity(i);
                        }
                    }, context.getString(R.string.app_cancel), new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int buttonType, View dialog) {
                        }
                    });
            return false;
        } else {
            return true;
        }
    }


    /**
     * Holds one row's views and is stored in the row's tag, so recycled rows skip findViewById.
     */
    class MyCourseViewHolder {
        TextView titleView;
        TextView typeView;
        private CircleNetworkImage coverView;
        private TextView validityView;
        private TextView courseTitleView;
        private TextView paymentView;
        private TextView stateView;
    }
}
