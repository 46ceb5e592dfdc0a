/*
 * Holds POST body parameters in a QueryJson, which prints through StringUtils.encodeJson, and is
 * seeded with ver from the app version name.
 */
package com.ds.cancer.net;

import android.content.Context;

import com.ds.cancer.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程请求参数类
 *
 */
public class POSTParams extends NetParams {

    private static class QueryJson extends JSONObject {

        @Override
        public String toString() {
            return StringUtils.encodeJson(this);
        }

    }

    /**
     * 创建远程请求参数
     */
    public POSTParams(Context context) {
        super(new QueryJson());
        try {
            // A JSONException here is swallowed, which leaves ver unset.
            this.toJSON().put("ver", StringUtils.getApkVersionName(context));
        } catch (JSONException e) {}
    }

}
