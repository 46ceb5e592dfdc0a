/*
 * Saves SharedPreferences edits with apply, which writes in the background and reports no failure.
 */
package com.ds.cancer.utils;

import android.content.SharedPreferences;

public class EditorUtils {

    /**
     * 异步提交
     */
    public static void fastCommit(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
