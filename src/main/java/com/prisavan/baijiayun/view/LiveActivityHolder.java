/*
 * Shares the current live chat-room activity through a public static field.
 */
package com.prisavan.baijiayun.view;

import com.prisavan.baijiayun.activity.BaiJiaYunLiveChatRoomActivity;

/**
 * 当前的百家云直播间页面，聊天输入框页面通过它发消息
 */
public class LiveActivityHolder {

    public static BaiJiaYunLiveChatRoomActivity activity;
}
