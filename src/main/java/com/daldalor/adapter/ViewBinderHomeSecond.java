/*
 * Binds one flash-sale block into a home-screen row that holds a countdown view, a start hint and
 * a horizontal strip of products, and opens HomeSecondAreaActivity when the row is tapped.
 * onBindViewHolder builds a CountDownTime from the block's begin, end and system times, reads its
 * countdown value, and uses the value's sign to choose what to show. Only the negative case calls
 * initSecKillHint to write the start text. The product list goes to the holder's
 * ViewBinderHomeSecondItemAdapter through ViewHolder.setPosts. Call setCountDownListener before
 * rows are bound, because each bind hands the current listener to the holder's countdown view.
 */
package com.daldalor.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.HomeSecondAreaActivity;
import com.daldalor.bean.CountDownTime;
import com.daldalor.bean.HomeTop;
import com.daldalor.views.HomeCountDownView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * <p/>
 * * 首页秒杀,横向商品列表
 */
public class ViewBinderHomeSecond extends ItemViewBinder<HomeTop.SeckillBeanX.SeckillBean, ViewBinderHomeSecond.ViewHolder> implements View.OnClickListener {
    /**
     * Replaced by a new instance on every bind, so this field refers only to the row bound last;
     * each row's countdown view gets its own instance through showTimer.
     */
    CountDownTime cdt;
    HomeCountDownView.OnCountDownListener countDownListener;
    public HomeCountDownView.OnCountDownListener getCountDownListener() {
        return countDownListener;
    }

    public void setCountDownListener(HomeCountDownView.OnCountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(),
                HomeSecondAreaActivity.class);
        v.getContext().startActivity(intent);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.view_home_second, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final HomeTop.SeckillBeanX.SeckillBean goods) {

        // A missing or empty list returns before anything is set, so a recycled holder keeps the
        // products, timer and click listener of the row it showed before.
        if (goods.getSeckillList() == null || goods.getSeckillList().size() == 0) return;

        holder.setPosts(goods.getSeckillList());

        // The begin, end and system times are all set before init() runs, and the countdown value
        // is read only after init().
        cdt = new CountDownTime();
        cdt.setStartSubTime(goods.getBeginTime());
        cdt.setEndSubTime(goods.getEndTime());
        cdt.setSysDate(goods.getSysDate());
        cdt.init();
        holder.cdv.setOnCountDownListener(countDownListener);
        long timer = cdt.getCountDownTime();
        // Zero hides both the countdown and the hint, a positive value shows the countdown without
        // the hint, and a negative value shows the countdown together with the start text;
        // INVISIBLE keeps each view's space so the row does not change height.
        holder.cdv.setVisibility(timer == 0 ? View.INVISIBLE : View.VISIBLE);
        if (timer == 0) {
            holder.tv_second_hint.setVisibility(View.INVISIBLE);
        }else if (timer > 0) {
            holder.cdv.showTimer(cdt, timer, 1000);
            holder.tv_second_hint.setVisibility(View.INVISIBLE);
        }else if(timer < 0){
            holder.cdv.showTimer(cdt, timer, 1000);
            holder.tv_second_hint.setVisibility(View.VISIBLE);
            initSecKillHint(goods.getBeginTime(), goods.getSysDate(), holder.tv_second_hint);
        }
        // Only the row itself is wired here; taps on the nested products go to the item adapter's
        // own listener.
        holder.itemView.setOnClickListener(this);
    }

    /**
     * 初始化秒杀开始提示
     */
    void initSecKillHint(String startTime, String sysTime, TextView tv) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Calendar now = Calendar.getInstance();
            Calendar star = Calendar.getInstance();
            // Both times are parsed with the yyyy-MM-dd HH:mm:ss pattern and cut back to midnight,
            // so the difference below counts calendar days, not 24-hour spans.
            now.setTime(format.parse(sysTime));
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            star.setTime(format.parse(startTime));
            star.set(Calendar.HOUR_OF_DAY, 0);
            star.set(Calendar.MINUTE, 0);
            star.set(Calendar.SECOND, 0);

            // Example: a system time of 23:50 and a start at 00:10 the next morning both become
            // midnight values one day apart, so the difference is 86,400,000 ms and day is 1.
            int day = (int) ((star.getTimeInMillis() - now.getTimeInMillis()) / (24 * 60 * 60 * 1000));

            // Day 0, 1 or 2 gets a today, tomorrow or day-after prefix followed by characters 11
            // to 15 of startTime, the HH:mm part; any other value, negative ones included, shows
            // characters 5 to 15, the MM-dd HH:mm part.
            if (day == 0) {
                tv.setText("今天" + startTime.substring(11, 16) + "开抢");
            } else if (day == 1) {
                tv.setText("明天" + startTime.substring(11, 16) + "开抢");
            } else if (day == 2) {
                tv.setText("后天" + startTime.substring(11, 16) + "开抢");
            } else {
                tv.setText(startTime.substring(5, 16) + "开抢");
            }
        } catch (Exception e) {
            // A time that fails to parse, or a startTime shorter than 16 characters, ends up here
            // and leaves the hint's previous text unchanged.
            e.printStackTrace();
        }
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        private ViewBinderHomeSecondItemAdapter adapter;
        private RecyclerView recyclerView;
        private TextView tv_second_hint;
        private HomeCountDownView cdv;

        /**
         * Each holder creates its horizontal layout manager and nested adapter once; later binds
         * only swap the adapter's data.
         */
        private ViewHolder(@NonNull final View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.post_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new ViewBinderHomeSecondItemAdapter();
            recyclerView.setAdapter(adapter);
            tv_second_hint = itemView.findViewById(R.id.tv_second_hint);
            cdv = itemView.findViewById(R.id.cdv);
        }

        /**
         * The adapter's setPosts only swaps the list reference, so notifyDataSetChanged is what
         * makes the nested strip redraw.
         */
        private void setPosts(List<HomeTop.SeckillBeanX.SeckillBean.SeckillListBean> posts) {
            adapter.setPosts(posts);
            adapter.notifyDataSetChanged();
        }

    }
}
