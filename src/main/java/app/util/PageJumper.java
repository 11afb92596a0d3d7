/*
 * Turns a JumpParam into one navigation action: customer service, a web link, a specific activity,
 * the live player or a mini program. jump first rejects a null parameter and then requires network
 * access. A non-empty link takes priority over the page id, and a link of exactly "1" opens
 * customer service. Otherwise the page id selects a switch case that either builds an Intent,
 * started at the end with FLAG_ACTIVITY_NEW_TASK, or performs its own action and leaves the Intent
 * null. openLink and openCustomerService are also public, and both toast helpers share the
 * CustomToast plus VdsAgent.showToast path.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.udesk.UdeskSDKManager;
import cn.udesk.activity.UdeskWebViewUrlAcivity;
import cn.udesk.config.UdeskConfig;

import com.alibaba.fastjson.JSON;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.WeChatConfig;
import com.prisavan.activities.AdvertisementActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.CourseCatalogueActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.NoticeDetailActivity;
import com.prisavan.activities.PlayChaptersAndLessonsActivityNew;
import com.prisavan.activities.PlayIntensiveLectureVideoActivityNew;
import com.prisavan.activities.VIPCoursesActivity;
import com.prisavan.bean.JumpParam;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.HashMap;
import java.util.Map;

import account.AppPrefs;

/**
 * 界面跳转工具类
 */
public class PageJumper {

    /**
     * Created lazily without synchronization. The class keeps no state besides this reference, so
     * an extra instance from a race behaves the same.
     */
    private static PageJumper instance;

    public static PageJumper getInstance() {
        if (instance == null) {
            instance = new PageJumper();
        }
        return instance;
    }

    /**
     * Passes no transmitIntent, so page "100" can only take its extras from jp's own transmission
     * content.
     */
    public void jump(Context mContext, JumpParam jp) {
       this.jump(mContext, jp, null);
    }

