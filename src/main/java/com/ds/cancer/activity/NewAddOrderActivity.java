/*
 * Opens a booking page in a WebView. The user name and ID card are read from private preferences,
 * and the booking fields come from the intent extras; htmlTag chooses between two query-string
 * forms, where "0" also sends doctorId. Links are kept inside the view, the view is made visible
 * once a page finishes, and the page reloads on stop. Resume and pause report page start and end
 * to the analytics agent.
 */
package com.ds.cancer.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ds.cancer.R;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.view.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

public class NewAddOrderActivity extends BaseActivity {
    private ProgressWebView pay_webview;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_new_add_order);
        pay_webview = (ProgressWebView) findViewById(R.id.pay_webview);
        // JavaScript is enabled for the page, and the single-column layout with overview mode fits
        // the content to the screen width.
        pay_webview.getSettings().setJavaScriptEnabled(true);
        pay_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        pay_webview.getSettings().setLoadWithOverviewMode(true);
    }

    @Override
    protected void initData() {
        SharedPreferences sp = getSharedPreferences("com.ds.Cancer", Context.MODE_PRIVATE);
        String userName = sp.getString("userName", "");
        String idcard = sp.getString("idcard", "");
        String userId = ServerApi.USER_ID;

        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url", "");
        String hospitalName = getIntent().getStringExtra("hospitalName");
        String hospitalId = bundle.getString("hospitalId");
        String departId = bundle.getString("departId");
        String doctorName = bundle.getString("doctorName");
        String date = bundle.getString("date");
        String htmlTag = bundle.getString("htmlTag");
        initToolBar(getString(R.string.app_name1));

        // Math.random is in [0, 1), so this gives 0 to 99. It is appended as a bare last item of
        // the query.
        int randomNum = (int) (Math.random() * 100);

        // Only the tags "1" and "0" load a URL; any other value leaves the view empty.
        if (htmlTag.equals("1")) {
            pay_webview.loadUrl(url + "?" + "userId=" + userId + "&" + "hospitalName=" + hospitalName + "&" +
                    "hospitalId=" + hospitalId + "&" + "departId=" + departId + "&" + "doctorName=" + doctorName + "&" +
                    "appointDate=" + date + "&" + "userName=" + userName + "&" + "idcard=" + idcard + "&" +
                    "mobile=" + ServerApi.USER_PHONE + "&" + "orderType=" + "0" + "&" + randomNum);
        } else if (htmlTag.equals("0")) {
            String doctorId = bundle.getString("doctorId");
            pay_webview.loadUrl(url + "?" + "userId=" + userId + "&" + "hospitalName=" + hospitalName + "&" + "hospitalId=" + hospitalId + "&" + "departId=" + departId + "&" + "doctorName="
                    + doctorName + "&" + "doctorId=" + doctorId + "&" + "appointDate=" + date + "&" + "userName=" + userName + "&" + "idcard=" + idcard + "&" + "mobile=" + ServerApi.USER_PHONE + "&"
                    + "orderType=" + "0" + "&" + randomNum);
        }
        pay_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The view becomes visible once a page has finished loading.
                pay_webview.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reloading on stop means the page is fetched again when the user comes back.
        pay_webview.reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause mirror the start and resume in onResume and use the same page name.
        MobclickAgent.onPageEnd("NewAddOrderActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewAddOrderActivity");
        MobclickAgent.onResume(this);
    }
}
