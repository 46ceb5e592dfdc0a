/*
 * Follow or fan list returned as one data array of users, each with id, nickname, avatar and a
 * follow status code.
 */
package com.ds.cancer.bean;

import java.util.List;

/**
 * 描述：关注/粉丝列表
 */
public class FocusBean {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private int user_id;//用户ID
        private String nick_name;//昵称
        private String avatar;//头像
        private int status;//关注状态，3：粉丝未回关

        public int getUser_id() {
            return user_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getStatus() {
            return status;
        }

        /**
         * status is the only field with a setter, so it is the only one callers can change after
         * parsing.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
