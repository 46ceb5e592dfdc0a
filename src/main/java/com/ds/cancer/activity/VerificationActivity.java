/*
 * Takes phone, password and tag from the intent, collects a verification code, and submits
 * account, password and code as JSON. Tag 1 calls USER_REGISTER; any other tag, including the
 * default 0, calls CHANGE_PASSWORD. After a successful registration it stores the returned token
 * and userId, plus the phone, in the ServerApi statics and the shared preferences, then routes by
 * app mode and by Constant.record. After a password change it opens the login screen.
 */
package com.ds.cancer.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.cancer.Constant;
import com.ds.cancer.R;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.EditorUtils;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 验证码界面, tag 1 注册, 2 修改密码
 */
public class VerificationActivity extends BaseActivity {
    private TextView tv_phone;
    private EditText mVerification;
    private Button mSubmit;
    private String phone;
    private String password;
    private int tag;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_verification);
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        // Defaults to 0 when the extra is missing. Only tags 1 and 2 set the toolbar title.
        tag = getIntent().getIntExtra("tag", 0);
        if (tag == 1) {
            initToolBar(getString(R.string.registered));
        } else if (tag == 2) {
            initToolBar("修改密码");
        }
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        mVerification = (EditText) findViewById(R.id.et_verification);
        mSubmit = (Button) findViewById(R.id.iv_submit);
        tv_phone.setText(phone);
        mSubmit.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this disabling call must come after it.
        // The text watcher enables the button again once a code is typed.
        mSubmit.setClickable(false);
        mVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input made only of spaces keeps the button gray and disabled.
                if (s.toString().trim().length() > 0) {
                    mSubmit.setClickable(true);
                    mSubmit.setBackgroundResource(R.mipmap.bg_button_yellow2x);
                    mSubmit.setTextColor(getResources().getColor(R.color.black));
                } else {
                    mSubmit.setClickable(false);
                    mSubmit.setBackgroundResource(R.mipmap.bg_button_gray2x);
                    mSubmit.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_submit:
                String code = mVerification.getText().toString().trim();
                if (code.length() > 0) {
                    submit(code);
                    // The button stays disabled while the request is in flight, and both callbacks
                    // enable it again. This prevents double submission.
                    mSubmit.setClickable(false);
                } else {
                    ToastUtils.showToast(this, getString(R.string.verification_hint));
                }
                break;
        }
    }

    /** 提交验证码 */
    private void submit(String code) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("account", phone);
        parameter.put("password", password);
        parameter.put("code", code);
        String data = GsonUtils.toJson(parameter);
        // Unlike the signed requests elsewhere, this query carries only the data parameter.
        String url = ServerApi.returnUrl(tag == 1 ? ServerApi.Api.USER_REGISTER : ServerApi.Api.CHANGE_PASSWORD,
                new GETParams().put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {

            @Override
            public void onSuccessful(JSONObject jsonObject) {
                mSubmit.setClickable(true);
                // Any tag other than 1 is treated as a password change: toast, open login, close
                // this screen.
                if (tag != 1) {
                    ToastUtils.showToast(VerificationActivity.this, getString(R.string.password_changed));
                    startActivity(LoginActivity.class);
                    finish();
                    return;
                }
                // optString returns "" for a missing key. A reply without userId therefore stores
                // an empty id, and isLogin then reports no login.
                ServerApi.TOKEN = jsonObject.optString("token");
                ServerApi.USER_ID = jsonObject.optString("userId");
                ServerApi.USER_PHONE = phone;
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("token", ServerApi.TOKEN);
                edit.putString("userId", ServerApi.USER_ID);
                edit.putString("userPhone", ServerApi.USER_PHONE);
                EditorUtils.fastCommit(edit);
                // Community mode opens MainActivity. This branch does not call finish().
                if (Constant.getModel()) {
                    startActivity(MainActivity.class);
                } else if (Constant.record.equals("预约")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("serializableMap", Constant.serializableMap);
                    startActivity(AttendantsActivity.class, bundle);
                    Constant.record = "";
                    finish();
                } else {
                    startActivity(EscortMainActivity.class);
                    finish();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                mSubmit.setClickable(true);
                ToastUtils.showToast(VerificationActivity.this, errorMsg);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking is ended on pause and restarted in onResume.
        MobclickAgent.onPageEnd("VerificationActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VerificationActivity");
        MobclickAgent.onResume(this);
    }
}
