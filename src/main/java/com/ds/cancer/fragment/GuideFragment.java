/*
 * Shows one page of a fixed four-image guide. getInstance stores the page position in the
 * arguments bundle, and onCreateView reads it back to pick the image, so each fragment has to be
 * created through getInstance.
 */
package com.ds.cancer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ds.cancer.R;

/**
 * One first-run guide page: a full-screen image chosen by the page position (0 to 3).
 */
public class GuideFragment extends Fragment {

    /**
     * Indexed by the "position" argument. A position outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException in onCreateView.
     */
    private int[] images = {R.mipmap.ic_guide1, R.mipmap.ic_guide2, R.mipmap.ic_guide3, R.mipmap.ic_guide4};

    public static GuideFragment getInstance(int position) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ImageView iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
        // Needs the arguments set by getInstance, using the same "position" key. Example:
        // getInstance(2) shows ic_guide3.
        iv_guide.setImageResource(images[getArguments().getInt("position")]);
        return view;
    }
}
