// Stand-in for the Baijiayun live SDK (old package)'s user.
package com.baijiahulian.livecore.models.imodels;

import com.baijiahulian.livecore.context.LPConstants;

public interface IUserModel {
    String getUserId();

    LPConstants.LPUserType getType();
}
