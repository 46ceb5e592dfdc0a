/*
 * Lists the users who follow the current user, loaded once when the screen starts. initData sends
 * the user id with type 1 as signed JSON to the MY_FOCUS endpoint. It parses the response into
 * FocusBean and binds its entries to a FansListAdapter. If the list is missing or empty, a toast
 * is shown in place of rows.
 */
package com.ds.cancer.activity;

import android.widget.ListView;

import com.ds.cancer.R;
import com.ds.cancer.adapter.FansListAdapter;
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
 * 我的粉丝activity
 *
 */
public class FansActivity extends BaseActivity {

	private ListView list_item_fans;
	private FansListAdapter adapter;
	private List<FocusBean.DataEntity> dataList;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_fans);
		list_item_fans=(ListView)findViewById(R.id.list_item_fans);
	}

	@Override
	protected void initData() {
		super.initData();
		initToolBar(getString(R.string.my_fans));
		Map<String, Integer> map = new HashMap<>();
		// Integer.valueOf throws NumberFormatException if USER_ID is not numeric, for example when
		// it is empty.
		map.put("user_id", Integer.valueOf(ServerApi.USER_ID));
		// FocusActivity sends type 0 to the same endpoint, so this value is the only difference
		// between the two requests.
		map.put("type", 1);
		String data = GsonUtils.toJson(map);
		String sign = dataDealWith(data);
		String url = ServerApi.returnUrl(ServerApi.Api.MY_FOCUS,  new GETParams().put("data",data).put("partner", "1000001").put("sign", sign));
		mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
			@Override
			public void onSuccessful(JSONObject jsonObject) {
				FocusBean fans = GsonUtils.fromJson(jsonObject.toString(), FocusBean.class);
				if(fans!=null&&fans.getData()!=null){
					dataList=fans.getData();
					adapter = new FansListAdapter(FansActivity.this,dataList);
					// The adapter gets the activity's requester before it is attached to the list.
					adapter.setmNetworkRequester(mNetworkRequester);
					list_item_fans.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				// This check is separate from the block above, so a non-null but empty list still
				// gets an empty adapter and also shows the toast.
				if(fans==null||fans.getData()==null||fans.getData().size()==0){
					ToastUtils.showToast(FansActivity.this,"暂无粉丝");
				}
			}
			
			@Override
			public void onFailed(String errorMsg) {
				ToastUtils.showToast(FansActivity.this,errorMsg);
			}
		});
	}

}
