// Stand-in for the Tencent IM SDK (group system message types).
package com.tencent.imsdk;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE, TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE, TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE, TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE
}
