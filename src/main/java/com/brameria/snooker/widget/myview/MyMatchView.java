/*
 * A bracket cell that inflates match_matching_block and shows a chosen set of connector images
 * around its text according to a style number. The style comes from the Matching_View attribute at
 * index 0 or from setMtStyle, and each recognised style first hides all six connectors before
 * showing its own. The position field is only stored and returned for callers.
 */
package com.brameria.snooker.widget.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;

/**
 * 自定义view，比赛对阵中的格子，
 * 根据样式显示对应的连线图片
 */
public class MyMatchView extends RelativeLayout {
	private TextView mtTv;
	private ImageView mtIvLeft, mtIvRight, mtIvUp, mtIvDown, mtIvUpleft,
			mtIvDownleft;
	private Context ct;
	/**
	 * 位置号
	 */
	private int position;
	/**
	 * 样式
	 */
	private int mtStyle=-1;

	/**
	 * 查找全部的子view
	 * 
	 * @param view
	 */
	private void findViews(View view) {
		mtTv = (TextView) view.findViewById(R.id.mt_tv);
		mtIvLeft = (ImageView) view.findViewById(R.id.mt_iv_left);
		mtIvRight = (ImageView) view.findViewById(R.id.mt_iv_right);
		mtIvUp = (ImageView) view.findViewById(R.id.mt_iv_up);
		mtIvDown = (ImageView) view.findViewById(R.id.mt_iv_down);
		mtIvUpleft = (ImageView) view.findViewById(R.id.mt_iv_upleft);
		mtIvDownleft = (ImageView) view.findViewById(R.id.mt_iv_downleft);
	}

	public MyMatchView(Context context, AttributeSet attrs, int defStyle) {
		// Forwards attrs but not defStyle.
		this(context, attrs);

	}

	public MyMatchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);

	}

	public MyMatchView(Context context) {
		this(context, null);
	}

	private void initView(Context context, AttributeSet attrs) {
		ct = context;
		View view = View.inflate(ct, R.layout.match_matching_block, this);
		findViews(view);

		TypedArray tt = context.obtainStyledAttributes(attrs,
				R.styleable.Matching_View);
		// -1 is used when the attribute is missing; initStyle ignores it, leaving the connectors
		// as the layout sets them.
		mtStyle = tt.getInt(0, -1);
		tt.recycle();
		
		initStyle(mtStyle);
	}

	private void initStyle(int style) {
		// For example, style 1 hides all six connectors and then shows left and right, while style
		// 2 shows up, down, up-left and down-left instead.
		switch (style) {
		case 0:// 川式最后表
			setDefault();
			mtIvRight.setVisibility(View.VISIBLE);
			break;
		case 1:// 川式
			setDefault();
			mtIvRight.setVisibility(View.VISIBLE);
			mtIvLeft.setVisibility(View.VISIBLE);
			break;
		case 2:// 邻式
			setDefault();
			mtIvUp.setVisibility(View.VISIBLE);
			mtIvDown.setVisibility(View.VISIBLE);
			mtIvUpleft.setVisibility(View.VISIBLE);
			mtIvDownleft.setVisibility(View.VISIBLE);
			break;

		// An unknown style changes nothing, so a view switched to one keeps whatever connectors
		// the previous style showed.
		default:
			break;
		}
	}

	 
	/**
	 * 默认为隐藏图片
	 */
	private void setDefault() {
		mtIvLeft.setVisibility(View.GONE);
		mtIvRight.setVisibility(View.GONE);
		mtIvUp.setVisibility(View.GONE);
		mtIvDown.setVisibility(View.GONE);
		mtIvUpleft.setVisibility(View.GONE);
		mtIvDownleft.setVisibility(View.GONE);
	}
	/**
	 * 设置编号
	 * @param position
	 */
	public void setPosition(int position) {
		this.position=position;
	}
	/**
	 * 获取编号
	 * @return
	 */
	public int getPosition(){
		return position;
	}
	/**
	 * 获取样式
	 * @return
	 */
	public int getMtStyle() {
		return mtStyle;
	}
	/**
	 * 设置样式
	 * @param mtStyle
	 */
	public void setMtStyle(int mtStyle) {
		// The stored style is updated even when initStyle does not recognise it, so getMtStyle can
		// return a value that changed no images.
		this.mtStyle = mtStyle;
		initStyle(mtStyle);
	}

}
