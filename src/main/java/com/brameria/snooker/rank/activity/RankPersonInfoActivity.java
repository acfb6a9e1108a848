/*
 * Shows a ranked player's profile, taking the player from the RankBean passed in the intent.
 * initView shows a progress dialog and requests that user's info. The completion listener hides
 * the dialog and hands notifyData to doDealWithResult. notifyData rebuilds the label/value rows,
 * inflates a header (photo, name, nickname, level) and a footer (action buttons), and binds them
 * to the list. The isFriend flag decides which header and footer parts are visible. The title
 * bar's right image toggles a popup whose single entry sends a report about this user, tagged with
 * the logged-in user's id.
 */
package com.brameria.snooker.rank.activity;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.RankBean;
import com.brameria.snooker.manage.bean.PersonInfoResponse;
import com.brameria.snooker.manage.bean.PersonInfoShow;
import com.brameria.snooker.rank.adapter.PersonInfoAdapter;
import com.brameria.snooker.widget.CommonTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息界面
 */
public class RankPersonInfoActivity extends BaseActivity {
	private CommonTopBar rank_title;
	private NetWorkImageView rank_personinfo_head;
	private TextView rank_personinfo_name, rank_personinfo_nickname, rank_personinfo_level, rank_personinfo_id,
			rank_personinfo_add;
	private TextView rank_personinfo_sendmsg, rank_personinfo_delete;
	private ListView mListView;
	private PersonInfoAdapter mAdapter;

	/**
	 * Read from the intent in dealLogicBeforeInitView; only its userid is used, for both the info
	 * and report requests, and when it is null neither request is sent.
	 */
	private RankBean mRankBean;// 获取页面传过来的对象
	private PopupWindow pop;

	private View headerView;
	private View footView;

	/**
	 * The same list instance is handed to the adapter once, so the clear-and-refill in addBean
	 * becomes visible after notifyDataSetChanged.
	 */
	List<PersonInfoShow> mListShow = new ArrayList<PersonInfoShow>();// 展示信息属性集合
	private LinearLayout rank_personinfo_bottom;
	/**
	 * Read by addBean, initHeadView and showButton to decide row clickability and which header and
	 * footer views are visible; it is only set here.
	 */
	private boolean isFriend = true;

	/**
	 * 获取个人信息
	 */
	private HttpRequestAsyncTask.OnCompleteListener<PersonInfoResponse> mPersonInfoCompleteListener = new HttpRequestAsyncTask.OnCompleteListener<PersonInfoResponse>() {

		@Override
		public void onComplete(final PersonInfoResponse result, String resultString) {
			// Called before the result is examined, so the dialog closes whatever the response
			// holds.
			dismissMyProgressDialog();
			doDealWithResult(new IOnDealResult() {
				public void doResult() {
					notifyData(result);
				}
			}, result);
		}
	};

	/**
	 * 举报好友
	 */
	private HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse> mReportCompleteListener = new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

