/*
 * Binds a list of products to RecyclerView rows, each showing an image, a spec line, a title and a
 * price per charge unit. setProducts replaces the list and the total count together, and every
 * bind reads only those two values. A row tap passes the product at its current adapter position
 * to an optional listener, and the "more" panel, shown only on the last row when the total exceeds
 * eight, calls showMore.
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

import java.util.ArrayList;
import java.util.List;

public class ColumnProductsAdapter extends RecyclerView.Adapter<ColumnProductsAdapter.ViewHolder> {


    private List<HomeColumnBean.ProductsBean> productsBeans = new ArrayList<>();
    /**
     * Total count passed to setProducts, which can be larger than the list size; used only to
     * decide and label the "more" panel.
     */
    private int productsCount;

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_product_title;
        private ImageView iv_product;
        private ImageView iv_tag;
        private TextView txt_package;
        private TextView txt_price;
        private View rl_center_more;
        private TextView tv_center_number;
        private TextView tv_finish_flag;

        ViewHolder(View itemView) {
            super(itemView);
            txt_product_title = (TextView) itemView.findViewById(R.id.txt_product_title);
            iv_product = (ImageView) itemView.findViewById(R.id.iv_product);
            iv_tag = (ImageView) itemView.findViewById(R.id.iv_tag);
            txt_package = (TextView) itemView.findViewById(R.id.txt_package);
            txt_price = (TextView) itemView.findViewById(R.id.txt_price);
            rl_center_more = itemView.findViewById(R.id.rl_center_more);
            tv_center_number = (TextView) itemView.findViewById(R.id.tv_center_number);
            tv_finish_flag = (TextView) itemView.findViewById(R.id.tv_finish_flag);
        }
    }

    private OnColumnProductsClickListener onColumnProductsClickListener;

    public void setOnColumnProductsClickListener(OnColumnProductsClickListener listener) {
        this.onColumnProductsClickListener = listener;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_limited_time_special_good, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (productsBeans != null && productsBeans.size() > 0) {
            //图片
            if (!TextUtils.isEmpty(productsBeans.get(position).getThumbnail())) {
                ImageLoader.getInstance().displayImage(productsBeans.get(position).getThumbnail(), holder.iv_product);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_product);
                holder.iv_product.setImageDrawable(null);
            }
            //规格
            if (productsBeans.get(position).getName() == null || productsBeans.get(position).getName().equals("默认")) {
                holder.txt_package.setText(productsBeans.get(position).getPack());
            } else {
                holder.txt_package.setText(productsBeans.get(position).getName() + "(" + productsBeans.get(position).getPack() + ")");
            }
            //名称
            holder.txt_product_title.setText(productsBeans.get(position).getProductParseDto().getTitle());
            //价格
            holder.txt_price.setText("¥" + productsBeans.get(position).getProductSpecPrice().getPrice() + "/" + productsBeans.get(position).getChargeUnit());
            //点击事件

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so a click
                    // after items move still reports the right product; NO_POSITION is ignored.
                    int adapterPosition = holder.getAdapterPosition();
                    if (onColumnProductsClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        onColumnProductsClickListener.onColumnProductClick(productsBeans.get(adapterPosition));
                    }
                }
            });
            //查看更多
            holder.rl_center_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (onColumnProductsClickListener != null) {
                        onColumnProductsClickListener.showMore();
                    }
                }
            });
            // Only the last row can show the panel. E.g. 8 items held with a total of 12 shows
            // "共12件" on position 7, while a total of 8 hides it; the else branch resets recycled
            // holders.
            if (position == productsBeans.size() - 1 && productsCount > 8) {
                holder.rl_center_more.setVisibility(View.VISIBLE);
                holder.tv_center_number.setText("共" + productsCount + "件");
            } else {
                holder.rl_center_more.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return productsBeans == null ? 0 : productsBeans.size();
    }


    /**
     * The list is copied into the adapter's own list and must not be null. Both values are set
     * before notifyDataSetChanged so every rebind sees the new count.
     */
    public void setProducts(List<HomeColumnBean.ProductsBean> list, int productsCount) {
        this.productsCount = productsCount;
        productsBeans.clear();
        productsBeans.addAll(list);

        notifyDataSetChanged();
    }

    public interface OnColumnProductsClickListener {
        void onColumnProductClick(HomeColumnBean.ProductsBean bean);

        void showMore();
    }
}
