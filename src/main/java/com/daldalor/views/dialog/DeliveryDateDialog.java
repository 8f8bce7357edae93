/*
 * Title-less dialog stretched to the screen width that lists DeliveryDate entries for the user to
 * pick from. setMarkets copies a list into the adapter's backing list and clears the selection.
 * setCurrent also marks the entry whose id matches a given id, and the adapter draws that row in a
 * different text color. Tapping a row passes the caller's object o and the tapped entry to
 * OnPositiveClickListener, and dismisses only when isPositiveDismiss is set. The negative button
 * always dismisses. The row click reads the listener, o and the flag at tap time, so set them
 * before the user can tap.
 */
package com.daldalor.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.DeliveryDate;

import java.util.ArrayList;
import java.util.List;

public class DeliveryDateDialog extends  Dialog implements android.view.View.OnClickListener  {


	/**
	 * Inflated once; setTitle, setLeftText and setRightText look their views up in it on each
	 * call.
	 */
	private View root;

	/**
	 * Backs the adapter; getMarkets returns this list itself, not a copy.
	 */
	private List<DeliveryDate> markets = new ArrayList<>();
	private Context mContext;
	private BaseAdapter adapter;
	private OnPositiveClickListener onPositiveClickListener;
	private ListView lv;

	/**
	 * -1 means no row is highlighted.
	 */
	private int currentIndex = -1;

	private Button lButton;
	private Button rButton;

	/**
	 * Defaults to false, so row taps and the positive button keep the dialog open unless it is
	 * set.
	 */
	private boolean isPositiveDismiss;

	public DeliveryDateDialog(Context context) {
		super(context);
		mContext = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable of 0 is fully transparent, leaving only the layout's own background
		// visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);
		root = getLayoutInflater().inflate(R.layout.dialog_market, null);

		lv = (ListView) root.findViewById(R.id.lv);
		rButton = (Button) root.findViewById(R.id.positiveButton);
		rButton.setOnClickListener(this);
		lButton = (Button) root.findViewById(R.id.negativeButton);
		lButton.setOnClickListener(this);
		// A String literal resolves to the setTitle(String) overload below, which writes into the
		// layout's title view rather than a window title.
		this.setTitle("选择配送时间");
		setContentView(root);
		Window dialogWindow = getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is applied after setContentView and spans the full screen width in pixels.
		lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
		dialogWindow.setAttributes(lp);

		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return markets.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns the position rather than the entry; getView reads markets directly.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder vh;
				if (null == convertView) {
					convertView = getLayoutInflater().inflate(R.layout.item_list_market, null);
					vh = new ViewHolder();
					vh.tv = (TextView) convertView.findViewById(R.id.tv_content);
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}

				DeliveryDate m = markets.get(position);
				vh.tv.setText(m.getTitle());
				// The current selection is drawn in a distinct color, and every other row in the
				// default color.
				if (position == currentIndex) {
					vh.tv.setTextColor(Color.parseColor("#f13d1a"));
				} else {
					vh.tv.setTextColor(Color.parseColor("#434343"));
				}

				return convertView;
			}
		};

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != onPositiveClickListener) {
					// o is null unless setO was called.
					onPositiveClickListener.onPositiveClickListener(o, markets.get(position));
				}
				if (isPositiveDismiss) {
					dismiss();
				}
			}
		});

	}

	public List<DeliveryDate> getMarkets() {
		return markets;
	}

	public void setMarkets(List<DeliveryDate> list) {
		// A null list is ignored and the previous entries stay. Otherwise the entries are copied
		// and the selection is reset.
		if (null == list) return;
		this.markets.clear();
		this.markets.addAll(list);
		currentIndex = -1;
		if (null != adapter) adapter.notifyDataSetChanged();
	}

	public void setCurrent(List<DeliveryDate> deliveryDates, String currentMarketAreaId) {
		// setMarkets runs first, so the old selection is cleared even when no id matches.
		setMarkets(deliveryDates);
		if (null == deliveryDates || null == currentMarketAreaId || "".equals(currentMarketAreaId)) return;
		for (int i = 0; i < deliveryDates.size(); i++) {
			// Each match overwrites currentIndex, so with duplicate ids the last match is
			// highlighted.
			if (currentMarketAreaId.equals(deliveryDates.get(i).getId())) {
				currentIndex = i;
				if (null != adapter) adapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * Caller-supplied value passed back unchanged with each row tap.
	 */
	private Object o;

	public Object getO() {
		return o;
	}

	public void setO(Object o) {
		this.o = o;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.negativeButton:
			dismiss();
			break;
		case R.id.positiveButton:
			// The positive button closes the dialog only when isPositiveDismiss is set.
			if (isPositiveDismiss) {
				dismiss();
			}
			if (null != onPositiveClickListener) {
			}
			break;
		}
	}

	public interface OnPositiveClickListener {

		public void onPositiveClickListener(Object obj, DeliveryDate deliveryDate);

	}

	public OnPositiveClickListener getOnPositiveClickListener() {
		return onPositiveClickListener;
	}

	public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
		this.onPositiveClickListener = onPositiveClickListener;
	}

	public void setTitle(String title) {
		((TextView) root.findViewById(R.id.title)).setText(title);
	}

	public void setLeftText(String text) {
		((TextView) root.findViewById(R.id.negativeButton)).setText(text);
	}

	public void setRightText(String text) {
		((TextView) root.findViewById(R.id.positiveButton)).setText(text);
	}

	public boolean isPositiveDismiss() {
		return isPositiveDismiss;
	}

	public void setPositiveDismiss(boolean isPositiveDismiss) {
		this.isPositiveDismiss = isPositiveDismiss;
	}

	/**
	 * Caches the row's text view in the view tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv;
	}

}
