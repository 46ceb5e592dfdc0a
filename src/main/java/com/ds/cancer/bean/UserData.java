/*
 * Holds a user's profile values: nick name, level, avatar, id, memo and background. Each setter
 * stores its argument unchanged and each getter returns it, so an unset String is null and an
 * unset userId is zero.
 */
package com.ds.cancer.bean;

public class UserData {

    private String nickName;
    /**
     * userLevel is a String, not a number, so any numeric use needs parsing.
     */
    private String userLevel;
    private String avatar;
    private int userId;
    private String memo;
    private String background;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUserId() {
        return userId;
    }

    public String getMemo() {
        return memo;
    }

    public String getBackground() {
        return background;
    }

}
