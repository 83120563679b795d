package com.dralaza.dajia.client.sdk;

/**
 * String checks used by the Tencent weibo client.
 */
public class QStrOperate {
    /**
     * @return true when str is non-null and not empty after trim
     */
    public static boolean hasValue(String str) {
        return str != null && str.trim().length() > 0;
    }
}
