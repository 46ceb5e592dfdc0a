/*
 * Supplies four fixed image resources to the cover flow, building or reusing a plain ImageView for
 * each position; the count and the items come only from the images array.
 */
package com.ds.cancer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ds.cancer.R;
import com.ds.cancer.fancycoverflow.FancyCoverFlow;
import com.ds.cancer.fancycoverflow.FancyCoverFlowAdapter;

/**
 * Stage cover flow of the home tab: four fixed images, one per stage of the server's stage list.
 */
public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {

    private int[] images = {R.mipmap.w_moon_choose_selected, R.mipmap.w_moon_choose_selected_yellow, R.mipmap.w_moon_choose_un, R.mipmap.w_moon_choose_un_yellow};
    private Context activity;

    public FancyCoverFlowSampleAdapter(Context activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Integer getItem(int i) {
        return images[i];
    }

    @Override
    public long getItemId(int i) {
        // Ids are the positions themselves, which stay stable because the array never changes.
        return i;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        ImageView imageView = null;

        // A reused view is always one this adapter built, so the cast to ImageView holds.
        if (reuseableView != null) {
            imageView = (ImageView) reuseableView;
        } else {
            imageView = new ImageView(this.activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Sizes are raw pixels, the unit FancyCoverFlow.LayoutParams takes.
            imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(150, 200));
        }
        imageView.setImageResource(getItem(i));
        return imageView;
    }
}
