/*
 * A mutable row holding an index, a title, content text and a choose flag. The index can be set
 * but has no getter, and choose starts false.
 */
package com.prisavan.bean;

public class AboutMineData {

    private int index;
    private String title;
    private String content;
    private boolean choose;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
