/*
 * Holds one reply in a question thread: the user and worker ids and names, the time, the reply
 * text, a star rating, a close state and attached pictures. The attachment text is a list of
 * picture addresses separated by "|". getPicUrls splits it, and getFirstPicUrl and getPicCount
 * each split it again on every call.
 */
package com.prisavan.bean;

import android.text.TextUtils;

public class QuestionDetailsList {

    /**
     * Starts at -1 rather than the int default 0, so a value that was never set can be told apart
     * from a real state 0.
     */
    private int closeState = -1;
    private int starRank;
    private String addtime;
    private String workerid;
    private String reply_content;
    private String reply_attachment;
    private String username;
    private String userid;
    private String workername;
    private String time;

    public int getCloseState() {
        return closeState;
    }

    public void setCloseState(int closeState) {
        this.closeState = closeState;
    }

    public int getStarRank() {
        return starRank;
    }

    public void setStarRank(int starRank) {
        this.starRank = starRank;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, and isEmptyReplyAttachment and
     * isEmptyReplyContent follow the same rule.
     */
    public boolean isEmptyTime() {
        return TextUtils.isEmpty(addtime);
    }

    public String getWorkerid() {
        return workerid;
    }

    public void setWorkerid(String workerid) {
        this.workerid = workerid;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public boolean isEmptyReplyAttachment() {
        return TextUtils.isEmpty(reply_attachment);
    }

    public String getReply_attachment() {
        return reply_attachment;
    }

    public void setReply_attachment(String reply_attachment) {
        this.reply_attachment = reply_attachment;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getWorkername() {
        return workername;
    }

    public void setWorkername(String workername) {
        this.workername = workername;
    }

    public boolean isEmptyReplyContent() {
        return TextUtils.isEmpty(reply_content);
    }

    public String getTime() {
        return time;
    }

    /**
     * Returns the first piece of the split attachment text. For "a.jpg|b.jpg" it returns "a.jpg".
     */
    public String getFirstPicUrl() {
        return getPicUrls()[0];
    }

    public int getPicCount() {
        return getPicUrls().length;
    }

    /**
     * reply_attachment must not be null here, and isEmptyReplyAttachment is the check to make
     * first. Trailing empty pieces are dropped by split, so "a.jpg|b.jpg|" gives two URLs and a
     * count of 2.
     */
    public String[] getPicUrls() {
        return reply_attachment.split("\\|");
    }
}
