/*
 * Draws a small, fixed-size knockout bracket of numbered circles joined by elbow lines, plus a
 * yellow box that marks a region of it. setData takes MatchingBank rounds. The first call splits
 * the entrants into a left and a right half and sizes the columns. It then builds both half trees,
 * merges them into map_tv by level, adds the semi-final, placement and centre nodes, attaches
 * every circle and adds the box. The builders share scratch fields and read positions from the
 * level below, so their order matters. doDeclared, scroll, actionDown and actionUp resize, move,
 * show and hide the box.
 */
package com.brameria.snooker.match.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.util.DensityUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.match.bean.MatchTVBean;
import com.brameria.snooker.match.bean.MatchingBank;
import com.brameria.snooker.match.bean.MatchingSeat;
import com.brameria.snooker.match.bean.MyLocationBean;
import com.brameria.snooker.widget.MyTvIvView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A RelativeLayout that is its own content container (matching_rl_content is this). Every circle
 * and the yellow box are direct children placed by absolute X/Y or margins, not by layout rules.
 */
@SuppressLint("NewApi")
/**
 * 最初的，没有偏移，没有放大缩小的微观图
 * 
 */
public class MyMatchingView1Little extends RelativeLayout {

	/**
	 * Pixel sizes are computed in field initializers. getContext() already works here because
	 * initializers run after the super constructor has stored the context. At density 2.0, 200 dp
	 * gives 400 px.
	 */
	public final int VIEW_WIDTH = DensityUtil.dip2px(getContext(), 200);
	public final int VIEW_HEIGHT = DensityUtil.dip2px(getContext(), 150);

	/**
	 * WIDTH and HEIGHT are the drawing area and the limits scroll clamps the yellow box to. They
	 * equal VIEW_WIDTH and VIEW_HEIGHT.
	 */
	public final int WIDTH = DensityUtil.dip2px(getContext(), 200);
	public final int HEIGHT = DensityUtil.dip2px(getContext(), 150);

	/**
	 * Current yellow box size. It starts as the whole area and is shrunk by doDeclared.
	 */
	public int mL_WIDTH = WIDTH;
	public int mL_HEIGHT = HEIGHT;

	/**
	 * Set from the seat count of the first MatchingBank in setData. It drives the left/right split
	 * and which prize nodes are shown.
	 */
	private int totalNum = 0;// 总条数
	/**
	 * Circle size in pixels. getLocalData replaces these defaults with half a column width.
	 */
	private int TV_HEIGHT = 20;
	private int TV_WIDTH = 20;
	/**
	 * Layout area used for every coordinate. onMeasure reports at least WIDTH by HEIGHT.
	 */
	private int RL_WIDTH = WIDTH;
	private int RL_HEIGHT = HEIGHT;

	private Context ct;

	/** 整体布局的容器 */
	private RelativeLayout matching_rl_content;

	/**
	 * All nodes keyed by level. Keys 0..mLeftLevel hold the merged left and right columns,
	 * mLeftLevel+1 the two semi-final nodes, +2 and +3 the placement nodes, and +4 the centre
	 * node. The keys are contiguous, so loops can use map_tv.size() as the level bound.
	 */
	private HashMap<Integer, ArrayList<MatchTVBean>> map_tv = new HashMap<Integer, ArrayList<MatchTVBean>>();
	/**
	 * Per half, the last node index of each level (count minus one) as produced by getLevel.
	 * getLevel appends on every call, so lookups by level read the entries of the first run, which
	 * sit at index 0..level.
	 */
	private ArrayList<Integer> list_num_left = new ArrayList<Integer>();
	/**
	 * Whether each level of the left half contains a bye node. addView_left appends these in level
	 * order, and the flag for level-1 is read while the next level is built.
	 */
	private List<Boolean> list_flag_left = new ArrayList<Boolean>();
	private ArrayList<Integer> list_num_right = new ArrayList<Integer>();
	private List<Boolean> list_flag_right = new ArrayList<Boolean>();

	public boolean isOver = false;

	private int type = 0;

	/** 总列数 */
	private int mTotalTab;
	/**
	 * Column width and first-level row height. Each addTV_left or addTV_right call recomputes them
	 * for its half.
	 */
	private float x0;
	private float y0;
	float mDx;
	float mDy;

	public MyMatchingView1Little(Context context) {
		super(context, null);
		setWillNotDraw(false);
		initView(context, null);
	}

	public MyMatchingView1Little(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		// Every constructor runs initView, since the layout path in setData needs ct, userInfo
		// and the content reference.
		initView(context, attrs);
	}

	public MyMatchingView1Little(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		initView(context, attrs);
	}

	/**
	 * Stores the context, points the content reference at this view and reads the logged-in user
	 * once. setonclick compares each node's userid with userInfo.id, so userInfo must be set
	 * before any data arrives.
	 */
	private void initView(Context context, AttributeSet attrs) {
		ct = context;
		matching_rl_content = this;
		isInEditMode();

		userInfo = UserInfoDao.getInstance(ct).getUserInfo();
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
		setBackgroundColor(getResources().getColor(R.color.gray_8E8E8E));
	}

	/** 获取用户信息 */
	private UserInfo userInfo;
	/**
	 * Rounds in display order. Index i of this list fills level i of map_tv, unless its rank is
	 * one of the special values handled in setTextView.
	 */
	private List<MatchingBank> mList;

	/**
	 * Nothing happens for a null or empty list. The first call computes the geometry and builds
	 * the whole tree. Later calls keep that tree, still sized by the first totalNum, and only
	 * refill the texts, re-attach the circles and re-add the yellow box, which removeAllViews in
	 * setonclick has detached.
	 */
	public void setData(List<MatchingBank> list, int type) {
		mList = list;

		this.type = type;
		if (mList != null && !mList.isEmpty()) {
			// The first round's seat count is taken as the number of entrants; for example, 5
			// seats give a 3/2 split in getNumForLeftAndRight.
			totalNum = mList.get(0).seat.size();

			if (hasInited) {// 已经初始化过了
				setTextView();
				setonclick();
				matching_rl_content.addView(y_tv);
			} else {// 第一次 初始化
				// getLocalData must come before setView. The builders divide by mTotalTab,
				// mLeftNum and mRightNum and use TV_WIDTH, and all of these are set there.
				getLocalData();
				setView();
				hasInited = true;
			}
		}

	}

