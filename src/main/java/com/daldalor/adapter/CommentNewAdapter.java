/*
 * Lists one row per store for rating: each row shows the store name, three rating icons and a
 * button whose text follows the store's score. The icons and the button all send taps to one
 * shared click listener, which tells them apart by tags. item_key_position holds the row index,
 * and item_key_status holds 1 to 3 on the icons and the current score on the button.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.bean.CommentLoad;

import java.util.ArrayList;
import java.util.List;

public class CommentNewAdapter extends BaseAdapter {
    /**
     * Bound to the views only at inflation, so it must be set before the list creates rows.
     */
    private View.OnClickListener onItemClickListener;
    private List<CommentLoad.StoreListBean> list;
    public Context context;

    public CommentNewAdapter(Context context, ArrayList<CommentLoad.StoreListBean> it) {
        this.context = context;
        this.list = it;
    }


    public View.OnClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_new, null, false);
            holder.tv_comment_store = (TextView) convertView.findViewById(R.id.tv_comment_store);
            holder.tv_comment_go = (TextView) convertView.findViewById(R.id.tv_comment_go);
            holder.tv_comment_go.setOnClickListener(onItemClickListener);
            holder.iv_comment_1 = (ImageView) convertView.findViewById(R.id.iv_comment_1);
            holder.iv_comment_1.setOnClickListener(onItemClickListener);
            holder.iv_comment_2 = (ImageView) convertView.findViewById(R.id.iv_comment_2);
            holder.iv_comment_2.setOnClickListener(onItemClickListener);
            holder.iv_comment_3 = (ImageView) convertView.findViewById(R.id.iv_comment_3);
            holder.iv_comment_3.setOnClickListener(onItemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentLoad.StoreListBean bean = list.get(position);
        holder.tv_comment_store.setText(bean.getStoreName());
        holder.tv_comment_go.setTag(R.id.item_key_position, position);
        // The button carries the score at bind time, so its listener sees the current rating
        // without a list lookup.
        holder.tv_comment_go.setTag(R.id.item_key_status, bean.getScore());

        holder.iv_comment_1.setTag(R.id.item_key_position, position);
        holder.iv_comment_2.setTag(R.id.item_key_position, position);
        holder.iv_comment_3.setTag(R.id.item_key_position, position);

        holder.iv_comment_1.setTag(R.id.item_key_status, 1);
        holder.iv_comment_2.setTag(R.id.item_key_status, 2);
        holder.iv_comment_3.setTag(R.id.item_key_status, 3);

        // All three icons are reset to the plain form first, since a recycled row may still show
        // another store's highlighted icon.
        holder.iv_comment_1.setImageResource(R.mipmap.comment_1);
        holder.iv_comment_2.setImageResource(R.mipmap.comment_2);
        holder.iv_comment_3.setImageResource(R.mipmap.comment_3);

        // Scores 1 to 3 highlight the matching icon and set the button text, e.g. score 2
        // highlights the second icon and shows "给点意见吧>". Any other score leaves all icons plain,
        // and the button keeps the text it already had.
        switch (bean.getScore()) {
            case 1:
                holder.iv_comment_1.setImageResource(R.mipmap.comment_1_);
                holder.tv_comment_go.setText("去吐槽");
                break;
            case 2:
                holder.iv_comment_2.setImageResource(R.mipmap.comment_2_);
                holder.tv_comment_go.setText("给点意见吧>");
                break;
            case 3:
                holder.iv_comment_3.setImageResource(R.mipmap.comment_3_);
                holder.tv_comment_go.setText("去表扬");
                break;
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView tv_comment_store, tv_comment_go;
        ImageView iv_comment_1, iv_comment_2, iv_comment_3;
    }
}
