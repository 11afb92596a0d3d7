/*
 * A mutable chat entry with a sender nickname, icon URL, message text and a long timestamp; every
 * field has a getter and a setter.
 */
package com.prisavan.bean;

public class Chatlog {

    /**
     * A primitive long, so it reads as 0 until set.
     */
    private long timestamp;
    private String icourl;
    private String nickname;
    private String chatcontent;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getIcourl() {
        return icourl;
    }

    public void setIcourl(String icourl) {
        this.icourl = icourl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getChatcontent() {
        return chatcontent;
    }

    public void setChatcontent(String chatcontent) {
        this.chatcontent = chatcontent;
    }
}
