/*
 * Shows the escort "mine" page: a profile row, links to feedback, the user agreement and about-us
 * screens, a logout row, and the app details loaded from the server. initView binds the rows and
 * shows the manager row only when no user id is set. initData then asks the server for app and
 * user info and caches the user's profile fields. Those cached fields become extras when the
 * profile screen is opened. The result of that screen, under request code 330, writes the edited
 * values back into the same fields. Logout clears the login, opens the login screen and finishes
 * the host activity.
 */
package com.ds.cancer.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.activity.AboutUsActivity;
import com.ds.cancer.activity.EscortUserInfoActivity;
import com.ds.cancer.activity.FeedBackActivity;
import com.ds.cancer.activity.LoginOrRegisteredActivity;
import com.ds.cancer.activity.UserAgreementActivity;
import com.ds.cancer.bean.EscortUserInfoBean;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.GsonUtils;
import com.ds.cancer.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 陪诊我的
 */
public class EscortMineFragment extends BaseFragment {

    private LinearLayout userinfo;//用户信息
    private LinearLayout user_feedback;//用户意见反馈
    private LinearLayout user_agreement;//用户协议
    private LinearLayout abou_us;//关与我们
    private LinearLayout log_out;//退出登录
    private EscortUserInfoBean dataBean;//用户信息
    private ImageView iv_softlogo;
    private TextView tv_soft_name;
    private TextView tv_soft_memo;
    private TextView tv_qq;
    private TextView tv_web;
    /**
     * userName, gender, age and idCard hold the profile from the user-info response or from the
     * edit screen's result. They keep Java defaults (null or 0) until one of these sets them.
     */
    private String userName;
    private int gender;
    private int age;
    private String idCard;//用户信息
    private View view;
    private LinearLayout ll_manager;
    private View view_manager;

    public EscortMineFragment() {

    }

    public static EscortMineFragment newInstance() {
        return new EscortMineFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field because initView looks up every child through it.
        view = inflater.inflate(R.layout.fragment_escort_mine, container, false);
        initView();
        return view;
    }

    private void initView() {
        userinfo = (LinearLayout) findViewById(view, R.id.userinfo);
        user_feedback = (LinearLayout) findViewById(view, R.id.user_feedback);
        user_agreement = (LinearLayout) findViewById(view, R.id.user_agreement);
        abou_us = (LinearLayout) findViewById(view, R.id.abou_us);
        log_out = (LinearLayout) findViewById(view, R.id.log_out);
        iv_softlogo = (ImageView) findViewById(view, R.id.iv_softlogo);
        tv_soft_name = (TextView) findViewById(view, R.id.tv_soft_name);
        tv_soft_memo = (TextView) findViewById(view, R.id.tv_soft_memo);
        tv_qq = (TextView) findViewById(view, R.id.tv_qq);
        tv_web = (TextView) findViewById(view, R.id.tv_web);
        ll_manager= (LinearLayout) findViewById(view,R.id.ll_manager);
        view_manager=findViewById(view,R.id.view_manager);

        userinfo.setOnClickListener(this);
        user_feedback.setOnClickListener(this);
        user_agreement.setOnClickListener(this);
        abou_us.setOnClickListener(this);
        log_out.setOnClickListener(this);
        ll_manager.setOnClickListener(this);
        // A non-empty ServerApi.USER_ID counts as logged in. In that case the manager row and its
        // view_manager are hidden and the row stops taking clicks. Otherwise both are shown and
        // the row is clickable again.
        if (!TextUtils.isEmpty(ServerApi.USER_ID)) {
            //登录了
            ll_manager.setVisibility(View.GONE);
            view_manager.setVisibility(View.GONE);
            ll_manager.setClickable(false);

        } else {
            //是没有登陆
            ll_manager.setVisibility(View.VISIBLE);
            view_manager.setVisibility(View.VISIBLE);
            ll_manager.setClickable(true);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The request body is the JSON of a one-entry map holding userId. It is signed by
        // dataDealWith and sent with partner, sign and data as GET parameters.
        Map<String, String> map = new HashMap<>();
        map.put("userId", ServerApi.USER_ID);
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.ESCORT_USERINFO, new GETParams()
                .put("partner", "1000001")
                .put("sign", sign)
                .put("data", data)
        );
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                //设置数据
                dataBean = GsonUtils.fromJson(json.toString(), EscortUserInfoBean.class);
                // The text views are filled only when the response parses and carries app_info;
                // otherwise they keep their layout text.
                if (dataBean != null && dataBean.getApp_info() != null) {
                    tv_soft_name.setText(dataBean.getApp_info().getSoft_name()+" | ");
                    tv_soft_memo.setText(dataBean.getApp_info().getMemo());
                    tv_qq.setText("官方QQ："+dataBean.getApp_info().getQq());
                    tv_web.setText(dataBean.getApp_info().getWeb());
                    // Profile fields are cached only when the response has a user with a non-null
                    // avatar. If not, the previous values stay, and those are what the profile row
                    // passes on.
                    if (dataBean.getUser() != null&&dataBean.getUser().getAvatar()!=null) {
                        userName = dataBean.getUser().getRealName();
                        gender = dataBean.getUser().getGender();
                        age = dataBean.getUser().getAge();
                        idCard = dataBean.getUser().getIdCard();
                    }
                }

            }

