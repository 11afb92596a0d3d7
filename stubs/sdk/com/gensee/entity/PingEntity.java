// Stand-in for the Gensee live/VOD SDK: a server node.
package com.gensee.entity;

public class PingEntity {
    private String code, name, description, idcId;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public String getIdcId() { return idcId; }
}
