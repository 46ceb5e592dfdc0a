/*
 * Shows the chosen hospital and doctor, fetches the lists of hospital staff and accompaniers for
 * that choice, and lets the user pick an accompanier to continue. initView builds the views and
 * both adapters. initData then reads the launch extras, fills the header and sends one signed
 * request. A successful response fills the horizontal staff list and the cover flow, and a failure
 * shows the error layout. Clicking a cover flow item reuses the request parameter map, adds the
 * date and the chosen accompanier id, and starts AttendantsActivity with it.
 */
package com.ds.cancer.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.adapter.FancyCoverFlowPersonnelAdapter;
import com.ds.cancer.adapter.PersonnelAdapter;
import com.ds.cancer.bean.AccomAndHospitInfo;
import com.ds.cancer.fancycoverflow.FancyCoverFlow;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.SerializableMap;
import com.ds.cancer.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 选择人员界面
 */
public class PersonnelActivity extends BaseActivity {


    private ImageView iv_hread;
    private TextView tv_hospital_name;
    private RecyclerView rv_recyclerView;
    private PersonnelAdapter personnelAdapter;
    private ImageView iv_hospital_hread;
    private TextView tv_doctor_name;
    private FancyCoverFlow fc_coverflow;
    private FancyCoverFlowPersonnelAdapter fancyCoverFlowPersonnelAdapter;
    /**
     * Selection ids and the date come from the launch extras; they go into the lookup request and
     * are also handed to the staff list adapter and to the next screen.
     */
    private String area_id;
    private String department_id;
    private String hospital_id;
    private String doctor_id;
    private String date;
    /**
     * Last parsed response. The item click handler indexes its accompanier list, which works
     * because the cover flow adapter is only ever filled from that same list.
     */
    private AccomAndHospitInfo info;
    /**
     * Request parameters kept after the lookup so a click can extend the same map; repeated clicks
     * overwrite the date and accompanieId keys rather than adding entries.
     */
    private HashMap<String, String> map;
    private LinearLayout ll_normal;
    private RelativeLayout rl_doctor;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_personnel);
        initToolBar(getString(R.string.personnel));
        errorView();

        iv_hread = (ImageView) findViewById(R.id.iv_hread);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        iv_hospital_hread = (ImageView) findViewById(R.id.iv_hospital_hread);
        tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        fc_coverflow = (FancyCoverFlow) findViewById(R.id.fc_coverflow);
        rv_recyclerView = (RecyclerView) findViewById(R.id.rv_recyclerView);
        rl_doctor = (RelativeLayout) findViewById(R.id.rl_doctor);
        ll_normal = (LinearLayout) findViewById(R.id.ll_normal);


        // Staff entries scroll sideways in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_recyclerView.setHasFixedSize(true);
        rv_recyclerView.setLayoutManager(linearLayoutManager);
        personnelAdapter = new PersonnelAdapter();
        rv_recyclerView.setAdapter(personnelAdapter);

        // Must run here because it creates fancyCoverFlowPersonnelAdapter, which the success
        // callback of the later request writes to.
        initFancyCoverFlow();
    }

    @Override
    protected void initData() {
        super.initData();

        // Assumes the activity was started with extras; any key that is absent reads back as null
        // through getString.
        Bundle bundler = getIntent().getExtras();
        String logo_url_hospital = bundler.getString("logo_url_hospital");
        String hospital_name = bundler.getString("hospital_name");
        area_id = bundler.getString("area_id");
        department_id = bundler.getString("department_id");
        hospital_id = bundler.getString("hospital_id");
        doctor_id = bundler.getString("doctor_id");
        date = bundler.getString("date");

        tv_hospital_name.setText(hospital_name);
        mNetworkRequester.setNetworkImage(logo_url_hospital, iv_hread);

        // TextUtils.isEmpty treats null and "" the same, so a missing doctor name shows the
        // generic label and leaves the avatar view unloaded.
        if (TextUtils.isEmpty(bundler.getString("doctor_name"))) {
            tv_doctor_name.setText(getString(R.string.ordinary_doctor));
        } else {
            String doctor_name = bundler.getString("doctor_name");
            String avatar_url = bundler.getString("avatar_url");
            tv_doctor_name.setText(doctor_name);
            mNetworkRequester.setNetworkImage(avatar_url, iv_hospital_hread);
        }

        // Sent last, after the header is filled, so the page shows its known details while the
        // lists load.
        getAccomAndHospitInfo();
    }

    /**
     * 获取人员信息列表
     */
    private void getAccomAndHospitInfo() {
        // A fresh map on each call, which the click handler later extends.
        map = new HashMap<>();
        map.put("hospital_id", hospital_id);
        map.put("doctor_id", doctor_id);
        map.put("dept_id", department_id);
        map.put("area_id", area_id);
        String data = GsonUtils.toJson(map);
        // The signature is computed over the exact JSON string that is sent as the data parameter,
        // so the two must come from the same value.
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.GET_ACCOM_AND_HOSPITINFO, new GETParams()
                .put("partner", "1000001").put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                info = GsonUtils.fromJson(json.toString(), AccomAndHospitInfo.class);
                // A response that fails to parse leaves info null, and the screen then shows the
                // error layout instead of lists.
                if (info != null) {
                    personnelAdapter.setListData(info.getHospExtList(), mNetworkRequester);
                    // Passes the list adapter the ids, the date and this activity, in addition to
                    // the staff list it shows.
                    personnelAdapter.setData(department_id, area_id, date, PersonnelActivity.this);
                    personnelAdapter.notifyDataSetChanged();
                    fancyCoverFlowPersonnelAdapter.setListData(info.getAccList(), mNetworkRequester);
                    fancyCoverFlowPersonnelAdapter.notifyDataSetChanged();
                } else {
                    showError(ll_normal);
                }
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(PersonnelActivity.this, msg);
                showError(ll_normal);
            }
        });
    }

    /**
     * 初始化人员选择布局
     */
    private void initFancyCoverFlow() {
        // Zero spacing, full alpha and zero rotation keep side items flat and opaque; only their
        // scale changes, with 0.5 for unselected items.
        fc_coverflow.setSpacing(0);
        fancyCoverFlowPersonnelAdapter = new FancyCoverFlowPersonnelAdapter(PersonnelActivity.this);
        fc_coverflow.setAdapter(fancyCoverFlowPersonnelAdapter);
        fc_coverflow.setUnselectedAlpha(1.0f);
        fc_coverflow.setUnselectedSaturation(0.0f); //设置的时候让该值等于0
        fc_coverflow.setUnselectedScale(0.5f);
        fc_coverflow.setMaxRotation(0);  //设置的时候让该值等于0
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

        fc_coverflow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with date "2016-05-01" and a clicked accompanier whose id is 7, the map
                // gains date=2016-05-01 and accompanieId=7 next to the four lookup ids before it
                // is forwarded.
                Bundle bundle = new Bundle();
                SerializableMap serializableMap = new SerializableMap();
                map.put("date", date);
                // Position lines up with getAccList because the cover flow adapter was filled from
                // that list.
                map.put("accompanieId", "" + info.getAccList().get(position).getAccompanieId());
                serializableMap.setMap(map);
                bundle.putSerializable("serializableMap", serializableMap);
                startActivity(AttendantsActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking ends here and starts again in onResume, so each visible period is counted
        // once.
        MobclickAgent.onPageEnd("PersonnelActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PersonnelActivity");
        MobclickAgent.onResume(this);
    }
}
