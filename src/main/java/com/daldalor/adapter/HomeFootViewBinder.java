/*
 * Shows a fixed footer row for String items by inflating one layout; binding reads nothing from
 * the item, so every footer looks the same whatever string it is given.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldalor.R;

import me.drakeet.multitype.ItemViewBinder;

public class HomeFootViewBinder extends ItemViewBinder<String, HomeFootViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_foot, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Empty because the footer layout has no data-driven views.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String item) {


    }

    static class ViewHolder extends RecyclerView.ViewHolder {



        ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
