/*
 * Holds one result as a tree of plain mutable objects: a top-level record with error code and
 * message strings, layout-type strings, single nested objects and lists, plus static nested
 * classes giving the shapes of list elements. No method computes anything; each getter returns its
 * field as stored and each setter overwrites it with the given reference, so all state lives in
 * the fields and calls may come in any order. Until a setter runs, object fields read null and int
 * fields read 0, so readers must expect null lists and null nested objects. Many lists are typed
 * List<?>, which leaves the element type to the caller.
 */
package com.prisavan.bean;

import java.util.List;

/**
 * The class declares no constructor, so Java supplies a public no-argument one that leaves every
 * field at its default. The object enforces no rule between fields: it can hold an error code
 * together with full content, or neither.
 */
public class YTKRecentLiveData {

    /**
     * The error code is kept as a String, not a number. Checking it means comparing string content
     * with equals, because == compares object references. Any numeric test needs parsing first,
     * and the field is null if never set.
     */
    private String          errcode;
    private String          errmsg;
    /**
     * The layout code is text, so a check such as equals("2") matches only that exact string; " 2"
     * or "02" would not match. A field that was never set is null.
     */
    private String          adModuleType;   //1:单图数组 2：多图轮播数组
    private TeacherInfoBean teacherInfo;
    /**
     * Unlike most lists here, this one carries its element type. Items read from getAdList come
     * out as AdListBean without a cast.
     */
    private List<AdListBean>        adList;
    private RecentLiveBean          recentLive;
    private IntelligentExamBean     intelligentExam;
    private List<ModuleListBean>    moduleList;
    /**
     * With List<?> the getter yields elements only as Object, so callers must cast after checking
     * the type. The compiler also refuses to add any element other than null through this
     * reference. The setter accepts a list of any element type, for example a List<String>.
     */
    private List<?>                 adModuleList;
    private List<RecommendListBean> recommendList;
    /**
     * Shares the List<?> handling described for adModuleList: elements are read as Object and need
     * a checked cast.
     */
    private List<?>                 scrollInfoList;//人数信息轮播
    /**
     * The four hpList fields are independent of the hpType fields below. Nothing in this class
     * ties hpList1 to hpType1, checks that they agree, or fills one from the other; any pairing is
     * up to the code that reads them.
     */
    private List<?>                 hpList1;  //特色课程
    private List<?>                 hpList2;  //课程推荐
    private List<?>                 hpList3;  //签约推荐
    private List<?>                 hpList4;  //签约推荐
    private List<?>                 tryVideoList;  //头条试看
    private List<?>                 touTiaoList;
    private FreeSourceInfoBean      freeSourceInfo;
    /**
     * The four hpType codes are Strings. A value check must compare string content, and an unset
     * field is null rather than any listed code.
     */
    private String                  hpType1;    //1:特色课程 2:公司二维码 3:名师列表+课程介绍
    private String                  hpType2;    //1:课程推荐 2:热门考试
    private String                  hpType3;    //1:签约推荐 2:热门考试
    private String                  hpType4;    //1:签约推荐 2:热门考试

    /**
     * Another untyped list; a null here means the setter was never called, which is different from
     * an empty list that was set.
     */
    private List<?>               hotExamList;//底部考试类别列表
    private GoodsInfoBean         goodsInfo;
    /**
     * Flag-like fields such as isAssemble, isShowGZHModal, miniAssemble and isSignModule are plain
     * Strings. No value set is enforced, so whatever text is stored comes back unchanged.
     */
    private String                isAssemble;
    private String                endTime;
    /**
     * As an int, examDay reads 0 both when it was never set and when it was set to 0; the object
     * cannot tell these apart.
     */
    private int                   examDay;
    private String                newUserCoupon;
    private String                xfBktkMiniUrl;
    private String                miniAddress;
    private String                isShowGZHModal;
    private String                miniAssemble;
    private String                topAdType;
    private String                middleLeftAdType;
    private String                middleAdType;
    private String                isSignModule;


    /**
     * Returns the stored reference directly, so this is null until setErrcode has been called with
     * a non-null value.
     */
    public String getErrcode() {
        return errcode;
    }

    /**
     * Replaces the value outright with no validation or trimming. An empty string or null is
     * stored exactly as passed, and every other setter in the file behaves the same way.
     */
    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getTopAdType() {
        return topAdType;
    }

