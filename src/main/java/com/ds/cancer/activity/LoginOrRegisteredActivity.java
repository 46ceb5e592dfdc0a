/*
 * Entry screen that offers login, registration or guest access. Login and registration open their
 * screens and close this one only when Constant.record is 预约 or 订单; in other cases it stays on the
 * back stack. Guest mode opens EscortMainActivity and leaves this screen in place.
 */
package com.ds.cancer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ds.cancer.Constant;
import com.ds.cancer.R;
import com.umeng.analytics.MobclickAgent;

/** 登录,注册界面 */
public class LoginOrRegisteredActivity extends BaseActivity {
	private Button mLogin;// 登录
	private TextView mRegistered;// 注册
	private TextView bt_guestmodel;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_login_or_registered);
		mLogin = (Button) findViewById(R.id.iv_login);
		mRegistered = (TextView) findViewById(R.id.tv_registered);
		bt_guestmodel=(TextView)findViewById(R.id.bt_guestmodel); 
		bt_guestmodel.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mRegistered.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.bt_guestmodel:
				startActivity(EscortMainActivity.class);
				break;
			case R.id.iv_login:// 登录
				startActivity(LoginActivity.class);
				// equals is called on record, so record must not be null here.
				if (Constant.record.equals("预约")||Constant.record.equals("订单")) {
					finish();
				}
				break;
			case R.id.tv_registered:// 注册
				Bundle bundle = new Bundle();
				// Tag 1 marks this path into RegisteredActivity; LoginActivity uses 2.
				bundle.putInt("tag", 1);
				startActivity(RegisteredActivity.class, bundle);
				if (Constant.record.equals("预约")||Constant.record.equals("订单")) {
					finish();
				}
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginOrRegisteredActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginOrRegisteredActivity");
		MobclickAgent.onResume(this);
	}
}
