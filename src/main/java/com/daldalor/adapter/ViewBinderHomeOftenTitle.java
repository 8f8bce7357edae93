/*
 * Binds the header row of the often-bought section from an OftenTitle. onBindViewHolder makes this
 * binder the click handler of three buttons, shows or hides an empty-state block by comparing
 * haveMore with OFTENHAVE, and shows a red dot when flagged. onClick acts only on
 * tv_home_often_go: it logs an analytics event and switches the host HomeActivity to tab 1. Taps
 * on the other two registered buttons do nothing.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldalor.R;
import com.daldalor.activity.HomeActivity;
import com.daldalor.bean.OftenTitle;
import com.daldalor.fragment.HomeFragmentNew;
import com.umeng.analytics.MobclickAgent;

import me.drakeet.multitype.ItemViewBinder;

public class ViewBinderHomeOftenTitle extends ItemViewBinder<OftenTitle, ViewBinderHomeOftenTitle.ViewHolder> implements View.OnClickListener {

    /**
     * Must be set before a tap, and its activity must be a HomeActivity, because onClick casts it
     * to call onTabSelect.
     */
    public HomeFragmentNew context;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.include_home_often_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // Only the go button has a handler; the ask and goods buttons reach this method but match
        // no branch.
        int id = v.getId();
        if (id == R.id.tv_home_often_go) {
            MobclickAgent.onEvent(context.getAppActivity(), "Click_Home_AccountSettle");
            ((HomeActivity) context.getAppActivity()).onTabSelect(1);
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OftenTitle goods) {
        holder.tv_home_often_go.setOnClickListener(this);
        holder.tv_home_often_ask.setOnClickListener(this);
        holder.tv_home_often_goods.setOnClickListener(this);
        holder.rl_often_no.setVisibility(View.GONE);
        // An exact double comparison, so haveMore must be set to exactly OFTENHAVE to hide the
        // empty-state block. For example, 0.2 hides it, while 0.1 or any other value shows it.
        if(goods.getHaveMore() == OFTENHAVE){
            holder.rl_often_no.setVisibility(View.GONE);
        }else{
            holder.rl_often_no.setVisibility(View.VISIBLE);
        }
        if (goods.isHasRedRound())
            holder.iv_red_round.setVisibility(View.VISIBLE);
        else
            holder.iv_red_round.setVisibility(View.GONE);
    }

    /**
     * Marker values that OftenTitle.haveMore is compared against when binding.
     */
    public static final double OFTENHAVE = 0.2;
    public static final double OFTENNO = 0.1;

    /**
     * Caches the header's child views once per inflated row so binding does not look them up
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View tv_home_often_tip;
        View iv_home_often_title;
        View iv_home_often_refresh;
        View tv_home_often_go;
        View tv_home_often_ask;
        View tv_home_often_goods;
        View rl_often_no;
        View v_home_often_title_line;
        View iv_red_round;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_home_often_tip = itemView.findViewById(R.id.tv_home_often_tip);
            tv_home_often_go = itemView.findViewById(R.id.tv_home_often_go);
            tv_home_often_ask = itemView.findViewById(R.id.tv_home_often_ask);
            tv_home_often_goods = itemView.findViewById(R.id.tv_home_often_goods);
            rl_often_no = itemView.findViewById(R.id.rl_often_no);
            v_home_often_title_line = itemView.findViewById(R.id.v_home_often_title_line);
            iv_red_round = itemView.findViewById(R.id.iv_red_round);
        }
    }
}
