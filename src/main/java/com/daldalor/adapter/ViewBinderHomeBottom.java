/*
 * Shows the list's footer row and picks between two views from an Integer item: 0 shows rl_bottom
 * and hides iv_most_fresh, and any other value does the reverse.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldalor.R;

import me.drakeet.multitype.ItemViewBinder;

public class ViewBinderHomeBottom extends ItemViewBinder<Integer, ViewBinderHomeBottom.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rl = inflater.inflate(R.layout.view_home_bottom, parent, false);
        ViewHolder viewHolder = new ViewHolder(rl);
        return viewHolder;
    }


    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Integer item) {

        // The comparison unboxes the item, so it must be non-null, as the annotation requires.
        // Both views are set on every bind because holders are recycled.
        if (item == 0) {
            holder.iv_most_fresh.setVisibility(View.GONE);
            holder.rl_bottom.setVisibility(View.VISIBLE);


        } else {
            holder.iv_most_fresh.setVisibility(View.VISIBLE);
            holder.rl_bottom.setVisibility(View.GONE);


        }


    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        View iv_most_fresh;
        View rl_bottom;

        ViewHolder(@NonNull View root) {
            super(root);
            iv_most_fresh = root.findViewById(R.id.iv_most_fresh);
            rl_bottom = root.findViewById(R.id.rl_bottom);


        }
    }
}
