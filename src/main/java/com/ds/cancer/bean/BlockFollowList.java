/*
 * Describes one forum block with its icon id and URL, stage type, post category id and category
 * name, through getters and setters only.
 */
package com.ds.cancer.bean;

/**
 * 描述：每个小版块的信息
 */
public class BlockFollowList {
    private String icon_id;
    /**
     * stage_type and post_catetory_id are int and read 0 when unset, while the String fields read
     * null.
     */
    private int stage_type;
    private int post_catetory_id;
    private String forum_category_name;
    private String icon_url;

    public String getIcon_id() {
        return icon_id;
    }

    public void setIcon_id(String icon_id) {
        this.icon_id = icon_id;
    }

    public int getStage_type() {
        return stage_type;
    }

    public void setStage_type(int stage_type) {
        this.stage_type = stage_type;
    }

    public int getPost_catetory_id() {
        return post_catetory_id;
    }

    public void setPost_catetory_id(int post_catetory_id) {
        this.post_catetory_id = post_catetory_id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getForum_category_name() {
        return forum_category_name;
    }

    public void setForum_category_name(String forum_category_name) {
        this.forum_category_name = forum_category_name;
    }
}
