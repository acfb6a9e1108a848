/*
 * Paints a black background and, for each stored MyLocationBean, a red one-pixel L-shaped
 * connector made of a horizontal segment followed by a vertical one. Coordinates arrive either one
 * at a time through setXY or as a whole list through setList_location.
 */
package com.brameria.snooker.match.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brameria.snooker.match.bean.MyLocationBean;

import java.util.ArrayList;
import java.util.List;

public class MatchingCopyView extends  View{
	
	private float x0,y0,x1,y1;
	
	/**
	 * Drawn in list order on every onDraw; storing entries does not itself request a redraw.
	 */
	private List<MyLocationBean> list_location = new ArrayList<MyLocationBean>();
	
	public MatchingCopyView(Context context) {
		super(context, null);
	}

	public MatchingCopyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MatchingCopyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		canvas.drawColor(Color.BLACK);
		paint.setStrokeWidth(1);
		
		for(MyLocationBean mLocationBean:list_location){
			drawMyLine(mLocationBean.x0, mLocationBean.y0, mLocationBean.x1, mLocationBean.y1, canvas, paint);
		}
		super.onDraw(canvas);
	}
	
	/**
	 * 绘制线框；
	 */
public void drawMyLine(float sX,float sY,float eX,float eY,Canvas canvas,Paint paint){	
		
		// From (0,0) to (10,20): a line to (10,0), then down to (10,20), so the corner sits at the
		// end point's x.
		canvas.drawLine(sX, sY, eX, sY, paint);
		canvas.drawLine(eX, sY, eX, eY, paint);
	}

public void setXY(float x0,float y0,float x1,float y1){
	list_location.add(new MyLocationBean(x0, y0, x1, y1));
}

public void setList_location(List<MyLocationBean> list_location) {
	// null clears the list currently held, which may be one a caller passed in earlier. Any other
	// list is kept by reference, so later changes to it show on the next draw.
	if(list_location == null){
		this.list_location.clear();
	}else{
		this.list_location = list_location;
	}
	
}

}
