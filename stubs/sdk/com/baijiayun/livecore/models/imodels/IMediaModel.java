// Stand-in for the Baijiayun live SDK's media stream of a user.
package com.baijiayun.livecore.models.imodels;

public interface IMediaModel {
    IUserModel getUser();

    boolean isVideoOn();
}
