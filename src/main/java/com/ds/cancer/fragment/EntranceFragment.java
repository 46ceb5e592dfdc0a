/*
 * Escort home tab with two entries. Outpatient escort switches the host EscortMainActivity to
 * another fragment, and inpatient stay opens EscortRelationStayActivity. initData asks the server
 * whether the logged-in user has an unfinished stay order and shows or hides tv_stay_hint from the
 * answer. notif repeats that check.
 */
package com.ds.cancer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.activity.EscortMainActivity;
import com.ds.cancer.activity.EscortRelationStayActivity;
import com.ds.cancer.bean.IsExistOrderBean;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.GsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 陪诊首页：门诊陪诊和住院住宿两个入口
 */
public class EntranceFragment extends BaseFragment {
    private View view;
    private LinearLayout ll_escort;
    private LinearLayout ll_stay;
    private TextView tv_stay_hint;

    public EntranceFragment() {

    }

    public static EntranceFragment newInstance() {
        return new EntranceFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_entrance, container, false);
        initView();
        return view;
    }

    private void initView() {
        ll_escort = (LinearLayout) findViewById(view, R.id.ll_escort);
        ll_stay = (LinearLayout) findViewById(view, R.id.ll_stay);
        tv_stay_hint = (TextView) findViewById(view, R.id.tv_stay_hint);
        // The fragment itself is the listener, and onClick tells the two entries apart by id.
        ll_escort.setOnClickListener(this);
        ll_stay.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // 游客不查询，只有登录用户才可能有未完成的住宿订单
        if (TextUtils.isEmpty(ServerApi.USER_ID)) {
            tv_stay_hint.setVisibility(View.GONE);
            return;
        }
        // Request pattern: the parameters go into a map and become JSON, dataDealWith signs that
        // JSON, and the URL carries partner, sign and the same JSON as data.
        Map<String, String> map = new HashMap<>();
        map.put("userId", ServerApi.USER_ID);
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.ENTRANCE_LIST, new GETParams()
                .put("partner", "1000001").put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // Any nonzero isExists shows the hint, and a null bean hides it.
                IsExistOrderBean bean = GsonUtils.fromJson(json.toString(), IsExistOrderBean.class);
                // 1 表示已有未完成的住宿订单
                tv_stay_hint.setVisibility(bean != null && bean.getIsExists() != 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(String msg) {
                // A failed request hides the hint, so an earlier result is never left showing.
                tv_stay_hint.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 回到首页时刷新
     */
    public void notif() {
        // Re-runs all of initData, including the login check, so logging out since the last visit
        // also hides the hint.
        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The cast requires this fragment to be hosted by EscortMainActivity; in any other
            // host this tap throws ClassCastException.
            case R.id.ll_escort://门诊陪诊
                ((EscortMainActivity) activity).showFragmentIndex(3);
                ((EscortMainActivity) activity).setTitleName(getString(R.string.escort));
                break;
            case R.id.ll_stay://住院住宿
                startActivity(new Intent(activity, EscortRelationStayActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: the onPageStart here and the onPageEnd in onPause must use the same
        // page name to be counted as one visit.
        MobclickAgent.onPageStart("EntranceFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EntranceFragment");
    }
}
