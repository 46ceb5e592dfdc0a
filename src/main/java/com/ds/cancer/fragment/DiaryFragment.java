/*
 * Diary tab that inflates fragment_diary and keeps the inflated view in a field; it loads nothing
 * and handles no input.
 */
package com.ds.cancer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ds.cancer.R;

/**
 * Diary tab. No diary endpoint exists, so the tab shows a fixed page.
 */
public class DiaryFragment extends BaseFragment {

    private View view;

    /**
     * A public no-argument constructor lets the system re-create the fragment from saved state;
     * newInstance just calls it.
     */
    public DiaryFragment() {
    }

    public static DiaryFragment newInstance() {
        return new DiaryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_diary, container, false);
        return view;
    }
}
