/*
 * Binds a wrapper that holds a single flash-sale block and shows only the first product of its
 * list as one large card, using the same countdown and start-hint logic as ViewBinderHomeSecond.
 * The row view carries the whole block as its tag and the inner card carries the product. The
 * binder itself is the click listener for both, and onClick tells them apart by tag type: the
 * block opens HomeSecondAreaActivity and the product opens DetailGoodsActivity. Call
 * setCountDownListener before binding, and note that the cdt field is rebuilt on every bind.
 */
package com.daldalor.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.HomeSecondAreaActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.bean.CountDownTime;
import com.daldalor.bean.HomeCommTag;
import com.daldalor.bean.HomeTop;
import com.daldalor.bean.HomeTopBean;
import com.daldalor.views.HomeCountDownView;
import com.daldalor.views.tag.TagCloudView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.drakeet.multitype.ItemViewBinder;

/**
 * <p/>
 * * 只有一件的秒杀
 */
public class ViewBinderHomeSecondOnlyOne extends ItemViewBinder<HomeTopBean.SecondsOne, ViewBinderHomeSecondOnlyOne.ViewHolder> implements View.OnClickListener {
    /**
     * Replaced on every bind, so this field refers only to the row bound last.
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
        Object itemObj = v.getTag(R.id.item_key_status);
        // Row taps carry the SeckillBean set in onBindViewHolder and card taps carry the
        // SeckillListBean; a missing tag, or one of any other type, does nothing.
        if (itemObj != null && itemObj instanceof HomeTop.SeckillBeanX.SeckillBean) {
            Intent intent = new Intent(v.getContext(),
                    HomeSecondAreaActivity.class);
            v.getContext().startActivity(intent);
        } else if (itemObj instanceof HomeTop.SeckillBeanX.SeckillBean.SeckillListBean) {
            HomeTop.SeckillBeanX.SeckillBean.SeckillListBean goods = (HomeTop.SeckillBeanX.SeckillBean.SeckillListBean) itemObj;
            Intent intent = new Intent(v.getContext(),
                    DetailGoodsActivity.class);
            intent.putExtra("id", goods.getProduct().getId());
            // storeId is passed exactly as getStoreId() returns it, while
            // ViewBinderHomeSecondItemAdapter sends the same key as a String.
            intent.putExtra("storeId", goods.getProduct().getStoreId());
            intent.putExtra("image_url", goods.getProduct().getThumbnail());
            intent.putExtra("promotionItemId", goods.getPromotionItemId());
            intent.putExtra("title", goods.getProduct().getTitle());
            v.getContext().startActivity(intent);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.view_home_second_one, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final HomeTopBean.SecondsOne allGoods) {

        HomeTop.SeckillBeanX.SeckillBean goods = allGoods.goods;
        // A missing or empty list returns before any view is touched, so a recycled holder keeps
        // its earlier content and listeners.
        if (goods.getSeckillList() == null || goods.getSeckillList().size() == 0) return;

        cdt = new CountDownTime();
        cdt.setStartSubTime(goods.getBeginTime());
        cdt.setEndSubTime(goods.getEndTime());
        cdt.setSysDate(goods.getSysDate());
        cdt.init();
        holder.cdv.setOnCountDownListener(countDownListener);
        long timer = cdt.getCountDownTime();
        // Zero hides both the countdown and the hint, a positive value shows the countdown alone,
        // and a negative value shows it together with the start text from initSecKillHint.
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
        // The row tag is set before the first-item check, so the row still opens the area page
        // even when that item or its product is null.
        holder.itemView.setTag(R.id.item_key_status, goods);
        holder.itemView.setOnClickListener(this);

        // Only element 0 is displayed; this binder ignores any further entries in the list.
        HomeTop.SeckillBeanX.SeckillBean.SeckillListBean goodsItem1 = goods.getSeckillList().get(0);
        if (goodsItem1 == null || goodsItem1.getProduct() == null) {
            return;
        }

        holder.tv_price.setText(goodsItem1.getPrice() + "元/" + goodsItem1.getProduct().getChargeUnit());
        // Unlike the strip cards, the struck-through old price here is the product's getPriceUnit
        // text as it stands, not a value joined with the charge unit.
        holder.tv_old_price.setText(goodsItem1.getProduct().getPriceUnit());
        holder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        //标题
        holder.tv_title.setText(goodsItem1.getProduct().getProductParseDto().getTitle());
        // Writes the bound title to the log at error level, under the tag "title", on every bind.
        Log.e("title", "" + holder.tv_title.getText());
        ImageLoader.getInstance().displayImage(goodsItem1.getProduct().getThumbnail(), holder.iv_product);
        // Same rule as the strip cards: the mark shows only for a non-empty URL that is not the
        // text "null", and INVISIBLE keeps its space.
        if (goodsItem1.getPromotionMarkUrl() != null && !goodsItem1.getPromotionMarkUrl().equals("") && !goodsItem1.getPromotionMarkUrl().equals("null")) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(goodsItem1.getPromotionMarkUrl(), holder.iv_tag);
        } else {
            holder.iv_tag.setVisibility(View.INVISIBLE);
        }
        // The card tag is the product itself, so tapping the card opens its detail page, while a
        // tap elsewhere on the row opens the area page.
        holder.rl_item.setTag(R.id.item_key_status, goodsItem1);
        holder.rl_item.setOnClickListener(this);
        holder.tv_package.setText(goodsItem1.getProduct().getPack());
        // Same mapping as the strip cards: "2" hides the flag, "1" and "3" show the upcoming and
        // ended texts, and anything else, null included, shows the sold-out text.
        if (goodsItem1.getStatus() != null && goodsItem1.getStatus().equals("2")) {
            holder.tv_finish_flag.setVisibility(View.GONE);
        }
        //是否结束
        else if ("1".equals(goodsItem1.getStatus())) {
            //未开始秒杀显示 即将开始
            holder.tv_finish_flag.setVisibility(View.VISIBLE);
            holder.tv_finish_flag.setText("即将开始");
        } else if ("3".equals(goodsItem1.getStatus())) {
            //结束显示 结束了
            holder.tv_finish_flag.setVisibility(View.VISIBLE);
            holder.tv_finish_flag.setText("结束了");
        } else {
            holder.tv_finish_flag.setVisibility(View.VISIBLE);
            holder.tv_finish_flag.setText("抢光了");
        }
        //拥有哪些标签
        ArrayList<HomeCommTag> tags = goodsItem1.getProduct().getTags();
        // The tag cloud is hidden for a null or empty list, but setCommTags receives the list in
        // both cases.
        if (tags != null && tags.size() > 0) {
            holder.tag.setVisibility(View.VISIBLE);
        } else {
            holder.tag.setVisibility(View.GONE);
        }
        holder.tag.setCommTags(tags);

        //限购件数
        if (goodsItem1.getQuantityPerAccount() != null && goodsItem1.getQuantityPerAccount().doubleValue() != 0) {
            holder.tv_promotion_limit.setVisibility(View.VISIBLE);
            holder.tv_promotion_limit.setText("限购" + goodsItem1.getQuantityPerAccount()+ goodsItem1.getProduct().getChargeUnit());
        } else {
            // Hidden in every other case, so a recycled holder never keeps a limit that belongs to
            // a previous product.
            holder.tv_promotion_limit.setVisibility(View.GONE);
        }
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
            // so day counts calendar days between them, not 24-hour spans.
            now.setTime(format.parse(sysTime));
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            star.setTime(format.parse(startTime));
            star.set(Calendar.HOUR_OF_DAY, 0);
            star.set(Calendar.MINUTE, 0);
            star.set(Calendar.SECOND, 0);

            // Example: a system time of 23:50 and a start at 00:10 the next morning give a
            // difference of 86,400,000 ms, so day is 1 and the text becomes the tomorrow prefix
            // plus "00:10".
            int day = (int) ((star.getTimeInMillis() - now.getTimeInMillis()) / (24 * 60 * 60 * 1000));

            // Day 0, 1 or 2 uses a relative prefix with the HH:mm part of startTime (characters 11
            // to 15); any other day count, negative ones included, shows the MM-dd HH:mm part
            // (characters 5 to 15).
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
            // An unparseable time, or a startTime shorter than 16 characters, ends here and leaves
            // the hint text as it was.
            e.printStackTrace();
        }
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_second_hint;
        private HomeCountDownView cdv;
        View rl_item;
        TextView tv_title;
        ImageView iv_product;
        ImageView iv_tag;
        TextView tv_package;
        TextView tv_price;
        TextView tv_old_price;
        TextView tv_promotion_limit;
        TextView tv_finish_flag;
        TagCloudView tag;

        /**
         * Every view is looked up once here and reused on each bind of this holder; the tag cloud
         * comes from the ll_tags id and the title from tv_title_.
         */
        ViewHolder(@NonNull final View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            iv_product = (ImageView) itemView.findViewById(R.id.iv_product);
            iv_tag = (ImageView) itemView.findViewById(R.id.iv_tag);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title_);
            tv_package = (TextView) itemView.findViewById(R.id.tv_package);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_old_price = (TextView) itemView.findViewById(R.id.tv_old_price);
            tv_finish_flag = (TextView) itemView.findViewById(R.id.tv_finish_flag);
            tv_promotion_limit = (TextView) itemView.findViewById(R.id.tv_promotion_limit);
            tag = (TagCloudView) itemView.findViewById(R.id.ll_tags);
            tv_second_hint = itemView.findViewById(R.id.tv_second_hint);
            cdv = itemView.findViewById(R.id.cdv);

        }

    }


}
