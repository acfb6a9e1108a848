/*
 * Lays out and draws a two-sided knockout bracket as a pannable, pinch-zoomable RelativeLayout of
 * MyTvIvView circles joined by elbow lines. setData takes the player count from the first
 * MatchingBank and splits it into a left half (rounded up) and a right half. On the first call it
 * builds every slot level by level through addView_left, addView_right, combineMap,
 * addSecondAndThird and addView_center, which also record the connector segments that onDraw
 * paints; later calls only refill and restyle those slots. setTextView puts each seat into a slot
 * by level and seat number, setonclick sizes, colours, places and wires the slots, and results go
 * out through IMatchingViewListener. Zooming changes RL_WIDTH and RL_HEIGHT and reruns the build
 * on the existing views, dragging clamps and applies a scroll offset, and the listener should be
 * set before the first setData because the snapshot callback fires only then.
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
import com.brameria.snooker.match.bean.MatchingBank;
import com.brameria.snooker.match.bean.MatchingSeat;
import com.brameria.snooker.match.bean.MyLocationBean;
import com.brameria.snooker.widget.MyTvIvView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 对阵图视图，支持拖动和缩放
 */
@SuppressLint("NewApi")
public class MyMatchingView extends RelativeLayout {

	/**
	 * Screen width in pixels, read once when the class is initialised, so the application
	 * singleton must already hold its screen metrics by then.
	 */
	public final static int VIEW_WIDTH = SoftApplication.softApplication.screen_width;
	/**
	 * Height left for the bracket viewport: screen height minus screen_titleHeight and 150 dp
	 * taken by the two bars.
	 */
	public final static int VIEW_HEIGHT = SoftApplication.softApplication.screen_height
			- SoftApplication.softApplication.screen_titleHeight
			- DensityUtil.dip2px(SoftApplication.softApplication.getApplicationContext(), 100)//底部栏
			- DensityUtil.dip2px(SoftApplication.softApplication.getApplicationContext(), 50);//标题栏
	/**
	 * Upper bound in pixels for a slot's diameter when zooming in; doScaleLarger caps the content
	 * width from it and derives mRate from it.
	 */
	public final static int tv_maxWidth=DensityUtil.dip2px(SoftApplication.softApplication.getApplicationContext(), 60);
	private Context ct;
	private RelativeLayout matching_rl_content;
	private Activity act;
	/**
	 * Text size in pixels, kept at two thirds of TV_WIDTH whenever the slot size is recomputed.
	 */
	private int TEXT_SIZE;

	/**
	 * Viewport size: zooming out floors the content size at it, and scroll clamps panning against
	 * it.
	 */
	public final int WIDTH = VIEW_WIDTH;
	public final int HEIGHT = VIEW_HEIGHT;

	/**
	 * Banks from the last setData; setTextView uses each bank's index as its map_tv level unless
	 * its rank is one of the placement codes.
	 */
	private List<MatchingBank> mList;
	/**
	 * Player count, taken as the seat count of the first bank; it fixes the split into halves and
	 * so every level count.
	 */
	private int totalNum = 0;
	private int TV_HEIGHT = 20;
	private int TV_WIDTH = 20;
	/**
	 * Scratch coordinates shared by the layout helpers: each helper overwrites them before use, so
	 * they carry nothing between calls.
	 */
	private float centerX0, centerY0;
	private float leftX0, leftY0;
	/**
	 * Column width and row pitch of the half being laid out, also overwritten for every slot.
	 */
	private float x0, y0;

	/**
	 * Current content size in pixels; it starts at the viewport size, doScaleLarger resizes it,
	 * and every position the layout helpers compute is derived from it.
	 */
	public int RL_WIDTH = WIDTH;
	public int RL_HEIGHT = HEIGHT;
	private static final int MODE_DRAG = 0x1;
	// 缩放
	private static final int MODE_ZOOM = 0x2;
	/**
	 * Zoom ratio reported through hasDeclared: tv_maxWidth divided by the unzoomed slot width in
	 * integer arithmetic; it starts at 1 and doScaleLarger recomputes it.
	 */
	public int mRate=1;

	private Bitmap mImage;
	/**
	 * Number of columns: the levels of both halves plus one centre column; getLocalData divides
	 * RL_WIDTH by it.
	 */
	private int mTotalTab;
	/**
	 * Players in the left half, half of totalNum rounded up; mRightNum holds the rest.
	 */
	private int mLeftNum;
	private int mRightNum;

	/**
	 * All slots by level: keys 0 to mLeftLevel hold the left then right slots of each round,
	 * mLeftLevel+1 the two third-place contenders, +2 third place, +3 second place and +4 the
	 * champion. setTextView and setonclick walk keys 0 to size()-1, which relies on these keys
	 * being contiguous.
	 */
	private HashMap<Integer, ArrayList<MyTvIvView>> map_tv = new HashMap<Integer, ArrayList<MyTvIvView>>();
	/**
	 * Per-half slot lists by level, rebuilt on each build; combineMap appends each right list onto
	 * the left list object of the same level, so after a build map_tv_left holds the merged lists.
	 */
	private HashMap<Integer, ArrayList<MyTvIvView>> map_tv_left = new HashMap<Integer, ArrayList<MyTvIvView>>();
	private HashMap<Integer, ArrayList<MyTvIvView>> map_tv_right = new HashMap<Integer, ArrayList<MyTvIvView>>();
	/**
	 * Scratch list that addTV_left and addTV_right append to; the caller replaces it for each
	 * level before filling it.
	 */
	private ArrayList<MyTvIvView> list_tv;
	/**
	 * Slot count minus one for each left level, filled by getLevel; index 0 is the first round.
	 */
	private ArrayList<Integer> list_num_left = new ArrayList<Integer>();
	/**
	 * One entry per left level, appended on each build, telling whether that level has a slot fed
	 * by a single lower slot; addTV_left reads entry level-1 to decide where the next single-fed
	 * slot goes.
	 */
	private List<Boolean> list_flag_left = new ArrayList<Boolean>();
	private ArrayList<Integer> list_num_right = new ArrayList<Integer>();
	private List<Boolean> list_flag_right = new ArrayList<Boolean>();
	/**
	 * Set by addTV_left or addTV_right when the slot just built is fed by one lower slot only;
	 * reset per level and stored in the flag lists.
	 */
	private boolean flag;
	/**
	 * Index of the top level of each half, where that half's single remaining slot sits. The left
	 * half is never the smaller, so mLeftLevel is at least mRightLevel, which combineMap relies on
	 * when it loops over left levels.
	 */
	private int mLeftLevel;
	private int mRightLevel;
	//加载数据是否完毕
	private boolean loadDataOver=false;
	//是否已经确定冠亚季军
	public boolean isOver=false;
	/**
	 * False until the first non-empty setData builds the views; afterwards setData only refills
	 * them.
	 */
	private boolean hasInited = false;
	/**
	 * Slot holding the current user, found by setonclick; null when the user has no seat.
	 */
	MyTvIvView mineBean = null;
	/**
	 * True while the slots are created for the first time, when the helpers make new views and set
	 * the bean links. addMyView clears it once map_tv has at least as many levels as mList has
	 * banks, after which the helpers reuse the existing views and only recompute positions.
	 */
	boolean noView = true;
	boolean first = true;
	private UserInfo userInfo;
	// 记录编辑模式
	private int mode = 0;
	// 记录起始坐标
	private PointF startPoint = new PointF();
	// 两个手指间的距离系数
	private float startDis;
	/**
	 * Only written into a log line during zoom.
	 */
	Rect rect = new Rect();