		@Override
		public void onComplete(SubBaseResponse result, String resultString) {
			doDealWithResult(new IOnDealResult() {
				public void doResult() {
					showToast("举报成功");
				}
			}, result);
		}
	};

	@Override
	public void setContentLayout() {
		// The list view and title bar are looked up here because initTitle and the later
		// notifyData call both rely on them.
		setContentView(R.layout.rank_personinfo);
		mListView = (ListView) findViewById(R.id.rank_personinfo_list);
		rank_title = (CommonTopBar) findViewById(R.id.rank_title);
		initTitle();
	}

	private void initTitle() {
		rank_title.setTitle(getString(R.string.rank_title_msg));
		rank_title.setRightImage(R.drawable.add);
		// Tapping the right image opens the report popup, or closes it if it is already showing.
		rank_title.setOnClickRightImageListener(new CommonTopBar.OnClickRightImageListener() {

			@Override
			public void onClickRightImage() {
				showPop();
			}
		});
	}

	@Override
	public void dealLogicBeforeInitView() {
		mRankBean = (RankBean) getIntent().getSerializableExtra(SERIA);

	}

	@Override
	public void initView() {
		// The dialog stays up until mPersonInfoCompleteListener dismisses it.
		showMyProgressDialog();
		getPersonInfo();
	}

	/**
	 * 获取个人信息
	 */
	private void getPersonInfo() {
		if (mRankBean != null) {
			Request request = RequestMaker.getInstance().getUserInfoRequest(mRankBean.userid);
			getNetWorkDate(request, mPersonInfoCompleteListener);
		}

	}

	/**
	 * 刷新数据
	 */
	private void notifyData(PersonInfoResponse mInfo) {
		addBean(mInfo);
		initHeadView(mInfo);
		initFootView();
		// On the first result, the header and footer are attached before setAdapter; older Android
		// versions reject addHeaderView after an adapter is set.
		if (mAdapter == null) {
			mListView.addHeaderView(headerView);
			mListView.addFooterView(footView);
			mAdapter = new PersonInfoAdapter(this);
			mAdapter.setItemList(mListShow);
			mListView.setAdapter(mAdapter);
		} else {
			// Later results reuse the adapter, which already holds mListShow, so a refresh is
			// enough.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化FootView
	 */
	private void initFootView() {
		// A new footer is inflated on every call, and its buttons route clicks to this activity's
		// listener.
		footView = View.inflate(this, R.layout.rank_personinfo_footview, null);

		rank_personinfo_sendmsg = (TextView) footView.findViewById(R.id.rank_personinfo_sendmsg);
		rank_personinfo_delete = (TextView) footView.findViewById(R.id.rank_personinfo_delete);
		rank_personinfo_add = (TextView) footView.findViewById(R.id.rank_personinfo_add);

		rank_personinfo_bottom = (LinearLayout) footView.findViewById(R.id.rank_personinfo_bottom);
		showButton();
		footView.setClickable(false);

		rank_personinfo_add.setOnClickListener(this);
		rank_personinfo_sendmsg.setOnClickListener(this);
		rank_personinfo_delete.setOnClickListener(this);
	}

	/**
	 * 根据是不是好友显示按钮的布局
	 */
	private void showButton() {
		// Friends get the bottom bar (message and delete) with the add button hidden; non-friends
		// get the reverse.
		if (isFriend) {
			rank_personinfo_bottom.setVisibility(View.VISIBLE);
			rank_personinfo_add.setVisibility(View.GONE);
		} else {
			rank_personinfo_bottom.setVisibility(View.GONE);
			rank_personinfo_add.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 初始化HeadView
	 */
	private void initHeadView(PersonInfoResponse mInfo) {
		headerView = View.inflate(this, R.layout.rank_personinfo_headview, null);
		rank_personinfo_head = (NetWorkImageView) headerView.findViewById(R.id.rank_personinfo_head);
		rank_personinfo_name = (TextView) headerView.findViewById(R.id.rank_personinfo_name);
		rank_personinfo_nickname = (TextView) headerView.findViewById(R.id.rank_personinfo_nickname);
		rank_personinfo_level = (TextView) headerView.findViewById(R.id.rank_personinfo_level);
		rank_personinfo_id = (TextView) headerView.findViewById(R.id.rank_personinfo_id);
		// The id row is shown only for friends.
		if (isFriend) {
			rank_personinfo_id.setVisibility(View.VISIBLE);
		} else {
			rank_personinfo_id.setVisibility(View.GONE);
		}
		// img_default is passed as the fallback image for the photo load.
		rank_personinfo_head.loadBitmap(mInfo.smallphoto, R.drawable.img_default, true);
		rank_personinfo_name.setText(mInfo.name);
		rank_personinfo_nickname.setText(mInfo.nickname);
		rank_personinfo_level.setText(mInfo.level);
	}

	/**
	 * 信息属性添加
	 */
	private void addBean(PersonInfoResponse mInfo) {
		// Clearing first keeps repeated results from appending duplicate rows.
		mListShow.clear();
		// Each row passes false for both boolean arguments.
		mListShow.add(new PersonInfoShow("名字:", mInfo.name, false, false));
		// Only 0 maps to 男; any other value, such as 1 or 2, shows 女.
		mListShow.add(new PersonInfoShow("性别:", mInfo.sex == 0 ? "男" : "女", false, false));
		mListShow.add(new PersonInfoShow("积分:", mInfo.integral, false, false));
		mListShow.add(new PersonInfoShow("等级:", mInfo.level, false, false));
		mListShow.add(new PersonInfoShow("全国排名:", mInfo.bank, false, false));
		mListShow.add(new PersonInfoShow("参赛次数:", mInfo.matchnum, false, false));
		mListShow.add(new PersonInfoShow("冠军次数:", mInfo.championnum, false, false));
		mListShow.add(new PersonInfoShow("获奖次数:", mInfo.prizenum, false, false));
		mListShow.add(new PersonInfoShow("发起比赛次数:", mInfo.makematchnum, false, false));
		mListShow.add(new PersonInfoShow("胜率:", mInfo.winning, false, false));
		mListShow.add(new PersonInfoShow("爽约次数:", mInfo.breakpromisenum, false, false));
		mListShow.add(new PersonInfoShow("个性签名", mInfo.sign, false, false));
		mListShow.add(new PersonInfoShow("偏好", mInfo.hobby, false, false));
		if (isFriend) {
			mListView.setClickable(true);
		} else {
			mListView.setClickable(false);
		}
	}

	/**
	 * 展示PopupWindow
	 */
	private void showPop() {
		// A tap while the popup is showing just dismisses it; otherwise a new PopupWindow is built
		// each time.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		} else {
			pop = new PopupWindow();
			// 弹框显示内容
			TextView popView = new TextView(this);
			ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popView.setGravity(Gravity.CENTER);
			popView.setLayoutParams(p);
			popView.setText("举报联系人");
			popView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp16));
			pop.setContentView(popView);
			// 弹框进行配置
			pop.setWidth(getScreenWidth() / 3);
			pop.setHeight(rank_title.getHeight());
			pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_normal));
			// With a background drawable set, touches outside the popup dismiss it.
			pop.setOutsideTouchable(true);
			// 控件来进行监听事件处理
			pop.showAsDropDown(rank_title, getScreenWidth(), 0);
			popView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup closes before the report request is sent.
					pop.dismiss();
					doReport();
				}
			});
		}
	}

	/**
	 * 举报
	 */
	protected void doReport() {
		if (mRankBean == null) {
			return;
		}
		// The reporter is the logged-in user from UserInfoDao and the reported user is
		// mRankBean.userid; both trailing arguments are empty strings.
		UserInfo userinfo = UserInfoDao.getInstance(RankPersonInfoActivity.this).getUserInfo();
		Request request = RequestMaker.getInstance().getReportRequest(userinfo.id, mRankBean.userid, "", "");
		getNetWorkDate(request, mReportCompleteListener);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View view) {
		// Back finishes the activity and the add id opens the popup. Send-message and delete only
		// show a toast. The footer's rank_personinfo_add has no case, so its clicks fall through
		// to default.
		switch (view.getId()) {
		case R.id.rank_tv_back:
			finish();
			break;
		case R.id.rank_tv_add:
			showPop();
			break;
		case R.id.rank_personinfo_sendmsg:
			showToast("发送消息");
			break;
		case R.id.rank_personinfo_delete:
			showToast("删除好友");
			break;

		default:
			break;
		}

	}

}
