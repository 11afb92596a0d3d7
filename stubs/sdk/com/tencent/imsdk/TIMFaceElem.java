// Stand-in for the Tencent IM SDK (face element).
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
    private byte[] data;

    public byte[] getData() { return data; }
    public TIMElemType getType() { return TIMElemType.Face; }
}
