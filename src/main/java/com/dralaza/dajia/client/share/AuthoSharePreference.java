package com.dralaza.dajia.client.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live as strings in one private preferences file, and every getter returns an empty
 * string when a key is absent, so empty means unset.
 */
public class AuthoSharePreference {
    /**
     * This file name and the key names below are the stored keys; renaming any of them loses
     * values already saved on the device.
     */
    private final static String SHAREPREFERENCE_NAME = "AuthoSharePreference";
    // 访问令牌
    private final static String KEY_TOKEN = "token";
    // 访问令牌过期时间
    private final static String KEY_EXPIRES = "expires_in";
    // 授权用户的ID
    private final static String KEY_UID = "uid";
    // 授权用户的OpenID
    private final static String KEY_OPENID = "open_id";
    // 用于访问开放API的OpenKey.
    private final static String KEY_OPENKEY = "open_key";

    /**
     * 存储 token
     * @param context 上下文
     * @param value 值
     * @return true:成功，false:失败
     */
    public static boolean putToken(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_TOKEN, value);
        // commit() writes synchronously and reports whether the write succeeded, which is what
        // each put method returns.
        return editor.commit();
    }

    /**
     * 获取token
     * @param context 上下文
     * @return token 值
     */
    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,
                Context.MODE_PRIVATE);
        // Returns an empty string when no token has been stored or after clearAll().
        return sp.getString(KEY_TOKEN, "");
    }

    /**
     * 存储 存放过期时间
     * @param context 上下文
     * @param value 存放过期时间
     * @return true:成功，false:失败
     */
    public static boolean putExpires(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_EXPIRES, value);
        return editor.commit();
    }

    /**
     * 获得存放过期时间
     * @param context 上下文
     * @return 存放过期时间
     */
    public static String getExpires(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(KEY_EXPIRES, "");
    }

    /**
     * 存储存放的用户id
     * @param context 上下文
     * @param value 存放的用户id
     * @return true:成功，false:失败
     */
    public static boolean putUid(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_UID, value);
        return editor.commit();
    }

    /**
     * 获取存放的用户id
     * @param context 上下文
     * @return 存放的用户id
     */
    public static String getUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(KEY_UID, "");
    }

    /**
     * 存储存放的用户openId
     * @param context 上下文
     * @param value 存放的用户openId
     * @return true:成功，false:失败
     */
    public static boolean putOpenID(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_OPENID, value);
        return editor.commit();
    }

    /**
     * 获取存放的用户openId
     * @param context 上下文
     * @return 存放的用户openId
     */
    public static String getOpenID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(KEY_OPENID, "");
    }

    /**
     * 存储用于访问开放API的OpenKey
     * @param context 上下文
     * @param value 存放用于访问开放API的OpenKey
     * @return true:成功，false:失败
     */
    public static boolean putOpenKey(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_OPENKEY, value);
        return editor.commit();
    }

    /**
     * 获取用于访问开放API的OpenKey.
     * @param context 上下文
     * @return 用于访问开放API的OpenKey
     */
    public static String getOpenKey(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREPREFERENCE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(KEY_OPENKEY, "");
    }

    /**
     * 清空存储的数据
     * @param context 上下文
     */
    public static void clearAll(Context context) {
        // Each put commits separately and the results are ignored, so one failed write can leave
        // some values uncleared. Keys are overwritten with empty strings rather than removed, so
        // getters cannot tell cleared from never set.
        putToken(context, "");
        putExpires(context, "");
        putOpenID(context, "");
        putOpenKey(context, "");
        putUid(context, "");
    }
}
