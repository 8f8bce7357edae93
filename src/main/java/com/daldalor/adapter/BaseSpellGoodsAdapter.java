/*
 * Binds one NewHomeBean.SpellsBean entry to a single-good card in a multitype RecyclerView list
 * and reports taps on the whole card to an OnGoodItemClickListener. Binding fills the image,
 * title, pack, price, sale time and delivery time straight from the bean.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.bean.NewHomeBean;

import me.drakeet.multitype.ItemViewBinder;

public class BaseSpellGoodsAdapter extends ItemViewBinder<NewHomeBean.SpellsBean, BaseSpellGoodsAdapter.ViewHolder> {

    /**
     * Optional: taps are ignored while it is null.
     */
    private OnGoodItemClickListener onGoodItemClickListener;

    public void setOnGoodItemClickListener(OnGoodItemClickListener onGoodItemClickListener) {
        this.onGoodItemClickListener = onGoodItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_goods;
        private TextView txt_good_name;
        private TextView txt_pack;
        private TextView txt_price;
        private TextView txt_time_end;
        private TextView txt_time_delivery;
        private TextView txt_shop;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_goods = itemView.findViewById(R.id.img_goods);
            txt_good_name = itemView.findViewById(R.id.txt_good_name);
            txt_pack = itemView.findViewById(R.id.txt_pack);
            txt_price = itemView.findViewById(R.id.txt_price);
            txt_time_end = itemView.findViewById(R.id.txt_time_end);
            txt_time_delivery = itemView.findViewById(R.id.txt_time_delivery);
            txt_shop = itemView.findViewById(R.id.txt_shop);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_base_spell_single_good,
                parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final NewHomeBean.SpellsBean spellsBean) {
        // No options are passed, so the image loader's configured default options apply to this
        // image.
        ImageLoader.getInstance().displayImage(spellsBean.getThumbnail(), holder.img_goods);
        holder.txt_good_name.setText(spellsBean.getTitle());
        // The spec name is added only when it is present and is not the default label "默认". For
        // spec "A" and pack "B" the text is "A(B)"; otherwise only the pack is shown.
        if (spellsBean.getSpecName() != null && !spellsBean.getSpecName().equals("默认")) {
            holder.txt_pack.setText(spellsBean.getSpecName() + "(" + spellsBean.getPack() + ")");
        } else {
            holder.txt_pack.setText(spellsBean.getPack());
        }
        // Example: a price of 12.5 with charge unit "kg" shows "¥12.5/kg".
        holder.txt_price.setText("¥" + spellsBean.getPrice() + "/" + spellsBean.getChargeUnit());
        holder.txt_time_end.setText(spellsBean.getSaleTime());
        holder.txt_time_delivery.setText(spellsBean.getDeliveryTime());
        // A new listener is set on every bind so that the click always reports the bean this
        // recycled holder currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGoodItemClickListener != null) {
                    onGoodItemClickListener.onGoodItemClick(spellsBean);
                }
            }
        });

    }

    public interface OnGoodItemClickListener {
        void onGoodItemClick(NewHomeBean.SpellsBean spellsBean);
    }
}
