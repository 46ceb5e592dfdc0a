/*
 * Logs a user in with a phone number and password and stores the returned session. Two text
 * watchers keep the login button active and yellow only while the phone field is non-empty and the
 * password has at least six characters. onClick checks the phone format before calling login.
 * login sends the account, password and a device id as JSON. On success it saves the token, user
 * id and phone in ServerApi statics and in preferences, then routes by Constant's mode and record.
 */
package com.ds.cancer.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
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
import com.ds.cancer.utils.StringUtils;
import com.ds.cancer.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 登录界面 */
public class LoginActivity extends BaseActivity{
	private EditText mPhone;// 手机号
	private EditText mPassWord;// 密码
	private Button mLogin;// 登录
	private TextView tv_registered;// 注册

	@Override
	protected void initView() {
		setContentView(R.layout.activity_login);
		initToolBar("登录");
		mPhone = (EditText) findViewById(R.id.et_phone);
		mPassWord = (EditText) findViewById(R.id.et_password);
		mLogin = (Button) findViewById(R.id.iv_login);
		tv_registered = (TextView) findViewById(R.id.tv_registered);
		tv_registered.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		// The button starts inactive; the watchers below turn it on.
		mLogin.setClickable(false);
		mPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
										int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both watchers apply the same rule and each reads the other field, so editing
				// either one re-checks it; a filled phone with a five-character password stays
				// gray until a sixth character is typed.
				if (s.length() > 0 && mPassWord.getText().toString().length() > 5) {
					mLogin.setClickable(true);
					mLogin.setBackgroundResource(R.mipmap.bg_button_yellow2x);
					mLogin.setTextColor(getResources().getColor(R.color.black));
				} else {
					mLogin.setClickable(false);
					mLogin.setBackgroundResource(R.mipmap.bg_button_gray2x);
					mLogin.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});
		mPassWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
										int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s.length() > 5 && mPhone.getText().toString().length() > 0) {
					mLogin.setClickable(true);
					mLogin.setBackgroundResource(R.mipmap.bg_button_yellow2x);
					mLogin.setTextColor(getResources().getColor(R.color.black));
				} else {
					mLogin.setClickable(false);
					mLogin.setBackgroundResource(R.mipmap.bg_button_gray2x);
					mLogin.setTextColor(getResources().getColor(R.color.white));
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_login:// 登录
				String phone=mPhone.getText().toString().trim();
				if(StringUtils.isMobilePhoneNumber(phone)){					
					login();
					// The button is made unclickable while the request runs, so repeated taps send
					// no duplicate logins; both callbacks make it clickable again.
					mLogin.setClickable(false);
				}else{
					ToastUtils.showToast(LoginActivity.this,getString(R.string.isPhoneNumber));
				}
				break;
			case R.id.tv_registered:// 注册
				Bundle bundle=new Bundle();
				// This passes tag 2, while LoginOrRegisteredActivity opens the same screen with
				// tag 1.
				bundle.putInt("tag", 2);
				startActivity(RegisteredActivity.class,bundle);
				break;
		}
	}

	/** 登录 */
	private void login() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String clientId="";
		// getDeviceId can return null; in that case the fixed label 其它设备 is sent instead.
		if (tm.getDeviceId() != null) {
       		 clientId=tm.getDeviceId();
       	}else {
       		 clientId="其它设备";
       	}
		Map<String, String> parameter = new HashMap<String,String>();
		 parameter.put("account", mPhone.getText().toString().trim());
		 parameter.put("password", mPassWord.getText().toString().trim());
		 parameter.put("client_id", clientId);
		 String data=GsonUtils.toJson(parameter);
		 // Unlike the other requests in these activities, this one sends data without partner or
		 // sign parameters.
		 String url = ServerApi.returnUrl(ServerApi.Api.USER_LOGIN,new GETParams().put("data", data));
		 mNetworkRequester.getRequest(url,new NetworkRequester.ResponseListener() {
		
		@Override
		public void onSuccessful(JSONObject jsonObject) {
			mLogin.setClickable(true);
			// The statics make the session visible to later requests, and the same values are
			// written to preferences under matching keys.
			ServerApi.TOKEN = jsonObject.optString("token");
			ServerApi.USER_ID=jsonObject.optString("userId");
			ServerApi.USER_PHONE=mPhone.getText().toString().trim();
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("token", ServerApi.TOKEN);
			edit.putString("userId", ServerApi.USER_ID);
			edit.putString("userPhone", ServerApi.USER_PHONE);
			EditorUtils.fastCommit(edit);
			// When getModel is true, MainActivity opens and this screen stays. Otherwise a record
			// of 预约 forwards the saved map to AttendantsActivity and clears record so later logins
			// skip that branch; any other record opens EscortMainActivity.
			if (Constant.getModel()) {
				startActivity(MainActivity.class);
			}else {
			//进入预约跳转至护工页
				if (Constant.record.equals("预约")) {
					Bundle bundle=new Bundle();
					bundle.putSerializable("serializableMap", Constant.serializableMap);
					startActivity(AttendantsActivity.class,bundle);
					Constant.record="";
					finish();
				}else{
					startActivity(EscortMainActivity.class);
					finish();
				}
			}
		}
		
		@Override
		public void onFailed(String errorMsg) {
			mLogin.setClickable(true);
			ToastUtils.showToast(LoginActivity.this, errorMsg);
		}
	});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}
}
