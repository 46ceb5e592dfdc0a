/*
 * Hosts the escort section's bottom tabs and checks the server for a newer app version. initData
 * builds a fixed list of four fragments and shows the first one. It also registers a receiver for
 * finish and switch-to-bill broadcasts and starts the version check. Each tab tap marks its icon
 * through View tags and swaps fragments in one transaction that hides every visible one and adds
 * or shows the target. When an update is accepted, a background thread downloads the file to
 * FileUtil.loadApkFile behind a cancellable progress dialog, and the installer is opened on the
 * handler thread only if the file's signatures match the installed app's.
 */
package com.ds.cancer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.cancer.Constant;
import com.ds.cancer.R;
import com.ds.cancer.bean.UpdateUrlBean;
import com.ds.cancer.fragment.BillFragment;
import com.ds.cancer.fragment.EntranceFragment;
import com.ds.cancer.fragment.EscortHomeFragment;
import com.ds.cancer.fragment.EscortMineFragment;
import com.ds.cancer.net.GETParams;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.net.ServerApi;
import com.ds.cancer.utils.FileUtil;
import com.ds.cancer.utils.GsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class EscortMainActivity extends BaseActivity {

    private LinearLayout ll_container;
    private ImageView iv_home;
    private ImageView iv_order;
    private ImageView iv_mine;
    private FragmentManager fragmentManager;
    /**
     * Fixed order: 0 entrance, 1 bill, 2 mine, 3 home; the casts in onStart and onClick and every
     * index used in this class depend on these positions.
     */
    private List<Fragment> fragments;
    protected TextView tv_title_right;
    private Toolbar toolbar;

    private ImageView mImage;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_escort_main);
        initToolBar(getString(R.string.app_name1));
        mImage = (ImageView) findViewById(R.id.iv_image_back);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_order = (ImageView) findViewById(R.id.iv_order);
        iv_mine = (ImageView) findViewById(R.id.iv_mine);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        iv_home.setOnClickListener(this);
        iv_order.setOnClickListener(this);
        iv_mine.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
    }

    /**
     * Registered in initData and unregistered in onDestroy, so it only receives while this
     * activity exists.
     */
    private ReceiveBroadCast receiveBroadCast;

    @Override
    protected void initData() {
        super.initData();
        fragmentManager = getSupportFragmentManager();
        initFragment();
        initVariable();
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ds.cancer");
        filter.addAction("com.ds.cancer.pay");
        registerReceiver(receiveBroadCast, filter);
    }


    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "com.ds.cancer" action closes this activity, while "com.ds.cancer.pay" selects
            // the bill tab as if its icon had been tapped.
            if (intent.getAction().equals("com.ds.cancer")) {
                finish();
            }
            if (intent.getAction().equals("com.ds.cancer.pay")) {
                setSelector(iv_order, R.mipmap.ic_bill_r);
                showFragment(fragments.get(1));
                setTitleName(getString(R.string.order));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shared static flag checked on every start; it is cleared after switching to the bill tab
        // and refreshing it, so the switch happens once per set.
        if (Constant.IS_PAY) {
            setSelector(iv_order, R.mipmap.ic_bill_r);
            showFragment(fragments.get(1));
            ((BillFragment) fragments.get(1)).reflush();
            setTitleName(getString(R.string.order));
            Constant.IS_PAY = false;
        }
    }

    private void initFragment() {
        fragments = new ArrayList<Fragment>();
        fragments.add(EntranceFragment.newInstance());
        fragments.add(BillFragment.newInstance());
        fragments.add(EscortMineFragment.newInstance());
        fragments.add(EscortHomeFragment.newInstance());
        setSelector(iv_home, R.mipmap.ic_home_m_r);
        showFragment(fragments.get(0));
        // The back image stays hidden on the tab pages and is only shown by showFragmentIndex.
        mImage.setVisibility(View.GONE);
        toolbar.setBackgroundResource(R.color.line);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragment(fragmentTransaction);
        // A fragment is added once into ll_container, tagged with its class name, and afterwards
        // only shown or hidden, so its views and state persist across tab switches.
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(R.id.ll_container, fragment, fragment.getClass().getName());
        }
        fragmentTransaction.commit();
    }

    /**
     * Shows any fragment by list index, for example 3 for the home fragment, without changing the
     * selected tab icon; the back image it reveals returns to index 0.
     */
    public void showFragmentIndex(int index) {
        showFragment(fragments.get(index));
        mImage.setVisibility(View.VISIBLE);
        tv_title_right.setVisibility(View.GONE);
        toolbar.setBackgroundResource(R.color.line);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(fragments.get(0));
                mImage.setVisibility(View.GONE);
                tv_title_right.setVisibility(View.GONE);
                toolbar.setBackgroundResource(R.color.line);
            }
        });
    }

    private void hideFragment(FragmentTransaction fragmentTransaction) {
        // Only currently visible fragments are hidden, so at most the previous page is hidden
        // before the target is shown.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).isVisible()) {
                fragmentTransaction.hide(fragments.get(i));
            }
        }
    }


    private void setSelector(ImageView view, int resId) {
        // A tag of true marks the selected icon; at most one icon carries it, so the else-if chain
        // resets just that one. For example, with home selected, tapping order restores ic_home_m
        // on home, then order gets ic_bill_r, tag true and becomes unclickable so re-tapping it
        // does nothing.
        if (iv_home.getTag() != null && (Boolean) (iv_home.getTag())) {
            iv_home.setImageResource(R.mipmap.ic_home_m);
            iv_home.setTag(false);
            iv_home.setClickable(true);
        } else if (iv_order.getTag() != null && (Boolean) (iv_order.getTag())) {
            iv_order.setImageResource(R.mipmap.ic_bill);
            iv_order.setTag(false);
            iv_order.setClickable(true);
        } else if (iv_mine.getTag() != null && (Boolean) (iv_mine.getTag())) {
            iv_mine.setImageResource(R.mipmap.ic_user_m);
            iv_mine.setTag(false);
            iv_mine.setClickable(true);
        }
        view.setImageResource(resId);
        view.setTag(true);
        view.setClickable(false);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_home:
                setSelector(iv_home, R.mipmap.ic_home_m_r);
                showFragment(fragments.get(0));
                setTitleName(getString(R.string.escort_home));
                mImage.setVisibility(View.GONE);
                tv_title_right.setVisibility(View.GONE);
                toolbar.setBackgroundResource(R.color.line);
                (((EntranceFragment) fragments.get(0))).notif();
                break;
            case R.id.iv_order:
                setSelector(iv_order, R.mipmap.ic_bill_r);
                showFragment(fragments.get(1));
                setTitleName(getString(R.string.escort_order));
                mImage.setVisibility(View.GONE);
                // Only the order tab shows the "+" text, and tapping it returns to the home tab.
                tv_title_right.setVisibility(View.VISIBLE);
                toolbar.setBackgroundResource(R.color.line);
                tv_title_right.setText("+");
                tv_title_right.setTextColor(getResources().getColor(R.color.black));
                tv_title_right.setTextSize(40);
                break;
            case R.id.iv_mine:
                setSelector(iv_mine, R.mipmap.ic_user_m_r);
                showFragment(fragments.get(2));
                setTitleName(getString(R.string.mine));
                mImage.setVisibility(View.GONE);
                tv_title_right.setVisibility(View.GONE);
                toolbar.setBackgroundResource(R.color.bar_color);
                break;
            case R.id.tv_title_right:
                setSelector(iv_home, R.mipmap.ic_home_m_r);
                showFragment(fragments.get(0));
                setTitleName(getString(R.string.escort_home));
                tv_title_right.setVisibility(View.GONE);
                toolbar.setBackgroundResource(R.color.line);
                break;
            default:
                break;
        }
    }

    public void setTitleName(String titleName) {
        tv_title.setText(titleName);
    }

    /**
     * Neither override calls super, so the activity saves no instance state for recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiveBroadCast);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The first back press opens the home screen and leaves this activity running; repeated
        // key events and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent myIntent = new Intent(Intent.ACTION_MAIN);
            myIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(myIntent);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Set by the download thread and cleared by the dialog's cancel button; the read loop and the
     * install step both check it.
     */
    private boolean isDownloading = false;
    private ProgressDialog m_progressDlg;//下载框
    private Handler m_mainHandler;//主线程Handler

    private void initVariable() {
        // Created on the thread that runs initData; down() posts to it so the dialog and install
        // step run there.
        m_mainHandler = new Handler();

        m_progressDlg = new ProgressDialog(this);
        // Horizontal, determinate progress whose maximum is set once the download's content length
        // is known.
        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_progressDlg.setIndeterminate(false);
        m_progressDlg.setCanceledOnTouchOutside(false);
        m_progressDlg.setCancelable(true);
        // The cancel button clears isDownloading, which stops the read loop in downFile.
        m_progressDlg.setButton("取消", new SureButtonListener());

        postCheckNewestVersionCommand2Server();
    }

    /**
     * Looks up the version name for the literal package "com.ds.cancer" and returns an empty
     * string when that package is not found.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo("com.ds.cancer",
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verName;
    }

    private class SureButtonListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            isDownloading = false;
            dialog.cancel();
        }
    }

    private void postCheckNewestVersionCommand2Server() {
        Map<String, String> map = new HashMap<>();
        // Platform "0" and the current version name are sent, signed the same way as other
        // requests.
        map.put("platform", "0");
        map.put("current_version", getVerName(this));
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.CHECK_VERSION, new GETParams().put("partner", "1000001").put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                UpdateUrlBean updateUrlBean = GsonUtils.fromJson(json.toString(), UpdateUrlBean.class);
                if (updateUrlBean != null) {
                    // The server's flag and download address are stored in static Constant fields;
                    // only a flag of 1 offers the update, and a failed request is ignored.
                    Constant.ISNEW = updateUrlBean.getIsNewUrl();
                    Constant.UPDATESOFTADDRESS = updateUrlBean.getDownload_url();
                    if (Constant.ISNEW == 1) {
                        doNewVersionUpdate();
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    private void doNewVersionUpdate() {
        String verName = getVerName(this.getApplicationContext());
        String str = "当前版本：" + verName + "  发现新版本 ,是否更新？";
        Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新").setMessage(str)//设置内容
                .setPositiveButton("更新",//设置确定按钮
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                m_progressDlg.setTitle("正在下载");
                                m_progressDlg.setMessage("请稍候...");
                                // The "Update" button starts the download from the address saved
                                // by the version check.
                                downFile(Constant.UPDATESOFTADDRESS);
                            }

                        })
                .setNegativeButton("暂不更新",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();

                            }
                        }).create();//创建

        dialog.show();
    }

    private void downFile(final String path) {
        // The dialog is shown before the worker thread starts, so it is visible while the
        // connection is opened.
        m_progressDlg.show();
        new Thread() {
            @Override
            public void run() {

                try {
                    isDownloading = true;
                    //路径(链接)转换成URL对象
                    URL url = new URL(path);
                    //HttpURLConnection类打开连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //连接
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();
                    // getContentLength returns -1 when the size is unknown, so progress is only
                    // updated when length is positive; with length 2048, two full 1024-byte reads
                    // set progress to 2048.
                    m_progressDlg.setMax(length);
                    //创建文件
                    FileOutputStream fos = new FileOutputStream(FileUtil.loadApkFile());

                    byte[] buffer = new byte[1024];
                    //当前进度
                    int current = 0;

                    int hasRead = 0;

                    // isDownloading is checked after each read of at most 1024 bytes, so cancelling
                    // stops within one buffer. A cancelled download leaves a partial file that is
                    // never installed.
                    while ((hasRead = is.read(buffer)) != -1 && isDownloading) {

                        fos.write(buffer, 0, hasRead);
                        current += hasRead;
                        if (length > 0) m_progressDlg.setProgress(current);
                    }
                    //写完
                    fos.flush();
                    if (fos != null) {
                        fos.close();
                    }
                    is.close();
                    conn.disconnect();

                    // The flag is still true only when the loop stopped because the stream ended,
                    // not because the user cancelled.
                    if (isDownloading) {
                        // 下载完成
                        down();//安装新程序
                    }


                } catch (ClientProtocolException e) {

                    e.printStackTrace();
                    // A connection or write failure dismisses the dialog and skips installation.
                    m_progressDlg.dismiss();
                } catch (IOException e) {

                    e.printStackTrace();
                    m_progressDlg.dismiss();
                }

            }
        }.start();
    }

    private void down() {

        // The posted Runnable closes the dialog and runs the signature check and installer launch
        // on the handler's thread instead of the download thread.
        m_mainHandler.post(new Runnable() {
            public void run() {
                m_progressDlg.cancel();
                if (hasSameSignature(FileUtil.loadApkFile())) {
                    update();//执行安装新程序的代码块
                }
            }

        });
    }

    /**
     * Returns true only when the archive and the installed app both report at least one signature
     * and the two arrays are equal element by element in the same order; unreadable archives and
     * lookup failures return false.
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] own = installed.signatures;
            return own != null && own.length > 0 && Arrays.equals(own, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", "" + e.getMessage());
            return false;
        }
    }
    void update() {

        // Opens the downloaded file with the package-archive MIME type so the system installer
        // handles it, then clears the static update flag.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(FileUtil.loadApkFile()),
                "application/vnd.android.package-archive");
        startActivity(intent);
        Constant.ISNEW = 0;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only pause and resume are reported here; unlike EscortActivity, no page start or end is
        // recorded for this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
