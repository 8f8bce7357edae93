/*
 * Shows a list of MsgTag names in a RecyclerView, one title TextView per row. The adapter handles
 * every click itself, reading the row position from a view tag stored under R.id.item_key_position
 * while binding. A tap on the title flips that tag's selected flag, asks for the row to be rebound
 * and reports the new state to the select listener. Taps elsewhere on the row go to the generic
 * item-click listener. setMsgTagList only swaps the list reference and does not notify the
 * RecyclerView.
 */
package com.daldalor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.MsgTag;

import java.util.List;

public class MsgTagAdapter extends RecyclerView.Adapter<MsgTagAdapter.ViewHolder> implements View.OnClickListener {


    private List<MsgTag> msgTagList;

    /**
     * Receives taps on a row outside its title; this is called only when the tapped view's id is
     * not tv_msg.
     */
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    OnMsgTagSelectListener onMsgTagSelectListener;

    public OnMsgTagSelectListener getOnMsgTagSelectListener() {
        return onMsgTagSelectListener;
    }

    public void setOnMsgTagSelectListener(OnMsgTagSelectListener onMsgTagSelectListener) {
        this.onMsgTagSelectListener = onMsgTagSelectListener;
    }

    public MsgTagAdapter(List<MsgTag> msgTagList) {
        this.msgTagList = msgTagList;
    }

    public OnRecyclerViewItemClickListener getOnRecyclerViewItemClickListener() {
        return onRecyclerViewItemClickListener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    public void setMsgTagList(List<MsgTag> msgTagList) {
        this.msgTagList = msgTagList;
    }

    /**
     * The row root gets this adapter as its click listener once, here; the title gets its listener
     * on every bind.
     */
    @Override
    public MsgTagAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_tag, parent, false);
        //实例化viewholder
        v.setOnClickListener(this);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //绑定数据
        MsgTag msgTag = msgTagList.get(position);
        holder.title.setText(msgTag.getName());
        // Both the row root and the title carry the bound position, so onClick can find the row
        // whichever of the two was tapped.
        holder.itemView.setTag(R.id.item_key_position, position);
        holder.title.setTag(R.id.item_key_position, position);
        holder.title.setOnClickListener(this);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.title.getLayoutParams();
        // Rows are recycled, so the margin is set on every bind: the first row gets a 12dp left
        // inset, and any other row resets it to 0 so a reused first-row view doesn't keep the
        // inset.
        if (position == 0) {
            layoutParams.leftMargin = LocalDisplay.dp2px(12f);
        } else {
            layoutParams.leftMargin = 0;
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as an empty adapter rather than failing.
        return msgTagList != null ? msgTagList.size() : 0;
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_msg);
        }
    }

    @Override
    public void onClick(View v) {
        // A view without an Integer position tag is ignored.
        Object tag = v.getTag(R.id.item_key_position);
        if (tag != null && tag instanceof Integer) {
            int position = (int) tag;
            if (v.getId() == R.id.tv_msg) {
                // Guards against a position stored before the list was replaced with a shorter
                // one.
                if (position < msgTagList.size()) {
                    MsgTag msgTag = msgTagList.get(position);
                    if (msgTag.isSelect()) {
                        msgTag.setSelect(false);
                    } else {
                        msgTag.setSelect(true);
                    }
                    // Rebinds only the toggled row; the listener then gets the flag's value after
                    // the flip.
                    notifyItemChanged(position);
                    if (onMsgTagSelectListener != null) {
                        onMsgTagSelectListener.onMsgTagSelect(msgTag.isSelect(), msgTag);
                    }
                }
            } else if (onRecyclerViewItemClickListener != null && position < msgTagList.size()) {
                onRecyclerViewItemClickListener.onItemClick(v, position, msgTagList.get(position));
            }
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, int position, Object obj);
    }

    public interface OnMsgTagSelectListener {
        void onMsgTagSelect(boolean b, MsgTag msgTag);
    }

}
