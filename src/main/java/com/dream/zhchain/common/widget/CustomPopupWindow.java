/*
 * A PopupWindow sized from its own content. The layout is measured once with no constraints, then
 * the window takes 3/5 of the screen width and 80% of the measured height. It closes on an outside
 * touch and has a transparent background.
 */
package com.dream.zhchain.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow{
	private View mView;
	
	public CustomPopupWindow(Context context,int resId){
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(resId, null);
		
		caculateView(mView);
		
		setContentView(mView);
		float scrrenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int height = mView.getMeasuredHeight();
		// On a 1080 px wide screen, with content measuring 500 px tall, the popup is 648 by 400
		// px.
		setWidth((int)(scrrenWidth*3/5));
		setHeight((int)(height*0.8));
		
		setOutsideTouchable(true);
		setFocusable(true);
		ColorDrawable mDrawable = new ColorDrawable(0x00000000);
		setBackgroundDrawable(mDrawable);
	}
	
	public View getView(){
		return mView;
	}
	
	private void caculateView(View view){
		int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
	}
}
