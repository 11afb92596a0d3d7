/*
 * Asks the server whether this account's session is still the online one, and logs the user out on
 * this device when the answer is errcode 10005. execute runs through the ActivityTask base and
 * posts uid, sessionid and the device id to checkUserOnline. OnlineResponseListener then clears
 * the saved login flags, opens ChooseLoginModeActivity with isOnline set and finishes all
 * activities.
 */
package app.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.loginandregister.ChooseLoginModeActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于检查是否重复登录了
 */
public class OnlineStatusChecker extends ActivityTask {
    private OnlineResponseListener onlineListener;

    public OnlineStatusChecker(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void execute() {
        // For this one fixed uid no request is sent at all.
        if(TextUtils.equals("462D049EB2338AFA", App.getAccount(this.activity).getUid())){
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(this.activity).getUid());
        map.put("sessionid", App.getAccount(this.activity).getSessionid());
        map.put("uuid", App.getDeviceId(this.activity));
        onlineListener = new OnlineResponseListener();
        VolleyHttpUtil.sendGatewayRequest(
                this.activity,
                getClass().getSimpleName(),
                App.apiBaseUrl + "/userInfo/checkUserOnline",
                "【登录_注册】检查同时在线",
                map, onlineListener, null);

    }

    class OnlineResponseListener implements Response.Listener {

        @Override
        public void onResponse(Object response) {
            try {
                JSONObject jo = new JSONObject(response.toString());
                // Only errcode 10005 acts. Any other code leaves the session alone, as does a
                // missing one, which optInt reads as 0. Unparsable text is only printed.
                int errcode = jo.optInt("errcode");
                if (errcode == 10005) {
                    //跳转到登录页面
                    stop();
                    //修改登录状态为未登录状态
                    SharedPreferences spf = PreferenceManager
                            .getDefaultSharedPreferences(activity);
                    // Each flag is written with its own commit, which writes synchronously, so
                    // both are stored before the activities are finished.
                    spf.edit().putBoolean("login_state", false).commit();
                    spf.edit().putBoolean("weixinlogin", false).commit();
                    activity.startActivity(new Intent(activity, ChooseLoginModeActivity.class).putExtra("isOnline", true));
                    App.finishAllActivities();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
