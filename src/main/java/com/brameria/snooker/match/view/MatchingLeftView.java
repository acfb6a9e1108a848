/*
 * Fills its area with black on each draw. drawMyLine draws the same L-shaped connector as
 * MatchingCopyView on whatever canvas and paint it is given, and setXY stores nothing.
 */
package com.brameria.snooker.match.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MatchingLeftView extends View{
	
public MatchingLeftView(Context context) {
    super(context, null);
	}

public MatchingLeftView(Context context, AttributeSet attrs) {
	super(context, attrs);
}

public MatchingLeftView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs);
}


@Override
protected void onDraw(Canvas canvas) {
	Paint paint = new Paint();
	paint.setColor(Color.RED);
	canvas.drawColor(Color.BLACK);
	paint.setStrokeWidth(1);
	

	super.onDraw(canvas);
}

/**
 * 绘制线框；
 */
public void drawMyLine(float sX,float sY,float eX,float eY,Canvas canvas,Paint paint){	
	
	// Horizontal segment along the start y, then a vertical segment at the end x; e.g. (5,5) to
	// (20,40) turns at (20,5).
	canvas.drawLine(sX, sY, eX, sY, paint);
	canvas.drawLine(eX, sY, eX, eY, paint);
}

public void setXY(float x0,float y0,float x1,float y1){
	
}
}
