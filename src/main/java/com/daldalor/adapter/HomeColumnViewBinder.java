/*
 * Binds a HomeColumnBean to a row with a title, a "more" label and a horizontal RecyclerView of
 * its products. Each bind gives the nested list a new ColumnProductsAdapter, fills it with the
 * products and their total count, and sends product taps and its showMore callback to one outer
 * OnItemClickListener. Taps on the "more" label also go to onMoreClick with the bound column. The
 * listener is checked at click time, so it may be set after binding or left null.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.bean.HomeColumnBean;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class HomeColumnViewBinder extends ItemViewBinder<HomeColumnBean, HomeColumnViewBinder.ViewHolder> {

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_base_spell_goods, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final HomeColumnBean item) {

        // The layout manager and adapter are replaced on every bind, so a recycled holder never
        // keeps the previous column's products.
        holder.rv_goods_list.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));


        holder.adapter = new ColumnProductsAdapter();
        holder.rv_goods_list.setAdapter(holder.adapter);


        // Must follow the adapter assignment above, since holder.setProducts calls through
        // holder.adapter.
        holder.setProducts(item.getProducts(), item.getProductTotalCnt());
        // The callbacks capture the bound item, so showMore and the "more" label report the column
        // this row showed when it was bound.
        holder.adapter.setOnColumnProductsClickListener(new ColumnProductsAdapter.OnColumnProductsClickListener() {
            @Override
            public void onColumnProductClick(HomeColumnBean.ProductsBean entity) {
                if (onItemClickListener != null) {
                    onItemClickListener.onColumnProductClick(entity);
                }
            }

            @Override
            public void showMore() {
                if (onItemClickListener != null) {
                    onItemClickListener.onMoreClick(item);
                }
            }
        });

        holder.txt_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMoreClick(item);
                }
            }
        });


        holder.txt_title.setText(item.getName());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_title;
        private TextView txt_more;
        private RecyclerView rv_goods_list;
        private ColumnProductsAdapter adapter;

        ViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_more = itemView.findViewById(R.id.txt_more);
            rv_goods_list = itemView.findViewById(R.id.rv_goods_list);
        }

        /**
         * Valid only after onBindViewHolder has assigned adapter; the holder's constructor does
         * not create one.
         */
        private void setProducts(List<HomeColumnBean.ProductsBean> products, int productTotalCnt) {
            adapter.setProducts(products, productTotalCnt);
        }
    }

    /**
     * Gets taps on the "more" label and the nested showMore callback as onMoreClick, and product
     * taps as onColumnProductClick.
     */
    public interface OnItemClickListener {
        void onMoreClick(HomeColumnBean homeColumnBean);

        void onColumnProductClick(HomeColumnBean.ProductsBean productsBean);
    }
}
