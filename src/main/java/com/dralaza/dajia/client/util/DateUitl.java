/*
 * Tells whether the current time is no later than 12 hours after an order time given as
 * "yyyy-MM-dd HH:mm". compare_date parses the input and asks orderNextTime for the deadline as a
 * formatted string. It then compares both values at minute precision.
 */
package com.dralaza.dajia.client.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期比较工具类
 */
public class DateUitl {
    /**
     * 比较当前日期与订单日期
     * @param ordertime 订单日期
     * @return 1表示当前时间在下单后12小时内,0表示不在该时间段内或日期无法解析
     */
    public static int compare_date(String ordertime) {
        int result = 0;
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = df.parse(ordertime);
            // Formatting now and parsing it back drops seconds and milliseconds, so both sides
            // compare by whole minutes.
            String nowTime = df.format(new Date()); // 当前时间
            String orderNextTime = orderNextTime(Calendar.getInstance(), date); // 得到下单后的结束时间
            Date now = df.parse(nowTime);
            Date deadline = df.parse(orderNextTime);

            // Reaching the deadline minute exactly still counts as within the window. An order
            // time later than now also gives 1.
            if (now.getTime() <= deadline.getTime()) { // 当前日期小于下单后结束的时间设返回为1表示符合条件
                result = 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 订单后12小时的时间
     * @param ca
     * @param date
     * @return String
     */
    private static String orderNextTime(Calendar ca, Date date) {
        ca.setTime(date);
        // Adding to HOUR_OF_DAY rolls the date over, so an order at 22:30 gives a deadline of
        // 10:30 on the next day.
        ca.add(Calendar.HOUR_OF_DAY, 12);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(ca.getTime());
    }

}
