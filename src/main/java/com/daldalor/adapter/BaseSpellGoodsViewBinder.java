/*
 * Binds the home page's 产地拼货 block in a MultiTypeAdapter list: a fixed title, a "更多" link and a
 * horizontal RecyclerView of spell goods. The goods row is fed by a nested MultiTypeAdapter with a
 * BaseSpellGoodsAdapter binder. Each holder keeps its own goods list, and its nested adapter reads
 * that list by reference, so a later bind only refills the list and notifies. Both kinds of tap go
 * out through one OnItemClickListener, which is read at tap time, so it can be set before or after
 * binding.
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
import com.daldalor.bean.BaseSpellGoodsBean;
import com.daldalor.bean.NewHomeBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 首页“产地拼货”区块：标题、“更多”和一排横向滑动的拼货商品。
 * The goods row is built while isInit is true (and for a holder that has none yet); later binds
 * only hand the new goods to it. setInit(true) after new home data makes the next bind build it
 * again. "更多" reports the whole block, a goods card reports its goods.
 */
public class BaseSpellGoodsViewBinder extends ItemViewBinder<BaseSpellGoodsBean, BaseSpellGoodsViewBinder.ViewHolder> {

    /**
     * Shared by the whole binder, not kept per holder: the first build clears it for every holder,
     * and the null check below still builds any holder that has no adapter yet.
     */
    private boolean isInit = true;
    private OnItemClickListener onItemClickListener;

    public void setInit(boolean init) {
        isInit = init;
    }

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
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final BaseSpellGoodsBean item) {
        holder.txt_title.setText("产地拼货");
        // Set on every bind, so a tap reports the bean from the latest bind, not the one the
        // holder showed first.
        holder.txt_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMoreClick(item);
                }
            }
        });
        if (isInit || holder.adapter == null) {
            holder.rv_goods_list.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            holder.adapter = new MultiTypeAdapter();
            BaseSpellGoodsAdapter goodsBinder = new BaseSpellGoodsAdapter();
            goodsBinder.setOnGoodItemClickListener(new BaseSpellGoodsAdapter.OnGoodItemClickListener() {
                @Override
                public void onGoodItemClick(NewHomeBean.SpellsBean spellsBean) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onGoodClick(spellsBean);
                    }
                }
            });
            holder.adapter.register(NewHomeBean.SpellsBean.class, goodsBinder);
            // The holder's own goods list is handed over, not a copy, so setGoods can refill it in
            // place later.
            holder.adapter.setItems(holder.goods);
            holder.rv_goods_list.setAdapter(holder.adapter);
            isInit = false;
        }
        // Runs after the branch above, so the holder's adapter is never null here.
        holder.setGoods(item.getSpellsBeanList());
    }

    /**
     * Holds one block's views and its nested adapter, which stays in use across binds until a
     * rebuild replaces it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_title;
        private TextView txt_more;
        private RecyclerView rv_goods_list;
        private MultiTypeAdapter adapter;
        /**
         * The adapter's items; refilled in place for every bind.
         */
        private final List<Object> goods = new ArrayList<>();

        ViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_more = itemView.findViewById(R.id.txt_more);
            rv_goods_list = itemView.findViewById(R.id.rv_goods_list);
        }

        private void setGoods(List<NewHomeBean.SpellsBean> spells) {
            goods.clear();
            // A null list leaves the row empty rather than failing.
            if (spells != null) {
                goods.addAll(spells);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onMoreClick(BaseSpellGoodsBean bean);

        void onGoodClick(NewHomeBean.SpellsBean bean);
    }
}
