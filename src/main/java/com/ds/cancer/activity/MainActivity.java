/*
 * Hosts a bottom tab bar of four image buttons, each tied to one of four fragments kept in a list
 * and shown inside ll_container. A tab click first swaps the tab icons through setSelector, which
 * tracks the selected tab with a Boolean view tag. It then runs one fragment transaction that
 * hides whichever fragments are visible and shows or adds the chosen one, and finally updates the
 * toolbar title. initFragment calls setSelector, which reads the image views, so initView must run
 * before initData. A broadcast receiver is registered in initData and unregistered in onDestroy,
 * and it passes one action on to the fourth fragment.
 */
package com.ds.cancer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ds.cancer.R;
import com.ds.cancer.fragment.CircleFragment;
import com.ds.cancer.fragment.DiaryFragment;
import com.ds.cancer.fragment.HomeFragment;
import com.ds.cancer.fragment.MineFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {


    /**
     * Each tab view carries a Boolean tag that is true only for the selected tab; setSelector
     * reads it and resets it.
     */
    private ImageView iv_home;
    private ImageView iv_circle;
    private ImageView iv_diary;
    private ImageView iv_mine;
    private LinearLayout ll_container;

    private FragmentManager fragmentManager;
    /**
     * The list order is fixed by initFragment as home, circle, diary, mine, and onClick and the
     * receiver reach fragments only by these indexes 0 to 3.
     */
    private List<Fragment> fragments;

    private ReceiveBroadCast receiveBroadCast;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        initToolBar("月亮姐姐");
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_circle = (ImageView) findViewById(R.id.iv_circle);
        iv_diary = (ImageView) findViewById(R.id.iv_diary);
        iv_mine = (ImageView) findViewById(R.id.iv_mine);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);

        iv_home.setOnClickListener(this);
        iv_circle.setOnClickListener(this);
        iv_diary.setOnClickListener(this);
        iv_mine.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        fragmentManager = getSupportFragmentManager();
        initFragment();

        // The filter accepts one action only; MyInfoSettingActivity sends this same action after
        // its profile editor returns.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ds.cancer.fragment.MineFragment");

        // This registration is paired with unregisterReceiver in onDestroy, because an activity
        // that stays registered past its destruction leaks the receiver.
        this.registerReceiver(receiveBroadCast, filter);
    }

    private void initFragment() {
        fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance());
        fragments.add(CircleFragment.newInstance());
        fragments.add(DiaryFragment.newInstance());
        fragments.add(MineFragment.newInstance());
        // Home is marked selected before any click, so its tag starts as true and it is made
        // unclickable; a first tap on home therefore does nothing.
        setSelector(iv_home, R.mipmap.ic_home_m_r);
        showFragment(fragments.get(0));
    }

    private void showFragment(Fragment fragment) {
        // Hiding and showing go into one transaction, so the switch commits as a single step.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragment(fragmentTransaction);
        // The first show of a fragment adds it, tagged with its class name; later shows reuse that
        // instance and only unhide it.
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(R.id.ll_container, fragment, fragment.getClass().getName());
        }
        fragmentTransaction.commit();
    }

    private void hideFragment(FragmentTransaction fragmentTransaction) {
        // Fragments that were never added are not visible, so the loop skips them.
        for (int i = 0; fragments.size() > i; i++) {
            if (fragments.get(i).isVisible()) {
                fragmentTransaction.hide(fragments.get(i));
            }
        }
    }

    private void setSelector(ImageView view, int resId) {
        // Only one tag is ever true after each call, so the else-if chain restores just the
        // previous tab, for example tapping diary while circle is selected: circle goes back to
        // its plain icon with tag false and becomes clickable, then diary gets the highlighted
        // icon, tag true and becomes unclickable.
        if (iv_home.getTag() != null && (boolean) iv_home.getTag()) {
            iv_home.setImageResource(R.mipmap.ic_home_m);
            iv_home.setTag(false);
            iv_home.setClickable(true);
        } else if (iv_circle.getTag() != null && (boolean) iv_circle.getTag()) {
            iv_circle.setImageResource(R.mipmap.ic_navigation_m);
            iv_circle.setTag(false);
            iv_circle.setClickable(true);
        } else if (iv_diary.getTag() != null && (boolean) iv_diary.getTag()) {
            iv_diary.setImageResource(R.mipmap.ic_read_m);
            iv_diary.setTag(false);
            iv_diary.setClickable(true);
        } else if (iv_mine.getTag() != null && (boolean) iv_mine.getTag()) {
            iv_mine.setImageResource(R.mipmap.ic_user_m);
            iv_mine.setTag(false);
            iv_mine.setClickable(true);
        }
        view.setImageResource(resId);
        view.setTag(true);
        // Disabling clicks on the selected tab keeps a repeated tap from running a transaction for
        // the fragment that is already shown.
        view.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case passes a list index that must match the order in initFragment.
        switch (v.getId()) {
            case R.id.iv_circle:
                setSelector(iv_circle, R.mipmap.ic_navigation_m_r);
                showFragment(fragments.get(1));
                setTitleName(getString(R.string.circle));
                break;
            case R.id.iv_diary:
                setSelector(iv_diary, R.mipmap.ic_read_m_r);
                showFragment(fragments.get(2));
                setTitleName(getString(R.string.diary));
                break;
            case R.id.iv_home:
                setSelector(iv_home, R.mipmap.ic_home_m_r);
                showFragment(fragments.get(0));
                setTitleName(getString(R.string.home));
                break;
            case R.id.iv_mine:
                setSelector(iv_mine, R.mipmap.ic_user_m_r);
                showFragment(fragments.get(3));
                setTitleName(getString(R.string.mine));
                break;
        }
    }

    public void setTitleName(String titleName) {
        // tv_title is a field inherited from the base activity, so it must be set by initToolBar
        // before this is called.
        tv_title.setText(titleName);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is deliberately not saved.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(receiveBroadCast);
    }

    /**
     * The class is an inner non-static one so that it can reach the activity's fragments list.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cast relies on index 3 holding the MineFragment added in initFragment.
            if (intent.getAction().equals("com.ds.cancer.fragment.MineFragment")) {
                ((MineFragment)fragments.get(3)).notif();
            }
        }
    }

}
