/*
 * Feeds a cover-flow widget with one tile per BlockFollowList entry: a vertical stack of an icon
 * loaded over the network and the centred category name under it. setListData has to come before
 * the widget asks for tiles, because getCoverFlowItem reads both the list and the requester it
 * supplies. Until then the list is null and getCount reports zero, so no tile is ever requested.
 * Tiles handed back by the widget are refilled in place rather than rebuilt.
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
import com.ds.cancer.bean.BlockFollowList;
import com.ds.cancer.bean.UserStageList;
import com.ds.cancer.fancycoverflow.FancyCoverFlow;
import com.ds.cancer.fancycoverflow.FancyCoverFlowAdapter;
import com.ds.cancer.net.NetworkRequester;

import java.util.List;

public class FancyCoverFlowCircleAdapter extends FancyCoverFlowAdapter {

    /**
     * getItem reads this array by position; tile content itself comes only from listdata.
     */
    private int[] images = {R.mipmap.ic_advice, R.mipmap.ic_advice_b, R.mipmap.ic_moon, R.mipmap.ic_moon_b, R.mipmap.ic_pill, R.mipmap.ic_pill_b};
    private Context activity;
    private UserStageList userStage;
    private List<BlockFollowList> listdata;
    private NetworkRequester mNetworkRequester;

    public FancyCoverFlowCircleAdapter(Context activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero tiles.
        return listdata != null && listdata.size() > 0 ? listdata.size() : 0;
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

        // A recycled view is cast straight back, so it must be a CustomViewGroup built by this
        // method; only freshly built tiles get the fixed 150 by 200 size.
        if (reuseableView != null) {
            customViewGroup = (CustomViewGroup) reuseableView;
        } else {
            customViewGroup = new CustomViewGroup(this.activity);
            customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(150, 200));
        }
        // Image and text are set on every call, new or recycled, so a reused tile shows entry i
        // rather than the entry it last held.
        mNetworkRequester.setNetworkImage(listdata.get(i).getIcon_url(), customViewGroup.getImageView());
        customViewGroup.getTextView().setText(listdata.get(i).getForum_category_name());
        return customViewGroup;
    }

    private class CustomViewGroup extends LinearLayout {
        private TextView textView;
        private ImageView imageView;

        private CustomViewGroup(Context context) {
            super(context);
            this.setOrientation(LinearLayout.VERTICAL);
            this.textView = new TextView(context);
            this.imageView = new ImageView(context);

            // One params object is shared by the image and the text, so both ask to fill the tile.
            final ViewGroup.LayoutParams textViewLayoutparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            this.imageView.setLayoutParams(textViewLayoutparams);
            this.textView.setLayoutParams(textViewLayoutparams);
            this.textView.setGravity(Gravity.CENTER);
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.imageView.setAdjustViewBounds(true);
            // ic_advice shows until the requester replaces it with the downloaded icon.
            this.imageView.setImageResource(R.mipmap.ic_advice);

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

    /**
     * Supplies both inputs getCoverFlowItem needs; the caller's list is held by reference, not
     * copied.
     */
    public void setListData(List<BlockFollowList> block_follow_list, NetworkRequester mNetworkRequester) {
        this.listdata = block_follow_list;
        this.mNetworkRequester = mNetworkRequester;
    }
}
