/*
 * Collects GET query parameters in a plain JSONObject and renders them as text through
 * StringUtils.encodeJson.
 */
package com.ds.cancer.net;

import com.ds.cancer.utils.StringUtils;

import org.json.JSONObject;

/**
 * 远程请求参数类
 *
 */
public class GETParams extends NetParams {

    /**
     * 创建远程请求参数对象
     */
    public GETParams() {
        super(new JSONObject());
    }

    @Override
    public String toString() {
        return StringUtils.encodeJson(toJSON());
    }

}
