package com.brameria.snooker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brameria.snooker.R;

import java.util.HashMap;

/**
 * 列表旁的字母索引条：竖排显示各分组的字母，按下或滑到某个字母时列表跳到该分组的第一条。
 * 分组的位置是数据中的位置，列表有头部时加上头部个数。
 */
public class CustomSidebar extends View {

	private String[] sections = new String[0];
	private HashMap<String, Integer> positionForSection = new HashMap<String, Integer>();
	private ListView listView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable normalBackground;

	public CustomSidebar(Context context) {
		this(context, null);
	}

	public CustomSidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/** 要显示的分组字母，按显示顺序 */
	public void setSection(String[] sections) {
		this.sections = sections == null ? new String[0] : sections;
		invalidate();
	}

	/** 分组字母到该组第一条在数据中位置的对应 */
	public void setPositionForSection(HashMap<String, Integer> positionForSection) {
		this.positionForSection = positionForSection == null ? new HashMap<String, Integer>() : positionForSection;
	}

	public void setTxtColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	/** 每个字母占的高度：平分控件高度，最多两倍字高 */
	private float cellHeight() {
		return sections.length == 0 ? 0 : Math.min((float) getHeight() / sections.length, paint.getTextSize() * 2);
	}

	/** 字母列的顶端，字母列在控件中竖直居中 */
	private float top() {
		return (getHeight() - cellHeight() * sections.length) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = cellHeight();
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < sections.length; i++) {
			float centerY = top() + cell * i + cell / 2;
			canvas.drawText(sections[i], getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			normalBackground = getBackground();
			setBackgroundResource(R.drawable.sidebar_background_pressed);
			// fall through: 按下也跳转
		case MotionEvent.ACTION_MOVE:
			if (sections.length > 0) {
				int index = (int) ((event.getY() - top()) / cellHeight());
				index = Math.max(0, Math.min(index, sections.length - 1));
				Integer position = positionForSection.get(sections[index]);
				if (position != null && listView != null) {
					listView.setSelection(position + listView.getHeaderViewsCount());
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackground(normalBackground);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
