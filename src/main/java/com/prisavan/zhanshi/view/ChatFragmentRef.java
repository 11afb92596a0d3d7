/*
 * Holds one shared ChatFragment reference in a static field.
 */
package com.prisavan.zhanshi.view;

import com.prisavan.zhanshi.fragment.ChatFragment;

/**
 * 当前展视聊天室的聊天碎片，聊天输入框页面通过它发消息
 */
public class ChatFragmentRef {

    /**
     * Starts null, so check it before use.
     */
    public static ChatFragment INSTANCE;
}
