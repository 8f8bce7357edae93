/*
 * Binds a fixed list of prebuilt page views to a ViewPager and fills each page's four tappable
 * slots (ll_order, ll_pre, ll_address, ll_dc) from the store list dCList. Page 0 uses only its
 * ll_dc slot, for entry 0. Each middle page takes four entries, and the last page takes the
 * leftovers and turns the next free slot into an add entry. Every slot carries two tags for the
 * shared click listener: item_key_position (an entry id, "add" or "notDc") and item_key_id (the
 * page index). notifyDataSetChanged and getItemPosition work together to make the pager rebuild
 * its current pages after the data changes.
 */
package com.daldalor.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.bean.StoreDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpager适配器 继承PagerAdapter
 */
public class HomeViewPagerAdapter extends PagerAdapter {

    /**
     * Caller-supplied page views, one per page; their count is the page count. For n entries the
     * index arithmetic in instantiateItem expects 1 + ceil(n/4) pages, e.g. 6 entries need 3
     * pages. With more pages dCList.get goes out of range, and with fewer some entries are never
     * shown.
     */
    List<View> viewLists;
    /**
     * After construction this refers to the caller's list itself rather than a copy;
     * instantiateItem reads it by index.
     */
    ArrayList<StoreDetail> dCList = new ArrayList<>();
   /**
    * One listener shared by all four slots of every page; it is attached when a page is
    * instantiated, so a listener set later reaches only pages built after that.
    */
   private  View.OnClickListener onItemClickListener;
    public void setOnItemClickListener(View.OnClickListener l){
        this.onItemClickListener = l;
    }


