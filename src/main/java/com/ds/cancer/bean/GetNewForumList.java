/*
 * Holds the two lists of a forum list response: the followed blocks and the forums. CircleFragment
 * fills it with GsonUtils.fromJson, shows both lists, and appends later pages to them.
 */
package com.ds.cancer.bean;

import java.util.List;

public class GetNewForumList {
    private List<BlockFollowList> block_follow_list;
    private List<ForumList> forum_list;

    public List<BlockFollowList> getBlock_follow_list() {
        return block_follow_list;
    }

    public void setBlock_follow_list(List<BlockFollowList> block_follow_list) {
        this.block_follow_list = block_follow_list;
    }

    public List<ForumList> getForum_list() {
        return forum_list;
    }

    public void setForum_list(List<ForumList> forum_list) {
        this.forum_list = forum_list;
    }
}
