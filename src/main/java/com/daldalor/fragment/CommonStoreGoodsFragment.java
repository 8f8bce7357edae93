/*
 * Shows a store's goods in a list filled from outside through updateData, and tells a sticky
 * parent container, through isTop, whether the list is scrolled to its top. The adapter is built
 * once over the list field, so updateData changes that same list and notifies the adapter; if
 * called before the view exists, it only fills the list. Each row is bound from its product:
 * title, price, packaging, promotion badges, tags, images and a tap that opens the product detail.
 * isAcceptOrders is read when rows bind, so a change shows only when rows are bound again.
 */
package com.daldalor.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.bean.HomeCommTag;
import com.daldalor.bean.ZhengHuoStoreProducts;
import com.daldalor.global.BaseApplication;
import com.daldalor.global.BaseFragment;
import com.daldalor.views.stick.OnStickyListener;
import com.daldalor.views.tag.TagCloudView;

import java.util.ArrayList;
import java.util.List;

public class CommonStoreGoodsFragment extends BaseFragment implements OnStickyListener {
    private CommonAdapter adapter;
    private ListView mListView;
    private RelativeLayout vEmptyData;
    public boolean isAcceptOrders = true;

    Context mContext;
    private List<ZhengHuoStoreProducts> list = new ArrayList<>();

