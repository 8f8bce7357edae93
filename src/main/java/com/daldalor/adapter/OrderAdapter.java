/*
 * Shows a list of orders in a ListView: getView recycles row views through ViewHolder, fills order
 * number, time, market, status and totals, then chooses a multi-product icon strip or a
 * single-product title and logo. addImages builds the icon strip, and initBottom decides which
 * action buttons the order's button type shows. The adapter itself is the click listener for every
 * button and tappable region. Each of those views stores its row position under the
 * item_key_position tag, and onClick reads that tag and forwards it to the OnItemClickListener.
 * The list is kept by reference, so the adapter shows whatever the caller later puts in it.
 */
package com.daldalor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.OrderListBean;
import com.daldalor.global.BaseApplication;

import java.util.List;

/**
 * 订单列表
 */

public class OrderAdapter extends BaseAdapter implements View.OnClickListener{
    public Context context;
    public List<OrderListBean> list;
    private AdapterView.OnItemClickListener onItemClickListener;
    public ListView lv;

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OrderAdapter(Context context, ListView lv, List<OrderListBean> list) {
        this.context = context;
        this.list = list;
        this.lv = lv;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list rather than failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index, not the OrderListBean; callers look the bean up with
        // list.get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hodler;
        if (convertView == null) {
            hodler = new ViewHolder();
            // Views are looked up only when a new row is inflated, and the holder is stored as the
            // row's tag so recycled rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_order_more, null, false);
            hodler.tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
            hodler.tv_freight_end = (TextView) convertView.findViewById(R.id.tv_freight_end);
            hodler.tv_market = (TextView) convertView.findViewById(R.id.tv_market);
            hodler.tv_post_type = (TextView) convertView.findViewById(R.id.tv_post_type);
            hodler.tv_place_time = (TextView) convertView.findViewById(R.id.tv_place_time);
            hodler.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            hodler.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            hodler.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            hodler.iv_promotion = (ImageView) convertView.findViewById(R.id.iv_promotion);
            hodler.ll_images = (LinearLayout) convertView.findViewById(R.id.ll_images);
            hodler.rl_more = convertView.findViewById(R.id.rl_more);
            hodler.rl_only_one = convertView.findViewById(R.id.rl_only_one);
            hodler.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            hodler.tv_logistics = (TextView) convertView.findViewById(R.id.tv_logistics);
            hodler.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
            hodler.tv_sure = (TextView) convertView.findViewById(R.id.tv_sure);
            hodler.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            hodler.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
            hodler.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            hodler.tv_total_left = (TextView) convertView.findViewById(R.id.tv_total_left);
            hodler.tv_total_kind = (TextView) convertView.findViewById(R.id.tv_total_kind);
            hodler.tv_total_money = (TextView) convertView.findViewById(R.id.tv_total_money);
            hodler.ll_order = convertView.findViewById(R.id.ll_order);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }
        //设置绑定的位置
        hodler.tv_pay.setTag(R.id.item_key_position, position);
        hodler.tv_code.setTag(R.id.item_key_position, position);
        hodler.tv_logistics.setTag(R.id.item_key_position, position);
        hodler.tv_cancel.setTag(R.id.item_key_position, position);
        hodler.tv_sure.setTag(R.id.item_key_position, position);
        hodler.tv_evaluate.setTag(R.id.item_key_position, position);
        hodler.tv_more.setTag(R.id.item_key_position, position);
        //多个展示情况的时候跳转正确的索引
        hodler.ll_images.setTag(R.id.item_key_position, position);
        hodler.ll_images.setOnClickListener(this);
        hodler.ll_order.setTag(R.id.item_key_position, position);
        hodler.ll_order.setOnClickListener(this);
        OrderListBean bean = list.get(position);
        hodler.tv_order_id.setText("订单："+bean.getOrderNo());
        hodler.tv_place_time.setText(bean.getPlaceOrderTime());
        if(bean.getWholeSaleMarketTitle()!=null){
            // Market titles longer than 17 characters are cut. For example, a 20-character title
            // shows its first 17 characters plus "..."; a title of exactly 17 characters is kept
            // whole.
            if(bean.getWholeSaleMarketTitle().length()>17){
                hodler.tv_market.setText(bean.getWholeSaleMarketTitle().substring(0,17)+"...");
            }else {
                hodler.tv_market.setText(bean.getWholeSaleMarketTitle());
            }
        }else {
            hodler.tv_market.setText("");
        }
        hodler.tv_post_type.setText(bean.getPurchaseStatusTitle());
        //是否显示订单金额
        if(bean.isShowPrice()){
            hodler.tv_total_kind.setText("共" + bean.getProductCount() + "件");
            hodler.tv_total_left.setVisibility(View.GONE);
            hodler.tv_total_kind.setVisibility(View.VISIBLE);
            hodler.tv_total_money.setText("订单金额："+bean.getOrderSumPrice()+"元");
            hodler.tv_freight_end.setText("(含运费：" + bean.getProductExpressFee() + "元)");
        }else {
            hodler.tv_total_left.setText("共" + bean.getProductCount() + "件");
            hodler.tv_total_left.setVisibility(View.VISIBLE);
            hodler.tv_total_kind.setVisibility(View.GONE);
            hodler.tv_total_money.setText("");
            hodler.tv_freight_end.setText("");
        }
        hodler.tv_post_type.setTag(R.id.item_key_position, position);
        hodler.tv_post_type.setOnClickListener(this);
        //多个产品展示图标列表，单个产品展示标题和图标
        if (bean.getResult().size() > 1) {
            hodler.rl_more.setVisibility(View.VISIBLE);
            hodler.rl_only_one.setVisibility(View.GONE);
            //添加图标
            addImages(hodler.ll_images, list.get(position));
        } else if (bean.getResult().size() == 1) {
            hodler.rl_more.setVisibility(View.GONE);
            hodler.rl_only_one.setVisibility(View.VISIBLE);
            // For sales type 2, tv_type is shown and the title gets a label prefix wrapped in a
            // font tag. Html.fromHtml renders that tag instead of showing it as text.
            if (2 == bean.getResult().get(0).getSalesType()) {
                hodler.tv_type.setVisibility(View.VISIBLE);
                String title = "<font color=\"#00ffffff\">【预售】</font>" + bean.getResult().get(0).getProductTitle();
                hodler.tv_title.setText(Html.fromHtml(title));
            } else{
                    hodler.tv_type.setVisibility(View.GONE);
                hodler.tv_title.setText(bean.getResult().get(0).getProductTitle());
            }
            ImageLoader.getInstance().displayImage(bean.getResult().get(0).getProductImgUrl(), hodler.iv_logo);
            String markUrl = bean.getResult().get(0).getMarkUrl();
            // The display options come from BaseApplication.getTagOptions for this mark URL; the
            // loader is called with ImageViewAware and no size, listener or progress callbacks.
            ImageLoader.getInstance().displayImage(markUrl, new ImageViewAware(hodler.iv_promotion), BaseApplication.getTagOptions(markUrl), null, null, null);
        }
        //动态显示下面按钮
        initBottom(list.get(position).getButtonType(), hodler, list.get(position).getDeliveryType());
        convertView.setTag(hodler);
        convertView.setClickable(true);

        return convertView;
    }

