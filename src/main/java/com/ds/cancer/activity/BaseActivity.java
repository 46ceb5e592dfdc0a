/*
 * Base for the app's screens. onCreate takes the application's shared NetworkRequester and the
 * "com.ds.Cancer" preferences, then calls initView and then initData. Subclasses can therefore use
 * mNetworkRequester and sp in both, and initData may use views set up in initView. It also
 * provides toolbar setup, an error panel whose tap re-runs initData, startActivity helpers with
 * optional extras, and dataDealWith for request signatures.
 */
package com.ds.cancer.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.cancer.CancerApplication;
import com.ds.cancer.R;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.utils.SignUtil;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected NetworkRequester mNetworkRequester;
    protected CancerApplication cancerApplication;
    protected SharedPreferences sp;
    protected TextView tv_title;
    protected TextView tv_title_right;
    protected LinearLayout ll_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the manifest's application class is
        // CancerApplication.
        cancerApplication = (CancerApplication) getApplication();
        mNetworkRequester = cancerApplication.getmNetworkRequester();
        sp = getSharedPreferences("com.ds.Cancer", MODE_PRIVATE);
        initView();
        initData();
    }

    protected abstract void initView();

    protected void initData() {
    }

    /**
     * Call this after setContentView. The layout must contain toolbar, tv_title, tv_title_right
     * and iv_image_back, or findViewById returns null and this method fails.
     */
    protected void initToolBar(String titleName) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default action-bar title is cleared so that only tv_title shows text.
        setTitle("");//取消原有标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title.setText(titleName);
        findViewById(R.id.iv_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Subclasses that override this call super first, which keeps the error-panel retry working.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_error:
                initData();
                break;
        }
    }

    /**
     * Must run before showError or hideError, because both use ll_error.
     */
    protected void errorView() {
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        ll_error.setOnClickListener(this);
    }

    protected void showError(View mainView) {
        mainView.setVisibility(View.GONE);
        ll_error.setVisibility(View.VISIBLE);
    }

    protected void hideError(View mainView) {
        ll_error.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Signs "partner=1000001&appkey=YOUR_APP_KEY", with "&data=" + jsonData added when jsonData
     * is non-empty, as BaseFragment does. Returns the signature.
     */
    protected String dataDealWith(String jsonData) {
        StringBuilder builder = new StringBuilder();
        builder.append("partner=1000001").append("&appkey=YOUR_APP_KEY");
        if (!TextUtils.isEmpty(jsonData)) {
            // The JSON is appended raw, not URL-encoded, so callers must send the identical string
            // as their data parameter.
            builder.append("&data=" + jsonData);
        }
        return SignUtil.verify(builder.toString(), "1000001");
    }
}
