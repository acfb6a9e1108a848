/*
 * Lays out a two-sided knockout bracket as round node views on a pannable, pinch-zoomable
 * RelativeLayout, and draws elbow connector lines between the nodes. setData drives the whole
 * process. Its first call splits the players into a left and a right half, builds each side's
 * columns from the outer edge inward, merges columns of equal depth in combineMap, adds the extra
 * columns and the center node, and writes a PNG snapshot. Later calls only refill the labels and
 * re-add the views. Node geometry lives in MatchTVBean objects keyed by column in map_tv, and
 * connector segments collect in list_location for onDraw. The builders share scratch coordinate
 * fields and list_tv, so their calls must not overlap, and touch gestures rescale and rebuild
 * everything while reporting through IMatchingViewListener.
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
import android.os.Environment;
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
import android.widget.ImageView;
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
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MyMatchingViewOver extends RelativeLayout {
	/**
	 * Finger distance captured at ACTION_POINTER_DOWN. Every later zoom move divides the current
	 * distance by it to get the scale, so it stays fixed for the whole pinch.
	 */
	private float startDis;
	/**
	 * Viewport size, used as the lower bound for the content size and as the scroll limits. It is
	 * the screen width, and the screen height less the title bar and 150 dp in total. As field
	 * initializers, both read the application singleton once, when the view is created.
	 */
	public final int WIDTH = SoftApplication.softApplication.screen_width;// 屏幕宽
	public final int HEIGHT = SoftApplication.softApplication.screen_height
			- SoftApplication.softApplication.screen_titleHeight
			- DensityUtil.dip2px(
					SoftApplication.softApplication.getApplicationContext(), 100)
			- DensityUtil.dip2px(
					SoftApplication.softApplication.getApplicationContext(), 50);// 可视区域高
	/**
	 * Same viewport size as WIDTH and HEIGHT, but computed once at class load. addMyView resets
	 * the layout to this size before each build.
	 */
	public static final int VIEW_WIDTH = SoftApplication.softApplication.screen_width;// 屏幕宽
	public static final int VIEW_HEIGHT = SoftApplication.softApplication.screen_height
			- SoftApplication.softApplication.screen_titleHeight
			- DensityUtil.dip2px(
					SoftApplication.softApplication.getApplicationContext(), 100)
			- DensityUtil.dip2px(
					SoftApplication.softApplication.getApplicationContext(), 50);// 可视区域高
	/**
	 * Cap on node width in pixels when zooming in. doScaleLarger also derives mRate from it.
	 */
	public static final int tv_maxWidth = DensityUtil.dip2px(
			SoftApplication.softApplication.getApplicationContext(), 60);// 圆形tv的最大宽度
	/**
	 * Number of seats in the first bank passed to setData. It sets the left/right split and every
	 * column count, and decides which extra nodes are hidden.
	 */
	private int totalNum = 0;// 参赛总人数
	private RelativeLayout matching_rl_content;
	private Context ct = null;
	/**
	 * Node size in pixels. getLocalData first sets it to half a column slot, and doScaleLarger
	 * recomputes it; the text size follows at two thirds of it.
	 */
	private int TV_HEIGHT = 20;// 圆形tv的高
	private int TV_WIDTH = 20;// 圆形tv的宽
	private int TEXT_SIZE;// 圆形tv内字体大小
	/**
	 * Current content size. It starts at the viewport, changes only in doScaleLarger, and every
	 * node position is derived from it when the bracket is rebuilt.
	 */
	public int RL_WIDTH = WIDTH;
	public int RL_HEIGHT = HEIGHT;
	/**
	 * Integer ratio of tv_maxWidth to the node width at viewport size. It is recomputed on each
	 * zoom and passed to hasDeclared.
	 */
	public int mRate = 1;// 缩放系数，为整数
	/**
	 * Base size the pinch scale multiplies. It is reset to the current content size on finger up,
	 * so a new pinch scales from where the last one ended, and the moves within one pinch do not
	 * compound.
	 */
	private int mRlWidth, mRlHeight;
	/**
	 * Scratch values shared by all node builders. Each builder writes a center and a top-left
	 * corner here, then reads them back to construct its MatchTVBean, so one builder must finish
	 * before another starts.
	 */
	private float x0, y0, centerX0, centerY0, leftX0, leftY0;
	/**
	 * Column index to nodes. Keys 0 to mLeftLevel hold the left and right columns of equal depth,
	 * merged. Keys mLeftLevel + 1 to mLeftLevel + 4 hold the extra columns and the center. The
	 * loops over it rely on these keys running contiguously from 0.
	 */
	private HashMap<Integer, ArrayList<MatchTVBean>> map_tv = new HashMap<Integer, ArrayList<MatchTVBean>>();
	private HashMap<Integer, ArrayList<MatchTVBean>> map_tv_left = new HashMap<Integer, ArrayList<MatchTVBean>>();
	private HashMap<Integer, ArrayList<MatchTVBean>> map_tv_right = new HashMap<Integer, ArrayList<MatchTVBean>>();
	/**
	 * Column list the current builder appends to. addView_left and addView_right replace it before
	 * each column, and addTV_left and addTV_right add to it.
	 */
	private ArrayList<MatchTVBean> list_tv;
	/**
	 * For each left-side column, the last node index (node count minus one). Each getLevel call
	 * for that side rewrites it.
	 */
	private ArrayList<Integer> list_num_left = new ArrayList<Integer>();// 每一层需要连接的TV的个数，等同于左半产生的TV的个数-1
	/**
	 * For each left column, the value flag had after that column was built: true when one of its
	 * nodes carried a single predecessor straight across. The next column reads it to decide which
	 * end carries its odd node.
	 */
	private List<Boolean> list_flag_left = new ArrayList<Boolean>();// 左半边每一层连线是否闭合
	private ArrayList<Integer> list_num_right = new ArrayList<Integer>();// 每一层需要连接的TV的个数，等同于右半产生的TV的个数-1
	private List<Boolean> list_flag_right = new ArrayList<Boolean>();// 右半边每一层连线是否闭合
	/**
	 * Players per side, highest column index per side, and the number of column slots across the
	 * width, which includes one slot for the center.
	 */
	private int mLeftNum, mRightNum, mLeftLevel, mRightLevel, mTotalTab;// 每边需要产生的TV的个数
	private List<MatchingBank> mList;
	private int type = 0;
	private boolean flag = false;
	private UserInfo userInfo;
	private Activity act;
	/**
	 * True only when setTextView has found seats for all three of the ranks it tracks. It is
	 * reported through hasOver.
	 */
	public boolean isOver = false;
	/**
	 * Set by the first non-empty setData. After that, node geometry is never rebuilt from new
	 * data, only relabelled.
	 */
	private boolean hasInited = false;
	/**
	 * Node holding the current user's id. Each setonclick finds it anew, and it is null when no
	 * node matches.
	 */
	MatchTVBean mineBean = null;
	/**
	 * Written by the download thread in loadImage, then handed to the UI thread to apply.
	 */
	Drawable drawable = null;

	/**
	 * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and the
	 * connector lines are painted there.
	 */
	public MyMatchingViewOver(Context context){
		super(context,null);
		setWillNotDraw(false);
		initView(context, null);
	}

	public MyMatchingViewOver(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		// initView sets the context, the content root and the current user that the building and
		// click steps read.
		initView(context, attrs);
	}

	public MyMatchingViewOver(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setWillNotDraw(false);
		initView(context, attrs);
	}

	/**
	 * matching_rl_content is this view itself, so its addView and removeAllViews calls change this
	 * layout's own children. The user read here is the one setonclick compares seat user ids
	 * against.
	 */
	private void initView(Context context, AttributeSet attrs) {
		this.ct = context;
		matching_rl_content = this;
		userInfo = UserInfoDao.getInstance(ct).getUserInfo();
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
	}

	public void setAct(Activity act) {
		this.act = act;
	}

	/**
	 * Does nothing for a null or empty list. The first call derives the column layout from
	 * totalNum, builds the nodes and lines, and then writes the snapshot; the snapshot comes last
	 * because it draws the built views. Later calls only clear and refill labels and re-add views,
	 * so the bracket keeps the shape computed from the first totalNum even if the seat count
	 * changes.
	 */
	public void setData(List<MatchingBank> list, int type) {
		this.mList = list;
		this.type = type;
		if (mList != null && !mList.isEmpty()) {
			totalNum = mList.get(0).seat.size();
			if (hasInited) {
				setTextView();
				setonclick();
			} else {
				getLocalData();
				setView();
				saveImage();
				hasInited = true;
			}
		}
	}

	/**
	 * Order matters. Nodes and lines come first, then labels from mList, then setonclick, which
	 * reads those labels to choose colour and clickability. invalidate repaints the lines.
	 */
	public void setView() {
		addMyView();
		setTextView();
		setonclick();
		invalidate();
	}

	void setTextView() {
		// Every node is cleared first, so a seat missing from the new data leaves its node empty.
		if (map_tv != null) {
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
		if (mList.size() == 0 || mList == null) {
			return;
		}
		boolean hasFirst = false;// 冠军是否有
		boolean hasSecond = false;// 亚军是否有
		boolean hasThird = false;// 季军是否有
		if (map_tv != null) {
			// Bank i fills column i by default, and each seat's 1-based seatNo picks the node:
			// seat "3" of bank 0 goes to index 2 of merged column 0. Bank ranks "9997", "9999" and
			// "10000" redirect to keys mLeftLevel + 1, + 3 and + 4. Rank "9998" redirects to + 2,
			// but only with more than two players. A non-numeric seatNo or rank throws
			// NumberFormatException, and a seatNo beyond the column's size throws
			// IndexOutOfBoundsException.
			for (int i = 0; i < mList.size(); i++) {
				ArrayList<MatchTVBean> aList = map_tv.get(i);
				for (int j = 0; j < mList.get(i).seat.size(); j++) {
					if ("9997".equals(mList.get(i).rank)) {
						aList = map_tv.get(mLeftLevel + 1);
					}
					if (totalNum > 2) {
						if ("9998".equals(mList.get(i).rank)) {
							aList = map_tv.get(mLeftLevel + 2);
							hasThird = true;
						}
					}
					// Called once per seat with the value found so far, so the listener can
					// receive false before a later bank turns it true.
					if (im != null) {
						im.hasThirdProduced(hasThird);
					}
					if ("9999".equals(mList.get(i).rank)) {
						aList = map_tv.get(mLeftLevel + 3);
						hasSecond = true;
					}
					if ("10000".equals(mList.get(i).rank)) {
						aList = map_tv.get(mLeftLevel + 4);
						hasFirst = true;
					}
					MatchingSeat seat = mList.get(i).seat.get(j);
					int seatNo = Integer.valueOf(seat.seatNo);
					String id = UserInfoDao.getInstance(ct).getUserInfo().id;
					aList.get(seatNo - 1).seatNo = seatNo;
					aList.get(seatNo - 1).number = mList.get(i).seat.get(j).number;
					aList.get(seatNo - 1).userid = mList.get(i).seat.get(j).userid;
					aList.get(seatNo - 1).rank = Integer.valueOf(mList.get(i).rank);
					aList.get(seatNo - 1).tv.setText(mList.get(i).seat.get(j).number);

				}
			}
			// With only two players, the key + 2 node is hidden, so it counts as present for the
			// finish check.
			if (totalNum == 2) {
				hasThird = true;
			}
			if (hasFirst == true && hasSecond == true && hasThird == true) {
				isOver = true;
			} else {
				isOver = false;
			}
			if (im != null) {
				im.hasOver(isOver);
			}
		}
	}

	/**
	 * Rebuilds the child list from map_tv. Every node view is removed, resized to the current node
	 * size, placed at its stored top-left and added back. A node turns gray and unclickable when
	 * it has no number, when the node it feeds already has a number, when it is the isprize 3 node
	 * with exactly three players, or when it is the isprize 2 node. Otherwise it is blue and
	 * clickable.
	 */
	private void setonclick() {
		matching_rl_content.removeAllViews();
		if (map_tv != null) {
			mineBean = null;
			for (int i = 0; i < map_tv.size(); i++) {
				ArrayList<MatchTVBean> aList = map_tv.get(i);
				for (MatchTVBean matchTVBean : aList) {
					LayoutParams p = new LayoutParams(TV_WIDTH, TV_HEIGHT);
					matchTVBean.tv.setLayoutParams(p);
					matchTVBean.tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
					matchTVBean.tv.setGravity(Gravity.CENTER);
					matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_blue);
					matchTVBean.tv.setX(matchTVBean.leftX);
					matchTVBean.tv.setY(matchTVBean.leftY);
					matching_rl_content.addView(matchTVBean.tv);
					matchTVBean.tv.setClickable(true);
					if (TextUtils.isEmpty(matchTVBean.number)) {
						matchTVBean.tv.setClickable(false);
						matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
					} else {
						if (matchTVBean.beanTo != null
								&& !TextUtils.isEmpty(matchTVBean.beanTo.number)) {
							matchTVBean.tv.setClickable(false);
							matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
						} else {
							if (totalNum == 3 && matchTVBean.isprize == 3) {
								matchTVBean.tv.setClickable(false);
								matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
							} else if (matchTVBean.isprize == 2) {
								matchTVBean.tv.setClickable(false);
								matchTVBean.tv.setBackgroundResource(R.drawable.circle_tv_gray);
							} else {
								matchTVBean.tv.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								});
							}
						}
					}
					// A node matching the stored user id shows "我" and the user's small photo. If
					// several nodes match, the last one in column order is reported.
					if (userInfo.id.equals(matchTVBean.userid)) {
						mineBean = matchTVBean;
						if (mineBean != null) {
							mineBean.tv.setText("我");
							mineBean.tv.loadImageUrl(UserInfoDao.getInstance(ct).getUserInfo().smallphoto);
						}
					}
				}
			}
			if (im != null) {
				im.getMineBean(mineBean);
			}
		}
	}

	/**
	 * Downloads on a new thread and applies the result on the UI thread through act, so nothing is
	 * applied until setAct has been called. drawable is a shared field: if the download throws,
	 * nothing is applied.
	 */
	public void loadImage(final MyTvIvView tv, final String address) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL url;
				try {
					url = new URL(address);
					InputStream is = url.openStream();
					try {
						drawable = Drawable.createFromStream(is, "");
					} finally {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				if (act != null) {
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv.setBackGroundDrawable(drawable);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Shows a 300 by 300 px dialog with top-left gravity, offset by the node's center coordinates.
	 * Each of its two buttons passes the node to doForward or doBackDown, then closes the dialog.
	 */
	protected void showMyDialog(final MatchTVBean matchTVBean) {
		final Dialog dialog = new Dialog(ct, R.style.MyDialogStyle);
		View view = View.inflate(ct, R.layout.matching_dialog, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
		lp.x = (int) matchTVBean.centerX;
		lp.y = (int) matchTVBean.centerY;
		lp.width = 300;
		lp.height = 300;
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();// 显示对话框
		view.findViewById(R.id.matching_dialod_forward).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (im != null) {
					im.doForward(matchTVBean);
				}
				dialog.dismiss();
				LogUtil.log("晋级");
			}
		});
		view.findViewById(R.id.matching_dialod_behind).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (im != null) {
					im.doBackDown(matchTVBean);
				}
				dialog.dismiss();
				LogUtil.log("退级");

			}
		});
	}

	/**
	 * 显示晋级和退级的pop
	 */
	private PopMatching pop;

	/**
	 * Picks PopMatching mode 0 or 1 from the node's rank and seat. For ordinary ranks, rank - 1 is
	 * used as a left column index: with three left nodes in column 0, list_num_left.get(0) + 1 is
	 * 3, so seats 1 to 3 get 1 and seats 4 and up get 0. Ranks 10000 and 9998 get 0, and 9997 gets
	 * 1 only for seat 1. Both actions notify the listener and then dismiss the popup.
	 */
	protected void showMyPop(final MatchTVBean matchTVBean) {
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
			if (matchTVBean.seatNo > list_num_left.get(matchTVBean.rank - 1) + 1) {
				pop = new PopMatching(ct, 0);
			} else {
				pop = new PopMatching(ct, 1);
			}
		}
		pop.setOnclickPop(new PopMatching.OnClickPop() {
			@Override
			public void doForward() {
				if (im != null) {
					im.doForward(matchTVBean);
				}
				pop.dismiss();
				LogUtil.log("晋级");
			}

			@Override
			public void doBack() {
				if (im != null) {
					im.doBackDown(matchTVBean);
				}
				pop.dismiss();
				LogUtil.log("退级");
			}
		});
		pop.show(matchTVBean.tv, TV_WIDTH);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * Builds from the outside in. Both sides' columns come first, then combineMap, which merges
	 * them and triggers addSecondAndThird and addView_center; those two need both sides' top nodes
	 * to exist.
	 */
	private void addMyView() {
		LayoutParams p = new LayoutParams(VIEW_WIDTH, VIEW_HEIGHT);
		setLayoutParams(p);
		addView_left();
		addView_right();
		combineMap();
	}

	/**
	 * Shows the file /sdcard/aaa.png, which has the same name saveImage writes, in a fixed 300 by
	 * 200 px image view with a background colour.
	 */
	private void addTop() {
		ImageView iv = new ImageView(ct);
		iv.setBackgroundColor(getResources().getColor(R.color.bg_bt_down));
		LayoutParams p = new LayoutParams(300, 200);
		iv.setLayoutParams(p);
		new BitmapUtils(ct).display(iv, "/sdcard/aaa.png");
		matching_rl_content.addView(iv);
	}

	/**
	 * Example with totalNum 5 and RL_WIDTH 1080. Left gets 3 players and right gets 2, and
	 * getLevel gives 2 and 1, so mTotalTab is 3 + 2 + 1 = 6 slots, the last for the center.
	 * TV_WIDTH is 1080 / 6 / 2 = 90 px (half a slot) and TEXT_SIZE is 60. totalNum must be at
	 * least 2: with 1, the right side gets no nodes and the first get(0) on its top column throws.
	 */
	private void getLocalData() {
		getNumForLeftAndRight(totalNum);
		mTotalTab = getLevel(mLeftNum, true) + 1 + (getLevel(mRightNum, false) + 1) + 1;
		mLeftLevel = getLevel(mLeftNum, true);
		mRightLevel = getLevel(mRightNum, false);
		TV_WIDTH = RL_WIDTH / mTotalTab / 2;
		TV_HEIGHT = TV_WIDTH;
		TEXT_SIZE = TV_WIDTH * 2 / 3;
		mRlHeight = RL_HEIGHT;
		mRlWidth = RL_WIDTH;
	}

	/**
	 * Places the center node at key mLeftLevel + 4, horizontally midway between the two sides' top
	 * nodes and one node width above the vertical middle. Both top nodes get a connector to it,
	 * become each other's beanThis and feed it through beanTo. When a side has more than one
	 * column, the feeders of its top node get beanNext pointing at the other side's top node.
	 */
	private void addView_center() {
		MyTvIvView tv = new MyTvIvView(ct);
		int level = mLeftLevel + 4;
		int levelNum = 0;
		float centerX1 = map_tv_left.get(mLeftLevel).get(0).centerX;
		float centerX2 = map_tv_right.get(mRightLevel).get(0).centerX;
		centerX0 = (centerX1 + centerX2) / 2;
		centerY0 = RL_HEIGHT / 2 - TV_WIDTH;
		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		setXY(map_tv_left.get(mLeftLevel).get(0).centerX, map_tv_left.get(mLeftLevel).get(0).centerY,
				centerX0, centerY0);
		setXY(map_tv_right.get(mRightLevel).get(0).centerX, map_tv_right.get(mRightLevel).get(0).centerY,
				centerX0, centerY0);
		map_tv_left.get(mLeftLevel).get(0).beanThis = map_tv_right.get(mRightLevel).get(0);
		map_tv_right.get(mRightLevel).get(0).beanThis = map_tv_left.get(mLeftLevel).get(0);
		list_tv = new ArrayList<MatchTVBean>();
		MatchTVBean matchTVBean = new MatchTVBean(tv, centerX0, centerY0, leftX0, leftY0, level,
				levelNum);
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
		if (mLeftLevel > 0) {
			map_tv_left.get(mLeftLevel).get(0).beanBefore1.beanNext = map_tv_right.get(mRightLevel)
					.get(0);
			map_tv_left.get(mLeftLevel).get(0).beanBefore2.beanNext = map_tv_right.get(mRightLevel)
					.get(0);
		}
		if (mRightLevel > 0) {
			map_tv_right.get(mRightLevel).get(0).beanBefore1.beanNext = map_tv_left.get(mLeftLevel)
					.get(0);
			map_tv_right.get(mRightLevel).get(0).beanBefore2.beanNext = map_tv_left.get(mLeftLevel)
					.get(0);
		}
	}

	/**
	 * Adds the three columns that sit between the merged ones and the center, each centered
	 * between the two top nodes. Key mLeftLevel + 3 holds one isprize 2 node a node width below
	 * the middle. Key + 2 holds one isprize 3 node three widths below. Key + 1 holds two nodes
	 * four widths below, one width to either side. With RL_HEIGHT 1200 and TV_WIDTH 90, their
	 * centers sit at y 690, 870 and 960. It must run after both sides are built, and it calls
	 * addView_center last.
	 */
	public void addSecondAndThird() {
		ArrayList<MatchTVBean> list_tv1 = new ArrayList<MatchTVBean>();
		MyTvIvView tv = new MyTvIvView(ct);
		int level3 = mLeftLevel + 3;
		int levelNum = 0;
		float centerX1 = map_tv_left.get(mLeftLevel).get(0).centerX;
		float centerX2 = map_tv_right.get(mRightLevel).get(0).centerX;
		centerX0 = (centerX1 + centerX2) / 2;
		centerY0 = RL_HEIGHT / 2 + TV_WIDTH;
		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		MatchTVBean matchTVBean = new MatchTVBean(tv, centerX0, centerY0, leftX0, leftY0, level3,
				levelNum);
		matchTVBean.isprize = 2;
		list_tv1.add(matchTVBean);
		MyTvIvView tv1 = new MyTvIvView(ct);
		int level2 = mLeftLevel + 2;
		int levelNum1 = 0;
		float centerX3 = map_tv_left.get(mLeftLevel).get(0).centerX;
		float centerX4 = map_tv_right.get(mRightLevel).get(0).centerX;
		centerX0 = (centerX3 + centerX4) / 2;
		centerY0 = RL_HEIGHT / 2 + TV_WIDTH * 3;
		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		MatchTVBean matchTVBean1 = new MatchTVBean(tv1, centerX0, centerY0, leftX0, leftY0, level2,
				levelNum1);
		matchTVBean1.isprize = 3;
		ArrayList<MatchTVBean> list_tv2 = new ArrayList<MatchTVBean>();
		list_tv2.add(matchTVBean1);
		MyTvIvView tv2 = new MyTvIvView(ct);
		ArrayList<MatchTVBean> list_tv3 = new ArrayList<MatchTVBean>();
		int level1 = mLeftLevel + 1;
		int levelNum2 = 0;
		float centerX5 = map_tv_left.get(mLeftLevel).get(0).centerX;
		float centerX6 = map_tv_right.get(mRightLevel).get(0).centerX;
		centerX0 = (centerX5 + centerX6) / 2 - TV_WIDTH;
		centerY0 = RL_HEIGHT / 2 + TV_WIDTH * 4;
		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		MatchTVBean matchTVBean2 = new MatchTVBean(tv2, centerX0, centerY0, leftX0, leftY0, level1,
				levelNum2);
		MyTvIvView tv3 = new MyTvIvView(ct);
		int levelNum3 = 1;
		float centerX7 = map_tv_left.get(mLeftLevel).get(0).centerX;
		float centerX8 = map_tv_right.get(mRightLevel).get(0).centerX;
		centerX0 = (centerX7 + centerX8) / 2 + TV_WIDTH;
		centerY0 = RL_HEIGHT / 2 + TV_WIDTH * 4;
		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		MatchTVBean matchTVBean3 = new MatchTVBean(tv3, centerX0, centerY0, leftX0, leftY0, level1,
				levelNum3);

		// With three or fewer players, the key + 1 pair is hidden and left unlinked; with two or
		// fewer, the key + 2 node is hidden too. INVISIBLE views still keep their place and are
		// re-added by setonclick. With four or more players, the pair is connected to the key + 2
		// node and feeds it.
		if (totalNum <= 3) {
			tv2.setVisibility(View.INVISIBLE);
			tv3.setVisibility(View.INVISIBLE);
			if (totalNum <= 2) {
				tv1.setVisibility(View.INVISIBLE);
			}
		} else {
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

	/**
	 * Merges column i of both sides into one list under key i. list_result is the left side's own
	 * list, so addAll also extends map_tv_left's entry, while the left top node stays at index 0.
	 * Right nodes' levelNum is first shifted by the left count: with 3 left and 2 right players,
	 * right nodes 0 and 1 become 3 and 4, matching seats 4 and 5. The right side is never deeper
	 * than the left, because it gets the smaller half.
	 */
	public void combineMap() {
		ArrayList<MatchTVBean> list_result = new ArrayList<MatchTVBean>();
		for (int i = 0; i <= mLeftLevel; i++) {
			list_result = map_tv_left.get(i);
			if (i <= mRightLevel) {
				for (int y = 0; y < map_tv_right.get(i).size(); y++) {
					MatchTVBean bean = map_tv_right.get(i).get(y);
					int num = bean.levelNum;
					bean.levelNum = num + map_tv_left.get(i).size();
				}
				list_result.addAll(map_tv_right.get(i));
			}
			map_tv.put(Integer.valueOf(i), list_result);
		}
		addSecondAndThird();
	}

	public int getLevel(int num, boolean isLeft) {
		// Halves the count, rounding up, until one is left, and records count - 1 for each column
		// in that side's list. For 5 it records 4, 2, 1, 0 and returns 3. num must be at least 1,
		// since 0 gives a column with no node. Each call clears and rewrites that side's list.
		int level = 0;
		if (isLeft) {
			list_num_left.clear();
			list_num_left.add(num - 1);
			while (num > 1) {
				level++;
				num = num / 2 + num % 2;
				list_num_left.add(num - 1);
			}
			return level;
		} else {
			list_num_right.clear();
			list_num_right.add(num - 1);
			while (num > 1) {
				level++;
				num = num / 2 + num % 2;
				list_num_right.add(num - 1);
			}
			return level;
		}
	}

	/**
	 * The left side takes the larger half: 5 gives 3 and 2, and 4 gives 2 and 2. The right count
	 * is computed from the field totalNum, which getLocalData also passes in as tNum.
	 */
	public void getNumForLeftAndRight(int tNum) {
		mLeftNum = tNum / 2 + tNum % 2;
		mRightNum = totalNum - mLeftNum;// 右边的人数
	}

	/**
	 * getLevel in the loop condition refills list_num_left with the same values on each pass. Each
	 * column starts a new list_tv with flag cleared, and its final flag is stored for the next
	 * column to read.
	 */
	private void addView_left() {
		for (int level = 0; level <= getLevel(mLeftNum, true); level++) {
			list_tv = new ArrayList<MatchTVBean>();
			flag = false;
			for (int levelNum = 0; levelNum <= list_num_left.get(level); levelNum++) {
				addTV_left(level, levelNum);
			}
			map_tv_left.put(level, list_tv);
			list_flag_left.add(flag);
		}
	}

	/**
	 * Mirrors addView_left for the right side, storing into map_tv_right and list_flag_right.
	 */
	private void addView_right() {
		for (int level = 0; level <= getLevel(mRightNum, false); level++) {
			list_tv = new ArrayList<MatchTVBean>();
			flag = false;
			for (int levelNum = 0; levelNum <= list_num_right.get(level); levelNum++) {
				addTV_right(level, levelNum);
			}
			map_tv_right.put(level, list_tv);
			list_flag_right.add(flag);
		}
	}

	/**
	 * Places one right-side node in column level at index levelNum. It mirrors addTV_left but
	 * counts from the right edge: centerX is RL_WIDTH - x0 / 2 - level * x0. Rows are RL_HEIGHT /
	 * mRightNum apart, divided as ints before conversion to float.
	 */
	@SuppressLint("NewApi")
	private void addTV_right(int level, int levelNum) {
		MatchTVBean beanBefore1 = null;
		MatchTVBean beanBefore2 = null;
		MyTvIvView tv = new MyTvIvView(ct);
		x0 = RL_WIDTH / mTotalTab;// tv区域的宽
		y0 = RL_HEIGHT / mRightNum;
		centerX0 = RL_WIDTH - x0 / 2 - level * x0;// centerX坐标
		leftX0 = centerX0 - TV_WIDTH / 2;
		// Columns 0 and 1 follow the same placement and pairing rules as on the left side.
		if (level == 0) {
			centerY0 = y0 / 2 + levelNum * y0;
			leftY0 = centerY0 - TV_HEIGHT / 2;
		} else if (level == 1) {
			if ((list_num_right.get(level - 1) + 1) % 2 == 0) {
				centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right
						.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
				leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right
						.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;
				setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right
						.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
				setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(
						level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
				beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
				beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
				beanBefore1.beanThis = beanBefore2;
				beanBefore2.beanThis = beanBefore1;

			} else {
				if (levelNum == list_num_right.get(level)) {
					centerY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY;
					leftY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).leftY;
					setXY(map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerX,
							map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY,
							centerX0, centerY0);
					flag = true;
					beanBefore1 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1));
					beanBefore1.beanThis = beanBefore1;
				} else {
					centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right
							.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
					leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right
							.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;
					setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(
							level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
					setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right
							.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
					beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
					beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
					beanBefore1.beanThis = beanBefore2;
					beanBefore2.beanThis = beanBefore1;
				}
			}
		} else if (level > 0 && level == mRightLevel) {
			// The top column of a side deeper than one column sits at the vertical middle and
			// pairs predecessors 2k and 2k + 1.
			centerY0 = RL_HEIGHT / 2;
			leftY0 = centerY0 - TV_HEIGHT / 2;
			setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1)
					.get(levelNum * 2).centerY, centerX0, centerY0);
			setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(
					level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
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
			// In columns between 1 and the top, an even predecessor count pairs 2k with 2k + 1. An
			// odd count carries one predecessor straight across, and list_flag_right for the
			// previous column decides which one.
			if ((list_num_right.get(level - 1) + 1) % 2 == 0) {
				centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right
						.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
				leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right
						.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;
				setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(
						level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
				setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(
						level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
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
				// If the previous column carried nothing alone, its last node is carried and flag
				// is set. Otherwise node 0 carries its first node, and the remaining nodes pair 2k
				// - 1 with 2k.
				if (list_flag_right.get(level - 1) == false) {
					if (levelNum == list_num_left.get(level)) {
						centerY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY;
						leftY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).leftY;
						setXY(map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerX,
								map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY,
								centerX0, centerY0);
						flag = true;
						beanBefore1 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1));
						beanBefore1.beanThis = beanBefore1;
						beanBefore1.beanBefore1.beanNext = beanBefore1;
						if (beanBefore1.beanBefore2 != null) {
							beanBefore1.beanBefore2.beanNext = beanBefore1;
						}
					} else {
						centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right
								.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
						leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right
								.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;
						setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(
								level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
						setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right
								.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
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
				} else {
					if (levelNum == 0) {
						centerY0 = map_tv_right.get(level - 1).get(0).centerY;
						leftY0 = map_tv_right.get(level - 1).get(0).leftY;
						setXY(map_tv_right.get(level - 1).get(0).centerX, map_tv_right.get(level - 1)
								.get(0).centerY, centerX0, centerY0);
						beanBefore1 = map_tv_right.get(level - 1).get(0);
						beanBefore1.beanThis = beanBefore1;
						beanBefore1.beanBefore1.beanNext = beanBefore1;
						beanBefore1.beanBefore2.beanNext = beanBefore1;
					} else {
						centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2 - 1).centerY + map_tv_right
								.get(level - 1).get(levelNum * 2).centerY) / 2;
						leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2 - 1).leftY + map_tv_right
								.get(level - 1).get(levelNum * 2).leftY) / 2;
						setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right
								.get(level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
						setXY(map_tv_right.get(level - 1).get(levelNum * 2 - 1).centerX, map_tv_right
								.get(level - 1).get(levelNum * 2 - 1).centerY, centerX0, centerY0);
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
		// Links the new node to its feeders through beanBefore1 and beanBefore2, points their
		// beanTo back at it, and appends it to list_tv.
		MatchTVBean matchTVBean = new MatchTVBean(tv, centerX0, centerY0, leftX0, leftY0, level,
				levelNum);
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

	/**
	 * Places one left-side node at column level, index levelNum. Columns step right from the left
	 * edge in slots of RL_WIDTH / mTotalTab (180 px for 1080 and 6). Column 0 spreads its nodes
	 * evenly: with RL_HEIGHT 1200 and 3 players, rows are 400 apart and centers sit at 200, 600
	 * and 1000. Later nodes are placed from the previous column, which must already be in
	 * map_tv_left.
	 */
	@SuppressLint("NewApi")
	private void addTV_left(int level, int levelNum) {
		MatchTVBean beanBefore1 = null;
		MatchTVBean beanBefore2 = null;
		MyTvIvView tv = new MyTvIvView(ct);
		x0 = RL_WIDTH / mTotalTab;// tv区域的宽
		y0 = RL_HEIGHT / mLeftNum;// tv区域的高
		centerX0 = x0 / 2 + level * x0;// centerX坐标
		leftX0 = centerX0 - TV_WIDTH / 2;
		if (level == 0) {
			centerY0 = y0 / 2 + levelNum * y0;
			leftY0 = centerY0 - TV_HEIGHT / 2;
		} else if (level == 1) {
			// In column 1, an even predecessor count pairs 2k with 2k + 1 at their mean height. An
			// odd count carries the last predecessor straight across at its own height and sets
			// flag. With nodes at 200, 600 and 1000, node 0 sits at 400 and node 1 at 1000.
			if ((list_num_left.get(level - 1) + 1) % 2 == 0) {
				centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(
						level - 1).get(levelNum * 2 + 1).centerY) / 2;
				leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(
						level - 1).get(levelNum * 2 + 1).leftY) / 2;
				setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1)
						.get(levelNum * 2).centerY, centerX0, centerY0);
				setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(
						level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
				// beanThis names the other node feeding the same next node. A node carried alone
				// is its own beanThis.
				beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
				beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
				beanBefore1.beanThis = beanBefore2;
				beanBefore2.beanThis = beanBefore1;
			} else {
				if (levelNum == list_num_left.get(level)) {
					centerY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY;
					leftY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).leftY;
					setXY(map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerX,
							map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY,
							centerX0, centerY0);
					flag = true;
					beanBefore1 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1));
					beanBefore1.beanThis = beanBefore1;
				} else {
					centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left
							.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
					leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(
							level - 1).get(levelNum * 2 + 1).leftY) / 2;
					setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(
							level - 1).get(levelNum * 2).centerY, centerX0, centerY0);
					setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(
							level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
					beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
					beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
					beanBefore1.beanThis = beanBefore2;
					beanBefore2.beanThis = beanBefore1;
				}
			}
		} else if (level > 0 && level == mLeftLevel) {
			// A top column beyond column 1 sits at the vertical middle (600 for RL_HEIGHT 1200)
			// and pairs predecessors 2k and 2k + 1.
			centerY0 = RL_HEIGHT / 2;
			leftY0 = centerY0 - TV_HEIGHT / 2;
			setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1)
					.get(levelNum * 2).centerY, centerX0, centerY0);
			setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(level - 1)
					.get(levelNum * 2 + 1).centerY, centerX0, centerY0);
			beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
			beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
			beanBefore1.beanThis = beanBefore2;
			beanBefore2.beanThis = beanBefore1;
			// From column 2 on, each partner's own feeders get beanNext set to the other partner.
			beanBefore1.beanBefore1.beanNext = beanBefore2;
			if (beanBefore1.beanBefore2 != null) {
				beanBefore1.beanBefore2.beanNext = beanBefore2;
			}
			beanBefore2.beanBefore1.beanNext = beanBefore1;
			if (beanBefore2.beanBefore2 != null) {
				beanBefore2.beanBefore2.beanNext = beanBefore1;
			}
		} else {
			if ((list_num_left.get(level - 1) + 1) % 2 == 0) {
				centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(
						level - 1).get(levelNum * 2 + 1).centerY) / 2;
				leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(
						level - 1).get(levelNum * 2 + 1).leftY) / 2;
				setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1)
						.get(levelNum * 2).centerY, centerX0, centerY0);
				setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(level - 1)
						.get(levelNum * 2 + 1).centerY, centerX0, centerY0);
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
				// Odd predecessor count. If the previous column carried nothing alone, its last
				// node is carried and flag is set. Otherwise node 0 carries its first node and
				// node k pairs 2k - 1 with 2k, so carried nodes alternate between the two ends
				// from column to column.
				if (list_flag_left.get(level - 1) == false) {
					if (levelNum == list_num_left.get(level)) {
						centerY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY;
						leftY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).leftY;
						setXY(map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerX,
								map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY,
								centerX0, centerY0);
						flag = true;

						beanBefore1 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1));
						beanBefore1.beanThis = beanBefore1;
						beanBefore1.beanBefore1.beanNext = beanBefore1;
						if (beanBefore1.beanBefore2 != null) {
							beanBefore1.beanBefore2.beanNext = beanBefore1;
						}
					} else {
						centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(
								level - 1).get(levelNum * 2 + 1).centerY) / 2;
						leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(
								level - 1).get(levelNum * 2 + 1).leftY) / 2;
						setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1)
								.get(levelNum * 2).centerY, centerX0, centerY0);
						setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(level - 1)
								.get(levelNum * 2 + 1).centerY, centerX0, centerY0);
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
				} else {
					if (levelNum == 0) {
						centerY0 = map_tv_left.get(level - 1).get(0).centerY;
						leftY0 = map_tv_left.get(level - 1).get(0).leftY;
						tv.setX(leftX0);
						tv.setY(leftY0);
						setXY(map_tv_left.get(level - 1).get(0).centerX, map_tv_left.get(level - 1).get(0).centerY,
								centerX0, centerY0);
						beanBefore1 = map_tv_left.get(level - 1).get(0);
						beanBefore1.beanThis = beanBefore1;
						beanBefore1.beanBefore1.beanNext = beanBefore1;
						if (beanBefore1.beanBefore2 != null) {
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
						setXY(map_tv_left.get(level - 1).get(levelNum * 2 - 1).centerX, map_tv_left.get(level - 1)
								.get(levelNum * 2 - 1).centerY, centerX0, centerY0);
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
		MatchTVBean matchTVBean = new MatchTVBean(tv, centerX0, centerY0, leftX0, leftY0, level,
				levelNum);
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

	/**
	 * The measured size never falls below the viewport and follows the zoomed content size once
	 * that is larger. This also gives view2BitMap its full bracket size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(RL_WIDTH < WIDTH ? WIDTH : RL_WIDTH, RL_HEIGHT < HEIGHT ? HEIGHT
				: RL_HEIGHT);
	}

	/**
	 * Touch state. Mode 0 is idle. thisX and thisY hold the content offset, which scroll keeps
	 * between WIDTH - RL_WIDTH (or HEIGHT - RL_HEIGHT) and 0.
	 */
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	private int mode = 0;
	private PointF startPoint = new PointF();
	Rect rect = new Rect();
	int thisX = 0;
	int thisY = 0;

	/**
	 * One finger drags, and a second finger switches to zoom until a finger lifts. The method
	 * returns true for every event, so this view keeps receiving the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (im != null) {
				im.actionDown();
			}
			mode = MODE_DRAG;
			startPoint.set(event.getX(), event.getY());
			break;
		// No break here, so ACTION_UP runs on into the ACTION_POINTER_UP case. Resetting the base
		// size makes the next pinch scale from the size this one ended at.
		case MotionEvent.ACTION_UP:
			if (im != null) {
				im.actionUp();
			}
			requestDisallowInterceptTouchEvent(false);
			mRlWidth = RL_WIDTH;
			mRlHeight = RL_HEIGHT;
		case MotionEvent.ACTION_POINTER_UP:
			// After a finger lifts, mode stays 0 until the next ACTION_DOWN, so the remaining
			// finger does not drag.
			mode = 0;
			mRlWidth = RL_WIDTH;
			mRlHeight = RL_HEIGHT;
			break;
		case MotionEvent.ACTION_MOVE:
			// Each move scrolls by the delta since the previous move event, not since ACTION_DOWN.
			if (mode == MODE_DRAG) {
				float dx = event.getX() - startPoint.x;
				float dy = event.getY() - startPoint.y;
				startPoint.set(event.getX(), event.getY());
				scroll((int) dx, (int) dy);
			} else if (mode == MODE_ZOOM) {
				requestDisallowInterceptTouchEvent(true);
				float endDis = distance(event);// 结束距离
				// Example: fingers 200 px apart at the start and 300 px apart now give scale 1.5,
				// which turns a base width of 1080 into 1620. Distances of 10 px or less are
				// skipped.
				if (endDis > 10f) {// 两个手指并拢在一起的时候像素大于10
					float mScale = endDis / startDis;// 得到缩放倍数
					Log.i("test", "---------------------->开始缩放" + rect);
					doScaleLarger(mScale, false);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = MODE_ZOOM;
			startDis = distance(event);// 开始距离
			break;
		}
		return true;
	}

	/** 计算两个手指间的距离 */
	private float distance(MotionEvent event) {
		// Reads pointers 0 and 1, so it is only reached with two fingers down: on
		// ACTION_POINTER_DOWN or in zoom mode.
		float dx = event.getX(1) - event.getX(0);
		float dy = event.getY(1) - event.getY(0);
		return FloatMath.sqrt(dx * dx + dy * dy);
	}

	/** 计算两个手指间的中点 */
	private PointF mid(MotionEvent event) {
		float midX = (event.getX(1) + event.getX(0)) / 2;
		float midY = (event.getY(1) + event.getY(0)) / 2;
		return new PointF(midX, midY);
	}

	/**
	 * Clamps the deltas so the offset stays between WIDTH - RL_WIDTH and 0. With RL_WIDTH 1620,
	 * WIDTH 1080 and thisX -500, a dx of -100 becomes -40 and thisX ends at -540. The view scrolls
	 * by the negated delta, so a finger moving right brings the bracket's left part into view. The
	 * listener receives the clamped delta.
	 */
	public void scroll(int dx, int dy) {
		LogUtil.log(thisX + "::" + thisY + "::" + dx + "::" + dy);
		if (thisX + dx > 0) {
			dx = -thisX;
		}
		if (RL_WIDTH + (thisX) - WIDTH + dx < 0) {
			dx = -(RL_WIDTH + (thisX) - WIDTH);
		}
		if (thisY + dy > 0) {
			dy = -thisY;
		}
		if (RL_HEIGHT + (thisY) - HEIGHT + dy < 0) {
			dy = -(RL_HEIGHT + (thisY) - HEIGHT);
		}
		thisX += dx;
		thisY += dy;
		if (thisX > 0) {
			thisX = 0;
		}
		if (thisY > 0) {
			thisY = 0;
		}
		scrollBy(-dx, -dy);
		if (im != null) {
			im.onDrag(dx, dy, RL_WIDTH, RL_HEIGHT, WIDTH, HEIGHT);
		}

	}

	// 更大
	public void doScaleLarger(float scale, boolean isClick) {
		// Rescales the content from the base size mRlWidth by mRlHeight, then rebuilds all nodes
		// and lines at the new size. Non-positive scales do nothing, and shrinking does nothing
		// once the width is at the viewport.
		if (scale <= 0) {
			return;
		}
		if (scale < 1) {
			if (RL_WIDTH <= WIDTH) {
				return;
			}
		}
		// Shrinking never goes below the viewport size.
		if (scale < 1) {
			RL_WIDTH = (int) (mRlWidth * scale) < WIDTH ? WIDTH : (int) (mRlWidth * scale);
			RL_HEIGHT = (int) (mRlHeight * scale) < HEIGHT ? HEIGHT : (int) (mRlHeight * scale);
		} else {
			// Growing: when nodes at viewport size would be narrower than half of tv_maxWidth, the
			// width is capped where nodes reach tv_maxWidth, keeping the viewport aspect ratio.
			// Otherwise it is capped at twice the viewport. Example with WIDTH 1080, eight columns
			// and a 180 px cap: viewport nodes are 67 px, so scale 3 gives 202 px nodes, over the
			// cap, and RL_WIDTH becomes 180 * 8 * 2 = 2880.
			if ((WIDTH / ((mLeftLevel + 1) + (mRightLevel + 1))) / 2 < tv_maxWidth / 2) {
				int tv_num = (int) (mRlWidth * scale);
				int tv_width = tv_num / ((mLeftLevel + 1) + (mRightLevel + 1)) / 2;
				if (tv_width >= tv_maxWidth) {
					RL_WIDTH = (tv_maxWidth) * ((mLeftLevel + 1) + (mRightLevel + 1)) * 2;
					RL_HEIGHT = (RL_WIDTH) * HEIGHT / WIDTH;
				} else {
					RL_WIDTH = (int) (mRlWidth * scale);
					RL_HEIGHT = (int) (mRlHeight * scale);
				}
			} else {
				RL_WIDTH = (int) (mRlWidth * scale) > WIDTH * 2 ? WIDTH * 2 : (int) (mRlWidth * scale);
				RL_HEIGHT = (int) (mRlHeight * scale) > HEIGHT * 2 ? HEIGHT * 2 : (int) (mRlHeight * scale);
			}
		}
		// After shrinking, if an edge has moved inside the viewport, the offset is scaled by WIDTH
		// / RL_WIDTH and moved back toward 0, and scroll clamps it again.
		if (scale < 1) {
			if (RL_WIDTH + (thisX) <= WIDTH || RL_HEIGHT + (thisY) <= HEIGHT) {
				int dx = (int) (thisX * WIDTH / (RL_WIDTH));
				int dy = (int) (thisY * HEIGHT / (RL_HEIGHT));
				scroll(-dx, -dy);
			}
		}
		// Integer division throughout, so with a 180 px cap and 67 px viewport nodes, mRate is 2.
		mRate = (tv_maxWidth / ((WIDTH / ((mLeftLevel + 1) + (mRightLevel + 1))) / 2));
		LogUtil.log("mRate::" + mRate + "scale::" + scale + "RL_WIDTH::" + RL_WIDTH + "RL_HEIGHT::" + RL_HEIGHT
				+ "WIDTH::" + WIDTH + "HEIGHT::" + HEIGHT);
		// The node size divides by the column count without the extra center slot that
		// getLocalData includes, while node positions still use mTotalTab slots.
		TV_WIDTH = RL_WIDTH / ((mLeftLevel + 1) + (mRightLevel + 1)) / 2;
		TV_HEIGHT = TV_WIDTH;
		TEXT_SIZE = TV_WIDTH * 2 / 3;
		LayoutParams p = new LayoutParams(RL_WIDTH, RL_HEIGHT);
		setLayoutParams(p);
		// Views and line segments are cleared first, because the rebuild creates new node views
		// and appends new segments.
		matching_rl_content.removeAllViews();
		list_location = null;
		list_location = new ArrayList<MyLocationBean>();
		setView();
		if (im != null) {
			im.hasDeclared(mRate, scale, RL_WIDTH, RL_HEIGHT);
		}
		// Calls with isClick true make the new size the base at once. Pinch moves pass false, so
		// every move of one pinch scales from the same base until finger up.
		if (isClick) {
			mRlWidth = RL_WIDTH;
			mRlHeight = RL_HEIGHT;
		}
	}

	/**
	 * Connectors are painted before super.onDraw, and the children are drawn after onDraw, so the
	 * node circles sit on top of the line ends.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.gray_C8C8C8));
		paint.setStrokeWidth(2.0f);
		for (MyLocationBean mLocationBean : list_location) {
			drawMyLine(mLocationBean.x0, mLocationBean.y0, mLocationBean.x1, mLocationBean.y1, canvas, paint);
		}
		super.onDraw(canvas);
	}

	/**
	 * Draws an elbow: a horizontal line at the child's height to the parent's x, then a vertical
	 * line to the parent's center. From (100, 200) to (300, 400), that is (100, 200)-(300, 200)
	 * and (300, 200)-(300, 400).
	 */
	public void drawMyLine(float x0, float y0, float x1, float y1, Canvas canvas, Paint paint) {
		canvas.drawLine(x0, y0, x1, y0, paint);
		canvas.drawLine(x1, y0, x1, y1, paint);
	}

	/**
	 * Connector segments that setXY appends while the bracket is built. Only doScaleLarger clears
	 * them.
	 */
	private List<MyLocationBean> list_location = new ArrayList<MyLocationBean>();

	/**
	 * Records a connector from a child center (x0, y0) to a parent center (x1, y1). It is painted
	 * on the next onDraw.
	 */
	public void setXY(float x0, float y0, float x1, float y1) {
		list_location.add(new MyLocationBean(x0, y0, x1, y1));
	}

	/**
	 * Measures with UNSPECIFIED specs, which onMeasure answers with the larger of the content and
	 * viewport sizes. It then lays this view out at that size from 0, 0 and returns the view's own
	 * drawing-cache bitmap.
	 */
	private Bitmap view2BitMap() {
		matching_rl_content.setDrawingCacheEnabled(true);
		matching_rl_content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int w = matching_rl_content.getMeasuredWidth();
		int h = matching_rl_content.getMeasuredHeight();
		matching_rl_content.layout(0, 0, w, h);
		matching_rl_content.buildDrawingCache();
		Bitmap bitmap = matching_rl_content.getDrawingCache();
		return bitmap;
	}

	/**
	 * Writes the snapshot as a full-quality PNG to aaa.png in the external storage root, replacing
	 * any earlier file. Any exception is printed and ignored, and hasSaved is called whether or
	 * not the write succeeded.
	 */
	private void saveImage() {
		try {
			File f = new File(Environment.getExternalStorageDirectory(), "aaa.png");
			f.createNewFile();
			LogUtil.log(f.getAbsolutePath());
			FileOutputStream os = new FileOutputStream(f);
			try {
				view2BitMap().compress(Bitmap.CompressFormat.PNG, 100, os);
			} finally {
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (im != null) {
			im.hasSaved();
		}
	}

	/**
	 * Optional listener. Every call site checks it for null, so the view also works without one.
	 */
	private IMatchingViewListener im;

	public void setOnMatchingViewListener(IMatchingViewListener im) {
		this.im = im;
	}

	/**
	 * Callbacks from this view. hasDeclared follows each rescale with mRate, the scale and the new
	 * content size. onDrag carries the clamped deltas, the content size and the viewport size.
	 * getMineBean follows each setonclick. doForward and doBackDown come from the dialog and popup
	 * actions.
	 */
	public interface IMatchingViewListener {

		void hasThirdProduced(boolean hasThird);

		void hasDeclared(float mRate, float scale, int rrw, int rrh);

		void onDrag(float dx, float dy, int rrw, int rrh, int ww, int wh);

		void actionUp();

		void actionDown();

		void hasSaved();

		void hasOver(boolean isOver);

		void getMineBean(MatchTVBean mineBean);

		void doForward(MatchTVBean matchTVBean);

		void doBackDown(MatchTVBean matchTVBean);
	}
}
