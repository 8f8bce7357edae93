/*
 * Binds a plain String item in a MultiType list as a "show more" row: the string becomes the
 * centre text, and tapping the row calls the registered onShowMoreClickListener. The listener may
 * be null, in which case taps do nothing.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldalor.R;

import me.drakeet.multitype.ItemViewBinder;

public class ShowMoreGoodViewBinder extends ItemViewBinder<String, ShowMoreGoodViewBinder.ViewHolder> {
    private onShowMoreClickListener onShowMoreClickListener;

    public void setOnShowMoreClickListener(ShowMoreGoodViewBinder.onShowMoreClickListener onShowMoreClickListener) {
        this.onShowMoreClickListener = onShowMoreClickListener;
    }

    @NonNull
    @Override
    protected ShowMoreGoodViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_show_more_goods, parent, false);
        return new ShowMoreGoodViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ShowMoreGoodViewBinder.ViewHolder holder, @NonNull final String number) {

        // A new listener is set on each bind, and the field is read at tap time, so a listener
        // registered after binding still gets the taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShowMoreClickListener != null) {
                    onShowMoreClickListener.showMoreClick();
                }
            }
        });

        // The bound string is shown exactly as given; no number formatting happens here.
        holder.tv_center_number.setText(number);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_center_number;

        ViewHolder(View itemView) {

            super(itemView);
            tv_center_number = itemView.findViewById(R.id.tv_center_number);
        }
    }

    public interface onShowMoreClickListener {
        void showMoreClick();
    }
}
