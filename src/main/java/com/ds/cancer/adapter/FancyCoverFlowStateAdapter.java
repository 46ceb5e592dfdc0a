/*
 * Feeds a cover-flow widget with four tiles, each an image above a stage name taken from the
 * UserStageList given to the constructor. The tile count comes from the four-entry images array,
 * not from the stage list. Position i indexes getUserStageList() directly, so that list needs an
 * entry at each of positions 0 to 3.
 */
package com.ds.cancer.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.bean.UserStageList;
import com.ds.cancer.fancycoverflow.FancyCoverFlow;
import com.ds.cancer.fancycoverflow.FancyCoverFlowAdapter;

public class FancyCoverFlowStateAdapter extends FancyCoverFlowAdapter {

    private int[] images = {R.mipmap.w_moon_choose_selected, R.mipmap.w_moon_choose_selected_yellow, R.mipmap.w_moon_choose_un, R.mipmap.w_moon_choose_un_yellow};
    private Context activity;
    private UserStageList userStage;

    public FancyCoverFlowStateAdapter(Context activity, UserStageList userStage) {
        this.activity = activity;
        this.userStage = userStage;
    }

    @Override
    public int getCount() {
        // Always 4, the length of images, whatever the stage list holds.
        return images.length;
    }

    @Override
    public Integer getItem(int i) {
        return images[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        CustomViewGroup customViewGroup = null;

        // A recycled view is cast back to CustomViewGroup; new tiles get a fixed 400 by 500 size.
        if (reuseableView != null) {
            customViewGroup = (CustomViewGroup) reuseableView;
        } else {
            customViewGroup = new CustomViewGroup(this.activity);
            customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(400, 500));
        }

        // getItem(0) is used for every position, so all tiles show w_moon_choose_selected.
        customViewGroup.getImageView().setImageResource(getItem(0));
        // Position i maps one to one onto the stage list; with four tiles, entries 0 to 3 are
        // read.
        customViewGroup.getTextView().setText(userStage.getUserStageList().get(i).getStageName());
        return customViewGroup;
    }

    private class CustomViewGroup extends LinearLayout {
        private TextView textView;
        private ImageView imageView;

        /**
         * No placeholder image is set here; the image appears only once getCoverFlowItem fills the
         * tile.
         */
        private CustomViewGroup(Context context) {
            super(context);
            this.setOrientation(LinearLayout.VERTICAL);
            this.textView = new TextView(context);
            this.imageView = new ImageView(context);

            final ViewGroup.LayoutParams textViewLayoutparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            this.imageView.setLayoutParams(textViewLayoutparams);
            this.textView.setLayoutParams(textViewLayoutparams);
            this.textView.setGravity(Gravity.CENTER);
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.imageView.setAdjustViewBounds(true);
            this.addView(imageView);
            this.addView(textView);
        }

        private TextView getTextView() {
            return textView;
        }

        private ImageView getImageView() {
            return imageView;
        }
    }
}
