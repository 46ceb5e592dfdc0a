/*
 * Wrapper whose single field holds the list of available stages.
 */
package com.ds.cancer.bean;

import java.util.List;

/**
 * 描述：用户阶段列表
 */
public class UserStageList {
    private List<UserStage> userStageList;

    public List<UserStage> getUserStageList() {
        return userStageList;
    }
}
