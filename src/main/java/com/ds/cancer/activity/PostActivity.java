/*
 * On opening, it requests the forum list with forum_block_id and forum_id "0" and top_flag "1". It
 * fills the spinner with each block's category name and keeps the blocks, in the same order, in
 * blockList. Sending needs non-empty content and a loaded list. The selected spinner position
 * indexes blockList to pick the block's post category id, which is sent with the title, content
 * and anonymous flag as signed JSON to SENDFORUM.
 */
package com.ds.cancer.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.ds.cancer.R;
import com.ds.cancer.bean.BlockFollowList;
import com.ds.cancer.bean.GetNewForumList;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发帖: picks a block, then sends the title and content to the forum.
 */
public class PostActivity extends BaseActivity {

    private Spinner sp_block;
    private EditText et_title;
    private EditText et_content;
    private CheckBox cb_anonymous;
    private Button btn_send;
    /**
     * Parallel to the spinner entries. It stays null until the list loads, and on failure it stays
     * null.
     */
    private List<BlockFollowList> blockList;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_post);
        initToolBar(getString(R.string.post_screen_title));
        sp_block = (Spinner) findViewById(R.id.sp_block);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        cb_anonymous = (CheckBox) findViewById(R.id.cb_anonymous);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
    }

    /**
     * 获取版块列表
     */
    @Override
    protected void initData() {
        super.initData();
        Map<String, String> map = new HashMap<>();
        map.put("forum_block_id", "0");
        map.put("forum_id", "0");
        map.put("top_flag", "1");
        map.put("user_id", ServerApi.USER_ID);
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.GET_NEW_FORUMLIST,
                new GETParams().put("partner", "1000001").put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                GetNewForumList forumList = GsonUtils.fromJson(json.toString(), GetNewForumList.class);
                // With no block list the spinner stays empty, and the send button then shows
                // "请选择版块".
                if (forumList != null && forumList.getBlock_follow_list() != null) {
                    blockList = forumList.getBlock_follow_list();
                    List<String> names = new ArrayList<>();
                    for (BlockFollowList block : blockList) {
                        names.add(block.getForum_category_name());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(PostActivity.this,
                            android.R.layout.simple_spinner_item, names);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_block.setAdapter(adapter);
                }
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(PostActivity.this, msg);
            }
        });
    }

    /**
     * 发帖
     */
    private void sendForum() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", ServerApi.USER_ID);
        // For example, spinner position 2 selects blockList.get(2), and its id is turned into a
        // string by appending "".
        map.put("forum_block_id", blockList.get(sp_block.getSelectedItemPosition()).getPost_catetory_id() + "");
        // The title is trimmed but may be empty; only the content is checked before sending.
        map.put("title", et_title.getText().toString().trim());
        map.put("content", et_content.getText().toString().trim());
        // Sent under the key is_anmyous: "1" when the box is checked, "0" otherwise.
        map.put("is_anmyous", cb_anonymous.isChecked() ? "1" : "0");
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.SENDFORUM,
                new GETParams().put("partner", "1000001").put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                ToastUtils.showToast(PostActivity.this, "发布成功");
                finish();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(PostActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_send:
                // Content is checked first, so an empty post with no blocks shows the content
                // toast, not the block toast.
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    ToastUtils.showToast(PostActivity.this, "请输入帖子内容");
                } else if (blockList == null || blockList.isEmpty()) {
                    ToastUtils.showToast(PostActivity.this, "请选择版块");
                } else {
                    sendForum();
                }
                break;
        }
    }
}
