/*
 * Hosts a three-tab screen whose bottom icons switch between a stay fragment, a bill fragment and
 * a mine fragment, all placed in one container. initView binds the views and routes their clicks
 * to onClick. initData then builds the fragment list, and that step needs the views already bound.
 * Each tab click runs setSelector to swap the icon highlight, then showFragment to hide the
 * visible fragments and show or add the chosen one in one transaction. It then sets the title, the
 * right-hand title view, the back image and the toolbar colour for that tab.
 */
package com.ds.cancer.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.fragment.BillFragment;
import com.ds.cancer.fragment.EscortMineFragment;
import com.ds.cancer.fragment.EscortStayFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EscortRelationStayActivity extends BaseActivity {


    private ImageView iv_home2;
    private ImageView iv_order2;
    private ImageView iv_mine2;
    private LinearLayout ll_container2;
    protected TextView tv_title_right;
    private FragmentManager fragmentManager;
    /**
     * Tab fragments in bottom-icon order: index 0 home, 1 bill, 2 mine; onClick relies on these
     * indices.
     */
    private List<Fragment> fragments;
    private ImageView mImage;
    private Toolbar toolbar;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_escort_relation_stay);

        initToolBar(getString(R.string.app_name1));

        iv_home2 = (ImageView) findViewById(R.id.iv_home2);
        iv_order2 = (ImageView) findViewById(R.id.iv_order2);
        iv_mine2 = (ImageView) findViewById(R.id.iv_mine2);
        ll_container2 = (LinearLayout) findViewById(R.id.ll_container2);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        mImage = (ImageView) findViewById(R.id.iv_image_back);
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        iv_home2.setOnClickListener(this);
        iv_order2.setOnClickListener(this);
        iv_mine2.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);

    }


    @Override
    protected void initData() {
        super.initData();
        fragmentManager = getSupportFragmentManager();
        initFragment();

    }

    //  创建fragment
    private void initFragment() {
        // Only the home fragment is attached at start; showFragment adds each other fragment the
        // first time its tab is picked.
        fragments = new ArrayList<>();
        fragments.add(EscortStayFragment.newInstance());
        fragments.add(BillFragment.newInstance());
        fragments.add(EscortMineFragment.newInstance());

        // 默认选择第一个fragment，并设置高亮，展示内容

        setSelector(iv_home2, R.mipmap.ic_home_m_r);
        // All icon tags are still null here, so setSelector restores nothing and only marks the
        // home icon as selected.
        showFragment(fragments.get(0));

        //默认设置主页面toolbar颜色
        toolbar.setBackgroundResource(R.color.line);
    }

    /**
     * 显示fragment
     *
     * @param showFragment fragment内容
     */
    private void showFragment(Fragment showFragment) {
        // Hiding and showing go into one transaction so two tabs are never shown together; commit
        // schedules the change rather than applying it at once.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        if (showFragment.isAdded()) {
            transaction.show(showFragment);
        } else {
            // A fragment not yet attached is added with its class name as tag; e.g. the first tap
            // on the bill icon adds BillFragment and hides the visible EscortStayFragment in the
            // same transaction.
            transaction.add(R.id.ll_container2, showFragment, showFragment.getClass().getName());
        }
        transaction.commit();
    }

    /**
     * 隐藏fragment
     *
     * @param transaction transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        for (int i = 0; fragments.size() > i; i++) {
            // Only visible fragments are hidden; fragments never added report not visible and are
            // skipped.
            if (fragments.get(i).isVisible()) {
                transaction.hide(fragments.get(i));
            }
        }
    }

    /**
     * @param view：点击的view
     * @param resId:背景
     */
    private void setSelector(ImageView view, int resId) {
        //还原之前的选中项
        if (iv_home2.getTag() != null && (boolean) iv_home2.getTag()) {
            // A Boolean tag of true marks the selected icon, and only one icon holds it at a time,
            // so this else-if chain resets at most that one and restores its plain image and
            // clickability.
            iv_home2.setImageResource(R.mipmap.ic_home_m);
            iv_home2.setTag(false);
            iv_home2.setClickable(true);
        } else if (iv_order2.getTag() != null && (boolean) iv_order2.getTag()) {
            iv_order2.setImageResource(R.mipmap.ic_bill);
            iv_order2.setTag(false);
            iv_order2.setClickable(true);
        } else if (iv_mine2.getTag() != null && (boolean) iv_mine2.getTag()) {
            iv_mine2.setImageResource(R.mipmap.ic_user_m);
            iv_mine2.setTag(false);
            iv_mine2.setClickable(true);
        }

        //选中效果
        view.setImageResource(resId);
        view.setTag(true);
        // The selected icon stops taking clicks, so tapping the current tab again does not switch
        // or reload anything.
        view.setClickable(false);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Each tab branch runs the same steps: highlight, switch fragment, retitle, then set
            // the right-hand view, back image and toolbar colour for that tab.
            case R.id.iv_home2:
                setSelector(iv_home2, R.mipmap.ic_home_m_r);
                showFragment(fragments.get(0));
                setTitleName(getString(R.string.escort_home));
                tv_title_right.setVisibility(View.GONE);
                mImage.setVisibility(View.VISIBLE);
                toolbar.setBackgroundResource(R.color.line);

                break;
            case R.id.iv_order2:
                setSelector(iv_order2, R.mipmap.ic_bill_r);
                showFragment(fragments.get(1));
                setTitleName(getString(R.string.escort_order));
                tv_title_right.setVisibility(View.VISIBLE);
                // On the bill tab the right-hand title view becomes a large black "+", whose click
                // is handled by the tv_title_right case below.
                tv_title_right.setText("+");
                tv_title_right.setTextSize(40);
                tv_title_right.setTextColor(getResources().getColor(R.color.black));
                mImage.setVisibility(View.GONE);
                toolbar.setBackgroundResource(R.color.line);


                break;
            case R.id.iv_mine2:
                setSelector(iv_mine2, R.mipmap.ic_user_m_r);
                showFragment(fragments.get(2));
                setTitleName(getString(R.string.mine));
                tv_title_right.setVisibility(View.GONE);
                mImage.setVisibility(View.GONE);

                toolbar.setBackgroundResource(R.color.bar_color);
                break;
            // The right title view is visible only on the bill tab, so this branch is reached only
            // from there. The "+" leads back to the home tab, where a stay is booked.
            case R.id.tv_title_right:
                onClick(iv_home2);
                break;
        }

    }

    //设置toolbar标题
    public void setTitleName(String titleName) {
        // Changes only the centred text view, not the Toolbar's own title.
        tv_title.setText(titleName);
    }

    /**
     * Overridden without calling super, so no view or fragment state is written to the bundle; the
     * tab fragments come only from initFragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The persistable variant likewise saves nothing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics session covers only the time the
        // screen is in the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }
}
