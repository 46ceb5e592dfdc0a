/*
 * Collects a phone number and a password for either registration or a password change, depending
 * on the integer tag in the launch intent. The two text watchers apply the same rule, so editing
 * either field re-checks both: the button is enabled when the phone field is not empty and the
 * password has at least six characters. Pressing the button checks the phone format and a password
 * length of 6 to 20. If both pass, phone, password and tag go to VerificationActivity. Two text
 * links open the user agreement and the privacy policy pages.
 */
package com.ds.cancer.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.utils.StringUtils;
import com.ds.cancer.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册页面
 */
public class RegisteredActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhone;
    private EditText mPassword;
    private Button mGetVerification;
    private TextView tv_privacy_policy;
    private TextView tv_agreement;
    /**
     * 1 means registration and 2 means password change; it picks the toolbar title and is
     * forwarded to the verification screen. Any other value sets no title.
     */
    private int tag;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_registered);
        tag = getIntent().getIntExtra("tag", 0);
        if (tag == 1) {
            initToolBar(getString(R.string.registered));
        } else if (tag == 2) {
            initToolBar("修改密码");
        }

        tv_privacy_policy = (TextView) findViewById(R.id.tv_privacy_policy);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        mPhone = (EditText) findViewById(R.id.et_phone);
        mPassword = (EditText) findViewById(R.id.et_password);
        mGetVerification = (Button) findViewById(R.id.iv_getVerification);

        // Android's setOnClickListener makes a view clickable, so disabling the button has to come
        // after the listener is attached or the button would start out enabled.
        mGetVerification.setOnClickListener(this);
        mGetVerification.setClickable(false);
        tv_agreement.setOnClickListener(this);
        tv_privacy_policy.setOnClickListener(this);

        mGetVerification.setText("获取验证码");
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Example: phone "1" with password "abcdef" (6 chars) enables the button, while
                // "abcde" (5 chars) disables it again.
                if (s.length() > 0 && mPassword.getText().length() > 5) {
                    mGetVerification.setClickable(true);

                    // Both tag branches set the same yellow style; with any other tag only
                    // clickability changes and the look stays as it was.
                    if (tag == 1) {
                        mGetVerification.setBackgroundResource(R.mipmap.bg_button_yellow2x);
                        mGetVerification.setTextColor(getResources().getColor(R.color.black));
                    }
                    if (tag == 2) {
                        mGetVerification.setBackgroundResource(R.mipmap.bg_button_yellow2x);
                        mGetVerification.setTextColor(getResources().getColor(R.color.black));
                    }
                } else {
                    mGetVerification.setClickable(false);
                    if (tag == 1) {
                        mGetVerification.setBackgroundResource(R.mipmap.bg_button_gray2x);
                        mGetVerification.setTextColor(getResources().getColor(R.color.white));
                    }
                    if (tag == 2) {
                        mGetVerification.setBackgroundResource(R.mipmap.bg_button_gray2x);
                        mGetVerification.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });

        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The same rule seen from the password side, so the button state does not depend
                // on which field was edited last.
                if (s.length() > 5 && mPhone.getText().length() > 0) {
                    mGetVerification.setClickable(true);

                    if (tag == 1) {
                        mGetVerification.setBackgroundResource(R.mipmap.bg_button_yellow2x);
                        mGetVerification.setTextColor(getResources().getColor(R.color.black));
                    } else if (tag == 2) {
                        mGetVerification.setBackgroundResource(R.mipmap.bg_button_yellow2x);
                        mGetVerification.setTextColor(getResources().getColor(R.color.black));
                    }
                } else {
                    mGetVerification.setClickable(false);

                    if (tag == 1) {
                        mGetVerification.setBackgroundResource(R.mipmap.bg_button_gray2x);
                        mGetVerification.setTextColor(getResources().getColor(R.color.white));
                    } else if (tag == 2) {
                        mGetVerification.setBackgroundResource(R.mipmap.bg_button_gray2x);
                        mGetVerification.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //获取验证码
            case R.id.iv_getVerification:
                // The enable rule only checks for non-empty input, so the phone format and the
                // 20-character upper bound are enforced here at click time.
                if (!StringUtils.isMobilePhoneNumber(mPhone.getText().toString().trim())) {
                    ToastUtils.showToast(this, getString(R.string.isPhoneNumber));
                } else if (mPassword.getText().length() >= 6 && mPassword.getText().length() <= 20) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", mPhone.getText().toString().trim());
                    bundle.putString("password", mPassword.getText().toString().trim());
                    // Lets VerificationActivity know which of the two flows it is finishing.
                    bundle.putInt("tag", tag);
                    startActivity(VerificationActivity.class, bundle);
                } else {
                    ToastUtils.showToast(this, getString(R.string.password_length));
                }
                break;
            // The two text links only open static pages and do not depend on the form state.
            case R.id.tv_agreement:
                startActivity(UserAgreementActivity.class);
                break;
            case R.id.tv_privacy_policy:
                startActivity(PrivacyPolicyActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause are paired with the start and resume calls in onResume.
        MobclickAgent.onPageEnd("RegisteredActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegisteredActivity");
        MobclickAgent.onResume(this);
    }
}