	/**
	 * Text size in pixels, two thirds of TV_WIDTH, applied with COMPLEX_UNIT_PX in setonclick.
	 */
	private int TEXT_SIZE;

	/**
	 * Builds the nodes and connectors, fills them with data and attaches them. Only then does it
	 * add the yellow box, so the box survives removeAllViews in setonclick and is drawn above the
	 * circles.
	 */
	public void setView() {
		addMyView();

		setTextView();

		setonclick();

		addYellowView();

		invalidate();
	}

	private TextView y_tv;

	/**
	 * The yellow box starts at the top-left and covers the full WIDTH x HEIGHT area. doDeclared
	 * shrinks it and scroll moves it through margins.
	 */
	private void addYellowView() {
		y_tv = new TextView(ct);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(WIDTH, HEIGHT);
		y_tv.setLayoutParams(p);
		y_tv.setBackgroundResource(R.drawable.yellow_tv);
		y_tv.setX(0);
		y_tv.setY(0);

		matching_rl_content.addView(y_tv);
	}

	/**
	 * First clears the text and data on every node, so stale entries from an earlier setData
	 * disappear. Then it walks each round's seats and writes number, userid, rank and seat number
	 * into the matching node of that round's level.
	 */
	void setTextView() {
		if (null != map_tv) {
			// Keys in map_tv run from 0 to size-1 without gaps, so get(i) finds a list for every
			// i.
			for (int i = 0; i < map_tv.size(); i++) {
				ArrayList<MatchTVBean> aList = map_tv.get(i);
				for (MatchTVBean matchTVBean : aList) {
					matchTVBean.tv.setText("");
					matchTVBean.userid = null;
					matchTVBean.number = null;
					matchTVBean.seatNo = 0;
					matchTVBean.rank = 0;
				}
			}
		}

		if (mList.size() != 0 && mList != null && map_tv != null) {
			for (int i = 0; i < mList.size(); i++) {
				ArrayList<MatchTVBean> aList = map_tv.get(i);

				for (int j = 0; j < mList.get(i).seat.size(); j++) {// 各个座位
					// 特殊排名对应最后几层的节点
					if ("9997".equals(mList.get(i).rank)) {
						aList = map_tv.get(mLeftLevel + 1);
					}
					// Rank "9998" is sent to level mLeftLevel + 2 only when there are more than
					// two entrants. Otherwise that round stays on level i.
					if (totalNum > 2) {
						if ("9998".equals(mList.get(i).rank)) {
							aList = map_tv.get(mLeftLevel + 2);
						}
					}
					if ("9999".equals(mList.get(i).rank)) {
						aList = map_tv.get(mLeftLevel + 3);
					}
					if ("10000".equals(mList.get(i).rank)) {
						aList = map_tv.get(mLeftLevel + 4);
					}

					MatchingSeat seat = mList.get(i).seat.get(j);
					// Seat numbers are 1-based: seatNo 3 fills aList.get(2). Integer.valueOf
					// throws NumberFormatException for a non-numeric seatNo or rank.
					int seatNo = Integer.valueOf(seat.seatNo);

					aList.get(seatNo - 1).seatNo = seatNo;
					aList.get(seatNo - 1).number = mList.get(i).seat.get(j).number;
					aList.get(seatNo - 1).userid = mList.get(i).seat.get(j).userid;
					aList.get(seatNo - 1).rank = Integer.valueOf(mList.get(i).rank);
					aList.get(seatNo - 1).tv.setText(mList.get(i).seat.get(j).number);

				}

			}

		}
	}

	/**
	 * The node whose userid matches the logged-in user, set in setonclick. If several nodes match,
	 * the last one found wins.
	 */
	MatchTVBean mineBean = null;

