/*
 * Binds a list of EvaluationData to rows that show a date, the content and five star images. The
 * rating's string form is looked up in LEVELS, whose index equals the number of half stars, and
 * getView colors the stars from that count. Rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.ds.cancer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.cancer.R;
import com.ds.cancer.bean.EvaluationData;

import java.util.Arrays;
import java.util.List;

/**
 * 陪诊人员的评价列表
 */
public class AttenAdapter extends BaseAdapter {
    /**
     * The index is the half-star count: "0" gives 0 and "5" gives 10. A rating must match one of
     * these strings exactly.
     */
    private static final List<String> LEVELS = Arrays.asList("0", "0.5", "1", "1.5", "2", "2.5", "3", "3.5", "4", "4.5", "5");
    private Context context;
    private List<EvaluationData> list;

    public AttenAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is only stored. The caller must call notifyDataSetChanged for the rows to refresh.
     */
    public void setListData(List<EvaluationData> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and looked up. Recycled rows reuse the holder stored in their
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_acompanylist_layout, parent, false);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_evaluate_content = (TextView) convertView.findViewById(R.id.tv_evaluate_content);
            holder.stars = new ImageView[]{
                    (ImageView) convertView.findViewById(R.id.iv_onof_star1),
                    (ImageView) convertView.findViewById(R.id.iv_onof_star2),
                    (ImageView) convertView.findViewById(R.id.iv_onof_star3),
                    (ImageView) convertView.findViewById(R.id.iv_onof_star4),
                    (ImageView) convertView.findViewById(R.id.iv_onof_star5)};
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EvaluationData data = list.get(position);
        holder.tv_time.setText(data.getDate());
        holder.tv_evaluate_content.setText(data.getContent());
        // 评分按半星计：如"3.5"为三颗黄星、一颗半星、一颗灰星；无法识别的评分全部为灰星
        int halves = Math.max(LEVELS.indexOf("" + data.getLevel()), 0);
        for (int i = 0; i < 5; i++) {
            // Star i is full when halves ≥ 2(i+1) and half when halves == 2i+1. Every star is set
            // on each call, so a recycled row keeps no old state. For example, "1.5" gives 3: star
            // 0 full, star 1 half, stars 2–4 gray.
            if (halves >= 2 * (i + 1)) {
                holder.stars[i].setImageResource(R.mipmap.ic_star_yellow);
            } else if (halves == 2 * i + 1) {
                holder.stars[i].setImageResource(R.mipmap.ic_star_yellow_gray);
            } else {
                holder.stars[i].setImageResource(R.mipmap.ic_star_gray);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_time;
        TextView tv_evaluate_content;
        ImageView[] stars;
    }
}
