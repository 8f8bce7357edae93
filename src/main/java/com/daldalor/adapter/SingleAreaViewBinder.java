/*
 * Binds MerchantEntity.AreaBean items in a MultiType list as rows showing the area name, and
 * reports a tap on the row's background view to OnAreaClickListener with that row's bean. Each
 * bind re-attaches the click handler, so a recycled view always reports the item it currently
 * shows.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.bean.MerchantEntity;

import me.drakeet.multitype.ItemViewBinder;

public class SingleAreaViewBinder extends ItemViewBinder<MerchantEntity.AreaBean, SingleAreaViewBinder.ViewHolder> {
    private OnAreaClickListener onAreaClickListener;

    public void setOnAreaClickListener(OnAreaClickListener onAreaClickListener) {
        this.onAreaClickListener = onAreaClickListener;
    }

    private String[] colors = {"#000000", "#5AA92D", "#0086F9", "#FF6460", "#FC793B"};
    /**
     * Incremented on every bind and never reset, so it counts bind calls, not distinct areas.
     */
    private int boundCount = 0;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_area_single, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final MerchantEntity.AreaBean item) {
        holder.txt_area.setText(item.getName());
        boundCount++;
        // The handler captures the bound item and reads onAreaClickListener at tap time, so a null
        // listener makes taps do nothing.
        holder.rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAreaClickListener != null) {
                    onAreaClickListener.onAreaClick(item);
                }
            }
        });

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_area;
        /**
         * Held as a plain View because only its click listener is used.
         */
        private View rl_bg;

        ViewHolder(View itemView) {

            super(itemView);
            txt_area = itemView.findViewById(R.id.txt_area);
            rl_bg=itemView.findViewById(R.id.rl_bg);

        }
    }


    public interface OnAreaClickListener {
        void onAreaClick(MerchantEntity.AreaBean area);
    }

}
