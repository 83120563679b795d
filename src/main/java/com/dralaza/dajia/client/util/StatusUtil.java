package com.dralaza.dajia.client.util;

public class StatusUtil {

    /**
     * 转换状态为中文字
     * @param statusNo 状态值
     * @return String
     */
    public static String switchStatus(int statusNo) {
        // Only codes 1 to 3 have labels; any other value yields an empty string.
        return statusNo == 1 ? "空闲" : statusNo == 2 ? "服务中" :
            statusNo == 3 ? "下班" : "";
    }

}
