/*
 * Lists the users the current user follows, loaded once in initData. The request matches
 * FansActivity except for type 0: the user id goes as signed JSON to MY_FOCUS, and the response is
 * parsed into FocusBean and bound to a FocusListAdapter.
 */
package com.ds.cancer.activity;

import android.widget.ListView;

import com.ds.cancer.R;
import com.ds.cancer.adapter.FocusListAdapter;
import com.ds.cancer.bean.FocusBean;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的关注activity
 *
 */
public class FocusActivity extends BaseActivity {

	private List<FocusBean.DataEntity> dataList;
	private ListView list_item_focus;
	private FocusListAdapter adapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_focus);
		list_item_focus=(ListView)findViewById(R.id.list_item_focus);
	}

	@Override
	protected void initData() {
		super.initData();
		initToolBar(getString(R.string.mine_focus));
		Map<String, Integer> map = new HashMap<>();
		// A non-numeric USER_ID makes Integer.valueOf throw NumberFormatException.
		map.put("user_id", Integer.valueOf(ServerApi.USER_ID));
		map.put("type", 0);
		String data = GsonUtils.toJson(map);
		String sign = dataDealWith(data);
		String url = ServerApi.returnUrl(ServerApi.Api.MY_FOCUS,  new GETParams().put("data",data).put("partner", "1000001").put("sign", sign));
		mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
			@Override
			public void onSuccessful(JSONObject jsonObject) {
				FocusBean focus = GsonUtils.fromJson(jsonObject.toString(), FocusBean.class);
				// Unlike FansActivity, a missing or empty result shows no message; the list just
				// stays blank or empty.
				if(focus!=null && focus.getData()!=null){
					dataList=focus.getData();
					adapter = new FocusListAdapter(FocusActivity.this,dataList);
					adapter.setmNetworkRequester(mNetworkRequester);
					list_item_focus.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailed(String errorMsg) {
				ToastUtils.showToast(FocusActivity.this,errorMsg);
			}
		});
	}

}
