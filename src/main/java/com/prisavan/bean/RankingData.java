/*
 * Holds a ranking list of entries with avatar, nickname, count and an isMine marker. Next to the
 * list, the outer object keeps one rank, nickName, count and headImg of its own.
 */
package com.prisavan.bean;

import java.util.List;

public class RankingData {

    private List<ListBean> list;
    /**
     * rank and count are text, so ordering entries by them needs parsing.
     */
    private String rank;
    private String nickName;
    private String count;
    private String headImg;

    public List<ListBean> getList() {
        return list;
    }

    public String getRank() {
        return rank;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCount() {
        return count;
    }

    public String getHeadImg() {
        return headImg;
    }

    public static class ListBean {

        private String headImg;
        private String count;
        private String nickName;
        /**
         * isMine is text, not a boolean, so callers compare strings to find the marked entry.
         */
        private String isMine;

        public String getHeadImg() {
            return headImg;
        }

        public String getCount() {
            return count;
        }

        public String getNickName() {
            return nickName;
        }

        public String getIsMine() {
            return isMine;
        }
    }
}
