/*
 * Lists hospitals for booking a hospital stay (type 2), filtered by area, a chosen price and an
 * appointment date, with paging by pull-to-refresh. initData creates the price and area popups,
 * then requests the price list, the area list and the first hospital page. Their callbacks fill
 * the popups and the shared hospital object. Choosing an area reloads page one. Choosing a price
 * or date only updates the adapter, while pull-down reloads and pull-up appends by the last
 * hospital's id. A date picked from a list item opens the lodging web screen for that hospital
 * with the chosen price and time.
 */
package com.ds.cancer.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.ds.cancer.R;
import com.ds.cancer.activity.LodgingWebActivity;
import com.ds.cancer.adapter.EscortStayAdapter;
import com.ds.cancer.bean.Area;
import com.ds.cancer.bean.AreaAndDepartmentList;
import com.ds.cancer.bean.GetPrice;
import com.ds.cancer.bean.GetpPriceBean;
import com.ds.cancer.bean.HopitalList;
import com.ds.cancer.bean.Hospital;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.pulltorefresh.PtrRecyclerView;
import com.ds.cancer.pulltorefresh.PullToRefreshBase;
import com.ds.cancer.utils.DateUtils;
import com.ds.cancer.utils.DialogHelper;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.ToastUtils;
import com.ds.cancer.view.HomePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 约住院界面
 */
public class EscortStayFragment extends BaseFragment {
    private View view;

    private PtrRecyclerView pt_recyclerview2;
    private LinearLayout ll_area2;
    private LinearLayout ll_department2;
    private LinearLayout ll_container3;
    private LinearLayout ll_recommended2;
    private LinearLayout ll_date2;
    private TextView tv_area2;
    private TextView tv_department2;
    private TextView tv_date2;
    private LinearLayout ll_transparent2;
    private EscortStayAdapter escortStayAdapter;

    private AreaAndDepartmentList areaAndDepartment;//地区
    private Hospital hospital;//医院列表
    /**
     * Stays 0 until an area is picked from the area popup; it is sent as area_id and also handed
     * to the adapter.
     */
    private int area_id;//地区id
    /**
     * Nothing in this class reassigns it, so every hospital request sends this value.
     */
    private int department_id = 4;//科室id
    /**
     * Holds "0" until a date is picked, then the picker's full string. It is sent as
     * appointment_time.
     */
    private String date = "0";//日期
    private GetpPriceBean priceBean;
    private HomePopupWindow popupWindowPrice;
    private HomePopupWindow popupWindowArea;
    private Calendar calendar;
    /**
     * Toggled only by isShowing(View, HomePopupWindow), and it decides whether that call shows or
     * hides the popup.
     */
    private boolean isShowing;
    /**
     * Null until a price is picked from the price popup. It is passed to the adapter and to the
     * lodging screen.
     */
    private String price;

    public EscortStayFragment() {

    }

