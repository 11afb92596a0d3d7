// Stand-in for the Gensee live/VOD SDK: a user in the room.
package com.gensee.routine;

public class UserInfo {
    private String nickName;

    public String getNickName() { return nickName; }
}
