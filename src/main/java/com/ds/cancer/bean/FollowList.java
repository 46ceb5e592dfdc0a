/*
 * Holds one reply to a forum post: the reply text, two avatar strings and the replying user's id.
 * ForumList keeps a list of these.
 */
package com.ds.cancer.bean;

/**
 * 描述：帖子的回复列表
 */
public class FollowList {
    private String follow_content;
    private String follow_user_avatar_url;
    /**
     * follow_user_avatar and follow_user_avatar_url are separate fields with their own accessors;
     * nothing here fills one from the other.
     */
    private String follow_user_avatar;
    /**
     * follow_user_id is int and reads 0 when never set.
     */
    private int follow_user_id;

    public int getFollow_user_id() {
        return follow_user_id;
    }

    public void setFollow_user_id(int follow_user_id) {
        this.follow_user_id = follow_user_id;
    }

    public String getFollow_content() {
        return follow_content;
    }

    public void setFollow_content(String follow_content) {
        this.follow_content = follow_content;
    }



    public String getFollow_user_avatar() {
        return follow_user_avatar;
    }

    public void setFollow_user_avatar(String follow_user_avatar) {
        this.follow_user_avatar = follow_user_avatar;
    }

    public String getFollow_user_avatar_url() {
        return follow_user_avatar_url;
    }

    public void setFollow_user_avatar_url(String follow_user_avatar_url) {
        this.follow_user_avatar_url = follow_user_avatar_url;
    }
}
