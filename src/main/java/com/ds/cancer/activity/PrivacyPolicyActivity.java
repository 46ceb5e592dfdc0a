/*
 * Shows the privacy policy layout under a toolbar titled from resources, and reports the page's
 * start and end to MobclickAgent on resume and pause.
 */
package com.ds.cancer.activity;

import com.ds.cancer.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 隐私政策
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_privacy_policy);
        initToolBar(getString(R.string.privacy_policy));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page before pausing the session, the reverse of the order used in onResume.
        MobclickAgent.onPageEnd("PrivacyPolicyActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PrivacyPolicyActivity");
        MobclickAgent.onResume(this);
    }
}
