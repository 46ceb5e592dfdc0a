/*
 * One recommended post card: cover image, title, author nickname and avatar, and view count.
 * read_count is the only numeric field; all the others are strings.
 */
package com.ds.cancer.bean;

/**
 * 描述：推荐帖子
 */
public class Recommand {
    private String cover_image_url;//封面
    private String title;//标题
    private String nick_name;//作者昵称
    private String avatar_url;//作者头像
    private int read_count;//浏览量

    public String getCover_image_url() {
        return cover_image_url;
    }

    public String getTitle() {
        return title;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getRead_count() {
        return read_count;
    }
}
