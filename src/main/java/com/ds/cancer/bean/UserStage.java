/*
 * One stage option, pairing a numeric stage id with its display name.
 */
package com.ds.cancer.bean;

/**
 * 描述：用户阶段
 */
public class UserStage {
    private int userStageId;//阶段ID
    private String stageName;//阶段名称

    public int getUserStageId() {
        return userStageId;
    }

    public String getStageName() {
        return stageName;
    }
}
