// Stand-in for the Baijiayun live SDK (old package)'s media stream of a user.
package com.baijiahulian.livecore.models.imodels;

public interface IMediaModel {
    IUserModel getUser();

    boolean isVideoOn();
}
