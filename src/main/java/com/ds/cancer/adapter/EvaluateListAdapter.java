/*
 * Shows a list of evaluations, each with its creation time, its text and a five-star rating drawn
 * from its level in half-star steps. The host sets the entries through setData, and getItemCount
 * reports zero while they are null or empty. onBindViewHolder turns the level into a string and
 * picks one of eleven fixed star patterns from it, setting all five stars in every matched case so
 * that a recycled row shows none of an earlier entry's stars.
 */
package com.ds.cancer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.bean.EvaluationDetailsBean;

import java.util.List;

public class EvaluateListAdapter extends RecyclerView.Adapter<EvaluateListAdapter.ViewHodler>{
    /**
     * Entries in display order; null until setData is called, and read by index on each bind.
     */
    private List<EvaluationDetailsBean.EvaluationListEntity>list;

    /**
     * The constructor takes nothing; the data arrives later through setData.
     */
    public EvaluateListAdapter() {
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the RecyclerView attaches the view when it places the holder.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_acompanylist_layout,null);

        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
            // The level is compared as text, so a pattern is chosen only when its string form
            // equals one of the case labels exactly, such as "3.5" or "4".
            String level=""+list.get(position).getLevel();
        if (list != null && list.size() > 0) {
            holder.tv_time.setText(list.get(position).getCreate_time());
            holder.tv_evaluate_content.setText(list.get(position).getContent());
            // Each case colours the stars in order: whole units get ic_star_yellow, a trailing
            // half gets ic_star_yellow_gray and the rest get ic_star_gray. Example: "3.5" gives
            // three yellow stars, one half star and one gray star. There is no default branch, so
            // a level that matches no label leaves the five stars as the holder last showed them.
            switch (level) {
                case "0":
                    holder.iv_onof_star1.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star2.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star3.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star4.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star5.setImageResource(R.mipmap.ic_star_gray);
                    break;
                // Half a star: only the first star takes the half image and the other four stay
                // gray.
                case "0.5":
                    holder.iv_onof_star1.setImageResource(R.mipmap.ic_star_yellow_gray);
                    holder.iv_onof_star2.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star3.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star4.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star5.setImageResource(R.mipmap.ic_star_gray);
                    break;
                case "1":
                    holder.iv_onof_star1.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star2.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star3.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star4.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star5.setImageResource(R.mipmap.ic_star_gray);
                    break;
                case "1.5":
                    holder.iv_onof_star1.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star2.setImageResource(R.mipmap.ic_star_yellow_gray);
                    holder.iv_onof_star3.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star4.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star5.setImageResource(R.mipmap.ic_star_gray);
                    break;
                case "2":
                    holder.iv_onof_star1.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star2.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star3.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star4.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star5.setImageResource(R.mipmap.ic_star_gray);
                    break;
                case "2.5":
                    holder.iv_onof_star1.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star2.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star3.setImageResource(R.mipmap.ic_star_yellow_gray);
                    holder.iv_onof_star4.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star5.setImageResource(R.mipmap.ic_star_gray);
                    break;
                case "3":
                    holder.iv_onof_star1.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star2.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star3.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star4.setImageResource(R.mipmap.ic_star_gray);
                    holder.iv_onof_star5.setImageResource(R.mipmap.ic_star_gray);
                    break;
                case "3.5":
                    holder.iv_onof_star1.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star2.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star3.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star4.setImageResource(R.mipmap.ic_star_yellow_gray);
                    holder.iv_onof_star5.setImageResource(R.mipmap.ic_star_gray);
                    break;
                case "4":
                    holder.iv_onof_star1.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star2.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star3.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star4.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star5.setImageResource(R.mipmap.ic_star_gray);
                    break;
                case "4.5":
                    holder.iv_onof_star1.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star2.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star3.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star4.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star5.setImageResource(R.mipmap.ic_star_yellow_gray);
                    break;
                // Full rating: all five stars are yellow.
                case "5":
                    holder.iv_onof_star1.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star2.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star3.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star4.setImageResource(R.mipmap.ic_star_yellow);
                    holder.iv_onof_star5.setImageResource(R.mipmap.ic_star_yellow);
                    break;
            }
        }


    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows, so onBindViewHolder runs only after setData has
        // supplied entries.
        return list!=null && list.size()!=0?list.size():0;
    }

    /**
     * Keeps the list reference and does not notify the adapter; the caller has to call a notify
     * method for the rows to redraw.
     */
    public void setData(List<EvaluationDetailsBean.EvaluationListEntity>list){
        this.list=list;
    }



    /**
     * Static, since it uses nothing from the adapter. It caches the two text views and the five
     * star images of one item_acompanylist_layout row, looked up once when the holder is created.
     */
    public static class ViewHodler extends RecyclerView.ViewHolder{
        TextView tv_time;
        TextView tv_evaluate_content;
        /**
         * Star images numbered in the order the rating fills them: star1 turns yellow first and
         * star5 last.
         */
        ImageView iv_onof_star1,iv_onof_star2,iv_onof_star3,iv_onof_star4,iv_onof_star5;

        public ViewHodler(View itemView) {
            super(itemView);
            tv_time=(TextView)itemView.findViewById(R.id.tv_time);
            tv_evaluate_content=(TextView) itemView.findViewById(R.id.tv_evaluate_content);
            iv_onof_star1=(ImageView)itemView.findViewById(R.id.iv_onof_star1);
            iv_onof_star2=(ImageView)itemView.findViewById(R.id.iv_onof_star2);
            iv_onof_star3=(ImageView)itemView.findViewById(R.id.iv_onof_star3);
            iv_onof_star4=(ImageView)itemView.findViewById(R.id.iv_onof_star4);
            iv_onof_star5=(ImageView)itemView.findViewById(R.id.iv_onof_star5);
        }
    }
}
