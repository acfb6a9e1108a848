/*
 * Draws a compact tournament bracket as a RelativeLayout. Round-one slots sit in columns at the
 * left and right edges, each later round sits one column nearer the middle, and prize slots stack
 * under the centre. The first setData call with a non-empty list sizes everything from its first
 * entry's seat count. It then builds one MatchTVBean per slot into per-side maps, merges them into
 * map_tv keyed by level, and records connector segments that onDraw draws as elbow lines. Later
 * setData calls only clear and refill slot contents and rebuild the child views. A yellow box
 * child is resized by doDeclared, moved by scroll, and shown or hidden by actionDown/actionUp.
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
 * Slots are linked through MatchTVBean fields. beanBefore1/beanBefore2 are the slots feeding a
 * slot, and beanTo is the slot they feed. beanThis is the other slot of the same pairing, or the
 * slot itself for a bye. beanNext is the slot that a feeder's winner would meet in the following
 * round.
 */
@SuppressLint("NewApi")
public class MyMatchingViewOver_Small extends RelativeLayout {

	private Context ct;
	private float centerX0;
	private float centerY0;
	private float leftX0;
	private float leftY0;
	private int mTotalTab;
	private int mLeftNum;
	private int mRightNum;
	private RelativeLayout matching_rl_content;
	private int mLeftLevel;
	private int mRightLevel;
	/**
	 * Scratch list that addTV_left/addTV_right append to for the level being built; addView_center
	 * later reassigns it to the final's list.
	 */
	private ArrayList<MatchTVBean> list_tv;
	/**
	 * Set true by addTV_left/addTV_right when the level being built contains a bye; copied into
	 * list_flag_left or list_flag_right after each level.
	 */
	private boolean flag;
	float mDx;
	float mDy;
	/**
	 * Field initializers run after the RelativeLayout constructor, so getContext() is already
	 * available when these dp sizes are converted to pixels.
	 */
	public final int VIEW_WIDTH = DensityUtil.dip2px(getContext(), 200);
	public final int VIEW_HEIGHT = DensityUtil.dip2px(getContext(), 150);

	public final int WIDTH = DensityUtil.dip2px(getContext(), 200);
	public final int HEIGHT = DensityUtil.dip2px(getContext(), 150);
	/**
	 * Current yellow box size. It starts at full size and doDeclared shrinks it, and WIDTH -
	 * mL_WIDTH is then the range scroll can move the box horizontally.
	 */
	public int mL_WIDTH = WIDTH;
	public int mL_HEIGHT = HEIGHT;
	private int totalNum = 0;
	/**
	 * Placeholder slot size; getLocalData replaces it with half a column width before any slot is
	 * laid out.
	 */
	private int TV_HEIGHT = 20;
	private int TV_WIDTH = 20;
	private int TEXT_SIZE;
	/**
	 * Drawing area used for all slot coordinates. It starts equal to WIDTH/HEIGHT and is not
	 * reassigned in this class, so onMeasure reports WIDTH x HEIGHT.
	 */
	private int RL_WIDTH = WIDTH;
	private int RL_HEIGHT = HEIGHT;
	/**
	 * Merged slots by level. Keys 0..mLeftLevel hold both sides' rounds, with left slots first.
	 * Keys mLeftLevel+1 to mLeftLevel+4 hold the extra slots from addSecondAndThird and
	 * addView_center. setTextView and setonclick iterate i from 0 to size()-1, so these keys must
	 * stay contiguous.
	 */
	private HashMap<Integer, ArrayList<MatchTVBean>> map_tv = new HashMap<Integer, ArrayList<MatchTVBean>>();
	/**
	 * Per-side slots keyed by side level. combineMap appends the right lists into these same left
	 * list objects.
	 */
	private HashMap<Integer, ArrayList<MatchTVBean>> map_tv_left = new HashMap<Integer, ArrayList<MatchTVBean>>();
	private HashMap<Integer, ArrayList<MatchTVBean>> map_tv_right = new HashMap<Integer, ArrayList<MatchTVBean>>();
	/**
	 * Per level, the highest levelNum index on that side (slot count minus one). getLevel appends
	 * a full sequence on each call, and reads by level index fall within the first sequence, which
	 * getLocalData writes.
	 */
	private ArrayList<Integer> list_num_left = new ArrayList<Integer>();
	/**
	 * Per level, whether that level on the left side has a bye. addTV_left reads the previous
	 * level's entry to decide whether a new bye goes at the bottom or the top.
	 */
	private List<Boolean> list_flag_left = new ArrayList<Boolean>();
	private ArrayList<Integer> list_num_right = new ArrayList<Integer>();
	private List<Boolean> list_flag_right = new ArrayList<Boolean>();
	/** 黄色网格 */
	private TextView y_tv;
	private int mRlHeight, mRlWidth;
	/** 决赛是否定了 */
	public boolean isOver = false;
	private int type = 0;
	/** 首次设置的标志，控制首次变量赋值和view的初始化情况 */
	private boolean hasInited = false;
	private UserInfo userInfo;

