/*
 * Renders a card that summarises up to three distribution centers from a DistributionCenterEntity.
 * onCreateViewHolder inflates layout_delivery_center, and ViewHolder caches three fixed slots.
 * onBindViewHolder reads the list size once and, for 1, 2 or 3 entries, fills that many slots from
 * list indexes 0 to 2 and attaches one click handler per filled slot. Each handler grades the tap
 * with canClick and customerStatus into type 0, 1 or 2 and reports it with the slot index to
 * OnDeliveryCenterClickListener. The more area reports OnMoreCenterClick.
 */
package com.daldalor.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.daldalor.bean.DistributionCenterEntity;

import me.drakeet.multitype.ItemViewBinder;

public class DeliveryCenterViewBinderNew extends ItemViewBinder<DistributionCenterEntity,
        DeliveryCenterViewBinderNew.ViewHolder> {
    /**
     * Has the same placeholder, caching and RGB_565 decoding settings as the store-row binder,
     * held as a separate instance for these logos.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_fail_merchant) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.icon_fail_merchant) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.icon_fail_merchant) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片的缩放方式
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
            .build(); // 构建完成

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated without attaching, because RecyclerView adds the card itself.
        View view = inflater.inflate(R.layout.layout_delivery_center, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final DistributionCenterEntity item) {
        // Sizes other than 1, 2 or 3 match none of the branches below. In that case slot
        // visibility, contents and slot listeners stay as the recycled holder last had them, and
        // only the count text and the more listener are refreshed.
        int size = item.getDistributionBeanList().size();
        // The total comes from disMore, not from the list size, so a card can read "共12家" (12 in
        // total) while showing three slots.
        holder.txt_center_count.setText("共" + item.getDisMore() + "家");
        // Unused slots are set INVISIBLE rather than GONE, so they still occupy their space in the
        // layout.
        if (size == 1) {
            holder.center1.setVisibility(View.VISIBLE);
            holder.center2.setVisibility(View.INVISIBLE);
            holder.center3.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().displayImage(item.getDistributionBeanList().get(0).getLogo(),
                    holder.img_center1, options);
            holder.txt_center1_name.setText(item.getDistributionBeanList().get(0).getName());
            holder.txt_good_rating1.setText(item.getDistributionBeanList().get(0).getGoodCommentsRate() + "%");
            // The "" + prefix turns the count into a String. If the count is an int, passing it
            // straight to setText would make Android read it as a string resource ID.
            holder.txt_good_shop1.setText("" + item.getDistributionBeanList().get(0).getProductCount());
            // customerStatus 2 shows the VIP icon; canClick also accepts this value for non-public
            // offers.
            if (item.getDistributionBeanList().get(0).getCustomerStatus() == 2) {
                holder.img_vip1.setVisibility(View.VISIBLE);
            } else {
                holder.img_vip1.setVisibility(View.GONE);
            }

            // Tap type for slot 1 is 0 when canClick accepts the entry, otherwise 1 when
            // customerStatus is 1, otherwise 2. canClick is tested first, so isPublicOffer 1 with
            // status 1 gives 0, isPublicOffer 0 with status 1 gives 1, and isPublicOffer 0 with
            // status 3 gives 2.
            holder.center1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeliveryCenterClickListener != null) {
                        if (canClick(item, 0)) {
                            onDeliveryCenterClickListener.OnCenterClick(item, 0, 0);
                        } else if (item.getDistributionBeanList().get(0).getCustomerStatus() == 1) {
                            onDeliveryCenterClickListener.OnCenterClick(item, 0, 1);
                        } else {
                            onDeliveryCenterClickListener.OnCenterClick(item, 0, 2);
                        }
                    }
                }
            });
        }

        // With two entries, slot 1 is filled exactly as in the single-entry case, slot 2 comes
        // from index 1, and slot 3 stays hidden but keeps its place.
        if (size == 2) {
            holder.center1.setVisibility(View.VISIBLE);
            holder.center2.setVisibility(View.VISIBLE);
            holder.center3.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().displayImage(item.getDistributionBeanList().get(0).getLogo(),
                    holder.img_center1, options);
            holder.txt_center1_name.setText(item.getDistributionBeanList().get(0).getName());
            holder.txt_good_rating1.setText(item.getDistributionBeanList().get(0).getGoodCommentsRate() + "%");
            holder.txt_good_shop1.setText("" + item.getDistributionBeanList().get(0).getProductCount());
            if (item.getDistributionBeanList().get(0).getCustomerStatus() == 2) {
                holder.img_vip1.setVisibility(View.VISIBLE);
            } else {
                holder.img_vip1.setVisibility(View.GONE);
            }

            // Slot 2 reads list index 1, which exists here because the size check above guarantees
            // two entries.
            ImageLoader.getInstance().displayImage(item.getDistributionBeanList().get(1).getLogo(),
                    holder.img_center2, options);
            holder.txt_center2_name.setText(item.getDistributionBeanList().get(1).getName());
            holder.txt_good_rating2.setText(item.getDistributionBeanList().get(1).getGoodCommentsRate() + "%");
            holder.txt_good_shop2.setText("" + item.getDistributionBeanList().get(1).getProductCount());
            if (item.getDistributionBeanList().get(1).getCustomerStatus() == 2) {
                holder.img_vip2.setVisibility(View.VISIBLE);
            } else {
                holder.img_vip2.setVisibility(View.GONE);
            }

            // Listeners are reassigned on every bind so each closure refers to the current item.
            // Handlers left on a hidden slot are not cleared, but an INVISIBLE view receives no
            // taps.
            holder.center1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeliveryCenterClickListener != null) {
                        if (canClick(item, 0)) {
                            onDeliveryCenterClickListener.OnCenterClick(item, 0, 0);
                        } else if (item.getDistributionBeanList().get(0).getCustomerStatus() == 1) {
                            onDeliveryCenterClickListener.OnCenterClick(item, 0, 1);
                        } else {
                            onDeliveryCenterClickListener.OnCenterClick(item, 0, 2);
                        }
                    }
                }
            });

            // Uses the same grading as slot 1, based on list index 1 and reported with position 1.
            holder.center2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeliveryCenterClickListener != null) {
                        if (canClick(item, 1)) {
                            onDeliveryCenterClickListener.OnCenterClick(item, 1, 0);
                        } else if (item.getDistributionBeanList().get(1).getCustomerStatus() == 1) {
                            onDeliveryCenterClickListener.OnCenterClick(item, 1, 1);
                        } else {
                            onDeliveryCenterClickListener.OnCenterClick(item, 1, 2);
                        }
                    }
                }
            });
        }

        // With three entries, all slots are visible and each gets its own data and handler.
        if (size == 3) {
            holder.center1.setVisibility(View.VISIBLE);
            holder.center2.setVisibility(View.VISIBLE);
            holder.center3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.getDistributionBeanList().get(0).getLogo(),
                    holder.img_center1, options);
            holder.txt_center1_name.setText(item.getDistributionBeanList().get(0).getName());
            holder.txt_good_rating1.setText(item.getDistributionBeanList().get(0).getGoodCommentsRate() + "%");
            holder.txt_good_shop1.setText("" + item.getDistributionBeanList().get(0).getProductCount());
            if (item.getDistributionBeanList().get(0).getCustomerStatus() == 2) {
                holder.img_vip1.setVisibility(View.VISIBLE);
            } else {
                holder.img_vip1.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().displayImage(item.getDistributionBeanList().get(1).getLogo(),
                    holder.img_center2, options);
            holder.txt_center2_name.setText(item.getDistributionBeanList().get(1).getName());
            holder.txt_good_rating2.setText(item.getDistributionBeanList().get(1).getGoodCommentsRate() + "%");
            holder.txt_good_shop2.setText("" + item.getDistributionBeanList().get(1).getProductCount());
            if (item.getDistributionBeanList().get(1).getCustomerStatus() == 2) {
                holder.img_vip2.setVisibility(View.VISIBLE);
            } else {
                holder.img_vip2.setVisibility(View.GONE);
            }

            // Slot 3 follows the other slots: the rating gets a percent sign, the product count
            // goes through String concatenation, and the VIP icon follows customerStatus 2.
            ImageLoader.getInstance().displayImage(item.getDistributionBeanList().get(2).getLogo(),
                    holder.img_center3, options);
            holder.txt_center3_name.setText(item.getDistributionBeanList().get(2).getName());
            holder.txt_good_rating3.setText(item.getDistributionBeanList().get(2).getGoodCommentsRate() + "%");
            holder.txt_good_shop3.setText("" + item.getDistributionBeanList().get(2).getProductCount());
            if (item.getDistributionBeanList().get(2).getCustomerStatus() == 2) {
                holder.img_vip3.setVisibility(View.VISIBLE);
            } else {
                holder.img_vip3.setVisibility(View.GONE);
            }

            holder.center1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeliveryCenterClickListener != null) {
                        if (canClick(item, 0)) {
                            onDeliveryCenterClickListener.OnCenterClick(item, 0, 0);
                        } else if (item.getDistributionBeanList().get(0).getCustomerStatus() == 1) {
                            onDeliveryCenterClickListener.OnCenterClick(item, 0, 1);
                        } else {
                            onDeliveryCenterClickListener.OnCenterClick(item, 0, 2);
                        }
                    }
                }
            });

            holder.center2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeliveryCenterClickListener != null) {
                        if (canClick(item, 1)) {
                            onDeliveryCenterClickListener.OnCenterClick(item, 1, 0);
                        } else if (item.getDistributionBeanList().get(1).getCustomerStatus() == 1) {
                            onDeliveryCenterClickListener.OnCenterClick(item, 1, 1);
                        } else {
                            onDeliveryCenterClickListener.OnCenterClick(item, 1, 2);
                        }
                    }
                }
            });

            // Position 2 is both the slot and the list index that the listener receives alongside
            // item.
            holder.center3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeliveryCenterClickListener != null) {
                        if (canClick(item, 2)) {
                            onDeliveryCenterClickListener.OnCenterClick(item, 2, 0);
                        } else if (item.getDistributionBeanList().get(2).getCustomerStatus() == 1) {
                            onDeliveryCenterClickListener.OnCenterClick(item, 2, 1);
                        } else {
                            onDeliveryCenterClickListener.OnCenterClick(item, 2, 2);
                        }
                    }
                }
            });
        }

        // Set on every bind whatever the list size, so the more area stays tappable even when no
        // slot branch ran.
        holder.ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDeliveryCenterClickListener != null) {
                    onDeliveryCenterClickListener.OnMoreCenterClick();
                }
            }
        });
    }

    /**
     * Accepts the entry when isPublicOffer is 1, or when it is 0 and customerStatus is 2; every
     * other pair is rejected. Examples: (1, 1) gives true, (0, 2) gives true, (0, 1) gives false,
     * (2, 2) gives false. Position must be a valid list index, and callers pass it only inside
     * branches whose size covers it.
     */
    private boolean canClick(DistributionCenterEntity item, int position) {
        boolean isPublicOfferOne = item.getDistributionBeanList().get(position).getIsPublicOffer() == 1 ? true : false;
        boolean isPublicVip = (item.getDistributionBeanList().get(position).getIsPublicOffer() == 0) &&
                (item.getDistributionBeanList().get(position).getCustomerStatus() == 2) ? true : false;
        return isPublicOfferOne || isPublicVip;
    }

    /**
     * Caches three parallel slots whose suffixes 1, 2 and 3 match list indexes 0, 1 and 2. Each
     * slot has its own container, logo, name, rating, product count and VIP icon.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout center1;
        private RelativeLayout center2;
        private RelativeLayout center3;
        private LinearLayout ll_more;
        private TextView txt_center_count;
        private ImageView img_center1;
        private TextView txt_center1_name;
        private TextView txt_good_rating1;
        private TextView txt_good_shop1;
        private ImageView img_center2;
        private TextView txt_center2_name;
        private TextView txt_good_rating2;
        private TextView txt_good_shop2;
        private ImageView img_center3;
        private TextView txt_center3_name;
        private TextView txt_good_rating3;
        private TextView txt_good_shop3;
        private ImageView img_vip1;
        private ImageView img_vip2;
        private ImageView img_vip3;

        ViewHolder(View itemView) {
            super(itemView);
            center1 = (RelativeLayout) itemView.findViewById(R.id.center1);
            center2 = (RelativeLayout) itemView.findViewById(R.id.center2);
            center3 = (RelativeLayout) itemView.findViewById(R.id.center3);
            ll_more = (LinearLayout) itemView.findViewById(R.id.ll_more);
            txt_center_count = (TextView) itemView.findViewById(R.id.txt_center_count);
            img_center1 = (ImageView) itemView.findViewById(R.id.img_center1);
            txt_center1_name = (TextView) itemView.findViewById(R.id.txt_center1_name);
            txt_good_rating1 = (TextView) itemView.findViewById(R.id.txt_good_rating1);
            txt_good_shop1 = (TextView) itemView.findViewById(R.id.txt_good_shop1);
            img_center2 = (ImageView) itemView.findViewById(R.id.img_center2);
            txt_center2_name = (TextView) itemView.findViewById(R.id.txt_center2_name);
            txt_good_rating2 = (TextView) itemView.findViewById(R.id.txt_good_rating2);
            txt_good_shop2 = (TextView) itemView.findViewById(R.id.txt_good_shop2);
            img_center3 = (ImageView) itemView.findViewById(R.id.img_center3);
            txt_center3_name = (TextView) itemView.findViewById(R.id.txt_center3_name);
            txt_good_rating3 = (TextView) itemView.findViewById(R.id.txt_good_rating3);
            txt_good_shop3 = (TextView) itemView.findViewById(R.id.txt_good_shop3);
            img_vip1 = (ImageView) itemView.findViewById(R.id.img_vip1);
            img_vip2 = (ImageView) itemView.findViewById(R.id.img_vip2);
            img_vip3 = (ImageView) itemView.findViewById(R.id.img_vip3);
        }
    }

    /**
     * Null until setOnDeliveryCenterClickListener is called. Every handler checks it at tap time,
     * so earlier taps are ignored and later registration still takes effect.
     */
    private OnDeliveryCenterClickListener onDeliveryCenterClickListener;

    /**
     * OnMoreCenterClick receives taps on the more area, and OnCenterClick receives slot taps. For
     * OnCenterClick, position is the list index of the tapped entry and type is graded by the slot
     * handlers.
     */
    public interface OnDeliveryCenterClickListener {
        void OnMoreCenterClick();

        void OnCenterClick(DistributionCenterEntity item, int position, int type /*0：可进入, 1：客户状态为1, 2：其他*/);
    }

    public void setOnDeliveryCenterClickListener(OnDeliveryCenterClickListener onDeliveryCenterClickListener) {
        this.onDeliveryCenterClickListener = onDeliveryCenterClickListener;
    }
}
