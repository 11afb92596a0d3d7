// Stand-in for the Baijiayun playback SDK: a chat message.
package com.baijiayun.playback.bean.models.imodels;

public interface IMessageModel {
    IUserModel getFrom();

    String getContent();
}