	/**赋值数据*/
	private List<MatchingBank> mList;

	public MyMatchingViewOver_Small(Context context) {
		super(context, null);
		// ViewGroups skip onDraw by default; turning that off lets the connector lines in onDraw
		// be painted.
		setWillNotDraw(false);
		initView(context, null);
	}

	public MyMatchingViewOver_Small(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		initView(context, attrs);
	}

	public MyMatchingViewOver_Small(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		ct = context;
		matching_rl_content = this;
		isInEditMode();
		// The user is read once here, and setonclick compares every slot's userid against this id
		// to find the current user's slot.
		userInfo = UserInfoDao.getInstance(ct).getUserInfo();
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
		setBackgroundColor(getResources().getColor(R.color.gray_8E8E8E));
	}

	/**
	 * Stores the banks and rebuilds the bracket. A null or empty list leaves the view as it was.
	 * The slot layout is built only on the first non-empty call, so later lists are assumed to
	 * have the same first-round size.
	 */
	public void setData(List<MatchingBank> list, int type) {
		mList = list;
		this.type = type;
		if (mList != null && !mList.isEmpty()) {
			// The first bank's seat count is taken as the number of round-one entrants and drives
			// the whole layout size.
			totalNum = mList.get(0).seat.size();
			// After the first build, only contents and styling are refreshed, so no new slots or
			// connector segments are recorded.
			if(hasInited){
				setTextView();
				setonclick();
				// setonclick removes all children, so the yellow box is added back on top.
				matching_rl_content.addView(y_tv);
			}else{
				// getLocalData must run before setView because addTV_left/addTV_right read
				// mTotalTab, TV_WIDTH and the per-level counts it fills.
				getLocalData();
				setView();
				hasInited = true;
			}
		}
	}
	/**
	 * Order matters. addMyView creates the slots that setTextView fills, and setonclick clears all
	 * children, so addYellowView runs last to keep the box on top. invalidate makes the newly
	 * recorded connectors draw.
	 */
	public void setView(){
		addMyView();
		setTextView();
		setonclick();
		addYellowView();
		MyMatchingViewOver_Small.this.invalidate();
	}


	/**
	 * Creates the box at full size at the origin; doDeclared later shrinks it and scroll moves it
	 * through its margins.
	 */
	private void addYellowView() {
		y_tv = new TextView(ct);
		LayoutParams p = new LayoutParams(WIDTH, HEIGHT);
		y_tv.setLayoutParams(p);
		y_tv.setBackgroundResource(R.drawable.yellow_tv);
		y_tv.setX(0);
		y_tv.setY(0);
		matching_rl_content.addView(y_tv);
	}

