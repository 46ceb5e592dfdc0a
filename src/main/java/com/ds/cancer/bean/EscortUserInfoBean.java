/*
 * Data for the escort side's profile page, split into app information and the user's own details.
 * Both parts are static nested classes with getters only, so they are filled by reflective parsing
 * and read-only afterwards.
 */
package com.ds.cancer.bean;

/**
 * 描述：陪诊端我的页面信息
 */
public class EscortUserInfoBean {
    private AppInfoEntity app_info;
    private UserEntity user;

    public AppInfoEntity getApp_info() {
        return app_info;
    }

    public UserEntity getUser() {
        return user;
    }

    public static class AppInfoEntity {
        private String soft_name;//软件名称
        private String memo;//软件简介
        private String qq;//官方QQ
        private String web;//官方网站

        public String getSoft_name() {
            return soft_name;
        }

        public String getMemo() {
            return memo;
        }

        public String getQq() {
            return qq;
        }

        public String getWeb() {
            return web;
        }
    }

    public static class UserEntity {
        private String avatar;//头像
        private String realName;//真实姓名
        /**
         * Gender is kept as an int code, and the caller must map it to display text.
         */
        private int gender;//性别
        private int age;//年龄
        private String idCard;//身份证号

        public String getAvatar() {
            return avatar;
        }

        public String getRealName() {
            return realName;
        }

        public int getGender() {
            return gender;
        }

        public int getAge() {
            return age;
        }

        public String getIdCard() {
            return idCard;
        }
    }
}
