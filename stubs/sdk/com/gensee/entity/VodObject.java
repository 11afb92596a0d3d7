// Stand-in for the Gensee live/VOD SDK: a recording's detail.
package com.gensee.entity;

public class VodObject {
    private String storage;

    public String getStorage() { return storage; }
}
