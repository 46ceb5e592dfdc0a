/*
 * Holds one forum post: the post, block and author ids, author avatar and nickname, title, summary
 * and full content. It also holds three int flags, read and reply counts, a time-distance string,
 * and lists of FollowList replies and ForumImageList images. There are only getters and setters.
 * The lists are stored and returned by reference and stay null until set.
 */
package com.ds.cancer.bean;

import java.util.List;

/**
 * 描述：帖子的信息
 */
public class ForumList {
    /**
     * forum_id and follow_count are long while the other ids and read_count are int, so a
     * follow_count above 2147483647 fits but a read_count that large does not.
     */
    private long forum_id;
    private int forum_block_id;
    /**
     * is_anmyous, top_flag and colse_follow are int flags; this class gives their values no
     * meaning and does not range-check them.
     */
    private int is_anmyous;
    private int top_flag;
    private int colse_follow;
    /**
     * time_distance is kept as the text it was set to; nothing here computes it from a timestamp.
     */
    private String time_distance;
    private String forum_user_avatar_url;
    private int forum_user_id;
    private String forum_user_avatar;
    private int read_count;
    private String content_summary;
    private String title;
    private String forum_user_nick_name;
    private long follow_count;
    private List<FollowList> follow_list;
    private List<ForumImageList> forum_image_list;

    /**
     * Returns the stored list itself, so changes made through it show up in this ForumList.
     */
    public List<FollowList> getFollow_list() {
        return follow_list;
    }

    public void setFollow_list(List<FollowList> follow_list) {
        this.follow_list = follow_list;
    }

    public List<ForumImageList> getForum_image_list() {
        return forum_image_list;
    }

    public void setForum_image_list(List<ForumImageList> forum_image_list) {
        this.forum_image_list = forum_image_list;
    }

    public long getForum_id() {
        return forum_id;
    }

    public void setForum_id(long forum_id) {
        this.forum_id = forum_id;
    }

    public int getForum_block_id() {
        return forum_block_id;
    }

    public void setForum_block_id(int forum_block_id) {
        this.forum_block_id = forum_block_id;
    }

    public int getForum_user_id() {
        return forum_user_id;
    }

    public void setForum_user_id(int forum_user_id) {
        this.forum_user_id = forum_user_id;
    }

    public String getForum_user_avatar() {
        return forum_user_avatar;
    }

    public void setForum_user_avatar(String forum_user_avatar) {
        this.forum_user_avatar = forum_user_avatar;
    }

    public String getForum_user_avatar_url() {
        return forum_user_avatar_url;
    }

    public void setForum_user_avatar_url(String forum_user_avatar_url) {
        this.forum_user_avatar_url = forum_user_avatar_url;
    }

    public String getForum_user_nick_name() {
        return forum_user_nick_name;
    }

    public void setForum_user_nick_name(String forum_user_nick_name) {
        this.forum_user_nick_name = forum_user_nick_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Declared among the accessors rather than with the other fields; it is an ordinary private
     * field that reads null until setForum_content is called.
     */
    private String forum_content;

    public String getContent_summary() {
        return content_summary;
    }

    public void setContent_summary(String content_summary) {
        this.content_summary = content_summary;
    }

    public String getForum_content() {
        return forum_content;
    }

    public void setForum_content(String forum_content) {
        this.forum_content = forum_content;
    }

    public int getIs_anmyous() {
        return is_anmyous;
    }

    public void setIs_anmyous(int is_anmyous) {
        this.is_anmyous = is_anmyous;
    }

    public int getTop_flag() {
        return top_flag;
    }

    public void setTop_flag(int top_flag) {
        this.top_flag = top_flag;
    }

    public int getColse_follow() {
        return colse_follow;
    }

    public void setColse_follow(int colse_follow) {
        this.colse_follow = colse_follow;
    }

    public String getTime_distance() {
        return time_distance;
    }

    public void setTime_distance(String time_distance) {
        this.time_distance = time_distance;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public long getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(long follow_count) {
        this.follow_count = follow_count;
    }
}
