// Stand-in for the Baijiayun live SDK's user.
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

public interface IUserModel {
    String getUserId();

    LPConstants.LPUserType getType();
}
