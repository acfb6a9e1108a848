/*
 * Pops up a 100 dp square window with four corner images and shows one diagonal pair chosen by
 * style: LEFT shows top-left and bottom-right, and any other style shows the other two. Taps on
 * either top image call doForward on the registered OnClickPop, and taps on either bottom image
 * call doBack; with no listener set, taps do nothing. show places the window over its anchor.
 */
package com.brameria.snooker.match.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.util.DensityUtil;
import com.brameria.snooker.widget.MyTvIvView;

public class PopMatching extends PopupWindow implements View.OnClickListener{
	private View contentView;
	private Context ct;
	private ImageView popLeftup,popLeftdown,popRightup,popRightdown;
	private OnClickPop l;
	
	public void setOnclickPop(OnClickPop l){
		this.l = l;
	}

	public static interface OnClickPop{
		public void doForward();
		public void doBack();
	}
	
	public PopMatching(Context ct, int style){
		this.ct = ct;
		// The style field initializer runs before this body, so the value passed here replaces its
		// default of 0.
		this.style = style;
		contentView = View.inflate(ct, R.layout.matching_pop, null);
		findViews(contentView);
		
		if(style == LEFT){
			popLeftup.setVisibility(View.VISIBLE);
			popRightdown.setVisibility(View.VISIBLE);
			popLeftdown.setVisibility(View.INVISIBLE);
			popRightup.setVisibility(View.INVISIBLE);
		}else{
			popLeftup.setVisibility(View.INVISIBLE);
			popRightdown.setVisibility(View.INVISIBLE);
			popLeftdown.setVisibility(View.VISIBLE);
			popRightup.setVisibility(View.VISIBLE);
		}

		setContentView(contentView);
		setHeight(DensityUtil.dip2px(ct,100));
		setWidth(DensityUtil.dip2px(ct,100));
		// With a background drawable set and outside touch enabled, a touch outside the window
		// dismisses it.
		setBackgroundDrawable(new BitmapDrawable());   
		setOutsideTouchable(true);    
	}
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	private int style = 0;  
	private void findViews(View view){
		popLeftup = (ImageView)view.findViewById(R.id.pop_leftup);
		popLeftdown = (ImageView)view.findViewById(R.id.pop_leftdown);
		popRightup = (ImageView)view.findViewById(R.id.pop_rightup);
		popRightdown = (ImageView)view.findViewById(R.id.pop_rightdown);
		popLeftup.setOnClickListener(this);
		popLeftdown.setOnClickListener(this);
		popRightup.setOnClickListener(this);
		popRightdown.setOnClickListener(this);
	}
	
	/**
	 * Takes height before width and resizes all four images, visible or not.
	 */
	public void setHW(int height,int width){
		setViewParameters(popRightup, height, width);
		setViewParameters(popLeftup, height, width);
		setViewParameters(popLeftdown, height, width);
		setViewParameters(popRightdown, height, width);
	}
	
public void setViewParameters(View view,int height,int width){
		
		// Casts to RelativeLayout.LayoutParams, so each image's parent in matching_pop must be a
		// RelativeLayout, or this throws ClassCastException.
		RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		p1.height = height;
		p1.width = width;
		view.setLayoutParams(p1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_leftup:
		case R.id.pop_rightup:
			if(l != null){
				l.doForward();
			}
			break;
		case R.id.pop_leftdown:
		case R.id.pop_rightdown:
			if(l != null){
				l.doBack();
			}
			
			break;
		default:
			break;
		}
	}
	
public void show(MyTvIvView tv,int width){
		
		int popWidth = getWidth();
		// Does nothing while the window is already showing, so repeated calls do not move it.
		if (!isShowing()) {
			if (style == 0) {
				// Example: popWidth 300 and width 90 give an x offset of -210, which puts the
				// window's right edge 90 px right of the anchor's left edge, matching the anchor's
				// right edge when the anchor is 90 px wide. The y offset of -90 lifts the window's
				// top from the anchor's bottom to its top for a 90 px tall anchor. The other style
				// keeps the left edges aligned.
				this.showAsDropDown(tv, -(popWidth - width), -width);
			}else{
				this.showAsDropDown(tv, 0, -width);
			}
		}
	}
	
}
