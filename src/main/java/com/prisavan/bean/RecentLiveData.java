/*
 * Models a nested response as plain mutable holders: an error code and message, a list of date
 * groups, each group a list of session entries, and each entry an optional teacher record. Nothing
 * is computed anywhere: every getter returns the field it wraps and every setter stores its
 * argument unchanged. Lists are therefore shared with whoever passed them in, and unset fields
 * stay null or 0. The nested types are static, so any level can be built and filled on its own and
 * in any order. Code walking the tree must null-check each list and teacherInfo, since no
 * constructor sets them.
 */
package com.prisavan.bean;

import java.util.List;

/**
 * Has only the implicit no-argument constructor, so a fresh instance has errcode 0 and a null
 * errmsg and list until the setters run.
 */
public class RecentLiveData {

    /**
     * An unset code reads as 0, the same as an explicit 0, and no method here checks it before
     * list is read.
     */
    private int errcode;
    private String errmsg;
    /**
     * Outer list of date groups; it stays null, not empty, until setList is called, so loops over
     * getList() need a null guard.
     */
    private List<ListBeanX> list;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this object as well.
     */
    public List<ListBeanX> getList() {
        return list;
    }

    public void setList(List<ListBeanX> list) {
        this.list = list;
    }

    /**
     * One date group; being static it needs no RecentLiveData instance, so it can be created with
     * new RecentLiveData.ListBeanX().
     */
    public static class ListBeanX {

        /**
         * Kept as raw text; nothing here parses it or sorts groups by it, so groups stay in
         * whatever order the list holds them.
         */
        private String date;
        private List<ListBean> list;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One session entry, also static, so it is created with new
         * RecentLiveData.ListBeanX.ListBean() without any outer object.
         */
        public static class ListBean {

            private String cover;
            private String managercode;
            /**
             * May be null; a call chain such as getTeacherInfo().getTeachername() throws
             * NullPointerException when no teacher record was set.
             */
            private TeacherInfoBean teacherInfo;
            /**
             * id, uuid, courseid, zy_courseid, playbackid, teacherid, teachercode and managercode
             * are independent fields; no method ties one to another or checks that they agree.
             */
            private String id;
            /**
             * The text state and the int stateNum are stored separately, so setting one leaves the
             * other unchanged and callers must keep them in step.
             */
            private String state;
            /**
             * Start and end times stay strings with no parsing or ordering check, so an endtime
             * earlier than starttime is accepted as is.
             */
            private String endtime;
            private String starttime;
            private String title;
            private String type;
            private String attr;
            private String uuid;

            private String zy_courseid;

            /**
             * An int rather than a boolean; an entry that never had it set reads as 0.
             */
            private int hasHomework;
            private String playbackid;
            private String teacherid;
            private String qrcode;
            private String courseid;
            private  String filelink;
            private String rate;
            private String teachercode;
            /**
             * A flag held as text, so tests need string equality through equals rather than ==.
             */
            private String isSubscribe;
            /**
             * subscribeNumber is text while subNum is an int; the two are separate fields and
             * neither setter updates the other.
             */
            private String subscribeNumber;
            private String dayOfWeek;
            private int stateNum;
            /**
             * Defaults to 0 when unset, with no range check on what is stored.
             */
            private int theDay;
            private String courseName;
            private String livesource;
            private int subNum;
            /**
             * A count held as text; Integer.parseInt on it throws NumberFormatException when it is
             * null or not numeric, so callers must guard the conversion.
             */
            private  String watchLiveNum;

            public String getAttr() {
                return attr;
            }

            public void setAttr(String attr) {
                this.attr = attr;
            }

            public String getWatchLiveNum() {
                return watchLiveNum;
            }

            public void setWatchLiveNum(String watchLiveNum) {
                this.watchLiveNum = watchLiveNum;
            }

            public int getHasHomework() {
                return hasHomework;
            }

            public void setHasHomework(int hasHomework) {
                this.hasHomework = hasHomework;
            }

            public String getManagercode() {
                return managercode;
            }

            public void setManagercode(String managercode) {
                this.managercode = managercode;
            }

            public String getFilelink() {
                return filelink;
            }