    /**
     * 添加多个展示的图标
     *
     * @param images
     * @param bean
     */
    void addImages(LinearLayout images, OrderListBean bean)  {
        // Old icons are removed first because the LinearLayout comes from a recycled row; without
        // this, icons would pile up across binds.
        images.removeAllViews();
        // The strip is at least the screen width minus 30dp wide.
        images.setMinimumWidth(LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30));
        for (int i = 0; i < bean.getResult().size(); i++) {
            ImageView iv_icon = new ImageView(context);
            iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_icon.setLayoutParams(new LinearLayout.LayoutParams(LocalDisplay.dp2px(50), LocalDisplay.dp2px(50)));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LocalDisplay.dp2px(50), LocalDisplay.dp2px(50));
            // Since i stays below the size, i % size is just i, so each product gets its own
            // image.
            ImageLoader.getInstance().displayImage(bean.getResult().get(i % bean.getResult().size()).getProductImgUrl(), iv_icon);
            FrameLayout frameLayout = new FrameLayout(context);
            // Inner icons get 7dp on both sides, the first gets 10dp on the left and the last gets
            // 10dp on the right. With three products the margins are 10/7, 7/7 and 7/10; getView
            // calls this only for two or more products.
            layoutParams.setMargins(LocalDisplay.dp2px(7), 0, LocalDisplay.dp2px(7), 0);
            if (i == 0) {
                layoutParams.setMargins(LocalDisplay.dp2px(10), 0, LocalDisplay.dp2px(7), 0);
            }
            if (i == bean.getResult().size() - 1) {
                layoutParams.setMargins(LocalDisplay.dp2px(7), 0, LocalDisplay.dp2px(10), 0);
            }
            frameLayout.setLayoutParams(layoutParams);
            frameLayout.addView(iv_icon);

