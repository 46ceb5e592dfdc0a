/*
 * Supplies a view pager with exactly four guide pages, each a GuideFragment that
 * GuideFragment.getInstance builds from its position, 0 to 3.
 */
package com.ds.cancer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ds.cancer.fragment.GuideFragment;

public class GuideVpAdapter extends FragmentPagerAdapter {

		public GuideVpAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return GuideFragment.getInstance(position);
		}

		@Override
		public int getCount() {
			return 4;
		}

	}
