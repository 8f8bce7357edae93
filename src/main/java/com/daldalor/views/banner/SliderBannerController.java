/*
 * Feeds a list of ads to a SliderBanner through a private adapter that draws each ad as a
 * full-size image loaded with Universal Image Loader. With more than one ad the adapter reports an
 * effectively endless page count and maps any page back to an ad by modulo, so the banner can keep
 * scrolling in either direction. play loads the data, sets the dot count and starts
 * auto-scrolling, while clear empties the adapter. The click listener, replaceable through the
 * setter, is attached to each image, with the ad stored in the image's tags.
 */
package com.daldalor.views.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.bean.Ad;

import java.util.ArrayList;
import java.util.List;

public class SliderBannerController {
    private Context context;
    private SliderBanner mSliderBanner;
    private InnerAdapter mBannerAdapter = new InnerAdapter();
    /**
     * The default listener does nothing; getView reads this field when each image is created, so
     * replacing it affects only images built afterwards.
     */
    private View.OnClickListener mClickItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    public SliderBannerController(Context context, SliderBanner sliderBanner) {
        this.context = context;
        this.mSliderBanner = sliderBanner;
        // The adapter is attached once here, and later data changes go through it.
        mSliderBanner.setAdapter(mBannerAdapter);
    }

    public View.OnClickListener getmClickItemListener() {
        return mClickItemListener;
    }

    public void setmClickItemListener(View.OnClickListener mClickItemListener) {
        this.mClickItemListener = mClickItemListener;
    }

    public void play(List<Ad> list) {
        mBannerAdapter.setData(list);
        mBannerAdapter.notifyDataSetInvalidated();
        if (list != null) {
            int bannerNum = list.size();
            if (bannerNum > 0) {
                // A single ad gets no dots.
                mSliderBanner.setDotNum(bannerNum == 1 ? 0 : bannerNum);
                // With 3 ads getCount is Integer.MAX_VALUE, so total becomes 2147483646, which
                // exceeds max 150, and play begins at 150; 150 % 3 shows the first ad with 150
                // pages of room to scroll back. A single ad gives count 1, total 1 and position 1.
                int max = bannerNum * 50;
                int total = mBannerAdapter.getCount() / bannerNum * bannerNum;
                int position = total <= max ? (total / bannerNum) : max;
                mSliderBanner.beginPlay(position);// 开启banner自动滚动效果
            }
        }
    }

    public void clear() {
        mBannerAdapter.setData(null);
        mBannerAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mBannerAdapter.notifyDataSetChanged();
    }

    public int getCount() {
        return mBannerAdapter.getListSize();
    }

    public List<Ad> getList() {
        return mBannerAdapter.getList();
    }

    private class InnerAdapter extends BannerAdapter {
        private List<Ad> mDataList = new ArrayList<Ad>();

        public void setData(List<Ad> dataList) {
            // Copies into the adapter's own list, and a null argument leaves that list empty.
            mDataList.clear();

            if (dataList != null) {
                mDataList.addAll(dataList);
            }
        }

        public Ad getItem(int position) {
            if (mDataList == null) {
                return null;
            }
            // Wraps the endless position onto the list, so position 7 with 3 ads shows ad 1.
            return mDataList.get(getPositionForIndicator(position));
        }

        @Override
        public int getPositionForIndicator(int position) {
            if (mDataList == null || mDataList.size() == 0) {
                return 0;
            }

            return position % mDataList.size();
        }

        @Override
        public View getView(LayoutInflater inflater, int position) {

            ImageView imageView = new ImageView(mSliderBanner.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            Ad item = getItem(position);
            String imageUrl = item.getImg();
            // The ad is stored as the plain tag and, when a listener exists, under the
            // item_key_status key as well, so a click handler can read it from the view.
            imageView.setTag(item);
            if (mClickItemListener != null) {
                imageView.setOnClickListener(mClickItemListener);
                imageView.setTag(R.id.item_key_status, item);
            }
            // 参数：图片url,图片控件ImageView
            ImageLoader.getInstance().displayImage(imageUrl, imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            if (mDataList == null) {
                return 0;
            }

            int count = mDataList.size();
            // With two or more ads the page count is Integer.MAX_VALUE so the banner seems
            // endless, while zero or one ad reports the real size.
            if (count > 1) {
                count = Integer.MAX_VALUE;
            }

            return count;
        }

        public int getListSize() {
            return mDataList.size();
        }

        /**
         * Returns the adapter's own list, so changes made through it reach the adapter directly.
         */
        public List<Ad> getList() {
            return mDataList;
        }
    }
}
