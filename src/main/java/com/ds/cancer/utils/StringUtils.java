/*
 * Small helpers: JSON to URL-encoded form text, the app's version name, phone and ID number
 * pattern checks, truncation, and a connectivity check.
 */
package com.ds.cancer.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * JSONObject to "k=v&k2=v2" with UTF-8 URL-encoded values, in key order. It must not call
     * json.toString(): POSTParams' QueryJson.toString() calls this method.
     */
    public static String encodeJson(JSONObject json) {
        StringBuilder sb = new StringBuilder();
        // Keys are joined in the order the iterator returns them, and an empty object gives an
        // empty string.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (sb.length() > 0) {
                sb.append("&");
            }
            try {
                // Only values are encoded, not keys. A JSONObject.NULL value becomes "null".
                // Example: {"a":"x y"} gives a=x+y, since URLEncoder turns a space into '+'.
                sb.append(key).append("=").append(URLEncoder.encode(String.valueOf(json.opt(key)), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    public static String getApkVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string if the app's own package is not found.
            return "";
        }
    }

    /**
     * 11位大陆手机号
     */
    public static boolean isMobilePhoneNumber(String s) {
        // matches needs the whole string to fit. Example: "13812345678" passes, while the same
        // number with spaces or a +86 prefix fails.
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /**
     * 身份证号：18位（末位可为X）或15位
     */
    public static boolean isIdCard(String s) {
        // Checks only length and characters, not the check digit.
        return s != null && s.matches("\\d{17}[\\dXx]|\\d{15}");
    }

    public static String cutString(String s, int maxLength) {
        // A null string is returned unchanged. Example: cutString("abcdef", 3) gives "abc". A
        // negative maxLength makes substring throw.
        if (s == null || s.length() <= maxLength) {
            return s;
        }
        return s.substring(0, maxLength);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when there is no active network, which counts as unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
