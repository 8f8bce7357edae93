/*
 * Binds an AdBean row in a multitype RecyclerView list to a layout that holds one WebView. The
 * bean's data is ignored: every bind loads the same fixed page. The nested ViewHolder looks the
 * WebView up once, when the holder is created, so later binds reuse it.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldalor.R;
import com.daldalor.bean.AdBean;

import me.drakeet.multitype.ItemViewBinder;

public class AdViewBinder extends ItemViewBinder<AdBean, AdViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_ad, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(
            @NonNull final ViewHolder viewHolder, @SuppressWarnings("NullableProblems") @NonNull AdBean animal) {
        viewHolder.wv.loadUrl("https://www.baidu.com/");
        // Turning focus off keeps the WebView from taking keyboard or touch focus away from the
        // list around it.
        viewHolder.wv.setFocusable(false);
        viewHolder.wv.setFocusableInTouchMode(false);

        viewHolder.wv.getSettings().setDomStorageEnabled(true);
        // Once a WebViewClient is set and the default override result is kept, links followed
        // inside the page load in this WebView rather than in an external browser.
        viewHolder.wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private WebView wv;

        ViewHolder(View itemView) {
            super(itemView);
            this.wv = itemView.
                    findViewById(R.id.wv);
        }
    }
}
