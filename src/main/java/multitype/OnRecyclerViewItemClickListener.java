package multitype;

import android.view.View;

/**
 * Click on an item of a RecyclerView list: the clicked view, the item's position and the item
 * itself (or whatever the binder passes along).
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int position, Object item);
}
