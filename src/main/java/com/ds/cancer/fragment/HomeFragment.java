/*
 * Shows a home screen with a banner image, a stage-picking cover flow and a pull-to-refresh list
 * of recommendations. initView builds the views and hooks pulls and cover-flow selection to
 * initData. initData serializes the request map to JSON, signs that JSON string through
 * dataDealWith and sends a GET to the recommendation endpoint. A successful response is parsed
 * into recommandList, which drives the banner and the adapter. The same response also supplies the
 * stage list that later cover-flow selections read. Because the callbacks write to views, initView
 * must have run before any response arrives.
 */
package com.ds.cancer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ds.cancer.R;
import com.ds.cancer.adapter.FancyCoverFlowSampleAdapter;
import com.ds.cancer.adapter.HomeAdapter;
import com.ds.cancer.bean.RecommandList;
import com.ds.cancer.fancycoverflow.FancyCoverFlow;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.pulltorefresh.PtrRecyclerView;
import com.ds.cancer.pulltorefresh.PullToRefreshBase;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

	private ImageView iv_image;
	private FancyCoverFlow fc_coverflow;
	private PtrRecyclerView rv_RecyclerView;
	private HomeAdapter homeAdapter;
	private View view;
	/**
	 * Last parsed response; null until the first successful load, so cover-flow selections before
	 * then are ignored.
	 */
	private RecommandList recommandList;
	/**
	 * Stage sent with each request; a null or empty value falls back to "2", and a cover-flow
	 * selection replaces it.
	 */
	private String user_stage_id;

	public HomeFragment() {
	}

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		initView();
		return view;
	}

	private void initView() {
		iv_image = (ImageView) findViewById(view, R.id.iv_image);
		rv_RecyclerView = (PtrRecyclerView) findViewById(view,
				R.id.rv_recyclerView);
		// 创建默认的线性LayoutManager
		LinearLayoutManager manager = new LinearLayoutManager(activity,
				OrientationHelper.VERTICAL, false);
		// Both pull directions are enabled, and each reruns initData with the same parameters,
		// including the fixed "0" recommand_id.
		rv_RecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
		rv_RecyclerView.setLayoutManager(manager);
		rv_RecyclerView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<RecyclerView> refreshView) {
						initData();
					}
				});
		homeAdapter = new HomeAdapter();
		rv_RecyclerView.setAdapter(homeAdapter);

		fc_coverflow = (FancyCoverFlow) findViewById(view, R.id.fc_coverflow);
		initFancyCoverFlow();
	}

	@Override
	protected void initData() {
		super.initData();
		// 组装请求数据
		Map<String, String> map = new HashMap<>();
		if (TextUtils.isEmpty(user_stage_id)) {
			user_stage_id = "2";
		}
		map.put("user_stage_id", user_stage_id);
		map.put("user_id", "20");
		map.put("recommand_id", "0");

		// The sign is computed over this exact JSON string, which is then sent as the data
		// parameter, so the map must not change after this point.
		String data = GsonUtils.toJson(map);
		String sign = dataDealWith(data);
		String url = ServerApi.returnUrl(ServerApi.Api.RECOMM_AND_LIST, new GETParams()
				.put("partner", "1000001").put("sign", sign)
				.put("data", data));

		mNetworkRequester.getRequest(url,
				new NetworkRequester.ResponseListener() {
					@Override
					public void onSuccessful(JSONObject json) {
						Log.e("HomeFragment", json.toString());
						recommandList = GsonUtils.fromJson(json.toString(),
								RecommandList.class);
						// The banner shows the first forum ad's picture; without ads it keeps its
						// current picture.
						if (recommandList.getForum_ad_list() != null && recommandList.getForum_ad_list().size() > 0) {
							mNetworkRequester.setNetworkImageBackground(recommandList.getForum_ad_list().get(0)
									.getPicture_url(), iv_image, 0);
						}
						
						homeAdapter.setListData(
								recommandList.getRecommand_list(),
								mNetworkRequester);
						homeAdapter.notifyDataSetChanged();// 刷新UI
						// Both branches end the refresh so the pull indicator never stays stuck
						// after a request finishes.
						rv_RecyclerView.onRefreshComplete();// 刷新完成
					}

					@Override
					public void onFailed(String msg) {
						ToastUtils.showToast(activity, msg);
						rv_RecyclerView.onRefreshComplete();// 刷新完成
					}

				});
	}
	
	private void initFancyCoverFlow() {
		
		fc_coverflow.setSpacing(0);
		fc_coverflow.setAdapter(new FancyCoverFlowSampleAdapter(activity));
		fc_coverflow.setUnselectedAlpha(1.0f);
		fc_coverflow.setUnselectedSaturation(0.0f);
		// Unselected covers are drawn at half scale with full alpha and no saturation, and without
		// rotation.
		fc_coverflow.setUnselectedScale(0.5f);
		fc_coverflow.setMaxRotation(0);
		fc_coverflow.setScaleDownGravity(0.2f);
		fc_coverflow.setActionDistance(Integer.MAX_VALUE);
		fc_coverflow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				if (recommandList != null) {
					// The selected position indexes straight into the stage list of the last
					// response, so the cover-flow adapter's order must match that list. For
					// example, selecting position 1 takes element 1's id, turns it into a string
					// with +"", and reloads with that stage.
					user_stage_id = recommandList.getUser_stage_list()
							.get(position).getUserStageId() +"";
					initData();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
}
