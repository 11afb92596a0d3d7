/*
 * Immutable article record: all eight Strings are set once in the constructor and only read
 * afterwards.
 */
package com.prisavan.bean;

public class ExaminationEncyclopediaContentHomeRyTools {

    private String headimg;
    private String title;
    /**
     * visitnum and insertdate are text, so counting or date sorting needs parsing first.
     */
    private String visitnum;
    private String insertdate;
    private String articlecontent;
    private String id;
    private String articleType;
    private String username;

    /**
     * Parameters run title, visitnum, insertdate, headimg, articlecontent, id, articleType,
     * username, which is not the field order; all are Strings, so swapped arguments compile
     * silently.
     */
    public ExaminationEncyclopediaContentHomeRyTools(String title, String visitnum, String insertdate, String headimg, String articlecontent, String id, String articleType, String username) {
        this.title = title;
        this.visitnum = visitnum;
        this.insertdate = insertdate;
        this.headimg = headimg;
        this.articlecontent = articlecontent;
        this.id = id;
        this.articleType = articleType;
        this.username = username;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getTitle() {
        return title;
    }

    public String getVisitnum() {
        return visitnum;
    }

    public String getInsertdate() {
        return insertdate;
    }

    public String getArticlecontent() {
        return articlecontent;
    }

    public String getId() {
        return id;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getUsername() {
        return username;
    }
}