	// 记录当前的坐标
	int thisX = 0, thisY = 0;
	/**
	 * Receiver of all callbacks; every call site checks it for null, so events before it is set
	 * are dropped.
	 */
	private IMatchingViewListener im;
	/**
	 * Avatar shown in the current user's slot in place of the seat number.
	 */
	private Bitmap roundBitmap;
	private PopMatching pop;
	/**
	 * Connector segments from each slot's centre to its parent's centre, appended by setXY during
	 * a build and painted by onDraw; doScaleLarger replaces the list before rebuilding so old
	 * segments do not pile up.
	 */
	private List<MyLocationBean> list_location=new ArrayList<MyLocationBean>();
	/**
	 * Callbacks through which the bracket reports taps, zooms, drags, results and the user's slot
	 * to its host.
	 */
	public interface IMatchingViewListener {
		/**
		 * Called when the forward action is chosen for the tapped slot.
		 */
		public void doForward(MyTvIvView view);

		/**
		 * Called when the back action is chosen for the tapped slot.
		 */
		public void doBackDown(MyTvIvView view);
		
		/**
		 * Called at the end of every setonclick pass with the user's slot, or null.
		 */
		public void getMineBean(MyTvIvView view);

		/**
		 * Called on the first build only, with a snapshot of the whole bracket.
		 */
		public void hasSaved(Bitmap bitmap);
		
		/**
		 * Called after each zoom step with mRate, the requested scale and the new content size.
		 */
		public void hasDeclared(float rate,float scale,int RL_WIDTH,int RL_HEIGHT);
		
		/**
		 * Called at the end of setTextView; true once first, second and third place all have a
		 * bank.
		 */
		public void hasOver(boolean isOver);
		
		/**
		 * Called for every seat placed by setTextView with whether a third-place bank has been met
		 * so far, so only the last call reflects the whole list.
		 */
		public void hasThirdProduced(boolean has);
		
		/**
		 * Called after each pan with the clamped deltas and the content and viewport sizes.
		 */
		public void onDrag(float dx,float dy,int RL_WIDTH,int RL_HEIGHT,int WIDTH,int HEIGHT);
		
		/**
		 * Called when the first finger goes down.
		 */
		public void actionDown();
		
		/**
		 * Called when the last finger lifts, before the base size is committed.
		 */
		public void actionUp();
	}

	public MyMatchingView(Context context) {
		super(context, null);
		// Without setWillNotDraw(false) a layout skips onDraw, and onDraw is where the connector
		// lines are painted.
		setWillNotDraw(false);
		initView(context, null);
	}