    /**
     * Copies the items into the adapter's own list; listData must not be null, since addAll throws
     * a NullPointerException on null. Before onCreateView the view toggling and adapter
     * notification are skipped.
     */
    public void updateData(List<ZhengHuoStoreProducts> listData) {
        list.clear();
        list.addAll(listData);

        if (mListView != null && vEmptyData != null) {
            if (list == null || list.size() == 0) {
                mListView.setVisibility(View.GONE);
                vEmptyData.setVisibility(View.VISIBLE);
            }else {
                mListView.setVisibility(View.VISIBLE);
                vEmptyData.setVisibility(View.GONE);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_store_goods, container, false);

        mListView = (ListView) view.findViewById(R.id.listview);
        vEmptyData = (RelativeLayout) view.findViewById(R.id.nodate_ll);
        mContext = getActivity();
        // The adapter is a field, so it survives view recreation and is only attached to the new
        // ListView.
        if (adapter == null) {
            adapter = new CommonAdapter<ZhengHuoStoreProducts>(mContext, list, R.layout.item_list_goods) {
                @Override
                public void convert(final ViewHolder holder, final ZhengHuoStoreProducts bean) {

                    // Rows are recycled, so the status tag is hidden first and shown again below
                    // only for sold-out or paused-order items.
                    holder.getView(R.id.tv_open_tag).setVisibility(View.GONE);
                    // Type 2 items show the type badge and get an HTML font span before the title,
                    // which Html.fromHtml renders.
                    if (bean.getType() == 2) {
                        holder.getView(R.id.tv_type).setVisibility(View.VISIBLE);
                        String val = "<font color=\"#00ffffff\">a预售】</font>" + bean.getTitle();
                        ((TextView) holder.getView(R.id.tv_title)).setText(Html.fromHtml(val));
                    } else {
                        holder.getView(R.id.tv_type).setVisibility(View.GONE);
                        holder.setText(R.id.tv_title, bean.getTitle());
                    }

                    holder.setText(R.id.tv_price, "" + bean.getPrice());
                    String pack = bean.getPack();
                    if (!TextUtils.isEmpty(pack)) {
                        holder.setText(R.id.tv_unit_package, pack);
                        holder.getView(R.id.tv_unit_package).setVisibility(View.VISIBLE);
                    } else {
                        holder.setText(R.id.tv_unit_package, "");
                        holder.getView(R.id.tv_unit_package).setVisibility(View.GONE);
                    }
                    //获取促销类型与促销状态
                    String promotionType = bean.getPromotionItemType();
                    String promotionStatus = bean.getPromotionItemStatus();
                    Log.e("promotionType", "promotionType:" + promotionType);

                    holder.getView(R.id.tv_price_old).setVisibility(View.GONE);
                    // Promotion types "1" and "2" show the original price struck through as price
                    // plus "元/" plus charge unit, each with its own badge; any other type hides
                    // the old price and both badges.
                    if ("1".equals(promotionType) || "2".equals(promotionType)) {
                        holder.setText(R.id.tv_price_old, bean.getOriginalPrice() + "元/" + bean.getChargeUnit());
                        holder.getView(R.id.tv_price_old).setVisibility(View.VISIBLE);
                        TextView tvPriceOld = ((TextView) holder.getView(R.id.tv_price_old));
                        tvPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  //中间横线

                        if ("1".equals(promotionType)) {
                            holder.getView(R.id.tv_activity_promotion).setVisibility(View.VISIBLE);
                            holder.getView(R.id.tv_activity_second).setVisibility(View.GONE);
                        } else if ("2".equals(promotionType)) {
                            holder.getView(R.id.tv_activity_promotion).setVisibility(View.GONE);
                            holder.getView(R.id.tv_activity_second).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.tv_activity_promotion).setVisibility(View.GONE);
                            holder.getView(R.id.tv_activity_second).setVisibility(View.GONE);
                        }
                    } else {
                        holder.getView(R.id.tv_activity_promotion).setVisibility(View.GONE);
                        holder.getView(R.id.tv_activity_second).setVisibility(View.GONE);
                        holder.getView(R.id.tv_price_old).setVisibility(View.GONE);
                    }
                    // The tag cloud is shown only when the product has at least one tag.
                    ArrayList<HomeCommTag> tagsStrings = bean.getTags();
                    if (tagsStrings != null && tagsStrings.size() > 0) {
                        TagCloudView tagCloudView = (TagCloudView) holder.getView(R.id.ll_tags);
                        tagCloudView.setVisibility(View.VISIBLE);
                        tagCloudView.setCommTags(tagsStrings);
                    } else {
                        holder.getView(R.id.ll_tags).setVisibility(View.GONE);
                    }

                    // Status "4" under either promotion type shows the sold-out text in the status
                    // tag.
                    if ("1".equals(promotionType)) {
                        if ("4".equals(promotionStatus)) {
                            ((TextView) holder.getView(R.id.tv_open_tag)).setText("抢光了");
                            holder.getView(R.id.tv_open_tag).setVisibility(View.VISIBLE);
                        }
                    } else if ("2".equals(promotionType)) {
                        if ("4".equals(promotionStatus)) {
                            ((TextView) holder.getView(R.id.tv_open_tag)).setText("抢光了");
                            holder.getView(R.id.tv_open_tag).setVisibility(View.VISIBLE);
                        }
                    }

                    ImageLoader.getInstance().displayImage(bean.getThumbnail(), (ImageView) holder.getView(R.id.iv_pic));

                    String promotionMarkUrl = bean.getPromotionMarkUrl();
                    // The promotion mark loads through BaseApplication.getTagOptions, with options
                    // chosen from the same URL.
                    ImageViewAware imageAware = new ImageViewAware((ImageView) holder.getView(R.id.iv_promotion));
                    ImageLoader.getInstance().displayImage(promotionMarkUrl, imageAware, BaseApplication.getTagOptions(promotionMarkUrl), null, null, null);

                    // Runs after the sold-out check, so its text replaces the sold-out text when
                    // both apply.
                    if (!isAcceptOrders){
                        ((TextView) holder.getView(R.id.tv_open_tag)).setText("暂不接单");
                        holder.getView(R.id.tv_open_tag).setVisibility(View.VISIBLE);
                    }

                    // The detail screen gets the product id, the store id as a string, and the
                    // promotion item id.
                    holder.setOnClickListener(R.id.item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, DetailGoodsActivity.class);
                                intent.putExtra("id", bean.getId());
                                intent.putExtra("storeId", bean.getStoreId() + "");
                                intent.putExtra("promotionItemId", bean.getPromotionItemId());
                                startActivity(intent);
                            }
                        }
                    );
                }
            };
        }

        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(onScrollListener);

        return view;
    }

    @Override
    public boolean isTop() {
        if (mListView != null) {
            int childCount = mListView.getChildCount();
            if (childCount > 0) {
                Log.e("mlistview", "FirstVisiblePosition:" + mListView.getFirstVisiblePosition());
                Log.e("mlistview", "ChildAt:" + mListView.getChildAt(0).getTop());
                Log.e("mlistview", "getPaddingTop:" + mListView.getPaddingTop());
                Log.e("mlistview", "canScrollVertically:" + mListView.canScrollVertically(-1));
                return (mListView.getFirstVisiblePosition() == 0) && (mListView.getChildAt(0).getTop() == mListView.getPaddingTop());
            } else {
                return true;
            }
        } else {
            return isTop;
        }
    }

    @Override
    public void setScroll(boolean isParentScroll) {

    }

    @Override
    public String getBaseTag() {
        return null;
    }

    /**
     * Both flags are written by the scroll listener; isTop is only read by isTop when there is no
     * ListView.
     */
    boolean isTop = true, isBottom;
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            isTop = false;
            isBottom = false;
            if (firstVisibleItem == 0) {
                isTop = true;
                isBottom = false;
            }
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                isTop = false;
                isBottom = true;
            }
        }
    };
}
