/*
 * Shows a title-less tip dialog with a transparent window background, pinned to the top edge at
 * full screen width and sized so its bottom lands 52dp below a given screen y coordinate; tapping
 * anywhere on the inflated content dismisses it.
 */
package com.daldalor.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.daldalor.R;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.guider.UiUtil;

public class OfferTipsDialog extends Dialog implements View.OnClickListener{
	private ViewGroup container;
	private Button lButton;
	private Button rButton;
	
	private View root;
	private Context mContext;
	/**
	 * location must hold at least two elements; only location[1] is read, as a y position in
	 * pixels.
	 */
	public OfferTipsDialog(Context context, int[] location) {
		super(context);
		this.mContext=context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		View view=LayoutInflater.from(getContext()).inflate(R.layout.dialog_offer_tips,null);
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				dismiss();
			}
		});	
		this.setContentView(view);
		
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
 		int gravity = Gravity.TOP;
		window.setGravity(gravity);
		lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
		// Height runs from below the status bar to 52dp past location[1]: with y at 400, 52dp as
		// 156px and a 72px status bar, 400 + 156 - 72 = 484px.
		lp.height =location[1]+LocalDisplay.dp2px(52) - UiUtil.getStatusBarHeight(context);
		window.setAttributes(lp);
	}

 
	@Override
	public void onClick(View v) {
		
	}

}
