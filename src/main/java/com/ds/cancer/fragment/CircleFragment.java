/*
 * Shows the forum circle screen: a cover flow of followed blocks above a pull-to-refresh list of
 * forums, both filled from one signed GET_NEW_FORUMLIST request. getNewForum is the single request
 * path; initData and pull-down call it with type 0 to reload, and pull-up calls it with type 1 and
 * the last loaded forum as cursor. newForumList holds the loaded lists between calls, and type 1
 * responses are merged into it. The options menu adds an item that opens PostActivity.
 */
package com.ds.cancer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ds.cancer.R;
import com.ds.cancer.activity.PostActivity;
import com.ds.cancer.adapter.CircleAdapter;
import com.ds.cancer.adapter.FancyCoverFlowCircleAdapter;
import com.ds.cancer.bean.ForumList;
import com.ds.cancer.bean.GetNewForumList;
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

public class CircleFragment extends BaseFragment {

  private View view;
  private PtrRecyclerView pt_recyclerview;

  private CircleAdapter circleAdapter;
  private FancyCoverFlowCircleAdapter fancyCoverFlowAdapter;

  private FancyCoverFlow fc_coverflow;

  /**
   * Null until the first type 0 response; type 1 loads read and grow its lists, so a page can only
   * be appended after a reload has succeeded.
   */
  private GetNewForumList newForumList;


  public static CircleFragment newInstance() {
    return new CircleFragment();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_circle, container, false);
    initView();
    return view;
  }

  private void initView() {
    fc_coverflow = (FancyCoverFlow) findViewById(view, R.id.fc_coverflow);
    pt_recyclerview = (PtrRecyclerView) findViewById(view, R.id.pt_recyclerview);
    LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,
        false);
    // BOTH enables pull-down, which reloads from the first page, and pull-up, which appends the
    // next one.
    pt_recyclerview.setMode(PullToRefreshBase.Mode.BOTH);
    pt_recyclerview.setLayoutManager(manager); //给RecylerView添加布局管理器
    pt_recyclerview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
      @Override
      public void onPullDownToRefresh(
          PullToRefreshBase<RecyclerView> refreshView) {
        initData();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Only a type 0 response sets newForumList, so without a loaded forum the first page is
        // loaded instead. The last forum's forum_id and top_flag become the cursor for the next page.
        if (newForumList == null || newForumList.getForum_list() == null || newForumList.getForum_list().isEmpty()) {
          initData();
          return;
        }
        ForumList forumList = newForumList.getForum_list().get(newForumList.getForum_list().size() - 1);
        // Example: if the last forum has forum_id 42 and top_flag 0, the request sends
        // forum_block_id "0", forum_id "42" and top_flag "0" with type 1.
        getNewForum("0", forumList.getForum_id()+"", forumList.getTop_flag()+"", 1);
      }
    });
    circleAdapter = new CircleAdapter();
    pt_recyclerview.setAdapter(circleAdapter);
    // Creates fancyCoverFlowAdapter here, before initData can run from onViewCreated, because
    // every success callback uses it.
    initFancyCoverFlow();
  }


  @Override
  protected void initData() {
    super.initData();
    // The first page is requested with forum_block_id 0, forum_id 0 and top_flag 1.
    getNewForum("0", "0", "1", 0);
  }

  /**
   *  获取圈子列表
   * @param forum_block_id
   * @param forum_id
   * @param top_flag
   * @param type 0 刷新  1 上拉加载
   */
  private void getNewForum(String forum_block_id,String forum_id,String top_flag, final int type){
    Map<String, String> map = new HashMap<>();
    map.put("forum_block_id", forum_block_id);
    map.put("forum_id", forum_id);
    map.put("top_flag", top_flag);
    map.put("user_id", ServerApi.USER_ID);
    String jsonData = GsonUtils.toJson(map);
    String sign = dataDealWith(jsonData);
    String path = ServerApi.returnUrl(ServerApi.Api.GET_NEW_FORUMLIST,
        new GETParams().put("partner", "1000001").put("sign", sign).put("data", jsonData));
    mNetworkRequester.getRequest(path, new NetworkRequester.ResponseListener() {
      @Override
      public void onSuccessful(JSONObject json) {
        // Type 0 replaces newForumList and the data of both adapters. Type 1 appends the new page
        // to the stored lists.
        if (type == 0) {
          newForumList = GsonUtils.fromJson(json.toString(), GetNewForumList.class);
          // Logs the raw response body at error level on each reload.
          Log.e("GetNewForumList", json.toString());
          circleAdapter.setListData(newForumList.getForum_list(), mNetworkRequester);
          circleAdapter.notifyDataSetChanged();
          // The cover flow gets the block list; its notifyDataSetChanged runs after the branch for
          // both types.
          fancyCoverFlowAdapter.setListData(newForumList.getBlock_follow_list(), mNetworkRequester);
        } else {
          GetNewForumList nextPage = GsonUtils.fromJson(json.toString(), GetNewForumList.class);
          // A page without forum_list leaves the forum list unchanged and skips the list refresh.
          if (nextPage.getForum_list() != null) {
            newForumList.getForum_list().addAll(nextPage.getForum_list());
            circleAdapter.notifyDataSetChanged();
          }
          // The page's followed blocks are added to the stored ones and the merged list is handed
          // back to the cover flow adapter.
          newForumList.getBlock_follow_list().addAll(nextPage.getBlock_follow_list());
          fancyCoverFlowAdapter.setListData(newForumList.getBlock_follow_list(), mNetworkRequester);
        }
        fancyCoverFlowAdapter.notifyDataSetChanged();
        pt_recyclerview.onRefreshComplete();
      }

      @Override
      public void onFailed(String msg) {
        // Failure leaves newForumList and both adapters as they were; only a toast appears and the
        // refresh stops.
        ToastUtils.showToast(activity, msg);
        pt_recyclerview.onRefreshComplete();
      }
    });
  }

  private void initFancyCoverFlow() {
    // Items sit with no gap; unselected items keep full alpha but take scale 0.5, saturation 0 and
    // no rotation, and the action distance is the largest int.
    fc_coverflow.setSpacing(0);
    fancyCoverFlowAdapter = new FancyCoverFlowCircleAdapter(activity);
    fc_coverflow.setAdapter(fancyCoverFlowAdapter);
    fc_coverflow.setUnselectedAlpha(1.0f);
    fc_coverflow.setUnselectedSaturation(0.0f);
    fc_coverflow.setUnselectedScale(0.5f);
    fc_coverflow.setMaxRotation(0);
    fc_coverflow.setScaleDownGravity(0.2f);
    fc_coverflow.setActionDistance(Integer.MAX_VALUE);
    fc_coverflow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The menu appears because BaseFragment.onCreate calls setHasOptionsMenu(true).
    inflater.inflate(R.menu.menu_circle, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    // send_posting opens PostActivity and reports the item handled; any other item goes to the
    // superclass, whose result is returned.
    switch (item.getItemId()) {
      case R.id.send_posting:
        Intent intentPost = new Intent(activity, PostActivity.class);
        startActivity(intentPost);
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }


}
