// Stand-in for the Tencent IM SDK (text element).
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text;

    public String getText() { return text; }
    public TIMElemType getType() { return TIMElemType.Text; }
}
