/*
 * A RelativeLayout node that shows either a circular image or a text label, one at a time, plus
 * public fields that callers fill through setValues to place the node (center and top-left
 * coordinates, level and index within the level) and link it to other nodes. Each display setter
 * first switches visibility: the image methods show m_iv and hide m_tv, while the text, text-size
 * and background-resource methods do the reverse, so the last display call decides which child is
 * seen.
 */
package com.brameria.snooker.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;

public class MyTvIvView_0211 extends RelativeLayout {
	private static final long serialVersionUID = 1L;
	public float centerX;//中心x坐标
	public float centerY;//中心y坐标
	public float leftX; //左上角x
	public float leftY;
	public int level;// 第几层
	public int levelNum;// 第几个
	public int isFirstOrLast;// 0 不是第一也不是最后 ：1 第一 ：2 最后
	private Context ct;
	private CircleImageView m_iv;
	private TextView m_tv;
	public int seatNo;// 座位号
	public String userid;
	public int rank;
	public String number;
	/**
	 * The beanThis, beanNext, beanBefore1, beanBefore2 and beanTo fields are plain references to
	 * other nodes, set through setValues or by direct field writes; this class never reads them.
	 */
	public MyTvIvView_0211 beanThis;
	public MyTvIvView_0211 beanNext;
	public MyTvIvView_0211 beanBefore1;
	public MyTvIvView_0211 beanBefore2;
	public MyTvIvView_0211 beanTo;
	public int isprize=0;

	/**
	 * Overwrites every positional, link and player field in one call but does not touch the child
	 * views, so the displayed content must be set separately.
	 */
	public void setValues(float centerX, float centerY, float leftX,
			float leftY, int level, int levelNum, int isFirstOrLast,
			MyTvIvView_0211 beanThis, MyTvIvView_0211 beanNext,
			MyTvIvView_0211 beanBefore1, MyTvIvView_0211 beanBefore2,
			MyTvIvView_0211 beanTo, int seatNo, String userid,int rank,int isprize,String number) {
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
		this.isprize=isprize;
		this.number=number;
	}

	public MyTvIvView_0211(Context context, AttributeSet attrs, int defStyle) {
		// Delegates to the two-argument constructor with null attributes, so the passed attrs and
		// defStyle are not read.
		this(context, null);
	}

	public MyTvIvView_0211(Context context) {
		this(context, null);
	}

	public MyTvIvView_0211(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.ct = context;

		// Inflating with this as root attaches the layout's children directly to this view, which
		// is why the returned view can find m_iv and m_tv.
		View view = View.inflate(ct, R.layout.mytviv_view, this);
		m_iv = (CircleImageView) view.findViewById(R.id.m_iv);
		m_tv = (TextView) view.findViewById(R.id.m_tv);
	}

	public void setTvBackground(Bitmap roundBitmap) {
		// Sets the background of the whole layout, not of a child, and leaves child visibility
		// unchanged.
		setBackgroundDrawable(new BitmapDrawable(roundBitmap));
	}

	public void setText(String str) {
		m_iv.setVisibility(View.GONE);
		m_tv.setVisibility(View.VISIBLE);
		m_tv.setText(str);
	}

	@TargetApi(16)
	public void setBackGroundDrawable(Drawable dra) {
		m_iv.setVisibility(View.VISIBLE);
		m_tv.setVisibility(View.GONE);
		// View.setBackground needs API 16, which the annotation marks.
		m_iv.setBackground(dra);
	}

	public void loadImageUrl(final String url) {
		m_iv.setVisibility(View.VISIBLE);
		m_tv.setVisibility(View.GONE);
		m_iv.loadBitmap(url, R.drawable.empty_photo_head, true);
	}

	public void setBackgroundRes(int resid) {
		m_iv.setVisibility(View.GONE);
		m_tv.setVisibility(View.VISIBLE);
		m_tv.setBackgroundResource(resid);
	}

	/**
	 * Because this switches to text mode, a size change alone hides any image already shown.
	 */
	public void setTextSize(int complexUnitPx, int tEXT_SIZE) {
		m_iv.setVisibility(View.GONE);
		m_tv.setVisibility(View.VISIBLE);
		m_tv.setTextSize(complexUnitPx, tEXT_SIZE);
	}

}
