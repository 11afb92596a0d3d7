// Stand-in for the Baijiayun live SDK (old package)'s notice that the account entered elsewhere.
package com.baijiahulian.livecore.models.imodels;

public interface ILoginConflictModel {
}
