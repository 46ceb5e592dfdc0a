/*
 * Pulls the resultStatus and result values out of a raw payment result string. A null string
 * leaves both null.
 */
package com.ds.cancer.utils;

/**
 * 支付结果，原始格式为 resultStatus={...};memo={...};result={...}
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    private static String getValue(String raw, String key) {
        String prefix = key + "={";
        // Searching for "result={" does not match inside "resultStatus={", because there "result"
        // is followed by 'S', not '='.
        int start = raw.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        // Example: in resultStatus={abc};memo={};result={ok}, the status ends at its "};" and
        // gives "abc". result is the last field with no "};", so it ends at the last '}' and gives
        // "ok". A value containing "};" is cut short there.
        int end = raw.indexOf("};", start);
        if (end < 0) {
            end = raw.lastIndexOf('}');
        }
        return end < start ? null : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
