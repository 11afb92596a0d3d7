/*
 * Keeps the current 百家云 live room activity in one static field.
 */
package com.prisavan.baijiayun.view;

import com.prisavan.baijiayun.activity.BJYLiveChatRoomActivity;

/**
 * 当前的百家云直播间页面
 */
public class BJYLiveHolder {

    public static BJYLiveChatRoomActivity activity;
}