	/**
	 * Detaches all children, then re-attaches every node's circle at its stored left/top. A node
	 * is grayed and made unclickable in any of four cases: it has no number, the node it advances
	 * to already has a number, it is the isprize 3 node with exactly three entrants, or it is the
	 * isprize 2 node.
	 */
	private void setonclick() {
		matching_rl_content.removeAllViews();
		if (null != map_tv) {
			for (int i = 0; i < map_tv.size(); i++) { // 遍历添加所有的
				ArrayList<MatchTVBean> aList = map_tv.get(i);
				for (MatchTVBean matchTVBean : aList) {

					// Each attach resets size, text size, gravity and background, so the gray
					// states below always start from the blue, clickable state.
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(TV_WIDTH, TV_HEIGHT);
					matchTVBean.tv.setLayoutParams(p);
					matchTVBean.tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);// 制定字体像素值
					matchTVBean.tv.setGravity(Gravity.CENTER);
					matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_blue);
					matchTVBean.tv.setX(matchTVBean.leftX);
					matchTVBean.tv.setY(matchTVBean.leftY);
					matching_rl_content.addView(matchTVBean.tv);

					matchTVBean.tv.setClickable(true);

					if (TextUtils.isEmpty(matchTVBean.number)) {// 号码为空
						matchTVBean.tv.setClickable(false);
						matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
					} else if (matchTVBean.beanTo != null && !TextUtils.isEmpty(matchTVBean.beanTo.number)) {// 晋级入口已有号码
						matchTVBean.tv.setClickable(false);
						matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
					} else if (totalNum == 3 && matchTVBean.isprize == 3) {
						matchTVBean.tv.setClickable(false);
						matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
					} else if (matchTVBean.isprize == 2) {
						matchTVBean.tv.setClickable(false);
						matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
					}

					// The user's own node shows "我" and the small photo from a fresh UserInfoDao
					// read. equals is called on userInfo.id, so that id must be non-null.
					if (userInfo.id.equals(matchTVBean.userid)) {
						mineBean = matchTVBean;// 自己的头像
						if (mineBean != null) {

							mineBean.tv.setText("我");

							mineBean.tv.loadImageUrl(UserInfoDao.getInstance(ct).getUserInfo().smallphoto);
						}
					}

				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/** 添加全局的容器 */
	private void addMyView() {

		// Sizes this view through FrameLayout params, then builds the left half, the right half,
		// and the merge. combineMap goes on to add the prize and centre nodes, so the whole node
		// graph exists when this method returns.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(VIEW_WIDTH, VIEW_HEIGHT);
		setLayoutParams(p);

		addView_left();
		addView_right();
		combineMap();

	}

	/**
	 * Index of the top level of each half tree. mLeftLevel also anchors the keys of the prize and
	 * centre levels in map_tv.
	 */
	private int mLeftLevel;
	private int mRightLevel;
	private int mRlHeight;
	private int mRlWidth;
	private int mLeftNum;
	private int mRightNum;

	private boolean hasInited = false;// 是否已经初始化过

	/**
	 * 获取对应数据
	 */
	private void getLocalData() {

		// Example with 5 entrants and WIDTH 400 px: the halves are 3 and 2, and getLevel returns 2
		// and 1. That gives mTotalTab = 3 + 2 + 1 = 6 columns, TV_WIDTH = 400 / 6 / 2 = 33 and
		// TEXT_SIZE = 22, all by integer division.
		getNumForLeftAndRight(totalNum);

		// 左右两边的列数加上中间一列
		mTotalTab = getLevel(mLeftNum, true) + 1 + (getLevel(mRightNum, false) + 1) + 1;
		mLeftLevel = getLevel(mLeftNum, true);
		mRightLevel = getLevel(mRightNum, false);

		// Circles take half a column width, which leaves a gap of the same size between
		// neighbouring columns.
		TV_WIDTH = RL_WIDTH / mTotalTab / 2;
		TV_HEIGHT = TV_WIDTH;

		TEXT_SIZE = TV_WIDTH * 2 / 3;

		mRlHeight = RL_HEIGHT;
		mRlWidth = RL_WIDTH;

	}

	/**
	 * Scratch coordinates shared by all node builders. Each builder overwrites them before
	 * constructing a MatchTVBean, so their values only matter for the node being built.
	 */
	private float centerX0;
	private float centerY0;
	private float leftX0;
	private float leftY0;
	/**
	 * Scratch list for the level being built. addView_left and addView_right replace it for each
	 * level, and addTV_left and addTV_right append to it, so those two must only run inside those
	 * loops.
	 */
	private ArrayList<MatchTVBean> list_tv;

	/**
	 * 添加中间层
	 */
	private void addView_center() {
		// Creates the single top node at level mLeftLevel + 4, centred horizontally between the
		// two half-tree roots. It records a line from each root to this node, makes the two roots
		// each other's beanThis, and points both roots' beanTo at it.
		MyTvIvView tv = new MyTvIvView(ct);

		int level = mLeftLevel + 4;// 当前层次
		int levelNum = 0;// 当前层中第几个(从0开始)

		centerX0 = (map_tv_left.get(mLeftLevel).get(0).centerX + map_tv_right.get(mRightLevel).get(0).centerX) / 2;

		// One circle width above the middle, so this node sits above the half roots, which are
		// placed at RL_HEIGHT / 2.
		centerY0 = RL_HEIGHT / 2 - TV_WIDTH;

		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;

		setXY(map_tv_left.get(mLeftLevel).get(0).centerX, map_tv_left.get(mLeftLevel).get(0).centerY, centerX0, centerY0);
		setXY(map_tv_right.get(mRightLevel).get(0).centerX, map_tv_right.get(mRightLevel).get(0).centerY, centerX0, centerY0);

		map_tv_left.get(mLeftLevel).get(0).beanThis = map_tv_right.get(mRightLevel).get(0);
		map_tv_right.get(mRightLevel).get(0).beanThis = map_tv_left.get(mLeftLevel).get(0);

		list_tv = new ArrayList<MatchTVBean>();
		MatchTVBean matchTVBean = new MatchTVBean(tv, centerX0, centerY0, leftX0, leftY0, level, levelNum);
		matchTVBean.beanBefore1 = map_tv_left.get(mLeftLevel).get(0);
		matchTVBean.beanBefore2 = map_tv_right.get(mRightLevel).get(0);
		matchTVBean.isprize = 1;

		if (matchTVBean.beanBefore1 != null) {
			matchTVBean.beanBefore1.beanTo = matchTVBean;
		}
		if (matchTVBean.beanBefore2 != null) {
			matchTVBean.beanBefore2.beanTo = matchTVBean;
		}

		list_tv.add(matchTVBean);

		map_tv.put(level, list_tv);

		// Level-0 nodes have no feeders. The cross links from each root's two feeders to the
		// opposite root are therefore only set when that half has more than one level.
		if (mLeftLevel > 0) {
			map_tv_left.get(mLeftLevel).get(0).beanBefore1.beanNext = map_tv_right.get(mRightLevel).get(0);
			map_tv_left.get(mLeftLevel).get(0).beanBefore2.beanNext = map_tv_right.get(mRightLevel).get(0);
		}
		if (mRightLevel > 0) {
			map_tv_right.get(mRightLevel).get(0).beanBefore1.beanNext = map_tv_left.get(mLeftLevel).get(0);
			map_tv_right.get(mRightLevel).get(0).beanBefore2.beanNext = map_tv_left.get(mLeftLevel).get(0);
		}
	}

	/**
	 * 添加冠军，亚军，季军
	 */
	public void addSecondAndThird() {
		// Adds three levels below the middle of the chart, with X taken from the midpoint of the
		// two half roots. Level +3 (isprize 2) sits just below the middle and level +2 (isprize 3)
		// two circle widths lower. At level +1, two nodes sit one width left and right, three and
		// four widths lower. The method ends by building the centre node.
		ArrayList<MatchTVBean> list_tv1 = new ArrayList<MatchTVBean>();
		MyTvIvView tv = new MyTvIvView(ct);
		int level3 = mLeftLevel + 3;// 当前层次
		int levelNum = 0;// 当前层中第几个(从0开始)
		centerX0 = (map_tv_left.get(mLeftLevel).get(0).centerX + map_tv_right.get(mRightLevel).get(0).centerX) / 2;
		centerY0 = RL_HEIGHT / 2 + (TV_WIDTH * 2 / 3);

		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;

		MatchTVBean matchTVBean = new MatchTVBean(tv, centerX0, centerY0, leftX0, leftY0, level3, levelNum);
		matchTVBean.isprize = 2;
		list_tv1.add(matchTVBean);

		MyTvIvView tv1 = new MyTvIvView(ct);
		int level2 = mLeftLevel + 2;// 当前层次
		int levelNum1 = 0;// 当前层中第几个(从0开始)
		centerX0 = (map_tv_left.get(mLeftLevel).get(0).centerX + map_tv_right.get(mRightLevel).get(0).centerX) / 2;
		centerY0 = RL_HEIGHT / 2 + TV_WIDTH * 2;

		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;

		MatchTVBean matchTVBean1 = new MatchTVBean(tv1, centerX0, centerY0, leftX0, leftY0, level2, levelNum1);
		matchTVBean1.isprize = 3;
		ArrayList<MatchTVBean> list_tv2 = new ArrayList<MatchTVBean>();
		list_tv2.add(matchTVBean1);

		// 添加半决赛的左右两个节点
		MyTvIvView tv2 = new MyTvIvView(ct);

		ArrayList<MatchTVBean> list_tv3 = new ArrayList<MatchTVBean>();
		int level1 = mLeftLevel + 1;// 当前层次
		int levelNum2 = 0;// 当前层中第几个(从0开始)
		centerX0 = (map_tv_left.get(mLeftLevel).get(0).centerX + map_tv_right.get(mRightLevel).get(0).centerX) / 2 - TV_WIDTH;
		centerY0 = RL_HEIGHT / 2 + TV_WIDTH * 3;

		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		MatchTVBean matchTVBean2 = new MatchTVBean(tv2, centerX0, centerY0, leftX0, leftY0, level1, levelNum2);

		MyTvIvView tv3 = new MyTvIvView(ct);

		int levelNum3 = 1;// 当前层中第几个(从0开始)
		centerX0 = (map_tv_left.get(mLeftLevel).get(0).centerX + map_tv_right.get(mRightLevel).get(0).centerX) / 2 + TV_WIDTH;
		centerY0 = RL_HEIGHT / 2 + TV_WIDTH * 4;

		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;

		MatchTVBean matchTVBean3 = new MatchTVBean(tv3, centerX0, centerY0, leftX0, leftY0, level1, levelNum3);

		// With three entrants or fewer, the two level +1 nodes are hidden and get no links; with
		// two or fewer, the level +2 node is hidden as well. Hidden nodes stay in map_tv and can
		// still be filled by setTextView.
		if (totalNum <= 3) {
			tv2.setVisibility(View.INVISIBLE);
			tv3.setVisibility(View.INVISIBLE);
			if (totalNum <= 2) {
				tv1.setVisibility(View.INVISIBLE);
			}

		} else {
			// Only with four or more entrants do the two level +1 nodes get lines to the level +2
			// node, become each other's opponent and advance into it.
			setXY(matchTVBean2.centerX, matchTVBean2.centerY, matchTVBean1.centerX, matchTVBean1.centerY);
			setXY(matchTVBean3.centerX, matchTVBean3.centerY, matchTVBean1.centerX, matchTVBean1.centerY);

			matchTVBean2.beanThis = matchTVBean3;
			matchTVBean3.beanThis = matchTVBean2;

			matchTVBean2.beanTo = matchTVBean1;
			matchTVBean3.beanTo = matchTVBean1;

		}

		list_tv3.add(matchTVBean2);
		list_tv3.add(matchTVBean3);

		map_tv.put(level1, list_tv3);

		map_tv.put(level2, list_tv2);

		map_tv.put(level3, list_tv1);

		addView_center();
	}

	/** 组合左右map */
	public void combineMap() {
		// Appends each right-half level to the left-half list of the same level and renumbers the
		// right nodes' levelNum after the left ones. For example, a left level 0 of 3 nodes and a
		// right one of 2 gives levelNum 0..2, then 3..4. The lists in map_tv_left are modified in
		// place, and levels above mRightLevel keep only left nodes.
		ArrayList<MatchTVBean> list_result;
		for (int level = 0; level <= mLeftLevel; level++) {
			list_result = map_tv_left.get(level);
			if (level <= mRightLevel) {

				for (int x = 0; x < map_tv_right.get(level).size(); x++) {
					MatchTVBean bean = map_tv_right.get(level).get(x);
					int levelNum = bean.levelNum;
					bean.levelNum = levelNum + map_tv_left.get(level).size();
				}

				list_result.addAll(map_tv_right.get(level));
			}

			map_tv.put(level, list_result);
		}

		// Must run after both halves are merged, because the prize and centre nodes read the half
		// roots and take keys above mLeftLevel.
		addSecondAndThird();
	}

	/**
	 * 获取连线的层数
	 * 
	 * @param num
	 *            一共的数量
	 * @param isLeft
	 *            是否是左边
	 * @return 层数
	 */
	public int getLevel(int num, boolean isLeft) {
		// Counts how many halvings, rounding up, bring num down to 1. It appends num - 1 before
		// the loop and after each halving. Example: num 3 appends 2, 1, 0 and returns 2; num 5
		// goes 5, 3, 2, 1 and returns 3; num 1 returns 0 with the single entry 0.
		int i = 0;
		if (isLeft) {
			list_num_left.add(num - 1);
			while (num > 1) {
				i++;
				num = num / 2 + num % 2;
				list_num_left.add(num - 1);
			}
		} else {
			list_num_right.add(num - 1);
			while (num > 1) {
				i++;
				num = num / 2 + num % 2;
				list_num_right.add(num - 1);
			}
		}
		return i;
	}

	/**
	 * The left half gets the larger share, tNum/2 rounded up, so 5 gives 3 left and 2 right. The
	 * right count uses the field totalNum, and the only caller passes totalNum, so both agree.
	 */
	public void getNumForLeftAndRight(int tNum) {
		mLeftNum = tNum / 2 + tNum % 2;
		mRightNum = totalNum - mLeftNum;
	}

	/**
	 * Left-half nodes keyed by level, filled by addView_left. combineMap later places the same
	 * lists into map_tv.
	 */
	private HashMap<Integer, ArrayList<MatchTVBean>> map_tv_left = new HashMap<Integer, ArrayList<MatchTVBean>>();

	/** 创建左边树图 */
	private void addView_left() {
		// Builds the left half level by level. For each level it creates list_num_left.get(level)
		// + 1 nodes, stores the list under that level, and records whether any node took a bye.
		// The loop bound calls getLevel again on every pass, which appends to list_num_left each
		// time.
		int level = 0;
		while (level <= getLevel(mLeftNum, true)) {
			int levelNum = 0;

			list_tv = new ArrayList<MatchTVBean>();
			flag = false;// 重置轮空标记
			while (levelNum <= list_num_left.get(level)) {
				addTV_left(level, levelNum);
				levelNum++;

			}
			level++;
			map_tv_left.put(level - 1, list_tv);
			list_flag_left.add(flag);
		}

	}

	private HashMap<Integer, ArrayList<MatchTVBean>> map_tv_right = new HashMap<Integer, ArrayList<MatchTVBean>>();

	/** 创建右边树图 */
	private void addView_right() {

		// Same as addView_left for the right half, using list_num_right, list_flag_right and
		// map_tv_right.
		int level = 0;
		while (level <= getLevel(mRightNum, false)) {
			int levelNum = 0;

			list_tv = new ArrayList<MatchTVBean>();
			flag = false;// 重置轮空标记
			while (levelNum <= list_num_right.get(level)) {
				addTV_right(level, levelNum);
				levelNum++;
			}
			level++;
			map_tv_right.put(level - 1, list_tv);
			list_flag_right.add(flag);
		}
	}

	@SuppressLint("NewApi")
	private void addTV_right(int level, int levelNum) {
		MatchTVBean beanBefore1 = null;
		MatchTVBean beanBefore2 = null;

		MyTvIvView tv = new MyTvIvView(ct);

		x0 = RL_WIDTH / mTotalTab;// x轴等分
		y0 = RL_HEIGHT / mRightNum;// y轴按第一层的数量等分

		// Right-half columns count from the right edge: level 0 is centred half a column in from
		// RL_WIDTH, and each higher level sits one column further in. y0 is divided as integers
		// before being stored as a float.
		centerX0 = RL_WIDTH - (x0 / 2 + level * x0);
		leftX0 = centerX0 - TV_WIDTH / 2;

		// First-level circles are spread evenly; for example, RL_HEIGHT 300 with 2 nodes gives y0
		// 150 and centres 75 and 225.
		if (level == 0) {// 第一层
			centerY0 = y0 / 2 + levelNum * y0;
			leftY0 = centerY0 - TV_HEIGHT / 2;
		} else {
			if (level == 1) {// 第二层
				if ((list_num_right.get(level - 1) + 1) % 2 == 0) {// 偶数个节点的第二层
					// The node at levelNum k sits midway between nodes 2k and 2k+1 of the level
					// below, which become each other's beanThis. setXY records a line from each of
					// them to this node.
					centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
					leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;
					setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
					setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);

					beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
					beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
					beanBefore1.beanThis = beanBefore2;
					beanBefore2.beanThis = beanBefore1;
				} else {// 奇数情况
					// With an odd count below, the last node of this level takes a bye. It keeps
					// the Y of the last node below, links only beanBefore1, and that node is
					// marked as its own opponent. flag records the bye for the next level.
					if (levelNum == list_num_right.get(level)) {// 轮空的情况
						centerY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY;
						leftY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).leftY;
						setXY(map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerX, map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY, centerX0,
								centerY0);
						flag = true;
						beanBefore1 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1));
						map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).beanThis = map_tv_right.get(level - 1).get(list_num_right.get(level - 1));

					} else {
						centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
						leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;
						setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
						setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
						beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
						beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
						beanBefore1.beanThis = beanBefore2;
						beanBefore2.beanThis = beanBefore1;
					}

				}

			} else if ((level > 0) && (level == mRightLevel)) {// 最后一层的节点居中
				// The top level of a half is placed at the vertical middle, regardless of where
				// its feeders are. The level == 1 test above is checked first, so this branch only
				// handles top levels of 2 or higher.
				centerY0 = RL_HEIGHT / 2;
				leftY0 = centerY0 - TV_HEIGHT / 2;
				setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
				setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
				beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
				beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
				beanBefore1.beanThis = beanBefore2;
				beanBefore2.beanThis = beanBefore1;

				// Besides the pairing, each feeder of one node gets beanNext pointing at that
				// node's opponent. beanBefore1 is set on every node above level 0, while
				// beanBefore2 can be null after a bye, hence the checks.
				beanBefore1.beanBefore1.beanNext = beanBefore2;
				if (beanBefore1.beanBefore2 != null) {
					beanBefore1.beanBefore2.beanNext = beanBefore2;
				}

				beanBefore2.beanBefore1.beanNext = beanBefore1;
				if (beanBefore2.beanBefore2 != null) {
					beanBefore2.beanBefore2.beanNext = beanBefore1;
				}

			} else {
				// Above level 1 the pairing depends on the level below. An even count pairs 2k
				// with 2k+1, as at level 1.
				if ((list_num_right.get(level - 1) + 1) % 2 == 0) {// 上一层是偶数个节点
					centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
					leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;
					setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
					setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
					beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
					beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
					beanBefore1.beanThis = beanBefore2;
					beanBefore2.beanThis = beanBefore1;

					beanBefore1.beanBefore1.beanNext = beanBefore2;
					if (beanBefore1.beanBefore2 != null) {
						beanBefore1.beanBefore2.beanNext = beanBefore2;
					}

					beanBefore2.beanBefore1.beanNext = beanBefore1;
					if (beanBefore2.beanBefore2 != null) {
						beanBefore2.beanBefore2.beanNext = beanBefore1;
					}

				} else {
					// An odd count below that had no bye: the last node here takes a bye, the same
					// way as at level 1.
					if (!list_flag_right.get(level - 1)) {// 上一层是奇数个节点且没有轮空
						if (levelNum == list_num_left.get(level)) {// 轮空的情况
							centerY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY;
							leftY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).leftY;
							setXY(map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerX, map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY, centerX0,
									centerY0);
							flag = true;
							beanBefore1 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1));
							beanBefore1.beanThis = beanBefore1;

							beanBefore1.beanBefore1.beanNext = beanBefore1;
							if (beanBefore1.beanBefore2 != null) {
								beanBefore1.beanBefore2.beanNext = beanBefore1;
							}

						} else {
							centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
							leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;
							setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
							setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
							beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
							beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
							beanBefore1.beanThis = beanBefore2;
							beanBefore2.beanThis = beanBefore1;

							beanBefore1.beanBefore1.beanNext = beanBefore2;
							if (beanBefore1.beanBefore2 != null) {
								beanBefore1.beanBefore2.beanNext = beanBefore2;
							}

							beanBefore2.beanBefore1.beanNext = beanBefore1;
							if (beanBefore2.beanBefore2 != null) {
								beanBefore2.beanBefore2.beanNext = beanBefore1;
							}

						}
					} else {// 上一层是轮空的节点
						// The level below contains a bye, so the pairing shifts by one. Node 0
						// here carries node 0 below alone, and node k pairs nodes 2k-1 and 2k,
						// with the even-index node as beanBefore1.
						if (levelNum == 0) {
							centerY0 = map_tv_right.get(level - 1).get(0).centerY;
							leftY0 = map_tv_right.get(level - 1).get(0).leftY;
							setXY(map_tv_right.get(level - 1).get(0).centerX, map_tv_right.get(level - 1).get(0).centerY, centerX0, centerY0);
							beanBefore1 = map_tv_right.get(level - 1).get(0);
							beanBefore1.beanThis = beanBefore1;

							beanBefore1.beanBefore1.beanNext = beanBefore1;
							beanBefore1.beanBefore2.beanNext = beanBefore1;
						} else {
							centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2 - 1).centerY + map_tv_right.get(level - 1).get(levelNum * 2).centerY) / 2;
							leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2 - 1).leftY + map_tv_right.get(level - 1).get(levelNum * 2).leftY) / 2;
							setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
							setXY(map_tv_right.get(level - 1).get(levelNum * 2 - 1).centerX, map_tv_right.get(level - 1).get(levelNum * 2 - 1).centerY, centerX0, centerY0);
							beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
							beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 - 1);
							beanBefore1.beanThis = beanBefore2;
							beanBefore2.beanThis = beanBefore1;

							beanBefore1.beanBefore1.beanNext = beanBefore2;
							if (beanBefore1.beanBefore2 != null) {
								beanBefore1.beanBefore2.beanNext = beanBefore2;
							}

							beanBefore2.beanBefore1.beanNext = beanBefore1;
							if (beanBefore2.beanBefore2 != null) {
								beanBefore2.beanBefore2.beanNext = beanBefore1;
							}
						}
					}

				}
			}
		}

		// Every branch ends here. The node is built from the scratch coordinates and linked to its
		// feeders, and each feeder's beanTo points to it, which lets setonclick see whether a
		// winner has already advanced.
		MatchTVBean matchTVBean = new MatchTVBean(tv, centerX0, centerY0, leftX0, leftY0, level, levelNum);

		matchTVBean.beanBefore1 = beanBefore1;
		matchTVBean.beanBefore2 = beanBefore2;

		if (matchTVBean.beanBefore1 != null) {
			matchTVBean.beanBefore1.beanTo = matchTVBean;
		}

		if (matchTVBean.beanBefore2 != null) {
			matchTVBean.beanBefore2.beanTo = matchTVBean;
		}

		list_tv.add(matchTVBean);
	}

	float x = 0;
	float y = 0;

	@SuppressLint("NewApi")
	private void addTV_left(int level, int levelNum) {
		MatchTVBean beanBefore1 = null;
		MatchTVBean beanBefore2 = null;

		MyTvIvView tv = new MyTvIvView(ct);

		x0 = RL_WIDTH / mTotalTab;
		y0 = RL_HEIGHT / mLeftNum;

		// Left-half columns count from the left edge: level L is centred at x0/2 + L*x0, so x0 66
		// gives 33, 99 and 165.
		centerX0 = x0 / 2 + level * x0;
		leftX0 = centerX0 - TV_WIDTH / 2;

		if (level == 0) {// 第一层
			// Rows split RL_HEIGHT by the left count; for example, 300 with 3 nodes gives y0 100
			// and centres 50, 150 and 250.
			centerY0 = y0 / 2 + levelNum * y0;
			leftY0 = centerY0 - TV_HEIGHT / 2;
		} else {
			if (level == 1) {// 第二层
				if ((list_num_left.get(level - 1) + 1) % 2 == 0) {// 偶数个节点的第二层
					centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
					leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;
					setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
					setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
					beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
					beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
					beanBefore1.beanThis = beanBefore2;
					beanBefore2.beanThis = beanBefore1;
				} else {// 奇数情况
					// Example with 3 left entrants: level 1 has two nodes. Node 0 pairs level-0
					// nodes 0 and 1, and node 1 is the bye carried from level-0 node 2 at the same
					// Y.
					if (levelNum == list_num_left.get(level)) {// 轮空的情况
						centerY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY;
						leftY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).leftY;
						setXY(map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerX, map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY, centerX0,
								centerY0);
						flag = true;
						beanBefore1 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1));
						map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).beanThis = map_tv_left.get(level - 1).get(list_num_left.get(level - 1));

					} else {
						centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
						leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;
						setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
						setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
						beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
						beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
						beanBefore1.beanThis = beanBefore2;
						beanBefore2.beanThis = beanBefore1;
					}

				}

			} else if ((level > 0) && (level == mLeftLevel)) {// 最后一层的节点居中
				// Continuing the 3-entrant example at level 2: this node pairs level-1 nodes 0 and
				// 1. Level-0 nodes 0 and 1 get beanNext = level-1 node 1, and level-0 node 2 gets
				// beanNext = level-1 node 0.
				centerY0 = RL_HEIGHT / 2;
				leftY0 = centerY0 - TV_HEIGHT / 2;
				setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
				setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
				beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
				beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
				beanBefore1.beanThis = beanBefore2;
				beanBefore2.beanThis = beanBefore1;

				beanBefore1.beanBefore1.beanNext = beanBefore2;
				if (beanBefore1.beanBefore2 != null) {
					beanBefore1.beanBefore2.beanNext = beanBefore2;
				}

				beanBefore2.beanBefore1.beanNext = beanBefore1;
				if (beanBefore2.beanBefore2 != null) {
					beanBefore2.beanBefore2.beanNext = beanBefore1;
				}

			} else {
				// Above level 1 on the left, an even count below pairs 2k with 2k+1 and
				// cross-links the feeders' beanNext, the same as on the right.
				if ((list_num_left.get(level - 1) + 1) % 2 == 0) {// 上一层是偶数个节点
					centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
					leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;
					setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
					setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
					beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
					beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
					beanBefore1.beanThis = beanBefore2;
					beanBefore2.beanThis = beanBefore1;
					beanBefore1.beanBefore1.beanNext = beanBefore2;
					if (beanBefore1.beanBefore2 != null) {
						beanBefore1.beanBefore2.beanNext = beanBefore2;
					}

					beanBefore2.beanBefore1.beanNext = beanBefore1;
					if (beanBefore2.beanBefore2 != null) {
						beanBefore2.beanBefore2.beanNext = beanBefore1;
					}
				} else {
					if (!list_flag_left.get(level - 1)) {// 上一层是奇数个节点且没有轮空
						if (levelNum == list_num_left.get(level)) {// 轮空的情况
							centerY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY;
							leftY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).leftY;
							setXY(map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerX, map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY, centerX0, centerY0);
							flag = true;
							beanBefore1 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1));
							beanBefore1.beanThis = beanBefore1;

							beanBefore1.beanBefore1.beanNext = beanBefore1;
							if (beanBefore1.beanBefore2 != null) {
								beanBefore1.beanBefore2.beanNext = beanBefore1;
							}

						} else {
							centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
							leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;
							setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
							setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
							beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
							beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
							beanBefore1.beanThis = beanBefore2;
							beanBefore2.beanThis = beanBefore1;
							beanBefore1.beanBefore1.beanNext = beanBefore2;
							if (beanBefore1.beanBefore2 != null) {
								beanBefore1.beanBefore2.beanNext = beanBefore2;
							}

							beanBefore2.beanBefore1.beanNext = beanBefore1;
							if (beanBefore2.beanBefore2 != null) {
								beanBefore2.beanBefore2.beanNext = beanBefore1;
							}

						}
					} else {// 上一层是轮空的节点
						if (levelNum == 0) {
							centerY0 = map_tv_left.get(level - 1).get(0).centerY;
							leftY0 = map_tv_left.get(level - 1).get(0).leftY;
							// Here the circle is also positioned directly with setX/setY.
							// setonclick sets X and Y again from leftX/leftY when it attaches the
							// circle.
							tv.setX(leftX0);
							tv.setY(leftY0);
							setXY(map_tv_left.get(level - 1).get(0).centerX, map_tv_left.get(level - 1).get(0).centerY, centerX0, centerY0);
							beanBefore1 = map_tv_left.get(level - 1).get(0);
							beanBefore1.beanThis = beanBefore1;

							beanBefore1.beanBefore1.beanNext = beanBefore1;
							if (beanBefore1.beanBefore2 != null) {
								beanBefore1.beanBefore2.beanNext = beanBefore1;
							}

						} else {
							centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2 - 1).centerY + map_tv_left.get(level - 1).get(levelNum * 2).centerY) / 2;
							leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2 - 1).leftY + map_tv_left.get(level - 1).get(levelNum * 2).leftY) / 2;
							tv.setX(leftX0);
							tv.setY(leftY0);
							setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
							setXY(map_tv_left.get(level - 1).get(levelNum * 2 - 1).centerX, map_tv_left.get(level - 1).get(levelNum * 2 - 1).centerY, centerX0, centerY0);
							beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
							beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 - 1);
							beanBefore1.beanThis = beanBefore2;
							beanBefore2.beanThis = beanBefore1;

							beanBefore1.beanBefore1.beanNext = beanBefore2;
							if (beanBefore1.beanBefore2 != null) {
								beanBefore1.beanBefore2.beanNext = beanBefore2;
							}

							beanBefore2.beanBefore1.beanNext = beanBefore1;
							if (beanBefore2.beanBefore2 != null) {
								beanBefore2.beanBefore2.beanNext = beanBefore1;
							}
						}
					}

				}
			}
		}

		MatchTVBean matchTVBean = new MatchTVBean(tv, centerX0, centerY0, leftX0, leftY0, level, levelNum);
		matchTVBean.beanBefore1 = beanBefore1;
		matchTVBean.beanBefore2 = beanBefore2;

		if (matchTVBean.beanBefore1 != null) {
			matchTVBean.beanBefore1.beanTo = matchTVBean;
		}

		if (matchTVBean.beanBefore2 != null) {
			matchTVBean.beanBefore2.beanTo = matchTVBean;
		}

		list_tv.add(matchTVBean);
	}

	/** 本层是否有轮空的节点 */
	private boolean flag;

	/**
	 * Lets RelativeLayout measure the children, then overrides the size with RL_WIDTH x RL_HEIGHT,
	 * never smaller than WIDTH x HEIGHT. Both pairs start equal and are not reassigned in this
	 * class, so the result is WIDTH x HEIGHT.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		LogUtil.log("View1------------------onMeasure");
		setMeasuredDimension(RL_WIDTH < WIDTH ? WIDTH : RL_WIDTH, RL_HEIGHT < HEIGHT ? HEIGHT : RL_HEIGHT);
	}

	/**
	 * Connectors are drawn before super.onDraw, and child circles are drawn after onDraw, so the
	 * lines end up beneath them. setWillNotDraw(false) in the constructors is what makes this
	 * method run.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.gray_C8C8C8));
		paint.setStrokeWidth(1);

		for (MyLocationBean mLocationBean : list_location) {
			drawMyLine(mLocationBean.x0, mLocationBean.y0, mLocationBean.x1, mLocationBean.y1, canvas, paint);
		}

		super.onDraw(canvas);
	}

	/**
	 * 画短线
	 */
	public void drawMyLine(float x0, float y0, float x1, float y1, Canvas canvas, Paint paint) {
		// Draws an elbow: a horizontal line from the feeder's centre at its own height to the
		// target's X, then a vertical line to the target's centre. For example, (33,50) to
		// (99,100) draws 33→99 at y 50, then 50→100 at x 99.
		canvas.drawLine(x0, y0, x1, y0, paint);// 横线
		canvas.drawLine(x1, y0, x1, y1, paint);// 竖线
	}

	/**
	 * 画矩形框
	 * 
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param canvas
	 * @param paint
	 */
	public void drawYellowLine(float x0, float y0, float x1, float y1, Canvas canvas, Paint paint) {

		// Draws all four sides of the rectangle with corners (x0,y0) and (x1,y1).
		canvas.drawLine(x0, y0, x1, y0, paint);// 横线
		canvas.drawLine(x1, y0, x1, y1, paint);// 竖线

		canvas.drawLine(x0, y0, x0, y1, paint);// 竖线
		canvas.drawLine(x0, y1, x1, y1, paint);// 横线
	}

	/**
	 * 添加连线的坐标
	 */
	private List<MyLocationBean> list_location = new ArrayList<MyLocationBean>();

	/**
	 * 
	 * @param x0
	 *            自己中点的X
	 * @param y0
	 *            自己中点的Y
	 * @param x1
	 *            下家中点的X
	 * @param y1
	 *            下家中点的Y
	 */
	public void setXY(float x0, float y0, float x1, float y1) {
		// Only appends. onDraw replays every recorded segment, so each setXY call during building
		// adds one elbow to the chart.
		MyLocationBean mBean = new MyLocationBean(x0, y0, x1, y1);
		list_location.add(mBean);
	}

	boolean isDraw = false;
	float mScale = 1.0f;
	float mScale_w = 1.0f;
	float mScale_h = 1.0f;

	/**
	 * Sets the yellow box to the share of the full area given by MyMatchingView.VIEW_WIDTH / width
	 * and VIEW_HEIGHT / height. For example, 400 over 1600 gives 0.25, so with WIDTH 400 the box
	 * is 100 px wide. mL_WIDTH and mL_HEIGHT also set the travel range that scroll uses.
	 */
	public void doDeclared(float mRate, float scale, int width, int height) {

		isDraw = true;

		mScale_w = MyMatchingView.VIEW_WIDTH * 1.0f / width;
		mScale_h = MyMatchingView.VIEW_HEIGHT * 1.0f / height;

		mL_WIDTH = (int) (mScale_w * WIDTH);
		mL_HEIGHT = (int) (mScale_h * HEIGHT);

		if (y_tv != null) {
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) y_tv.getLayoutParams();
			p.width = mL_WIDTH;
			p.height = mL_HEIGHT;
			y_tv.setLayoutParams(p);
		}

	}

	/**
	 * Scales dx and dy from the range rL_WIDTH2 - ivWidth onto the box's range WIDTH - mL_WIDTH,
	 * with the sign flipped. For example, a box range of 300 and a range of 1199 give divisor
	 * 1200, so dx -120 moves the box 30 px right. The +1 keeps the divisor non-zero when both
	 * sizes match.
	 */
	public void scroll(float dx, float dy, int rL_WIDTH2, int rL_HEIGHT2, int ivWidth, int ivHeight) {
		if (null != y_tv) {

			x += -dx * (WIDTH - mL_WIDTH) / (rL_WIDTH2 - ivWidth + 1);
			y += -dy * (HEIGHT - mL_HEIGHT) / (rL_HEIGHT2 - ivHeight + 1);

			// x and y are fields, so offsets build up across calls. Clamping them to
			// 0..WIDTH-mL_WIDTH and 0..HEIGHT-mL_HEIGHT keeps the box inside the area.
			if (x > WIDTH - mL_WIDTH) {
				x = WIDTH - mL_WIDTH;
			}

			if (x <= 0) {
				x = 0;
			}

			if (y > HEIGHT - mL_HEIGHT) {
				y = HEIGHT - mL_HEIGHT;
			}

			if (y <= 0) {
				y = 0;
			}

			// The position is applied through margins, even though addYellowView placed the box
			// with setX/setY(0). Margins take effect on the next layout pass.
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) y_tv.getLayoutParams();
			p.leftMargin = (int) x;
			p.topMargin = (int) y;
			y_tv.setLayoutParams(p);
			LogUtil.log("---------开始移动");
		}
	}

	/**
	 * Both show and hide use y_tv, which only exists once setData has built the view.
	 */
	public void actionUp() {
		y_tv.setVisibility(View.INVISIBLE);
	}

	public void actionDown() {
		y_tv.setVisibility(View.VISIBLE);
	}

}