	/**
	 * Two passes: the first blanks every slot in map_tv, and the second writes each seat of each
	 * bank into the slot chosen by bank position and rank.
	 */
	void setTextView() {
		// Clearing first means a slot absent from the new data ends up blank and unregistered, so
		// setonclick turns it gray.
		if(map_tv!=null){//初始化成绩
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
		if (mList.size() != 0 && mList != null) {
			if(map_tv!=null){
				for (int i = 0; i < mList.size(); i++) {
					// By default, bank i fills the slots at map_tv key i, so banks are expected in
					// round order starting from round one.
					ArrayList<MatchTVBean> aList = map_tv.get(i);
					for (int j = 0; j < mList.get(i).seat.size(); j++) {
						// These rank codes redirect a bank to the extra slots: 9997 to key
						// mLeftLevel+1, 9998 to +2, 9999 to +3 and 10000 to +4. With totalNum 2 or
						// less, a 9998 bank is not redirected and keeps the list at its own index.
						if ("9997".equals(mList.get(i).rank)) {
							aList = map_tv.get(mLeftLevel + 1);
						}
						if (totalNum > 2 && "9998".equals(mList.get(i).rank)) {
							aList = map_tv.get(mLeftLevel + 2);;
						}
						if ("9999".equals(mList.get(i).rank)) {
							aList = map_tv.get(mLeftLevel + 3);
						}

						if ("10000".equals(mList.get(i).rank)) {
							aList = map_tv.get(mLeftLevel + 4);//10000代表决赛
						}
						MatchingSeat seat = mList.get(i).seat.get(j);
										
						// seatNo is 1-based: seat "1" fills aList.get(0). A non-numeric seatNo or
						// rank throws NumberFormatException, and a seatNo beyond the level's slot
						// count throws IndexOutOfBoundsException.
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
	}

	/** 我 */
	MatchTVBean mineBean = null;

	/**
	 * Re-adds every slot's view with its size, position and style, then applies disabling rules in
	 * order, where the first matching rule wins. The rules, in order: unregistered, result already
	 * decided, third-place slot with three entrants, and prize slot 2.
	 */
	private void setonclick() {
		// This also removes the yellow box, which is why setView and setData add it back
		// afterwards.
		matching_rl_content.removeAllViews();
		if(map_tv!=null){
			for (int i = 0; i < map_tv.size(); i++) {
				ArrayList<MatchTVBean> sBeans = map_tv.get(i);
				for (final MatchTVBean matchTVBean : sBeans) {
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(TV_WIDTH, TV_HEIGHT);
					matchTVBean.tv.setLayoutParams(p);
					matchTVBean.tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
					matchTVBean.tv.setGravity(Gravity.CENTER);
					matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_blue);
					matchTVBean.tv.setX(matchTVBean.leftX);
					matchTVBean.tv.setY(matchTVBean.leftY);
					matching_rl_content.addView(matchTVBean.tv);
					matchTVBean.tv.setClickable(true);
					if (TextUtils.isEmpty(matchTVBean.number)) {// 未注册
						matchTVBean.tv.setClickable(false);
						matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
					} else if (matchTVBean.beanTo != null && !TextUtils.isEmpty(matchTVBean.beanTo.number)) {// 比赛结果确定了！
						matchTVBean.tv.setClickable(false);
						matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
					} else if (totalNum == 3 && matchTVBean.isprize==3) {//有3人时，季军赛不做处理
						matchTVBean.tv.setClickable(false);
						matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
					} else	if(matchTVBean.isprize==2 ){
						matchTVBean.tv.setClickable(false);
						matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
					}
						// A slot holding the current user's id shows "我" and that user's photo; if
						// several slots match, mineBean ends up as the last one in map_tv order.
						if (userInfo.id.equals(matchTVBean.userid)) {
							mineBean = matchTVBean;
							if (mineBean != null) {//自己显示为特殊样式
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

	/**
	 * Builds the left tree and then the right tree. combineMap merges them and continues into
	 * addSecondAndThird and addView_center, which need both sides' top slots.
	 */
	private void addMyView() {
		// Gives this view fixed FrameLayout parameters of VIEW_WIDTH x VIEW_HEIGHT.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(VIEW_WIDTH, VIEW_HEIGHT);
		this.setLayoutParams(p);
		addView_left();
		addView_right();
		combineMap();
	}

	/**
	 * Example: with totalNum 5, the left side gets 3 entrants and 2 levels, and the right side
	 * gets 2 entrants and 1 level. That gives mTotalTab = 3 + 2 + 1 = 6 columns, with the extra
	 * column for the middle.
	 */
	private void getLocalData() {

		getNumForLeftAndRight(totalNum);// 左右分别有多少人,计算从上到下，有几层（对阵），刚好等于二叉树
		mTotalTab = getLevel(mLeftNum, true) + 1 + (getLevel(mRightNum, false) + 1) + 1;
		mLeftLevel = getLevel(mLeftNum, true);
		mRightLevel = getLevel(mRightNum, false);

		// Each slot is half a column wide and square. If RL_WIDTH were 600 px with 6 columns,
		// TV_WIDTH would be 600 / 6 / 2 = 50 px, and TEXT_SIZE would be 33 px after integer
		// division.
		TV_WIDTH = RL_WIDTH / (mTotalTab) / 2;
		TV_HEIGHT = TV_WIDTH;
		TEXT_SIZE = TV_WIDTH * 2 / 3;
		mRlHeight = RL_HEIGHT;
		mRlWidth = RL_WIDTH;
	}

	/**
	 * Creates the final slot (isprize 1, key mLeftLevel+4), fed by the two sides' top slots, which
	 * it makes opponents of each other.
	 */
	private void addView_center() {
		MyTvIvView tv = new MyTvIvView(ct);
		int level = mLeftLevel + 4;// 决赛
		int levelNum = 0;
		// Centred horizontally between the two sides' top slots. get(0) is still the left top slot
		// after combineMap, because right slots were appended after the left ones.
		centerX0 = (map_tv_left.get(mLeftLevel).get(0).centerX + map_tv_right.get(mRightLevel).get(0).centerX) / 2;
		// Sits TV_WIDTH above the vertical middle; RL_HEIGHT / 2 is integer division.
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
		if (matchTVBean.beanBefore1 != null)
			matchTVBean.beanBefore1.beanTo = matchTVBean;
		if (matchTVBean.beanBefore2 != null)
			matchTVBean.beanBefore2.beanTo = matchTVBean;

		list_tv.add(matchTVBean);
		map_tv.put(level, list_tv);

		// A side with more than one level has a paired top slot. The two slots feeding that top
		// slot get beanNext pointing at the other side's top slot, which is the slot their winner
		// would face in the final.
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
	 * Creates the slots stacked under the middle column. Prize slot 2 (isprize 2) goes at key
	 * mLeftLevel+3, and the third-place slot (isprize 3) at key mLeftLevel+2. Two slots that feed
	 * the third-place slot go at key mLeftLevel+1. It then calls addView_center.
	 */
	public void addSecondAndThird() {
		ArrayList<MatchTVBean> list_tv1 = new ArrayList<MatchTVBean>();
		MyTvIvView tv;
		int level, levelNum;
		tv = new MyTvIvView(ct);
		level = mLeftLevel + 3;
		levelNum = 0;
		centerX0 = (map_tv_left.get(mLeftLevel).get(0).centerX + map_tv_right.get(mRightLevel).get(0).centerX) / 2;
		// The vertical offsets below the middle are 2/3, 2, 3 and 4 slot widths, so the stacked
		// slots do not overlap.
		centerY0 = RL_HEIGHT / 2 + TV_WIDTH * 2/3;
		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		MatchTVBean matchTVBean = new MatchTVBean(tv, centerX0, centerY0, leftX0, leftY0, level, levelNum);matchTVBean.isprize = 2;
		list_tv1.add(matchTVBean);
		MyTvIvView tv1 = new MyTvIvView(ct);// 季军赛
		level = mLeftLevel + 2;
		levelNum = 0;
		centerX0 = (map_tv_left.get(mLeftLevel).get(0).centerX + map_tv_right.get(mRightLevel).get(0).centerX) / 2;
		centerY0 = RL_HEIGHT / 2 + TV_WIDTH * 2 ;
		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		MatchTVBean matchTVBean2 = new MatchTVBean(tv1, centerX0, centerY0, leftX0, leftY0, level, levelNum);matchTVBean2.isprize = 3;
		ArrayList<MatchTVBean> list_tv2 = new ArrayList<MatchTVBean>();
		list_tv2.add(matchTVBean2);
		/**
		 * 抢3的2个tv
		 */
		MyTvIvView tv2 = new MyTvIvView(ct);
		ArrayList<MatchTVBean> list_tv3 = new ArrayList<MatchTVBean>();
		level = mLeftLevel + 1;
		levelNum = 0;
		// The two feeder slots are offset one slot width to either side of the middle column.
		centerX0 = (map_tv_left.get(mLeftLevel).get(0).centerX + map_tv_right.get(mRightLevel).get(0).centerX) / 2 - TV_WIDTH;
		centerY0 = RL_HEIGHT / 2 + TV_WIDTH * 3;
		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		MatchTVBean matchTVBean3 = new MatchTVBean(tv2, centerX0, centerY0, leftX0, leftY0, level, levelNum);
		MyTvIvView tv3 = new MyTvIvView(ct);
		level = mLeftLevel + 2;
		levelNum = 1;
		centerX0 = (map_tv_left.get(mLeftLevel).get(0).centerX + map_tv_right.get(mRightLevel).get(0).centerX) / 2 + TV_WIDTH;
		centerY0 = RL_HEIGHT / 2 + TV_WIDTH * 4;
		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		MatchTVBean matchTVBean4 = new MatchTVBean(tv3, centerX0, centerY0, leftX0, leftY0, level, levelNum);
		// With three or fewer entrants, the two feeder slots are hidden and left unlinked. With
		// two or fewer, the third-place slot is hidden too. Hidden slots still enter map_tv, so
		// the level keys stay contiguous.
		if (totalNum <= 3) {
			tv2.setVisibility(View.INVISIBLE);
			tv3.setVisibility(View.INVISIBLE);
			if (totalNum <= 2) {
				tv1.setVisibility(View.INVISIBLE);
			}
		} else {

			// Both feeders connect to the third-place slot, face each other through beanThis, and
			// advance into it through beanTo.
			setXY(matchTVBean3.centerX, matchTVBean3.centerY, matchTVBean2.centerX, matchTVBean2.centerY);
			setXY(matchTVBean4.centerX, matchTVBean4.centerY, matchTVBean2.centerX, matchTVBean2.centerY);
			matchTVBean3.beanThis = matchTVBean4;
			matchTVBean4.beanThis = matchTVBean3;
			matchTVBean3.beanTo = matchTVBean2;
			matchTVBean4.beanTo = matchTVBean2;
		}
		list_tv3.add(matchTVBean3);
		list_tv3.add(matchTVBean4);
		// matchTVBean4 was built with level mLeftLevel+2, but both feeder slots are stored under
		// key mLeftLevel+1 as levelNum 0 and 1.
		map_tv.put(mLeftLevel + 1, list_tv3);
		map_tv.put(mLeftLevel + 2, list_tv2);
		map_tv.put(mLeftLevel + 3, list_tv1);
		addView_center();// 为左右2个最后的结果
	}

	/**
	 * Merges each side level into map_tv. mLeftNum is never below mRightNum, so the right side
	 * never has more levels than the left. A left level with no right counterpart is stored alone;
	 * for totalNum 5, key 2 holds only the left top slot.
	 */
	public void combineMap() {
		ArrayList<MatchTVBean> list_result = new ArrayList<MatchTVBean>();

		for (int i = 0; i <= mLeftLevel; i++) {
			// This is the same list object as map_tv_left.get(i), so addAll below also extends the
			// left map's list.
			list_result = map_tv_left.get(i);
			if (i <= mRightLevel) {
				for (int j = 0; j < map_tv_right.get(i).size(); j++) {
					int levelNum1 = map_tv_right.get(i).get(j).levelNum;
					// Right slots are renumbered after the left ones. If left level 0 has 3 slots,
					// right slot 0 becomes levelNum 3, matching its index in the merged list,
					// which setTextView uses through seatNo - 1.
					map_tv_right.get(i).get(j).levelNum = levelNum1 + map_tv_left.get(i).size();
				}
				list_result.addAll(map_tv_right.get(i));
			}
			map_tv.put(i, list_result);
		}
		addSecondAndThird();
	}

	/**
	 * Counts the rounds for one side and records, per level, the highest levelNum index (node
	 * count minus one). Each round ceil-halves the count. For example, num 5 goes 5, 3, 2, 1, so
	 * the method appends 4, 2, 1, 0 and returns 3. num 0 gives a side with no node.
	 */
	public int getLevel(int num, boolean isLeft) {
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
	 * Splits entrants with the extra one on the left. For example, 5 gives 3 and 2, 4 gives 2 and
	 * 2, and 1 gives 1 and 0.
	 */
	public void getNumForLeftAndRight(int tNum) {
		mLeftNum = tNum / 2 + tNum % 2;
		mRightNum = totalNum - mLeftNum;
	}

	/**
	 * Builds the left tree level by level, so every slot's feeders already exist when it is
	 * created.
	 */
	private void addView_left() {
		int level;
		int levelNum;
		for (level = 0; level <= getLevel(mLeftNum, true); level++) {
			list_tv = new ArrayList<MatchTVBean>();
			flag = false;
			// The bound is inclusive because list_num_left stores the highest index, not the
			// count.
			for (levelNum = 0; levelNum <= list_num_left.get(level); levelNum++) {
				addTV_left(level, levelNum);
			}
			map_tv_left.put(level, list_tv);
			list_flag_left.add(flag);
		}
	}

	private void addView_right() {
		int level;
		int levelNum;
		for (level = 0; level <= getLevel(mRightNum, false); level++) {
			list_tv = new ArrayList<MatchTVBean>();
			flag = false;
			for (levelNum = 0; levelNum <= list_num_right.get(level); levelNum++) {
				addTV_right(level, levelNum);
			}
			map_tv_right.put(level, list_tv);
			list_flag_right.add(flag);
		}
	}

	private float x0;
	private float y0;

	@SuppressLint("NewApi")
	private void addTV_right(int level, int levelNum) {
		MyTvIvView tv;
		MatchTVBean beanBefore1 = null;
		MatchTVBean beanBefore2 = null;
		// Column width and round-one row spacing. RL_WIDTH / mTotalTab and RL_HEIGHT / mRightNum
		// are integer divisions, truncated before being stored as floats.
		x0 = RL_WIDTH / mTotalTab;
		y0 = RL_HEIGHT / mRightNum;// 当前界面可显示的高度

		tv = new MyTvIvView(ct);// 每个位置都需要新建一个view

		// Mirrors the left side's columns: right level 0 is the rightmost column, and each later
		// level moves one column toward the middle.
		centerX0 = RL_WIDTH - x0 / 2 - level * x0;
		leftX0 = centerX0 - TV_WIDTH / 2;

		// Round-one slots are spread evenly down the full height, each centred in its own row.
		if (level == 0) {
			centerY0 = y0 / 2 + levelNum * y0;
			leftY0 = centerY0 - TV_HEIGHT / 2;

		} else if (level == 1) {
			// When the previous level has an even number of slots, slot k pairs previous slots 2k
			// and 2k+1 and is centred vertically between them.
			if ((list_num_right.get(level - 1) + 1) % 2 == 0) {
				centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
				leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;

				setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
				setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);

				beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
				beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
				beanBefore1.beanThis = beanBefore2;
				beanBefore2.beanThis = beanBefore1;
			} else {

				// With an odd previous count, the last slot takes the previous level's last slot
				// alone as a bye. It copies that slot's height, and its beanThis points to itself.
				if (levelNum == list_num_right.get(level)) {//最后一个
					centerY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY;
					leftY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).leftY;
					setXY(map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerX, map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY,
							centerX0, centerY0);
					flag = true;
					beanBefore1 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1));
					map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).beanThis = beanBefore1;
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
		} else if (level > 0 && level == mRightLevel) {

			// The last level (2 or deeper, since level 1 is handled above) is centred vertically.
			// A count only halves to one from exactly two, so this level always pairs previous
			// slots 0 and 1.
			centerY0 = RL_HEIGHT / 2;
			leftY0 = centerY0 - TV_HEIGHT / 2;

			setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
			setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);

			beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
			beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
			beanBefore1.beanThis = beanBefore2;
			beanBefore2.beanThis = beanBefore1;
			// Feeders of each paired slot point through beanNext at the other paired slot. The
			// beanBefore2 checks skip a feeder slot that was itself a bye and so has only one
			// feeder.
			beanBefore1.beanBefore1.beanNext = beanBefore2;
			if (beanBefore1.beanBefore2 != null)
				beanBefore1.beanBefore2.beanNext = beanBefore2;
			beanBefore2.beanBefore1.beanNext = beanBefore1;
			if (beanBefore2.beanBefore2 != null)
				beanBefore2.beanBefore2.beanNext = beanBefore1;
		} else {

			// Deeper levels repeat the pairing rule from level 1 and also set beanNext on the
			// feeders' own feeders.
			if ((list_num_right.get(level - 1) + 1) % 2 == 0) {
				centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
				leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;

				setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
				setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);

				beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
				beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
				beanBefore1.beanThis = beanBefore2;
				beanBefore2.beanThis = beanBefore1;
				beanBefore1.beanBefore1.beanNext = beanBefore2;
				if (beanBefore1.beanBefore2 != null)
					beanBefore1.beanBefore2.beanNext = beanBefore2;
				beanBefore2.beanBefore1.beanNext = beanBefore1;
				if (beanBefore2.beanBefore2 != null)
					beanBefore2.beanBefore2.beanNext = beanBefore1;
			} else {

				// With an odd previous count, a bye is placed at the bottom if the previous level
				// had none, and at the top otherwise.
				if (!list_flag_right.get(level - 1)) {

					if (levelNum == list_num_left.get(level)) {

						centerY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY;
						leftY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).leftY;
						setXY(map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerX, map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY,
								centerX0, centerY0);
						flag = true;
						beanBefore1 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1));
						beanBefore1.beanThis = beanBefore1;
						beanBefore1.beanBefore1.beanNext = beanBefore1;
						if (beanBefore1.beanBefore2 != null)
							beanBefore1.beanBefore2.beanNext = beanBefore1;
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
						if (beanBefore1.beanBefore2 != null)
							beanBefore1.beanBefore2.beanNext = beanBefore2;
						beanBefore2.beanBefore1.beanNext = beanBefore1;
						if (beanBefore2.beanBefore2 != null)
							beanBefore2.beanBefore2.beanNext = beanBefore1;
					}
				} else {

					// The bye is at the top, so later pairs are shifted by one: slot k pairs
					// previous slots 2k-1 and 2k.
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
						if (beanBefore1.beanBefore2 != null)
							beanBefore1.beanBefore2.beanNext = beanBefore2;

						beanBefore2.beanBefore1.beanNext = beanBefore1;
						if (beanBefore2.beanBefore2 != null)
							beanBefore2.beanBefore2.beanNext = beanBefore1;
					}
				}
			}
		}

		// Each slot links back to its feeders through beanBefore1/beanBefore2, and each feeder
		// links forward to it through beanTo.
		MatchTVBean matchTVBean = new MatchTVBean(tv, centerX0, centerY0, leftX0, leftY0, level, levelNum);
		matchTVBean.beanBefore1 = beanBefore1;
		matchTVBean.beanBefore2 = beanBefore2;
		if (matchTVBean.beanBefore1 != null)
			matchTVBean.beanBefore1.beanTo = matchTVBean;
		if (matchTVBean.beanBefore2 != null)
			matchTVBean.beanBefore2.beanTo = matchTVBean;

		list_tv.add(matchTVBean);

	}

	@SuppressLint("NewApi")
	private void addTV_left(int level, int levelNum) {
		MyTvIvView tv;
		MatchTVBean beanBefore1 = null;
		MatchTVBean beanBefore2 = null;
		// Same column and row spacing as the right side, but counted from the left edge using
		// mLeftNum rows.
		x0 = RL_WIDTH / mTotalTab;
		y0 = RL_HEIGHT / mLeftNum;// 当前界面可显示的高度

		tv = new MyTvIvView(ct);// 每个位置都需要新建一个view

		// Left level L is centred at x0/2 + L*x0; for example, with x0 of 100, levels 0, 1 and 2
		// sit at 50, 150 and 250.
		centerX0 = x0 / 2 + level * x0;
		leftX0 = centerX0 - TV_WIDTH / 2;

		if (level == 0) {
			centerY0 = y0 / 2 + levelNum * y0;
			leftY0 = centerY0 - TV_HEIGHT / 2;

		} else if (level == 1) {
			// An even previous count pairs slots 2k and 2k+1, and the new slot sits midway between
			// them.
			if ((list_num_left.get(level - 1) + 1) % 2 == 0) {
				centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
				leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;

				setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
				setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);

				beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
				beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
				beanBefore1.beanThis = beanBefore2;
				beanBefore2.beanThis = beanBefore1;
			} else {

				// Odd previous count at level 1: the last slot is a bye from the previous level's
				// last slot, and flag records that for the next level.
				if (levelNum == list_num_left.get(level)) {
					centerY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY;
					leftY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).leftY;
					setXY(map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerX, map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY,
							centerX0, centerY0);
					flag = true;
					beanBefore1 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1));
					beanBefore1.beanThis = beanBefore1;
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
		} else if (level > 0 && level == mLeftLevel) {

			// Last level of 2 or more: previous level has exactly two slots, so the top slot pairs
			// them at the vertical middle.
			centerY0 = RL_HEIGHT / 2;
			leftY0 = centerY0 - TV_HEIGHT / 2;

			setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
			setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);

			beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
			beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
			beanBefore1.beanThis = beanBefore2;
			beanBefore2.beanThis = beanBefore1;
			beanBefore1.beanBefore1.beanNext = beanBefore2;
			if (beanBefore1.beanBefore2 != null)
				beanBefore1.beanBefore2.beanNext = beanBefore2;
			beanBefore2.beanBefore1.beanNext = beanBefore1;
			if (beanBefore2.beanBefore2 != null)
				beanBefore2.beanBefore2.beanNext = beanBefore1;
		} else {

			// An even previous count at deeper levels pairs slots 2k and 2k+1 and also links the
			// feeders' feeders through beanNext.
			if ((list_num_left.get(level - 1) + 1) % 2 == 0) {
				centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
				leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;

				setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
				setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);

				beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
				beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
				beanBefore1.beanThis = beanBefore2;
				beanBefore2.beanThis = beanBefore1;
				beanBefore1.beanBefore1.beanNext = beanBefore2;
				if (beanBefore1.beanBefore2 != null)
					beanBefore1.beanBefore2.beanNext = beanBefore2;
				beanBefore2.beanBefore1.beanNext = beanBefore1;
				if (beanBefore2.beanBefore2 != null)
					beanBefore2.beanBefore2.beanNext = beanBefore1;
			} else {

				// Byes alternate sides. With 5 entrants (indices 4, 2, 1, 0), level 1 puts its bye
				// at the bottom using previous slot 4. Level 2 then puts its bye at the top using
				// slot 0 and pairs slots 1 and 2.
				if (!list_flag_left.get(level - 1)) {

					if (levelNum == list_num_left.get(level)) {
						centerY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY;
						leftY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).leftY;
						setXY(map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerX, map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY,
								centerX0, centerY0);
						flag = true;
						beanBefore1 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1));
						beanBefore1.beanThis = beanBefore1;
						beanBefore1.beanBefore1.beanNext = beanBefore1;
						if (beanBefore1.beanBefore2 != null)
							beanBefore1.beanBefore2.beanNext = beanBefore1;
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
						if (beanBefore1.beanBefore2 != null)
							beanBefore1.beanBefore2.beanNext = beanBefore2;
						beanBefore2.beanBefore1.beanNext = beanBefore1;
						if (beanBefore2.beanBefore2 != null)
							beanBefore2.beanBefore2.beanNext = beanBefore1;
					}
				} else {

					// Top bye: slot 0 takes previous slot 0 alone, so later slots pair 2k-1 and
					// 2k.
					if (levelNum == 0) {
						centerY0 = map_tv_left.get(level - 1).get(0).centerY;
						leftY0 = map_tv_left.get(level - 1).get(0).leftY;
						// This position is set again by setonclick from the stored leftX/leftY.
						tv.setX(leftX0);
						tv.setY(leftY0);
						setXY(map_tv_left.get(level - 1).get(0).centerX, map_tv_left.get(level - 1).get(0).centerY, centerX0, centerY0);
						beanBefore1 = map_tv_left.get(level - 1).get(0);
						beanBefore1.beanThis = beanBefore1;
						beanBefore1.beanBefore1.beanNext = beanBefore1;
						if (beanBefore1.beanBefore2 != null)
							beanBefore1.beanBefore2.beanNext = beanBefore1;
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
						if (beanBefore1.beanBefore2 != null)
							beanBefore1.beanBefore2.beanNext = beanBefore2;
						beanBefore2.beanBefore1.beanNext = beanBefore1;
						if (beanBefore2.beanBefore2 != null)
							beanBefore2.beanBefore2.beanNext = beanBefore1;
					}
				}
			}
		}

		// Creates the slot with its centre and top-left position, then links it to its feeders in
		// both directions.
		MatchTVBean matchTVBean = new MatchTVBean(tv, centerX0, centerY0, leftX0, leftY0, level, levelNum);
		matchTVBean.beanBefore1 = beanBefore1;
		matchTVBean.beanBefore2 = beanBefore2;
		if (matchTVBean.beanBefore1 != null)
			matchTVBean.beanBefore1.beanTo = matchTVBean;
		if (matchTVBean.beanBefore2 != null)
			matchTVBean.beanBefore2.beanTo = matchTVBean;

		list_tv.add(matchTVBean);

	}

