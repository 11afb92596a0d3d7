/*
 * Read-only report that splits knowledge points into unmastered, weak and mastered groups, with a
 * percentage for each, a predicted score and a total point count. All three lists share the
 * UnMasterListBean type, so each group holds units that in turn list their knowledge points.
 */
package com.prisavan.bean;

import java.util.List;

public class DetailsReport {

    /**
     * The percentages are text and need parsing before arithmetic; nothing here checks that the
     * three add up.
     */
    private String unMasteredPercent;
    private String weakPecent;
    private String masteredPecent;
    /**
     * Primitive ints, so absent values read 0.
     */
    private int preScore;
    private int totalKnowPointCount;
    private List<DetailsReport.UnMasterListBean> unMasterList;
    private List<DetailsReport.UnMasterListBean> weakList;
    private List<DetailsReport.UnMasterListBean> masterList;

    public String getUnMasteredPercent() {
        return unMasteredPercent;
    }

    public String getWeakPecent() {
        return weakPecent;
    }

    public String getMasteredPecent() {
        return masteredPecent;
    }

    public int getPreScore() {
        return preScore;
    }

    public int getTotalKnowPointCount() {
        return totalKnowPointCount;
    }

    public List<DetailsReport.UnMasterListBean> getUnMasterList() {
        return unMasterList;
    }

    public List<DetailsReport.UnMasterListBean> getWeakList() {
        return weakList;
    }

    public List<DetailsReport.UnMasterListBean> getMasterList() {
        return masterList;
    }

    public static class UnMasterListBean {

        private List<KnowPointListBean> knowPointList;
        private String id;
        private String title;

        public List<KnowPointListBean> getKnowPointList() {
            return knowPointList;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public static class KnowPointListBean {

            private String id;
            /**
             * A point's unitId and the id of the UnMasterListBean that contains it are separate
             * fields, and nothing here checks that they match.
             */
            private String unitId;
            private String title;

            public String getId() {
                return id;
            }

            public String getUnitId() {
                return unitId;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
