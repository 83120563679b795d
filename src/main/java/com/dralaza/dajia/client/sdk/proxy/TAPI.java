/*
 * Posts a message to the Tencent weibo t/add endpoint. add builds the form parameters, adds OAuth
 * 2.0 fields when it is given an OAuthV2, and sends them as a POST through the QHttpClient shared
 * via OAuthV2Client. shutdownConnection closes that shared pool, which every other holder of the
 * client also uses.
 */
package com.dralaza.dajia.client.sdk.proxy;

import com.dralaza.dajia.client.sdk.OAuth;
import com.dralaza.dajia.client.sdk.OAuthV2;
import com.dralaza.dajia.client.sdk.OAuthV2Client;
import com.dralaza.dajia.client.sdk.QArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Tencent weibo "t" API: posting a message.
 */
public class TAPI {
    private final String oauthVersion;
    /**
     * The same object that OAuthV2Client hands out, not a client owned by this instance.
     */
    private final RequestAPI requestAPI = OAuthV2Client.getQHttpClient();

    public TAPI(String oauthVersion) {
        this.oauthVersion = oauthVersion;
    }

    /**
     * 发表一条微博
     * @param format 返回格式, 如 "json"
     * @param content 微博内容
     * @param clientip 用户IP
     * @return 服务器返回的文本
     */
    public String add(OAuth oAuth, String format, String content, String clientip)
            throws Exception {
        QArrayList params = new QArrayList();
        params.add(new BasicNameValuePair("format", format));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("clientip", clientip));
        // Only an OAuthV2 adds credentials; any other OAuth type, or null, sends just format,
        // content and clientip.
        if (oAuth instanceof OAuthV2) {
            OAuthV2 v2 = (OAuthV2) oAuth;
            params.add(new BasicNameValuePair("oauth_consumer_key", v2.getClientId()));
            params.add(new BasicNameValuePair("access_token", v2.getAccessToken()));
            params.add(new BasicNameValuePair("openid", v2.getOpenid()));
            // The version comes from the constructor, not from oAuth.getOauthVersion(), so the two
            // can differ.
            params.add(new BasicNameValuePair("oauth_version", oauthVersion));
            params.add(new BasicNameValuePair("scope", "all"));
        }
        // The tencent.api.url system property can override the base; because "t/add" is appended
        // directly, the base needs a trailing '/'.
        return requestAPI.postContent(System.getProperty("tencent.api.url",
                "https://open.t.qq.com/api/") + "t/add", params, oAuth);
    }

    /** 释放连接 */
    public void shutdownConnection() {
        // Shuts down the pool shared with every other user of the client; it is rebuilt on the
        // next request.
        requestAPI.shutdownConnection();
    }
}
