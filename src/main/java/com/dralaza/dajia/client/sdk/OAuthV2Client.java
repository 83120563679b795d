/*
 * Builds the implicit-grant authorize address and reads the token from the redirect's answer into
 * an OAuthV2. It also hands out one static QHttpClient that callers such as TAPI share. A token
 * has to be parsed into the OAuthV2 before TAPI.add can send it.
 */
package com.dralaza.dajia.client.sdk;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Tencent weibo OAuth 2.0 implicit grant helpers and the shared HTTP client.
 */
public class OAuthV2Client {
    /**
     * One instance for the whole process, so shutting down its pool affects every holder; the pool
     * is rebuilt on the next request.
     */
    private static final QHttpClient Q_HTTP_CLIENT = new QHttpClient();

    public static QHttpClient getQHttpClient() {
        return Q_HTTP_CLIENT;
    }

    /** The authorize page address; the answer comes back in the redirect address's fragment. */
    public static String generateImplicitGrantUrl(OAuthV2 oAuth) {
        try {
            // The system property tencent.oauth.url overrides the base address. client_id and
            // redirect_uri are URL-encoded, but response_type is appended as is.
            return System.getProperty("tencent.oauth.url",
                    "https://open.t.qq.com/cgi-bin/oauth2/authorize")
                    + "?client_id=" + URLEncoder.encode(oAuth.getClientId(), "UTF-8")
                    + "&response_type=" + oAuth.getResponseType()
                    + "&redirect_uri=" + URLEncoder.encode(oAuth.getRedirectUri(), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this only wraps the checked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads access_token, expires_in, openid and openkey from "a=b&c=d" into oAuth.
     * @return true when access_token and openid were both found
     */
    public static boolean parseAccessTokenAndOpenId(String responseData, OAuthV2 oAuth) {
        // Null, empty or blank input returns false and leaves oAuth untouched.
        if (!QStrOperate.hasValue(responseData)) {
            return false;
        }
        String token = null, openid = null;
        for (String pair : responseData.split("&")) {
            int i = pair.indexOf('=');
            // Skips pairs with no '=' or with an empty key, such as "foo" or "=x".
            if (i <= 0) {
                continue;
            }
            String key = pair.substring(0, i).trim();
            String value;
            try {
                // A bad escape such as a stray '%' makes decoding throw, and the raw text is kept
                // instead.
                value = URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            } catch (Exception e) {
                value = pair.substring(i + 1);
            }
            // When a key repeats, the later value wins. expires_in and openkey are stored
            // immediately, even if the method later returns false; token and openid are held back
            // until both are known.
            if ("access_token".equals(key)) {
                token = value;
            } else if ("expires_in".equals(key)) {
                oAuth.setExpiresIn(value);
            } else if ("openid".equals(key)) {
                openid = value;
            } else if ("openkey".equals(key)) {
                oAuth.setOpenkey(value);
            }
        }
        // Example: "access_token=abc&expires_in=3600&openid=o1" sets the token, the openid and
        // status 1, and returns true. Without openid, only expiresIn is set and the result is
        // false.
        if (QStrOperate.hasValue(token) && QStrOperate.hasValue(openid)) {
            oAuth.setAccessToken(token);
            oAuth.setOpenid(openid);
            oAuth.setStatus(1);
            return true;
        }
        return false;
    }
}
