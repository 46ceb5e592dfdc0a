/*
 * Lets the user rate a finished escort order with one to five stars and an optional text review,
 * then sends the rating to the server. initData reads the order and companion details from the
 * launching Intent and shows the companion's avatar, name and completed-order count. Tapping a
 * star sets level through onClick. The complete button submits only once level is non-zero.
 * evaluate packs the fields into signed JSON and sends a GET request: on success the server
 * message is shown and the screen closes, and on failure the screen stays open so the user can
 * submit again.
 */
package com.ds.cancer.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity {

	private Button btn_complete;
	private TextView tv_billnum;
	private TextView tv_billdetails_name;
	private EditText et_evaluation;
	/**
	 * Chosen star count. It stays 0 until a star is tapped, and 0 blocks submission in onClick;
	 * the star cases set it to 1 through 5.
	 */
	private int level=0;
	private int orderId,accompanyId;
	private String accompanyAvatar,accompanyName;
	private int accompanyOrderNum;
	private ImageView iv_billdetails;
	private ImageView ic_starX1,ic_starX2,ic_starX3,ic_starX4,ic_starX5;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_evaluate);
		initToolBar(getString(R.string.escort));
		btn_complete = (Button) findViewById(R.id.btn_complete);
		tv_billdetails_name=(TextView)findViewById(R.id.tv_billdetails_name);
		tv_billnum=(TextView)findViewById(R.id.tv_billnum);
	    et_evaluation=(EditText)findViewById(R.id.et_evaluation);
	    iv_billdetails=(ImageView)findViewById(R.id.iv_billdetails);
	    ic_starX1=(ImageView)findViewById(R.id.ic_starX1);
	    ic_starX2=(ImageView)findViewById(R.id.ic_starX2);
	    ic_starX3=(ImageView)findViewById(R.id.ic_starX3);
	    ic_starX4=(ImageView)findViewById(R.id.ic_starX4);
	    ic_starX5=(ImageView)findViewById(R.id.ic_starX5);
	    // The activity itself receives these clicks, and onClick dispatches them by view id.
	    ic_starX1.setOnClickListener(this);
	    ic_starX2.setOnClickListener(this);
	    ic_starX3.setOnClickListener(this);
	    ic_starX4.setOnClickListener(this);
	    ic_starX5.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		et_evaluation.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// Missing extras fall back to 0 for the ids and the count, and to null for the strings; a
		// null name leaves the name view blank.
		orderId=getIntent().getIntExtra("orderId", 0);
		accompanyId=getIntent().getIntExtra("accompanyId", 0);
		accompanyAvatar=getIntent().getStringExtra("accompanyAvatar");
		accompanyName=getIntent().getStringExtra("accompanyName");
		accompanyOrderNum=getIntent().getIntExtra("accompanyOrderNum", 0);
		// The avatar is fetched only when a non-empty URL was passed; otherwise the image view
		// keeps whatever the layout gives it.
		if(accompanyAvatar !=null && !TextUtils.isEmpty(accompanyAvatar)) mNetworkRequester.setNetworkImage(accompanyAvatar, iv_billdetails);
		tv_billdetails_name.setText(accompanyName);
		// With an order count of 12 this shows 完成12单.
		tv_billnum.setText("完成"+accompanyOrderNum+"单");
	}

	/**
	 * 评价API
	 */
	private void evaluate(){
		// Every value is sent as a string, so the ids and level are converted; content may be
		// empty, because onClick checks only level before calling this.
		Map<String, String> map = new HashMap<String,String>();
		map.put("user_id", ServerApi.USER_ID);
		map.put("accompanie_id", String.valueOf(accompanyId));
		map.put("content", et_evaluation.getText().toString());
		map.put("level", String.valueOf(level));
		map.put("order_id", String.valueOf(orderId));
		String data = GsonUtils.toJson(map);
		// The signature is computed over the exact JSON string that is also sent as data, so the
		// two must come from the same string.
		String sign = dataDealWith(data);
		String url = ServerApi.returnUrl(ServerApi.Api.EVALUATION,new GETParams().put("partner", "1000001").put("sign", sign).put("data", data));
		mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
			@Override
			public void onSuccessful(JSONObject json) {
				String msg = json.optString("message");
				ToastUtils.showToast(EvaluateActivity.this,msg);
				// Closing only on success returns the user to the previous screen; on failure the
				// entered text and stars stay for another try.
				finish();
			}
			
			@Override
			public void onFailed(String errorMsg) {
				ToastUtils.showToast(EvaluateActivity.this,errorMsg);
			}
		});
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_complete:
			if(level !=0){
				evaluate();
			}else{
				ToastUtils.showToast(EvaluateActivity.this, "请评价本次服务星级");	
			}
			break;

		// Each star case sets level to that star's position, lights that many stars from the left
		// and grays the rest; for example, tapping star 3 after star 5 lowers level to 3 and grays
		// stars 4 and 5.
		case R.id.ic_starX1:
			level=1;
			ic_starX1.setImageResource(R.mipmap.ic_star_detail3x);
			ic_starX2.setImageResource(R.mipmap.ic_star_grayd3);
			ic_starX3.setImageResource(R.mipmap.ic_star_grayd3);
			ic_starX4.setImageResource(R.mipmap.ic_star_grayd3);
			ic_starX5.setImageResource(R.mipmap.ic_star_grayd3);
			break;
		case R.id.ic_starX2:
			level=2;
			ic_starX1.setImageResource(R.mipmap.ic_star_detail3x);
			ic_starX2.setImageResource(R.mipmap.ic_star_detail3x);
			ic_starX3.setImageResource(R.mipmap.ic_star_grayd3);
			ic_starX4.setImageResource(R.mipmap.ic_star_grayd3);
			ic_starX5.setImageResource(R.mipmap.ic_star_grayd3);
			break;
		case R.id.ic_starX3:
			level=3;
			ic_starX1.setImageResource(R.mipmap.ic_star_detail3x);
			ic_starX2.setImageResource(R.mipmap.ic_star_detail3x);
			ic_starX3.setImageResource(R.mipmap.ic_star_detail3x);
			ic_starX4.setImageResource(R.mipmap.ic_star_grayd3);
			ic_starX5.setImageResource(R.mipmap.ic_star_grayd3);
			break;
		case R.id.ic_starX4:
			level=4;
			ic_starX1.setImageResource(R.mipmap.ic_star_detail3x);
			ic_starX2.setImageResource(R.mipmap.ic_star_detail3x);
			ic_starX3.setImageResource(R.mipmap.ic_star_detail3x);
			ic_starX4.setImageResource(R.mipmap.ic_star_detail3x);
			ic_starX5.setImageResource(R.mipmap.ic_star_grayd3);
			break;
		case R.id.ic_starX5:
			level=5;
			ic_starX1.setImageResource(R.mipmap.ic_star_detail3x);
			ic_starX2.setImageResource(R.mipmap.ic_star_detail3x);
			ic_starX3.setImageResource(R.mipmap.ic_star_detail3x);
			ic_starX4.setImageResource(R.mipmap.ic_star_detail3x);
			ic_starX5.setImageResource(R.mipmap.ic_star_detail3x);
			break;

		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// onPageStart in onResume and onPageEnd in onPause bracket each visible period under the
		// same page name.
		MobclickAgent.onPageEnd("EvaluateActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("EvaluateActivity");
		MobclickAgent.onResume(this);
	}
}
