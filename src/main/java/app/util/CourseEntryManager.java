/*
 * Decides what happens when a user opens a course entry. checkUserPower asks the server for the
 * user's access state on the course, and handleStatus turns that state into either navigation or a
 * confirm dialog whose button leads to purchase, agreement signing, relearning or unfreezing.
 * Callers construct it, optionally call setters to choose where an accessible course goes (a
 * target activity, a module by id, or a live-play flow) and what extras purchase screens receive,
 * then call checkUserPower. The server reply fills shared fields (state, recordId, cxMark,
 * classType) that dialog buttons read later. The last dialog shown is kept in a field so its
 * listeners can dismiss it.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.ConfirmationOrdersActivity;
import com.prisavan.activities.MyNotesActivity;
import com.prisavan.activities.MyVIPCourseActivity;
import com.prisavan.activities.SelectUnitActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.activities.SubmitRestudyInfoActivity;
import com.prisavan.activities.VIPCoursesActivity;
import com.prisavan.activities.WrongTopicsAndCollectionActivity;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.ConfirmDialogBuilder;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseEntryManager {
    private BaseActivity activity;
    private Context context;
    private String categoryId;
    private String courseId;
    private String courseName;
    private Class targetClass;
    private Map<String, String> extraStrings;
    private Map<String, Integer> extraInts;
    private ConfirmDialogBuilder dialog;
    private String moduleId;
    private String moduleName;
    private String planType;
    private String classType;
    /**
     * Last access state from the server. It is "" until checkUserPower stores one, and
     * handleStatus treats empty the same as an unknown code.
     */
    private String state = "";
    /**
     * Time of the last error toast, used to show that toast at most once per 2000 ms. Starting at
     * 0 lets the first one through.
     */
    private long lastToastTime = 0;

    // checkUserPower响应数据
    private String recordId;
    /**
     * Selects the relearn path in the dialog. "1" opens the relearn form, any other non-empty
     * value requests a fast relearn, and empty falls back to a check on the category id.
     */
    private String cxMark;

    /**
     * Set by any confirm setter. When true, the purchase dialog opens ConfirmationOrdersActivity
     * with the confirm maps as extras; otherwise it opens VIPCoursesActivity with only the
     * category id.
     */
    private boolean hasExtras = false;
    /**
     * Set by setFlowParams. When true, an accessible course (state "2") goes to LivePlayHelper
     * instead of the target class or module.
     */
    private boolean delegated = false;

    private String ownerId;
    private String subjectId;
    private String sourceTag;
    private String extraInfo;

    private Map<String, String> confirmStrings;
    private Map<String, Integer> confirmInts;
    private Map<String, Serializable> confirmSerializables;

    /**
     * A category id of "1" is replaced with the category of the app's home course selection when
     * one exists; otherwise the given values are kept. categoryId must be non-null because equals
     * is called on it.
     */
    public CourseEntryManager(Context context, String categoryId, String courseId, String courseName, Class targetClass) {
        if (categoryId.equals("1")) {
            if (App.getAppInstance().homeCourseSelection != null) {
                categoryId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
            }
        }
        this.context = context;
        this.categoryId = categoryId;
        this.courseId = courseId;
        this.courseName = courseName;
        this.targetClass = targetClass;
    }

    /**
     * When both planType and the server's class type are non-empty and differ, access is refused
     * with a dialog. moduleId picks the screen in openModuleActivity when no target class is set.
     */
    public void setModuleInfo(String moduleId, String moduleName, String planType) {
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        this.planType = planType;
    }

    public void setConfirmStrings(Map<String, String> stringMap) {
        hasExtras = true;
        confirmStrings = stringMap;
    }

    public void setConfirmInts(Map<String, Integer> intMap) {
        hasExtras = true;
        confirmInts = intMap;
    }

    public void setConfirmSerializables(Map<String, Serializable> serializableMap) {
        hasExtras = true;
        confirmSerializables = serializableMap;
    }

    /**
     * Switches state "2" handling to the live-play flow, passing these ids unchanged to
     * LivePlayHelper.
     */
    public void setFlowParams(BaseActivity activity, String ownerId, String subjectId, String sourceTag, String extraInfo) {
        delegated = true;
        this.activity = activity;
        this.ownerId = ownerId;
        this.subjectId = subjectId;
        this.sourceTag = sourceTag;
        this.extraInfo = extraInfo;
    }

    /**
     * Extras copied into the intent for targetClass by startTargetActivity.
     */
    public void setExtraStrings(Map<String, String> stringMap) {
        extraStrings = stringMap;
    }

    public void setExtraInts(Map<String, Integer> intMap) {
        extraInts = intMap;
    }

    /**
     * Sends uid, session id, course id and category id to the checkUserPower endpoint. On errcode
     * 0, a reply with "state" goes to handleStatus, and id, CXMark and banxing are stored. A
     * non-zero errcode shows errmsg in a close-only dialog, and a network error shows a toast.
     */
    public void checkUserPower() {
        Map<String, String> params = new HashMap();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("categoryId", categoryId);

        VolleyHttpUtil.sendGatewayRequest(context, context.getClass().getSimpleName(),
                App.apiBaseUrl + "/myStudyCenter/checkUserPower",
                "【新官网学习中心】检查用户权限", params,
                jsonString -> {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // optInt returns 0 when errcode is absent, so a reply without it is
                        // handled as success.
                        int errcode = jsonObject.optInt("errcode");

                        if (errcode == 0) {
                            if (jsonObject.has("state")) {
                                state = jsonObject.optString("state");
                                handleStatus(categoryId, courseId, courseName);
                            }

                            if (jsonObject.has("id")) {
                                // recordId and cxMark feed the relearn branch of showActionDialog,
                                // whose button can only be clicked after this callback has
                                // finished.
                                recordId = jsonObject.optString("id");
                            }

                            if (jsonObject.has("CXMark")) {
                                cxMark = jsonObject.optString("CXMark");
                            }

                            if (jsonObject.has("banxing")) {
                                classType = jsonObject.optString("banxing");
                            }
                        } else {
                            String errmsg = jsonObject.optString("errmsg");
                            // Type "-1" matches no case in the dialog's switch, so its button only
                            // dismisses.
                            showActionDialog(errmsg, "-1", "确定", "", "", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    CustomToast customToast = CustomToast.create(context, "网络异常,请检查网络设置。", Toast.LENGTH_LONG);
                    customToast.show();
                    VdsAgent.showToast(customToast);
                });
    }

    /**
     * Reached from openModuleActivity for modules "293" and "6". When a successful reply contains
     * "state", it opens SelectUnitActivity with examtime, that state, the numeric module id and
     * changekaoqitimes, each absent string defaulting to "". Without "state" it shows a toast
     * instead.
     */
    private void checkPreExamPower() {
        Map<String, String> params = new HashMap();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseId", courseId);
        params.put("moduleId", moduleId);
        params.put("market", App.channelCode);
        // "market" carries App.channelCode, and "from" is fixed to "www", the same tag the module
        // launchers set.
        params.put("from", "www");

        VolleyHttpUtil.sendGatewayRequest(context, context.getClass().getSimpleName(),
                App.apiBaseUrl + "/index/yaTiIsOpen",
                "【考试与课程】判断用户考前压题权限", params,
                jsonString -> {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        int errcode = jsonObject.optInt("errcode");
                        String errmsg = jsonObject.optString("errmsg");

                        if (errcode == 0) {
                            String endTimeId = "";
                            if (jsonObject.has("examtime")) {
                                endTimeId = jsonObject.optString("examtime");
                            }

                            String changeKaoqiTimes = "";
                            if (jsonObject.has("changekaoqitimes")) {
                                changeKaoqiTimes = jsonObject.optString("changekaoqitimes");
                            }

                            if (jsonObject.has("state")) {
                                String preExamState = jsonObject.optString("state");
                                context.startActivity(new Intent(context, SelectUnitActivity.class)
                                        .putExtra("EndTimeId", endTimeId)
                                        .putExtra("state", preExamState)
                                        .putExtra("type", Integer.parseInt(moduleId))
                                        .putExtra("changekaoqitimes", changeKaoqiTimes)
                                );

                            } else {
                                CustomToast customToast = CustomToast.create(context, "考前押题暂未开放", Toast.LENGTH_LONG);
                                customToast.show();
                                VdsAgent.showToast(customToast);
                            }

                        } else {
                            showActionDialog(errmsg, "-1", "确定", "", "", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    CustomToast customToast = CustomToast.create(context, "网络异常,请检查网络设置。", Toast.LENGTH_LONG);
                    customToast.show();
                    VdsAgent.showToast(customToast);
                });
    }



    /**
     * Always shows the server's errmsg in a close-only dialog. On errcode 0 it also reruns
     * checkUserPower, so the refreshed state goes through handleStatus again.
     */
    private void requestFasterRelearn() {
        Map<String, String> params = new HashMap();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);

        VolleyHttpUtil.sendGatewayRequest(context, context.getClass().getSimpleName(),
                App.apiBaseUrl + "/myStudyCenter/fasterRelearn",
                "【我的课程】快速重学课程", params,
                jsonString -> {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        int errcode = jsonObject.optInt("errcode");
                        String errmsg = jsonObject.optString("errmsg");
                        showActionDialog(errmsg, "-1", "确定", "", "", "");
                        if (errcode == 0) {
                            checkUserPower();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    CustomToast customToast = CustomToast.create(context, "网络异常,请检查网络设置。", Toast.LENGTH_LONG);
                    customToast.show();
                    VdsAgent.showToast(customToast);
                });
    }

    /**
     * Maps the server state to an action. "2" means the course can be entered; "0", "1", "3", "4"
     * and "5" each open a dialog whose type equals that code so the confirm button knows what to
     * do. Empty or unknown states show a throttled toast. The parameters are passed through to the
     * dialog for its button actions.
     */
    private void handleStatus(String cateId, String cId, String cName) {
        if (state == null || state.isEmpty()) {
            // Because lastToastTime is reset each time the toast shows, a second call 1500 ms
            // after the first is silent, while one 2500 ms after shows the toast again.
            if (System.currentTimeMillis() - lastToastTime > 2000) {
                lastToastTime = System.currentTimeMillis();
                CustomToast customToast = CustomToast.create(context,
                        "异常情况，详情请咨询您的私人学习顾问", Toast.LENGTH_LONG);
                customToast.show();
                VdsAgent.showToast(customToast);
            }
            return;
        }

        switch (state) {
            case "0":
                showActionDialog("你还未购买此课程哦~", "0", "去购买", cateId, cId, cName);
                break;
            case "1":
                showActionDialog("您还未签署相关协议，请签署后再来学习~", "1", "立即签署", cateId, cId, cName);
                break;
            case "2":
                // context is cast to BaseActivity here, so the delegated flow needs an activity
                // context.
                if (delegated) {
                    new LivePlayHelper((BaseActivity) context, ownerId, subjectId, sourceTag, extraInfo).load();
                } else {
                    // The class type check applies only when both values are non-empty. If either
                    // is missing the course opens without it; for example, planType "A" with no
                    // banxing in the reply goes straight in.
                    if (planType != null && !planType.isEmpty()
                            && classType != null && !classType.isEmpty()) {
                        if (planType.equals(classType)) {
                            // A target class given to the constructor takes precedence over the
                            // module id.
                            if (targetClass != null) {
                                startTargetActivity();
                            } else {
                                openModuleActivity();
                            }
                        } else {
                            showActionDialog("请选择已购买的班型进行学习~", "-1", "确定", "", "", "");
                        }
                    } else {
                        // classType或planType为空时，直接进入课程
                        if (targetClass != null) {
                            startTargetActivity();
                        } else {
                            openModuleActivity();
                        }
                    }
                }
                break;
            case "3":
                showActionDialog("课程失效，请购买后重新进入~", "3", "去购买", cateId, cId, cName);
                break;
            case "4":
                showActionDialog("课程已过期，申请重学通过后方可继续学习~", "4", "申请重学", cateId, cId, cName);
                break;
            case "5":
                showActionDialog("课程已冻结，解除冻结后方可继续学习~", "5", "申请解冻", cateId, cId, cName);
                break;
            default:
                if (System.currentTimeMillis() - lastToastTime > 2000) {
                    lastToastTime = System.currentTimeMillis();
                    CustomToast customToast = CustomToast.create(context,
                            "异常情况，详情请咨询您的私人学习顾问", Toast.LENGTH_LONG);
                    customToast.show();
                    VdsAgent.showToast(customToast);
                }
                break;
        }
    }

    /**
     * Shows a dialog whose confirm action depends on type, a state code, while its cancel button
     * only dismisses. For error dialogs cateId, cId and cName arrive as "" and type is "-1", which
     * matches no case.
     */
    private void showActionDialog(String message, final String type,
                                   String confirmText, final String cateId, final String cId, final String cName) {
        showConfirmDialog("提示", message, confirmText,
                new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int buttonType, View view) {
                        switch (type) {
                            case "0":
                            case "3":
                                // Each non-null confirm map is copied in as extras. For a key
                                // present in more than one map, the later map wins (ints after
                                // strings, serializables last), because putExtra replaces an
                                // existing value.
                                if (hasExtras) {
                                    Intent intent = new Intent(context, ConfirmationOrdersActivity.class);

                                    if (confirmStrings != null) {
                                        for (Map.Entry<String, String> entry : confirmStrings.entrySet()) {
                                            intent.putExtra(entry.getKey(), entry.getValue());
                                        }
                                    }
                                    if (confirmInts != null) {
                                        for (Map.Entry<String, Integer> entry : confirmInts.entrySet()) {
                                            intent.putExtra(entry.getKey(), entry.getValue());
                                        }
                                    }
                                    if (confirmSerializables != null) {
                                        for (Map.Entry<String, Serializable> entry : confirmSerializables.entrySet()) {
                                            intent.putExtra(entry.getKey(), entry.getValue());
                                        }
                                    }

                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, VIPCoursesActivity.class);
                                    intent.putExtra("CateID", cateId);
                                    context.startActivity(intent);
                                }
                                break;
                            case "1":
                                context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                                        .putExtra("courseid", cId)
                                        .putExtra("from", false));
                                break;
                            case "4":
                                // 申请重学
                                if (cxMark != null && !cxMark.isEmpty()) {
                                    // A cxMark of "1" opens the relearn form with recordId from
                                    // the last checkUserPower reply. Any other non-empty value
                                    // requests a fast relearn directly.
                                    if ("1".equals(cxMark)) {
                                        context.startActivity(new Intent(context, SubmitRestudyInfoActivity.class)
                                                .putExtra("courseId", cId)
                                                .putExtra("coursetype", "")
                                                .putExtra("coursename", cName)
                                                .putExtra("validity", "")
                                                .putExtra("id", recordId)
                                                .putExtra("CategoryID", cateId));
                                    } else {
                                        requestFasterRelearn();
                                    }
                                } else {
                                    // Without a CXMark, the listed category ids take the fast
                                    // relearn, and any other category opens the form with
                                    // CategoryID fixed to "1210" rather than cateId. A null cateId
                                    // does nothing beyond closing the dialog.
                                    if (cateId != null) {
                                        if (cateId.equals("1210") || cateId.equals("1016") || cateId.equals("1162")) {
                                            requestFasterRelearn();
                                        } else {
                                            context.startActivity(new Intent(context, SubmitRestudyInfoActivity.class)
                                                    .putExtra("courseId", cId)
                                                    .putExtra("coursetype", "")
                                                    .putExtra("coursename", cName)
                                                    .putExtra("validity", "")
                                                    .putExtra("id", recordId)
                                                    .putExtra("CategoryID", "1210"));
                                        }
                                    }
                                }
                                break;
                            case "5":
                                // Frozen courses send the user to MyVIPCourseActivity with state
                                // "3".
                                context.startActivity(new Intent(context, MyVIPCourseActivity.class)
                                        .putExtra("state", "3"));
                                break;
                        }
                        // dialog holds the most recently shown dialog, so this closes the current
                        // one. It is checked for null because only showConfirmDialog sets it.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, "取消", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int buttonType, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, true);
    }

    /**
     * Opens targetClass with extraStrings and then extraInts copied in. When a key appears in both
     * maps, the integer value replaces the string one.
     */
    private void startTargetActivity() {
        Intent intent = new Intent(context, targetClass);

        if (extraStrings != null) {
            for (Map.Entry<String, String> entry : extraStrings.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        if (extraInts != null) {
            for (Map.Entry<String, Integer> entry : extraInts.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        context.startActivity(intent);
    }

    /**
     * Opens the screen for moduleId, doing nothing for a null or empty id. Most ids go to
     * HomeEntryLauncher with the numeric id, module name and course id, tagged "www"; "31", "17"
     * and "11" take that same path explicitly. Any id that reaches Integer.parseInt must be
     * numeric. context must be a BaseActivity for the launcher and paper loader paths.
     */
    private void openModuleActivity() {
        if (moduleId == null || moduleId.isEmpty()) return;

        if (courseName.equals("")) {
        }

        switch (moduleId) {
            case "30":
                // Module "30" loads the last paper for this course through PaperLoader instead of
                // a launcher.
                PaperLoader paperLoader = new PaperLoader(
                        (BaseActivity) context, 30, "针对性练习", courseId);
                paperLoader.setFrom("www");
                paperLoader.loadLastPaper("-5");
                break;
            case "31":
                HomeEntryLauncher smartDrillLauncher = new HomeEntryLauncher(
                        Integer.parseInt(moduleId), moduleName, (BaseActivity) context);
                smartDrillLauncher.setFromClass("www");
                smartDrillLauncher.setCourseId(courseId);
                smartDrillLauncher.launch();
                break;
            case "293":
            case "6":
                checkPreExamPower();
                break;
            case "17":
                HomeEntryLauncher pointExercisesLauncher = new HomeEntryLauncher(
                        Integer.parseInt(moduleId), moduleName, (BaseActivity) context);
                pointExercisesLauncher.setFromClass("www");
                pointExercisesLauncher.setCourseId(courseId);
                pointExercisesLauncher.launch();
                break;
            case "5":
            case "46":
                // Modules "5" and "46" open SelectUnitActivity directly, unlike "293" and "6",
                // which first check pre-exam access.
                context.startActivity(new Intent(context, SelectUnitActivity.class)
                        .putExtra("type", Integer.parseInt(moduleId))
                        .putExtra("courseId", courseId));
                break;
            case "12":
                // Modules "12" and "7" share WrongTopicsAndCollectionActivity, with isWrong false
                // for "12" and true for "7".
                context.startActivity(new Intent(context, WrongTopicsAndCollectionActivity.class)
                        .putExtra("isWrong", false)
                        .putExtra("fromClass", "www"));
                break;
            case "7":
                context.startActivity(new Intent(context, WrongTopicsAndCollectionActivity.class)
                        .putExtra("isWrong", true)
                        .putExtra("fromClass", "www"));
                break;
            case "11":
                HomeEntryLauncher pastYearsLauncher = new HomeEntryLauncher(
                        Integer.parseInt(moduleId), moduleName, (BaseActivity) context);
                pastYearsLauncher.setFromClass("www");
                pastYearsLauncher.setCourseId(courseId);
                pastYearsLauncher.launch();
                break;
            case "13":
                context.startActivity(new Intent(context, MyNotesActivity.class));
                break;
            default:
                HomeEntryLauncher defaultLauncher = new HomeEntryLauncher(
                        Integer.parseInt(moduleId), moduleName, (BaseActivity) context);
                defaultLauncher.setFromClass("www");
                defaultLauncher.setCourseId(courseId);
                defaultLauncher.launch();
                break;
        }
    }

    /**
     * Builds a fresh dialog on each call and stores it in dialog before showing it, so the
     * listeners from showActionDialog dismiss whichever dialog was shown last. Title and
     * description are centred, and isSwitch is passed to setSwitch unchanged.
     */
    public void showConfirmDialog(String title, String description, String confirmTxt,
                                   ConfirmDialog.DialogButtonListener confirmListener, String cancelTxt,
                                   ConfirmDialog.DialogButtonListener cancelListener, boolean isSwitch) {
        dialog = ConfirmDialogBuilder.create(context);
        dialog.setContent(title, description, Gravity.CENTER)
                .setConfirmButton(confirmTxt, confirmListener)
                .setCancelButton(cancelTxt, cancelListener)
                .setSwitch(isSwitch)
                .show();
    }
}
