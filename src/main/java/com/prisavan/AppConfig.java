/*
 * Holds the ids used for sharing and for the mini program.
 */
package com.prisavan;

/**
 * The WeChat ids that sharing and the mini program launch use.
 */
public class AppConfig {

    /**
     * Read when the class first loads, so the class must not be touched before the App instance
     * exists.
     */
    public static final String WX_APP_ID = App.getAppInstance().getString(R.string.wx_app_id);
    public static final String wxAppId = WX_APP_ID;
    public static final String miniProgramId = WeChatConfig.originalId;
}
