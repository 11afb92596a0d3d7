/*
 * Top level of a three-level video list. It holds a list of VideolistTwo entries under a label
 * one, plus a jindu string that can only be written. It is Serializable, and so are both nested
 * levels.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

public class VideolistOne implements Serializable {

    private List<VideolistTwo> onelist;
    private String one;
    private String jindu;

    public List<VideolistTwo> getOnelist() {
        return onelist;
    }

    public void setOnelist(List<VideolistTwo> onelist) {
        this.onelist = onelist;
    }

    public String getOne() {
        return one;
    }

    public void setOne(String one) {
        this.one = one;
    }

    public void setJindu(String jindu) {
        this.jindu = jindu;
    }
}