    /**
     * The store list must really be an ArrayList, or the cast throws ClassCastException.
     */
    public HomeViewPagerAdapter(List<View> viewLists, List<StoreDetail> dCList) {
        this.viewLists = viewLists;
        this.dCList = (ArrayList<StoreDetail>) dCList;
    }
    /**
     * How many further getItemPosition calls should still answer POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    private int mChildCount = 0;

    /**
     * Arms the counter with the current page count before the base call, because the base call
     * makes the ViewPager ask getItemPosition about each page it holds.
     */
    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * POSITION_NONE makes the ViewPager destroy the page and call instantiateItem again, so the
     * reused page views are rebound to the new data. Each call spends one from the counter: with 3
     * pages, a notify yields NONE for the next three calls and then falls back to the default
     * answer.
     */
    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    /**
     * Pages are keyed by their own View, since instantiateItem returns the view it adds.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Only detaches the view; it stays in viewLists and is rebound from scratch when it is
     * instantiated again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 创建viewpager中每个子项的实例
     *
     * @param container (ViewPager)
     * @param position  将要被创建页面的位置
     * @return 要被展示在ViewPager里的部件对象
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page views are reused objects, so everything below is reset first. Without this, a
        // hidden slot, an applying mask, a disabled click or an old id from an earlier bind would
        // carry over.
        ViewPagerHolder holder = initViewHolder(viewLists.get(position));
        char index;
        holder.ll_view_page.setVisibility(View.VISIBLE);
        holder.ll_address.setVisibility(View.VISIBLE);
        holder.ll_order.setVisibility(View.VISIBLE);
        holder.ll_dc.setVisibility(View.VISIBLE);
        holder.ll_pre.setVisibility(View.VISIBLE);
        // Clears the applying masks; they are set again only for entries whose binding status is
        // "2".
        holder.iv_mask_1.setImageDrawable(null);
        holder.iv_mask_2.setImageDrawable(null);
        holder.iv_mask_3.setImageDrawable(null);
        holder.iv_mask_4.setImageDrawable(null);
        // Attaching a listener makes each slot clickable again, undoing any setClickable(false)
        // from an earlier bind. This must come before the status checks below, which switch
        // clicking back off.
        holder.ll_address.setOnClickListener(onItemClickListener);
        holder.ll_order.setOnClickListener(onItemClickListener);
        holder.ll_dc.setOnClickListener(onItemClickListener);
        holder.ll_pre.setOnClickListener(onItemClickListener);
        // Default tag for slots that hold no store entry; on page 0 the three slots other than
        // ll_dc keep it.
        holder.ll_address.setTag(R.id.item_key_position, "notDc");
        holder.ll_order.setTag(R.id.item_key_position, "notDc");
        holder.ll_dc.setTag(R.id.item_key_position, "notDc");
        holder.ll_pre.setTag(R.id.item_key_position, "notDc");
        // Page index, read by the listener together with item_key_position.
        holder.ll_address.setTag(R.id.item_key_id, position);
        holder.ll_order.setTag(R.id.item_key_id, position);
        holder.ll_dc.setTag(R.id.item_key_id, position);
        holder.ll_pre.setTag(R.id.item_key_id, position);
        //对不同位置的布局显示不同样式，默认每页显示4个，最后一页末尾显示为添加类型
        if (position == 0) {
            //有DC时，显示第一个DC
            if (dCList == null || dCList.size() == 0) {
                // With no entries, page 0's DC slot becomes the add entry.
                holder.ll_dc.setTag(R.id.item_key_position, "add");
            } else {
                // Entry 0 lives in page 0's DC slot, which is why later pages start counting from
                // entry 1.
                holder.tv_bulk_load.setText(dCList.get(0).getName());
                ImageLoader.getInstance().displayImage((dCList.get(0)).getLogoUrl(), new ImageViewAware(holder.iv_normal), options);
                holder.ll_dc.setTag(R.id.item_key_position, dCList.get(0).getId());
                // Status "2" overlays the applying image and disables the slot.
                // setClickable(false) runs after the listener was attached, so it holds until the
                // next bind.
                if ("2".equals(dCList.get(0).getBindingStatus())) {
                    //申请中
                    holder.iv_mask_4.setImageResource(R.mipmap.home_applying);
                    holder.ll_dc.setClickable(false);
                }
            }
            // The added view itself is returned as the page key.
            container.addView(viewLists.get(position));
            return viewLists.get(position);
        } else if (position == (viewLists.size() - 1)) {
            // 最后一页
            index = (char) (dCList.size() % 4);
            switch (index) {
                // E.g. with 5 entries, pages 0 and 1 hold entries 0 to 4, so the last page shows
                // only the add slot, in ll_order.
                case 1:
                    //只显示一个添加项，其余隐藏
                    holder.ll_address.setVisibility(View.GONE);
                    holder.ll_pre.setVisibility(View.GONE);
                    holder.ll_dc.setVisibility(View.GONE);
                    holder.tv_my_order.setText("添加配送中心");
                    holder.iv_order.setImageResource(R.mipmap.home_bulk_load);
                    holder.ll_order.setTag(R.id.item_key_position, "add");
                    break;
                // E.g. with 6 entries the last page is 2: ll_order shows entry 2*4-3 = 5 and
                // ll_pre becomes the add slot.
                case 2:
                    //显示两个，其余隐藏
                    holder.ll_address.setVisibility(View.GONE);
                    holder.ll_dc.setVisibility(View.GONE);
                    // For page p, the slots map to entries as ll_order 4p-3, ll_pre 4p-2,
                    // ll_address 4p-1 and ll_dc 4p, the same mapping as the middle pages.
                    holder.tv_my_order.setText(dCList.get(position * 4 - 3).getName());
                    ImageLoader.getInstance().displayImage((dCList.get(position * 4 - 3)).getLogoUrl(), holder.iv_order, options);
                    holder.ll_order.setTag(R.id.item_key_position, dCList.get(position * 4 - 3).getId());
                    if ("2".equals(dCList.get(position * 4 - 3).getBindingStatus())) {
                        //申请中
                        holder.iv_mask_1.setImageResource(R.mipmap.home_applying);
                        holder.ll_order.setClickable(false);
                    }
                    holder.tv_pre.setText("添加配送中心");
                    holder.iv_pre.setImageResource(R.mipmap.home_bulk_load);
                    holder.ll_pre.setTag(R.id.item_key_position, "add");
                    break;
                // E.g. with 7 entries, page 2 shows entries 5 and 6 and then ll_address as the add
                // slot; only ll_dc is hidden.
                case 3:
                    //显示三个，其余一个隐藏
                    holder.ll_dc.setVisibility(View.GONE);
                    holder.tv_my_order.setText(dCList.get(position * 4 - 3).getName());
                    ImageLoader.getInstance().displayImage((dCList.get(position * 4 - 3)).getLogoUrl(), holder.iv_order, options);
                    holder.ll_order.setTag(R.id.item_key_position, dCList.get(position * 4 - 3).getId());
                    if ("2".equals(dCList.get(position * 4 - 3).getBindingStatus())) {
                        //申请中
                        holder.iv_mask_1.setImageResource(R.mipmap.home_applying);
                        holder.ll_order.setClickable(false);
                    }
                    holder.tv_pre.setText(dCList.get(position * 4 - 2).getName());
                    ImageLoader.getInstance().displayImage((dCList.get(position * 4 - 2)).getLogoUrl(), holder.iv_pre, options);
                    holder.ll_pre.setTag(R.id.item_key_position, dCList.get(position * 4 - 2).getId());
                    if ("2".equals(dCList.get(position * 4 - 2).getBindingStatus())) {
                        //申请中
                        holder.iv_mask_2.setImageResource(R.mipmap.home_applying);
                        holder.ll_pre.setClickable(false);
                    }
                    holder.tv_address.setText("添加配送中心");
                    holder.iv_address.setImageResource(R.mipmap.home_bulk_load);
                    holder.ll_address.setTag(R.id.item_key_position, "add");
                    break;
                // E.g. with 8 entries, page 2 shows entries 5, 6 and 7 and ll_dc becomes the add
                // slot, so even a full set of four still leaves room for adding.
                case 0:
                    //全显示
                    holder.tv_my_order.setText(dCList.get(position * 4 - 3).getName());
                    ImageLoader.getInstance().displayImage((dCList.get(position * 4 - 3)).getLogoUrl(), holder.iv_order, options);
                    holder.ll_order.setTag(R.id.item_key_position, dCList.get(position * 4 - 3).getId());
                    if ("2".equals(dCList.get(position * 4 - 3).getBindingStatus())) {
                        //申请中
                        holder.iv_mask_1.setImageResource(R.mipmap.home_applying);
                        holder.ll_order.setClickable(false);
                    }
                    holder.tv_pre.setText(dCList.get(position * 4 - 2).getName());
                    ImageLoader.getInstance().displayImage((dCList.get(position * 4 - 2)).getLogoUrl(), holder.iv_pre, options);
                    holder.ll_pre.setTag(R.id.item_key_position, dCList.get(position * 4 - 2).getId());
                    if ("2".equals(dCList.get(position * 4 - 2).getBindingStatus())) {
                        //申请中
                        holder.iv_mask_2.setImageResource(R.mipmap.home_applying);
                        holder.ll_pre.setClickable(false);
                    }
                    holder.tv_address.setText(dCList.get(position * 4 - 1).getName());
                    ImageLoader.getInstance().displayImage((dCList.get(position * 4 - 1)).getLogoUrl(), holder.iv_address, options);
                    holder.ll_address.setTag(R.id.item_key_position, dCList.get(position * 4 - 1).getId());
                    if ("2".equals(dCList.get(position * 4 - 1).getBindingStatus())) {
                        //申请中
                        holder.iv_mask_3.setImageResource(R.mipmap.home_applying);
                        holder.ll_address.setClickable(false);
                    }
                    holder.tv_bulk_load.setText("添加配送中心");
                    holder.iv_normal.setImageResource(R.mipmap.home_bulk_load);
                    holder.ll_dc.setTag(R.id.item_key_position, "add");
                    break;
            }
            container.addView(viewLists.get(position));
            return viewLists.get(position);
        } else {
            //中间页面
            holder.tv_my_order.setText(dCList.get(position * 4 - 3).getName());
            ImageLoader.getInstance().displayImage((dCList.get(position * 4 - 3)).getLogoUrl(), new ImageViewAware(holder.iv_order), options);
            holder.ll_order.setTag(R.id.item_key_position, dCList.get(position * 4 - 3).getId());
            if ("2".equals(dCList.get(position * 4 - 3).getBindingStatus())) {
                //申请中
                holder.iv_mask_1.setImageResource(R.mipmap.home_applying);
                holder.ll_order.setClickable(false);
            }
            holder.tv_pre.setText(dCList.get(position * 4 - 2).getName());
            ImageLoader.getInstance().displayImage((dCList.get(position * 4 - 2)).getLogoUrl(), holder.iv_pre, options);
            holder.ll_pre.setTag(R.id.item_key_position, dCList.get(position * 4 - 2).getId());
            if ("2".equals(dCList.get(position * 4 - 2).getBindingStatus())) {
                //申请中
                holder.iv_mask_2.setImageResource(R.mipmap.home_applying);
                holder.ll_pre.setClickable(false);
            }
            holder.tv_address.setText(dCList.get(position * 4 - 1).getName());
            ImageLoader.getInstance().displayImage((dCList.get(position * 4 - 1)).getLogoUrl(), holder.iv_address, options);
            holder.ll_address.setTag(R.id.item_key_position, dCList.get(position * 4 - 1).getId());
            if ("2".equals(dCList.get(position * 4 - 1).getBindingStatus())) {
                //申请中
                holder.iv_mask_3.setImageResource(R.mipmap.home_applying);
                holder.ll_address.setClickable(false);
            }
            // 4p is the highest index on a middle page; with 1 + ceil(n/4) pages it stays below n,
            // e.g. n=5 allows only page 1, giving index 4.
            holder.tv_bulk_load.setText(dCList.get(position * 4).getName());
            ImageLoader.getInstance().displayImage((dCList.get(position * 4)).getLogoUrl(), holder.iv_normal, options);
            holder.ll_dc.setTag(R.id.item_key_position, dCList.get(position * 4).getId());
            if ("2".equals(dCList.get(position * 4).getBindingStatus())) {
                //申请中
                holder.iv_mask_4.setImageResource(R.mipmap.home_applying);
                holder.ll_dc.setClickable(false);
            }
            container.addView(viewLists.get(position));
            return viewLists.get(position);
        }
    }

    /**
     * 初始化view中的视图组件
     */
    ViewPagerHolder initViewHolder(View v) {
        // Builds a new holder on every call rather than reading the one stored on the view, then
        // stores it as the view's tag.
        ViewPagerHolder holder = new ViewPagerHolder();
        holder.ll_address = v.findViewById(R.id.ll_address);
        // The DC slot container is looked up by the ll_dc_flag id.
        holder.ll_dc = v.findViewById(R.id.ll_dc_flag);
        holder.ll_order = v.findViewById(R.id.ll_order);
        holder.ll_pre = v.findViewById(R.id.ll_pre);
        holder.ll_view_page = v.findViewById(R.id.ll_view_page);

        holder.iv_address = (ImageView) v.findViewById(R.id.iv_address);
        holder.iv_normal = (ImageView) v.findViewById(R.id.iv_normal);
        holder.iv_order = (ImageView) v.findViewById(R.id.iv_order);
        holder.iv_pre = (ImageView) v.findViewById(R.id.iv_pre);
        holder.iv_mask_1 = (ImageView) v.findViewById(R.id.iv_mask_1);
        holder.iv_mask_2 = (ImageView) v.findViewById(R.id.iv_mask_2);
        holder.iv_mask_3 = (ImageView) v.findViewById(R.id.iv_mask_3);
        holder.iv_mask_4 = (ImageView) v.findViewById(R.id.iv_mask_4);

        holder.tv_address = (TextView) v.findViewById(R.id.tv_address);
        holder.tv_bulk_load = (TextView) v.findViewById(R.id.tv_bulk_load);
        holder.tv_my_order = (TextView) v.findViewById(R.id.tv_my_order);
        holder.tv_pre = (TextView) v.findViewById(R.id.tv_pre);
        v.setTag(holder);
        return holder;
    }

