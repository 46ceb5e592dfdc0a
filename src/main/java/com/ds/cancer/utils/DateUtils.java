package com.ds.cancer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * "yyyy-M-d" or "yyyy-MM-dd" to milliseconds at local midnight; 0 when missing or unparsable.
     */
    public static long date2times(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Epoch time (12 or more digits: milliseconds, fewer: seconds) to "yyyy-MM-dd"; other text is
     * returned as it is.
     */
    public static String date2date(String date) {
        if (date == null || !date.trim().matches("\\d+")) {
            return date;
        }
        String digits = date.trim();
        long time = Long.parseLong(digits);
        if (digits.length() < 12) {
            time = time * 1000;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
