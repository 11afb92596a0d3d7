/*
 * Serializable bundle of details for one course product: names, prices, cover and validity text,
 * an error code and message, collect and study status, nested lists of courses, grouped variants,
 * modules and teachers, and the most recent video position. Every nested type also implements
 * Serializable, so the whole object graph can be serialized as long as the List implementations
 * holding it are. Only names, ids, prices, cover and validity have setters; the rest have getters
 * only and stay null or 0 unless written directly.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

public class CommodityData implements Serializable {

    private String coursename;
    private String title;
    private String courseid;
    private List<CourseBean> courseList;
    private String studyState;
    /**
     * Primitive int, so an absent collect flag reads 0, indistinguishable from an explicit 0.
     */
    private int isCollect;
    private String cover;
    /**
     * price and costprice are text; comparing or subtracting them needs parsing first, which fails
     * on null or non-numeric values.
     */
    private String price;
    private String costprice;
    private String buynumber;
    /**
     * Each ListBean carries a title and courseid plus its own banxinglist, giving a two-level list
     * of groups and their variants.
     */
    private List<ListBean> list;
    private String id;
    /**
     * The same object can hold both an error code and data fields; no method here checks errcode
     * before the other getters are read.
     */
    private String errcode;
    private String errmsg;
    /**
     * Null when never filled, so module or videoid can only be read after a null check.
     */
    private RecentVodStudyBean recentVodStudy;
    private String validity;
    private String wap_coursedetail;
    private String categoryname;
    private String banxing;
    private List<ModuleListBean> moduleList;
    private List<TeacherBean> teacherList;

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public List<CourseBean> getCourseList() {
        return courseList;
    }

    public String getStudyState() {
        return studyState;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCostprice() {
        return costprice;
    }

    public void setCostprice(String costprice) {
        this.costprice = costprice;
    }

    public String getBuynumber() {
        return buynumber;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public RecentVodStudyBean getRecentVodStudy() {
        return recentVodStudy;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getWap_coursedetail() {
        return wap_coursedetail;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getBanxing() {
        return banxing;
    }

    public List<ModuleListBean> getModuleList() {
        return moduleList;
    }

    public List<TeacherBean> getTeacherList() {
        return teacherList;
    }

    /**
     * Wraps a single course name and nothing else.
     */
    public static class CourseBean implements Serializable {

        private String courseName;

        public String getCourseName() {
            return courseName;
        }
    }

    /**
     * The only nested type with a setter on every field, so its entries can be built or edited in
     * code, not just read.
     */
    public static class ModuleListBean implements Serializable {

        private String type;
        private String title;
        private String module;
        /**
         * Primitive boolean, false by default; isKey and setKey follow the JavaBean naming used
         * for booleans.
         */
        private boolean key;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public boolean isKey() {
            return key;
        }

        public void setKey(boolean key) {
            this.key = key;
        }
    }

    public static class TeacherBean implements Serializable {

        private String teacherIcon;
        private String teacherName;
        private String mainspeak;
        private String teacherDetail;
        /**
         * Text, not a number; it is the only teacher field with a setter, so it can be overwritten
         * after loading while the others cannot.
         */
        private String avgXing;
        private String teacherid;

        public String getTeacherIcon() {
            return teacherIcon;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getMainspeak() {
            return mainspeak;
        }

        public String getTeacherDetail() {
            return teacherDetail;
        }

        public String getAvgXing() {
            return avgXing;
        }

        public void setAvgXing(String avgXing) {
            this.avgXing = avgXing;
        }

        public String getTeacherid() {
            return teacherid;
        }
    }

    public static class ListBean implements Serializable {

        private String title;
        private String courseid;
        private List<BanxinglistBean> banxinglist;

        public String getTitle() {
            return title;
        }

        public String getCourseid() {
            return courseid;
        }

        public List<BanxinglistBean> getBanxinglist() {
            return banxinglist;
        }

        /**
         * One variant under a ListBean, with its own courseid, id, title, price and cover; price
         * is text and needs parsing before arithmetic.
         */
        public static class BanxinglistBean implements Serializable {

            private String courseid;
            private String title;
            private String price;
            private String id;
            private String cover;

            public String getCourseid() {
                return courseid;
            }

            public String getTitle() {
                return title;
            }

            public String getPrice() {
                return price;
            }

            public String getId() {
                return id;
            }

            public String getCover() {
                return cover;
            }
        }
    }

    /**
     * Most recent video position, held as a module string and a video id string.
     */
    public static class RecentVodStudyBean implements Serializable {

        private String module;
        private String videoid;

        public String getModule() {
            return module;
        }

        public String getVideoid() {
            return videoid;
        }
    }

    public static class ModuleBean implements Serializable {

        private String type;

        public String getType() {
            return type;
        }
    }
}
