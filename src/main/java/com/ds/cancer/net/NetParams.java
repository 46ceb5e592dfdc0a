/*
 * Wraps a single JSONObject that collects request parameters through chainable put calls.
 * Subclasses pick the concrete JSONObject and may change how it prints, while reads go through
 * toJSON.
 */
package com.ds.cancer.net;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程请求参数类
 */
public class NetParams {

    private static final String TAG = "NetParams";

    /**
     * Shared by reference: toJSON hands out this same object, so writes made through it show up in
     * later puts and in toString.
     */
    private final JSONObject mData;

    /**
     * 创建远程请求参数对象
     */
    protected NetParams(JSONObject json) {
        this.mData = json;
    }

    /**
     * 获取远程请求的参数json
     */
    public JSONObject toJSON() {
        return this.mData;
    }

    /**
     * Each put returns this for chaining. A JSONException, such as one from a null key, is only
     * logged, so the key stays unset or keeps its old value and the caller is not told.
     */
    public NetParams put(String key, String value) {
        try {
            this.mData.put(key, value);
        } catch (JSONException e) {
            Log.e(NetParams.TAG, e.toString());
        }
        return this;
    }

    public NetParams put(String key, int value) {
        try {
            this.mData.put(key, value);
        } catch (JSONException e) {
            Log.e(NetParams.TAG, e.toString());
        }
        return this;
    }

    public NetParams put(String key, boolean value) {
        try {
            this.mData.put(key, value);
        } catch (JSONException e) {
            Log.e(NetParams.TAG, e.toString());
        }
        return this;
    }

    public NetParams put(String key, long value) {
        try {
            this.mData.put(key, value);
        } catch (JSONException e) {
            Log.e(NetParams.TAG, e.toString());
        }
        return this;
    }

    /**
     * JSONObject rejects NaN and infinite doubles by throwing, so such a value is logged here and
     * the key is skipped.
     */
    public NetParams put(String key, double value) {
        try {
            this.mData.put(key, value);
        } catch (JSONException e) {
            Log.e(NetParams.TAG, e.toString());
        }
        return this;
    }

    @Override
    public String toString() {
        return this.mData.toString();
    }

}
