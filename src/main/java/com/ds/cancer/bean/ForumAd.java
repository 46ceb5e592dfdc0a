/*
 * Holds the picture address of one home page advertisement and nothing else.
 */
package com.ds.cancer.bean;

/**
 * 描述：首页广告
 */
public class ForumAd {
    private String picture_url;//广告图片

    public String getPicture_url() {
        return picture_url;
    }
}