            // A 30x33dp mark image is added to the FrameLayout after the product image, so it is
            // drawn on top of it.
            ImageView iv_mark = new ImageView(context);
            iv_mark.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_mark.setLayoutParams(new LinearLayout.LayoutParams(LocalDisplay.dp2px(30), LocalDisplay.dp2px(33)));
            ImageLoader.getInstance().displayImage(bean.getResult().get(i % bean.getResult().size()).getMarkUrl(), new ImageViewAware(iv_mark), BaseApplication.getTagOptions(bean.getResult().get(i % bean.getResult().size()).getMarkUrl()), null, null, null);
            frameLayout.addView(iv_mark);
            images.addView(frameLayout);
        }
    }

    /**
     * 根据按钮的状态来进行设置
     * @param buttonType
     * @param hodler
     * @param delivery
     */
    void initBottom(int buttonType, ViewHolder hodler,int delivery) {

        // Listeners and visibility are set again on each bind. Every button is hidden first and
        // the switch shows only its subset, so a recycled row keeps no buttons from an earlier
        // order, and unknown types show none.
        hodler.tv_code.setOnClickListener(this);
        hodler.tv_logistics.setOnClickListener(this);
        hodler.tv_cancel.setOnClickListener(this);
        hodler.tv_sure.setOnClickListener(this);
        hodler.tv_pay.setOnClickListener(this);
        hodler.tv_evaluate.setOnClickListener(this);
        hodler.tv_more.setOnClickListener(this);

        hodler.tv_code.setVisibility(View.GONE);
        hodler.tv_logistics.setVisibility(View.GONE);
        hodler.tv_cancel.setVisibility(View.GONE);
        hodler.tv_sure.setVisibility(View.GONE);
        hodler.tv_pay.setVisibility(View.GONE);
        hodler.tv_evaluate.setVisibility(View.GONE);
        hodler.tv_more.setVisibility(View.GONE);
        switch (buttonType) {
            // Type 1 shows logistics, cancel and pay; type 4 shows evaluate and more; types 10 to
            // 17 and 22 show the listed mixes of evaluate, more and pay.
            case 1://查看物流，取消，付尾款
                hodler.tv_logistics.setVisibility(View.VISIBLE);
                hodler.tv_cancel.setVisibility(View.VISIBLE);
                hodler.tv_pay.setVisibility(View.VISIBLE);
                break;
            case 4://评价, 追单
                hodler.tv_evaluate.setVisibility(View.VISIBLE);
                hodler.tv_more.setVisibility(View.VISIBLE);
                break;
            case 10:
                hodler.tv_evaluate.setVisibility(View.VISIBLE);
                break;
            case 11:
                hodler.tv_more.setVisibility(View.VISIBLE);
                break;
            case 15:
                hodler.tv_more.setVisibility(View.VISIBLE);
                hodler.tv_evaluate.setVisibility(View.VISIBLE);
                hodler.tv_pay.setVisibility(View.VISIBLE);
                break;
            case 16:
                hodler.tv_evaluate.setVisibility(View.VISIBLE);
                hodler.tv_pay.setVisibility(View.VISIBLE);
                break;
            case 17:
                hodler.tv_pay.setVisibility(View.VISIBLE);
                hodler.tv_more.setVisibility(View.VISIBLE);
                break;
            case 2://查看物流，取消
                hodler.tv_logistics.setVisibility(View.VISIBLE);
                hodler.tv_cancel.setVisibility(View.VISIBLE);
                break;
            case 22:
                hodler.tv_pay.setVisibility(View.VISIBLE);
                break;
            case 3://待收货：查看物流，确认收货
                // For type 3, tv_code is hidden again when delivery is 6, while logistics and
                // confirm stay visible.
                hodler.tv_code.setVisibility(View.VISIBLE);
                if (delivery == 6) {
                    hodler.tv_code.setVisibility(View.GONE);
                }
                hodler.tv_logistics.setVisibility(View.VISIBLE);
                hodler.tv_sure.setVisibility(View.VISIBLE);
                break;
            case 5://查看物流
                hodler.tv_logistics.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Caches the views of one inflated row so getView can refill them without looking them up
     * again.
     */
    public class ViewHolder {
        TextView tv_order_id;
        TextView tv_market;
        TextView tv_place_time;
        ImageView iv_logo;
        TextView tv_type;
        TextView tv_title;
        ImageView iv_promotion;
        LinearLayout ll_images;
        View rl_more;
        View rl_only_one;
        TextView tv_code;
        TextView tv_logistics;
        TextView tv_cancel;
        TextView tv_sure;
        TextView tv_pay;
        TextView tv_evaluate;
        TextView tv_more;
        View ll_order;

        TextView tv_total_left;//商品件数
        TextView tv_total_kind;//商品件数
        TextView tv_total_money;//订单总额
        TextView tv_post_type;
        TextView tv_freight_end;//订单运费
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with an Integer position are handled. The listener gets a null parent
        // and the position as both position and id, so it must be set before any tagged view is
        // clicked.
        Object obj = v.getTag(R.id.item_key_position);
        if(obj != null && obj instanceof Integer){
            int position = (int)obj;
            onItemClickListener.onItemClick(null,v,position,position);
        }
    }
}
