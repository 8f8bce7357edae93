/*
 * Renders the load-more footer item as one RecyclerView row. onCreateViewHolder inflates the
 * layout in the static resourceId and adds the configured bottom padding. onBindViewHolder
 * remembers the holder it bound, so the delegate can later redraw the footer through setStatus
 * without rebinding. The holder shows one of its loading, fail or end views depending on the
 * item's status. Clicks on the fail view go through a fixed listener to whatever onFailClick is
 * set at click time.
 */
package multitype.loadmore;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldalor.api.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The type Load more view binder.
 */

public class LoadMoreViewBinder extends ItemViewBinder<LoadMoreItem, LoadMoreViewBinder.ViewHolder> {
    /**
     * Applied only when a view is created, so changing it later leaves rows that already exist
     * unchanged.
     */
    private int paddingBottom = 0;

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    /**
     * the View.OnClickListener onFailClick
     */
    View.OnClickListener onFailClick;

    /**
     * Gets on fail click.
     *
     * @return the on fail click
     */
    public View.OnClickListener getOnFailClick() {
        return onFailClick;
    }

    /**
     * Sets on fail click.
     *
     * @param onFailClick the on fail click
     */
    public void setOnFailClick(View.OnClickListener onFailClick) {
        this.onFailClick = onFailClick;
    }

    /**
     * Sets status.
     *
     * @param item the item
     */
    public void setStatus(LoadMoreItem item) {
        // holder is the most recently bound footer holder. It is null until the first bind, and
        // then a status change has no visible effect.
        if (holder != null) {
            holder.setData(item);
        }
    }

    ViewHolder holder;

    /**
     * the View.OnClickListener onClickListener
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bound view keeps this wrapper, which reads onFailClick at click time. A handler
            // set after binding, such as the scroll listener's, still takes effect, and with none
            // set the click does nothing.
            if (onFailClick != null) {
                onFailClick.onClick(v);
            }
        }
    };

    /**
     * Gets resource id.
     *
     * @return the resource id
     */
    public int getResourceId() {
        return resourceId;
    }

    /**
     * Sets resource id.
     *
     * @param resourceId the resource id
     */
    public void setResourceId(int resourceId) {
        // The field is static, so the value applies to every binder instance and to the layout
        // checks inside ViewHolder.
        LoadMoreViewBinder.resourceId = resourceId;
    }

    /**
     * the resource id of view
     */
    public static int resourceId = R.layout.common_view_load_more;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(resourceId, parent, false);
        view.setPadding(0, 0, 0, paddingBottom);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LoadMoreItem item) {
        // Stored so that setStatus can update this row directly when the status changes between
        // binds.
        this.holder = holder;
        holder.setData(item);
        holder.vLoadFail.setOnClickListener(onClickListener);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private View vLoading;
        private View vLoadFail;
        private View vLoadNoMore;
        private View rl_bottom;
        private TextView tvContent;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_bottom = null;
            // rl_bottom is looked up only for that layout and stays null otherwise. setData
            // touches it only under the same layout check.
            if (resourceId == R.layout.home_often_view_load_more)
                rl_bottom = itemView.findViewById(R.id.rl_bottom);
            this.vLoading = itemView.findViewById(R.id.load_more_loading_view);
            this.vLoadFail = itemView.findViewById(R.id.load_more_load_fail_view);
            this.vLoadNoMore = itemView.findViewById(R.id.load_more_load_end_view);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }

        void setData(@NonNull LoadMoreItem item) {
            // The status checks are separate ifs. A value matching none of them leaves the
            // visibility from the last bind in place.
            int loadStatus = item.getLoadStatus();
            // A normal status, when more pages can still come, shows the loading view too.
            if (loadStatus == LoadMoreItem.LOADING || loadStatus == LoadMoreItem.LOAD_NORMAL) {
                vLoading.setVisibility(View.VISIBLE);
                vLoadFail.setVisibility(View.GONE);
                vLoadNoMore.setVisibility(View.GONE);
            }
            if (loadStatus == LoadMoreItem.LOAD_FAIL) {
                vLoading.setVisibility(View.GONE);
                vLoadFail.setVisibility(View.VISIBLE);
                vLoadNoMore.setVisibility(View.GONE);
            }
            if (loadStatus == LoadMoreItem.LOAD_NO_MORE) {
                vLoading.setVisibility(View.GONE);
                vLoadFail.setVisibility(View.GONE);
                vLoadNoMore.setVisibility(View.VISIBLE);
                // For that layout, the no-more state shows the extra bottom view and keeps the
                // layout's own text; any other layout gets its end text set here.
                if (resourceId == R.layout.home_often_view_load_more) {
                    rl_bottom.setVisibility(View.VISIBLE);
                } else {
                    tvContent.setText("没有更多");
                }
            }
            // The empty state reuses the end view with different text, and hides the extra bottom
            // view that the no-more state may have shown.
            if (loadStatus == LoadMoreItem.LOAD_EMPTY) {
                vLoading.setVisibility(View.GONE);
                vLoadFail.setVisibility(View.GONE);
                vLoadNoMore.setVisibility(View.VISIBLE);
                if (resourceId == R.layout.home_often_view_load_more) {
                    rl_bottom.setVisibility(View.GONE);
                }
                tvContent.setText("暂无记录");
            }
        }
    }

}
