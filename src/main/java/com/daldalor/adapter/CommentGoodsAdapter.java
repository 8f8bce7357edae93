/*
 * Builds the review rows for one store's goods in a ListView: each row shows the store name, the
 * product title and image, a review text box and up to three photo slots. Typed text goes out
 * through the WriteContent callback, keyed by row position. Clicks on photo slots and v_top views
 * go to one shared listener, which reads the position and bean from view tags. Because rows are
 * recycled, getView rebinds every value, retargets the row's single TextWatcher before setting
 * text, and gives focus back to the last touched text box.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.api.widget.PhotoUploadView;
import com.daldalor.bean.CommentLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评价适配器
 */

public class CommentGoodsAdapter extends BaseAdapter{
    /**
     * Attached to the photo slots and v_top views only when a row is first inflated, so it must be
     * set before the list builds rows; a later change does not reach existing rows.
     */
    private View.OnClickListener onItemClickListener;
    public List<CommentLoad.StoreListBean.StoreItemListBean> list;
    public Context context;
    public String storeName;

    public CommentGoodsAdapter(Context context, ArrayList<CommentLoad.StoreListBean.StoreItemListBean> it) {
        this.context = context;
        this.list = it;
    }


    public View.OnClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean; callers read the bean from list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row of the last touched comment box, and whether any box has been touched; getView uses them
     * to restore focus after rows are rebuilt.
     */
    public int nowPosition;
    boolean firstTouch;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_store, null, false);
            holder.tv_comment_store_name = (TextView) convertView.findViewById(R.id.tv_comment_store_name);
            holder.tv_comment_goods = (TextView) convertView.findViewById(R.id.tv_comment_goods);
            holder.iv_common_product = (ImageView) convertView.findViewById(R.id.iv_common_product);
            holder.v_top_1 = (TextView) convertView.findViewById(R.id.v_top_1);
            holder.v_top_2 = (TextView) convertView.findViewById(R.id.v_top_2);
            holder.v_top_3 = (TextView) convertView.findViewById(R.id.v_top_3);
            holder.tv_add_1 = (TextView) convertView.findViewById(R.id.tv_add_1);
            holder.tv_add_2 = (TextView) convertView.findViewById(R.id.tv_add_2);
            holder.tv_add_3 = (TextView) convertView.findViewById(R.id.tv_add_3);
            holder.pu_cover_1 = (PhotoUploadView) convertView.findViewById(R.id.pu_cover_1);
            holder.pu_cover_1.setOnClickListener(onItemClickListener);
            holder.pu_cover_2 = (PhotoUploadView) convertView.findViewById(R.id.pu_cover_2);
            holder.pu_cover_2.setOnClickListener(onItemClickListener);
            holder.pu_cover_3 = (PhotoUploadView) convertView.findViewById(R.id.pu_cover_3);
            holder.pu_cover_3.setOnClickListener(onItemClickListener);

            holder.v_top_1.setOnClickListener(onItemClickListener);
            holder.v_top_2.setOnClickListener(onItemClickListener);
            holder.v_top_3.setOnClickListener(onItemClickListener);


            holder.et_comment_content = (EditText) convertView.findViewById(R.id.et_comment_content);
            holder.et_comment_content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The tag is the row position written at each bind, so this reads the row the
                    // recycled EditText currently shows.
                    int position = (int) view.getTag();
                    nowPosition = position;
                    firstTouch = true;

                    return false;
                }
            });
            // One watcher per inflated view. Each bind overwrites its position instead of adding
            // another watcher, so a recycled EditText reports only to the row it currently shows.
            holder.watcher = new EtTextChanged(position);
            holder.et_comment_content.addTextChangedListener(holder.watcher);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommentLoad.StoreListBean.StoreItemListBean bean = list.get(position);
        holder.tv_comment_store_name.setText(storeName);
        holder.tv_comment_goods.setText(bean.getProductTitle());//商品标题
        // Must come before setText. setText fires the watcher, which writes the bean's own content
        // back through WriteContent, and with a stale position that write would go to the previous
        // row.
        holder.watcher.setPosition(position);
        holder.et_comment_content.setText(bean.getContent());//评论文本框内容

        //商品图片
        ImageLoader.getInstance().displayImage(bean.getProductImgUrl(), new ImageViewAware(holder.iv_common_product));
        //评论图片布局初始化
        initCommentImages(holder, bean);

        // Each photo slot carries the row index and its bean under two tag keys, so the shared
        // listener knows which product the photo belongs to; the v_top views carry only the index.
        holder.pu_cover_1.setTag(R.id.item_key_position, position);//第几个商品
        holder.pu_cover_1.setTag(R.id.item_key_status, bean);
        holder.pu_cover_2.setTag(R.id.item_key_position, position);//第几个商品
        holder.pu_cover_2.setTag(R.id.item_key_status, bean);
        holder.pu_cover_3.setTag(R.id.item_key_position, position);//第几个商品
        holder.pu_cover_3.setTag(R.id.item_key_status, bean);

        holder.v_top_1.setTag(R.id.item_key_position, position);//第几个商品
        holder.v_top_2.setTag(R.id.item_key_position, position);//第几个商品
        holder.v_top_3.setTag(R.id.item_key_position, position);//第几个商品

        holder.et_comment_content.setTag(position);

        // Only the row matching the last touch regains focus, with the caret at the end of its
        // text. Every other row drops focus, so a recycled EditText does not keep it for a
        // different product.
        if (nowPosition == position && firstTouch == true) {
            holder.et_comment_content.requestFocus();
            holder.et_comment_content.setSelection(holder.et_comment_content.getText().length());
        } else {
            holder.et_comment_content.clearFocus();
        }

        return convertView;
    }

    /**
     * Slots fill in order. With n images, the first n slots show them with their v_top view raised
     * above, and if n < 3 the next slot shows blank. E.g. 1 image: slot 1 filled, slot 2 blank,
     * slot 3 hidden; 0 images: slot 1 blank only; 3 images: all filled. Everything starts
     * INVISIBLE so a recycled row drops the previous bean's slots.
     */
    public void initCommentImages(ViewHolder holder, CommentLoad.StoreListBean.StoreItemListBean bean) {
        holder.pu_cover_1.setVisibility(View.INVISIBLE);
        holder.pu_cover_2.setVisibility(View.INVISIBLE);
        holder.pu_cover_3.setVisibility(View.INVISIBLE);
        holder.v_top_1.setVisibility(View.INVISIBLE);
        holder.v_top_2.setVisibility(View.INVISIBLE);
        holder.v_top_3.setVisibility(View.INVISIBLE);
        if (bean.getImgList()==null||bean.getImgList().size() == 0) {
            holder.pu_cover_1.setVisibility(View.VISIBLE);
            holder.pu_cover_1.getImagView().setImageBitmap(null);
        }

        if (bean.getImgList()!=null&&bean.getImgList().size() > 0) {
            holder.pu_cover_1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bean.getImgList().get(0).getFilePath(), new ImageViewAware(holder.pu_cover_1.getImagView()));
            holder.v_top_1.setVisibility(View.VISIBLE);
            holder.v_top_1.bringToFront();//把控件移动到最上方不被覆盖

            holder.pu_cover_2.setVisibility(View.VISIBLE);
            holder.pu_cover_2.getImagView().setImageBitmap(null);
        }

        if (bean.getImgList()!=null&&bean.getImgList().size() > 1) {
            holder.pu_cover_2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bean.getImgList().get(1).getFilePath(), new ImageViewAware(holder.pu_cover_2.getImagView()));
            holder.v_top_2.setVisibility(View.VISIBLE);
            holder.v_top_2.bringToFront();//把控件移动到最上方不被覆盖
            holder.pu_cover_3.setVisibility(View.VISIBLE);
            holder.pu_cover_3.getImagView().setImageBitmap(null);
        }
        if (bean.getImgList()!=null&&bean.getImgList().size() > 2) {
            holder.pu_cover_3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(bean.getImgList().get(2).getFilePath(), new ImageViewAware(holder.pu_cover_3.getImagView()));
            holder.v_top_3.setVisibility(View.VISIBLE);
            holder.v_top_3.bringToFront();//把控件移动到最上方不被覆盖
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public class ViewHolder {
        ImageView iv_common_product;
        TextView tv_comment_store_name, tv_comment_goods, tv_add_1, tv_add_2, tv_add_3;
        EditText et_comment_content;
        EtTextChanged watcher;
        TextView v_top_1, v_top_2, v_top_3;
        PhotoUploadView pu_cover_1, pu_cover_2, pu_cover_3;
    }

    //监听商品评价文本
    class EtTextChanged implements TextWatcher {
        private int position;

        public EtTextChanged(int position) {
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                writeContent.write(position,"");
                return;
            }
            String result = s.toString().trim();
            writeContent.write(position,result);
        }
    }

    private WriteContent writeContent;

    public WriteContent getWriteContent() {
        return writeContent;
    }

    public void setWriteContent(WriteContent writeContent) {
        this.writeContent = writeContent;
    }

    /**
     * Receives each row's review text keyed by its list position.
     */
    public interface WriteContent {
        void write(int position, String content);
    }
}
