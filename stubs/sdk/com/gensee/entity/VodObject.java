// Stand-in for the Gensee live/VOD SDK: a recording's detail.
package com.gensee.entity;

public class VodObject {
    private long storage;

    public long getStorage() { return storage; }
}
