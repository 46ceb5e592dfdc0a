/*
 * Shows the app name and a version label under a toolbar, and reports the page's start and end to
 * MobclickAgent on resume and pause.
 */
package com.ds.cancer.activity;

import android.widget.TextView;

import com.ds.cancer.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about_us);
        initToolBar(getString(R.string.about_us_title));
        TextView tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_app_name.setText(R.string.app_name1);
        // The text is "版本：" followed by the version name that EscortMainActivity.getVerName
        // returns.
        tv_version.setText("版本：" + EscortMainActivity.getVerName(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page before pausing the session, the reverse of the order used in onResume.
        MobclickAgent.onPageEnd("AboutUsActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AboutUsActivity");
        MobclickAgent.onResume(this);
    }
}
