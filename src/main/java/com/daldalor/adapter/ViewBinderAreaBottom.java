/*
 * Renders a fixed footer row from include_market_bottom for an Integer entry in a multitype list;
 * the Integer only routes the entry to this binder and its value is never read.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldalor.R;

import me.drakeet.multitype.ItemViewBinder;

public class ViewBinderAreaBottom extends ItemViewBinder<Integer, ViewBinderAreaBottom.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.include_market_bottom, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Nothing to bind, since the footer layout has no data-driven views.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Integer item) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
