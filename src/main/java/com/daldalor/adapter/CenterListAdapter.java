/*
 * Binds a list of CenterListEntity objects into item_center rows. A section title appears only
 * where an entity's id differs from the previous row's id. Each row shows its store's name,
 * description and logo, plus either a bind button or a state label chosen from the store's binding
 * status. The phone icon and the bind button on each row carry the row position as a tag and share
 * this adapter as their click listener. onClick reads that tag back to open the dialer or a bind
 * dialog, and that dialog's confirm button calls mHttpSure on the hosting CenterListActivity.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.CenterListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.basedialog.CustomDialog;
import com.daldalor.bean.CenterListEntity;
import com.daldalor.global.BaseApplication;

import java.util.ArrayList;

public class CenterListAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Used to inflate rows, start the dial intent and build the dialog; the confirm button also
     * casts it to CenterListActivity, so the bind path needs that activity as the context.
     */
    public Context context;
    private ArrayList<CenterListEntity> list;

    public CenterListAdapter(Context context, ArrayList<CenterListEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be built before data arrives.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the entity; callers needing the data read it from
        // the list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is created with the view on first inflation and recovered from the view tag
        // on reuse, so findViewById runs once per recycled view.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_center, null, false);
            holder.tv_market_title = (TextView) convertView
                    .findViewById(R.id.tv_market_title);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.tv_bind = (TextView) convertView.findViewById(R.id.tv_bind);
            holder.iv_phone = convertView.findViewById(R.id.iv_phone);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CenterListEntity bean = list.get(position);
        // Row 0 always shows the title; later rows hide it when the previous entity has the same
        // id, so ids A, A, B show titles on rows 0 and 2 only. indexOf returns the first element
        // equal to bean, which is the index compared against.
        if (list.indexOf(bean) == 0) {
            holder.tv_market_title.setVisibility(View.VISIBLE);
        } else {
            if (list.get(list.indexOf(bean) - 1).getId().equals(bean.getId())) {
                holder.tv_market_title.setVisibility(View.GONE);
            } else {
                holder.tv_market_title.setVisibility(View.VISIBLE);
            }
        }

        // The title text is set even when hidden, so a recycled view that becomes a section start
        // already has the right name.
        holder.tv_market_title.setText(bean.getName());
        holder.tv_title.setText(bean.getStore() != null ? bean.getStore().getName() : "");
        holder.tv_content.setText(bean.getStore() != null ? bean.getStore().getDescription() : "");

        // With no store the URL is null and the title and description are cleared to empty text.
        String imageUrl = bean.getStore() != null ? bean.getStore().getLogoUrl() : null;
        // Wrapping the recycled ImageView lets the loader tie this request to the view rather than
        // to an earlier row that used it.
        ImageViewAware imageAware = new ImageViewAware(holder.iv_logo);
        ImageLoader.getInstance().displayImage(imageUrl, imageAware,
                BaseApplication.getCenterOptions(imageUrl), null, null, null);

        // Status "1" shows the bind button, "2" and any other non-null value show the label, and a
        // missing store or status falls back to the bind button; every branch sets both views
        // because recycled rows keep old visibility.
        if (bean.getStore() != null && bean.getStore().getBindingStatus() != null){
        if (bean.getStore().getBindingStatus().equals("1")) { //可绑定
            holder.tv_state.setVisibility(View.INVISIBLE);
            holder.tv_bind.setVisibility(View.VISIBLE);
        } else if (bean.getStore().getBindingStatus().equals("2")) { // 绑定中
            holder.tv_state.setText("绑定中");
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.tv_bind.setVisibility(View.INVISIBLE);
        } else { //已绑定
            holder.tv_state.setText("已绑定");
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.tv_bind.setVisibility(View.INVISIBLE);
        }} else{
            holder.tv_state.setVisibility(View.INVISIBLE);
            holder.tv_bind.setVisibility(View.VISIBLE);
        }

        // Tags are rewritten on every bind so a reused view reports its current row, not the row
        // it was created for.
        holder.tv_bind.setTag(R.id.item_key_position, position);
        holder.iv_phone.setTag(R.id.item_key_position, position);
        holder.iv_phone.setOnClickListener(this);
        holder.tv_bind.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Object obj = v.getTag(R.id.item_key_position);
        // Views without an Integer position tag are ignored.
        if (obj != null && obj instanceof Integer) {
            final int position = (Integer) obj;
            if (v.getId() == R.id.iv_phone){
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + list.get(position).getStore().getManagerPhone()));
                context.startActivity(call);
            } else  if (v.getId() == R.id.tv_bind){
                CustomDialog.Builder builder = new CustomDialog.Builder(context);
                // Message asks the user to confirm applying to bind the named store.
                builder.setMessage("您正在申请绑定\"" + list.get(position).getStore().getName()
                        + "\"，\n是否继续？");
                // Confirm sends the store id to the activity's request method, then dismisses the
                // dialog.
                builder.setPositiveButton("确认",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ((CenterListActivity) context).mHttpSure(
                                        list.get(position).getStore().getId());
                                dialog.dismiss();
                            }
                        });
                // The second button dials the same manager phone as the row icon; it does not
                // dismiss the dialog itself.
                builder.setNegativeButton("联系配送中心",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                        + list.get(position).getStore().getManagerPhone()));
                                context.startActivity(call);
                            }
                        });
                builder.createCenterBind(R.layout.dialog_round_layout).show();
            }


        }
    }

    /**
     * iv_phone is kept as a plain View because it only needs a tag and a click listener.
     */
    public class ViewHolder {
        TextView tv_title;
        TextView tv_state;
        TextView tv_content;
        TextView tv_bind;
        ImageView iv_logo;
        TextView tv_market_title;
        View iv_phone;
    }
}
