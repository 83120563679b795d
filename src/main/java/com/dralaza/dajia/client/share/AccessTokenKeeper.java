package com.dralaza.dajia.client.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Sina weibo token and its expiry time in one private preferences file.
 */
public class AccessTokenKeeper {
    private final static String PREFERENCES_NAME = "com_weibo_sdk_android";
    // 访问令牌
    private final static String KEY_TOKEN = "token";
    // 过期时间(毫秒)
    private final static String KEY_EXPIRES_TIME = "expiresTime";

    /**
     * 保存 token
     * @param context 上下文
     * @param token 新浪微博令牌
     */
    public static void keepAccessToken(Context context, Oauth2AccessToken token) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_TOKEN, token.getToken());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        editor.commit();
    }

    /**
     * 读取 token; 没有保存时返回空令牌(isSessionValid() 为 false)
     * @param context 上下文
     * @return 新浪微博令牌
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(sp.getString(KEY_TOKEN, ""));
        token.setExpiresTime(sp.getLong(KEY_EXPIRES_TIME, 0));
        return token;
    }
}
