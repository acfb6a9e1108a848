/*
 * A TextView that carries public coordinates, level data, references to other instances and player
 * fields such as seat, user id, rank, prize flag and match number. setValues fills them all at
 * once. Its background is set from a round bitmap, or from a placeholder drawable when none is
 * given.
 */
package com.brameria.snooker.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brameria.snooker.R;

public class MyTvIvView extends TextView {

	public float centerX, centerY, leftX, leftY;
	public int level, levelNum, isFirstOrLast;
	public MyTvIvView beanBefore1, beanBefore2, beanNext, beanTo, beanThis;
	public int seatNo;
	public String userid;
	public int rank;// 名次 1冠军，2亚军
	public int isprize = 0;// 1代表领奖,未领奖是0
	public String number;// 选手比赛场次编号

	public MyTvIvView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * Every public field is assigned in one call. The argument order differs from the field
	 * declarations (beanThis, beanNext, beanBefore1, beanBefore2, beanTo), so positional calls
	 * must follow this signature.
	 */
	public void setValues(float centerX, float centerY, float leftX, float leftY, int level, int levelNum,
			int isFirstOrLast, MyTvIvView beanThis, MyTvIvView beanNext, MyTvIvView beanBefore1,
			MyTvIvView beanBefore2, MyTvIvView beanTo, int seatNo, String userid, int rank, int isprize,
			String number) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.leftX = leftX;
		this.leftY = leftY;
		this.level = level;
		this.levelNum = levelNum;
		this.isFirstOrLast = isFirstOrLast;
		this.beanThis = beanThis;
		this.beanNext = beanNext;
		this.beanBefore1 = beanBefore1;
		this.beanBefore2 = beanBefore2;
		this.beanTo = beanTo;
		this.seatNo = seatNo;
		this.userid = userid;
		this.rank = rank;
		this.isprize = isprize;
		this.number = number;
	}

	private Context ct;
	private TextView m_tv;
	private CircleImageView m_iv;

	private void initView(Context context, AttributeSet attrs) {
		ct = context;
	}

	public void setTvBackground(Bitmap roundBitmap) {
		// A null bitmap falls back to the empty_photo_head drawable.
		if (roundBitmap == null) {
			setBackgroundRes(R.drawable.empty_photo_head);
		} else {
			setBackgroundDrawable(new BitmapDrawable(roundBitmap));
		}
	}

	public void loadImageUrl(String url) {
	}

	public void setBackgroundRes(int resid) {
		setBackgroundResource(resid);
	}

	/**
	 * The name differs from the inherited setBackgroundDrawable only in case; setTvBackground
	 * calls the inherited one, not this.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setBackGroundDrawable(Drawable dra) {
		setBackground(dra);
	}

	private static final long serialVersionUID = 1L;

	public MyTvIvView(Context context) {
		this(context, null);
	}

	/**
	 * attrs and defStyle are dropped here, and the view is built as if only a context were given.
	 */
	public MyTvIvView(Context context, AttributeSet attrs, int defStyle) {
		this(context, null);
	}
}
