/*
 * A lazily created singleton that keeps the app's small persistent state in SharedPreferences. It
 * stores per-user, per-course resume points for lessons and question practice, study-mode
 * switches, WeChat login fields and a one-shot launch jump parameter. It also keeps a payment
 * result, a rolling entry counter and the time used to throttle notifications. Every method opens
 * its preference file by name on each call, so the instance holds only constant keys. Writes go
 * through apply(), so later reads in the same process see them. The "consume"/"pop" methods read a
 * value and then remove it, so a second call returns the default.
 */
package account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.bean.JumpParam;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import util.DateUtil;

/**
 * 集中管理 SharedPreferences 读写的单例。
 */
public class AppPrefs {
    /**
     * Created on the first getInstance call and reused afterwards; it carries no per-call data.
     */
    private static AppPrefs instance;


    private final String downloadDefinitionKey = "downloadDefinition";

    public static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    /*保存最后学习的课程信息*/
    public void saveEndData(Context context, String courseid, String unitid, String type, String title, String kpid) {
        // The file name joins uid and courseid, so uid 42 with course 7 uses "SaveEndData_42_7".
        // Each user/course pair keeps its own record, and saving one course never overwrites
        // another. App.getAccount(context) must return an account here.
        SharedPreferences sp = context.getSharedPreferences("SaveEndData_" + App.getAccount(context).getUid() + "_" + courseid, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("courseid", courseid);
        editor.putString("unitid", unitid);
        editor.putString("type", type);
        editor.putString("title", title);
        editor.putString("kpid", kpid);
        editor.apply();
    }

    /**
     * Returns five strings in the fixed order courseid, unitid, type, title, kpid. If nothing was
     * saved for this user and course, all five are "" rather than null.
     */
    public String[] loadEndData(Context context, String courseid) {
        String[] data = new String[]{
                "",
                "",
                "",
                "",
                ""
        };
        SharedPreferences sp = context.getSharedPreferences("SaveEndData_" + App.getAccount(context).getUid() + "_" + courseid, Context.MODE_PRIVATE);
        data[0] = sp.getString("courseid", "");
        data[1] = sp.getString("unitid", "");
        data[2] = sp.getString("type", "");
        data[3] = sp.getString("title", "");
        data[4] = sp.getString("kpid", "");

        return data;
    }

    /*刷题——保存最后做题信息*/
    public void saveQuestionBank(Context context, String courseid, String unitid, String type, String title, String kpid, String studyModel, String lastTitle) {
        // Same per-user, per-course file scheme as saveEndData, but with the "SaveQuestionBank_"
        // prefix and two extra fields, studyModel and lastTitle.
        SharedPreferences sp = context.getSharedPreferences("SaveQuestionBank_" + App.getAccount(context).getUid() + "_" + courseid, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("courseid", courseid);
        editor.putString("unitid", unitid);
        editor.putString("type", type);
        editor.putString("title", title);
        editor.putString("kpid", kpid);
        editor.putString("studyModel", studyModel);
        editor.putString("lastTitle", lastTitle);
        editor.apply();
    }

    /**
     * The index order matches saveQuestionBank: 0 courseid, 1 unitid, 2 type, 3 title, 4 kpid, 5
     * studyModel, 6 lastTitle. Missing fields come back as "".
     */
    public String[] loadQuestionBank(Context context, String courseid) {
        String[] data = new String[]{
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        };
        SharedPreferences sp = context.getSharedPreferences("SaveQuestionBank_" + App.getAccount(context).getUid() + "_" + courseid, Context.MODE_PRIVATE);
        data[0] = sp.getString("courseid", "");
        data[1] = sp.getString("unitid", "");
        data[2] = sp.getString("type", "");
        data[3] = sp.getString("title", "");
        data[4] = sp.getString("kpid", "");
        data[5] = sp.getString("studyModel", "");
        data[6] = sp.getString("lastTitle", "");
        return data;
    }

    /**
     * Names a preference file, not a key. It is shared by every user on the device, because no uid
     * is mixed in.
     */
    private final String collectedLessonsKey = "COLLECTED_LESSONS";

    /*保存页面点击收藏状态*/
    public String getCollectedLesson(Context context, String key, String defaultstr) {
        SharedPreferences sp = context.getSharedPreferences(collectedLessonsKey, Context.MODE_PRIVATE);
        return sp.getString(key, defaultstr);
    }

    public void saveCollectedLesson(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(collectedLessonsKey, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
   }

    /*保存用户的学习章节、题目*/
    public void saveFloatButtonChapter(Context context, String title, String courseid, String value) {
        // Keys go into the default preferences and append the stored "isBanqi" value (default "1")
        // with no separator. For uid 42, course 7 and isBanqi "1", the keys are
        // "float_btn_chapter_42_71" and "float_btn_chapter_42_71_title".
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putString("float_btn_chapter_" + App.getAccount(context).getUid() + "_" + courseid + PreferenceManager.getDefaultSharedPreferences(context).getString("isBanqi", "1") + "_title", title);
        editor.putString("float_btn_chapter_" + App.getAccount(context).getUid() + "_" + courseid + PreferenceManager.getDefaultSharedPreferences(context).getString("isBanqi", "1"), value);
        editor.apply();
    }

    /*保存微信登录的openid/nickname/headimgurl*/
    public void saveWxLogin(Context context, String openid, String nickname, String headimgurl) {
        SharedPreferences sp = context.getSharedPreferences("saveWxLogin", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("openid", openid);
        editor.putString("nickname", nickname);
        editor.putString("headimgurl", headimgurl);
        editor.apply();
    }

    /**
     * Checks openid, nickname and headimgurl in that order and returns null at the first empty
     * one. A non-null result therefore always has all three fields filled.
     */
    public String[] loadWxLogin(Context context) {
        String[] data = new String[]{
                "",
                "",
                ""
        };
        SharedPreferences sp = context.getSharedPreferences("saveWxLogin", Context.MODE_PRIVATE);
        data[0] = sp.getString("openid", "");
        if (data[0].isEmpty()) {
            return null;
        }
        data[1] = sp.getString("nickname", "");
        if (data[1].isEmpty()) {
            return null;
        }
        data[2] = sp.getString("headimgurl", "");
        if (data[2].isEmpty()) {
            return null;
        }
        return data;
    }
    /*获取微信昵称*/
    public String getWxNickname(Context context){
        // Unlike loadWxLogin, this returns "" instead of null when no nickname is stored.
        SharedPreferences sp = context.getSharedPreferences("saveWxLogin", Context.MODE_PRIVATE);
        return sp.getString("nickname","");
    }

    /*考试模式*/
    public void setExamination(Context context, String examination) {
        // The "StudyModel" file holds the examination, smart, daily, wrong, collection and auto
        // switches side by side. The string switches all read back "2" when unset.
        SharedPreferences sp = context.getSharedPreferences("StudyModel", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("examination", examination);
        editor.apply();
    }

    public String getExamination(Context context) {
        SharedPreferences sp = context.getSharedPreferences("StudyModel", Context.MODE_PRIVATE);
        return sp.getString("examination", "2");
    }

    /*学习中心--智能模式*/
    public void setSmart(Context context, String smart) {
        SharedPreferences sp = context.getSharedPreferences("StudyModel", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("smart", smart);
        editor.apply();
    }

    public String getSmart(Context context) {
        SharedPreferences sp = context.getSharedPreferences("StudyModel", Context.MODE_PRIVATE);
        return sp.getString("smart", "2");
    }

    /*学习中心--每日一练*/
    public void setDaily(Context context, String daily) {
        SharedPreferences sp = context.getSharedPreferences("StudyModel", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("daily", daily);
        editor.apply();
    }

    public String getDaily(Context context) {
        SharedPreferences sp = context.getSharedPreferences("StudyModel", Context.MODE_PRIVATE);
        return sp.getString("daily", "2");
    }

    /*保存用户登录的unionid*/
    public void setUnionid(Context context, String unionid) {
        // Kept in a separate file named "unionid", apart from the saveWxLogin fields.
        SharedPreferences sp = context.getSharedPreferences("unionid", context.MODE_PRIVATE);
        SharedPreferences.Editor edt = sp.edit();
        edt.putString("unionid", unionid);
        edt.apply();
    }
    /*学习模式管理*/
    public void setStudyModelHigh(Context context, String StudyModelHigh){
        SharedPreferences sp = context.getSharedPreferences("StudyModelHigh", Context.MODE_PRIVATE);
        Editor edt = sp.edit();
        edt.putString("StudyModelHigh", StudyModelHigh);
        edt.apply();
    }
    public String getStudyModelHigh(Context context){
        SharedPreferences sp = context.getSharedPreferences("StudyModelHigh", Context.MODE_PRIVATE);
        // Lives in its own "StudyModelHigh" file, so it does not clash with the "StudyModel"
        // switches; unset reads back "2".
        return sp.getString("StudyModelHigh","2");
    }
    /*学习中心--错题模式*/
    public void setWrong(Context context, String wrong) {
        SharedPreferences sp = context.getSharedPreferences("StudyModel", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("wrong", wrong);
        editor.apply();
    }

    public String getWrong(Context context) {
        SharedPreferences sp = context.getSharedPreferences("StudyModel", Context.MODE_PRIVATE);
        return sp.getString("wrong", "2");
    }

    /*学习中心--收藏模式*/
    public void setCollection(Context context, String collection) {
        SharedPreferences sp = context.getSharedPreferences("StudyModel", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("collection", collection);
        editor.apply();
    }

    public String getCollection(Context context) {
        SharedPreferences sp = context.getSharedPreferences("StudyModel", Context.MODE_PRIVATE);
        return sp.getString("collection", "2");
    }

    /*连续答题模式*/
    public void setAutoMode(Context context, boolean auto) {
        SharedPreferences sp = context.getSharedPreferences("StudyModel", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("auto", auto);
        editor.apply();
    }

    public boolean isAutoMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("StudyModel", Context.MODE_PRIVATE);
        // Continuous answering counts as on until setAutoMode(false) is stored.
        return sp.getBoolean("auto", true);
    }

    /*刷题--保存当前选择的考试科目*/
    public void saveSubjectData(Context context, String courseid, String title) {
        SharedPreferences sp = context.getSharedPreferences("SaveSubjectData", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("courseid", courseid);
        editor.putString("title", title);
        editor.apply();
    }

    public String[] loadSubjectData(Context context) {
        // Only two slots are ever filled, so data[2] is always null. With a null context, all
        // three slots stay null.
        String[] data = new String[3];
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("SaveSubjectData", Context.MODE_PRIVATE);
            if (sp != null) {
                data[0] = sp.getString("courseid", "");
                data[1] = sp.getString("title", "");
            }
        }
        return data;
    }

    public void setDownloadDefinition(Context context, String definition) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putString(downloadDefinitionKey, definition);
        editor.apply();
    }

    public String getDownloadDefinition(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns "ld" until setDownloadDefinition has stored another value.
        return sp.getString(downloadDefinitionKey, "ld");
    }


    /**
     * pushParamKey is the file name; the other three constants are keys inside that file.
     */
    private final String pushParamKey = "PUSH_PARAM";
    private final String pushParamJsonKey = "PUSH_PARAM_JSON";
    private final String pushParamHaveKey = "PUSH_PARAM_HAVE";
    private final String isMinProgramKey = "IS_MIN_PROGRAM";
    /*保存打开程序时的跳转参数(JSON)*/
    public void savePushParam(Context context, JumpParam param) {
        SharedPreferences sp = context.getSharedPreferences(pushParamKey, Context.MODE_PRIVATE);
        Editor edt = sp.edit();
        edt.putString(pushParamJsonKey, new Gson().toJson(param));
        edt.putBoolean(pushParamHaveKey, true);
        edt.apply();
    }

    /**
     * Removes the JSON and the mini-program flag, but leaves the "have" flag for
     * consumePushParamFlag. Returns null when nothing or an empty string was stored; otherwise
     * Gson rebuilds a JumpParam.
     */
    public JumpParam popPushParam(Context context) {
        SharedPreferences sp = context.getSharedPreferences(pushParamKey, Context.MODE_PRIVATE);
        String json = sp.getString(pushParamJsonKey, null);
        sp.edit().remove(pushParamJsonKey)
                .remove(isMinProgramKey)
                .apply();
        return !TextUtils.isEmpty(json) ? new Gson().fromJson(json, JumpParam.class) : null;
    }

    public boolean consumePushParamFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences(pushParamKey, Context.MODE_PRIVATE);
        boolean have = sp.getBoolean(pushParamHaveKey, false);
        // Removing after reading makes the flag one-shot: a second call returns false until
        // savePushParam runs again.
        sp.edit().remove(pushParamHaveKey).apply();
        return have;
    }

    public void setMinProgram(Context context) {
        SharedPreferences sp = context.getSharedPreferences(pushParamKey, Context.MODE_PRIVATE);
        Editor edt = sp.edit();
        edt.putBoolean(isMinProgramKey, true);
        edt.apply();
    }

    /**
     * popPushParam also removes this flag. To see true, call this before popPushParam.
     */
    public boolean consumeMinProgram(Context context) {
        SharedPreferences sp = context.getSharedPreferences(pushParamKey, Context.MODE_PRIVATE);
        boolean mp = sp.getBoolean(isMinProgramKey, false);
        sp.edit().remove(isMinProgramKey).apply();
        return mp;
    }

    /*保存支付结果*/
    private final String payResultKey = "pay_result";

    public void setPayResult(Context context, boolean result) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edt = sp.edit();
        edt.putBoolean(payResultKey, result);
        edt.apply();
    }

    /*读取并清除支付结果*/
    public boolean consumePayResult(Context context) {
        // Returns false when no result was saved, and false again on any later call until
        // setPayResult runs.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean result = sp.getBoolean(payResultKey, false);
        sp.edit().remove(payResultKey).apply();
        return result;
    }

    private final String inIndexNumKey = "IN_INDEX_NUM";
    /**
     * Upper bound of the stored counter. Once the stored value reaches it, the next call clears
     * the key.
     */
    private final int maxInIndex = 2;

    /**
     * Returns the stored count plus one and wraps. Stored 0 returns 1 and stores 1; stored 1
     * returns 2 and stores 2; stored 2 returns 3 and removes the key, so the next call returns 1
     * again.
     */
    public int nextIndexNum(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int num = sp.getInt(inIndexNumKey,0);
        int ret = num + 1;
        if (num < maxInIndex) {
            sp.edit().putInt(inIndexNumKey,ret).apply();
        } else {
            sp.edit().remove(inIndexNumKey).apply();
        }
        return ret;
    }

    public void resetIndexNum(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().remove(inIndexNumKey).apply();
    }

    /**
     * Both constants hold the same string. The save and refresh methods write the same entry, and
     * both checkers below read it.
     */
    private final String openNotificationTimeKey = "OPEN_NOTIFICATION_TIME";
    //刷新开启通知时间所用的键
    private final String openNotificationTimeAltKey = "OPEN_NOTIFICATION_TIME";
    public void saveOpenNotificationTime(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edt = sp.edit();
        // The checkers parse this value with "yyyy-MM-dd HH:mm:ss" and compare it as text against
        // DateUtil.currentDateTime(), so the stored form must follow that pattern.
        edt.putString(openNotificationTimeKey, DateUtil.currentDateTime());
        edt.apply();
    }

    @SuppressLint("SimpleDateFormat")
    public boolean canShowNotification(Context context, int day) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String lastdate = prefs.getString(openNotificationTimeKey, null);
        // In "yyyy-MM-dd HH:mm:ss" the last '-' sits at index 7, so this rejects strings of
        // another shape before parsing.
        if (!TextUtils.isEmpty(lastdate) && lastdate.lastIndexOf("-") == 7) {
            String strc = "";
            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                c.setTime(sdt.parse(lastdate));
                c.add(Calendar.DATE, day);
                strc = sdt.format(c.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(strc)) {
                // The fields are zero-padded and fixed-width, ordered from year down to second, so
                // string order equals time order. Equal times count as due here.
                if (DateUtil.currentDateTime().compareTo(strc) < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public void refreshOpenNotificationTime(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(openNotificationTimeAltKey, DateUtil.currentDateTime()).apply();
    }

    @SuppressLint("SimpleDateFormat")
    public boolean shouldShowDailyNotification(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String strc = "", lastdate = prefs.getString(openNotificationTimeAltKey, "");
        boolean ret = true;
        if (!TextUtils.isEmpty(lastdate) && lastdate.lastIndexOf("-") == 7) {
            try {
                SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar today = Calendar.getInstance(), tomorrow = Calendar.getInstance();
                today.setTime(sdt.parse(lastdate));
                long lastMillis = today.getTimeInMillis();
                today.add(Calendar.DATE, 1);
                strc = sdt.format(today.getTime());
                // strc is parsed back so the length check uses exactly the formatted next-day
                // time. Calendar.add keeps the wall-clock time, so across a 23-hour
                // daylight-saving day the integer division gives 0 and ret becomes false.
                tomorrow.setTime(sdt.parse(strc));
                // 相隔不足一整天时不显示
                if ((tomorrow.getTimeInMillis() - lastMillis) / 86400000L < 1L) {
                    ret = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(strc)) {
                // Uses <= where canShowNotification uses <. When the clock equals the stored time
                // plus one day to the second, this method still returns false.
                if (DateUtil.currentDateTime().compareTo(strc) <= 0) {
                    ret = false;
                }
            }
        }
        return ret;
    }
}
