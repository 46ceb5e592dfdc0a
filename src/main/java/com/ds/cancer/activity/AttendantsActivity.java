/*
 * Shows the details of one accompanying-service person picked on an earlier screen, and lets the
 * user book that person or phone them. initData reads a SerializableMap from the intent extras and
 * requests the details by its accompanieId. The success callback fills the header, the star row,
 * both price labels and the evaluation list. Both booking buttons need a non-empty
 * ServerApi.USER_ID; without one, the map is left in Constant fields, the login screen opens and
 * this page finishes. accompanieData stays null until the details load, and both booking and
 * dialling check it before use.
 */
package com.ds.cancer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ds.cancer.Constant;
import com.ds.cancer.R;
import com.ds.cancer.adapter.AttenAdapter;
import com.ds.cancer.bean.AccompanieData;
import com.ds.cancer.bean.AccompaniesDetail;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.DateUtils;
import com.ds.cancer.utils.DialogHelper;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.SerializableMap;
import com.ds.cancer.utils.StringUtils;
import com.ds.cancer.utils.ToastUtils;
import com.ds.cancer.view.CircleImageView;
import com.ds.cancer.view.ListViewForScrollView;
import com.ds.cancer.view.MyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AttendantsActivity extends BaseActivity {

    private MyScrollView ll_normal;
    private CircleImageView cv_image;
    private TextView tv_name;
    private TextView tv_singular;
    private ImageView iv_phone;
    private TextView tv_content;
    private TextView tv_price;
    private ImageView iv_about;
    private ListViewForScrollView lv_listview;
    private AttenAdapter adapter;
    private ImageView iv_xingx1;
    private ImageView iv_xingx2;
    private ImageView iv_xingx3;
    private ImageView iv_xingx4;
    private ImageView iv_xingx5;
    /**
     * Holds the values passed in from the previous screen; personnelMap is its inner map, read
     * here for the keys accompanieId, doctor_id, date, hospital_id and dept_id.
     */
    private SerializableMap serializableMap;
    private Map<String, String> personnelMap;
    /**
     * Set only in the detail success callback, so it stays null if that request fails or has not
     * returned yet.
     */
    private AccompanieData accompanieData;
    /**
     * The inline header row and the floating bar are both handed to the scroll view; the floating
     * bar repeats the price label and the booking button.
     */
    private LinearLayout ll_topView;
    private LinearLayout ll_float;
    private TextView tv_price_float;
    private ImageView iv_about_float;

    @Override
    protected void initView() {
        // The layout must be set before any findViewById call below, which would otherwise find no
        // views.
        setContentView(R.layout.attendants_activity);
        initToolBar(getString(R.string.personnel));
        errorView();
        ll_normal = (MyScrollView) findViewById(R.id.ll_normal);
        cv_image = (CircleImageView) findViewById(R.id.cv_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_singular = (TextView) findViewById(R.id.tv_singular);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_price = (TextView) findViewById(R.id.tv_price);
        iv_about = (ImageView) findViewById(R.id.iv_about);
        iv_xingx1 = (ImageView) findViewById(R.id.iv_xingx1);
        iv_xingx2 = (ImageView) findViewById(R.id.iv_xingx2);
        iv_xingx3 = (ImageView) findViewById(R.id.iv_xingx3);
        iv_xingx4 = (ImageView) findViewById(R.id.iv_xingx4);
        iv_xingx5 = (ImageView) findViewById(R.id.iv_xingx5);
        ll_topView = (LinearLayout) findViewById(R.id.ll_topView);
        ll_float = (LinearLayout) findViewById(R.id.ll_float);
        tv_price_float = (TextView) findViewById(R.id.tv_price_float);
        iv_about_float = (ImageView) findViewById(R.id.iv_about_float);

        // All three listeners route to onClick in this class, which calls the base class handler
        // first and then switches on the view id.
        iv_about_float.setOnClickListener(this);
        iv_about.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        lv_listview = (ListViewForScrollView) findViewById(R.id.lv_listview);
        adapter = new AttenAdapter(this);
        lv_listview.setAdapter(adapter);
        lv_listview.setFocusable(false);//使ListView失去焦点
        // This runs straight after the adapter is attached, before the detail request has supplied
        // any evaluations.
        setListViewHeightBasedOnChildren(lv_listview);

        ll_normal.listenerFlowViewScrollState(ll_topView, ll_float);
        ll_normal.scrollTo(0, 0);
    }

    /**
     * 重新计算ListView的高度，解决ScrollView和ListView两个View都有滚动的效果，在嵌套时高度显示不完全
     */
    public void setListViewHeightBasedOnChildren(ListViewForScrollView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // A null convertView makes the adapter build a fresh item view each time, so no
            // recycled view is measured twice.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项的高度 ,长宽
            totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //totalHeight listView内容的实际总高度
        //listView.getDividerHeight() 获取两个Item之间的分割线高度
        //(listAdapter.getCount() - 1) 获取分割线的个数
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    protected void initData() {
        super.initData();
        // getExtras() returns null when the caller passed no extras, so this line throws unless
        // the starting intent carried the "serializableMap" extra.
        serializableMap = (SerializableMap) getIntent().getExtras().getSerializable("serializableMap");
        personnelMap = serializableMap.getMap();
        // personnelMap must be set before this call, because the request body reads accompanieId
        // from it.
        getAccompaniesDetail();
    }

    /**
     * 陪诊详情
     */
    private void getAccompaniesDetail() {
        // The request body is a JSON object holding only accompanieId; that same JSON string is
        // sent as the data parameter, and its signature as sign.
        Map<String, String> map = new HashMap<>();
        map.put("accompanieId", personnelMap.get("accompanieId"));
        String data = GsonUtils.toJson(map);
        // The signature is computed from the exact data string placed in the URL, so the map must
        // not change after toJson runs.
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.GET_ACCOMPANIES_DETAIL, new GETParams()
                .put("partner", "1000001").put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // The whole response is parsed into AccompaniesDetail; if Gson yields null, the
                // else branch shows the error view instead.
                AccompaniesDetail accompaniesDetail = GsonUtils.fromJson(json.toString(), AccompaniesDetail.class);
                if (accompaniesDetail != null) {
                    accompanieData = accompaniesDetail.getAccompanieData();
                    mNetworkRequester.setNetworkImage(accompanieData.getAvatar(), cv_image);
                    tv_name.setText(accompanieData.getAccompanieName());
                    tv_content.setText(accompanieData.getContent());
                    // The price text gets a currency suffix, for example a price of "200" shows as
                    // "200元" in both the inline and the floating label.
                    tv_price.setText(accompanieData.getPrice() + "元");
                    tv_price_float.setText(accompanieData.getPrice() + "元");
                    // The order count is wrapped in text, so an orderNum of 12 shows as "完成12单".
                    tv_singular.setText("完成" + accompanieData.getOrderNum() + "单");
                    showStar(accompanieData.getServiceScore());

                    //listview设置数据
                    adapter.setListData(accompaniesDetail.getEvaluationData());
                    adapter.notifyDataSetChanged();

                    //ScrollView滚动到顶部
                    ll_normal.post(new Runnable() {
                        @Override
                        public void run() {
                            ll_normal.fullScroll(View.FOCUS_UP);
                        }
                    });
                } else {
                    // A response that parses to null is treated like a network failure: the normal
                    // content is swapped for the error view.
                    showError(ll_normal);
                }
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(AttendantsActivity.this, msg);
                showError(ll_normal);
            }
        });
    }

    /**
     * Matches the score string exactly against the half steps "0" to "5". Stars up to the whole
     * part turn yellow, a trailing .5 shows a half star, and the remaining stars go INVISIBLE,
     * which keeps their space in the row. Example: "3.5" gives stars 1–3 yellow, star 4 half and
     * star 5 hidden. A string such as "3.0" or "4.2" matches no case and leaves the stars as the
     * layout drew them.
     */
    private void showStar(String num) {
        switch (num) {
            case "0":
                iv_xingx1.setVisibility(View.INVISIBLE);
                iv_xingx2.setVisibility(View.INVISIBLE);
                iv_xingx3.setVisibility(View.INVISIBLE);
                iv_xingx4.setVisibility(View.INVISIBLE);
                iv_xingx5.setVisibility(View.INVISIBLE);
                break;
            case "0.5":
                iv_xingx1.setImageResource(R.mipmap.ic_star_yellow_gray);
                iv_xingx2.setVisibility(View.INVISIBLE);
                iv_xingx3.setVisibility(View.INVISIBLE);
                iv_xingx4.setVisibility(View.INVISIBLE);
                iv_xingx5.setVisibility(View.INVISIBLE);
                break;
            case "1":
                iv_xingx1.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx2.setVisibility(View.INVISIBLE);
                iv_xingx3.setVisibility(View.INVISIBLE);
                iv_xingx4.setVisibility(View.INVISIBLE);
                iv_xingx5.setVisibility(View.INVISIBLE);
                break;
            case "1.5":
                iv_xingx1.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx2.setImageResource(R.mipmap.ic_star_yellow_gray);
                iv_xingx3.setVisibility(View.INVISIBLE);
                iv_xingx4.setVisibility(View.INVISIBLE);
                iv_xingx5.setVisibility(View.INVISIBLE);
                break;
            case "2":
                iv_xingx1.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx2.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx3.setVisibility(View.INVISIBLE);
                iv_xingx4.setVisibility(View.INVISIBLE);
                iv_xingx5.setVisibility(View.INVISIBLE);
                break;
            case "2.5":
                iv_xingx1.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx2.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx3.setImageResource(R.mipmap.ic_star_yellow_gray);
                iv_xingx4.setVisibility(View.INVISIBLE);
                iv_xingx5.setVisibility(View.INVISIBLE);
                break;
            case "3":
                iv_xingx1.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx2.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx3.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx4.setVisibility(View.INVISIBLE);
                iv_xingx5.setVisibility(View.INVISIBLE);
                break;
            case "3.5":
                iv_xingx1.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx2.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx3.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx4.setImageResource(R.mipmap.ic_star_yellow_gray);
                iv_xingx5.setVisibility(View.INVISIBLE);
                break;
            case "4":
                iv_xingx1.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx2.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx3.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx4.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx5.setVisibility(View.INVISIBLE);
                break;
            case "4.5":
                iv_xingx1.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx2.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx3.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx4.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx5.setImageResource(R.mipmap.ic_star_yellow_gray);
                break;
            case "5":
                iv_xingx1.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx2.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx3.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx4.setImageResource(R.mipmap.ic_star_yellow);
                iv_xingx5.setImageResource(R.mipmap.ic_star_yellow);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The inline and floating booking buttons run the same logic, so both must be changed
            // together.
            case R.id.iv_about://预约
                if (TextUtils.isEmpty(ServerApi.USER_ID)) {
                    // Without a user id, the booking intent and the current map are left in static
                    // Constant fields for the login flow to read, and finish() drops this page
                    // from the back stack.
                    Constant.record = "预约";
                    Constant.serializableMap = serializableMap;
                    startActivity(LoginOrRegisteredActivity.class);
                    finish();
                } else {
                    addAccompanyOrder();
                }
                break;
            case R.id.iv_about_float://预约浮动按钮
                if (TextUtils.isEmpty(ServerApi.USER_ID)) {
                    Constant.record = "预约";
                    Constant.serializableMap = serializableMap;
                    startActivity(LoginOrRegisteredActivity.class);
                    finish();
                } else {
                    addAccompanyOrder();
                }
                break;
            case R.id.iv_phone://电话
                // The number is checked for emptiness first (none before the details load), then
                // for format, and only then dialled.
                if (accompanieData == null || TextUtils.isEmpty(accompanieData.getMobile())) {
                    ToastUtils.showToast(this, R.string.no_phone_number);
                } else if (!StringUtils.isMobilePhoneNumber(accompanieData.getMobile())) {
                    ToastUtils.showToast(this, R.string.phone_illegal);
                } else {
                    // ACTION_CALL places the call directly rather than opening the dialler, which
                    // Android allows only with the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +
                            accompanieData.getMobile()));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 预约陪诊——添加订单
     */
    private void addAccompanyOrder() {
        // The price comes from the details, so nothing is booked before they have loaded.
        if (accompanieData == null) {
            return;
        }
        // The progress dialog is dismissed in both the success and the failure callbacks, so every
        // return path closes it.
        DialogHelper.getInstance().showProgressDialog(this, R.string.dialog);
        Map<String, String> map = new HashMap<>();
        // The order combines ids from the previous screen's map, the logged-in user id and the
        // price from the loaded details, so both sources must be present.
        map.put("accompanieId", personnelMap.get("accompanieId"));
        map.put("doctorId", personnelMap.get("doctor_id"));
        map.put("userId", ServerApi.USER_ID);
        map.put("payMoney", accompanieData.getPrice());
        // The date string from the map is converted by DateUtils.date2times, and the concatenation
        // with an empty string turns the result into a String for the map.
        map.put("appointTime", DateUtils.date2times(personnelMap.get("date")) + "");
        map.put("hospitalId", personnelMap.get("hospital_id"));
        map.put("departmentId", personnelMap.get("dept_id"));
        String data = GsonUtils.toJson(map);
        // As with the detail request, the signature is built from the same JSON string that is
        // sent as data.
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.ADD_ACCOMPANY_ORDER, new GETParams()
                .put("partner", "1000001").put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // optString returns an empty string for a missing key, so the payment screen may
                // get empty values rather than nulls.
                String payPage = json.optString("payPage");
                String orderId = json.optString("orderId");
                String payTitle = json.optString("payTitle");
                Bundle bundle = new Bundle();
                bundle.putString("payPage", payPage);
                bundle.putString("orderId", orderId);
                bundle.putString("payTitle", payTitle);
                DialogHelper.getInstance().dismiss();
                // optInt returns 0 when ispay is missing or not a number, so such a response is
                // treated as a booking that needs no payment and only shows the success toast.
                int ispay = json.optInt("ispay");
                if (ispay != 0) {
                    //跳转到支付页面
                    startActivity(AliPayAndWechatDemoActivity.class, bundle);
                } else {//不需要调转到支付页面,直接现实预约成功
                    ToastUtils.showToast(AttendantsActivity.this, R.string.make_an_appointment);
                }
            }

            @Override
            public void onFailed(String msg) {
                DialogHelper.getInstance().dismiss();
                ToastUtils.showToast(AttendantsActivity.this, msg);
            }
        });
    }

    //统计页面结束
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AttendantsActivity");
        MobclickAgent.onPause(this);
    }

    //统计页面开始
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AttendantsActivity");
        MobclickAgent.onResume(this);
    }
}
