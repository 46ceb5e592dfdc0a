/*
 * Outpatient escort search: the user filters hospitals by region, department and date, and results
 * page in by pull-to-refresh. Every filter change reloads the first page through getHospital(0).
 * Pulling up passes the last loaded hospital id as a cursor and appends the answer to hospital.
 * Region and department choices come from getAreaAndDepartment and fill two HomePopupWindow lists
 * whose row positions map straight back to those lists. Picking a date from a row opens
 * EscortActivity for that hospital instead of reloading.
 */
package com.ds.cancer.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.ds.cancer.R;
import com.ds.cancer.activity.EscortActivity;
import com.ds.cancer.adapter.EscortHomeAdapter;
import com.ds.cancer.bean.Area;
import com.ds.cancer.bean.AreaAndDepartmentList;
import com.ds.cancer.bean.HopitalList;
import com.ds.cancer.bean.Hospital;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.pulltorefresh.PtrRecyclerView;
import com.ds.cancer.pulltorefresh.PullToRefreshBase;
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
 * 门诊陪诊：按地区、科室、日期查医院
 */
public class EscortHomeFragment extends BaseFragment {
    private View view;

    private PtrRecyclerView pt_recyclerview;
    private LinearLayout ll_area;
    private LinearLayout ll_department;
    private LinearLayout ll_date;
    private LinearLayout ll_result;
    private LinearLayout ll_recommended;
    private TextView tv_area;
    private TextView tv_department;
    private TextView tv_date;
    private EscortHomeAdapter escortHomeAdapter;

    private AreaAndDepartmentList areaAndDepartment;//地区和科室
    /**
     * Holds every page loaded so far; the last entry's hospital_id is the cursor for the next
     * page.
     */
    private Hospital hospital;//医院列表
    private int area_id;//地区id，0为全部
    private int department_id;//科室id，0为全部
    private String date = "0";//日期，未选时为"0"
    /**
     * Created in initData; onClick relies on them existing by then.
     */
    private HomePopupWindow popupWindowArea;
    private HomePopupWindow popupWindowDepartment;
    private DepartmentAdapter departmentAdapter;

    public EscortHomeFragment() {

    }

