/*
 * Feeds a cover-flow widget with one tile per AccList entry. Each tile stacks an avatar loaded
 * through the network requester, the name in black, a grey line with the order count, and a row of
 * five star images inflated from stars_view. setListData supplies the list and the requester and
 * must come before tiles are built; until then getCount is zero. Every call rewrites all of a
 * tile's fields, so a recycled tile keeps nothing from the entry it showed before.
 */
package com.ds.cancer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.bean.AccList;
import com.ds.cancer.bean.UserStageList;
import com.ds.cancer.fancycoverflow.FancyCoverFlow;
import com.ds.cancer.fancycoverflow.FancyCoverFlowAdapter;
import com.ds.cancer.net.NetworkRequester;

import java.util.ArrayList;
import java.util.List;

public class FancyCoverFlowPersonnelAdapter extends FancyCoverFlowAdapter {


    private int[] images = {R.mipmap.ic_advice, R.mipmap.ic_advice_b, R.mipmap.ic_moon, R.mipmap.ic_moon_b, R.mipmap.ic_pill, R.mipmap.ic_pill_b};
    private Context activity;
    private UserStageList userStage;
    private List<AccList> listdata;
    private NetworkRequester mNetworkRequester;

    public FancyCoverFlowPersonnelAdapter(Context activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return listdata != null && listdata.size() > 0 ? listdata.size() : 0;
    }

    @Override
    public Integer getItem(int i) {
        // Unlike the circle adapter, the item is just the position itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        CustomViewGroup customViewGroup = null;

        // A recycled view is cast back to CustomViewGroup, so it must come from this method; new
        // tiles get a fixed 250 by 400 size.
        if (reuseableView != null) {
            customViewGroup = (CustomViewGroup) reuseableView;
        } else {
            customViewGroup = new CustomViewGroup(this.activity);
            customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(250, 400));
        }
        mNetworkRequester.setNetworkImage(listdata.get(i).getAvatar(), customViewGroup.getImageView());
        customViewGroup.getTextView().setText(listdata.get(i).getAccompanieName());
        // Colours are set on each bind rather than once in the constructor, but either way every
        // tile ends up black for the name and grey for the count.
        customViewGroup.getTextView().setTextColor(customViewGroup.getContext().getResources().getColor(R.color.black));

        // The order count is joined between the fixed prefix and suffix; an order count of 12
        // shows as 完成了12单.
        customViewGroup.getTextView2().setText("完成了"+listdata.get(i).getOrderNum()+"单");
        customViewGroup.getTextView2().setTextColor(customViewGroup.getContext().getResources().getColor(R.color.textgrey));
        // The score string must parse as a whole number from 0 to 5, because there are only five
        // star views. A score of 3 fills stars at indices 0 to 2; a reused view's stars are
        // emptied first.
        for (ImageView star : customViewGroup.getListImages()) {
            star.setImageResource(R.mipmap.ic_star_gray);
        }
        for (int y = 0; y < Integer.parseInt(listdata.get(i).getServiceScore()); y++) {
            customViewGroup.getListImages().get(y).setImageResource(R.mipmap.ic_star_detail2x);
        }
        if(!TextUtils.equals(Integer.parseInt(listdata.get(i).getServiceScore())+"",listdata.get(i).getServiceScore())){
            customViewGroup.getListImages().get(Integer.parseInt(listdata.get(i).getServiceScore())).setImageResource(R.mipmap.ic_star_detail2x);
        }

        return customViewGroup;
    }

    /**
     * Holds the five star views in listImages in order, so list index 0 is ic_star1 and a score of
     * n fills indices 0 to n-1.
     */
    private static class CustomViewGroup extends LinearLayout {
        private TextView textView;
        private ImageView imageView;
        private ImageView ic_star1, ic_star2, ic_star3, ic_star4, ic_star5;
        private List<ImageView> listImages;
        private TextView textView2;

        private CustomViewGroup(Context context) {
            super(context);
            this.setOrientation(VERTICAL);
            listImages = new ArrayList<>();
            this.textView = new TextView(context);
            this.imageView = new ImageView(context);
            this.textView2 = new TextView(context);

            // The star row is inflated without a parent and appended as the last child, below the
            // two text lines.
            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.stars_view, null);

            ic_star1 = (ImageView) view.findViewById(R.id.ic_star1);
            ic_star2 = (ImageView) view.findViewById(R.id.ic_star2);
            ic_star3 = (ImageView) view.findViewById(R.id.ic_star3);
            ic_star4 = (ImageView) view.findViewById(R.id.ic_star4);
            ic_star5 = (ImageView) view.findViewById(R.id.ic_star5);
            listImages.add(ic_star1);
            listImages.add(ic_star2);
            listImages.add(ic_star3);
            listImages.add(ic_star4);
            listImages.add(ic_star5);


            // One params object is shared by the avatar and both text views, so all three ask to
            // fill the tile.
            final ViewGroup.LayoutParams textViewLayoutparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            this.imageView.setLayoutParams(textViewLayoutparams);
            this.textView.setLayoutParams(textViewLayoutparams);
            this.textView2.setLayoutParams(textViewLayoutparams);
            view.setGravity(Gravity.CENTER);
            this.textView.setGravity(Gravity.CENTER);
            this.textView2.setGravity(Gravity.CENTER);
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.imageView.setAdjustViewBounds(true);
            // ic_nurse_blank shows until the requester sets the downloaded avatar.
            this.imageView.setImageResource(R.mipmap.ic_nurse_blank);

            this.addView(imageView);
            this.addView(textView);
            this.addView(textView2);
            this.addView(view);
        }

        public List<ImageView> getListImages() {
            return listImages;
        }

        private TextView getTextView() {
            return textView;
        }

        private ImageView getImageView() {
            return imageView;
        }

        public TextView getTextView2() {
            return textView2;
        }
    }



    /**
     * Both values are needed by getCoverFlowItem; the list is held by reference.
     */
    public void setListData(List<AccList> accList, NetworkRequester mNetworkRequester) {
        this.listdata = accList;
        this.mNetworkRequester = mNetworkRequester;
    }
}
