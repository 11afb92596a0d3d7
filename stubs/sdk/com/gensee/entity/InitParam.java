// Stand-in for the Gensee live/VOD SDK: what to join or look up.
package com.gensee.entity;

import com.gensee.common.ServiceType;

/**
 * Setters only assign the public fields; no value is checked.
 */
public class InitParam {
    public String domain, number, joinPwd, nickName;
    public long userId;
    public boolean download;
    public ServiceType serviceType;

    public void setDomain(String domain) { this.domain = domain; }
    public void setNumber(String number) { this.number = number; }
    public void setJoinPwd(String joinPwd) { this.joinPwd = joinPwd; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setUserId(long userId) { this.userId = userId; }
    public void setDownload(boolean download) { this.download = download; }
    public void setServiceType(ServiceType serviceType) { this.serviceType = serviceType; }
}
