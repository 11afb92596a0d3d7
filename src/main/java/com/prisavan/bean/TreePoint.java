/*
 * Every constructor funnels into the five-value constructor and then stores at most one kind of
 * data item: a LivePlayback TwolistBean, a ClassListBaen TrdBean, or a ChaptersAndLessons ListBean
 * with its TwolistBean. The getter that returns non-null therefore tells the caller which source
 * built the row. After construction, expand is the only state that changes; flag is fixed when the
 * row is built.
 */
package com.prisavan.bean;

/**
 * One row of a flattened course tree: its id, name, parent id, leaf level and display order, and the
 * data item it stands for.
 */
public class TreePoint {

    private String ID;
    private String NNAME;
    private String PARENTID;
    /**
     * ISLEAF is held as a string, not a boolean, so leaf checks compare text.
     */
    private String ISLEAF;
    /**
     * DISPLAY_ORDER is the only numeric key, so rows can be ordered by it with plain int
     * comparison instead of text comparison.
     */
    private int DISPLAY_ORDER;
    /**
     * Starts false, so every row is collapsed until setExpand is called.
     */
    private boolean expand;
    /**
     * Stays false for rows built by constructors that take no flag argument.
     */
    private boolean flag;
    private LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean;
    private ClassListBaen.FstBean.SndBean.TrdBean trdBean;
    private ChaptersAndLessons.ListBean listBean1;
    private ChaptersAndLessons.ListBean.OnelistBean.TwolistBean twolistBean1;

    public TreePoint(String ID, String NNAME, String PARENTID, String ISLEAF, int DISPLAY_ORDER) {
        this.ID = ID;
        this.NNAME = NNAME;
        this.PARENTID = PARENTID;
        this.ISLEAF = ISLEAF;
        this.DISPLAY_ORDER = DISPLAY_ORDER;
    }

    public TreePoint(String ID, String NNAME, String PARENTID, String ISLEAF, int DISPLAY_ORDER,
                     LivePlayback.ListBean listBean, LivePlayback.ListBean.OnelistBean onelistBean,
                     LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean) {
        this(ID, NNAME, PARENTID, ISLEAF, DISPLAY_ORDER);
        this.twolistBean = twolistBean;
    }

    /**
     * Delegates to the LivePlayback constructor and then sets flag. Omitting flag gives the same
     * row with flag false.
     */
    public TreePoint(String ID, String NNAME, String PARENTID, String ISLEAF, int DISPLAY_ORDER,
                     LivePlayback.ListBean listBean, LivePlayback.ListBean.OnelistBean onelistBean,
                     LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean, boolean flag) {
        this(ID, NNAME, PARENTID, ISLEAF, DISPLAY_ORDER, listBean, onelistBean, twolistBean);
        this.flag = flag;
    }

    public TreePoint(String ID, String NNAME, String PARENTID, String ISLEAF, int DISPLAY_ORDER,
                     ClassListBaen.FstBean.SndBean.TrdBean trdBean) {
        this(ID, NNAME, PARENTID, ISLEAF, DISPLAY_ORDER);
        this.trdBean = trdBean;
    }

    /**
     * Delegates to the TrdBean constructor and then sets flag. The shorter form leaves flag false.
     */
    public TreePoint(String ID, String NNAME, String PARENTID, String ISLEAF, int DISPLAY_ORDER,
                     ClassListBaen.FstBean.SndBean.TrdBean trdBean, boolean flag) {
        this(ID, NNAME, PARENTID, ISLEAF, DISPLAY_ORDER, trdBean);
        this.flag = flag;
    }

    /**
     * Unlike the other data-item constructors, this one keeps two objects, a ListBean and a nested
     * TwolistBean, and it always requires flag.
     */
    public TreePoint(String ID, String NNAME, String PARENTID, String ISLEAF, int DISPLAY_ORDER,
                     ChaptersAndLessons.ListBean listBean1,
                     ChaptersAndLessons.ListBean.OnelistBean.TwolistBean twolistBean1, boolean flag) {
        this(ID, NNAME, PARENTID, ISLEAF, DISPLAY_ORDER);
        this.listBean1 = listBean1;
        this.twolistBean1 = twolistBean1;
        this.flag = flag;
    }

    public String getID() {
        return ID;
    }

    public String getNNAME() {
        return NNAME;
    }

    public String getPARENTID() {
        return PARENTID;
    }

    public String getISLEAF() {
        return ISLEAF;
    }

    public int getDISPLAY_ORDER() {
        return DISPLAY_ORDER;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isFlag() {
        return flag;
    }

    public LivePlayback.ListBean.OnelistBean.TwolistBean getTwolistBean() {
        return twolistBean;
    }

    public ClassListBaen.FstBean.SndBean.TrdBean getTrdBean() {
        return trdBean;
    }

    public ChaptersAndLessons.ListBean getListBean1() {
        return listBean1;
    }

    public ChaptersAndLessons.ListBean.OnelistBean.TwolistBean getTwolistBean1() {
        return twolistBean1;
    }
}
