/*
 * Personal centre payload: the current stage name, the user data, and two message lists. The
 * official list and the user list share the MessageEntity shape of sender nickname, content and
 * logo, so one row layout can show either.
 */
package com.ds.cancer.bean;

import java.util.List;

/**
 * 描述：个人中心
 */
public class MyInfoBean {
    private String stageData;//当前阶段
    private UserData userData;
    private List<MessageEntity> officialData;//官方消息
    private List<MessageEntity> messageData;//用户消息

    public String getStageData() {
        return stageData;
    }

    public UserData getUserData() {
        return userData;
    }

    public List<MessageEntity> getOfficialData() {
        return officialData;
    }

    public List<MessageEntity> getMessageData() {
        return messageData;
    }

    public static class MessageEntity {
        private String nickName;//发送者
        private String content;//内容
        private String logo;//头像

        public String getNickName() {
            return nickName;
        }

        public String getContent() {
            return content;
        }

        public String getLogo() {
            return logo;
        }
    }
}
