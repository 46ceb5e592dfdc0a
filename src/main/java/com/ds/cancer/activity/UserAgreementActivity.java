/*
 * Shows the user agreement layout under a toolbar titled from resources, and reports the page's
 * start and end to MobclickAgent on resume and pause.
 */
package com.ds.cancer.activity;

import com.ds.cancer.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_agreement);
        initToolBar(getString(R.string.user_agreement));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page before pausing the session, the reverse of the order used in onResume.
        MobclickAgent.onPageEnd("UserAgreementActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserAgreementActivity");
        MobclickAgent.onResume(this);
    }
}
