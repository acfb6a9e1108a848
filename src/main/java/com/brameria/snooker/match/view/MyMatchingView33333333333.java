/*
 * Lays out a two-sided knockout bracket as slot views inside this RelativeLayout and draws elbow
 * lines from each slot to the slot it feeds. On its first call, setData works out the half sizes
 * and round counts, builds the left and right halves round by round, merges them per round in
 * combineMap, and appends the third-place, runner-up and champion slots. Later calls only refill
 * slot text and click state. Connector endpoints are gathered by setXY into list_location and
 * painted in onDraw. Dragging scrolls the content within clamps, and pinching rebuilds every slot
 * at a new size through doScaleLarger. A listener, set before setData, receives the snapshot
 * bitmap, state flags and advance or demote requests.
 */
package com.brameria.snooker.match.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.util.DensityUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.match.bean.MatchTVBean;
import com.brameria.snooker.match.bean.MatchingBank;
import com.brameria.snooker.match.bean.MatchingSeat;
import com.brameria.snooker.match.bean.MyLocationBean;
import com.brameria.snooker.widget.MyTvIvView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MyMatchingView33333333333 extends RelativeLayout {
	/**
	 * Viewport size in pixels: the full screen width, and the screen height less the title height
	 * and a further 150 dp (100 dp plus 50 dp). It is both the smallest content size and the
	 * scroll window.
	 */
	public final int WIDTH = SoftApplication.softApplication.screen_width;
	public final int HEIGHT = SoftApplication.softApplication.screen_height
			- SoftApplication.softApplication.screen_titleHeight
			- DensityUtil.dip2px(SoftApplication.softApplication.getApplicationContext(),
					100) - DensityUtil.dip2px(SoftApplication.softApplication.getApplicationContext(),
					50);

	/**
	 * Static copies of the same viewport size; addMyView uses them as the layout size for every
	 * build.
	 */
	public static final int VIEW_WIDTH = SoftApplication.softApplication.screen_width;
	public static final int VIEW_HEIGHT = SoftApplication.softApplication.screen_height
			- SoftApplication.softApplication.screen_titleHeight
			- DensityUtil.dip2px(SoftApplication.softApplication.getApplicationContext(),
					100) - DensityUtil.dip2px(SoftApplication.softApplication.getApplicationContext(),
					50);
	/**
	 * Largest slot diameter (60 dp in pixels) that zooming in may reach, when the slot that fits
	 * the screen is narrower than half of it.
	 */
	public final static int tv_maxWidth = DensityUtil.dip2px(SoftApplication.softApplication.getApplicationContext(),
			60);

	/**
	 * Rounds of seat data; entry i fills merged round i of map_tv, except the special ranks that
	 * setTextView redirects to the result slots.
	 */
	private List<MatchingBank> mList;
	/**
	 * Player count, taken from the seat list of the first round; it fixes how many slots each half
	 * builds.
	 */
	private int totalNum = 0;
	private Context ct;

	private IMatchingViewListener im;
	private RelativeLayout matching_rl_content;

	private UserInfo userInfo;
	/**
	 * Current content size. It starts at the viewport size and only doScaleLarger changes it.
	 */
	public int RL_WIDTH = WIDTH;
	public int RL_HEIGHT = HEIGHT;
	/**
	 * Ratio of tv_maxWidth to the slot width that fits the screen, by integer division; it is
	 * reported through hasDeclared.
	 */
	public int mRate = 1;
	/**
	 * Distance between the two fingers when the pinch started; zoom scale is the current distance
	 * divided by this.
	 */
	private float startDis;
	/**
	 * Slots are square, TV_HEIGHT equals TV_WIDTH, and TEXT_SIZE is two thirds of it; getLocalData
	 * and doScaleLarger set all three.
	 */
	private int TV_HEIGHT = 20;
	private int TV_WIDTH = 20;
	private int TEXT_SIZE;
	/**
	 * Merged slots keyed by round. Keys 0..mLeftLevel hold left slots followed by right slots,
	 * mLeftLevel+1 the third-place pair, +2 third place, +3 runner-up and +4 champion. The keys
	 * are contiguous, so loops over 0..size-1 reach every slot.
	 */
	private HashMap<Integer, ArrayList<MatchTVBean>> map_tv = new HashMap<Integer, ArrayList<MatchTVBean>>();
	/**
	 * Slots of one half keyed by round, before merging; combineMap appends the right slots onto
	 * these left lists themselves.
	 */
	private HashMap<Integer, ArrayList<MatchTVBean>> map_tv_left = new HashMap<Integer, ArrayList<MatchTVBean>>();
	private HashMap<Integer, ArrayList<MatchTVBean>> map_tv_right = new HashMap<Integer, ArrayList<MatchTVBean>>();
	/**
	 * For each round of a half, the index of its last slot (slot count minus one), as filled by
	 * getLevel. For example, 5 players give [4, 2, 1, 0].
	 */
	private ArrayList<Integer> list_num_left = new ArrayList<Integer>();
	/**
	 * For each round, whether it produced a bye slot. The next round with an odd feeder count
	 * reads this to put its own bye at the top instead of the bottom.
	 */
	private List<Boolean> list_flag_left = new ArrayList<Boolean>();
	private ArrayList<Integer> list_num_right = new ArrayList<Integer>();
	private List<Boolean> list_flag_right = new ArrayList<Boolean>();
	/**
	 * Scratch list for the round being built; addTV_left and addTV_right append each new slot to
	 * it.
	 */
	private ArrayList<MatchTVBean> list_tv;
	/**
	 * Scratch coordinates written by each builder and read right after by the MatchTVBean it
	 * creates; no state passes between slots through them.
	 */
	private float centerX0, centerY0;
	private float leftX0, leftY0;
	/**
	 * Column width (content width over column count) and, in round 0, the row pitch for the half
	 * being built.
	 */
	private float x0, y0;
	private int mLeftNum;
	/**
	 * Set when the round being built gives a bye slot; it is copied into list_flag_left or
	 * list_flag_right once the round ends.
	 */
	private boolean flag;
	/**
	 * Becomes true after the first slot fill; until then doScaleLarger ignores pinches.
	 */
	private boolean loadDataOver = false;
	/**
	 * True when the champion, runner-up and third-place slots are all filled. With two players,
	 * third place counts as filled.
	 */
	public boolean isOver = false;
	/**
	 * Guards the one-time build in setData, so later data only refills the existing slots.
	 */
	private boolean hasInited = false;
	private Bitmap mImage;
	/**
	 * Column count: the rounds of both halves plus one center column.
	 */
	private int mTotalTab;
	private int mRightNum;
	/**
	 * Index of each half's final round, equal to getLevel's round count.
	 */
	private int mLeftLevel;
	private int mRightLevel;
	/**
	 * Content size when the current pinch began. The pinch scale multiplies it, and it is
	 * committed on finger up or by a click zoom.
	 */
	private int mRlHeight;
	private int mRlWidth;
	private Activity act;
	/**
	 * Slot whose userid matches the logged-in user, found in setonclick.
	 */
	MatchTVBean mineBean = null;
	private PopMatching pop;

	public MyMatchingView33333333333(Context context) {
		super(context, null);
		// A ViewGroup skips onDraw by default; without this the connector lines would never paint.
		setWillNotDraw(false);
		initView(context, null);

	}

	public MyMatchingView33333333333(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		initView(context, attrs);
	}

	public MyMatchingView33333333333(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setWillNotDraw(false);
		initView(context, attrs);

	}

	private void initView(Context context, AttributeSet attrs) {
		// The view is its own content container, so the slot views are added directly to this
		// layout.
		ct = context;
		matching_rl_content = this;
		isInEditMode();
		// The stored user is read once here. setonclick compares each newly placed slot's userid
		// with its id, so a stored user must exist before the first setData.
		userInfo = UserInfoDao.getInstance(ct).getUserInfo();

		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);

	}

	public void setAct(Activity act) {
		this.act = act;
	}

	/**
	 * A null or empty list is ignored. The first call builds the bracket and takes a snapshot;
	 * later calls keep the built slots and rewrite only their text, state and clicks. The type
	 * argument is not read.
	 */
	public void setData(List<MatchingBank> list, int type) {
		mList = list;
		if (null != mList && !mList.isEmpty()) {
			totalNum = mList.get(0).seat.size();
			// Runs on every call, so the slot size is recomputed from the current RL_WIDTH before
			// the slots are refilled.
			getLocalData();
			if (hasInited) {
				setTextView();
				setonclick();
			} else {
				setView();
				// The snapshot comes after the slots are added and filled, and it is produced only
				// if a listener is already set.
				saveImage();
				hasInited = true;
			}
		}
	}

	public void setView() {
		// addMyView must come first because it creates map_tv. setonclick comes after setTextView
		// because graying depends on the numbers just filled.
		addMyView();
		setTextView();
		setonclick();
		invalidate();
	}

	void setTextView() {
		// 初始化
		if (map_tv != null) {
			// Every slot is emptied first, so a seat missing from the new data leaves its slot
			// blank instead of keeping old text.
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
		// Each flag marks that one special-rank slot was filled; after the loop they are combined
		// into isOver.
		boolean hasThird = false, hasSecond = false, hasFirst = false;
		if (mList.size() != 0 && null != mList) {
			if (map_tv != null) {
				for (int i = 0; i < mList.size(); i++) {
					// Data round i fills merged round i by default. seatNo is a 1-based position
					// in that round's combined list, left slots first: with 9 players, round 0 has
					// 5 left and 4 right slots, so seat 6 lands on the first right-half slot.
					ArrayList<MatchTVBean> aList = map_tv.get(i);
					for (int j = 0; j < mList.get(i).seat.size(); j++) {
						// 特殊名次对应决赛及名次赛的位置
						if (("9997").equals(mList.get(i).rank)) {
							aList = map_tv.get(mLeftLevel + 1);
						}
						if (totalNum > 2 && (("9998").equals(mList.get(i).rank))) {
							aList = map_tv.get(mLeftLevel + 2);
							hasThird = true;
						}
						// Called once per seat with the value found so far, not once per call.
						if (null != im) {
							im.hasThirdProduced(hasThird);
						}
						if (("9999").equals(mList.get(i).rank)) {
							aList = map_tv.get(mLeftLevel + 3);
							hasSecond = true;
						}
						if (("10000").equals(mList.get(i).rank)) {
							aList = map_tv.get(mLeftLevel + 4);
							hasFirst = true;
						}

						MatchingSeat seat = mList.get(i).seat.get(j);
						// seatNo must parse as an integer between 1 and the slot count of the
						// target round; aList.get(seatNo - 1) indexes by it.
						int seatNo = Integer.valueOf(seat.seatNo);
						aList.get(seatNo - 1).seatNo = seatNo;
						aList.get(seatNo - 1).number = mList.get(i).seat.get(j).number;
						aList.get(seatNo - 1).userid = mList.get(i).seat.get(j).userid;
						// The parsed rank is kept on the slot; showMyPop uses it to pick the popup
						// variant.
						aList.get(seatNo - 1).rank = Integer.valueOf(mList.get(i).rank);
						aList.get(seatNo - 1).tv.setText(mList.get(i).seat.get(j).number);
					}
				}
			}
			// From here on doScaleLarger accepts zooms.
			loadDataOver = true;
			if (totalNum == 2) {
				hasThird = true;
			}
			if (hasFirst && hasSecond && hasThird) {
				isOver = true;
			} else {
				isOver = false;
			}
			if (null != im) {
				im.hasOver(isOver);
			}
		}
	}

	/**
	 * 给tv添加监听
	 */
	private void setonclick() {
		if (null == map_tv) {
			return;
		}
		// Cleared on each pass; only views placed for the first time in this pass can set it
		// again.
		mineBean = null;
		for (int i = 0; i < map_tv.size(); i++) {
			ArrayList<MatchTVBean> aList = map_tv.get(i);
			for (final MatchTVBean matchTVBean : aList) {
				// addView gives a child default layout params, so a view reused from an earlier
				// build already has them. Only fresh views are added, styled and wired here;
				// reused views are only resized and moved further down.
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) matchTVBean.tv.getLayoutParams();
				if (p == null) {
					p = new RelativeLayout.LayoutParams(TV_WIDTH, TV_HEIGHT);
					matchTVBean.tv.setGravity(Gravity.CENTER);
					matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_blue);
					matching_rl_content.addView(matchTVBean.tv);
					matchTVBean.tv.setClickable(true);
					// A slot is gray and unclickable if it has no player, if the slot it feeds
					// already has a player, if it is the third-place slot with exactly three
					// players, or if it is the runner-up slot. All other slots, the champion
					// included, open the popup.
					if (TextUtils.isEmpty(matchTVBean.number)) {
						matchTVBean.tv.setClickable(false);
						matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
					} else if (null != matchTVBean.beanTo && !TextUtils.isEmpty(matchTVBean.beanTo.number)) {
						matchTVBean.tv.setClickable(false);
						matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
					} else if (totalNum == 3 && (matchTVBean.isprize == 3)) {
						matchTVBean.tv.setClickable(false);
						matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
					} else if (matchTVBean.isprize == 2) {
						matchTVBean.tv.setClickable(false);
						matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
					} else {
						matchTVBean.tv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The logging only traces the slot's bracket links; the popup is
								// what acts.
								if (null != matchTVBean.beanThis) {
									LogUtil.log("本位置:" + matchTVBean.level + ":" + matchTVBean.levelNum + "对手位置:"
											+ matchTVBean.beanThis.level + ":" + matchTVBean.beanThis.levelNum);
									LogUtil.log("本userid:" + matchTVBean.userid + "对手userid:"
											+ matchTVBean.beanThis.userid);
								}
								if (null != matchTVBean.beanBefore1 && null != matchTVBean.beanBefore2) {
									LogUtil.log("前两个选手是  --->1:" + matchTVBean.beanBefore1.level + "-->2:"
											+ matchTVBean.beanBefore2.levelNum);
								}
								if (null != matchTVBean.beanNext) {
									LogUtil.log("下一轮的选手是:" + matchTVBean.beanNext.level + "::"
											+ matchTVBean.beanNext.levelNum);
								}
								showMyPop(matchTVBean);

							}
						});

					}
					// On a match, the number text is replaced with "我" and the stored user's small
					// photo is loaded into the slot.
					if (userInfo.id.equals(matchTVBean.userid)) {
						mineBean = matchTVBean;
						if (null != mineBean) {
							mineBean.tv.setText("我");
							mineBean.tv.loadImageUrl(UserInfoDao.getInstance(ct).getUserInfo().smallphoto);
						}
					}
				}
				// Applied to every slot on every pass, so a zoom rebuild moves reused views to
				// their new size and position. setX and setY take the top-left corner, leftX and
				// leftY.
				p.width = TV_WIDTH;
				p.height = TV_HEIGHT;
				matchTVBean.tv.setLayoutParams(p);
				matchTVBean.tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
				matchTVBean.tv.setX(matchTVBean.leftX);
				matchTVBean.tv.setY(matchTVBean.leftY);
			}
		}

		// Reports the user's slot, or null if no slot placed in this pass matched.
		if (null != im) {
			im.getMineBean(mineBean);
		}
	}

	Drawable drawable = null;

	/**
	 * Downloads the image at address on a new thread and posts it as the view's background on the
	 * UI thread through the Activity from setAct. With no Activity set, the result is dropped. On
	 * an IOException the stack trace is printed and the view is left unchanged.
	 */
	public void loadImage(final MyTvIvView tv, final String address) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Drawable loaded = null;
				try {
					URL url = new URL(address);
					InputStream in = url.openStream();
					try {
						loaded = Drawable.createFromStream(in, "");
					} finally {
						// Closing in finally releases the stream even when decoding throws.
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				final Drawable result = loaded;
				if (null != act) {
					act.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							tv.setBackGroundDrawable(result);
						}
					});
				}
			}
		}).start();

	}

	/**
	 * 点击的时候显示周边的弹出层
	 * 
	 * @param matchTVBean
	 */
	protected void showMyDialog(final MatchTVBean matchTVBean) {

		// Shows a 300 by 300 px dialog placed at the slot's center. Its two buttons pass advance
		// or demote requests for that slot to the listener and close the dialog.
		final Dialog dialog = new Dialog(ct, R.style.MyDialogStyle);
		View view = View.inflate(ct, R.layout.matching_dialog, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With top-left gravity, lp.x and lp.y are offsets from the window's top-left corner, not
		// from its center.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);

		lp.x = (int) matchTVBean.centerX; // 新位置X坐标
		lp.y = (int) matchTVBean.centerY;// 新位置Y坐标
		lp.width = 300;// 宽度
		lp.height = 300;// 高度

		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		view.findViewById(R.id.matching_dialod_forward).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (null != im) {
					im.doForward(matchTVBean);
				}
				dialog.dismiss();
				LogUtil.log("晋级");

			}
		});
		view.findViewById(R.id.matching_dialod_behind).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (null != im) {
					im.doBackDown(matchTVBean);
				}
				dialog.dismiss();
				LogUtil.log("退级");
			}
		});

	}

	/**
	 * 点击的时候显示周边的弹出层
	 * 
	 * @param matchTVBean
	 */
	protected void showMyPop(final MatchTVBean matchTVBean) {
		// Chooses popup variant 0 or 1. Champion and third-place slots use 0. In the third-place
		// pair, seat 1 uses 1 and the other seat uses 0. Ordinary rounds use 1 for left-half seats
		// and 0 for right-half seats.
		if (matchTVBean.rank == 10000) {
			pop = new PopMatching(ct, 0);
		} else if (matchTVBean.rank == 9998) {
			pop = new PopMatching(ct, 0);
		} else if (matchTVBean.rank == 9997) {
			if (matchTVBean.seatNo == 1) {
				pop = new PopMatching(ct, 1);
			} else {
				pop = new PopMatching(ct, 0);
			}
		} else {

			// The left slot count of round r is list_num_left.get(r - 1) + 1. With 9 players at
			// rank 1, that is 4 + 1 = 5, so seats 1 to 5 get variant 1 and seat 6 and above get
			// variant 0.
			if (matchTVBean.seatNo > list_num_left.get(matchTVBean.rank - 1) + 1) {
				pop = new PopMatching(ct, 0);
			} else {
				pop = new PopMatching(ct, 1);
			}
		}
		// Both choices forward the request for this slot to the listener, if one is set, and then
		// close the popup.
		pop.setOnclickPop(new PopMatching.OnClickPop() {
			@Override
			public void doForward() {
				if (null != im) {
					im.doForward(matchTVBean);
				}
				pop.dismiss();
				LogUtil.log("晋级");
			}

			@Override
			public void doBack() {
				if (null != im) {
					im.doBackDown(matchTVBean);
				}
				pop.dismiss();
				LogUtil.log("退级");
			}
		});
		// Anchors the popup on the slot's own view and passes the current slot width.
		pop.show(matchTVBean.tv, TV_WIDTH);

	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	private void addMyView() {
		// Takes the static viewport size as layout params. combineMap then reads both half maps,
		// so both halves must be built first.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(VIEW_WIDTH, VIEW_HEIGHT);
		setLayoutParams(p);
		addView_left();
		addView_right();
		combineMap();
	}

	/**
	 * Example with 9 players: left 5 gives 3 rounds, right 4 gives 2, so mTotalTab = 4 + 3 + 1 =
	 * 8. With RL_WIDTH 1080 the slot width is 1080 / 8 / 2 = 67 px and the text is 44 px.
	 */
	private void getLocalData() {
		// 得到左右两边的人数
		getNumForLeftAndRight(totalNum);
		// 得到总共多少轮
		mTotalTab = getLevel(mLeftNum, true) + 1 + (getLevel(mRightNum, false) + 1) + 1;
		// Each getLevel call also refills its half's last-index list, which the builders and
		// showMyPop read.
		mLeftLevel = getLevel(mLeftNum, true);
		mRightLevel = getLevel(mRightNum, false);

		// A slot is half a column wide, which leaves a gap of one slot width between columns.
		TV_WIDTH = RL_WIDTH / mTotalTab / 2;
		TV_HEIGHT = TV_WIDTH;
		TEXT_SIZE = TV_WIDTH * 2 / 3;

		// Sets the base that the next pinch scale multiplies.
		mRlHeight = RL_HEIGHT;
		mRlWidth = RL_WIDTH;
	}

	/**
	 * 最后一场
	 */
	private void addView_center() {

		// Builds the champion slot at merged round mLeftLevel+4, midway between the two half
		// finals and one slot width above mid-height. Both half finalists feed it and become each
		// other's opponents. On a rebuild, the view already stored under that key is reused.
		int level = mLeftLevel + 4;
		int levelNum = 0;

		MyTvIvView tv;
		if (null == map_tv || null == map_tv.get(level) || null == map_tv.get(level).get(levelNum)
				|| map_tv.get(level).get(levelNum).tv == null) {
			tv = new MyTvIvView(ct);
		} else {
			tv = map_tv.get(level).get(levelNum).tv;
			if (null == tv) {
				tv = new MyTvIvView(ct);
			}
		}
		// Example: 9 players, RL_WIDTH 1080. The left final is at x 67.5 + 135 * 3 = 472.5 and the
		// right final at 1080 - 67.5 - 270 = 742.5, so the center is 607.5.
		centerX0 = (map_tv_left.get(mLeftLevel).get(0).centerX + map_tv_right.get(mRightLevel).get(0).centerX) / 2;
		centerY0 = RL_HEIGHT / 2 - TV_WIDTH;

		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;

		setXY(map_tv_left.get(mLeftLevel).get(0).centerX, map_tv_left.get(mLeftLevel).get(0).centerY, centerX0,
				centerY0);
		setXY(map_tv_right.get(mRightLevel).get(0).centerX, map_tv_right.get(mRightLevel).get(0).centerY, centerX0,
				centerY0);

		map_tv_left.get(mLeftLevel).get(0).beanThis = map_tv_right.get(mRightLevel).get(0);
		map_tv_right.get(mRightLevel).get(0).beanThis = map_tv_left.get(mLeftLevel).get(0);

		list_tv = new ArrayList<MatchTVBean>();

		MatchTVBean matchTVBean = new MatchTVBean(tv, centerX0, centerY0, leftX0, leftY0, level, levelNum);

		matchTVBean.beanBefore1 = map_tv_left.get(mLeftLevel).get(0);
		matchTVBean.beanBefore2 = map_tv_right.get(mRightLevel).get(0);
		matchTVBean.isprize = 1;
		if (null != matchTVBean.beanBefore1) {
			matchTVBean.beanBefore1.beanTo = matchTVBean;
		}
		if (null != matchTVBean.beanBefore2) {
			matchTVBean.beanBefore2.beanTo = matchTVBean;
		}

		list_tv.add(matchTVBean);
		map_tv.put(level, list_tv);

		// A half with only one round has a final at round 0 with no feeders, so its beanBefore
		// links are null; the guard skips linking them.
		if (mLeftLevel > 0) {
			// The feeders of each half's final get the other half's finalist as their next
			// opponent.
			map_tv_left.get(mLeftLevel).get(0).beanBefore1.beanNext = map_tv_right.get(mRightLevel).get(0);
			map_tv_left.get(mLeftLevel).get(0).beanBefore2.beanNext = map_tv_right.get(mRightLevel).get(0);
		}

		if (mRightLevel > 0) {
			map_tv_right.get(mRightLevel).get(0).beanBefore1.beanNext = map_tv_left.get(mLeftLevel).get(0);
			map_tv_right.get(mRightLevel).get(0).beanBefore2.beanNext = map_tv_left.get(mLeftLevel).get(0);
		}
	}

	/**
	 * 冠亚季军
	 */
	public void addSecondAndThird() {
		// Builds the result slots below the center. Merged round +3 is the runner-up, one slot
		// width below mid-height. Round +2 is third place, three widths below. Round +1 is the
		// third-place pair, four widths below and one width either side. It then adds the
		// champion. Example: RL_HEIGHT 1500 and slot 67 put these rows at 817, 951 and 1018, with
		// the champion at 683.
		ArrayList<MatchTVBean> list_tv1 = new ArrayList<MatchTVBean>();
		int level3 = mLeftLevel + 3;
		int levelNum3 = 0;
		MyTvIvView tv3;
		if (null == map_tv || null == map_tv.get(level3) || null == map_tv.get(level3).get(levelNum3)
				|| map_tv.get(level3).get(levelNum3).tv == null) {
			tv3 = new MyTvIvView(ct);
		} else {
			tv3 = map_tv.get(level3).get(levelNum3).tv;
			if (null == tv3) {
				tv3 = new MyTvIvView(ct);
			}
		}
		centerX0 = (map_tv_left.get(mLeftLevel).get(0).centerX + map_tv_right.get(mRightLevel).get(0).centerX) / 2;
		centerY0 = RL_HEIGHT / 2 + TV_WIDTH;

		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;

		MatchTVBean mTVBean3 = new MatchTVBean(tv3, centerX0, centerY0, leftX0, leftY0, level3, levelNum3);
		mTVBean3.isprize = 2;
		list_tv1.add(mTVBean3);

		int level2 = mLeftLevel + 2;
		int levelNum2 = 0;
		MyTvIvView tv2;
		if (null == map_tv || null == map_tv.get(level2) || null == map_tv.get(level2).get(levelNum2)
				|| map_tv.get(level2).get(levelNum2).tv == null) {
			tv2 = new MyTvIvView(ct);
		} else {
			tv2 = map_tv.get(level2).get(levelNum2).tv;
			if (null == tv2) {
				tv2 = new MyTvIvView(ct);
			}
		}
		centerX0 = (map_tv_left.get(mLeftLevel).get(0).centerX + map_tv_right.get(mRightLevel).get(0).centerX) / 2;
		centerY0 = RL_HEIGHT / 2 + TV_WIDTH * 3;

		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		MatchTVBean mTVBean2 = new MatchTVBean(tv2, centerX0, centerY0, leftX0, leftY0, level2, levelNum2);
		mTVBean2.isprize = 3;
		ArrayList<MatchTVBean> list_tv2 = new ArrayList<MatchTVBean>();
		list_tv2.add(mTVBean2);

		ArrayList<MatchTVBean> list_tv3 = new ArrayList<MatchTVBean>();
		int level = mLeftLevel + 1;
		int levelNum = 0;
		MyTvIvView tv;
		if (null == map_tv || null == map_tv.get(level) || null == map_tv.get(level).get(levelNum)
				|| map_tv.get(level).get(levelNum).tv == null) {
			tv = new MyTvIvView(ct);
		} else {
			tv = map_tv.get(level).get(levelNum).tv;
			if (null == tv) {
				tv = new MyTvIvView(ct);
			}
		}
		centerX0 = (map_tv_left.get(mLeftLevel).get(0).centerX + map_tv_right.get(mRightLevel).get(0).centerX) / 2
				- TV_WIDTH;
		centerY0 = RL_HEIGHT / 2 + TV_WIDTH * 4;

		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		MatchTVBean matchTVBean = new MatchTVBean(tv, centerX0, centerY0, leftX0, leftY0, level, levelNum);
		int num = 1;
		MyTvIvView tvRight;
		if (null == map_tv || null == map_tv.get(level) || null == map_tv.get(level).get(num)
				|| map_tv.get(level).get(num).tv == null) {
			tvRight = new MyTvIvView(ct);
		} else {
			tvRight = map_tv.get(level).get(num).tv;
			if (null == tvRight) {
				tvRight = new MyTvIvView(ct);
			}
		}
		centerX0 = (map_tv_left.get(mLeftLevel).get(0).centerX + map_tv_right.get(mRightLevel).get(0).centerX) / 2
				+ TV_WIDTH;
		centerY0 = RL_HEIGHT / 2 + TV_WIDTH * 4;

		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		MatchTVBean matchTV = new MatchTVBean(tvRight, centerX0, centerY0, leftX0, leftY0, level, num);

		// 如果是三人赛的时候,季军要显示空位
		if (totalNum <= 3) {
			tv.setVisibility(View.INVISIBLE);
			tvRight.setVisibility(View.INVISIBLE);
			if (totalNum <= 2) {
				tv2.setVisibility(View.INVISIBLE);
			}
		} else {
			// Each pair slot draws a line to the third-place slot and names the other as its
			// opponent.
			setXY(matchTVBean.centerX, matchTVBean.centerY, mTVBean2.centerX, mTVBean2.centerY);
			setXY(matchTV.centerX, matchTV.centerY, mTVBean2.centerX, mTVBean2.centerY);
			matchTVBean.beanThis = matchTV;
			matchTV.beanThis = matchTVBean;
			matchTVBean.beanTo = mTVBean2;
			matchTV.beanTo = mTVBean2;
		}
		list_tv3.add(matchTVBean);
		list_tv3.add(matchTV);
		map_tv.put(level, list_tv3);
		map_tv.put(level2, list_tv2);
		map_tv.put(level3, list_tv1);

		addView_center();

	}

	/**
	 * 合并两个map为一个
	 */
	public void combineMap() {
		// For each left-half round, the right-half slots of the same round have their levelNum
		// shifted past the left slots and are appended onto the left list itself, which then
		// becomes map_tv's round. Example: round 0 with 5 left slots makes right slots 0 to 3 into
		// 5 to 8. The left half never has fewer players, so mLeftLevel is never below mRightLevel.
		ArrayList<MatchTVBean> list = new ArrayList<MatchTVBean>();
		for (int i = 0; i <= mLeftLevel; i++) {
			ArrayList<MatchTVBean> list_result = map_tv_left.get(i);
			if (i <= mRightLevel) {
				for (int x = 0; x < map_tv_right.get(i).size(); x++) {
					MatchTVBean bean = map_tv_right.get(i).get(x);
					int levelNum = bean.levelNum;
					bean.levelNum = levelNum + map_tv_left.get(i).size();
				}
				list_result.addAll(map_tv_right.get(Integer.valueOf(i)));
			}
			map_tv.put(Integer.valueOf(i), list_result);

		}
		addSecondAndThird();
	}

	/**
	 * 
	 * @param num
	 *            人数
	 * @param isLeft
	 *            左边还是右边 true为左 false为右
	 * @return 返回的轮数
	 */
	public int getLevel(int num, boolean isLeft) {
		// Each step halves the count, rounding up so an odd slot carries over as a bye, and
		// records the last slot index of each round. For example, 5 gives [4, 2, 1, 0] and returns
		// 3; 1 gives [0] and returns 0; 0 gives [-1] and returns 0.
		if (isLeft) {
			list_num_left.clear();

			list_num_left.add(num - 1);
			int count = 0;
			while (num > 1) {
				count++;
				num = num / 2 + (num % 2);
				list_num_left.add(num - 1);
			}
			return count;
		} else {
			list_num_right.clear();
			list_num_right.add(num - 1);
			int count = 0;
			while (num > 1) {
				count++;
				num = num / 2 + (num % 2);
				list_num_right.add(num - 1);
			}
			return count;
		}
	}

	/**
	 * 得到左右两边的人数
	 * 
	 * @param tNum
	 *            总人数
	 */
	public void getNumForLeftAndRight(int tNum) {
		// The left half takes the extra player when the count is odd: 9 gives 5 left and 4 right.
		// The right count is computed from the totalNum field.
		mLeftNum = tNum / 2 + tNum % 2;
		mRightNum = totalNum - mLeftNum;
	}

	private void addView_left() {
		// The loop bound calls getLevel on every pass, which refills list_num_left the same way
		// each time. Each finished round is stored before the next one starts, because the next
		// round's slots read it.
		for (int level = 0; level <= getLevel(mLeftNum, true); level++) {
			list_tv = new ArrayList<MatchTVBean>();
			flag = false;
			for (int levelNum = 0; levelNum <= list_num_left.get(level); levelNum++) {
				addTV_left(level, levelNum);
			}
			map_tv_left.put(Integer.valueOf(level), list_tv);
			list_flag_left.add(flag);
		}
	}

	private void addView_right() {
		for (int level = 0; level <= getLevel(mRightNum, false); level++) {
			list_tv = new ArrayList<MatchTVBean>();
			flag = false;
			for (int levelNum = 0; levelNum <= list_num_right.get(level); levelNum++) {
				addTV_right(level, levelNum);
			}
			map_tv_right.put(Integer.valueOf(level), list_tv);
			list_flag_right.add(flag);
		}
	}

	/**
	 * 
	 * @param level
	 *            轮数
	 * @param levelNum
	 *            当前轮的位置
	 */
	@SuppressLint("NewApi")
	private void addTV_right(int level, int levelNum) {

		// Mirror of addTV_left for the right half. Columns count inward from the right edge, and
		// round 0 rows are spaced by the right-half player count.
		MyTvIvView tv;
		MatchTVBean beanBefore1 = null, beanBefore2 = null;
		if (null == map_tv_right || null == map_tv_right.get(level) || null == map_tv_right.get(level).get(levelNum)
				|| map_tv_right.get(level).get(levelNum).tv == null) {
			tv = new MyTvIvView(ct);
		} else {
			tv = map_tv_right.get(level).get(levelNum).tv;
			if (null == tv) {
				tv = new MyTvIvView(ct);
			}
		}

		x0 = RL_WIDTH / mTotalTab;
		y0 = RL_HEIGHT / mRightNum;

		// Example: RL_WIDTH 1080 and mTotalTab 8 give x0 = 135, so round 0 is centered at 1012.5
		// and round 1 at 877.5.
		centerX0 = RL_WIDTH - x0 / 2 - level * x0;
		leftX0 = centerX0 - TV_WIDTH / 2;
		if (level == 0) {
			centerY0 = y0 / 2 + levelNum * y0;
			leftY0 = centerY0 - TV_HEIGHT / 2;
		} else if (level == 1) {
			// An even feeder count pairs feeders 2n and 2n+1. With an odd count, the last slot is
			// a bye that copies the bottom feeder's row.
			if ((list_num_right.get(level - 1) + 1) % 2 == 0) {
				centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right.get(level - 1).get(
						levelNum * 2 + 1).centerY) / 2;
				leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right.get(level - 1).get(
						levelNum * 2 + 1).leftY) / 2;

				setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1)
						.get(levelNum * 2).centerY, centerX0, centerY0);
				setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(level - 1).get(
						levelNum * 2 + 1).centerY, centerX0, centerY0);
				beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
				beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
				beanBefore1.beanThis = beanBefore2;
				beanBefore2.beanThis = beanBefore1;

			} else {
				if (levelNum == list_num_right.get(level)) {
					centerY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY;
					leftY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).leftY;
					setXY(map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerX, map_tv_right.get(
							level - 1).get(list_num_right.get(level - 1)).centerY, centerX0, centerY0);
					flag = true;
					beanBefore1 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1));
					map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).beanThis = beanBefore1;
				} else {
					centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right.get(level - 1)
							.get(levelNum * 2 + 1).centerY) / 2;
					leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right.get(level - 1).get(
							levelNum * 2 + 1).leftY) / 2;

					setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1)
							.get(levelNum * 2).centerY, centerX0, centerY0);
					setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(level - 1).get(
							levelNum * 2 + 1).centerY, centerX0, centerY0);
					beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
					beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
					beanBefore1.beanThis = beanBefore2;
					beanBefore2.beanThis = beanBefore1;
				}
			}
		} else {// >1
			// A half final is placed at mid-height whatever its feeders' rows are.
			if (level > 0 && level == mRightLevel) {
				centerY0 = RL_HEIGHT / 2;
				leftY0 = centerY0 - TV_HEIGHT / 2;

				setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1)
						.get(levelNum * 2).centerY, centerX0, centerY0);
				setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(level - 1).get(
						levelNum * 2 + 1).centerY, centerX0, centerY0);

				beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
				beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);

				beanBefore1.beanThis = beanBefore2;
				beanBefore2.beanThis = beanBefore1;

				beanBefore1.beanBefore1.beanNext = beanBefore2;
				if (null != beanBefore1.beanBefore2) {
					beanBefore1.beanBefore2.beanNext = beanBefore2;
				}
				beanBefore2.beanBefore1.beanNext = beanBefore1;
				if (null != beanBefore2.beanBefore2) {
					beanBefore2.beanBefore2.beanNext = beanBefore1;
				}
			} else {
				if ((list_num_right.get(level - 1) + 1) % 2 == 0) {
					centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right.get(level - 1)
							.get(levelNum * 2 + 1).centerY) / 2;
					leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right.get(level - 1).get(
							levelNum * 2 + 1).leftY) / 2;

					setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(
							levelNum * 2).centerY, centerX0, centerY0);
					setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(level - 1).get(
							levelNum * 2 + 1).centerY, centerX0, centerY0);
					beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
					beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);

					beanBefore1.beanThis = beanBefore2;
					beanBefore2.beanThis = beanBefore1;

					beanBefore1.beanBefore1.beanNext = beanBefore2;
					if (null != beanBefore1.beanBefore2) {
						beanBefore1.beanBefore2.beanNext = beanBefore2;
					}
					beanBefore2.beanBefore1.beanNext = beanBefore1;
					if (null != beanBefore2.beanBefore2) {
						beanBefore2.beanBefore2.beanNext = beanBefore1;
					}
				} else {
					// Bye placement alternates: after a round with no bye the new bye goes at the
					// bottom; after one with a bye it goes at the top, and the pairs shift by one
					// feeder.
					if (!list_flag_right.get(level - 1)) {
						if (levelNum == list_num_left.get(level)) {
							centerY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY;
							leftY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).leftY;
							setXY(map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerX, map_tv_right
									.get(level - 1).get(list_num_right.get(level - 1)).centerY, centerX0, centerY0);
							flag = true;
							beanBefore1 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1));
							beanBefore1.beanThis = beanBefore1;
							beanBefore1.beanBefore1.beanNext = beanBefore1;
							if (null != beanBefore1.beanBefore2) {
								beanBefore1.beanBefore2.beanNext = beanBefore1;
							}
						} else {
							centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right.get(
									level - 1).get(levelNum * 2 + 1).centerY) / 2;
							leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right.get(level - 1)
									.get(levelNum * 2 + 1).leftY) / 2;

							setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(
									levelNum * 2).centerY, centerX0, centerY0);
							setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(
									level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
							beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
							beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
							beanBefore1.beanThis = beanBefore2;
							beanBefore2.beanThis = beanBefore1;
							beanBefore1.beanBefore1.beanNext = beanBefore2;
							if (null != beanBefore1.beanBefore2) {
								beanBefore1.beanBefore2.beanNext = beanBefore2;
							}
							beanBefore2.beanBefore1.beanNext = beanBefore1;
							if (null != beanBefore2.beanBefore2) {
								beanBefore2.beanBefore2.beanNext = beanBefore1;
							}
						}
					} else {
						if (levelNum == 0) {
							centerY0 = map_tv_right.get(level - 1).get(0).centerY;
							leftY0 = map_tv_right.get(level - 1).get(0).leftY;

							setXY(map_tv_right.get(level - 1).get(0).centerX, map_tv_right.get(level - 1).get(0).centerY,
									centerX0, centerY0);
							beanBefore1 = map_tv_right.get(level - 1).get(0);
							beanBefore1.beanThis = beanBefore1;
							beanBefore1.beanBefore1.beanNext = beanBefore1;
							beanBefore1.beanBefore2.beanNext = beanBefore1;

						} else {
							centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2 - 1).centerY + map_tv_right.get(
									level - 1).get(levelNum * 2).centerY) / 2;
							leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2 - 1).leftY + map_tv_right.get(
									level - 1).get(levelNum * 2).leftY) / 2;

							setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1)
									.get(levelNum * 2).centerY, centerX0, centerY0);
							setXY(map_tv_right.get(level - 1).get(levelNum * 2 - 1).centerX, map_tv_right.get(
									level - 1).get(levelNum * 2 - 1).centerY, centerX0, centerY0);
							beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
							beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 - 1);
							beanBefore1.beanThis = beanBefore2;
							beanBefore2.beanThis = beanBefore1;
							beanBefore1.beanBefore1.beanNext = beanBefore2;
							if (null != beanBefore1.beanBefore2) {
								beanBefore1.beanBefore2.beanNext = beanBefore2;
							}
							beanBefore2.beanBefore1.beanNext = beanBefore1;
							if (null != beanBefore2.beanBefore2) {
								beanBefore2.beanBefore2.beanNext = beanBefore1;
							}
						}
					}
				}

			}

		}

		// The new slot names its feeders, and each feeder points back to it through beanTo;
		// setonclick reads beanTo to gray out players who have already advanced.
		MatchTVBean matchTVBean = new MatchTVBean(tv, centerX0, centerY0, leftX0, leftY0, level, levelNum);
		matchTVBean.beanBefore1 = beanBefore1;
		matchTVBean.beanBefore2 = beanBefore2;
		if (null != matchTVBean.beanBefore1) {
			matchTVBean.beanBefore1.beanTo = matchTVBean;
		}
		if (null != matchTVBean.beanBefore2) {
			matchTVBean.beanBefore2.beanTo = matchTVBean;
		}
		list_tv.add(matchTVBean);

	}

	/**
	 * @param level
	 *            轮数
	 * @param levelNum
	 *            当前位置
	 */
	@SuppressLint("NewApi")
	private void addTV_left(int level, int levelNum) {

		// Places one left-half slot. Its column comes from its round and its row from its feeders
		// in the previous round. It records connector lines, makes the two feeders each other's
		// opponents through beanThis, and points each feeder's own feeders at the opposite feeder
		// through beanNext. If an earlier build left a view at this position, that view is reused.
		MyTvIvView tv;
		MatchTVBean beanBefore1 = null, beanBefore2 = null;
		if (null == map_tv_left || null == map_tv_left.get(level) || null == map_tv_left.get(level).get(levelNum)
				|| map_tv_left.get(level).get(levelNum).tv == null) {
			tv = new MyTvIvView(ct);
		} else {
			tv = map_tv_left.get(level).get(levelNum).tv;
			if (null == tv) {
				tv = new MyTvIvView(ct);
			}
		}

		x0 = RL_WIDTH / mTotalTab;
		// Example: RL_HEIGHT 1500 with 5 left players gives y0 = 300, so round 0 is centered at
		// 150, 450, 750, 1050 and 1350.
		y0 = RL_HEIGHT / mLeftNum;

		// Columns step by x0 from the left edge: with x0 = 135, round r is centered at 67.5 +
		// 135r.
		centerX0 = x0 / 2 + level * x0;
		leftX0 = centerX0 - TV_WIDTH / 2;
		if (level == 0) {
			centerY0 = y0 / 2 + levelNum * y0;
			leftY0 = centerY0 - TV_HEIGHT / 2;
		} else if (level == 1) {
			if ((list_num_left.get(level - 1) + 1) % 2 == 0) {
				centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(level - 1).get(
						levelNum * 2 + 1).centerY) / 2;
				leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(level - 1).get(
						levelNum * 2 + 1).leftY) / 2;

				setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX,
						map_tv_left.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
				setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(level - 1).get(
						levelNum * 2 + 1).centerY, centerX0, centerY0);
				beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
				beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
				beanBefore1.beanThis = beanBefore2;
				beanBefore2.beanThis = beanBefore1;

			} else {
				// With 5 feeders, slots 0 and 1 sit at 300 and 900, and slot 2 is a bye at 1350
				// that marks the round with a bye.
				if (levelNum == list_num_left.get(level)) {
					centerY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY;
					leftY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).leftY;
					setXY(map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerX, map_tv_left.get(
							level - 1).get(list_num_left.get(level - 1)).centerY, centerX0, centerY0);
					flag = true;
					beanBefore1 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1));
					// A bye feeder is its own opponent, and the new slot's beanBefore2 stays null.
					map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).beanThis = beanBefore1;
				} else {
					centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(level - 1).get(
							levelNum * 2 + 1).centerY) / 2;
					leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(level - 1).get(
							levelNum * 2 + 1).leftY) / 2;

					setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(
							levelNum * 2).centerY, centerX0, centerY0);
					setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(level - 1)
							.get(levelNum * 2 + 1).centerY, centerX0, centerY0);
					beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
					beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
					beanBefore1.beanThis = beanBefore2;
					beanBefore2.beanThis = beanBefore1;
				}
			}
		} else {// >1
			// The half final is centered vertically at RL_HEIGHT / 2 and pairs feeders 0 and 1.
			if (level > 0 && level == mLeftLevel) {
				centerY0 = RL_HEIGHT / 2;
				leftY0 = centerY0 - TV_HEIGHT / 2;

				setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX,
						map_tv_left.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
				setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX,
						map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);

				beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
				beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);

				beanBefore1.beanThis = beanBefore2;
				beanBefore2.beanThis = beanBefore1;

				// Every feeder from round 1 on has a beanBefore1; beanBefore2 is null only when
				// that feeder came from a bye, hence the checks.
				beanBefore1.beanBefore1.beanNext = beanBefore2;
				if (null != beanBefore1.beanBefore2) {
					beanBefore1.beanBefore2.beanNext = beanBefore2;
				}
				beanBefore2.beanBefore1.beanNext = beanBefore1;
				if (null != beanBefore2.beanBefore2) {
					beanBefore2.beanBefore2.beanNext = beanBefore1;
				}
			} else {
				if ((list_num_left.get(level - 1) + 1) % 2 == 0) {
					centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(level - 1).get(
							levelNum * 2 + 1).centerY) / 2;
					leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(level - 1).get(
							levelNum * 2 + 1).leftY) / 2;

					setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX,
							map_tv_left.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
					setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(level - 1).get(
							levelNum * 2 + 1).centerY, centerX0, centerY0);
					beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
					beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);

					beanBefore1.beanThis = beanBefore2;
					beanBefore2.beanThis = beanBefore1;

					beanBefore1.beanBefore1.beanNext = beanBefore2;
					if (null != beanBefore1.beanBefore2) {
						beanBefore1.beanBefore2.beanNext = beanBefore2;
					}
					beanBefore2.beanBefore1.beanNext = beanBefore1;
					if (null != beanBefore2.beanBefore2) {
						beanBefore2.beanBefore2.beanNext = beanBefore1;
					}
				} else {
					// Continuing the example: round 2 has 3 feeders, and round 1 had a bye, so
					// slot 0 is the top bye at 300 and slot 1 takes the midpoint of feeders 1 and
					// 2, (900 + 1350) / 2 = 1125.
					if (!list_flag_left.get(level - 1)) {
						if (levelNum == list_num_left.get(level)) {
							centerY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY;
							leftY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).leftY;
							setXY(map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerX, map_tv_left
									.get(level - 1).get(list_num_left.get(level - 1)).centerY, centerX0, centerY0);
							flag = true;
							beanBefore1 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1));
							beanBefore1.beanThis = beanBefore1;
							beanBefore1.beanBefore1.beanNext = beanBefore1;
							if (null != beanBefore1.beanBefore2) {
								beanBefore1.beanBefore2.beanNext = beanBefore1;
							}
						} else {
							centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(
									level - 1).get(levelNum * 2 + 1).centerY) / 2;
							leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(level - 1)
									.get(levelNum * 2 + 1).leftY) / 2;

							setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(
									levelNum * 2).centerY, centerX0, centerY0);
							setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left
									.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
							beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
							beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
							beanBefore1.beanThis = beanBefore2;
							beanBefore2.beanThis = beanBefore1;
							beanBefore1.beanBefore1.beanNext = beanBefore2;
							if (null != beanBefore1.beanBefore2) {
								beanBefore1.beanBefore2.beanNext = beanBefore2;
							}
							beanBefore2.beanBefore1.beanNext = beanBefore1;
							if (null != beanBefore2.beanBefore2) {
								beanBefore2.beanBefore2.beanNext = beanBefore1;
							}
						}
					} else {
						if (levelNum == 0) {
							centerY0 = map_tv_left.get(level - 1).get(0).centerY;
							leftY0 = map_tv_left.get(level - 1).get(0).leftY;
							// This branch also moves the view at once; setonclick sets the same
							// position again later.
							tv.setX(leftX0);
							tv.setY(leftY0);
							setXY(map_tv_left.get(level - 1).get(0).centerX,
									map_tv_left.get(level - 1).get(0).centerY, centerX0, centerY0);
							beanBefore1 = map_tv_left.get(level - 1).get(0);
							beanBefore1.beanThis = beanBefore1;
							beanBefore1.beanBefore1.beanNext = beanBefore1;
							if (null != beanBefore1.beanBefore2) {
								beanBefore1.beanBefore2.beanNext = beanBefore1;
							}
						} else {
							centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2 - 1).centerY + map_tv_left.get(
									level - 1).get(levelNum * 2).centerY) / 2;
							leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2 - 1).leftY + map_tv_left.get(
									level - 1).get(levelNum * 2).leftY) / 2;
							tv.setX(leftX0);
							tv.setY(leftY0);
							setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1)
									.get(levelNum * 2).centerY, centerX0, centerY0);
							setXY(map_tv_left.get(level - 1).get(levelNum * 2 - 1).centerX, map_tv_left
									.get(level - 1).get(levelNum * 2 - 1).centerY, centerX0, centerY0);
							beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
							beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 - 1);
							beanBefore1.beanThis = beanBefore2;
							beanBefore2.beanThis = beanBefore1;
							beanBefore1.beanBefore1.beanNext = beanBefore2;
							if (null != beanBefore1.beanBefore2) {
								beanBefore1.beanBefore2.beanNext = beanBefore2;
							}
							beanBefore2.beanBefore1.beanNext = beanBefore1;
							if (null != beanBefore2.beanBefore2) {
								beanBefore2.beanBefore2.beanNext = beanBefore1;
							}
						}
					}
				}

			}

		}

		// The new slot names its feeders, and each feeder points back to it through beanTo.
		MatchTVBean matchTVBean = new MatchTVBean(tv, centerX0, centerY0, leftX0, leftY0, level, levelNum);
		matchTVBean.beanBefore1 = beanBefore1;
		matchTVBean.beanBefore2 = beanBefore2;
		if (null != matchTVBean.beanBefore1) {
			matchTVBean.beanBefore1.beanTo = matchTVBean;
		}
		if (null != matchTVBean.beanBefore2) {
			matchTVBean.beanBefore2.beanTo = matchTVBean;
		}
		list_tv.add(matchTVBean);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		LogUtil.log("onMeasure---------------------");
		// Overrides the parent's measurement with the larger of the viewport size and the current
		// content size.
		setMeasuredDimension(RL_WIDTH < WIDTH ? WIDTH : RL_WIDTH, RL_HEIGHT < HEIGHT ? HEIGHT : RL_HEIGHT);
	}

	/**
	 * Uses pointer indices 0 and 1, so it needs at least two fingers down.
	 */
	private float distance(MotionEvent event) {
		float dx = event.getX(1) - event.getX(0);
		float dy = event.getY(1) - event.getY(0);
		return (float) FloatMath.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Midpoint of the first two pointers.
	 */
	private PointF mid(MotionEvent event) {
		float midX = (event.getX(1) + event.getX(0)) / 2;
		float midY = (event.getY(1) + event.getY(0)) / 2;
		return new PointF(midX, midY);
	}

	/**
	 * 0 means idle; the two constants below are the other modes.
	 */
	private int mode = 0;

	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	private PointF startPoint = new PointF();
	Rect rect = new Rect();
	/**
	 * Current content offset; both values stay at or below 0 and are the negation of the scroll
	 * position.
	 */
	int thisX = 0;
	int thisY = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed, whatever its action.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			LogUtil.log("----------------------ACTION_DOWN");
			if (null != im) {
				im.actionDown();
			}
			mode = MODE_DRAG;// 拖拉模式
			startPoint.set(event.getX(), event.getY());
			break;
		// There is no break, so a final finger up also falls into the pointer-up case, which ends
		// the gesture and commits the zoom base.
		case MotionEvent.ACTION_UP:
			LogUtil.log("----------------------ACTION_UP");
			if (null != im) {
				im.actionUp();
			}
			mRlWidth = RL_WIDTH;
			mRlHeight = RL_HEIGHT;
		case MotionEvent.ACTION_POINTER_UP:
			LogUtil.log("----------------------ACTION_POINTER_UP");
			mode = 0;
			mRlWidth = RL_WIDTH;
			mRlHeight = RL_HEIGHT;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				// The start point is reset on each move, so every scroll step is the delta since
				// the previous event.
				float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
				float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
				startPoint.set(event.getX(), event.getY());
				scroll((int) dx, (int) dy);
				LogUtil.log("----------------------MODE_DRAG");
			} else if (mode == MODE_ZOOM) {
				LogUtil.log("----------------------MODE_ZOOM");
				requestDisallowInterceptTouchEvent(true);
				float endDis = distance(event);// 结束距离
				// Pinches closer than 10 px are ignored. The scale is measured from the pinch
				// start and applied to the base size, so repeated moves do not compound: startDis
				// 200 and endDis 300 give 1.5 times the base.
				if (endDis > 10f) { // 两个手指间距大于10像素
					float mScale = endDis / startDis;// 得到缩放倍数
					Log.i("test", "---------------------->开始缩放" + rect);
					doScaleLarger(mScale, false);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			LogUtil.log("----------------------ACTION_POINTER_DOWN");
			// A second finger switches to zoom and records the starting distance.
			mode = MODE_ZOOM;
			startDis = distance(event);
			break;
		}
		return true;
	}

	/**
	 * Clamps the offset so the content always covers the viewport: 0 >= thisX >= WIDTH - RL_WIDTH.
	 * Example: RL_WIDTH 2000, WIDTH 1080, thisX -900 and dx -50 give -30 < 0, so dx becomes -20
	 * and thisX ends at -920.
	 */
	public void scroll(int dx, int dy) {
		LogUtil.log(thisX + "::" + thisY + "::" + dx + "::" + dy);

		if (thisX + dx > 0) {
			dx = -thisX;
		}
		if (RL_WIDTH + thisX - WIDTH + dx < 0) {
			dx = -(RL_WIDTH + thisX - WIDTH);
		}
		if (thisY + dy > 0) {
			dy = -thisY;
		}
		if (RL_HEIGHT + thisY - HEIGHT + dy < 0) {
			dy = -(RL_HEIGHT + thisY - HEIGHT);
		}
		thisX = thisX + dx;
		thisY = thisY + dy;
		if (thisX > 0) {
			thisX = 0;
		}
		if (thisY > 0) {
			thisY = 0;
		}
		// Scroll position moves opposite to the finger, so the clamped deltas are negated.
		scrollBy(-dx, -dy);
		if (null != im)
			im.onDrag(dx, dy, RL_WIDTH, RL_HEIGHT, WIDTH, HEIGHT);

	}

	boolean first = true;

	/**
	 * 缩放
	 */
	public void doScaleLarger(float scale, boolean isClick) {

		// Zoom is ignored before the first slot fill, and for scales of zero or less.
		if (null == mList || !loadDataOver || scale <= 0) {
			return;
		}
		// Shrinking stops once the content is no wider than the viewport.
		if (scale < 1 && RL_WIDTH <= WIDTH) {
			return;
		}
		if (scale < 1) {
			RL_WIDTH = (int) (mRlWidth * scale) < WIDTH ? WIDTH : (int) (mRlWidth * scale);// 小图
			RL_HEIGHT = (int) (mRlHeight * scale) < HEIGHT ? HEIGHT : (int) (mRlHeight * scale);
		} else {
			// The column count here is both halves' rounds, without the center column. Example:
			// rounds 3 and 2 give 7 columns and a fit width of 1080 / 7 / 2 = 77. If 60 dp is 180
			// px, then 77 < 90, so zooming in stops once the slot reaches 180: base 1080 at scale
			// 3 gives 231, which caps RL_WIDTH at 180 * 7 * 2 = 2520.
			if (WIDTH / (mLeftLevel + 1 + (mRightLevel + 1)) / 2 < tv_maxWidth / 2) {
				int tv_width = (int) (mRlWidth * scale) / (mLeftLevel + 1 + (mRightLevel + 1)) / 2;
				if (tv_width >= tv_maxWidth) {
					RL_WIDTH = tv_maxWidth * (mLeftLevel + 1 + (mRightLevel + 1)) * 2;
					// The height follows the viewport's aspect ratio.
					RL_HEIGHT = RL_WIDTH * HEIGHT / WIDTH;
				} else {
					RL_WIDTH = (int) (mRlWidth * scale);
					RL_HEIGHT = (int) (mRlHeight * scale);
				}
			} else {
				// Otherwise growth is capped at twice the viewport in each direction.
				RL_WIDTH = (int) (mRlWidth * scale) > WIDTH * 2 ? WIDTH * 2 : (int) (mRlWidth * scale);
				RL_HEIGHT = (int) (mRlHeight * scale) > HEIGHT * 2 ? HEIGHT * 2 : (int) (mRlHeight * scale);
			}
		}
		// After shrinking, if the right or bottom edge has moved inside the viewport, the content
		// scrolls back toward the origin. Example: thisX -600 and RL_WIDTH 1500 give dx = 1080 *
		// -600 / 1500 = -432, so scroll(432, ...) brings thisX to -168.
		if (scale < 1 && (RL_WIDTH + thisX <= WIDTH || RL_HEIGHT + thisY <= HEIGHT)) {
			int dx = WIDTH * thisX / RL_WIDTH;
			int dy = HEIGHT * thisY / RL_HEIGHT;
			scroll(-dx, -dy);
		}
		// Example: 180 / 77 = 2 by integer division.
		mRate = tv_maxWidth / (WIDTH / (mLeftLevel + 1 + (mRightLevel + 1)) / 2);
		LogUtil.log("mRate::" + mRate + "scale::" + scale + "RL_WIDTH::" + RL_WIDTH + "RL_HEIGHT::" + RL_HEIGHT
				+ "WIDTH::" + WIDTH + "HEIGHT::" + HEIGHT);

		TV_WIDTH = RL_WIDTH / (mLeftLevel + 1 + (mRightLevel + 1)) / 2;
		TV_HEIGHT = TV_WIDTH;
		TEXT_SIZE = TV_WIDTH * 2 / 3;
		first = false;

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RL_WIDTH, RL_HEIGHT);
		setLayoutParams(p);
		// setView records the connectors again through setXY, so the old ones are dropped to avoid
		// drawing them twice.
		list_location = null;
		list_location = new ArrayList<MyLocationBean>();
		setView();
		if (null != im) {
			im.hasDeclared(mRate, scale, RL_WIDTH, RL_HEIGHT);
		}
		// A click zoom commits the new base at once; a pinch commits it on finger up.
		if (isClick) {
			mRlWidth = RL_WIDTH;
			mRlHeight = RL_HEIGHT;
		}

	}

	/**
	 * Connector endpoint pairs in content coordinates; only doScaleLarger replaces the list.
	 */
	private List<MyLocationBean> list_location = new ArrayList<MyLocationBean>();

	/**
	 * 画出各位置之间的连线
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		// onDraw runs before the children are drawn, so the slot views cover the line ends.
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.gray_C8C8C8));
		paint.setStrokeWidth(2);
		for (MyLocationBean mLocationBean : list_location) {
			drawMyLine(mLocationBean.x0, mLocationBean.y0, mLocationBean.x1, mLocationBean.y1, canvas, paint);
		}

		super.onDraw(canvas);
	}

	/**
	 * 根据两个点画出折线 x0,y0表示第一个点 x1,y1表示第2个点
	 */
	public void drawMyLine(float x0, float y0, float x1, float y1, Canvas canvas, Paint paint) {

		// Draws an elbow: horizontal along y0 to x1, then vertical to y1. Feeders are passed
		// first, so each line leaves the feeder sideways and turns at the fed slot's column.
		canvas.drawLine(x0, y0, x1, y0, paint);
		canvas.drawLine(x1, y0, x1, y1, paint);
	}

	public void setXY(float x0, float y0, float x1, float y1) {
		// (x0, y0) is the feeder's center and (x1, y1) the fed slot's center; drawing waits for
		// the next onDraw.
		MyLocationBean tvBean = new MyLocationBean(x0, y0, x1, y1);
		list_location.add(tvBean);

	}

	/**
	 * 截取view
	 * 
	 * @return
	 */
	private Bitmap view2BitMap() {
		// Measuring with UNSPECIFIED goes through onMeasure, so the bitmap is at least
		// viewport-sized. The layout call also sets this view's own bounds to (0, 0, w, h).
		// RGB_565 stores no alpha.
		matching_rl_content.setDrawingCacheEnabled(true);
		matching_rl_content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec
				.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int w = matching_rl_content.getMeasuredWidth();
		int h = matching_rl_content.getMeasuredHeight();
		matching_rl_content.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bitmap);
		matching_rl_content.draw(c);
		return bitmap;
	}

	/**
	 * 保存截图
	 */
	private void saveImage() {
		// Only a listener that is already set receives the snapshot; without one, no bitmap is
		// made.
		if (null != im) {
			Bitmap view2BitMap = view2BitMap();
			im.hasSaved(view2BitMap);
		}

	}

	public void setOnMatchingViewListener(IMatchingViewListener iml) {
		this.im = iml;
	}

	/**
	 * Callbacks run on the thread that delivers touch events and data, because this view calls
	 * them directly.
	 */
	public interface IMatchingViewListener {
		public void actionUp();

		public void actionDown();

		public void doForward(MatchTVBean matchTVBean);

		public void doBackDown(MatchTVBean matchTVBean);

		/**
		 * Called after each zoom rebuild with the new ratio, scale and content size.
		 */
		public void hasDeclared(float mRate, float scale, int rl_width, int rl_height);

		/**
		 * Receives the clamped deltas, not the raw finger movement.
		 */
		public void onDrag(float dx, float dy, int move_width, int move_height, int screen_width, int screen_height);

		/**
		 * May be called many times during one fill, with the value found so far.
		 */
		public void hasThirdProduced(boolean hasThird);

		public void getMineBean(MatchTVBean mineBean);

		/**
		 * Called once per fill, after every seat has been placed.
		 */
		public void hasOver(boolean isOver);

		/**
		 * Called once, after the first build and fill.
		 */
		public void hasSaved(Bitmap view2BitMap);

	}

}