    public void setTopAdType(String topAdType) {
        this.topAdType = topAdType;
    }

    public IntelligentExamBean getIntelligentExam() {
        return intelligentExam;
    }

    public void setIntelligentExam(IntelligentExamBean intelligentExam) {
        this.intelligentExam = intelligentExam;
    }

    public String getNewUserCoupon() {
        return newUserCoupon;
    }

    public void setNewUserCoupon(String newUserCoupon) {
        this.newUserCoupon = newUserCoupon;
    }

    public String getXfBktkMiniUrl() {
        return xfBktkMiniUrl;
    }

    public void setXfBktkMiniUrl(String xfBktkMiniUrl) {
        this.xfBktkMiniUrl = xfBktkMiniUrl;
    }

    public String getMiniAddress() {
        return miniAddress;
    }

    public void setMiniAddress(String miniAddress) {
        this.miniAddress = miniAddress;
    }

    public String getAdModuleType() {
        return adModuleType;
    }

    public void setAdModuleType(String adModuleType) {
        this.adModuleType = adModuleType;
    }

    public String getIsShowGZHModal() {
        return isShowGZHModal;
    }

    public void setIsShowGZHModal(String isShowGZHModal) {
        this.isShowGZHModal = isShowGZHModal;
    }

    public TeacherInfoBean getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherInfoBean teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    /**
     * Returns a primitive copy of the int, so changing the returned value never changes the field.
     */
    public int getExamDay() {
        return examDay;
    }

    public void setExamDay(int examDay) {
        this.examDay = examDay;
    }

    public String getMiddleLeftAdType() {
        return middleLeftAdType;
    }

    public void setMiddleLeftAdType(String middleLeftAdType) {
        this.middleLeftAdType = middleLeftAdType;
    }

    public String getMiniAssemble() {
        return miniAssemble;
    }

    public void setMiniAssemble(String miniAssemble) {
        this.miniAssemble = miniAssemble;
    }

    /**
     * Hands back the same list object the setter stored, not a copy. Adding or removing elements
     * through it changes what every later call to this getter sees.
     */
    public List<?> getScrollInfoList() {
        return scrollInfoList;
    }

    /**
     * Keeps the caller's list reference instead of copying it. If the caller later changes its own
     * list, this object shows those changes.
     */
    public void setScrollInfoList(List<?> scrollInfoList) {
        this.scrollInfoList = scrollInfoList;
    }

    public FreeSourceInfoBean getFreeSourceInfo() {
        return freeSourceInfo;
    }

    public void setFreeSourceInfo(FreeSourceInfoBean freeSourceInfo) {
        this.freeSourceInfo = freeSourceInfo;
    }

    public String getIsSignModule() {
        return isSignModule;
    }

    public void setIsSignModule(String isSignModule) {
        this.isSignModule = isSignModule;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getIsAssemble() {
        return isAssemble;
    }

    public void setIsAssemble(String isAssemble) {
        this.isAssemble = isAssemble;
    }

    /**
     * The hpType accessors appear from 4 down to 1, but each pair reads or writes only its own
     * field, so their order has no effect.
     */
    public String getHpType4() {
        return hpType4;
    }

    public void setHpType4(String hpType4) {
        this.hpType4 = hpType4;
    }

    public String getHpType3() {
        return hpType3;
    }

    public void setHpType3(String hpType3) {
        this.hpType3 = hpType3;
    }

    public String getHpType2() {
        return hpType2;
    }

    public void setHpType2(String hpType2) {
        this.hpType2 = hpType2;
    }

    public String getHpType1() {
        return hpType1;
    }

    public void setHpType1(String hpType1) {
        this.hpType1 = hpType1;
    }

    public List<?> getHotExamList() {
        return hotExamList;
    }

    public void setHotExamList(List<?> hotExamList) {
        this.hotExamList = hotExamList;
    }

    public String getMiddleAdType() {
        return middleAdType;
    }

    public void setMiddleAdType(String middleAdType) {
        this.middleAdType = middleAdType;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public RecentLiveBean getRecentLive() {
        return recentLive;
    }

    public void setRecentLive(RecentLiveBean recentLive) {
        this.recentLive = recentLive;
    }

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfoBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public List<?> getTryVideoList() {
        return tryVideoList;
    }

    public void setTryVideoList(List<?> tryVideoList) {
        this.tryVideoList = tryVideoList;
    }

    public List<?> getTouTiaoList() {
        return touTiaoList;
    }

    public void setTouTiaoList(List<?> touTiaoList) {
        this.touTiaoList = touTiaoList;
    }

    /**
     * A field may be declared between methods in Java. It is still set to its default (null) when
     * the object is created, together with the fields declared at the top.
     */
    private List<?>     ytkVideoList;  //易题讲视频列表

    public List<?> getYtkVideoList() {
        return ytkVideoList;
    }

    public void setYtkVideoList(List<?> ytkVideoList) {
        this.ytkVideoList = ytkVideoList;
    }

    /**
     * Untyped like the other List<?> fields; callers cast each element after reading it.
     */
    private List<?> unitList;

    public List<?> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<?> unitList) {
        this.unitList = unitList;
    }

    public List<AdListBean> getAdList() {
        return adList;
    }

    public void setAdList(List<AdListBean> adList) {
        this.adList = adList;
    }

    public List<RecommendListBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<RecommendListBean> recommendList) {
        this.recommendList = recommendList;
    }

