/*
 * Shows one advertisement image as a list row and opens its link in WebActivity when the row is
 * tapped. Binding loads the ad image and stores the Ad on the row's root view, and onClick reads
 * it back. Links containing the campaign marker get the user's phone, token and device id
 * appended, or a not-logged-in marker, plus share extras and an analytics event. Every other link
 * opens as it is.
 */
package com.daldalor.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldalor.R;
import com.daldalor.activity.WebActivity;
import com.daldalor.api.entity.User;
import com.daldalor.api.helper.ApplicationHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.api.utils.AppUtils;
import com.daldalor.bean.Ad;
import com.daldalor.constant.Constant;
import com.umeng.analytics.MobclickAgent;

import me.drakeet.multitype.ItemViewBinder;

public class ViewBinderHomeAd extends ItemViewBinder<Ad, ViewBinderHomeAd.ViewHolder> implements View.OnClickListener {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.view_home_ad, parent, false);
        ViewHolder viewHolder = new ViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.item_key_status);
        // Rows without an Ad tag are ignored.
        if (tag != null && tag instanceof Ad) {
            Ad ad = (Ad) tag;
            // this campaign page gets the login state appended to its link
            if (ad.getLink() != null && ad.getLink().contains("num=1706001")) {
                Intent intent = new Intent(v.getContext(), WebActivity.class);
                User user = ApplicationHelper.getInstance().getUser();
                // Credentials are appended only when both a user object and an access token exist;
                // if either is missing, the link gets phone=unlogin instead.
                if (user != null && user.getAccess_token() != null) {
                    intent.putExtra(Constant.KEY_WEB_URL, ad.getLink() + "&phone=" + user.getPhone() + "&token=" + user.getAccess_token()+"&cid="+ AppUtils.getUniquePsuedoID());
                    Log.e("top after login", ad.getLink() + "&phone=" + user.getPhone() + "&cid="+ AppUtils.getUniquePsuedoID());

                } else {
                    intent.putExtra(Constant.KEY_WEB_URL, ad.getLink() + "&phone=unlogin");
                    Log.e("top unlogin", ad.getLink() + "&phone=unlogin");

                }
                intent.putExtra(Constant.KEY_WEB_TITLE, ad.getTitle());
                // share_web gets the link as the ad holds it, before the login parameters are
                // appended.
                intent.putExtra("share_web", ad.getLink());
        intent.putExtra("image_url",ad.getImg());
                intent.putExtra("share_type", 1);
                intent.putExtra("share_content", ad.getContent());
                // The analytics event is sent only for campaign links; ordinary ads open without
                // one.
                MobclickAgent.onEvent(v.getContext(), "Click_Home_Banner");
                Log.e("redbagDialog:", "share_web:" + intent.getStringExtra("share_web") + "\n"
                        + "share_content:" + intent.getStringExtra("share_content"));
                v.getContext().startActivity(intent);

            } else {
                // Ordinary ads pass only the URL, title and image to WebActivity, with no share
                // extras.
                Intent intent = new Intent(v.getContext(), WebActivity.class);
                intent.putExtra(Constant.KEY_WEB_URL, ad.getLink());
                intent.putExtra(Constant.KEY_WEB_TITLE, ad.getTitle());
                intent.putExtra("image_url",ad.getImg());
                v.getContext().startActivity(intent);

            }

        }

    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Ad item) {
        ImageLoader.getInstance().displayImage(item.getImg(), holder.iv_ad);
        // The tag and listener go on itemView, so a tap anywhere on the row reaches onClick.
        holder.itemView.setTag(R.id.item_key_status, item);
        holder.itemView.setOnClickListener(this);

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_ad;

        ViewHolder(@NonNull View root) {
            super(root);
            iv_ad = root.findViewById(R.id.iv_ad);


        }
    }
}