    /**
     * 内部持有类
     */
    class ViewPagerHolder {
        /**
         * Slot groups: ll_order with iv_order, tv_my_order and iv_mask_1; ll_pre with iv_pre,
         * tv_pre and iv_mask_2; ll_address with iv_address, tv_address and iv_mask_3; ll_dc with
         * iv_normal, tv_bulk_load and iv_mask_4.
         */
        View ll_address;
        View ll_dc;
        View ll_order;
        View ll_pre;
        View ll_view_page;
        ImageView iv_address;
        ImageView iv_normal;
        ImageView iv_order;
        ImageView iv_pre;
        ImageView iv_mask_1;
        ImageView iv_mask_2;
        ImageView iv_mask_3;
        ImageView iv_mask_4;
        TextView tv_address;
        TextView tv_bulk_load;
        TextView tv_my_order;
        TextView tv_pre;
    }
    /**
     * Shared by every logo load: store_default shows while loading, for an empty URI and on
     * failure; images are cached in memory and on disk and decoded as RGB_565.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.store_default)
            .showImageForEmptyUri(R.mipmap.store_default)
            .showImageOnFail(R.mipmap.store_default)
            .cacheInMemory(true)//设置下载图片是否缓存内存中
            .cacheOnDisk(true)
            .considerExifParams(true)//考虑图片EXIF参数
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) //设置图片的显示比例
            .bitmapConfig(Bitmap.Config.RGB_565).build();
}
