/*
 * Lets the user choose their current stage from a server-provided list shown in a cover flow, then
 * submits that choice. initData fetches the stage list without a signature and builds the cover
 * flow only once the data arrives. The selection listener keeps user_stage_id in step with the
 * centered item. The complete button sends the user id and stage id as signed JSON. Success opens
 * MainActivity and closes this screen, and failure only shows a toast.
 */
package com.ds.cancer.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ds.cancer.R;
import com.ds.cancer.adapter.FancyCoverFlowStateAdapter;
import com.ds.cancer.bean.UserStageList;
import com.ds.cancer.fancycoverflow.FancyCoverFlow;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.SignUtil;
import com.ds.cancer.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择自己的状态
 */
public class StateActivity extends BaseActivity {

    private ImageView iv_complete;
    private FancyCoverFlow fc_coverflow;
    private UserStageList userStage;
    /**
     * Sent as is if no selection event has fired yet.
     */
    private String user_stage_id = "1";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_state);
        iv_complete = (ImageView) findViewById(R.id.iv_complete);
        fc_coverflow = (FancyCoverFlow) findViewById(R.id.fc_coverflow);
        iv_complete.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Plain URL with no partner, sign or data parameters.
        String url = ServerApi.returnUrl(ServerApi.Api.GET_USER_STAGE);
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                userStage = GsonUtils.fromJson(json.toString(), UserStageList.class);

                // Built only after a successful fetch, because the adapter takes the parsed list
                // at construction.
                initFancyCoverFlow();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(StateActivity.this,msg);
            }
        });
    }

    private void initFancyCoverFlow() {
        fc_coverflow.setSpacing(0);
        fc_coverflow.setAdapter(new FancyCoverFlowStateAdapter(StateActivity.this, userStage));
        fc_coverflow.setUnselectedAlpha(1.0f);
        fc_coverflow.setUnselectedSaturation(0.0f); //设置的时候让该值等于0
        fc_coverflow.setUnselectedScale(0.5f);
        fc_coverflow.setMaxRotation(0);  //设置的时候让该值等于0
        fc_coverflow.setScaleDownGravity(0.2f);
        fc_coverflow.setActionDistance(Integer.MAX_VALUE);

        fc_coverflow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same list that was given to the adapter, so it maps to the
                // shown stage.
                user_stage_id = "" + userStage.getUserStageList().get(position).getUserStageId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_complete:
                setUserFollowBlock();
                break;
            default:
                break;
        }
    }

    /**
     * 提交所选的状态
     */
    private void setUserFollowBlock() {
        // Example body: {"userId":"<current user>","stageId":"3"}; it is signed and also sent as
        // the data parameter.
        Map<String, String> map = new HashMap<>();
        map.put("userId", ServerApi.USER_ID);
        map.put("stageId", user_stage_id);
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);

        String url = ServerApi.returnUrl(ServerApi.Api.SET_USER_FOLLOW_BLOCK, new GETParams()
                .put("data", data).put("partner", "1000001").put("sign", sign));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // Only on success does the user move on; on failure they stay here and can submit
                // again.
                ToastUtils.showToast(StateActivity.this, R.string.state_successful);
                startActivity(MainActivity.class);
                finish();
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(StateActivity.this, msg);
            }
        });
    }


    @Override
    public String dataDealWith(String data) {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=" + "1000001").append("&appkey=" + "YOUR_APP_KEY")
                .append("&data=" + data);
        return SignUtil.verify(sb.toString(), "1000001");
    }
}
