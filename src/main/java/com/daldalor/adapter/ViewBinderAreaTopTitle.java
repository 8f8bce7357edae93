/*
 * Binds a String item by only inflating the fixed market header title layout; the string itself is
 * never displayed, so any value yields the same header row.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldalor.R;

import me.drakeet.multitype.ItemViewBinder;

public  class ViewBinderAreaTopTitle extends ItemViewBinder<String, ViewBinderAreaTopTitle.ViewHolder>
        {
            @NonNull
            @Override
            protected ViewBinderAreaTopTitle.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                View root = inflater.inflate(R.layout.include_market_head_title, parent, false);
                ViewBinderAreaTopTitle.ViewHolder viewHolder = new ViewBinderAreaTopTitle.ViewHolder(root);
                return viewHolder;
            }

            /**
             * Left empty because the header's content comes entirely from the inflated layout and
             * nothing here depends on the item.
             */
            @Override
            protected void onBindViewHolder(@NonNull ViewBinderAreaTopTitle.ViewHolder holder, @NonNull String item) {

            }

    /**
     * Holds no view references, since binding touches no views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View root) {
            super(root);


        }
    }
}
