/*
 * Groups three lists from one response: recommendations, user stages and forum ads. Each setter
 * stores the list it is given and each getter returns that same list, and any list never set stays
 * null.
 */
package com.ds.cancer.bean;

import java.util.List;

public class RecommandList {
    private List<Recommand> recommand_list;

    private List<UserStage> user_stage_list;

    private List<ForumAd> forum_ad_list;

    public List<Recommand> getRecommand_list() {
        return recommand_list;
    }

    public void setRecommand_list(List<Recommand> recommand_list) {
        this.recommand_list = recommand_list;
    }

    public List<UserStage> getUser_stage_list() {
        return user_stage_list;
    }

    public void setUser_stage_list(List<UserStage> user_stage_list) {
        this.user_stage_list = user_stage_list;
    }

    public List<ForumAd> getForum_ad_list() {
        return forum_ad_list;
    }

    public void setForum_ad_list(List<ForumAd> forum_ad_list) {
        this.forum_ad_list = forum_ad_list;
    }
}