    public static EscortHomeFragment newInstance() {
        return new EscortHomeFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_escort_home, container, false);
        initView();
        return view;
    }

    private void initView() {
        ll_area = (LinearLayout) findViewById(view, R.id.ll_area);
        ll_department = (LinearLayout) findViewById(view, R.id.ll_department);
        ll_date = (LinearLayout) findViewById(view, R.id.ll_date);
        ll_result = (LinearLayout) findViewById(view, R.id.ll_result);
        ll_recommended = (LinearLayout) findViewById(view, R.id.ll_recommended);
        tv_area = (TextView) findViewById(view, R.id.tv_area);
        tv_department = (TextView) findViewById(view, R.id.tv_department);
        tv_date = (TextView) findViewById(view, R.id.tv_date);
        pt_recyclerview = (PtrRecyclerView) findViewById(view, R.id.pt_recyclerview);

        ll_area.setOnClickListener(this);
        ll_department.setOnClickListener(this);
        ll_date.setOnClickListener(this);

        escortHomeAdapter = new EscortHomeAdapter();
        pt_recyclerview.setAdapter(escortHomeAdapter);
        // BOTH enables pull down to reload and pull up to load more.
        pt_recyclerview.setMode(PullToRefreshBase.Mode.BOTH);
        pt_recyclerview.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        pt_recyclerview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getHospital(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // 以最后一家医院的id翻页
                if (hospital == null || hospital.getHopital_list() == null || hospital.getHopital_list().isEmpty()) {
                    // When nothing is loaded yet, pulling up behaves like a reload.
                    getHospital(0);
                } else {
                    // Example: with ids 3, 7 and 12 loaded, the request carries page 12, and the
                    // answer is appended after hospital 12.
                    getHospital(hospital.getHopital_list().get(hospital.getHopital_list().size() - 1).getHospital_id());
                }
            }
        });
        // A row's date tap comes back with the row position, which showDialog later uses to open
        // that hospital's doctors.
        escortHomeAdapter.setOnClickDateListener(new EscortHomeAdapter.OnClickDateListener() {
            @Override
            public void onClickDate(int position) {
                showDialog(position);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The popups and the department adapter are built before the requests start, because the
        // area and department callback fills them.
        popupWindowArea = new HomePopupWindow(activity, 2);
        popupWindowDepartment = new HomePopupWindow(activity, 2);
        departmentAdapter = new DepartmentAdapter();
        popupWindowDepartment.getLv_listView().setAdapter(departmentAdapter);
        getAreaAndDepartment();
        getHospital(0);

        popupWindowArea.getLv_listView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row position indexes the area list directly; this holds because the popup's
                // adapter was filled from that same list.
                Area area = areaAndDepartment.getArea_list().get(position);
                tv_area.setText(area.getAreaName());
                popupWindowArea.dismiss();
                area_id = area.getAreaId();
                // Changing region restarts paging from the first page, while the department and
                // date filters stay as they were.
                getHospital(0);
            }
        });
        popupWindowDepartment.getLv_listView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AreaAndDepartmentList.Department department = areaAndDepartment.getDepartment_list().get(position);
                tv_department.setText(department.getDepartmentName());
                popupWindowDepartment.dismiss();
                department_id = department.getDepartmentId();
                getHospital(0);
            }
        });
    }

    /**
     * hospital_id 为 0 时重新加载第一页，否则为已加载的最后一家医院id，追加其后的医院
     */
    private void getHospital(final int hospital_id) {
        // The dialog is shown on every call, pulls included, and both callbacks dismiss it.
        DialogHelper.getInstance().showProgressDialog(activity, activity.getString(R.string.loading));
        Map<String, String> map = new HashMap<>();
        map.put("area_id", area_id + "");
        map.put("department_id", department_id + "");
        map.put("appointment_time", date);
        map.put("type", "1");//	门诊 住院（1=门诊，2=住院）
        // page carries the cursor hospital id, 0 for the first page, not a page number.
        map.put("page", hospital_id + "");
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
                ll_result.setVisibility(View.VISIBLE);
                Hospital result = GsonUtils.fromJson(json.toString(), Hospital.class);
                // A first-page request, or having no list to append to, replaces hospital
                // outright, even with an empty result.
                if (hospital_id == 0 || hospital == null || hospital.getHopital_list() == null) {
                    hospital = result;
                } else if (result != null && result.getHopital_list() != null && result.getHopital_list().size() > 0) {
                    // Appending keeps the first page's status, so later pages never change the
                    // recommendation header.
                    hospital.getHopital_list().addAll(result.getHopital_list());
                } else {
                    // An empty follow-up page only shows the no-data toast and leaves the loaded
                    // list as it was.
                    ToastUtils.showToast(activity, R.string.no_data);
                }
                if (hospital != null) {
                    //0代表没有推荐 1代表有推荐
                    ll_recommended.setVisibility(hospital.getStatus() == 0 ? View.GONE : View.VISIBLE);
                    escortHomeAdapter.setListData(hospital.getHopital_list(), mNetworkRequester);
                    escortHomeAdapter.setIdData(area_id, department_id);
                    escortHomeAdapter.notifyDataSetChanged();
                }
                // Called on both paths so the pull indicator never stays spinning.
                pt_recyclerview.onRefreshComplete();
                DialogHelper.getInstance().dismiss();
            }

            @Override
            public void onFailed(String msg) {
                DialogHelper.getInstance().dismiss();
                pt_recyclerview.onRefreshComplete();
                ToastUtils.showToast(activity, msg);
                // On failure the result area is hidden, but hospital keeps its earlier pages, so a
                // later pull-up continues from the old last id.
                ll_result.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取地区和科室
     */
    private void getAreaAndDepartment() {
        // There is no request data here, so the signature is computed from null and the URL has no
        // data parameter.
        String sign = dataDealWith(null);
        String url = ServerApi.returnUrl(ServerApi.Api.GET_AREA_AND_DEPARTMENT_List, new GETParams().put("partner", "1000001").put("sign", sign));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                areaAndDepartment = GsonUtils.fromJson(json.toString(), AreaAndDepartmentList.class);
                // A null parse leaves both popups with their previous lists.
                if (areaAndDepartment != null) {
                    popupWindowArea.getAreAdapter().setListData(areaAndDepartment.getArea_list());
                    departmentAdapter.setListData(areaAndDepartment.getDepartment_list());
                }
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
            case R.id.ll_area://地区
                popupWindowArea.show(v);
                break;
            case R.id.ll_department://科室
                popupWindowDepartment.show(v);
                break;
            case R.id.ll_date://日期
                // -1 marks a change of the header date filter rather than a row.
                showDialog(-1);
                break;
        }
    }

    /**
     * position 为列表行号时，选好日期后打开该医院的医生列表；为 -1 时只更新日期并重新查询
     */
    private void showDialog(final int position) {
        // show() has to come before setting the window content, because AlertDialog installs its
        // own layout on first show and would replace anything set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        DatePicker picker = new DatePicker(activity);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so +1 gives the 1-based month, e.g. March is 2 and becomes
        // 3.
        picker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        picker.setMode(DPMode.SINGLE);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String s) {
                // The label shows the picked string without its first five characters, while date
                // keeps the full string that goes to the server.
                tv_date.setText(s.substring(5));
                date = s;
                dialog.dismiss();
                // The date filter changes even when the date was picked from a row.
                escortHomeAdapter.setIdDate(date);
                if (position < 0) {
                    getHospital(0);
                } else {
                    // position refers to the current hospital list, so it must still be valid when
                    // the date is picked.
                    HopitalList item = hospital.getHopital_list().get(position);
                    Intent intent = new Intent(activity, EscortActivity.class);
                    intent.putExtra("hospital_id", item.getHospital_id() + "");
                    intent.putExtra("area_id", area_id + "");
                    // The department id comes from the hospital row rather than the department
                    // filter, whereas area_id is the filter value.
                    intent.putExtra("department_id", item.getDepartment_id() + "");
                    intent.putExtra("date", date);
                    activity.startActivity(intent);
                }
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(picker, params);
        // The picker fills the width and sits at the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the tab becomes visible again, regions and departments are fetched anew, but
        // the hospital list is not reloaded.
        if (!hidden) {
            getAreaAndDepartment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EscortHomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EscortHomeFragment");
    }

    /**
     * Gives each department's name as its row text in the department popup; the region popup uses
     * the adapter it exposes through getAreAdapter.
     */
    private static class DepartmentAdapter extends HomePopupWindow.TextListAdapter<AreaAndDepartmentList.Department> {
        @Override
        protected String getText(AreaAndDepartmentList.Department item) {
            return item.getDepartmentName();
        }
    }
}
