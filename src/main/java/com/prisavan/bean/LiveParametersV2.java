/*
 * Serializable set of live-session parameters: top-level strings for source, type, state, title,
 * timing and the kejian fields, plus a nested ParametersBean with room, user, token and sdk
 * identifiers. Only room_id and bjy_uid can be changed after construction; everything else is read
 * through getters.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class LiveParametersV2 implements Serializable {

    private String livesource;
    private String livetype;
    private String videocode;
    private String state;
    private String title;
    private String talkroomid;
    private String cover;
    /**
     * liveStartTime, liveEndTime and starttime are all strings, and this class does not relate
     * starttime to liveStartTime.
     */
    private String liveStartTime;
    private String liveEndTime;
    private String kejian;
    private String starttime;
    /**
     * parameters may be null; getParameters returns it without a check, so callers need one before
     * reading its fields.
     */
    private ParametersBean parameters;
    private String kejiancover;
    private String kejianId;

    public String getLivesource() {
        return livesource;
    }

    public String getLivetype() {
        return livetype;
    }

    public String getVideocode() {
        return videocode;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getTalkroomid() {
        return talkroomid;
    }

    public String getCover() {
        return cover;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public String getLiveEndTime() {
        return liveEndTime;
    }

    public String getKejian() {
        return kejian;
    }

    public String getStarttime() {
        return starttime;
    }

    public ParametersBean getParameters() {
        return parameters;
    }

    public String getKejiancover() {
        return kejiancover;
    }

    public String getKejianId() {
        return kejianId;
    }

    /**
     * ParametersBean also implements Serializable, which Java serialization needs for the nested
     * object; without it, serializing an outer object with parameters set would throw
     * NotSerializableException.
     */
    public static class ParametersBean implements Serializable {

        private String room_id;
        private String bjy_uid;
        /**
         * None of these fields is transient, so Java serialization of this object also writes
         * token, studentClientToken and studentToken.
         */
        private String token;
        /**
         * uid is a primitive long and reads 0 when not set, whereas bjy_uid is a string.
         */
        private long uid;
        private String domain;
        private String number;
        private String replaynumber;
        private String studentClientToken;
        private String studentToken;
        private String serviceType;
        private String sdkid;
        private String replaysdkid;

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getBjy_uid() {
            return bjy_uid;
        }

        public void setBjy_uid(String bjy_uid) {
            this.bjy_uid = bjy_uid;
        }

        public String getToken() {
            return token;
        }

        public long getUid() {
            return uid;
        }

        public String getDomain() {
            return domain;
        }

        public String getNumber() {
            return number;
        }

        public String getReplaynumber() {
            return replaynumber;
        }

        public String getStudentClientToken() {
            return studentClientToken;
        }

        public String getStudentToken() {
            return studentToken;
        }

        public String getServiceType() {
            return serviceType;
        }

        public String getSdkid() {
            return sdkid;
        }

        public String getReplaysdkid() {
            return replaysdkid;
        }
    }
}
