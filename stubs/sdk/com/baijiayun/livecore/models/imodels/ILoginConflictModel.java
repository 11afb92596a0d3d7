// Stand-in for the Baijiayun live SDK's notice that the account entered elsewhere.
package com.baijiayun.livecore.models.imodels;

public interface ILoginConflictModel {
}