            @Override
            public void onFailed(String msg) {
                // Failures toast only for a logged-in user, so a guest with an empty user id sees
                // no error from this request.
                if (!TextUtils.isEmpty(ServerApi.USER_ID)) {
                    ToastUtils.showToast(activity, msg);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The manager row opens a fixed web page through an ACTION_VIEW intent, so whatever
            // app handles the link shows it outside this app.
            case R.id.ll_manager:
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://api.vendor.example/moon/login.html");
                browserIntent.setData(content_url);
                startActivity(browserIntent);
                break;
            case R.id.userinfo:
                // A logged-in user opens the profile editor for a result under code 330, which
                // onActivityResult handles. Anyone else is sent to the login screen.
                if (!TextUtils.isEmpty(ServerApi.USER_ID)) {
                    Intent intent = new Intent(activity, EscortUserInfoActivity.class);
                    // A null userName is sent as an empty string. idCard, however, is passed
                    // through as it is and may be null.
                    intent.putExtra("userName", userName != null ? userName : "");
                    intent.putExtra("gender", gender);
                    intent.putExtra("age", age);
                    intent.putExtra("idCard", idCard);
                    startActivityForResult(intent,330);
                }else{
                    Intent intent = new Intent(activity, LoginOrRegisteredActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.user_feedback:
                Intent feedbackIntent = new Intent(activity, FeedBackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.user_agreement:
                Intent agreementIntent = new Intent(activity, UserAgreementActivity.class);
                startActivity(agreementIntent);
                break;
            case R.id.abou_us:
                Intent aboutIntent = new Intent(activity, AboutUsActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.log_out:
                showDialog();
                break;
        }
    }

    /**
     * Shows the logout confirmation. Only the positive button changes state; the negative one just
     * closes the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("是否确认退出?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Login is cleared before the login screen starts. A broadcast with action
                // "com.ds.cancer" then reaches any registered receivers, and finish() removes the
                // host activity so it does not stay below the login screen.
                cancerApplication.clearLogin();
                Intent intent = new Intent(activity, LoginOrRegisteredActivity.class);
                startActivity(intent);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.ds.cancer");
                activity.sendBroadcast(broadcastIntent);
                activity.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as leaving the editor with back, leaves the cached profile
        // unchanged.
        if (data == null) return;
        switch (requestCode) {
            case 330: //修改用户信息返回
                userName = data.getStringExtra("userName");
                // If the editor returns no gender extra, 2 is stored.
                gender = data.getIntExtra("gender", 2);
                // The editor returns age as a string extra, so it is parsed into the int field.
                age = Integer.parseInt(data.getStringExtra("age"));
                idCard = data.getStringExtra("idCard");
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket each visible period of this page for
        // MobclickAgent.
        MobclickAgent.onPageStart("EscortMineFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EscortMineFragment");
    }
}
