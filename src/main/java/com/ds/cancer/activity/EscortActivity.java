/*
 * Shows the escort page for one hospital, department and date, which initData reads from the
 * launching intent and getDoctor sends, signed, to the doctor-list endpoint. A parsed response
 * fills the header with the hospital name, memo and logo. It then either hands the doctor list to
 * the adapter with a bundle of hospital id, department id and date in seconds, or shows the
 * no-scheduling panel instead of the list. The appointment button reuses the last parsed response
 * to open the order screen, or opens login when no user id is stored.
 */
package com.ds.cancer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.adapter.EscortAdapter;
import com.ds.cancer.bean.DoctorList;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.DateUtils;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EscortActivity extends BaseActivity {


    private EscortAdapter adapter;
    private ImageView iv_image;
    private TextView tv_hospital_name;
    private TextView tv_content;
    private Button iv_appointment;
    private LinearLayout ll_no_scheduling;
    private LinearLayout ll_normal;
    private RecyclerView rv_recyclerView;
    /**
     * Last parsed doctor-list response; it stays null until getDoctor succeeds, and onClick reads
     * it to fill the order bundle.
     */
    private DoctorList doctorList;
    private String hospital_id;
    private String department_id;
    /**
     * Date string from the intent, shown as text as-is and also converted through
     * DateUtils.date2times into the seconds value sent to later screens.
     */
    private String date;
    private String content;
    private TextView tv_yuyue_date;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_escort);
        initToolBar(getString(R.string.escort));
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_appointment = (Button) findViewById(R.id.iv_appointment);
        ll_no_scheduling = (LinearLayout) findViewById(R.id.ll_no_scheduling);
        rv_recyclerView = (RecyclerView) findViewById(R.id.rv_recyclerView);
        ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
        tv_yuyue_date = (TextView) findViewById(R.id.tv_yuyue_date);

        // The click is routed to this activity's onClick, which calls super.onClick before
        // handling the button id.
        iv_appointment.setOnClickListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(EscortActivity.this);
        rv_recyclerView.setHasFixedSize(true);
        rv_recyclerView.setLayoutManager(mLayoutManager);
        adapter = new EscortAdapter();
        rv_recyclerView.setAdapter(adapter);

        errorView();
    }


    @Override
    protected void initData() {
        super.initData();
        hospital_id = getIntent().getStringExtra("hospital_id");
        department_id = getIntent().getStringExtra("department_id");
        date = getIntent().getStringExtra("date");
        tv_yuyue_date.setText(date);
        getDoctor();
    }

    private void getDoctor() {

        // Request parameters; page is always "0" here, and a null intent extra is put into the map
        // unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("hospital_id", hospital_id);
        map.put("department_id", department_id);
        map.put("appointment_time", date);
        map.put("page", "0");
        // The JSON text is signed by dataDealWith and sent as the data parameter next to partner
        // and sign, so the map must not change between serialising and signing.
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.GET_DOCTOR_LIST, new GETParams().put("partner", "1000001").put("sign", sign).put("data", data));

        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                doctorList = GsonUtils.fromJson(json.toString(), DoctorList.class);
                if (doctorList != null) {
                    // The result of date2times divided by 1000 with integer division, passed on as
                    // a decimal string under "date".
                    long times = (DateUtils.date2times(date) / 1000);

                    // Each adapter row gets this shared bundle; departId comes from the launching
                    // intent rather than from the response.
                    Bundle bundle = new Bundle();
                    bundle.putString("hospitalName", doctorList.getHospital_name());
                    bundle.putString("hospitalId", "" + doctorList.getHospital_id());
                    bundle.putString("departId", getIntent().getStringExtra("department_id"));
                    bundle.putString("date", "" + times);

                    // A null or empty doctor list hides the RecyclerView and shows the
                    // no-scheduling panel; the header below is still filled in both cases.
                    if (doctorList.getDoctor_list() != null && doctorList.getDoctor_list().size() > 0) {
                        adapter.setListData(doctorList.getDoctor_list(), mNetworkRequester, bundle);
                        adapter.notifyDataSetChanged();
                    } else {
                        ll_no_scheduling.setVisibility(View.VISIBLE);
                        rv_recyclerView.setVisibility(View.GONE);
                    }
                    tv_hospital_name.setText(doctorList.getHospital_name());
                    tv_content.setText(doctorList.getMemo());
                    mNetworkRequester.setNetworkImage(doctorList.getLogo_url(), iv_image);
                    Log.e("Escort", json.toString());
                } else {
                    // A response that does not parse into DoctorList gets the error view over
                    // ll_normal and leaves doctorList null.
                    showError(ll_normal);
                }
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(EscortActivity.this, msg);
                // On a request failure the server message is toasted, the no-scheduling panel is
                // shown and the error view also covers ll_normal.
                ll_no_scheduling.setVisibility(View.VISIBLE);
                rv_recyclerView.setVisibility(View.GONE);
                showError(ll_normal);
            }
        });
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_appointment:
                // An empty or null ServerApi.USER_ID means no logged-in user, so the tap opens the
                // login screen instead.
                if (!TextUtils.isEmpty(ServerApi.USER_ID)) {
                    // doctorList is set only by a successful getDoctor response; until then the
                    // tap does nothing.
                    if (doctorList == null) {
                        break;
                    }
                    long times = (DateUtils.date2times(date) / 1000);
                    Intent intent = new Intent(EscortActivity.this, NewAddOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // The order screen gets a fixed page URL, an empty doctor name and htmlTag
                    // "0", so this appointment is not tied to any doctor in the list.
                    bundle.putString("url", "http://api.escort-service.example/moon/accompany.html");
                    bundle.putString("doctorName", "");
                    bundle.putString("hospitalName", doctorList.getHospital_name());
                    bundle.putString("hospitalId", "" + doctorList.getHospital_id());
                    bundle.putString("departId", getIntent().getStringExtra("department_id"));
                    bundle.putString("date", "" + times);
                    bundle.putString("htmlTag", "0");

                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    startActivity(LoginOrRegisteredActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause are reported here to pair with the page start and resume reported in
        // onResume.
        MobclickAgent.onPageEnd("EscortActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EscortActivity");
        MobclickAgent.onResume(this);
    }
}