            public void setFilelink(String filelink) {
                this.filelink = filelink;
            }

            public String getQrcode() {
                return qrcode;
            }

            public void setQrcode(String qrcode) {
                this.qrcode = qrcode;
            }

            public String getStarttime() {
                return starttime;
            }

            public void setStarttime(String starttime) {
                this.starttime = starttime;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUuid() {
                return uuid;
            }

            public void setUuid(String uuid) {
                this.uuid = uuid;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getSubscribeNumber() {
                return subscribeNumber;
            }

            public void setSubscribeNumber(String subscribeNumber) {
                this.subscribeNumber = subscribeNumber;
            }

            public String getZy_courseid() {
                return zy_courseid;
            }

            public void setZy_courseid(String zy_courseid) {
                this.zy_courseid = zy_courseid;
            }

            public String getPlaybackid() {
                return playbackid;
            }

            public void setPlaybackid(String playbackid) {
                this.playbackid = playbackid;
            }

            public String getTeacherid() {
                return teacherid;
            }

            public void setTeacherid(String teacherid) {
                this.teacherid = teacherid;
            }

            public String getDayOfWeek() {
                return dayOfWeek;
            }

            public void setDayOfWeek(String dayOfWeek) {
                this.dayOfWeek = dayOfWeek;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public TeacherInfoBean getTeacherInfo() {
                return teacherInfo;
            }

            public void setTeacherInfo(TeacherInfoBean teacherInfo) {
                this.teacherInfo = teacherInfo;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public int getStateNum() {
                return stateNum;
            }

            public void setStateNum(int stateNum) {
                this.stateNum = stateNum;
            }

            public String getEndtime() {
                return endtime;
            }

            public void setEndtime(String endtime) {
                this.endtime = endtime;
            }

            public String getIsSubscribe() {
                return isSubscribe;
            }

            public void setIsSubscribe(String isSubscribe) {
                this.isSubscribe = isSubscribe;
            }

            public int getTheDay() {
                return theDay;
            }

            public void setTheDay(int theDay) {
                this.theDay = theDay;
            }

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public String getLivesource() {
                return livesource;
            }

            public void setLivesource(String livesource) {
                this.livesource = livesource;
            }

            public String getTeachercode() {
                return teachercode;
            }

            public void setTeachercode(String teachercode) {
                this.teachercode = teachercode;
            }

            public int getSubNum() {
                return subNum;
            }

            public void setSubNum(int subNum) {
                this.subNum = subNum;
            }

            public String getCourseid() {
                return courseid;
            }

            public void setCourseid(String courseid) {
                this.courseid = courseid;
            }

            /**
             * Teacher record, static so it is built without a ListBean; from an entry it is
             * reachable only through teacherInfo.
             */
            public static class TeacherInfoBean {

                private String teacher_photo;
                private String teacherdetail;

                private String teachername;
                private String mainspeak;
                /**
                 * Capitalised unlike the other fields, while the accessors are still named getId
                 * and setId.
                 */
                private String Id;
                private String teachericon;

                public String getTeacher_photo() {
                    return teacher_photo;
                }

                public void setTeacher_photo(String teacher_photo) {
                    this.teacher_photo = teacher_photo;
                }

                public String getTeacherdetail() {
                    return teacherdetail;
                }

                public void setTeacherdetail(String teacherdetail) {
                    this.teacherdetail = teacherdetail;
                }


                public String getTeachername() {
                    return teachername;
                }

                public void setTeachername(String teachername) {
                    this.teachername = teachername;
                }

                public String getMainspeak() {
                    return mainspeak;
                }

                public void setMainspeak(String mainspeak) {
                    this.mainspeak = mainspeak;
                }

                public String getId() {
                    return Id;
                }

                public void setId(String id) {
                    // No this. is needed because the parameter id differs in case from the field
                    // Id; renaming the parameter to Id would turn this into a self-assignment and
                    // leave the field null.
                    Id = id;
                }

                public String getTeachericon() {
                    return teachericon;
                }

                public void setTeachericon(String teachericon) {
                    this.teachericon = teachericon;
                }

            }
        }
    }
}
