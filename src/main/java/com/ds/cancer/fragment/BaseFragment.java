/*
 * Supplies the behaviour the app's fragments share: links to the hosting BaseActivity and the
 * application's NetworkRequester, a retry error view, a network check and request signing.
 * onViewCreated calls the subclass's initData, and the error view's click calls it again, so
 * initData must tolerate repeated calls.
 */
package com.ds.cancer.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ds.cancer.CancerApplication;
import com.ds.cancer.R;
import com.ds.cancer.activity.BaseActivity;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.utils.SignUtil;
import com.ds.cancer.utils.StringUtils;

public class BaseFragment extends Fragment implements View.OnClickListener {
    protected BaseActivity activity;
    protected NetworkRequester mNetworkRequester;
    protected LinearLayout ll_error;
    protected CancerApplication cancerApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach, which the fragment lifecycle runs first, having stored the
        // BaseActivity; the cast throws if the application is not a CancerApplication.
        cancerApplication = (CancerApplication) activity.getApplication();
        mNetworkRequester = cancerApplication.getmNetworkRequester();
        // Lets subclasses such as CircleFragment add their own menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView returns, so views a subclass finds there are ready when initData
        // uses them.
        initData();
    }

    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_error:
                initData();
                break;
        }
    }

    protected void errorView(View root) {
        // Must run before showError or hideError, which use ll_error; the root layout must contain
        // R.id.ll_error.
        ll_error = (LinearLayout) root.findViewById(R.id.ll_error);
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

    protected View findViewById(View v, int id) {
        return v.findViewById(id);
    }

    protected void setTitleName(String titleName) {
        activity.setTitle(titleName);
    }

    /**
     * Loads the data if a network is available, otherwise shows a retry dialog.
     */
    protected void isNetworkAvailable() {
        if (!StringUtils.isNetworkAvailable(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("\u6ca1\u6709\u7f51\u7edc!");
            builder.setTitle("\u63d0\u793a");
            // The dialog can only be closed with its button, and each press checks again, showing
            // a new dialog until a network is found and initData runs.
            builder.setCancelable(false);
            builder.setPositiveButton("\u91cd\u65b0\u5c1d\u8bd5", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isNetworkAvailable();
                }
            });
            builder.create().show();

        } else {
            initData();
        }
    }

    /**
     * Builds the partner id and app key query string, appends data=<json> only when jsonData is
     * neither null nor empty, and returns SignUtil.verify's result for that string and the partner
     * id. For jsonData {"userId":"7"} the signed string ends with &data={"userId":"7"}; for an
     * empty one it ends after the app key.
     */
    protected String dataDealWith(String jsonData) {
        StringBuilder builder = new StringBuilder();
        builder.append("partner=1000001").append("&appkey=YOUR_APP_KEY");
        if (!TextUtils.isEmpty(jsonData)) {
            builder.append("&data=" + jsonData);
        }
        String sign = SignUtil.verify(builder.toString(),
            "1000001");
        return sign;
    }
}
