/*
 * Small static helpers: a day, hour and minute text for a duration, today's date as text, and a
 * mobile number check passed to ValidateUtil.
 */
package com.brarilio.loupanwang.tool;

import com.brarilio.loupanwang.util.ValidateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tool {

    /**
     * A remaining time as days, hours and minutes, e.g. 90061000 ms gives "1天1小时1分钟".
     */
    public static String formatTime(long millis) {
        long minutes = millis / 60000;
        // Whole minutes are split into days of 1440 and hours of 60, and seconds are dropped, so
        // 59999 ms gives 0天0小时0分钟.
        return minutes / 1440 + "天" + minutes / 60 % 24 + "小时" + minutes % 60 + "分钟";
    }

    /**
     * Today's date as yyyy-MM-dd.
     */
    public static String getTodayDate() {
        // Formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * True for a mobile number, as ValidateUtil checks it.
     */
    public static boolean isCellphone(String phone) {
        return ValidateUtil.isMobile(phone);
    }
}