    /**
     * 按照跳转参数，执行界面跳转
     */
    public void jump(Context mContext, JumpParam jp, Intent transmitIntent) {

        // A null parameter shows the unknown-error toast and logs under the VolleyHttpUtil tag.
        if (jp == null) {
            LogUtil2.log("VolleyHttpUtil", "-----JumpParam is null------跳转参数为空");
            showToastRes(mContext, R.string.unknown_error);
            return;
        }

        // Without network nothing is opened, links included; only the network-error toast is
        // shown.
        if (NetworkUtil.isNetworkAvailable(mContext)) {

            Intent intent = null;
            // A link wins over every page id, so pageId is never read when a link is present.
            if (!jp.isEmptyLink()) {

                if (TextUtils.equals(jp.getLink(), "1")) {
                    openCustomerService(mContext);
                } else {
                    openLink(mContext, jp.getLink(), jp.getTitle(), jp.isUserBrowSer());
                }
            } else {
                // 跳转pageid不为-1时，直接跳转相应
                if (!"-1".equals(jp.getPageId())) {

                    switch (jp.getPageId()) {
                        case "1":
                            // 首页有模块Id跳到指定模块
                            try {
                                // The module id must parse as an int. A non-numeric id, or a
                                // context that is not a BaseActivity, throws inside this try, is
                                // printed, and nothing opens.
                                if (!jp.isEmptyModuleId()) {
                                    int intentFlag = Integer.parseInt(jp.getModuleId());
                                    HomeEntryLauncher launcher = new HomeEntryLauncher(intentFlag, "", (BaseActivity) mContext);
                                    launcher.launch();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "2":
                            // Cases "2" to "9", "13", "15" and default all open MainActivity and
                            // differ only in showtag. For example, page "2" puts showtag 5 and
                            // page "8" puts showtag 2.
                            intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("showtag", 5);
                            break;
                        case "3":
                            intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("showtag", 6);
                            break;
                        case "4":
                            intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("showtag", 7);
                            break;
                        case "5":
                            intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("showtag", 8);
                            break;
                        case "6":
                            intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("showtag", 19);
                            break;
                        case "7":
                            intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("showtag", 15);
                            break;
                        case "8":
                            intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("showtag", 2);
                            break;
                        case "9":
                            intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("showtag", 4);
                            break;
                        case "10":    // 商品详情页面

                            intent = new Intent(mContext, CommodityDetailsActivity.class);
                            intent.putExtra("id", jp.getCommodityId());
                            break;
                        case "11":    // 公告详情
                            intent = new Intent(mContext, NoticeDetailActivity.class);
                            intent.putExtra("noticeId", jp.getNoticeId());
                            break;

                        case "12":    // 视频产品
                            intent = new Intent(mContext, PlayIntensiveLectureVideoActivityNew.class);
                            intent.putExtra("videoProductID", jp.getCommodityId());
                            intent.putExtra("courseId", jp.getCourseId());
                            intent.putExtra("module", jp.getModuleId());
                            break;
                        case "13":    //分类页
                            intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("showtag", 9);
                            intent.putExtra("courseId", jp.getCourseId());
                            intent.putExtra("categoryId", jp.getCategoryId());
                            break;
                        case "14":    //直播
                            // Needs mContext to be a BaseActivity, since this cast is outside any
                            // try. The helper starts the player after its own request, so intent
                            // stays null here; its null module makes the player use the response's
                            // livetype.
                            new LivePlayHelper((BaseActivity) mContext, jp.getChannelNumber(), null, jp.getCourseId()).load();
                            break;
                        case "15":
                            intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("showtag", 3);
                            break;

                        case "16":
                            // When this is not the classroom app and WXFunctionUtil reports
                            // function 0 open, this case only consumes the push-parameter flag and
                            // opens nothing.
                            if (!MainActivity.isClassroomApp() && WXFunctionUtil.isFunctionOpen(0)) {
                                AppPrefs.getInstance().consumePushParamFlag(mContext);
                            } else {
                                // A null wxApi shows the unknown-error toast, and an uninstalled
                                // app shows the install hint; in both cases no request is sent.
                                if (BaseActivity.wxApi != null) {
                                    if (BaseActivity.wxApi.isWXAppInstalled()) {
                                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                        // A null or empty app id falls back to
                                        // WeChatConfig.groupAppId; any other id is trimmed before
                                        // use.
                                        if (jp.getSmallProgramAppId() == null ||
                                                TextUtils.isEmpty(jp.getSmallProgramAppId()) ||
                                                "".equals(jp.getSmallProgramAppId())) {

                                            req.userName = WeChatConfig.groupAppId;  // 填小程序原始id
                                        } else {
                                            req.userName = jp.getSmallProgramAppId().trim();  // 填小程序原始id
                                        }

                                        req.path = jp.getMinProgramPath();      //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
                                        BaseActivity.wxApi.sendReq(req);
                                    } else {
                                        showToast(mContext, "您的设备未安装微信，\n建议安装微信后操作");
                                    }

                                } else {
                                    showToastRes(mContext, R.string.unknown_error);
                                }
                            }


                            break;

                        case "17":    // 免费领取商品页面
                            intent = new Intent(mContext, CommodityDetailsActivity.class);
                            intent.putExtra("id", jp.getCommodityId());
                            intent.putExtra("IsFreeCollarPage", true);
                            break;

                        case "18":    //同类课程列表页
                            intent = new Intent(mContext, VIPCoursesActivity.class);
                            intent.putExtra("CateID", jp.getCategoryId());
                            break;

                        case "19":    // 课程目录页
                            intent = new Intent(mContext, CourseCatalogueActivity.class);
                            intent.putExtra("commodityId", jp.getCommodityId());
                            break;
                        case "20":    // 播放新课页面KPID、Module、CourseId
                            intent = new Intent(mContext, PlayChaptersAndLessonsActivityNew.class);
                            intent.putExtra("kpid", jp.getVideoId());
                            intent.putExtra("model", jp.getModuleId());
                            intent.putExtra("courseid", jp.getCourseId());
                            intent.putExtra("isPushPage", true);
                            break;
                        // The target class name comes from anyPage. Extras come from
                        // transmitIntent's transmissionContent JSON when that is present;
                        // otherwise all of transmitIntent's extras are copied; with no
                        // transmitIntent they come from jp's own transmission content.
                        case "100":    //任意页面跳转
                            intent = new Intent();
                            if (!TextUtils.isEmpty(jp.getAnyPage())) {    //如果不存在回到启动页
                                intent.setClassName(mContext, jp.getAnyPage());
                                if (transmitIntent != null) {
                                    String transmissionContent = transmitIntent.getStringExtra("transmissionContent");
                                    if (!TextUtils.isEmpty(transmissionContent)) {
                                        if (!TextUtils.isEmpty(transmissionContent)) {
                                            Object parsed = JSON.parse(transmissionContent);
                                            // JSON that is not an object, such as an array, gives
                                            // an empty map, so the Intent gets no extras.
                                            Map<?, ?> object = parsed instanceof Map ? (Map<?, ?>) parsed : new HashMap<Object, Object>();
                                            for (Map.Entry<?, ?> entry : object.entrySet()) {
                                                String key = String.valueOf(entry.getKey());
                                                // Every value becomes a String extra: true becomes
                                                // "true", a nested object becomes its JSON text, and
                                                // null stays a null String.
                                                String value = entry.getValue() == null ? null : String.valueOf(entry.getValue());
                                                intent.putExtra(key, value);
                                            }
                                        }
                                    } else {
                                        // Runs when transmitIntent exists but has no
                                        // transmissionContent text, and copies all its extras into
                                        // the new Intent.
                                        intent.putExtras(transmitIntent);
                                    }
                                } else {
                                    if (jp.getTransmissionContent() != null && !TextUtils.isEmpty(jp.getTransmissionContent())) {
                                        // fastjson, as above, keeps whole numbers as integers ("7002", not Gson's "7002.0").
                                        Map<String, Object> transmissionMap = JSON.parseObject(jp.getTransmissionContent());
                                        for (Map.Entry entry : transmissionMap.entrySet()) {
                                            String key = String.valueOf(entry.getKey());
                                            String value = entry.getValue() == null ? null : String.valueOf(entry.getValue());
                                            intent.putExtra(key, value);
                                        }
                                    }
                                }
                            } else {
                                // An empty anyPage falls back to the splash activity named by
                                // class string.
                                intent.setClassName(mContext, "com.prisavan.loginandregister.SplashActivity");
                            }
                            break;
                        default:
                            // Any unrecognised page id opens MainActivity with showtag 1.
                            intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("showtag", 1);
                            break;
                    }
                }
            }
            // Only cases that built an Intent start here. setFlags replaces all flags with
            // FLAG_ACTIVITY_NEW_TASK, which lets a non-activity context start the screen.
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

        } else {
            showToastRes(mContext, R.string.network_error);
        }
    }

    public void openLink(Context mContext, String link, String title, boolean isUserBrowSer) {

        if (!TextUtils.isEmpty(link)) {
            link = link.contains("http") ? link : "https://" + link;
            Intent intent = null;
            // Any link containing "udesk" opens the customer-service web view with the link as
            // welcome_url, and the title and isUserBrowSer are ignored.
            if (link.contains("udesk")) {
                // 在线客服
                intent = new Intent(mContext, UdeskWebViewUrlAcivity.class);
                intent.putExtra("welcome_url", link);
            } else {

                if (isUserBrowSer) {
                    // 跳转到系统浏览器打开
                    intent = new Intent();
                    // Uses the ACTION_VIEW string, so the system picks an external app to show the
                    // URI.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(link);
                    intent.setData(content_url);
                } else {
                    // 应用内置webview打开
                    intent = new Intent(mContext, AdvertisementActivity.class);
                    intent.putExtra("link", link);
                    intent.putExtra("title", title);
                }
            }
            // A null or empty link skips everything and opens nothing. Unlike jump, this method
            // sets no task flag on the Intent.
            mContext.startActivity(intent);
        }
    }

    /**
     * 启动Udesk客服
     */
    public void openCustomerService(Context mContext) {
        Map<String, String> info = new HashMap<>();
        // The uid serves both as sdk_token and as the id passed to entryChat. The username is sent
        // as the cellphone field.
        String token = App.getAccount(mContext).getUid();
        info.put("sdk_token", token);
        info.put("nick_name", App.getAccount(mContext).getNickname());
        info.put("cellphone", App.getAccount(mContext).getUsername());
        info.put("description", "用户");
        UdeskConfig.Builder builder = new UdeskConfig.Builder();
        builder.setdefaultUserInfo(info);
        UdeskSDKManager.getInstance().entryChat(mContext, builder.build(), token);
    }

    private void showToastRes(Context mContext, int strRes) {
        // Resolves the resource text first, then uses the same toast path as plain strings.
        showToast(mContext, mContext.getString(strRes));
    }

    private void showToast(Context mContext, String content) {
        CustomToast toast = CustomToast.makeToast(mContext, content, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }
}
