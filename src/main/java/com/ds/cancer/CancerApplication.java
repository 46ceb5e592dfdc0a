/*
 * Application that creates the one NetworkRequester that activities reach through
 * getmNetworkRequester. On start it copies the saved token, userId and userPhone from the
 * "com.ds.Cancer" preferences into the ServerApi statics. isLogin checks the stored userId, and
 * clearLogin erases the stored keys and blanks those statics.
 */
package com.ds.cancer;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;

public class CancerApplication extends Application {

    private NetworkRequester mNetworkRequester;
    private SharedPreferences sp;

    @Override
    public void onCreate() {
        super.onCreate();
        mNetworkRequester = new NetworkRequester(this);
        sp = getSharedPreferences("com.ds.Cancer", MODE_PRIVATE);
        // 恢复已保存的登录信息
        ServerApi.TOKEN = sp.getString("token", "");
        ServerApi.USER_ID = sp.getString("userId", "");
        ServerApi.USER_PHONE = sp.getString("userPhone", "");
    }

    public NetworkRequester getmNetworkRequester() {
        return mNetworkRequester;
    }

    public boolean isLogin() {
        // Reads the stored preference rather than ServerApi.USER_ID, so a login counts only once
        // its userId has been written to the preferences.
        return !TextUtils.isEmpty(sp.getString("userId", ""));
    }

    public void clearLogin() {
        // apply() writes to disk in the background, while the statics below are blanked at once.
        sp.edit().remove("token").remove("userId").remove("userPhone").remove("userName").remove("idcard").apply();
        ServerApi.TOKEN = "";
        ServerApi.USER_ID = "";
        ServerApi.USER_PHONE = "";
    }
}
