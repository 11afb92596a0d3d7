// Stand-in for the Tencent IM SDK (message element).
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
