/*
 * Binds a list of Recommand items into rows inflated from recommand_view, each showing a cover
 * image, title, nickname, avatar, read count and comment count. setListData must supply both the
 * list and the NetworkRequester before rows bind, because onBindViewHolder loads both images
 * through the requester. getItemCount reports zero while the list is null or empty, so no bind
 * happens until data is set.
 */
package com.ds.cancer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.bean.Recommand;
import com.ds.cancer.net.NetworkRequester;
import com.ds.cancer.view.CircleImageView;
import com.ds.cancer.view.RoundedImageView;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHodler> {
    /**
     * Held by reference as passed in; setListData does not notify the adapter, so a caller that
     * sets or changes data after the list is drawn must notify it.
     */
    private List<Recommand> listData;
    private NetworkRequester mNetworkRequester;//连接网络

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root ignores the layout params declared on the item's root view,
        // so the RecyclerView gives the row its default params.
        View v= View.inflate(parent.getContext(), R.layout.recommand_view,null);
        ViewHodler viewHodler = new ViewHodler(v);
        return viewHodler;
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        // RecyclerView passes positions from 0 to getItemCount() - 1, so this lookup stays in
        // range while the list is not changed between count and bind.
        Recommand recommand=listData.get(position);
        mNetworkRequester.setNetworkImage(recommand.getCover_image_url(), holder.ri_image);//图
        holder.tv_title.setText(recommand.getTitle());//标题
        holder.tv_name.setText(recommand.getNick_name());//名字
        mNetworkRequester.setNetworkImage(recommand.getAvatar_url(), holder.cv_image);//头像
        // String concatenation turns the int read count into text, for example 42 becomes "42";
        // passing the int itself would make setText look it up as a resource id.
        holder.tv_view.setText(""+recommand.getRead_count());//浏览量
        holder.tv_comments.setText("300");//评论数量
    }

    @Override
    public int getItemCount() {
        // A null list gives 0, an empty list gives 0, and a list of 5 gives 5.
        return listData!=null&&listData.size()>0?listData.size():0;
    }

    public void setListData(List<Recommand> listData,NetworkRequester mNetworkRequester){
        this.listData=listData;
        this.mNetworkRequester = mNetworkRequester;
    }

    /**
     * Finds the six child views once per inflated row, so each bind only sets content on the
     * cached references.
     */
    public class ViewHodler extends RecyclerView.ViewHolder{
        private RoundedImageView ri_image;//今日推荐图
        private TextView tv_title;//今日推荐标题
        private TextView tv_name;//今日推荐姓名
        private CircleImageView cv_image;//今日推荐 头像
        private TextView tv_view;//今日推荐 浏览量
        private TextView tv_comments;//今日推荐 评论数量

        public ViewHodler(View itemView) {
            super(itemView);
            ri_image = (RoundedImageView) itemView.findViewById(R.id.ri_image);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            cv_image = (CircleImageView) itemView.findViewById(R.id.cv_image);
            tv_view = (TextView) itemView.findViewById(R.id.tv_view);
            tv_comments = (TextView) itemView.findViewById(R.id.tv_comments);
        }
    }
}
