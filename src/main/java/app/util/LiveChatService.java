/*
 * Charges study time for a course and handles the server's reply. The onTimeUp override calls
 * deductStudyTime with 60, which posts uid, sessionid, courseid, times, type and market, except
 * for types 20, 21, 293 and 6. The DeductListener reads errcode: 10004 calls onStart and shows the
 * upgrade dialog with the server's message, 20004 shows the login popup, and other codes do
 * nothing. The course id comes from a constructor or setCourse and falls back to the app's current
 * course when empty.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Response;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.ConfirmDialogBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import ui.AttentionDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatService extends ActivityTask {

    /**
     * Created on first use and reused; each show replaces its text and button handlers.
     */
    private ConfirmDialogBuilder confirmDialog;
    private String courseId;
    private String type;
    private DeductListener deductListener;
    private AttentionDialog loginPopup;
    private boolean pending;

    /**
     * The course must be non-null; only its id is kept.
     */
    public LiveChatService(BaseActivity activity, String type, HomeSelectCourse.CourseListBean course) {
        super(activity);
        this.type = type;
        this.courseId = course.getId();
    }

    public LiveChatService(BaseActivity activity, String type, String course) {
        super(activity);
        this.type = type;
        this.courseId = course;
    }

    public void setCourse(HomeSelectCourse.CourseListBean course) {
        this.courseId = course.getId();
    }

    /**
     * Hides the keyboard, then shows the dialog. "放弃" sets RESULT_OK and goes back. "升级题库" opens
     * SelectServicesActivity with upcoursetag 1, fromid 2 and the course id, then goes back.
     */
    private void showUpgradeDialog(String message) {
        if (confirmDialog == null) {
            confirmDialog = ConfirmDialogBuilder.create(activity);
        }
        KeyboardUtil.hideKeyboard(activity);
        confirmDialog.setContent("升级题库", message, Gravity.CENTER)
                .setNegativeButton("放弃", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int id, View view) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.onBackPressed();
                    }
                })
                .setPositiveButton("升级题库", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int id, View view) {
                        // The fallback reads App's current course, which must then be non-null or
                        // this throws.
                        if (courseId == null || courseId.isEmpty()) {
                            courseId = App.getAppInstance().currentCourse.getId();
                        }
                        activity.startActivity(new Intent(activity, SelectServicesActivity.class).putExtra("upcoursetag", 1)
                                .putExtra("fromid", 2).putExtra("courseId", courseId));
                        activity.onBackPressed();
                    }
                });
        confirmDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    // 弹出登录框
    public void showLoginPopup() {
        // A fresh view is inflated and set as content on every call, while the AttentionDialog is
        // made only once. The listeners are bound to the new view, so they act on the content
        // actually shown.
        View loginView = LayoutInflater.from(activity).inflate(R.layout.com_brush_login_popw, null);
        if (loginPopup == null) {
            loginPopup = new AttentionDialog(activity, 0, 0, loginView,
                    R.style.MyDialogStyle);
        }
        loginView.findViewById(R.id.popw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The login button opens the login mode screen and closes the popup, leaving this
                // activity running.
                Intent intent = new Intent(activity, ChooseLoginModeActivity.class);
                activity.startActivity(intent);
                loginPopup.dismiss();
            }
        });
        loginView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The close button ends the whole activity, not just the popup.
                activity.finish();
                loginPopup.dismiss();
            }
        });
        loginPopup.setContentView(loginView);
        loginPopup.show();
        VdsAgent.showDialog(loginPopup);

    }

    /**
     * type must be non-null, since equals is called on it. Example: type "21" returns with no
     * request, while type "5" posts with the given times. No error listener is passed, so a failed
     * request reaches no handler here.
     */
    public void deductStudyTime(int minutes) {
        if (type.equals("20") || type.equals("21") || type.equals("293") || type.equals("6")) {
            return;
        }
        // The fallback needs App's current course to be non-null when no course id was given.
        if (courseId == null || courseId.isEmpty()) {
            courseId = App.getAppInstance().currentCourse.getId();
        }
        HashMap map = new HashMap();
        map.put("uid", App.getAccount(activity).getUid());
        map.put("sessionid", App.getAccount(activity).getSessionid());
        map.put("courseid", courseId);
        map.put("times", String.valueOf(minutes));
        map.put("type", type);
        map.put("market", App.channelCode);
        deductListener = new DeductListener();
        VolleyHttpUtil.sendGatewayRequest(activity, getClass().getSimpleName(), App.apiBaseUrl + "/study/setremainder",
                "【其他】扣除学时", map, deductListener, null);
    }

    @Override
    protected void onTimeUp() {
        deductStudyTime(60);
    }

    class DeductListener implements Response.Listener {
        @Override
        public void onResponse(Object o) {
            try {
                JSONObject jsonObject = new JSONObject(o.toString());
                // optInt returns 0 when errcode is absent, which matches neither branch, so
                // nothing happens.
                int errcode = jsonObject.optInt("errcode");
                String errmsg = jsonObject.optString("errmsg");
                if (errcode == 10004) {
                    onStart();
                    showUpgradeDialog(errmsg);
                } else if (errcode == 20004) {
                    showLoginPopup();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

}
