/*
 * Holds one image attached to a forum post, its id and URL both as Strings. ForumList keeps a list
 * of these.
 */
package com.ds.cancer.bean;

/**
 * 描述：帖子的图片列表
 */
public class ForumImageList {
    private String forum_image_id;
    private String forum_image_url;

    public String getForum_image_id() {
        return forum_image_id;
    }

    public void setForum_image_id(String forum_image_id) {
        this.forum_image_id = forum_image_id;
    }

    public String getForum_image_url() {
        return forum_image_url;
    }

    public void setForum_image_url(String forum_image_url) {
        this.forum_image_url = forum_image_url;
    }
}
