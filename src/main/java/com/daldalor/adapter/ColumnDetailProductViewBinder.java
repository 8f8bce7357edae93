/*
 * A MultiType ItemViewBinder that renders one HomeColumnBean.ProductsBean into an
 * item_column_product row. It loads the thumbnail through Universal Image Loader and builds the
 * spec/pack text and the price line. Row clicks are forwarded to an optional OnItemClickListener
 * with the bound item.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.bean.HomeColumnBean;

import me.drakeet.multitype.ItemViewBinder;

public class ColumnDetailProductViewBinder extends ItemViewBinder<HomeColumnBean.ProductsBean, ColumnDetailProductViewBinder.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_product_name;
        private TextView txt_pack;
        private TextView txt_store_name;
        private TextView txt_charge_unit;
        private ImageView img_product;
        ViewHolder(View itemView) {
            super(itemView);
            txt_product_name = (TextView) itemView.findViewById(R.id.txt_product_name);
            txt_pack = (TextView) itemView.findViewById(R.id.txt_pack);
            txt_store_name = (TextView) itemView.findViewById(R.id.txt_store_name);
            txt_charge_unit = (TextView) itemView.findViewById(R.id.txt_charge_unit);
            img_product = (ImageView) itemView.findViewById(R.id.img_product);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates with the parent for layout params but without attaching, as RecyclerView adds
        // the view itself.
        View root = inflater.inflate(R.layout.item_column_product, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final HomeColumnBean.ProductsBean item) {
        // With no thumbnail, any pending load for this recycled view is cancelled and the image
        // cleared, so an earlier product's picture cannot appear.
        if (!TextUtils.isEmpty(item.getThumbnail())) {
            ImageLoader.getInstance().displayImage(item.getThumbnail(), holder.img_product);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.img_product);
            holder.img_product.setImageDrawable(null);
        }
        holder.txt_product_name.setText(item.getProductParseDto().getTitle());
        // A null spec name or "默认" (default) shows the pack alone; otherwise name and pack
        // combine, so "Large" and "500g" give "Large(500g)".
        if (item.getName()!=null && !item.getName().equals("默认")) {
            holder.txt_pack.setText(item.getName() + "(" +item.getPack() + ")");
        } else{
            holder.txt_pack.setText(item.getPack());
        }
        holder.txt_store_name.setText(item.getStoreName());
        // Price and charge unit form the price line, so 12.5 and "box" give "¥12.5/box".
        holder.txt_charge_unit.setText("¥"+item.getProductSpecPrice().getPrice()+"/"+item.getChargeUnit());
        // A new listener per bind captures the current item; the null check runs at click time, so
        // a listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });

    }

    public interface OnItemClickListener{
        void onItemClick(HomeColumnBean.ProductsBean item);
    }
}
