/*
 * Maps order status codes 1 to 5 to their Chinese labels; any other code gives an empty string.
 */
package com.dralaza.dajia.client.util;

public class StatusNoUtil {

    /**
     * 通过statusNo状态值转中文
     * @param statusNo 状态值
     * @return 状态
     */
    public static String switchStatus(int statusNo) {
        return statusNo == 1 ? "未报单" : statusNo == 2 ? "销单等待审核" : statusNo == 3 ? "拒绝销单" :
                statusNo == 4 ? "已经销单" : statusNo == 5 ? "完成订单" : "";
    }
}
