/*
 * Shows a fixed header row in a list: the layout is inflated per holder, and no data from the
 * bound string is applied to it.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldalor.R;

import me.drakeet.multitype.ItemViewBinder;

public class VisitMarketTitleViewBinder extends ItemViewBinder<String, VisitMarketTitleViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_title_visit_market, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Empty bind: the row looks the same whatever string is passed; the String type only lets the
     * list route items to this binder.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String item) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View view) {
            super(view);
        }
    }

}
