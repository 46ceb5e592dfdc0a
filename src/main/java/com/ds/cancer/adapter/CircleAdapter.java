/*
 * Binds each forum post in a list to a circle_item row: the author's avatar, name, read and reply
 * counts and summary, up to three reply previews and up to three image thumbnails. The host passes
 * the post list and the image loader together through setListData, and no rows appear until then,
 * since getItemCount reports zero while the list is null. onBindViewHolder first makes every
 * optional row visible and then hides the slots the post leaves empty, because a recycled holder
 * keeps the visibility set for an earlier post. All pictures are loaded through
 * NetworkRequester.setNetworkImage straight into the holder's views.
 */
package com.ds.cancer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.bean.FollowList;
import com.ds.cancer.bean.ForumImageList;
import com.ds.cancer.bean.ForumList;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.view.CircleImageView;

import java.util.List;

/**
 * desc   :圈子
 */

public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.ViewHodler> {
    /**
     * Posts to show, in display order; null until setListData is called, and read by index on
     * every bind.
     */
    private List<ForumList> listData;
    /**
     * Loader for the author avatar, reply avatar and post image URLs; it is set together with the
     * list, so it is present whenever a row is bound.
     */
    private NetworkRequester mNetworkRequester;

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the RecyclerView attaches the view itself when it places the
        // holder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_item, null);
        return new ViewHodler(v, parent.getContext());
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        ForumList forumList = listData.get(position);
        mNetworkRequester.setNetworkImage(forumList.getForum_user_avatar_url(), holder.cv_image);
        holder.tv_name.setText(forumList.getForum_user_nick_name());
        // Concatenating with an empty string passes a String to setText, so a numeric count is
        // shown as text instead of being looked up as a resource id.
        holder.tv_view.setText(forumList.getRead_count() + "");
        holder.tv_comments.setText(forumList.getFollow_count() + "");
        holder.tv_content.setText(forumList.getContent_summary());

        if (forumList.getFollow_list() != null && forumList.getFollow_list().size() > 0) {
            // All three reply rows are made visible first so that a holder reused from a post with
            // fewer replies shows them again; the cases below hide what stays unused. Example: two
            // replies bind index 1, hide ll_huifu3, then bind index 0 and leave ll_huifu2 visible.
            holder.ll_replys.setVisibility(View.VISIBLE);
            holder.ll_huifu2.setVisibility(View.VISIBLE);
            holder.ll_huifu3.setVisibility(View.VISIBLE);
            List<FollowList> follows = forumList.getFollow_list();
            // Cases fall through on purpose: three replies bind index 2, then index 1, then index
            // 0 before the break, so each size also fills every lower row. A list longer than
            // three fills the three rows with its first three replies.
            switch (Math.min(follows.size(), 3)) {
                case 3:
                    mNetworkRequester.setNetworkImage(follows.get(2).getFollow_user_avatar_url(), holder.cv_image_h2);
                    holder.tv_name_h2.setText(follows.get(2).getFollow_content());
                case 2:
                    mNetworkRequester.setNetworkImage(follows.get(1).getFollow_user_avatar_url(), holder.cv_image_h1);
                    holder.tv_name_h1.setText(follows.get(1).getFollow_content());
                    if (follows.size() <= 2) {
                        holder.ll_huifu3.setVisibility(View.GONE);
                    }
                case 1:
                    mNetworkRequester.setNetworkImage(follows.get(0).getFollow_user_avatar_url(), holder.cv_image_h);
                    holder.tv_name_h.setText(follows.get(0).getFollow_content());
                    if (follows.size() <= 1) {
                        holder.ll_huifu3.setVisibility(View.GONE);
                        holder.ll_huifu2.setVisibility(View.GONE);
                    }
                    break;

            }
        } else {
            // A post with a null or empty reply list hides the whole reply block, whatever the
            // rows inside were showing.
            holder.ll_replys.setVisibility(View.GONE);
        }

        if (forumList.getForum_image_list() != null && forumList.getForum_image_list().size() > 0) {
            holder.ll_images.setVisibility(View.VISIBLE);
            // Reset before the switch, as for replies. Unused thumbnails become INVISIBLE rather
            // than GONE, so they keep their space and the filled ones stay in place. Example: one
            // image fills imageView1 and makes imageView2 and imageView3 invisible.
            holder.imageView2.setVisibility(View.VISIBLE);
            holder.imageView3.setVisibility(View.VISIBLE);
            List<ForumImageList> imageList = forumList.getForum_image_list();
            // Same fall-through as the replies: three images bind slots 3, 2 and 1 in that order,
            // more than three show the first three, and a null or empty image list hides the row.
            switch (Math.min(imageList.size(), 3)) {
                case 3:
                    mNetworkRequester.setNetworkImage(imageList.get(2).getForum_image_url(), holder.imageView3);
                case 2:
                    mNetworkRequester.setNetworkImage(imageList.get(1).getForum_image_url(), holder.imageView2);
                    if (imageList.size() <= 2) {
                        holder.imageView3.setVisibility(View.INVISIBLE);
                    }
                case 1:
                    mNetworkRequester.setNetworkImage(imageList.get(0).getForum_image_url(), holder.imageView1);
                    if (imageList.size() <= 1) {
                        holder.imageView3.setVisibility(View.INVISIBLE);
                        holder.imageView2.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        } else {
            holder.ll_images.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows, so no bind runs before setListData has supplied
        // the data.
        return listData != null && listData.size() > 0 ? listData.size() : 0;
    }

    /**
     * Stores the list by reference and does not notify the adapter; the caller has to call a
     * notify method for the rows to refresh.
     */
    public void setListData(List<ForumList> listData, NetworkRequester mNetworkRequester) {
        this.listData = listData;
        this.mNetworkRequester = mNetworkRequester;
    }

    /**
     * Holds the views of one circle_item row, looked up once when the holder is created so each
     * bind only sets content; the image views map to iv_image1 through iv_image3.
     */
    public class ViewHodler extends RecyclerView.ViewHolder {
        private Context context;
        private CircleImageView cv_image;  //用户头像
        private TextView tv_content;  //话题内容
        private TextView tv_name;     //用户名
        private TextView tv_view;     //浏览的次数
        private TextView tv_comments; //回复的评论
        private ImageView imageView1, imageView2, imageView3;
        private LinearLayout ll_images;
        private LinearLayout ll_huifu1, ll_huifu2, ll_huifu3, ll_replys;
        /**
         * Avatars of the three reply rows: cv_image_h takes reply 0, cv_image_h1 reply 1 and
         * cv_image_h2 reply 2. The matching tv_name_h views show each reply's content.
         */
        private CircleImageView cv_image_h, cv_image_h1, cv_image_h2;
        private TextView tv_name_h, tv_name_h1, tv_name_h2;

        public ViewHodler(View itemView, Context context) {
            super(itemView);
            this.context = context;
            cv_image = (CircleImageView) itemView.findViewById(R.id.cv_image);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_view = (TextView) itemView.findViewById(R.id.tv_view);
            tv_comments = (TextView) itemView.findViewById(R.id.tv_comments);
            ll_images = (LinearLayout) itemView.findViewById(R.id.ll_images);
            ll_replys = (LinearLayout) itemView.findViewById(R.id.ll_replys);
            imageView1 = (ImageView) itemView.findViewById(R.id.iv_image1);
            imageView2 = (ImageView) itemView.findViewById(R.id.iv_image2);
            imageView3 = (ImageView) itemView.findViewById(R.id.iv_image3);
            ll_huifu1 = (LinearLayout) itemView.findViewById(R.id.ll_huifu1);
            ll_huifu2 = (LinearLayout) itemView.findViewById(R.id.ll_huifu2);
            ll_huifu3 = (LinearLayout) itemView.findViewById(R.id.ll_huifu3);
            cv_image_h = (CircleImageView) itemView.findViewById(R.id.cv_image_h);
            cv_image_h1 = (CircleImageView) itemView.findViewById(R.id.cv_image_h1);
            cv_image_h2 = (CircleImageView) itemView.findViewById(R.id.cv_image_h2);
            tv_name_h = (TextView) itemView.findViewById(R.id.tv_name_h);
            tv_name_h1 = (TextView) itemView.findViewById(R.id.tv_name_h1);
            tv_name_h2 = (TextView) itemView.findViewById(R.id.tv_name_h2);

        }
    }
}