@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size is never below WIDTH x HEIGHT; super.onMeasure still runs first so the
		// children are measured.
		setMeasuredDimension(RL_WIDTH < WIDTH ? WIDTH : RL_WIDTH, RL_HEIGHT < HEIGHT ? HEIGHT : RL_HEIGHT);
	}

	/**
	 * Connector segments recorded by setXY while building the layout. The layout is built only
	 * once, so segments are not duplicated.
	 */
	private List<MyLocationBean> list_location = new ArrayList<MyLocationBean>();

	@Override
	protected void onDraw(Canvas canvas) {
		// Connectors are painted in onDraw, which a ViewGroup runs before drawing its children, so
		// the lines sit beneath the slot circles.
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.gray_C8C8C8));
		paint.setStrokeWidth(1);
		for (MyLocationBean mLocationBean : list_location) {
			drawMyLine(mLocationBean.x0, mLocationBean.y0, mLocationBean.x1, mLocationBean.y1, canvas, paint);
		}
		super.onDraw(canvas);
	}

	/**
	 * Draws an elbow: a horizontal line at the first point's height, then a vertical line down or
	 * up to the second point. For (40, 100) to (120, 60), it draws (40, 100)-(120, 100), then
	 * (120, 100)-(120, 60).
	 */
	public void drawMyLine(float x0, float y0, float x1, float y1, Canvas canvas, Paint paint) {
		canvas.drawLine(x0, y0, x1, y0, paint);
		canvas.drawLine(x1, y0, x1, y1, paint);
	}

	/**
	 * Draws the outline of the rectangle whose opposite corners are the two points, using four
	 * lines.
	 */
	public void drawYellowLine(float x0, float y0, float x1, float y1, Canvas canvas, Paint paint) {
		canvas.drawLine(x0, y0, x1, y0, paint);
		canvas.drawLine(x1, y0, x1, y1, paint);
		canvas.drawLine(x0, y0, x0, y1, paint);
		canvas.drawLine(x0, y1, x1, y1, paint);
	}

	/**
	 * Records a connector from one slot centre to another; only onDraw reads these.
	 */
	public void setXY(float x0, float y0, float x1, float y1) {
		list_location.add(new MyLocationBean(x0, y0, x1, y1));
	}

	boolean isDraw = false;
	/** 黄框放大的比例 */
	float mScale = 1;
	/** 宽度缩小的比例 */
	float mScale_w = 1;
	/** 高度缩小的比例 */
	float mScale_h = 1;

	/**
	 * Marks the box as drawn and resizes it to the ratio of MyMatchingView's size to the given
	 * width and height.
	 */
	public void doDeclared(float mRate, float scale, final int width, final int height) {
		isDraw = true;

		// For example, if width is twice MyMatchingView.VIEW_WIDTH, mScale_w is 0.5 and the box
		// becomes half of WIDTH wide.
		mScale_w = MyMatchingView.VIEW_WIDTH * 1.0f / width;
		mScale_h = MyMatchingView.VIEW_HEIGHT * 1.0f / height;

		mL_WIDTH = (int) (mScale_w * WIDTH);
		mL_HEIGHT = (int) (mScale_h * HEIGHT);
		if (y_tv != null) {
			LayoutParams p = (RelativeLayout.LayoutParams) y_tv.getLayoutParams();
			p.width = mL_WIDTH;
			p.height = mL_HEIGHT;
			y_tv.setLayoutParams(p);
		}
	}

	float x = 0;
	float y = 0;

	/**
	 * Moves the box by a scroll delta scaled from the scrolled content's range down to the box's
	 * free range, then clamps the result. For example, with rL_WIDTH 999 and wIDTH 400, the
	 * divisor is 600. With WIDTH - mL_WIDTH at 300, a dx of -60 moves x right by 60 * 300 / 600 =
	 * 30.
	 */
	public void scroll(float dx, float dy, int rL_WIDTH, int rL_HEIGHT, int wIDTH, int hEIGHT) {
		if (y_tv != null) {
			// The + 1 keeps the divisor non-zero when the content is exactly the size of the
			// viewport.
			x = x + (-dx) * (WIDTH - mL_WIDTH) / (rL_WIDTH - wIDTH + 1);
			y = y + (-dy) * (HEIGHT - mL_HEIGHT) / (rL_HEIGHT - hEIGHT + 1);

			// x and y keep accumulating across calls and are held within 0 to WIDTH - mL_WIDTH and
			// 0 to HEIGHT - mL_HEIGHT, so the box never leaves this view.
			if (x > WIDTH - mL_WIDTH)
				x = WIDTH - mL_WIDTH;
			if (x <= 0)
				x = 0;

			if (y > HEIGHT - mL_HEIGHT)
				y = HEIGHT - mL_HEIGHT;
			if (y <= 0)
				y = 0;
			// The box's params are the RelativeLayout.LayoutParams created in addYellowView, so it
			// is positioned through leftMargin and topMargin.
			LayoutParams p = (RelativeLayout.LayoutParams) y_tv.getLayoutParams();
			p.leftMargin = (int) x;
			p.topMargin = (int) y;
			y_tv.setLayoutParams(p);
			LogUtil.log("---------开始移动");
		}
	}

	/**
	 * y_tv exists only after the first setData with a non-empty list, so actionUp and actionDown
	 * need that call first.
	 */
	public void actionUp() {
		y_tv.setVisibility(View.INVISIBLE);
	}

	public void actionDown() {
		y_tv.setVisibility(View.VISIBLE);
	}

}
