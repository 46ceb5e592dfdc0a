/*
 * Shows the current user's orders in a pull-to-refresh list backed by BillAdapter, with the shared
 * error view when nothing loads. initData is the only loader: it runs after the view is created,
 * on pull-down, on an error view click and from reflush. Each load shows a progress dialog, sends
 * a signed GET request, and on either outcome dismisses the dialog and ends the refresh animation.
 */
package com.ds.cancer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ds.cancer.R;
import com.ds.cancer.adapter.BillAdapter;
import com.ds.cancer.bean.NewBillBean;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.pulltorefresh.PtrRecyclerView;
import com.ds.cancer.pulltorefresh.PullToRefreshBase;
import com.ds.cancer.utils.DialogHelper;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BillFragment extends BaseFragment {

  private View view;

  private BillAdapter billAdapter;


  private PtrRecyclerView pt_recyclerview;

  public static BillFragment newInstance() {
    return new BillFragment();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_bill, container, false);
    initView();
    return view;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Page start and end use the same name string, so the two analytics calls pair up.
    MobclickAgent.onPageStart("BillFragment");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("BillFragment");
  }

  @Override
  protected void initData() {
    super.initData();
    // The dialog opened here is dismissed in both the success and the failure callback.
    DialogHelper.getInstance().showProgressDialog(activity, activity.getString(
        R.string.loading));
    Map<String, String> map = new HashMap<>();
    map.put("userId", ServerApi.USER_ID);
    String jsonData = GsonUtils.toJson(map);
    // The sign is computed from the same jsonData string that is sent as the data parameter.
    String sign = dataDealWith(jsonData);
    String path = ServerApi
        .returnUrl(ServerApi.Api.ORDERLIST,
            new GETParams().put("partner",
                "1000001").put("sign", sign).put("data", jsonData));
    mNetworkRequester.getRequest(path, new NetworkRequester.ResponseListener() {
      @Override
      public void onSuccessful(JSONObject json) {
        NewBillBean listData = GsonUtils.fromJson(json.toString(), NewBillBean.class);
        // A null parse result leaves the list and error view as they were; only the refresh and
        // dialog are closed.
        if (listData != null) {
          // Null or empty data swaps the list for the error view, so a tap retries; otherwise the
          // adapter gets the new list and the list is shown again.
          if (listData.getData() == null || listData.getData().size() == 0) {
            showError(pt_recyclerview);
          } else {
            billAdapter.setData(listData.getData());
            hideError(pt_recyclerview);
          }
          billAdapter.notifyDataSetChanged();
        }
        pt_recyclerview.onRefreshComplete();
        DialogHelper.getInstance().dismiss();
      }

      @Override
      public void onFailed(String msg) {
        DialogHelper.getInstance().dismiss();
        // The toast is skipped when ServerApi.USER_ID is empty, but the error view still appears.
        if (!TextUtils.isEmpty(ServerApi.USER_ID)) {
          ToastUtils.showToast(activity, msg);
        }
        pt_recyclerview.onRefreshComplete();
        showError(pt_recyclerview);
      }
    });
  }

  private void initView() {
    // errorView runs first so ll_error is set before any callback calls showError or hideError.
    errorView(view);
    pt_recyclerview = (PtrRecyclerView) findViewById(view, R.id.pt_recyclerview);
    LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,
        false);
    // Only pulling from the start is set, and pull-up loads nothing here, so this list has no
    // paging.
    pt_recyclerview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    pt_recyclerview.setLayoutManager(manager); //给RecylerView添加布局管理器
    billAdapter = new BillAdapter(); //添加适配器
    pt_recyclerview.setAdapter(billAdapter);
    pt_recyclerview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        initData();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

      }
    });
  }


  public void showData() {
  }


  public void reflush() {
    initData();
  }
}
