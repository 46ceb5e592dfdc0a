/*
 * Collects feedback text and, on submit, sends it with the current user id as signed JSON to
 * FEEDBACK. On success it shows a toast and closes the screen. On failure it shows the server
 * message and keeps the text so the user can try again.
 */
package com.ds.cancer.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ds.cancer.R;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.DialogHelper;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    private EditText et_feedback;
    private Button btn_submit;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feed_back);
        initToolBar(getString(R.string.feedback_title));
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                // The text is trimmed, so input made only of spaces counts as empty and is never
                // sent.
                String content = et_feedback.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(this, R.string.feedback_empty);
                } else {
                    sendFeedBack(content);
                }
                break;
        }
    }

    private void sendFeedBack(String content) {
        // Both callbacks dismiss this dialog.
        DialogHelper.getInstance().showProgressDialog(this, R.string.dialog);
        Map<String, String> map = new HashMap<>();
        // ServerApi.USER_ID is "" when no login was restored, and it is sent as it is.
        map.put("userId", ServerApi.USER_ID);
        map.put("content", content);
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        // The sign covers exactly the data string that is put in the same query.
        String url = ServerApi.returnUrl(ServerApi.Api.FEEDBACK, new GETParams()
                .put("partner", "1000001").put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                DialogHelper.getInstance().dismiss();
                ToastUtils.showToast(FeedBackActivity.this, R.string.feedback_success);
                finish();
            }

            @Override
            public void onFailed(String msg) {
                DialogHelper.getInstance().dismiss();
                ToastUtils.showToast(FeedBackActivity.this, msg);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking is ended on pause and restarted in onResume.
        MobclickAgent.onPageEnd("FeedBackActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedBackActivity");
        MobclickAgent.onResume(this);
    }
}
