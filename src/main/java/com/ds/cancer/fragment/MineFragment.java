/*
 * Shows the signed-in user's center page: nickname, signature, avatar, current stage and the
 * newest official and circle messages. initData sends a signed GET to the my-center endpoint with
 * the numeric user id. The parsed MyInfoBean fills the views directly. When the bean has user
 * data, it is also posted through the handler, which stores it in info and takes background from
 * it. Clicks are ignored until info is set; after that they open the stage screen or the settings
 * screen. The settings result (request 320) can replace background. notif lets other code trigger
 * a reload.
 */
package com.ds.cancer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.activity.MyInfoSettingActivity;
import com.ds.cancer.activity.StateActivity;
import com.ds.cancer.bean.MyInfoBean;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.SignUtil;
import com.ds.cancer.utils.StringUtils;
import com.ds.cancer.utils.ToastUtils;
import com.ds.cancer.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineFragment extends BaseFragment {

	private View view;
	private CircleImageView iv_mypicture;
	private LinearLayout lr_change_state;
	private TextView tv_now_state;
	private TextView tv_signature;
	private TextView tv_nickname;
	private TextView tv_officialnews_title;
	private TextView tv_officialnews_content;
	private TextView tv_circlenews_title;
	private TextView tv_circlenews_content;
	private ImageView iv_officialnews_pic;
	private ImageView iv_circlenews_pic;
	private LinearLayout lr_Officialnews;
	private LinearLayout lr_circlenews;
	private RelativeLayout rl_myinfo;
	private MyInfoBean info;
	private LinearLayout v_line;
	/**
	 * Message code for posting a loaded bean to the handler.
	 */
	public static final int GETINFO = 111;

	/**
	 * Background value passed to the settings screen; it comes first from the loaded user data and
	 * is then overwritten by a settings result.
	 */
	private String background;

	/**
	 * Messages are only posted when user data is non-null, so getUserData() here refers to a
	 * present object; this handler is what fills info, which gates both click paths.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETINFO:
				info = (MyInfoBean) msg.obj;
				background = info.getUserData().getBackground();
				break;
			}
		}

	};

	public MineFragment() {
	}

	public static MineFragment newInstance() {
		return new MineFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mine, container, false);
		initView();
		return view;
	}

	private void initView() {
		rl_myinfo = (RelativeLayout) findViewById(view, R.id.rl_myinfo);
		iv_mypicture = (CircleImageView) findViewById(view, R.id.iv_mypicture);
		tv_nickname = (TextView) findViewById(view, R.id.tv_nickname);
		tv_signature = (TextView) findViewById(view, R.id.tv_signature);
		tv_now_state = (TextView) findViewById(view, R.id.tv_now_state);
		tv_officialnews_title = (TextView) findViewById(view,
				R.id.tv_officialnews_title);
		tv_officialnews_content = (TextView) findViewById(view,
				R.id.tv_officialnews_content);
		tv_circlenews_title = (TextView) findViewById(view,
				R.id.tv_circlenews_title);
		tv_circlenews_content = (TextView) findViewById(view,
				R.id.tv_circlenews_content);
		iv_officialnews_pic = (ImageView) findViewById(view,
				R.id.iv_officialnews_pic);
		iv_circlenews_pic = (ImageView) findViewById(view,
				R.id.iv_circlenews_pic);
		lr_change_state = (LinearLayout) findViewById(view,
				R.id.lr_change_state);
		lr_Officialnews = (LinearLayout) findViewById(view,
				R.id.lr_Officialnews);
		lr_circlenews = (LinearLayout) findViewById(view, R.id.lr_circlenews);
		v_line = (LinearLayout) findViewById(view, R.id.v_line);
		rl_myinfo.setOnClickListener(this);
		lr_change_state.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		// 组装请求数据
		Map<String, Integer> map = new HashMap<String, Integer>();
		// USER_ID must parse as an integer, or parseInt throws NumberFormatException before any
		// request is sent; the Integer map makes the JSON carry a number rather than a string.
		map.put("userId", Integer.parseInt(ServerApi.USER_ID));
		String data = GsonUtils.toJson(map);
		String sign = dataDealWith(data);
		String url = ServerApi.returnUrl(ServerApi.Api.MY_CENTER, new GETParams()
				.put("partner", "1000001").put("sign", sign)
				.put("data", data));

		mNetworkRequester.getRequest(url,
				new NetworkRequester.ResponseListener() {
					@Override
					public void onSuccessful(JSONObject json) {
						MyInfoBean data = GsonUtils.fromJson(json.toString(),
								MyInfoBean.class);
						// A null parse result leaves every view unchanged and never sets info.
						if (data != null) {
							// 设置当前阶段
							tv_now_state.setText(data.getStageData());
							// The signature is cut to 16 characters by StringUtils.cutString, and
							// a null or empty memo shows a placeholder text; the avatar is only
							// requested when its URL is non-null.
							if (data.getUserData() != null) {
								// 设置昵称
								tv_nickname
										.setText(data.getUserData().getNickName());
								// 设置签名
								tv_signature
										.setText(data.getUserData().getMemo() != null
												&& !data.getUserData().getMemo()
														.isEmpty() ? StringUtils
												.cutString(data.getUserData()
														.getMemo(), 16) : "个性签名");
								// 设置头像
								if (data.getUserData().getAvatar() != null)
									mNetworkRequester.setNetworkImage(data
											.getUserData().getAvatar(),
											iv_mypicture);
								// info reaches the fields through a handler message rather than a
								// direct assignment, so it is only set once the handler processes
								// the message after this callback.
								Message msg = handler.obtainMessage();
								msg.what = GETINFO;
								msg.obj = data;
								handler.sendMessage(msg);
							}
							
							// 设置最新官方消息
							if (data.getOfficialData() == null
									|| data.getOfficialData().size() == 0) {
								// The divider is hidden when either message list is empty. Nothing
								// in this class makes it visible again on a later load.
								lr_Officialnews.setVisibility(View.GONE);
								v_line.setVisibility(View.GONE);
							} else {
								// Only the first official entry is shown; the same pattern applies
								// to circle messages below.
								tv_officialnews_title.setText(data
										.getOfficialData().get(0).getNickName());
								tv_officialnews_content.setText(data
										.getOfficialData().get(0).getContent());
								if (data.getOfficialData().get(0).getLogo() != null)
									mNetworkRequester.setNetworkImage(data
											.getOfficialData().get(0).getLogo(),
											iv_officialnews_pic);
							}
							// 设置最新站内圈消息
							if (data.getMessageData() == null
									|| data.getMessageData().size() == 0) {
								lr_circlenews.setVisibility(View.GONE);
								v_line.setVisibility(View.GONE);
							} else {
								tv_circlenews_title.setText(data
										.getMessageData().get(0).getNickName());
								tv_circlenews_content.setText(data
										.getMessageData().get(0).getContent());
								if (data.getMessageData().get(0).getLogo() != null)
									mNetworkRequester.setNetworkImage(data
											.getMessageData().get(0).getLogo(),
											iv_circlenews_pic);
							}
						}
					}

					@Override
					public void onFailed(String msg) {
						ToastUtils.showToast(activity, msg);
					}

				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 320 is the request code used when opening the settings screen in onClick.
		case 320:
			// no result intent when the settings screen is left without saving
			if (data != null) {
				background = data.getStringExtra("background");
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.lr_change_state:
			// user info not loaded yet
			if (info == null) {
				break;
			}
			// Passes a fixed tag of 2 and the current stage text to the state screen.
			Intent intent1 = new Intent(activity, StateActivity.class);
			intent1.putExtra("tag", 2);
			intent1.putExtra("stage", info.getStageData());
			startActivity(intent1);
			break;
		case R.id.rl_myinfo:
			// user info not loaded yet
			if (info == null) {
				break;
			}
			Intent intent = new Intent(activity, MyInfoSettingActivity.class);
			// Empty strings replace null profile fields. background is passed as is and can be
			// null if neither the response nor a settings result set it.
			intent.putExtra("nickName", info.getUserData().getNickName() != null ? info.getUserData().getNickName() : "");
			intent.putExtra("memo", info.getUserData().getMemo() != null ? info.getUserData().getMemo() : "");
			intent.putExtra("avatar", info.getUserData().getAvatar() != null ? info.getUserData().getAvatar() : "");
			intent.putExtra("background", background);
			startActivityForResult(intent, 320);
			break;
		}

	}

	@Override
	public String dataDealWith(String data) {
		StringBuilder sb = new StringBuilder();
		// This override builds its own signing string from partner, appkey and the raw data JSON
		// joined in that order. SignUtil.verify then signs it with the partner id, and the result
		// becomes the sign parameter in initData.
		sb.append("partner=1000001")
				.append("&appkey=YOUR_APP_KEY").append("&data=" + data);
		return SignUtil.verify(sb.toString(), "1000001");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.my_setting:
			// The settings menu item only shows a toast and returns true to consume the event;
			// other items go to the superclass.
			ToastUtils.showToast(activity, "设置");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Public hook that reruns the full load, refreshing every field and re-posting info.
	 */
	public void notif() {
		initData();
	}
}
