/*
 * Shows limited-time spike goods in a RecyclerView, one item per entry of a list that setGoods
 * replaces wholesale. Each bind fills the product image, promotion mark, package text, title and
 * price. Only the last item shows a "more" panel with the total count, and entries with status 4
 * show a finish flag. Taps on an item and on the more panel both go to one optional listener.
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

import java.util.ArrayList;
import java.util.List;

public class LimitedTimeSpecialAdapter extends RecyclerView.Adapter<LimitedTimeSpecialAdapter.ViewHolder> {
    /**
     * Adapter-owned list; setGoods copies entries into it, so later changes to the caller's list
     * do not show until setGoods runs again.
     */
    private List<NewHomeBean.SpikeBean> goods = new ArrayList<>();
    private OnLimitedTimeGoodClickListener onLimitedTimeGoodClickListener;
    /**
     * Total passed in with the goods and shown only in the last item's more panel, e.g. "12" gives
     * "共12件".
     */
    private String seckillTotal;

    public void setOnLimitedTimeGoodClickListener(OnLimitedTimeGoodClickListener onLimitedTimeGoodClickListener) {
        this.onLimitedTimeGoodClickListener = onLimitedTimeGoodClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_limited_time_special_good, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ImageLoader.getInstance().displayImage(goods.get(position).getProduct().getThumbnail(), holder.iv_product);
        ImageLoader.getInstance().displayImage(goods.get(position).getPromotionMarkUrl(), holder.iv_tag);
        // The package text is the name followed by the pack in parentheses, unless the name is
        // null or "默认", in which case the pack stands alone; e.g. name "A" and pack "10kg" give
        // "A(10kg)".
        if (goods.get(position).getProduct().getName() != null && !goods.get(position).getProduct().getName().equals("默认")) {
            holder.txt_package.setText(goods.get(position).getProduct().getName() + "(" + goods.get(position).getProduct().getPack() + ")");
        } else {
            holder.txt_package.setText(goods.get(position).getProduct().getPack());
        }
        holder.txt_product_title.setText(goods.get(position).getProduct().getProductParseDto().getTitle());
        // The price text is ¥, then the price, a slash and the unit; e.g. price 25 and unit 箱 give
        // "¥25/箱".
        holder.txt_price.setText("¥" + goods.get(position).getPrice() + "/" + goods.get(position).getProduct().getUnit());
        // The entry is looked up at tap time with getAdapterPosition, not the bound position, so a
        // recycled holder reports its current entry; without a listener the tap is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLimitedTimeGoodClickListener != null) {
                    onLimitedTimeGoodClickListener.onLimitedTimeGoodClick(goods.get(holder.getAdapterPosition()));
                }
            }
        });
        // Attached on every bind, but the panel is visible only on the last item.
        holder.rl_center_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLimitedTimeGoodClickListener != null) {
                    onLimitedTimeGoodClickListener.showMore();
                }
            }
        });

        // Both branches set visibility because holders are recycled; otherwise a holder that once
        // showed the last item would keep the panel.
        if (position == goods.size() - 1) {
            holder.rl_center_more.setVisibility(View.VISIBLE);
            holder.tv_center_number.setText("共" + seckillTotal + "件");
        } else {
            holder.rl_center_more.setVisibility(View.GONE);
        }
        // Status 4 shows the finish flag; the else branch clears it for recycled holders.
        if (goods.get(position).getStatus() == 4) {
            holder.tv_finish_flag.setVisibility(View.VISIBLE);
        } else {
            holder.tv_finish_flag.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * Stores the total before notifying, so the rebind of the last item already reads the new
     * total.
     */
    public void setGoods(List<NewHomeBean.SpikeBean> goods, String seckillTotal) {
        this.seckillTotal = seckillTotal;
        this.goods.clear();
        this.goods.addAll(goods);
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_product;
        private ImageView iv_tag;
        private TextView txt_product_title;
        private TextView txt_price;
        private TextView txt_package;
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

    /**
     * One callback receives the tapped good and the other handles the more panel.
     */
    public interface OnLimitedTimeGoodClickListener {
        void onLimitedTimeGoodClick(NewHomeBean.SpikeBean spikeBean);

        void showMore();
    }
}