	/**
	 * initView sets ct, matching_rl_content and userInfo.
	 */
	public MyMatchingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		initView(context, attrs);
	}
	
	public MyMatchingView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Keeps the context and loads the current user once; setonclick compares seat user ids
		// against this user's id, and view2BitMap draws matching_rl_content, which is this layout.
		ct = context;
		matching_rl_content = this;
		isInEditMode();
		userInfo = UserInfoDao.getInstance(ct).getUserInfo();
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
	}
	
	//初始化时调用
	public void setAct(Activity act)
	{
		this.act=act;
	}
	
	//刷新数据时直接调用
	public void setData(Bitmap bitmap,List<MatchingBank> list,int type)
	{
		// Returns early on a null or empty list after only storing the avatar and list. The first
		// non-empty call builds the views and emits a snapshot; later calls recompute sizes and
		// refill and restyle the slots built then.
		this.roundBitmap=bitmap;
		this.mList=list;
		if(mList==null || mList.size()==0)
		{
			return;
		}
		totalNum=mList.get(0).seat.size();
		getLocalData();
		if (hasInited) {
			setTextView();
			setonclick();
		} else {
			setView();
			saveImage();
			hasInited = true;
		}
	}
	
	/**
	 * 根据人数计算层级和尺寸
	 */
	private void getLocalData() {
		getNumForLeftAndRight(totalNum);
		// Example with 8 players: each half has 4, getLevel(4) gives level 2, so mTotalTab is 3 +
		// 3 + 1 = 7. The two later getLevel calls refill the same lists and only read the levels.
		mTotalTab = getLevel(mLeftNum, true) + 1 + (getLevel(mRightNum, false) + 1) + 1;
		mLeftLevel = getLevel(mLeftNum, true);
		mRightLevel = getLevel(mRightNum, false);
		// A slot is half a column wide: with RL_WIDTH 1080 and 7 columns, 1080 / 7 is 154,
		// TV_WIDTH 77 and TEXT_SIZE 51.
		TV_WIDTH = RL_WIDTH / mTotalTab / 2;
		TV_HEIGHT = TV_WIDTH;
		TEXT_SIZE = TV_WIDTH * 2 / 3;
		// Sets the base size that pinch zooming multiplies.
		mRlHeight = RL_HEIGHT;
		mRlWidth = RL_WIDTH;
	}

	/**
	 * 根据变量生成相应view
	 */
	public void setView() {
		// Positions and links must exist before setTextView fills the slots and setonclick
		// attaches and places them; invalidate repaints the connector lines.
		addMyView();
		setTextView();
		setonclick();
		invalidate();
	}

	/**
	 * Clears every slot, writes each seat of each bank into the slot at that bank's level and seat
	 * number, then works out whether first, second and third place are all known and reports it
	 * through hasOver.
	 */
	void setTextView() {
		//清空控件内容
		if(map_tv!=null)
		{
			// Clearing first makes a slot missing from the new data show empty instead of keeping
			// an old player.
			for(int i=0;i<map_tv.size();i++)
			{
				ArrayList<MyTvIvView> aList=map_tv.get(i);
				for(MyTvIvView bean:aList)
				{
					bean.setText("");
					bean.userid=null;
					bean.number=null;
					bean.seatNo=0;
					bean.rank=0;
				}
			}
		}
		boolean hasThird=false; 
		boolean hasSecond=false;
		boolean hasFirst=false; 
		if(mList.size()==0 || mList==null)
		{
			return;
		}
		if(map_tv!=null)
		{
			for (int i = 0; i < mList.size(); i++) {
				// Default level is the bank's index; the rank codes below redirect the whole bank
				// to a placement level.
				ArrayList<MyTvIvView> aList = map_tv.get(i);
				for (int j = 0; j < mList.get(i).seat.size(); j++) {
					// Rank codes map to placement levels: 9997 to the third-place contenders at
					// mLeftLevel+1, 9998 third place, 9999 second place and 10000 champion, each
					// one level higher.
					if("9997".equals(mList.get(i).rank))
					{
						aList = map_tv.get(mLeftLevel + 1);
					}
					
	                // With two or fewer players a 9998 bank is not redirected and stays at its
	                // index level.
	                if(totalNum>2)
	                {
	                	if("9998".equals(mList.get(i).rank))
						{
							aList = map_tv.get(mLeftLevel + 2);
	                		hasThird=true; 
						}
	                }
	                if(im!=null)
	                {
	                	im.hasThirdProduced(hasThird);
	                }
	                
					if("9999".equals(mList.get(i).rank))
					{
						aList = map_tv.get(mLeftLevel + 3);
						hasSecond=true;
					}
					if("10000".equals(mList.get(i).rank))
					{
						aList = map_tv.get(mLeftLevel + 4);
						hasFirst=true;
					}
					MatchingSeat ms = mList.get(i).seat.get(j);
					// Seat numbers are 1-based positions in the merged level list: with 8 players
					// seats 1 to 4 are left slots and 5 to 8 right ones, because combineMap
					// offsets right-side levelNum by the left count. A seat outside 1 to the
					// level's size throws.
					int seat_num = Integer.valueOf(ms.seatNo);
					aList.get(seat_num - 1).seatNo = seat_num;
					aList.get(seat_num - 1).number = mList.get(i).seat.get(j).number;
					aList.get(seat_num - 1).userid = mList.get(i).seat.get(j).userid;
					aList.get(seat_num - 1).rank = Integer.valueOf(mList.get(i).rank);
					aList.get(seat_num - 1).setText(mList.get(i).seat.get(j).number);
				}
			}
		}
		// From here doScaleLarger is allowed to run.
		loadDataOver=true;
		// Two players have no third-place match, so third place counts as settled.
		if(totalNum==2)
		{
			hasThird=true;
		}
		if(hasFirst && hasSecond && hasThird)
		{
			isOver=true;
		}else
		{
			isOver=false;
		}
		if(im!=null)
		{
			im.hasOver(isOver);
		}
		
	}

	/**
	 * On the first pass each slot is sized and added to this layout, later only resized; then
	 * slots that cannot act are greyed and disabled, the rest made tappable, medal and avatar
	 * backgrounds applied, text size set and each view moved to its computed top-left corner.
	 */
	private void setonclick() {
		if (map_tv != null) {
			mineBean = null;
			for (int i = 0; i < map_tv.size(); i++) {
				ArrayList<MyTvIvView> list = map_tv.get(i);
				for (final MyTvIvView matchTVBean : list) {
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) matchTVBean.getLayoutParams();
					// No layout params means the view was never added, so this branch adds each
					// slot exactly once.
					if (p == null) {
						p = new RelativeLayout.LayoutParams(TV_WIDTH, TV_HEIGHT);
						matchTVBean.setLayoutParams(p);
						matchTVBean.setGravity(Gravity.CENTER);
						matchTVBean.setBackgroundResource(R.drawable.circle_tv_blue);
						matching_rl_content.addView(matchTVBean);
					} else {
						p.width = TV_WIDTH;
						p.height = TV_HEIGHT;
						matchTVBean.setLayoutParams(p);
					}
					// Disabled cases, checked in order: empty slot; slot whose next slot already
					// has a number; third place with exactly three players; second place. Anything
					// else, including a filled champion slot, is tappable.
					if (TextUtils.isEmpty(matchTVBean.number)) {
						matchTVBean.setClickable(false);
						matchTVBean.setBackgroundResource(R.drawable.circle_tv_gray);
					} else if ((matchTVBean.beanTo != null && !TextUtils.isEmpty(matchTVBean.beanTo.number))) {
						matchTVBean.setClickable(false);
						matchTVBean.setBackgroundResource(R.drawable.circle_tv_gray);
					} else if (totalNum == 3 && matchTVBean.isprize == 3) {
						matchTVBean.setClickable(false);
						matchTVBean.setBackgroundResource(R.drawable.circle_tv_gray);
					} else if (matchTVBean.isprize == 2) {
						matchTVBean.setClickable(false);
						matchTVBean.setBackgroundResource(R.drawable.circle_tv_gray);
					} else {
						matchTVBean.setClickable(true);
						matchTVBean.setBackgroundResource(R.drawable.circle_tv_blue);
						matchTVBean.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showMyPop(matchTVBean);
							}
						});
					}
					// 设置奖牌背景
					if (matchTVBean.isprize == 1 && !TextUtils.isEmpty(matchTVBean.number)) {
						matchTVBean.setBackgroundResource(R.drawable.jin);
					}
					if (matchTVBean.isprize == 2 && !TextUtils.isEmpty(matchTVBean.number)) {
						matchTVBean.setBackgroundResource(R.drawable.yin);
					}
					if (matchTVBean.isprize == 3 && !TextUtils.isEmpty(matchTVBean.number)) {
						matchTVBean.setBackgroundResource(R.drawable.tong);
					}
					// 设置个人头像
					if (userInfo.id.equals(matchTVBean.userid)) {
						mineBean = matchTVBean;
						if (mineBean != null) {
							mineBean.setText("");
							mineBean.setTvBackground(roundBitmap);
						}
					}
					matchTVBean.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
					// Positions are applied after sizing, from the leftX and leftY worked out
					// during the build.
					matchTVBean.setX(matchTVBean.leftX);
					matchTVBean.setY(matchTVBean.leftY);
				}
			}
			if (im != null) {
				im.getMineBean(mineBean);
			}
		}
	}

	/**
	 * Opens a 300 × 300 px dialog anchored top-left with the slot's centre coordinates as window
	 * offset; its two buttons send the slot to doForward or doBackDown and then close it.
	 */
	protected void showMyDialog(final MyTvIvView matchTVBean) {
		final Dialog dialog = new Dialog(ct, R.style.MyDialogStyle);
		View view = View.inflate(ct, R.layout.matching_dialog, null);
		dialog.setContentView(view);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		lp.x = (int) (matchTVBean.centerX);
		lp.y = (int) (matchTVBean.centerY);
		lp.width = 300;
		lp.height = 300;
		dialogWindow.setAttributes(lp);
		// 点击外部可取消
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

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
	
	protected void showMyPop(final MyTvIvView matchTVBean) {
		// Picks the PopMatching variant from where the slot sits, then routes the pop's two
		// actions to doForward or doBackDown and dismisses it.
		if(matchTVBean.rank==10000)
		{
			pop=new PopMatching(ct,0);
		}else if(matchTVBean.rank==9998)
		{
			pop=new PopMatching(ct,0);
		}
		else if(matchTVBean.rank==9997)
		{
			if(matchTVBean.seatNo==1)
			{
				pop=new PopMatching(ct,1);
			}else
			{
				pop=new PopMatching(ct,0);
			}
		}else if(matchTVBean.seatNo>(list_num_left.get(matchTVBean.rank-1)+1))
		{
			pop=new PopMatching(ct,0);
		}else
		{
			pop=new PopMatching(ct,1);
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
		pop.show(matchTVBean,TV_WIDTH);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	private void addMyView() {
		// Layout params are set to the viewport size here; onMeasure still reports at least
		// RL_WIDTH × RL_HEIGHT.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(VIEW_WIDTH, VIEW_HEIGHT);
		setLayoutParams(p);
		// 已经生成过控件时复用
		if (map_tv.size() >= mList.size()) {
			noView = false;
		}
		// Both halves must exist before combineMap, which also triggers the placement and centre
		// slots that read each half's top slot.
		addView_left();
		addView_right();
		combineMap();
	}

	public void combineMap() {
		// Merges each level's left and right slots into one list in map_tv, left first, and
		// renumbers the right slots so levelNum becomes the index in the merged list.
		ArrayList<MyTvIvView> list_result = new ArrayList<MyTvIvView>();
		for (int i = 0; i < mLeftLevel + 1; i++) {
			list_result = map_tv_left.get(i);
			// The right half can have fewer levels: with 5 players the left 3 use levels 0 to 2
			// and the right 2 only 0 to 1, so level 2 holds the left top slot alone.
			if (i <= mRightLevel) {
				for (int j = 0; j < map_tv_right.get(i).size(); j++) {

					MyTvIvView bean = map_tv_right.get(i).get(j);

					int levelNum = bean.levelNum;

					// Example: 4 left slots at level 0 turn right levelNum 0 to 3 into 4 to 7.
					bean.levelNum = map_tv_left.get(i).size() + levelNum;
				}
				list_result.addAll(map_tv_right.get(i));
			}
			map_tv.put(i, list_result);
		}
		addSecondAndThird();
	}

	/**
	 * Returns how many times num must be halved (rounding up) to reach 1, and refills that side's
	 * list with count-1 per level. Example: 5 gives [4, 2, 1, 0] and level 3. A num of 0 gives
	 * level 0.
	 */
	public int getLevel(int num, boolean isLeft) {
		int level = 0;
		if (isLeft) {
			// The list is cleared before filling, so repeated calls for the same side give the
			// same contents.
			list_num_left.clear();
			list_num_left.add(num - 1);
			while (num > 1) {
				level++;
				// Rounding up keeps the odd slot: 3 slots lead to 2, one fed by a pair and one by
				// a single slot.
				num = (num / 2) + num % 2;
				list_num_left.add(num - 1);
			}
		} else {
			list_num_right.clear();
			list_num_right.add(num - 1);
			while (num > 1) {
				level++;
				num = (num / 2) + num % 2;
				list_num_right.add(num - 1);
			}
		}
		return level;
	}

	public void getNumForLeftAndRight(int tNum) {
		// Example: 5 players give mLeftNum 3 and mRightNum 2.
		mLeftNum = (tNum / 2) + tNum % 2;
		mRightNum = totalNum - mLeftNum;
	}

	private void addView_left() {
		// Builds the left half bottom-up, since every slot above the first round is placed from
		// the slots below it. Each level's list is stored only when full, so while level i is
		// built map_tv_left still holds the previous build's list for reuse.
		for (int i = 0; i < mLeftLevel + 1; i++) {
			list_tv = new ArrayList<MyTvIvView>();
			flag = false;
			for (int j = 0; j < list_num_left.get(i) + 1; j++) {
				addTV_left(i, j);
			}
			map_tv_left.put(i, list_tv);
			// Records whether this level got a single-fed slot; the next level reads it.
			list_flag_left.add(flag);
		}
	}

	private void addView_right() {
		for (int i = 0; i < mRightLevel + 1; i++) {
			list_tv = new ArrayList<MyTvIvView>();
			flag = false;
			for (int j = 0; j < list_num_right.get(i) + 1; j++) {
				addTV_right(i, j);
			}
			map_tv_right.put(i, list_tv);
			list_flag_right.add(flag);
		}
	}

	private void addView_center() {

		// Builds the champion slot in the centre column, fed by the top slot of each half, and
		// links those two top slots as opponents.
		int level = mLeftLevel + 4;
		int levelNum = 0;
		MyTvIvView bean;
		if (!noView) {
			bean = map_tv.get(level).get(levelNum);
			if (bean == null) {
				bean = new MyTvIvView(ct);
			}
		} else {
			bean = new MyTvIvView(ct);
		}
		// The centre x is the midpoint of the two halves' top slots; with 8 players on 1080 px
		// they sit at 385 and 695, giving 540.
		float f_left = map_tv_left.get(mLeftLevel).get(0).centerX;
		float f_right = map_tv_right.get(mRightLevel).get(0).centerX;
		centerX0 = (f_left + f_right) / 2;
		// The champion sits one slot width above the vertical middle, with second and third place
		// below it.
		centerY0 = RL_HEIGHT / 2 - TV_WIDTH;
		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;

		setXY(map_tv_left.get(mLeftLevel).get(0).centerX, map_tv_left.get(mLeftLevel).get(0).centerY, centerX0, centerY0);
		setXY(map_tv_right.get(mRightLevel).get(0).centerX, map_tv_right.get(mRightLevel).get(0).centerY, centerX0, centerY0);

		// Links are set only on the first build, as in the other helpers.
		if (noView) {
			map_tv_left.get(mLeftLevel).get(0).beanThis = map_tv_right.get(mRightLevel).get(0);
			map_tv_right.get(mRightLevel).get(0).beanThis = map_tv_left.get(mLeftLevel).get(0);
		}
		list_tv = new ArrayList<MyTvIvView>();

		bean.centerX = centerX0;
		bean.centerY = centerY0;
		bean.leftX = leftX0;
		bean.leftY = leftY0;

		bean.level = level;
		bean.levelNum = levelNum;
		if (noView) {
			bean.beanBefore1 = map_tv_left.get(mLeftLevel).get(0);
			bean.beanBefore2 = map_tv_right.get(mRightLevel).get(0);
			bean.isprize = 1;// 一等奖
			if (bean.beanBefore1 != null) {
				bean.beanBefore1.beanTo = bean;
			}
			if (bean.beanBefore2 != null) {
				bean.beanBefore2.beanTo = bean;
			}
		}
		list_tv.add(bean);
		map_tv.put(level, list_tv);

		// The slots feeding each half's top slot get the other half's top slot as next opponent; a
		// half whose top is at level 0 has no feeders, hence the level checks.
		if (mLeftLevel > 0) {
			map_tv_left.get(mLeftLevel).get(0).beanBefore1.beanNext = map_tv_right.get(mRightLevel).get(0);
			map_tv_left.get(mLeftLevel).get(0).beanBefore2.beanNext = map_tv_right.get(mRightLevel).get(0);
		}
		if (mRightLevel > 0) {
			map_tv_right.get(mRightLevel).get(0).beanBefore1.beanNext = map_tv_left.get(mLeftLevel).get(0);
			map_tv_right.get(mRightLevel).get(0).beanBefore2.beanNext = map_tv_left.get(mLeftLevel).get(0);
		}
	}

	public void addSecondAndThird() {
		ArrayList<MyTvIvView> list = new ArrayList<MyTvIvView>();
		
		// Second-place slot: centre column, one slot width below the middle, with no links or
		// connector lines.
		int level = mLeftLevel + 3;
		int levelNum = 0;
		MyTvIvView bean;
		if (!noView) {
			bean = map_tv.get(level).get(levelNum);
			if (bean == null) {
				bean = new MyTvIvView(ct);
			}
		} else {
			bean = new MyTvIvView(ct);
		}
		float f_left = map_tv_left.get(mLeftLevel).get(0).centerX;
		float f_right = map_tv_right.get(mRightLevel).get(0).centerX;
		centerX0 = (f_left + f_right) / 2;
		centerY0 = RL_HEIGHT / 2 +TV_WIDTH;
		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		
		bean.centerX = centerX0;
		bean.centerY = centerY0;
		bean.leftX = leftX0;
		bean.leftY = leftY0;

		bean.level = level;
		bean.levelNum = levelNum;
		bean.isprize=2;//第二名
		list.add(bean);
		
		// Third-place slot, three slot widths below the middle.
		level = mLeftLevel + 2;
		levelNum = 0;
		MyTvIvView beanThird;
		if (!noView) {
			beanThird = map_tv.get(level).get(levelNum);
			if (beanThird == null) {
				beanThird = new MyTvIvView(ct);
			}
		} else {
			beanThird = new MyTvIvView(ct);
		}
		f_left = map_tv_left.get(mLeftLevel).get(0).centerX;
		f_right = map_tv_right.get(mRightLevel).get(0).centerX;
		centerX0 = (f_left + f_right) / 2;
		centerY0 = RL_HEIGHT / 2 +TV_WIDTH*3;
		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		
		beanThird.centerX = centerX0;
		beanThird.centerY = centerY0;
		beanThird.leftX = leftX0;
		beanThird.leftY = leftY0;

		beanThird.level = level;
		beanThird.levelNum = levelNum;
		beanThird.isprize=3;//第三名
		
		ArrayList<MyTvIvView> list_thrid=new ArrayList<MyTvIvView>();
		list_thrid.add(beanThird);
		
		ArrayList<MyTvIvView> listForDown=new ArrayList<MyTvIvView>();
		level=mLeftLevel+1;
		levelNum=0;
		MyTvIvView bean_left;
		if (map_tv != null && map_tv.get(level) != null && map_tv.get(level).get(levelNum)!= null) {
			bean_left = map_tv.get(level).get(levelNum);
			if (bean_left == null) {
				bean_left = new MyTvIvView(ct);
			}
		} else {
			bean_left = new MyTvIvView(ct);
		}
		f_left = map_tv_left.get(mLeftLevel).get(0).centerX;
		f_right = map_tv_right.get(mRightLevel).get(0).centerX;
		// The two third-place contenders sit four slot widths below the middle, one slot width
		// either side of centre; with RL_HEIGHT 1200 and TV_WIDTH 77 they land at y 908 and x 463
		// and 617.
		centerX0 = (f_left + f_right) / 2 -TV_WIDTH;
		centerY0 = RL_HEIGHT / 2 +TV_WIDTH*4;
		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		
		bean_left.centerX = centerX0;
		bean_left.centerY = centerY0;
		bean_left.leftX = leftX0;
		bean_left.leftY = leftY0;
		
		bean_left.level = level;
		bean_left.levelNum = levelNum;
		
		MyTvIvView bean_right;
		levelNum=1;
		if (map_tv != null && map_tv.get(level) != null && map_tv.get(level).get(levelNum)!= null) {
			bean_right = map_tv.get(level).get(levelNum);
			if (bean_right == null) {
				bean_right = new MyTvIvView(ct);
			}
		} else {
			bean_right = new MyTvIvView(ct);
		}
		f_left = map_tv_left.get(mLeftLevel).get(0).centerX;
		f_right = map_tv_right.get(mRightLevel).get(0).centerX;
		centerX0 = (f_left + f_right) / 2 +TV_WIDTH;
		centerY0 = RL_HEIGHT / 2 +TV_WIDTH*4;
		leftX0 = centerX0 - TV_WIDTH / 2;
		leftY0 = centerY0 - TV_HEIGHT / 2;
		
		bean_right.centerX = centerX0;
		bean_right.centerY = centerY0;
		bean_right.leftX = leftX0;
		bean_right.leftY = leftY0;

		bean_right.level = mLeftLevel + 2;
		bean_right.levelNum = levelNum;
		// With three players or fewer the contenders are hidden, and with two the third-place slot
		// too; lines and links are made only above three.
		if(totalNum<=3)
		{
			bean_left.setVisibility(View.INVISIBLE);
			bean_right.setVisibility(View.INVISIBLE);
			if(totalNum<=2)
			{
				beanThird.setVisibility(View.INVISIBLE);
			}
		}else
		{
			setXY(bean_left.centerX,bean_left.centerY , beanThird.centerX, beanThird.centerY);
			setXY(bean_right.centerX,bean_right.centerY , beanThird.centerX, beanThird.centerY);
			if (noView) {
				bean_left.beanThis = bean_right;
				bean_right.beanThis = bean_left;
				
				bean_left.beanTo = beanThird;
				bean_right.beanTo = beanThird;
			}
			
		}
		
		listForDown.add(bean_left);
		listForDown.add(bean_right);
		
		// These puts fix keys mLeftLevel+1 to +3 of map_tv; addView_center adds +4.
		map_tv.put(mLeftLevel + 1, listForDown);
		map_tv.put(mLeftLevel + 2, list_thrid);
		map_tv.put(mLeftLevel + 3, list);

		addView_center();
	}

	@SuppressLint("NewApi")
	private void addTV_right(final int level, final int levelNum) {
		MyTvIvView beanBefore1 = null;
		MyTvIvView beanBefore2 = null;
		MyTvIvView bean;
		if (!noView) {
			bean = map_tv_right.get(level).get(levelNum);
			if (bean == null) {
				bean = new MyTvIvView(ct);
			}
		} else {
			bean = new MyTvIvView(ct);
		}
		// Mirrors addTV_left: same column width and slot rules, but columns count from the right
		// edge and rows use the right half's count.
		x0 = RL_WIDTH / mTotalTab;
		y0 = RL_HEIGHT / mRightNum;

		// With RL_WIDTH 1080 and 7 columns, x0 is 154 and the right levels sit at 1003, 849 and
		// 695.
		centerX0 = RL_WIDTH - x0 / 2 - level * x0;
		leftX0 = centerX0 - TV_WIDTH / 2;

		if (level == 0) {
			// First-round slots are spaced evenly: the row pitch is the height over the half's
			// player count, each slot in the middle of its row.
			centerY0 = y0 / 2 + levelNum * y0;
			leftY0 = centerY0 - TV_HEIGHT / 2;
		} else if (level == 1) {
			// At level 1 the lower slots are first-round slots: an even count is paired in order,
			// an odd count leaves the last lower slot to feed the last slot here alone.
			if ((list_num_right.get(level - 1) + 1) % 2 == 0) {
				// 已有匹配选手或为个人跳轮产生的选手
				centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
				leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;

				setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(levelNum * 2).centerY,
						centerX0, centerY0);
				setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX,
						map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
				if (noView) {
					beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
					beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
					beanBefore1.beanThis = beanBefore2;
					beanBefore2.beanThis = beanBefore1;
				}
			} else if (levelNum == list_num_right.get(level)) {
				// 临时新建
				centerY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY;
				leftY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).leftY;

				setXY(map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerX, map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY, centerX0, centerY0);
				// Marks this level as holding a single-fed slot.
				flag = true;
				if (noView) {
					beanBefore1 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1));
					beanBefore1.beanThis = beanBefore1;
				}
			} else {
				centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
				leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;

				setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(levelNum * 2).centerY,
						centerX0, centerY0);
				setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX,
						map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
				if (noView) {
					beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
					beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
					beanBefore1.beanThis = beanBefore2;
					beanBefore2.beanThis = beanBefore1;
				}
			}
		} else if (level > 0 && level == mRightLevel) {
			// Top slot of a half with more than two levels sits at mid-height and pairs the two
			// slots below. Level 1 is tested first because this branch reaches into the lower
			// slots' own feeders, which first-round slots do not have.
			centerY0 = RL_HEIGHT / 2;
			leftY0 = centerY0 - TV_HEIGHT / 2;

			setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(levelNum * 2).centerY,
					centerX0, centerY0);
			setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);

			if (noView) {
				beanBefore1 = map_tv_right.get(level - 1).get(levelNum * 2);
				beanBefore2 = map_tv_right.get(level - 1).get(levelNum * 2 + 1);
				beanBefore1.beanThis = beanBefore2;
				beanBefore2.beanThis = beanBefore1;

				// Each feeder of one lower slot gets the other lower slot as next opponent;
				// beanBefore2 is null when a lower slot was single-fed.
				beanBefore1.beanBefore1.beanNext = beanBefore2;
				if (beanBefore1.beanBefore2 != null) {
					beanBefore1.beanBefore2.beanNext = beanBefore2;
				}

				beanBefore2.beanBefore1.beanNext = beanBefore1;
				if (beanBefore2.beanBefore2 != null) {
					beanBefore2.beanBefore2.beanNext = beanBefore1;
				}
			}

		} else if ((list_num_right.get(level - 1) + 1) % 2 == 0) {

			// Even lower count: plain pairs (2k, 2k+1), with the same next-opponent links.
			centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
			leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;

			setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(levelNum * 2).centerY,
					centerX0, centerY0);
			setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX,
					map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);

			if (noView) {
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
			// 上一层是否已有单独晋级的选手
			if (!list_flag_right.get(level - 1)) {
				if (levelNum == list_num_left.get(level)) {
					// 临时新建
					centerY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY;
					leftY0 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).leftY;

					setXY(map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerX, map_tv_right.get(level - 1).get(list_num_right.get(level - 1)).centerY,
							centerX0, centerY0);

					flag = true;
					if (noView) {
						beanBefore1 = map_tv_right.get(level - 1).get(list_num_right.get(level - 1));
						beanBefore1.beanThis = beanBefore1;

						beanBefore1.beanBefore1.beanNext = beanBefore1;
						if (beanBefore1.beanBefore2 != null) {
							beanBefore1.beanBefore2.beanNext = beanBefore1;
						}
					}
				} else {
					centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2).centerY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
					leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2).leftY + map_tv_right.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;

					setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(levelNum * 2).centerY,
							centerX0, centerY0);
					setXY(map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerX,
							map_tv_right.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);

					if (noView) {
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
				}

			} else {
				if (levelNum == 0) {
					centerY0 = map_tv_right.get(level - 1).get(0).centerY;
					leftY0 = map_tv_right.get(level - 1).get(0).leftY;
					setXY(map_tv_right.get(level - 1).get(0).centerX, map_tv_right.get(level - 1).get(0).centerY, centerX0, centerY0);

					if (noView) {
						beanBefore1 = map_tv_right.get(level - 1).get(0);
						beanBefore1.beanThis = beanBefore1;
						beanBefore1.beanBefore1.beanNext = beanBefore1;
						beanBefore1.beanBefore2.beanNext = beanBefore1;
					}

				} else {
					centerY0 = (map_tv_right.get(level - 1).get(levelNum * 2 - 1).centerY + map_tv_right.get(level - 1).get(levelNum * 2).centerY) / 2;
					leftY0 = (map_tv_right.get(level - 1).get(levelNum * 2 - 1).leftY + map_tv_right.get(level - 1).get(levelNum * 2).leftY) / 2;

					setXY(map_tv_right.get(level - 1).get(levelNum * 2).centerX, map_tv_right.get(level - 1).get(levelNum * 2).centerY,
							centerX0, centerY0);
					setXY(map_tv_right.get(level - 1).get(levelNum * 2 - 1).centerX,
							map_tv_right.get(level - 1).get(levelNum * 2 - 1).centerY, centerX0, centerY0);

					if (noView) {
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

		// Position and level index are refreshed on every build, the links below only on the
		// first.
		bean.centerX = centerX0;
		bean.centerY = centerY0;
		bean.leftX = leftX0;
		bean.leftY = leftY0;
		bean.level = level;
		bean.levelNum = levelNum;
		// Each slot points back to its feeders and each feeder forward to it through beanTo, which
		// setonclick uses to disable slots that already advanced.
		if (noView) {
			bean.beanBefore1 = beanBefore1;
			bean.beanBefore2 = beanBefore2;

			if (bean.beanBefore1 != null) {
				bean.beanBefore1.beanTo = bean;
			}
			if (bean.beanBefore2 != null) {
				bean.beanBefore2.beanTo = bean;
			}
		}
		list_tv.add(bean);
	}

	@SuppressLint("NewApi")
	private void addTV_left(final int level, final int levelNum) {
		MyTvIvView beanBefore1 = null;
		MyTvIvView beanBefore2 = null;
		MyTvIvView bean;
		if (!noView) {
			bean = map_tv_left.get(level).get(levelNum);
			if (bean == null) {
				bean = new MyTvIvView(ct);
			}
		} else {
			bean = new MyTvIvView(ct);
		}
		// Column width is RL_WIDTH over mTotalTab and row pitch RL_HEIGHT over the left player
		// count, both in integer division.
		x0 = RL_WIDTH / mTotalTab;
		y0 = RL_HEIGHT / mLeftNum;

		// Left columns run rightwards from the left edge: with x0 154 the levels sit at 77, 231
		// and 385.
		centerX0 = x0 / 2 + level * x0;
		leftX0 = centerX0 - TV_WIDTH / 2;

		if (level == 0) {
			// Example: RL_HEIGHT 1200 and 4 players give y0 300 and rows at 150, 450, 750 and
			// 1050.
			centerY0 = y0 / 2 + levelNum * y0;
			leftY0 = centerY0 - TV_HEIGHT / 2;
		} else if (level == 1) {
			if ((list_num_left.get(level - 1) + 1) % 2 == 0) {
				// 已有匹配选手或为个人跳轮产生的选手
				centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
				leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;

				setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(levelNum * 2).centerY,
						centerX0, centerY0);
				setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX,
						map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
				if (noView) {
					beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
					beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
					beanBefore1.beanThis = beanBefore2;
					beanBefore2.beanThis = beanBefore1;
				}
			} else if (levelNum == list_num_left.get(level)) {
				// 临时新建
				centerY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY;
				leftY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).leftY;

				setXY(map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerX, map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY, centerX0, centerY0);
				// With 3 left players, slot 1 at level 1 takes this path: it copies lower slot 2's
				// y and has only that feeder.
				flag = true;
				if (noView) {
					beanBefore1 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1));
					beanBefore1.beanThis = beanBefore1;
				}
			} else {
				centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
				leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;

				setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(levelNum * 2).centerY,
						centerX0, centerY0);
				setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX,
						map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);
				if (noView) {
					beanBefore1 = map_tv_left.get(level - 1).get(levelNum * 2);
					beanBefore2 = map_tv_left.get(level - 1).get(levelNum * 2 + 1);
					beanBefore1.beanThis = beanBefore2;
					beanBefore2.beanThis = beanBefore1;
				}
			}
		} else if (level > 0 && level == mLeftLevel) {
			// Top of the left half; this is one of the two slots addView_center draws the champion
			// from.
			centerY0 = RL_HEIGHT / 2;
			leftY0 = centerY0 - TV_HEIGHT / 2;

			setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(levelNum * 2).centerY,
					centerX0, centerY0);
			setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX, map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);

			if (noView) {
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

		} else if ((list_num_left.get(level - 1) + 1) % 2 == 0) {

			centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
			leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;

			setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(levelNum * 2).centerY,
					centerX0, centerY0);
			setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX,
					map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);

			if (noView) {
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
			// 上一层是否已有单独晋级的选手
			if (!list_flag_left.get(level - 1)) {
				if (levelNum == list_num_left.get(level)) {
					// 临时新建
					centerY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY;
					leftY0 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).leftY;

					setXY(map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerX, map_tv_left.get(level - 1).get(list_num_left.get(level - 1)).centerY,
							centerX0, centerY0);

					flag = true;
					if (noView) {
						beanBefore1 = map_tv_left.get(level - 1).get(list_num_left.get(level - 1));
						beanBefore1.beanThis = beanBefore1;

						beanBefore1.beanBefore1.beanNext = beanBefore1;
						if (beanBefore1.beanBefore2 != null) {
							beanBefore1.beanBefore2.beanNext = beanBefore1;
						}
					}
				} else {
					centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2).centerY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY) / 2;
					leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2).leftY + map_tv_left.get(level - 1).get(levelNum * 2 + 1).leftY) / 2;

					setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(levelNum * 2).centerY,
							centerX0, centerY0);
					setXY(map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerX,
							map_tv_left.get(level - 1).get(levelNum * 2 + 1).centerY, centerX0, centerY0);

					if (noView) {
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
				}

			} else {
				// Example with 13 left players, where level 1 has 7 slots and the last is
				// single-fed: level 2 has 4 slots, the first fed by lower slot 0 alone.
				if (levelNum == 0) {
					centerY0 = map_tv_left.get(level - 1).get(0).centerY;
					leftY0 = map_tv_left.get(level - 1).get(0).leftY;
					bean.setX(leftX0);
					bean.setY(leftY0);
					setXY(map_tv_left.get(level - 1).get(0).centerX, map_tv_left.get(level - 1).get(0).centerY, centerX0, centerY0);

					if (noView) {
						beanBefore1 = map_tv_left.get(level - 1).get(0);
						beanBefore1.beanThis = beanBefore1;
						beanBefore1.beanBefore1.beanNext = beanBefore1;
						if (beanBefore1.beanBefore2 != null) {
							beanBefore1.beanBefore2.beanNext = beanBefore1;
						}
					}

				} else {
					// After a single-fed first slot the pairs shift by one: slot k takes lower
					// slots 2k-1 and 2k, so (1,2), (3,4), (5,6) in the 13-player case.
					centerY0 = (map_tv_left.get(level - 1).get(levelNum * 2 - 1).centerY + map_tv_left.get(level - 1).get(levelNum * 2).centerY) / 2;
					leftY0 = (map_tv_left.get(level - 1).get(levelNum * 2 - 1).leftY + map_tv_left.get(level - 1).get(levelNum * 2).leftY) / 2;
					bean.setX(leftX0);
					bean.setY(leftY0);
					setXY(map_tv_left.get(level - 1).get(levelNum * 2).centerX, map_tv_left.get(level - 1).get(levelNum * 2).centerY,
							centerX0, centerY0);
					setXY(map_tv_left.get(level - 1).get(levelNum * 2 - 1).centerX,
							map_tv_left.get(level - 1).get(levelNum * 2 - 1).centerY, centerX0, centerY0);

					if (noView) {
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

		bean.centerX = centerX0;
		bean.centerY = centerY0;
		bean.leftX = leftX0;
		bean.leftY = leftY0;
		bean.level = level;
		bean.levelNum = levelNum;
		if (noView) {
			bean.beanBefore1 = beanBefore1;
			bean.beanBefore2 = beanBefore2;

			if (bean.beanBefore1 != null) {
				bean.beanBefore1.beanTo = bean;
			}
			if (bean.beanBefore2 != null) {
				bean.beanBefore2.beanTo = bean;
			}
		}
		list_tv.add(bean);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		LogUtil.log("onMeasure---------------------");
		int tlWidth, tlHeight;
		// Measured size is the larger of viewport and zoomed content, so slots laid out beyond the
		// screen can be reached by scrolling.
		tlWidth = RL_WIDTH < WIDTH ? WIDTH : RL_WIDTH;
		tlHeight = RL_HEIGHT < HEIGHT ? HEIGHT : RL_HEIGHT;
		setMeasuredDimension(tlWidth, tlHeight);

	}

	/**
	 * Content size at the start of the current pinch; each zoom step multiplies this base, and it
	 * is updated when a finger lifts or after a button zoom.
	 */
	int mRlWidth, mRlHeight;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// One finger pans, a second switches to pinch zoom until a finger lifts; every event is
		// consumed.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 主点按下
		case MotionEvent.ACTION_DOWN:
			LogUtil.log("----------------------ACTION_DOWN");
			if(im!=null)
			{
				im.actionDown();
			}
			// 设置拖动模式
			mode = MODE_DRAG;
			startPoint.set(event.getX(), event.getY());
			break;
		// 副点按下
		case MotionEvent.ACTION_POINTER_DOWN:
			LogUtil.log("----------------------ACTION_POINTER_DOWN");
			mode = MODE_ZOOM;
			// Reference distance for the pinch; later moves compare against it.
			startDis = distance(event);
			break;
		//主点离开，继续执行副点离开的处理
		case MotionEvent.ACTION_UP:
			LogUtil.log("----------------------ACTION_UP");
			if (im != null) {
				im.actionUp();
			}
			// Commits the zoomed size as the new base before falling through.
			mRlWidth = RL_WIDTH;
			mRlHeight = RL_HEIGHT;
		// 副点离开
		case MotionEvent.ACTION_POINTER_UP:
			LogUtil.log("----------------------ACTION_POINTER_UP");
			// Lifting any finger ends drag or zoom; a finger still down does not pan until it goes
			// down again.
			mode = 0;
			mRlWidth = RL_WIDTH;
			mRlHeight = RL_HEIGHT;
			break;
		// 拖动和缩放都会产生该事件
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				// Deltas are measured from the previous move event, since startPoint is reset each
				// time.
				float dx = event.getX() - startPoint.x;
				float dy = event.getY() - startPoint.y;
				startPoint.set(event.getX(), event.getY());
				// Casting drops the fractional pixels of each move.
				scroll((int) dx, (int) dy);
				LogUtil.log("----------------------MODE_DRAG");
			} else if (mode == MODE_ZOOM) {
				LogUtil.log("----------------------MODE_ZOOM");
				// Keeps a scrolling parent from taking over the pinch.
				requestDisallowInterceptTouchEvent(true);
				float endDis = distance(event);// 结束距离
				if (endDis > 10f) { // 两个手指并拢在一起的时候像素大于10
					// 得到缩放倍数
					float mScale=endDis/startDis;
					Log.i("test", "---------------------->开始缩放"+ rect);
					doScaleLarger(mScale,false);
				}
			}
			break;
		}
		// Returning true keeps the following move and up events coming to this view.
		return true;
	}

	/** 计算两个手指间的距离 */
	private float distance(MotionEvent event) {

		// Needs two pointers; it is reached only after ACTION_POINTER_DOWN.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return FloatMath.sqrt(x * x + y * y);
	}

	/** 计算两个手指间的中间点 */
	private PointF mid(MotionEvent event) {
		float midX = (event.getX(1) + event.getX(0)) / 2;
		float midY = (event.getY(1) + event.getY(0)) / 2;
		return new PointF(midX, midY);
	}

	/** 移动 */
	public void scroll(int dx, int dy) {
		// Pans the content by a finger delta. thisX and thisY are the content offset, kept at or
		// below 0; each delta is first clamped so the content's left and top edges stay at or past
		// the viewport's and its right and bottom edges do not come inside it.
		LogUtil.log(thisX + "::" + thisY + "::" + dx + "::" + dy);
		if (thisX + dx > 0) {
			dx = -thisX;
		}
		// Example: WIDTH 1080, RL_WIDTH 1620, thisX -500, dx -100: 1620 - 500 - 1080 - 100 is -60,
		// so dx becomes -40 and thisX stops at -540, the furthest the wider content can go.
		if (RL_WIDTH + thisX - WIDTH + dx < 0) {
			dx = -(RL_WIDTH + thisX - WIDTH);
		}
		if (thisY + dy > 0) {
			dy = -thisY;
		}
		if (RL_HEIGHT + thisY - HEIGHT + dy < 0) {
			dy = -(RL_HEIGHT + thisY - HEIGHT);
		}
		thisX += dx;
		thisY += dy;
		if (thisX > 0) {
			thisX = 0;
		}
		if (thisY > 0) {
			thisY = 0;
		}
		// View scrolling runs opposite to content movement, hence the negated deltas.
		scrollBy(-dx, -dy);
		if(im!=null)
		{
			im.onDrag(dx, dy,RL_WIDTH,RL_HEIGHT,WIDTH,HEIGHT);
		}
	}

	/** 重新处理缩放 */
	/** scale 大于1为放大，1-0为缩小 */
	public void doScaleLarger(float scale,boolean isClick) {
		// Resizes the content for a scale relative to mRlWidth × mRlHeight, pulls the offset back
		// when zooming out, recomputes slot size and rebuilds all positions and lines. Ignored
		// before setTextView has run, for non-positive scales, and for zooming out at viewport
		// width.
		if(mList==null || !loadDataOver)
		{
			return;
		}
		if (scale <= 0)
		{
			return;
		}
		// 缩小超过显示范围
		if (scale < 1&& RL_WIDTH <= WIDTH) {
			return;
		}
		if (scale < 1) {
			// Zooming out floors each dimension at the viewport.
			RL_WIDTH = (int) (mRlWidth * scale) < WIDTH ? WIDTH : (int) (mRlWidth * scale);
			RL_HEIGHT = (int) (mRlHeight * scale) < HEIGHT ? HEIGHT : (int) (mRlHeight * scale);
		}else
		{
			// Compares the unzoomed slot width over the halves' columns, centre column excluded,
			// with half of tv_maxWidth. Example: WIDTH 1080, 6 columns, tv_maxWidth 240 gives 90 <
			// 120; scale 3 gives 3240 / 6 / 2 = 270, so RL_WIDTH is capped at 240 × 6 × 2 = 2880
			// and the height follows the viewport's proportion.
			if(WIDTH/(mLeftLevel+1+(mRightLevel+1))/2<tv_maxWidth/2)
			{
				int tv_width=(int)(mRlWidth * scale)/(mLeftLevel+1+(mRightLevel+1))/2;
				if(tv_width>=tv_maxWidth)
				{
					RL_WIDTH = tv_maxWidth*(mLeftLevel+1+(mRightLevel+1))*2;
					RL_HEIGHT = RL_WIDTH*HEIGHT/WIDTH;
				}else
				{
					RL_WIDTH = (int) (mRlWidth * scale);
					RL_HEIGHT = (int) (mRlHeight * scale);
				}
			}else
			{
				// Otherwise zooming in stops at twice the viewport in each dimension.
				RL_WIDTH = (int) (mRlWidth * scale) > WIDTH*2 ? WIDTH*2 : (int) (mRlWidth * scale);
				RL_HEIGHT = (int) (mRlHeight * scale) > HEIGHT*2 ? HEIGHT*2 : (int) (mRlHeight * scale);
			}
			
		}
		// After zooming out, if the content's right or bottom edge would now sit inside the
		// viewport, the offset is pulled back by a proportional amount and clamped again by
		// scroll.
		if (scale < 1&&(RL_WIDTH + thisX <= WIDTH || RL_HEIGHT + thisY <= HEIGHT)) {
			int x = WIDTH * thisX / RL_WIDTH;
			int y = HEIGHT * thisY / RL_HEIGHT;
			scroll(-x, -y);
		}
		// With the numbers above, 240 / 90 gives mRate 2.
		mRate = (tv_maxWidth/(WIDTH/(mLeftLevel+1+(mRightLevel+1))/2));
		LogUtil.log("mRate::"+mRate+"scale::"+scale+"RL_WIDTH::"+RL_WIDTH+"RL_HEIGHT::"+RL_HEIGHT+"WIDTH::"+WIDTH+"HEIGHT::"+HEIGHT);
		// Slot width here divides by the halves' columns only, so RL_WIDTH 2880 over 6 columns
		// gives 240.
		TV_WIDTH = RL_WIDTH / (mLeftLevel+1+(mRightLevel+1)) / 2;
		TV_HEIGHT = TV_WIDTH;
		TEXT_SIZE = TV_WIDTH * 2 / 3;
		first = false;
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RL_WIDTH, RL_HEIGHT);
		setLayoutParams(p);
		// Segments are recorded afresh by the rebuild below.
		list_location=null;
		list_location=new ArrayList<MyLocationBean>();
		setView();
		if(im!=null)
		{
			im.hasDeclared(mRate,scale,RL_WIDTH,RL_HEIGHT);
		}
		// A pinch commits its base on finger up; a programmatic zoom has no such event, so isClick
		// commits it here.
		if (isClick) {
			mRlWidth = RL_WIDTH;
			mRlHeight = RL_HEIGHT;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint=new Paint();
		// Lines are painted in onDraw, before the children are drawn, so the slots cover the line
		// ends.
		paint.setColor(getResources().getColor(R.color.gray_C8C8C8));
		paint.setStrokeWidth(2.0f);
		for(MyLocationBean mLocationBean:list_location)
		{
			drawMyLine(mLocationBean.x0, mLocationBean.y0, mLocationBean.x1, mLocationBean.y1, canvas, paint);
		}
		super.onDraw(canvas);
	}
	public void drawMyLine(float x0,float y0,float x1,float y1,Canvas canvas,Paint paint)
	{
		// Each connector is an elbow: horizontal at the lower slot's height to the parent's x,
		// then vertical to the parent's centre.
		canvas.drawLine(x0, y0, x1, y0, paint);
		canvas.drawLine(x1, y0, x1, y1, paint);
	}
	
	public void setXY(float x_0,float y_0,float x_1,float y_1)
	{
		// Records a segment for the next draw; builds and zooms add to the list.
		MyLocationBean mLocationBean=new MyLocationBean(x_0, y_0, x_1, y_1);
		list_location.add(mLocationBean);
	}
	
	private Bitmap view2BitMap() {
		// Measures this layout with unspecified size, lays it out at that size and draws it into
		// an RGB_565 bitmap, which has no alpha channel.
		matching_rl_content.setDrawingCacheEnabled(true);
		matching_rl_content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int w = matching_rl_content.getMeasuredWidth();
		int h = matching_rl_content.getMeasuredHeight();

		matching_rl_content.layout(0, 0, w, h);

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bitmap);
		matching_rl_content.draw(c);
		return bitmap;
	}

	private void saveImage() {
		// Does nothing without a listener; setData calls it once, on the first build.
		if (im != null) {
			Bitmap bitmap=view2BitMap();
			im.hasSaved(bitmap);
		}
	}
	
	public void setOnMatchingViewListener(IMatchingViewListener im) {
		this.im = im;
	}
}
