/*
 * Fills its own background with one RGB color whose alpha follows a grade from 0 to 255, and on
 * each draw reports its height and width to the bound scroll view, which turns scroll offsets into
 * that grade.
 */
package com.daldalor.api.widget.gradient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.daldalor.api.widget.gradient.inter.GradientStyle;
import com.daldalor.api.widget.gradient.inter.Gradually;
import com.daldalor.api.widget.gradient.inter.SyncGradually;

public class GradientActionBar extends RelativeLayout implements Gradually {

	private int red=255;
	private int blue=255;
	private int green=255;
	private int gradientStyle=GradientStyle.DESC;
	
	private SyncGradually scrollView;
	
	public GradientActionBar(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GradientActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GradientActionBar(Context context) {
		this(context,null);
	}

	@Override
	public void setGrade(int grade) {
		// Style 0 is GradientStyle.DESC, where alpha equals the grade; any other style inverts it,
		// so grade 255 gives alpha 255 under DESC but 0 otherwise.
		int alpha = (gradientStyle==0)? grade : (255 - grade);
		setBackgroundColor(Color.argb(alpha, red, green, blue));
	}

	@Override 
	public void setGradeColor(int red,int green,int blue) {
		// Resets the starting alpha to opaque for DESC and transparent otherwise; since it reads
		// gradientStyle, bind must run first, as GradientUtils does.
		int alpha = (gradientStyle==0)? 255 : 0;
		this.red=red;
		this.green=green;
		this.blue=blue;
		setBackgroundColor(Color.argb(alpha,red,green,blue));
	}

	public void bind(SyncGradually scrollView,int gradientStyle) {
		this.scrollView=scrollView;
		this.gradientStyle=gradientStyle;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before bind the scroll view is null, so no size is reported.
		if(scrollView!=null){
			scrollView.syncDimention(getHeight(), getWidth());
		}
	}
}
