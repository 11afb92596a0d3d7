/*
 * Static settings for WeChat entry points: the follow-account prompt with its text, colour, page
 * and original id, the mini-program sign-in and service paths, and sharing defaults. Each entry
 * has an enable flag that is false by default, and all values are public, mutable statics.
 */
package com.prisavan;

public class WeChatConfig {
    /**
     * isFollow 微信是否提示关注
     */
    public static boolean isFollowPromptEnabled = false;
    /**
     * Follow 微信关注提示
     */
    public static String followTitle = "关注示例应用公众号";
    public static String followMessage = "点击，关注公众号免费领取考试通关资料";
    public static String followTextColor = "#000";
    /**
     * followPageUrl ，微信关注跳转页面
     */
    public static String followPageUrl = "http://wap.example/page/activity/guanzhu.html?";
    /**
     * weixinGhId 微信关注公众号的原生ID
     */
    public static String originalId = "YOUR_WECHAT_ORIGINAL_ID";

    /**
     * The sign-in and service paths end in "?", so query parameters can be appended to them
     * directly.
     */
    public static boolean isSignEntryEnabled = false;
    /*微信签到入口关键参数*/
    public static String signMiniProgramPath = "/group_sign/pages/signTotal/signTotal?";
    public static String signMiniProgramExtra = "";
    public static boolean isServiceEntryEnabled = false;
    /*微信专属客服关键参数*/
    public static String servicePath = "/group_admin/pages/toService/toService?";
    public static String groupPath = "";
    public static String groupAppId = "";


    public static String shareTitle = "";
    public static String shareImageUrl = "";
    public static int defaultSelection = -1;
}
