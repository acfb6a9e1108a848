/*
 * Shows a small overview of a larger match view: a faded background image set through setBitMap,
 * with a yellow frame on top marking the part of the large view that is visible. doDeclared sizes
 * the frame from the large view's visible size against its content size. scroll moves the frame in
 * proportion to the large view's scroll deltas, and actionDown and actionUp show and hide it. Only
 * the attribute-set constructor creates the image and the frame, so the other constructors leave
 * both null.
 */
package com.brameria.snooker.match.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.util.DensityUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.match.bean.MatchTVBean;
import com.brameria.snooker.match.bean.MyLocationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MyMatchingView_Small extends RelativeLayout {
	// 控件的宽和高
	public final int VIEW_WIDTH = SoftApplication.softApplication.screen_width
			/ 2;
	/**
	 * VIEW_WIDTH is half the screen width. VIEW_HEIGHT is half of the screen height that remains
	 * after removing the title height, 100 dp and 50 dp.
	 */
	public final int VIEW_HEIGHT = (SoftApplication.softApplication.screen_height
			- SoftApplication.softApplication.screen_titleHeight
			- DensityUtil.dip2px(
					SoftApplication.softApplication.getApplicationContext(),
					100)
			- DensityUtil.dip2px(
					SoftApplication.softApplication.getApplicationContext(), 50)) / 2;

	// 充满控件宽高
	public final int WIDTH = VIEW_WIDTH;
	public final int HEIGHT = VIEW_HEIGHT;
	// 占满控件宽高
	public int mL_WIDTH = WIDTH;
	/**
	 * Frame size, recomputed by doDeclared and used by scroll as the frame's span inside WIDTH by
	 * HEIGHT.
	 */
	public int mL_HEIGHT = HEIGHT;

	

	private List<Boolean> list_flag_left = new ArrayList<Boolean>(), list_flag_right = new ArrayList<Boolean>();

	private ArrayList<Integer> list_num_left = new ArrayList<Integer>(), list_num_right = new ArrayList<Integer>();

	private int mRlWidth, mRlHeight, mLeftLevel, mLeftNum, mRightLevel,
			mRightNum, mTotalTab;

	public boolean isOver = false;

	public MyMatchingView_Small(Context context) {
		super(context, null);
		// A RelativeLayout skips onDraw unless setWillNotDraw(false) is called.
		setWillNotDraw(false);
	}

	public MyMatchingView_Small(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		initView(context, attrs);
	}

	public MyMatchingView_Small(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	// 上下文
	private Context ct;

	// 赛事总组数:
	private int totalNum = 0;

	// 控制条的宽高
	private int TV_HEIGHT = 20, TV_WIDTH = 20;

	// 存放内容的外部控件的宽高
	private int RL_WIDTH = WIDTH, RL_HEIGHT = HEIGHT;

	// 存放TextView
	private HashMap<Integer, ArrayList<MatchTVBean>> map_tv = new HashMap<Integer, ArrayList<MatchTVBean>>();

	private HashMap<Integer, ArrayList<MatchTVBean>> map_tv_left = new HashMap<Integer, ArrayList<MatchTVBean>>();

	private HashMap<Integer, ArrayList<MatchTVBean>> map_tv_right = new HashMap<Integer, ArrayList<MatchTVBean>>();

	private int TEXT_SIZE;

	private List<MyLocationBean> list_location = new ArrayList<MyLocationBean>();

	// 填充内容的控件
	private RelativeLayout matching_rl_content;

	private TextView y_tv;

	private ImageView imgView;

	private float x0, y0, centerX0, centerY0, leftX0, leftY0;

	private UserInfo userInfo;

	private boolean flag;

	private ArrayList<MatchTVBean> list_tv;

	boolean isDraw = false;

	float mScale = 1.0f, mScale_w = 1.0f, mScale_h = 1.0f;

	float mDx, mDy;

	/**
	 * Frame offset in pixels, accumulated across scroll calls and kept within 0..WIDTH-mL_WIDTH
	 * and 0..HEIGHT-mL_HEIGHT.
	 */
	float x = 0, y = 0;

	private void initView(Context context, AttributeSet attrs) {
		ct = context;
		matching_rl_content = MyMatchingView_Small.this;
		isInEditMode();
		userInfo = UserInfoDao.getInstance(ct).getUserInfo();
		// 设置滚动条
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);

		setBackgroundColor(getResources().getColor(R.color.gray_8E8E8E));

		// The image is added before the frame, so the frame draws over it.
		addImageView();

		addYellowView();

	}

	// 背景缩略图
	private void addImageView() {
		imgView = new ImageView(ct);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				VIEW_WIDTH, VIEW_HEIGHT);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgView.setLayoutParams(p);
		imgView.setX(0);
		imgView.setY(0);
		imgView.setAlpha(60);
		matching_rl_content.addView(imgView);
	}

	// 标示可见区域的黄色框
	private void addYellowView() {
		y_tv = new TextView(ct);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				VIEW_WIDTH, VIEW_HEIGHT);
		y_tv.setLayoutParams(p);
		y_tv.setBackgroundResource(R.drawable.yellow_tv);
		y_tv.setX(0);
		y_tv.setY(0);
		matching_rl_content.addView(y_tv);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		LogUtil.log("View1------------------onMeasure");
		// Measures to at least WIDTH by HEIGHT, using RL_WIDTH or RL_HEIGHT when they are larger,
		// and replaces the size that super.onMeasure computed.
		int mW = RL_WIDTH < WIDTH ? WIDTH : RL_WIDTH;
		int mH = RL_HEIGHT < HEIGHT ? HEIGHT : RL_HEIGHT;
		setMeasuredDimension(mW, mH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		
	}

	// 按大图的尺寸缩放黄色框
	public void doDeclared(float mRate, float scale, int width, int height) {
		isDraw = true;
		// Example: with MyMatchingView.VIEW_WIDTH 540 and width 1080 the ratio is 0.5, so with
		// WIDTH 270 the frame becomes 135 px wide. Heights work the same way.
		mScale_w = MyMatchingView.VIEW_WIDTH * 1.0f / width;
		mScale_h = MyMatchingView.VIEW_HEIGHT * 1.0f / height;
		mL_WIDTH = (int) (mScale_w * WIDTH);
		mL_HEIGHT = (int) (mScale_h * HEIGHT);
		// Skipped when the frame was never created, although the scale and size fields are still
		// updated.
		if (y_tv != null) {
			RelativeLayout.LayoutParams p = (LayoutParams) y_tv.getLayoutParams();
			p.width = mL_WIDTH;
			p.height = mL_HEIGHT;
			y_tv.setLayoutParams(p);
		}
	}

	// 移动
	public void scroll(final float dx, final float dy, final int rL_WIDTH,
			final int rL_HEIGHT, final int wIDTH2, final int hEIGHT2) {
		if (y_tv != null) {
			// Maps a large-view delta onto the frame's travel as thumbnail slack over large-view
			// slack, with the sign flipped; the +1 keeps the divisor non-zero when content and
			// viewport are equal. Example: WIDTH 270, mL_WIDTH 135, rL_WIDTH 1080, wIDTH2 540 and
			// dx -100 give x += 100*135/541, about 25.
			x += -dx * (WIDTH - mL_WIDTH) / (rL_WIDTH - wIDTH2 + 1);
			y += -dy * (HEIGHT - mL_HEIGHT) / (rL_HEIGHT - hEIGHT2 + 1);
			if (x > WIDTH - mL_WIDTH) {
				x = WIDTH - mL_WIDTH;
			}
			// The lower bound is checked last, so when the frame is larger than the thumbnail and
			// the upper bound is negative, x ends at 0.
			if (x <= 0) {
				x = 0;
			}
			if (y > HEIGHT - mL_HEIGHT) {
				y = HEIGHT - mL_HEIGHT;
			}
			if (y <= 0) {
				y = 0;
			}
			RelativeLayout.LayoutParams p = (LayoutParams) y_tv.getLayoutParams();
			// Margins take the truncated offsets, while x and y keep their fractions for the next
			// call.
			p.leftMargin = (int) x;
			p.topMargin = (int) y;
			y_tv.setLayoutParams(p);
			LogUtil.log("---------开始移动");
		}

	}

	/**
	 * Needs y_tv, so this and actionDown work only on an instance built with the attribute-set
	 * constructor.
	 */
	public void actionUp() {
		y_tv.setVisibility(View.INVISIBLE);
	}

	public void actionDown() {
		y_tv.setVisibility(View.VISIBLE);
	}
	
	public void setBitMap(Bitmap bitmap){
		// imgView likewise exists only after the attribute-set constructor has run.
		this.imgView.setImageBitmap(bitmap);
	}
}