    /**
     * This getter uses liveList before the field's declaration lower down. That compiles because a
     * field is in scope throughout the class body, wherever it is declared.
     */
    public List<LiveListBean> getLiveList() {
        return liveList;
    }

    public void setLiveList(List<LiveListBean> liveList) {
        this.liveList = liveList;
    }

    /**
     * Typed with LiveListBean, so elements need no cast. It is a separate field from recentLive,
     * and nothing keeps the two in step.
     */
    private List<LiveListBean> liveList;

    /**
     * Another untyped list with the same Object-only element access as the other List<?> fields.
     */
    private List<?> activityList;

    public List<?> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<?> activityList) {
        this.activityList = activityList;
    }

    /**
     * Untyped list; like the others it starts null and holds whatever list reference the setter
     * receives.
     */
    private List<?> videoGoodsList;

    public List<?> getVideoGoodsList() {
        return videoGoodsList;
    }

    public void setVideoGoodsList(List<?> videoGoodsList) {
        this.videoGoodsList = videoGoodsList;
    }

    public List<?> getHpList4() {
        return hpList4;
    }

    public void setHpList4(List<?> hpList4) {
        this.hpList4 = hpList4;
    }

    public List<?> getHpList3() {
        return hpList3;
    }

    public void setHpList3(List<?> hpList3) {
        this.hpList3 = hpList3;
    }

    public List<?> getHpList2() {
        return hpList2;
    }

    public void setHpList2(List<?> hpList2) {
        this.hpList2 = hpList2;
    }

    public List<?> getHpList1() {
        return hpList1;
    }

    public void setHpList1(List<?> hpList1) {
        this.hpList1 = hpList1;
    }

    public List<ModuleListBean> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<ModuleListBean> moduleList) {
        this.moduleList = moduleList;
    }

    public List<?> getAdModuleList() {
        return adModuleList;
    }

    public void setAdModuleList(List<?> adModuleList) {
        this.adModuleList = adModuleList;
    }

    /**
     * A static nested class, so it can be created without an enclosing instance, as new
     * YTKRecentLiveData.ModuleListBean(). It has no constructor and no logic, and every field is a
     * String.
     */
    public static class ModuleListBean {

        /**
         * moduleType and module are separate fields, and no code derives one from the other.
         */
        private String moduleType;

        private String module;
        private String link;
        private String icon;
        /**
         * Here isActivity is a String, while RecommendListBean declares an int field of the same
         * name. A test for the same meaning therefore differs: equals("1") on this one, == 1 on
         * the other.
         */
        private String isActivity;
        private String id;
        /**
         * Because sort is a String, comparing values as strings orders "10" before "2". A numeric
         * order needs each value parsed first, and a null or non-numeric entry would make that
         * parse fail.
         */
        private String sort;
        private String title;


        public String getModuleType() {
            return moduleType;
        }

        public void setModuleType(String moduleType) {
            this.moduleType = moduleType;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIsActivity() {
            return isActivity;
        }

        public void setIsActivity(String isActivity) {
            this.isActivity = isActivity;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Declares the same fields as RecentLiveBean, but the two are unrelated types with different
     * teacher types (TeacherInfoBeanXX here, TeacherInfoBeanX there). An instance of one cannot be
     * assigned to a variable of the other; moving data across means copying field by field.
     */
    public static class LiveListBean {
        private int           hasHomework;
        private String        managercode;
        /**
         * Declared as Object, so any value can be stored. Callers must test with instanceof before
         * treating it as a string, list or other type.
         */
        private Object        filelink;
        private String        qrcode;
        private String        channelnumber;
        private String        starttime;
        private String        title;
        private String        type;
        private String        uuid;
        private String        cover;
        /**
         * subscribeNumber (String) and subNum (int) live side by side. No code here keeps them
         * consistent; each holds whatever its own setter last received.
         */
        private String        subscribeNumber;
        private String        zy_courseid;
        private String        playbackid;
        private String        teacherid;
        private String        dayOfWeek;
        /**
         * Held as text; any arithmetic on it means parsing first, and nothing here checks that it
         * is numeric.
         */
        private String        rate;
        private TeacherInfoBeanXX teacherInfo;
        private String        id;
        private String        state;
        private String        attr;
        private String        isPay;
        /**
         * Unset, stateNum reads 0, which matches none of the three codes listed beside it. A
         * switch over this value needs a default branch to handle 0 and any other unexpected
         * number.
         */
        private int           stateNum;//是否开播的状态 1回看 2开播 3：还未开播
        private String        endtime;
        /**
         * An int holds at most 2,147,483,647; the setter stores whatever int it receives,
         * including negative numbers.
         */
        private int           watchLiveNum;//观看直播数
        private String        isSubscribe;
        /**
         * Like the other int fields, theDay is 0 until set, and the class applies no range check.
         */
        private int           theDay;
        private String        courseName;
        private String        weixinOffAcc;
        private String        livesource;//发布位置 0：手机 1：大屏 2：后台
        /**
         * teacherid and teachercode are independent fields. A caller must pick the one it needs,
         * since neither falls back to the other.
         */
        private String        teachercode;//老师ID
        private int           subNum;//预约人数
        private String        courseid;//课程id

        public int getHasHomework() {
            return hasHomework;
        }

        public void setHasHomework(int hasHomework) {
            this.hasHomework = hasHomework;
        }

        public int getWatchLiveNum() {
            return watchLiveNum;
        }

        public void setWatchLiveNum(int watchLiveNum) {
            this.watchLiveNum = watchLiveNum;
        }

        public String getManagercode() {
            return managercode;
        }

        public void setManagercode(String managercode) {
            this.managercode = managercode;
        }

        public Object getFilelink() {
            return filelink;
        }

        public void setFilelink(Object filelink) {
            this.filelink = filelink;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public String getChannelnumber() {
            return channelnumber;
        }

        public void setChannelnumber(String channelnumber) {
            this.channelnumber = channelnumber;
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

        public TeacherInfoBeanXX getTeacherInfo() {
            return teacherInfo;
        }

        public void setTeacherInfo(TeacherInfoBeanXX teacherInfo) {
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

        public String getAttr() {
            return attr;
        }

        public void setAttr(String attr) {
            this.attr = attr;
        }

        public String getIsPay() {
            return isPay;
        }

        public void setIsPay(String isPay) {
            this.isPay = isPay;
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

        public String getWeixinOffAcc() {
            return weixinOffAcc;
        }

        public void setWeixinOffAcc(String weixinOffAcc) {
            this.weixinOffAcc = weixinOffAcc;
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
         * Nested inside LiveListBean, so outside code names it
         * YTKRecentLiveData.LiveListBean.TeacherInfoBeanXX. Its fields match TeacherInfoBeanX, but
         * it is a distinct type.
         */
        public static class TeacherInfoBeanXX {
            private String teacher_photo;
            private String teacherdetail;
            private String teachername;
            private String mainspeak;
            private String teachericon;
            /**
             * The field is named Id with a capital letter, while its accessors are getId and
             * setId. Any code that finds fields by exact name sees "Id", not "id".
             */
            private String Id;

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
                // Assigns without this. because Java names are case-sensitive: the parameter id
                // and the field Id are different names, so the parameter does not hide the field.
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

    public static class IntelligentExamBean {
    }

    /**
     * The single recentLive value uses this class, while liveList holds LiveListBean items with
     * the same fields. Since the types are unrelated, moving a value from one to the other means
     * copying field by field.
     */
    public static class RecentLiveBean {
        private int           hasHomework;
        private String        managercode;
        private Object        filelink;
        private String        qrcode;
        private String        channelnumber;
        private String        starttime;
        private String        title;
        private String        type;
        private String        uuid;
        private String        cover;
        private String        subscribeNumber;
        private String        zy_courseid;
        private String        playbackid;
        private String        teacherid;
        private String        dayOfWeek;
        private String        rate;
        private TeacherInfoBeanX teacherInfo;
        private String        id;
        private String        state;
        private String        attr;
        private String        isPay;
        private int           stateNum;//是否开播的状态 1回看 2开播 3：还未开播
        private String        endtime;
        private int           watchLiveNum;//观看直播数
        private String        isSubscribe;
        private int           theDay;
        private String        courseName;
        private String        weixinOffAcc;
        private String        livesource;//发布位置 0：手机 1：大屏 2：后台
        private String        teachercode;//老师ID
        private int           subNum;//预约人数
        /**
         * courseid and zy_courseid are two separate String fields. Setting one leaves the other
         * unchanged.
         */
        private String        courseid;//直播课程ID

        public int getHasHomework() {
            return hasHomework;
        }

        public void setHasHomework(int hasHomework) {
            this.hasHomework = hasHomework;
        }

        public int getWatchLiveNum() {
            return watchLiveNum;
        }

        public void setWatchLiveNum(int watchLiveNum) {
            this.watchLiveNum = watchLiveNum;
        }

        public String getManagercode() {
            return managercode;
        }

        public void setManagercode(String managercode) {
            this.managercode = managercode;
        }

        public Object getFilelink() {
            return filelink;
        }

        public void setFilelink(Object filelink) {
            this.filelink = filelink;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public String getChannelnumber() {
            return channelnumber;
        }

        public void setChannelnumber(String channelnumber) {
            this.channelnumber = channelnumber;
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

        public TeacherInfoBeanX getTeacherInfo() {
            return teacherInfo;
        }

        public void setTeacherInfo(TeacherInfoBeanX teacherInfo) {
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

        public String getAttr() {
            return attr;
        }

        public void setAttr(String attr) {
            this.attr = attr;
        }

        public String getIsPay() {
            return isPay;
        }

        public void setIsPay(String isPay) {
            this.isPay = isPay;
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

        public String getWeixinOffAcc() {
            return weixinOffAcc;
        }

        public void setWeixinOffAcc(String weixinOffAcc) {
            this.weixinOffAcc = weixinOffAcc;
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
         * Reached as YTKRecentLiveData.RecentLiveBean.TeacherInfoBeanX. Its fields mirror
         * TeacherInfoBeanXX, so any change to one shape has to be repeated by hand in the other.
         */
        public static class TeacherInfoBeanX {
            private String teacher_photo;
            private String teacherdetail;
            private String teachername;
            private String mainspeak;
            private String teachericon;
            private String Id;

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
                // Same case-sensitive naming as in TeacherInfoBeanXX: the lowercase parameter id
                // is written to the capitalised field Id.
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

    /**
     * Every element of adList has this shape. The code fields are a mix of String (position) and
     * int (countDown, drawNum), so checks use equals for the first and == for the others.
     */
    public static class AdListBean {
        private String imgUrl;//广告图片
        /**
         * The target code is text, so a check such as "6".equals(position) is needed. A null
         * position matches no code, and calling position.equals would throw NullPointerException.
         */
        private String position;//跳转类型 1、全屏 2、课程分类 3、商品 4、测评 5、秒杀 6、直播 7、易题讲视频 8、古诗文备考
        private String id;//跳转内容ID
        /**
         * When no value is set, countDown stays 0. A caller therefore cannot tell a real zero from
         * an absent field just by reading it.
         */
        private int countDown;//辅导规划倒数天数 (新用户显示倒数天数，其余不显示不返回该字段)
        /**
         * The int default of 0 matches the "none" code listed beside it. An ad whose drawNum was
         * never set behaves the same as one explicitly set to 0.
         */
        private int drawNum;   //默认0:没有 1:微信公众号浮窗弹窗 2:添加企业微信二维码
        /**
         * Starts null, so reading any push field needs a null check on getPush() first.
         */
        private PushBean push;
        private String title;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getDrawNum() {
            return drawNum;
        }

        public void setDrawNum(int drawNum) {
            this.drawNum = drawNum;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getCountDown() {
            return countDown;
        }

        public void setCountDown(int countDown) {
            this.countDown = countDown;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public PushBean getPush() {
            return push;
        }

        public void setPush(PushBean push) {
            this.push = push;
        }

        /**
         * Static and nested two levels down, it is named YTKRecentLiveData.AdListBean.PushBean
         * outside this file. All of its fields are Strings and none are checked.
         */
        public static class PushBean {
            private String anyPage;//页面编码
            private String jumpUrl;//跳转链接
            private String courseId;//课程id
            private String commodityId;//商品id
            private String shortTitle;//跳转链接显示的短标题
            /**
             * The flag is text, so only the exact strings "0" and "1" match the listed values.
             * Nothing stops other text or null from being stored.
             */
            private String isUrl;//是否是跳转链接 0：否 1：是
            private String categoryId;//二级分类id
            private String courseName;//直播课名称
            /**
             * These two fields begin with a capital letter, while their accessors use the usual
             * getSpecifiedPageId and setSpecifiedPageId form. Code that looks fields up by exact
             * name sees the capitalised spelling.
             */
            private String SpecifiedPageId;//指定页面Id
            private String SpecifiedPageTitle;//指定页面新标题


            public String getSpecifiedPageTitle() {
                return SpecifiedPageTitle;
            }

            public void setSpecifiedPageTitle(String specifiedPageTitle) {
                // Written without this. because the parameter name begins lowercase and so differs
                // from the field name SpecifiedPageTitle.
                SpecifiedPageTitle = specifiedPageTitle;
            }

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public String getIsUrl() {
                return isUrl;
            }

            public void setIsUrl(String isUrl) {
                this.isUrl = isUrl;
            }

            public String getSpecifiedPageId() {
                return SpecifiedPageId;
            }

            public void setSpecifiedPageId(String specifiedPageId) {
                SpecifiedPageId = specifiedPageId;
            }

            public String getAnyPage() {
                return anyPage;
            }

            public void setAnyPage(String anyPage) {
                this.anyPage = anyPage;
            }

            public String getShortTitle() {
                return shortTitle;
            }

            public void setShortTitle(String shortTitle) {
                this.shortTitle = shortTitle;
            }

            public String getCommodityId() {
                return commodityId;
            }

            public void setCommodityId(String commodityId) {
                this.commodityId = commodityId;
            }

            public String getCourseId() {
                return courseId;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public void setJumpUrl(String jumpUrl) {
                this.jumpUrl = jumpUrl;
            }

            public String getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }
        }
    }

    /**
     * One object, not a list. The getter returns null until setGoodsInfo has been called, so
     * callers check before reading its fields.
     */
    public static class GoodsInfoBean {

        /**
         * The price is kept as a String. Comparing or adding prices means parsing them first, and
         * nothing here checks the format.
         */
        private String price;
        private String description;//签约推荐内容
        private String id;
        /**
         * memberType is an int here but a String in RecommendListBean, so the same code value is
         * tested as == 9 on one and "9".equals on the other.
         */
        private int    memberType;
        private String title;//签约推荐标题
        private String cover;//签约推荐底图
        private String courseId;//签约推荐课程id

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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getMemberType() {
            return memberType;
        }

        public void setMemberType(int memberType) {
            this.memberType = memberType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }
    }

    /**
     * Every element of recommendList has this shape. It mixes int flags (isShow, isActivity) with
     * String flags (isFree, isDraw, isShowFree, isJoinExtension), so each flag must be tested
     * according to its own declared type.
     */
    public static class RecommendListBean {
        private String coursename;
        private String isUnit;
        private String goodsType;
        private String coverUrl;
        private String id;
        /**
         * An int flag, so it reads 0 when never set. That makes an unset value look the same as an
         * explicit 0.
         */
        private int    isShow;
        private String state;
        private String courseId;
        private String zfActivityId;
        private String activityTitle;
        private String activityTag;
        private int    isActivity;
        /**
         * costPrice, price and goodsPrice are three independent Strings. No code relates them, and
         * any comparison such as price against costPrice requires parsing both first.
         */
        private String costPrice;
        /**
         * A count kept as text; numeric sorting or summing has to parse it, and a null or
         * non-numeric value would fail that parse.
         */
        private String salesVolume;//直播预约/已销售人数
        private String price;
        private String isFree;//是否是免费课 0：收费 1：免费
        /**
         * Stored as text with no range or format check. It must be parsed before any calculation.
         */
        private String commissionProportion;//佣金金额分佣比例
        private String module;   //所属直播模块  1,名师推荐;2,开课报名;3,月考直播;4,往年真题;8,视频;9,易题讲视频
        private String type;//课程类型：1:面授课, 2:录播课
        private String starttime;//直播开始时间
        private String endtime;//直播结束时间
        private String isDraw;//是否抽奖商品 0:否 1:是
        /**
         * The hour count is a String, and starttime is also a plain String with no format enforced
         * here. Any time calculation has to parse both itself.
         */
        private String preheatHour;//开课前多少小时开始预约
        private String goodsPrice;
        private String isShowFree;
        /**
         * The code is text here, while GoodsInfoBean holds memberType as an int. Compare with
         * equals in this class.
         */
        private String memberType;//绑定会员权益, 9:头条试看会员
        private String isJoinExtension;//是否可分销
        private String longTitle;//长标题
        /**
         * title and longTitle are separate fields. Neither is filled from the other when it is
         * missing, so a caller wanting a fallback must pick one itself.
         */
        private String title;//短标题

        public String getCommissionProportion() {
            return commissionProportion;
        }

        public void setCommissionProportion(String commissionProportion) {
            this.commissionProportion = commissionProportion;
        }

        public String getSalesVolume() {
            return salesVolume;
        }

        public void setSalesVolume(String salesVolume) {
            this.salesVolume = salesVolume;
        }

        public String getPreheatHour() {
            return preheatHour;
        }

        public void setPreheatHour(String preheatHour) {
            this.preheatHour = preheatHour;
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

        public String getIsFree() {
            return isFree;
        }

        public void setIsFree(String isFree) {
            this.isFree = isFree;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getActivityTag() {
            return activityTag;
        }

        public void setActivityTag(String activityTag) {
            this.activityTag = activityTag;
        }

        public int getIsActivity() {
            return isActivity;
        }

        public void setIsActivity(int isActivity) {
            this.isActivity = isActivity;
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

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getZfActivityId() {
            return zfActivityId;
        }

        public void setZfActivityId(String zfActivityId) {
            this.zfActivityId = zfActivityId;
        }

        public String getCoursename() {
            return coursename;
        }

        public void setCoursename(String coursename) {
            this.coursename = coursename;
        }

        public String getIsUnit() {
            return isUnit;
        }

        public void setIsUnit(String isUnit) {
            this.isUnit = isUnit;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(String costPrice) {
            this.costPrice = costPrice;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getIsShowFree() {
            return isShowFree;
        }

        public void setIsShowFree(String isShowFree) {
            this.isShowFree = isShowFree;
        }

        public String getIsDraw() {
            return isDraw;
        }

        public void setIsDraw(String isDraw) {
            this.isDraw = isDraw;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public String getIsJoinExtension() {
            return isJoinExtension;
        }

        public void setIsJoinExtension(String isJoinExtension) {
            this.isJoinExtension = isJoinExtension;
        }

        public String getMemberType() {
            return memberType;
        }

        public void setMemberType(String memberType) {
            this.memberType = memberType;
        }

        public String getLongTitle() {
            return longTitle;
        }

        public void setLongTitle(String longTitle) {
            this.longTitle = longTitle;
        }
    }

    /**
     * Same three String fields as FreeSourceInfoBean, but a separate type. The two are not
     * interchangeable, even though their contents have the same shape.
     */
    public static class TeacherInfoBean {

        private String headImg;  //头像
        private String qrcode;   //二维码
        private String weixinhao; //微信号

        public String getWeixinhao() {
            return weixinhao;
        }

        public void setWeixinhao(String weixinhao) {
            this.weixinhao = weixinhao;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }
    }

    /**
     * Held by the freeSourceInfo field. It mirrors TeacherInfoBean field for field, so a change to
     * one class is not reflected in the other.
     */
    public static class FreeSourceInfoBean {
        private String headImg;  //头像
        private String qrcode;   //二维码
        private String weixinhao; //微信号

        public String getWeixinhao() {
            return weixinhao;
        }

        public void setWeixinhao(String weixinhao) {
            this.weixinhao = weixinhao;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }
    }
}
