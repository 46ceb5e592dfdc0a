/*
 * Shows a launch screen, asks the server for an optional advertisement image, and then routes the
 * user on. The route goes to the main or escort screen for a logged-in user, depending on
 * Constant.getModel(), and to the login or register screen otherwise. The screen stays up for at
 * least about three seconds from the moment the request starts, whether the request succeeds or
 * fails. Tapping the image cancels the request and routes at once, and the isFinishing guard keeps
 * a delayed route from running a second time.
 */
package com.ds.cancer.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ds.cancer.Constant;
import com.ds.cancer.R;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.SignUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * splash界面
 */
public class SplashActivity extends BaseActivity {

    private ImageView iv_splash;
    /**
     * Request URL kept in a field so the click handler can cancel this exact request.
     */
    private String url;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_splash);

        MobclickAgent.openActivityDurationTrack(false);//友盟禁止默认的页面统计方式，这样将不会再自动统计Activity

        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        iv_splash.setOnClickListener(this);
        // Taken before the request so the minimum display time includes network latency.
        final long startTime = System.currentTimeMillis();
        // This sign covers only the partner and the app key, with no data part.
        url = ServerApi.returnUrl(ServerApi.Api.GET_BOOTAD, new GETParams()
                .put("partner", "1000001").put("sign", dataDealWith("1000001", "YOUR_APP_KEY")));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // This local url is the image address and hides the field, which still holds the
                // request URL.
                String url = json.optString("adUrl");
                if (!TextUtils.isEmpty(url)) {
                    mNetworkRequester.setNetworkImageBackground(url, iv_splash, 0);
                }

                final long responseTime = System.currentTimeMillis();

                // Integer seconds: after 1200 ms the thread sleeps 1800 ms, and after 2999 ms the
                // quotient is 2, so it sleeps 1 ms.
                if ((responseTime - startTime) / 1000 >= 3) {
                    startActivity();
                    finish();
                } else {
                    // The wait runs on its own thread so the UI thread is not blocked; navigation
                    // is then posted back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000 - (responseTime - startTime));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity();
                                    finish();
                                }
                            });
                        }
                    }).start();

                }
            }

            @Override
            public void onFailed(String msg) {

                final long responseTime = System.currentTimeMillis();

                // Failure follows the same timing, so the splash still shows for the minimum time
                // without an ad.
                if ((responseTime - startTime) / 1000 >= 3) {
                    startActivity();
                    finish();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000 - (responseTime - startTime));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity();
                                    finish();
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_splash:
                // Cancelling first keeps the response callbacks from scheduling another route
                // after this one.
                mNetworkRequester.cancel(url);
                startActivity();
                finish();
                break;
            default:
                break;
        }
    }

    private void startActivity() {
        // A delayed thread may finish after a tap has already routed and finished the activity;
        // this check stops a second screen from opening.
        if (isFinishing()) {
            return;
        }
        if (cancerApplication.isLogin()) {
            if (Constant.getModel()) {
                startActivity(MainActivity.class);
            } else {
                startActivity(EscortMainActivity.class);
            }
        } else {
            startActivity(LoginOrRegisteredActivity.class);
        }
    }

    /**
     * Builds "partner=<partner>&appkey=<appkey>" and signs it with SignUtil.verify using the
     * partner string.
     */
    public String dataDealWith(String partner, String appkey) {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=" + partner).append("&appkey=" + appkey);
        return SignUtil.verify(sb.toString(), "1000001");
    }

    @Override
    public void onResume() {
        super.onResume();    //统计时长

        MobclickAgent.onPageStart("SplashActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();    //统计时长

        MobclickAgent.onPageEnd("SplashActivity");
        MobclickAgent.onPause(this);
    }
}