    public static EscortStayFragment newInstance() {
        return new EscortStayFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater , ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_escort_stay, container, false);
        initView();
        return view;
    }

    private void initView() {
        ll_area2 = (LinearLayout) findViewById(view, R.id.ll_area2);
        ll_department2 = (LinearLayout) findViewById(view, R.id.ll_department2);
        ll_date2 = (LinearLayout) findViewById(view, R.id.ll_date2);
        tv_area2 = (TextView) findViewById(view, R.id.tv_area2);
        ll_recommended2 = (LinearLayout) findViewById(view, R.id.ll_recommended2);
        ll_transparent2 = (LinearLayout) findViewById(view, R.id.ll_transparent2);//透明底层
        tv_department2 = (TextView) findViewById(view, R.id.tv_department2);
        tv_date2 = (TextView) findViewById(view, R.id.tv_date2);

        pt_recyclerview2 = (PtrRecyclerView) findViewById(view, R.id.pt_recyclerview2);

        ll_area2.setOnClickListener(this);
        ll_department2.setOnClickListener(this);
        ll_date2.setOnClickListener(this);

        escortStayAdapter = new EscortStayAdapter();
        pt_recyclerview2.setAdapter(escortStayAdapter);
        ll_container3 = (LinearLayout) findViewById(view, R.id.ll_container3);

        // BOTH enables pull-down (reload page one) and pull-up (load more) on the same list.
        pt_recyclerview2.setMode(PullToRefreshBase.Mode.BOTH);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        pt_recyclerview2.setLayoutManager(manager);
        pt_recyclerview2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getHospital(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Paging is keyed by the hospital_id of the last loaded entry, not by a page
                // number. Without a loaded entry the first page is loaded instead.
                if (hospital == null || hospital.getHopital_list() == null || hospital.getHopital_list().isEmpty()) {
                    getHospital(0);
                } else {
                    getHospital(hospital.getHopital_list().get(hospital.getHopital_list().size() - 1).getHospital_id());
                }
            }
        });
        // The adapter reports a date tap on a row with its position. That opens the picker in
        // start mode, so picking a date also launches booking for that hospital.
        escortStayAdapter.setOnClickDateListener(new EscortStayAdapter.OnClickDateListener() {
            @Override
            public void onClickDate(int position) {
                showDialog(true, position);
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // The popups must exist before getprice and getAreaAndDepartment run, since their
        // callbacks fill these popups' adapters.
        popupWindowPrice = new HomePopupWindow(activity, 3);
        popupWindowArea = new HomePopupWindow(activity, 2);
        getprice();
        getAreaAndDepartment();
        getHospital(0);

        popupWindowPrice.getLv_listView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes priceBean.getData(), the same list getprice gave the popup's
                // adapter. The chosen price is shown in the department slot's label and stored for
                // later bookings.
                tv_department2.setText(priceBean.getData().get(position).getPrice());
                popupWindowPrice.dismiss();
                price=priceBean.getData().get(position).getPrice();
                escortStayAdapter.setIdPrice(price);
            }
        });

        popupWindowArea.getLv_listView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes the area list that getAreaAndDepartment gave this popup's
                // adapter.
                Area area = areaAndDepartment.getArea_list().get(position);
                tv_area2.setText(area.getAreaName());
                popupWindowArea.dismiss();

                //获取区域id
                area_id = area.getAreaId();
                // A new area discards the loaded pages and requests page one with the new area_id.
                getHospital(0);
            }
        });

        // The calendar is taken once here, so the picker always opens at the month in which
        // initData ran.
        calendar = Calendar.getInstance();

    }

    /**
     * With 0, loads the first page and replaces hospital. With any other value, asks for the
     * entries after that hospital id and appends them. A progress dialog covers the request and is
     * dismissed in both callbacks.
     */
    private void getHospital(int hospital_id) {
        DialogHelper.getInstance().showProgressDialog(activity, activity.getString(R.string.loading));
        Map<String, String> map = new HashMap<>();
        map.put("area_id", area_id + "");
        map.put("department_id", department_id + "");
        map.put("appointment_time", date);
        map.put("type", "2");//	门诊 住院（1=门诊，2=住院）
        map.put("page", hospital_id + "");//当前页码
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.GET_HOSPITAL_LIST, new GETParams()
                .put("partner", "1000001")
                .put("sign", sign)
                .put("data", data)
        );
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                ll_container3.setVisibility(View.VISIBLE);
                // hospital_id is captured by this callback, so each response is handled according
                // to the request that produced it.
                if (hospital_id == 0) {
                    hospital = GsonUtils.fromJson(json.toString(), Hospital.class);
                } else {
                    Hospital nextPage = GsonUtils.fromJson(json.toString(), Hospital.class);
                    if (nextPage.getHopital_list() != null && nextPage.getHopital_list().size() > 0) {
                        // Appending assumes hospital is already loaded. Pull-up only passes a
                        // non-zero id when it is, as seen in onPullUpToRefresh.
                        hospital.getHopital_list().addAll(nextPage.getHopital_list());
                    } else {
                        ToastUtils.showToast(activity, R.string.no_data);
                    }

                }

                //0代表没有推荐 1代表有推荐
                if (hospital.getStatus() == 0) {
                    ll_recommended2.setVisibility(View.GONE);
                } else {
                    ll_recommended2.setVisibility(View.VISIBLE);
                }

                // The adapter gets the price popup and its anchor, the merged list, and the
                // current area and department ids. It is then told to redraw.
                escortStayAdapter.setView(popupWindowPrice,ll_department2);
                escortStayAdapter.setListData(hospital.getHopital_list(), mNetworkRequester);
                escortStayAdapter.setIdData(area_id, department_id);
                escortStayAdapter.notifyDataSetChanged();
                // Ends the pull indicator in the success path as well as in onFailed, so a failed
                // load does not leave the list stuck refreshing.
                pt_recyclerview2.onRefreshComplete();
                Log.e("hospital_id", json.toString());
                DialogHelper.getInstance().dismiss();
            }

            @Override
            public void onFailed(String msg) {
                DialogHelper.getInstance().dismiss();
                pt_recyclerview2.onRefreshComplete();
                // On failure the list container is hidden until a later load succeeds.
                ll_container3.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the stay prices without parameters and feeds them to the price popup, whose height
     * is then limited to at most five rows.
     */
    private void getprice() {
        String url = ServerApi.returnUrl(ServerApi.Api.GETSTAYPRICE);
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                priceBean = GsonUtils.fromJson(json.toString(), GetpPriceBean.class);
                popupWindowPrice.getPriceAdapter().setListData(priceBean.getData());
                setListViewHeightBasedOnChildren(popupWindowPrice.getLv_listView());
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(activity, msg);
            }
        });

    }

    /**
     * 获取地区和科室
     */
    private void getAreaAndDepartment() {
        // Unlike the other signed requests, this one signs null and sends no data parameter.
        String sign = dataDealWith(null);
        String url = ServerApi.returnUrl(ServerApi.Api.GET_AREA_AND_DEPARTMENT_List, new GETParams().put("partner", "1000001").put("sign", sign));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                areaAndDepartment = GsonUtils.fromJson(json.toString(), AreaAndDepartmentList.class);
                popupWindowArea.getAreAdapter().setListData(areaAndDepartment.getArea_list());
                setListViewHeightBasedOnChildren(popupWindowArea.getLv_listView());
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(activity, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_area2://地区
                popupWindowArea.show(v);
                break;
            case R.id.ll_date2://日期
                showDialog(false, -1);
                break;
            case R.id.ll_department2://价格
                popupWindowPrice.show(v);
                break;
        }
    }

    /**
     * Shows the popup with the transparent overlay when isShowing is false, otherwise hides both.
     * It then flips isShowing, so calls alternate between showing and hiding.
     */
    private void isShowing(View v1, HomePopupWindow popupWindowDepartment) {
        if (!isShowing) {
            ll_transparent2.setVisibility(View.VISIBLE);
            popupWindowDepartment.show(v1);
        } else {
            ll_transparent2.setVisibility(View.GONE);
            popupWindowDepartment.dismiss();
        }
        isShowing = isShowing ? false : true;
    }

    /**
     * Shows a single-date picker at the bottom of the screen. In every mode the picked date
     * becomes the filter. When start is true, position picks the hospital row to book.
     */
    private void showDialog(final boolean start, final int position) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();

        DatePicker picker=new DatePicker(activity);
        // Calendar.MONTH is zero-based, so it is shifted by 1; a MONTH of 0 opens the picker at
        // month 1.
        picker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        picker.setMode(DPMode.SINGLE);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String s) {
                // Only the label drops the first five characters of the picked string. The full
                // string goes to date and to the adapter.
                String current = s.substring(5, s.length());
                tv_date2.setText(current);
                date=s;
                dialog.dismiss();
                escortStayAdapter.setIdDate(date);
                if (start) {
                    // The value from DateUtils.date2times is divided by 1000 before it is sent as
                    // the date extra.
                    long time = DateUtils.date2times(date) / 1000;
                    Intent intent = new Intent(activity, LodgingWebActivity.class);
                    // position comes from the adapter row that was tapped, so it indexes the same
                    // hospital list the adapter was given.
                    intent.putExtra("hospitalName", hospital.getHopital_list().get(position).getHospital_name() + "");
                    intent.putExtra("hospitalId", hospital.getHopital_list().get(position).getHospital_id() + "");
                    intent.putExtra("stayPrice", price + "");
                    intent.putExtra("date", time + "");
                    activity.startActivity(intent);
                }
            }
        });
        ViewGroup.LayoutParams params=new ViewGroup.
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The picker replaces the window content after show(), because AlertDialog installs its
        // own layout when shown. The window is then pinned to the bottom.
        dialog.getWindow().setContentView(picker,params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the area list is fetched again and the area popup
        // refilled.
        if (!hidden) {
            getAreaAndDepartment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EscortStayFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EscortStayFragment");
    }

    //按最多5个子项设置ListView的高度
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // If the list has no adapter, its height stays as it is.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Counts from 0 to 5 are used as they are, and any other count becomes 5.
        int len = listAdapter.getCount();
        switch(len) {
            case 0:
                len = 0;break;
            case 1:
                len = 1;break;
            case 2:
                len = 2;break;
            case 3:
                len = 3;break;
            case 4:
                len = 4;break;
            case 5:
                len = 5;break;
            default:
                len = 5;
        }

        // Each of the first len rows is built and measured with unspecified specs (0, 0) to get
        // its natural height.
        for (int i = 0 ; i < len ; i++){
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight = totalHeight + listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        params.height = totalHeight + listView.getDividerHeight() * Math.max(len - 1, 0);
        listView.setLayoutParams(params);
    }
}
