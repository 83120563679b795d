package com.dralaza.dajia.client.sdk;

import java.io.Serializable;

/**
 * Fields common to every OAuth version of the Tencent weibo client.
 */
public class OAuth implements Serializable {
    private static final long serialVersionUID = 1L;
    // OAuth 版本, 例如 "2.a"
    protected String oauthVersion;
    // 用户IP
    protected String clientIP = "127.0.0.1";
    // 授权状态: 0 未授权, 1 已授权
    protected int status = 0;

    public String getOauthVersion() {
        return oauthVersion;
    }

    public void setOauthVersion(String oauthVersion) {
        this.oauthVersion = oauthVersion;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
