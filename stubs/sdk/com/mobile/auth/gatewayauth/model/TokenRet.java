// Stand-in for the Aliyun number-auth (one-key sign-in) SDK's result model.
package com.mobile.auth.gatewayauth.model;

public class TokenRet {
    private String code, msg, token;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
