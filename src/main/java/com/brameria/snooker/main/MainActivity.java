package com.brameria.snooker.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.brameria.snooker.R;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.spfs.SharedPrefHelper;
import com.brameria.snooker.framework.util.ChatHelper;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.HuanXinUtil;
import com.brameria.snooker.framework.util.LocationUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.main.fragment.BallFriendFragment;
import com.brameria.snooker.main.fragment.ChartFragment;
import com.brameria.snooker.main.fragment.ManageFragment;
import com.brameria.snooker.main.fragment.MatchFragment;
import com.brameria.snooker.main.fragment.RankFragment;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.widget.myview.MyMenuBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements MyMenuBar.OnItemClickListener {
	private static final int HOME = 0;
	private static final int OTHER = 1;

	@ViewInject(R.id.title_rl_left)
	private RelativeLayout title_rl_left;
	@ViewInject(R.id.title_rl_right)
	private RelativeLayout title_rl_right;
	@ViewInject(R.id.tv_middle)
	private TextView tv_middle;
	@ViewInject(R.id.fl_content)
	public FrameLayout fl_content;
	@ViewInject(R.id.main_mmb)
	private MyMenuBar main_mmb;
	@ViewInject(R.id.main_pro)
	private ProgressBar main_pro;
	@ViewInject(R.id.main_iv_anim)
	private ImageView main_iv_anim;

	private AnimationDrawable ad;

	private RelativeLayout.LayoutParams p;

	private List<Fragment> fList_back = new ArrayList<Fragment>();// 底部tab页面的管理
	private Map<String, Fragment> fList_main = new HashMap<String, Fragment>();
	int i = 0;
	@ViewInject(R.id.main_title)
	private RelativeLayout main_title;

	public static MainActivity instance;

	ChartFragment bMatchFragment;
	ManageFragment manageFragment;
	BallFriendFragment ballFriendFragment;
	MatchFragment matchFragment;
	RankFragment rankFragment;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_main);
		// Must follow setContentView so the @ViewInject fields find their views.
		ViewUtils.inject(this);
		MobclickAgent.updateOnlineConfig(this);
		instance = this;
		title_rl_right.setOnClickListener(this);
		title_rl_left.setOnClickListener(this);

		LocationUtil.getInstance(this);
		softApplication.initHuanXin();
		boolean loginState = PreferenceUtils.getInstance(this).getLoginState();
		if (loginState) {
			// Looper.loop() keeps this thread alive after updateIMInfo; it returns only if this
			// thread's looper is quit.
			new Thread() {
				public void run() {
					Looper.prepare();
					HuanXinUtil.getInstance(MainActivity.this).updateIMInfo();
					Looper.loop();
				};
			}.start();
		}
	}

	@Override
	public void dealLogicBeforeInitView() {
		getAllContact();
		// Registered once here: initView runs again after login.
		inittReceiver();
	}

	private void getAllContact() {
		// Runs off the UI thread; total_contract_list stays at its earlier value until the read
		// finishes.
		new Thread() {
			public void run() {
				LogUtil.log("正在获取联系人数据---------------------");
				softApplication.total_contract_list = CommonUtil.getContractList(MainActivity.this);
			};
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from LoginActivity reruns initView, which checks the login state again and
		// reopens login if it is still false.
		if (requestCode == 10001) {
			initView();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		int[] location = new int[2];
		main_title.getLocationOnScreen(location);
		System.out.println(location[0] + "---------->" + location[1]);
		PreferenceUtils.getInstance(MainActivity.this).putString("screen_titleHeight", location[1] + "");
		System.out.println("screen_titleHeight---->" + location[1]);
		softApplication.screen_titleHeight = location[1];
		softApplication.screen_width = getScreenWidth();
		softApplication.screen_height = getScreenHeight();
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void initView() {
		boolean loginState = PreferenceUtils.getInstance(this).getLoginState();
		// When logged out, the tab bar gets no listener and no tab is opened until login returns.
		if (!loginState) {
			Intent it = new Intent(this, LoginActivity.class);
			startActivityForResult(it, 10001);
		} else {
			new Thread() {
				public void run() {
					Looper.prepare();
					initHuanXIn();
					Looper.loop();
				};
			}.start();
			main_mmb.setOnItemClickListener(this);
			// Position 2 opens MatchFragment in onMenuItemClick.
			main_mmb.setChecked(2);
		}
	}

	private void inittReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CommonReceiver.RECEIVER_ACTION);
		registerReceiver(CommonReceiver.getInstance(), filter);
		LogUtil.log("----------------注册广播成功");
	}

	@Override
	public void onClickEvent(View v) {

	}

	@Override
	public void onMenuItemClick(int position, View parentView) {
		// Stored even for positions outside 0–4, which open nothing.
		currPosition = position;
		LogUtil.log("------------------------>" + position);
		switch (position) {
		case 0:
			MobclickAgent.onEvent(this, "tab_friends");
			openMainFragment(BallFriendFragment.class.getName());
			break;
		case 1:
			MobclickAgent.onEvent(this, "tab_chat");
			openMainFragment(ChartFragment.class.getName());
			break;
		case 2:
			MobclickAgent.onEvent(this, "tab_game");
			LogUtil.log("------------------------>" + position);
			openMainFragment(MatchFragment.class.getName());
			break;
		case 3:
			MobclickAgent.onEvent(this, "tab_sort");
			openMainFragment(RankFragment.class.getName());
			break;
		case 4:
			MobclickAgent.onEvent(this, "tab_manager");
			openMainFragment(ManageFragment.class.getName());
			break;
		}
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@SuppressWarnings("unused")
	private void setMargin(int value) {
		p = (RelativeLayout.LayoutParams) fl_content.getLayoutParams();
		// Half the bar height plus 10 px, e.g. a 100 px bar gives 60; before layout getHeight() is
		// 0, giving 10.
		p.bottomMargin = main_mmb.getHeight()/2 + 10;
		main_mmb.setVisibility(View.VISIBLE);
		fl_content.setLayoutParams(p);
	}

	public void setTitle(String name) {
		tv_middle.setText(name);
		title_rl_left.removeAllViews();
		title_rl_right.removeAllViews();
	}

	/**
	 * Both sides are cleared first; a null view leaves that side empty.
	 */
	public void setTitle(String name, View leftView, View rightView) {
		tv_middle.setText(name);
		title_rl_left.removeAllViews();
		title_rl_right.removeAllViews();
		if (leftView != null) {
			title_rl_left.addView(leftView);
		}
		if (rightView != null) {
			title_rl_right.addView(rightView);
		}
	}

	public void showProcessBar() {
		main_pro.setVisibility(View.VISIBLE);
	}

	public void dismissProcessBar() {
		main_pro.setVisibility(View.GONE);
	}

	public void showCenterProcess() {
		main_iv_anim.setVisibility(View.VISIBLE);
		// The image's drawable must be an AnimationDrawable, or this cast throws.
		ad = (AnimationDrawable) main_iv_anim.getDrawable();
		ad.start();
	}

	public void dismissCenterProcess() {
		if (ad != null && ad.isRunning()) {
			ad.stop();
		}
		if (main_iv_anim != null) {
			main_iv_anim.setVisibility(View.GONE);
		}
	}

	private void openMainFragment(String fName) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// Tabs kept in fList_main are only hidden so their state survives; any other fragment is
		// removed.
		for (Fragment f : fList_back) {
			if (!fList_main.containsKey(f.getClass().getName())) {
				ft.remove(f);
			} else {
				ft.hide(f);
			}
		}
		// After this call fList_back holds just the tab being shown.
		fList_back.clear();
		// Tabs are keyed by class name and created once, then reused.
		Fragment target = fList_main.get(fName);
		if (target == null) {
			target = Fragment.instantiate(this, fName);
			fList_main.put(fName, target);
			ft.add(R.id.fl_content, target);
		} else {
			ft.show(target);
		}
		fList_back.add(target);
		// Allows switching tabs after state is saved without throwing; such a change may be lost
		// if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		i++;
		LogUtil.log("点击回退" + i + "回退栈中fragment的个数:" + fList_back.size());
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// Pops the top fragment and shows the one below; with one entry or fewer, asks to exit
		// instead.
		if (fList_back != null && fList_back.size() > 1) {
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);// 设置动画
			ft.remove(fList_back.get(fList_back.size() - 1));
			fList_back.remove(fList_back.size() - 1);
			ft.show(fList_back.get(fList_back.size() - 1));
			ft.commit();
		} else {
			this.doAppExit();
		}
	}

	private void doAppExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		AlertDialog dialog = builder.create();
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.this.finish();
				softApplication.closeAllActivity();
				SharedPrefHelper.getInstance().setFile("");
			}
		}).setNegativeButton("取消", null);
		builder.setTitle("友情提示");
		builder.setMessage("您确定要退出程序吗");
		dialog.getWindow().setWindowAnimations(R.style.exitStyle);
		builder.show();
	}

	private int currPosition;
	private ChatHelper chatHelper;

	private void initHuanXIn() {
		chatHelper = ChatHelper.getInstance(MainActivity.this);
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority orders this receiver among others for the same ordered broadcast; higher runs
		// first.
		intentFilter.setPriority(3);
		registerReceiver(chatHelper.getNewMessageBroadcastReceiver(), intentFilter);
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
				.getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(chatHelper.getAckMessageReceiver(), ackMessageIntentFilter);
		// 注册一个联系人(好友)的监听
		EMContactManager.getInstance().setContactListener(chatHelper.getEMContactListener());
		// 注册一个监听连接状态的listener
		EMChatManager.getInstance().addConnectionListener(chatHelper.getMyConnectionListener());
		// 接收群成员变化
		EMGroupManager.getInstance().addGroupChangeListener(chatHelper.getMyGroupChangeListener());
		// Called after every receiver and listener is in place, so events that arrive once the app
		// is marked ready have a handler.
		EMChat.getInstance().setAppInited();
	}

	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		return unreadMsgCountTotal;
	}

	public int getUnreadAddressCountTotal() {
		// The "item_new_friends" contact entry carries the pending friend-request count; 0 when it
		// is absent.
		int unreadAddressCountTotal = 0;
		if (SoftApplication.getInstance().getContactList().get("item_new_friends") != null)
			unreadAddressCountTotal = ((User) SoftApplication.getInstance().getContactList()
					.get("item_new_friends")).getUnreadMsgCount();
		return unreadAddressCountTotal;
	}

	public Map<String, Fragment> getList_main() {
		return fList_main;
	}

	public int getCurrentPoistion() {
		return currPosition;
	}

	protected void onResume() {
		super.onResume();
		// Badges are refreshed only when logged in and isConflict is false.
		if (PreferenceUtils.getInstance(this).getLoginState() && !isConflict) {
			updateUnreadLabel();
			updateUnreadAddressLable();
			new Thread() {
				public void run() {
					// 可以做一些处理
				};
			}.start();
		}
		JPushInterface.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	public void updateUnreadAddressLable() {
		// Posted to the UI thread so background callers can use it; updateUnreadLabel is not, so
		// it must be called on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				int count = getUnreadAddressCountTotal();
				main_mmb.setUnreadContractNumber(count);
			}
		});
	}

	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		main_mmb.setUnreadConvercationNumber(count);
	}

	public boolean isConflict = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (chatHelper != null) {
			chatHelper.unregisterBroadcast();
			chatHelper = null;
		}
		// Pairs with the registration in inittReceiver.
		unregisterReceiver(CommonReceiver.getInstance());
		// The stored password is cleared whenever this activity is destroyed.
		SharedPrefHelper.getInstance().clearPwd();
		LogUtil.log("----------------注销广播");
	}
}
