/*
 * Shows the home page's sliding banner as one list row and opens a tapped slide's link in
 * WebActivity. Each bind sizes the row to the screen width at a fixed aspect ratio and hands the
 * HomeTopBean's banner list to a new SliderBannerController, with this binder as its click
 * listener. onClick expects an Ad under item_key_status on the tapped view. Campaign links get
 * login details appended, while other links carry share extras only when they contain "_share_".
 */
package com.daldalor.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldalor.R;
import com.daldalor.activity.WebActivity;
import com.daldalor.api.entity.User;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.utils.AppUtils;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.Ad;
import com.daldalor.bean.HomeTopBean;
import com.daldalor.constant.Constant;
import com.daldalor.views.banner.SliderBanner;
import com.daldalor.views.banner.SliderBannerController;
import com.umeng.analytics.MobclickAgent;

import me.drakeet.multitype.ItemViewBinder;

public class ViewBinderHomeBanner extends ItemViewBinder<HomeTopBean, ViewBinderHomeBanner.ViewHolder> implements View.OnClickListener {


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.ad_slider_banner, parent, false);
        ViewHolder viewHolder = new ViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.item_key_status);
        // Views without an Ad tag are ignored.
        if (tag != null && tag instanceof Ad) {
            Ad ad = (Ad) tag;
            // this campaign page gets the login state appended to its link
            if (ad.getLink() != null && ad.getLink().contains("num=1706001")) {
                Intent intent = new Intent(v.getContext(), WebActivity.class);
                User user = ApplicationHelper.getInstance().getUser();
                // Credentials are appended only when both a user and an access token exist;
                // otherwise the link gets phone=unlogin.
                if (user != null && user.getAccess_token() != null) {
                    intent.putExtra(Constant.KEY_WEB_URL, ad.getLink() + "&phone=" + user.getPhone() + "&token=" + user.getAccess_token()+"&cid="+ AppUtils.getUniquePsuedoID());
                    Log.e("top after login", ad.getLink() + "&phone=" + user.getPhone() + "&cid="+ AppUtils.getUniquePsuedoID());

                } else {
                    intent.putExtra(Constant.KEY_WEB_URL, ad.getLink() + "&phone=unlogin");
                    Log.e("top unlogin", ad.getLink() + "&phone=unlogintst");

                }
                intent.putExtra(Constant.KEY_WEB_TITLE, ad.getTitle());
                // share_web takes the link before the login parameters were appended.
                intent.putExtra("share_web", ad.getLink());
                intent.putExtra("share_type", 1);
                intent.putExtra("image_url", ad.getImg());
                intent.putExtra("share_content", ad.getContent());
                MobclickAgent.onEvent(v.getContext(), "Click_Home_Banner");
                Log.e("redbagDialog:", "share_web:" + intent.getStringExtra("share_web") + "\n"
                        + "share_content:" + intent.getStringExtra("share_content"));
                v.getContext().startActivity(intent);

            } else {
                Intent intent = new Intent(v.getContext(), WebActivity.class);
                intent.putExtra(Constant.KEY_WEB_URL, ad.getLink());
                intent.putExtra(Constant.KEY_WEB_TITLE, ad.getTitle());
                // A "_share_" marker in an ordinary link adds the same share extras the campaign
                // path uses, but without the analytics event.
                if (ad.getLink() != null && ad.getLink().contains("_share_")) {
                    intent.putExtra("share_web", ad.getLink());
                    intent.putExtra("share_type", 1);
                    intent.putExtra("share_content", ad.getContent());
                    intent.putExtra("image_url", ad.getImg());
                }
                // image_url is set for every ordinary link, shared or not.
                intent.putExtra("image_url", ad.getImg());
                v.getContext().startActivity(intent);

            }

        }

    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeTopBean item) {
        // A new controller is built on every bind, so each rebind of a recycled holder hands the
        // current item's banners to a fresh controller.
        SliderBannerController sliderBannerController = new SliderBannerController(holder.vp.getContext(), holder.vp);
        // banner keeps a 1080x405 aspect ratio across the screen width
        int width = LocalDisplay.SCREEN_WIDTH_PIXELS;
        // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives a
        // 405-pixel banner, and a 720-pixel one gives 720 * 405 / 1080 = 270.
        int height = width * 405 / 1080;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        holder.itemView.setLayoutParams(lp);
        holder.itemView.setBackgroundResource(R.drawable.def_img);
        sliderBannerController.setmClickItemListener(this);
        sliderBannerController.play(item.getBanners());
        holder.vp.findViewById(R.id.slider_banner_indicator).setVisibility(View.VISIBLE);

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SliderBanner vp;

        ViewHolder(@NonNull View root) {
            super(root);
            vp = root.findViewById(R.id.vp);


        }
    }
}
