/*
 * Binds one limited-time special item to a row that holds a countdown view, a "more" text and a
 * horizontal nested list of spike goods. The list uses the single-good adapter when the item has
 * exactly one good and the multi-good adapter otherwise. Every click on a good, on "more" or on
 * the multi adapter's show-more is sent to one OnItemClickListener. The binder-wide isInit flag
 * and each holder's boundItem decide when the full setup runs again. One CountDownTime instance is
 * shared by every bind and is refilled from the item's times before each countdown.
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
import com.daldalor.bean.CountDownTime;
import com.daldalor.bean.LimitedTimeSpecialBean;
import com.daldalor.bean.NewHomeBean;
import com.daldalor.views.HomeCountDownView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class LimitedTimeSpecialViewBinder extends ItemViewBinder<LimitedTimeSpecialBean, LimitedTimeSpecialViewBinder.ViewHolder> {
    /**
     * Starts true, so the very first bind runs the full setup. It is shared by all holders and
     * cleared after any one setup, so from then on other holders depend on their own boundItem
     * check.
     */
    private boolean isInit = true;
    private HomeCountDownView.OnCountDownListener countDownListener;

    /**
     * Reused across binds and holders: each bind overwrites its start, end and system times and
     * calls init() before reading the countdown, so nothing from the previous item is carried into
     * the calculation.
     */
    private CountDownTime cdt = new CountDownTime();
    /**
     * Read on every bind rather than captured once, so a newly set listener reaches each holder
     * the next time it is bound.
     */
    public void setCountDownListener(HomeCountDownView.OnCountDownListener countDownListener){
        this.countDownListener = countDownListener;
    }
    public void setInit(boolean init){
        isInit = init;
    }
    /**
     * The anonymous click handlers read this field when the click happens, so it can be set or
     * replaced after rows are bound; while it is null, clicks are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView adds the row view to its parent itself.
        View root = layoutInflater.inflate(R.layout.item_limited_time_special,viewGroup,false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LimitedTimeSpecialBean item) {
        // The click listeners, layout manager and adapter are set up while isInit is true, or when
        // this holder has not yet been set up for this item. Later binds of the same item to the
        // same holder refresh only the countdown. Calling setInit(true) makes the next bind do the
        // full setup again.
        if(isInit || holder.boundItem != item){
            holder.txt_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemClickListener != null){
                        onItemClickListener.onMoreClick(item);
                    }
                }
            });
            // A new horizontal layout manager replaces any previous one each time a holder is set
            // up for a different item.
            holder.rv_special_list.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(),LinearLayoutManager.HORIZONTAL,false));
            // Only a list of exactly one good takes this branch; an empty list or two or more
            // goods use the multi-good adapter below.
            if (item.getSpikeBeanList().size() == 1) {//只有一个秒杀商品
                holder.adapterSingle = new LimitedTimeSpecialAdapterSingle();
                holder.rv_special_list.setAdapter(holder.adapterSingle);
                holder.setGoodsDataSingle(item.getSpikeBeanList());
                holder.adapterSingle.setOnLimitedTimeGoodClickListener(new LimitedTimeSpecialAdapterSingle.OnLimitedTimeGoodClickListener() {
                    @Override
                    public void onLimitedTimeGoodClick(NewHomeBean.SpikeBean spikeBean) {
                        if(onItemClickListener != null){
                            onItemClickListener.onLimitedTimeGoodClick(spikeBean);
                        }
                    }
                });
            } else {
                holder.adapter = new LimitedTimeSpecialAdapter();
                holder.rv_special_list.setAdapter(holder.adapter);
                // The multi adapter also receives the item's seckill total together with the
                // goods.
                holder.setGoodsData(item.getSpikeBeanList(), item.getSeckillTotal());
                holder.adapter.setOnLimitedTimeGoodClickListener(new LimitedTimeSpecialAdapter.OnLimitedTimeGoodClickListener() {
                    @Override
                    public void onLimitedTimeGoodClick(NewHomeBean.SpikeBean spikeBean) {
                        if(onItemClickListener != null){
                            onItemClickListener.onLimitedTimeGoodClick(spikeBean);
                        }
                    }

                    // Show-more from inside the list reports the same onMoreClick as tapping
                    // txt_more.
                    @Override
                    public void showMore() {
                        if(onItemClickListener != null){
                            onItemClickListener.onMoreClick(item);
                        }
                    }
                });
            }
            // Compared by reference above, so a new bean instance with identical content still
            // triggers the full setup.
            holder.boundItem = item;
            isInit = false;
        }
        cdt.setStartSubTime(item.getSeckillBeginTime());
        cdt.setEndSubTime(item.getSeckillEndTime());
        cdt.setSysDate(item.getSysDate());
        cdt.init();
        holder.home_count_down.setOnCountDownListener(countDownListener);
        long countDownTime = cdt.getCountDownTime();
        // Only a positive countdown starts the timer; for example 0 or -5 leaves the countdown
        // view untouched on this bind.
        if (countDownTime != 0 && countDownTime > 0) {
            holder.home_count_down.showTimer(cdt, countDownTime, 1000);
        }
    }
    /**
     * After setup only one of adapter and adapterSingle belongs to the current item, matching the
     * single-or-many choice made in onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private HomeCountDownView home_count_down;
        private TextView txt_more;
        private RecyclerView rv_special_list;
        private LimitedTimeSpecialAdapter adapter;
        private LimitedTimeSpecialAdapterSingle adapterSingle;
        private LimitedTimeSpecialBean boundItem;
        ViewHolder(View view) {
            super(view);
            home_count_down = view.findViewById(R.id.home_count_down);
            txt_more = view.findViewById(R.id.txt_more);
            rv_special_list = view.findViewById(R.id.rv_special_list);
        }
        /**
         * 设置多个商品秒杀时的数据
         *
         * @param beanList
         */
        private void setGoodsData(List<NewHomeBean.SpikeBean> beanList, String total) {
            adapter.setGoods(beanList,total);
        }
        private void setGoodsDataSingle(List<NewHomeBean.SpikeBean> beanList) {
            adapterSingle.setGoods(beanList);
        }
    }

    /**
     * onMoreClick receives the whole item, while onLimitedTimeGoodClick receives the single good
     * that was tapped.
     */
    public interface OnItemClickListener{
        void onLimitedTimeGoodClick(NewHomeBean.SpikeBean spikeBean);
        void onMoreClick(LimitedTimeSpecialBean item);
    }
}
