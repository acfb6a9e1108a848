/*
 * Abstract base for the app's screens. onCreate registers the activity in the application's shared
 * list, applies window flags and then runs the subclass hooks in a fixed order: layout, pre-view
 * logic, view setup, data and post-view logic. onDestroy removes the activity from that list
 * again. Network calls go through the application only when a network device is available. The
 * result helpers turn a BaseResponse's code, list size and page number into toasts, pull-to-load
 * toggles and an optional callback. One held ProgressDialog and a title-bar progress layout serve
 * as loading indicators.
 */
package com.brameria.snooker.framework.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.brameria.snooker.R;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.bean.BaseResponse;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

/**
 * Subclasses must supply the five abstract hooks; clicks on any view that uses this activity as
 * its listener are forwarded to onClickEvent.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Intent extra key under which turnToAct stores a Serializable, as BUNDLE is the key for a
	 * Bundle; both are public static and not final, so reassigning one changes the key for every
	 * sender and reader at once.
	 */
	public static String SERIA="base_seria";
	public static String BUNDLE="base_bundle";
	public boolean hasMenu;
	private RelativeLayout ll_title_progressbar;
	protected Resources resources;
	private ProgressDialog progressDialog;
	protected SoftApplication softApplication;
	/**
	 * Read only once in onCreate, so a subclass must set it before super.onCreate runs, for
	 * example in a field initializer, for it to have any effect.
	 */
	public boolean isAllowFullScreen;
	/**
	 * Becomes true only when the restored state carries isLogout set to true.
	 */
	public boolean errorLogout=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		softApplication = (SoftApplication) getApplicationContext();
		// Registering here is what lets SoftApplication.closeAllActivity finish every live screen.
		SoftApplication.unDestroyActivityList.add(this);
		// setFullScreen must run before setContentLayout, because Android requires window features
		// to be requested before content is set.
		if (isAllowFullScreen) {
			setFullScreen(true);
		} else {
			setFullScreen(false);
		}
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isLogout")) {
			errorLogout = true;
		}
		// dealLogicBeforeInitView runs after the layout is set but before initView, and initData
		// receives the same saved state as onCreate, which is null on a first start.
		setContentLayout();
		dealLogicBeforeInitView();
		initView();
		initData(savedInstanceState);
		dealLogicAfterInitView();
	}

	public void initData(Bundle savedInstanceState) {
	}

	/** 获取屏幕宽度 */
	public int getScreenWidth() {
		// Metrics come from the default display on each call, in pixels, so the result follows the
		// current orientation.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	/** 获取屏幕高度 */
	public int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		return screenHeight;
	}

	/**
	 * 是否全屏
	 * 
	 * @param fullScreen
	 */
	public void setFullScreen(boolean fullScreen) {
		// Both branches request FEATURE_NO_TITLE; fullScreen only adds the FLAG_FULLSCREEN window
		// flag.
		if (fullScreen) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

	public void showToast(String info) {
		Toast.makeText(BaseActivity.this, info, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(String info) {
		Toast.makeText(BaseActivity.this, info, Toast.LENGTH_LONG).show();
	}

	public void showToast(int resId) {
		Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(int resId) {
		Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 网络可用时发起请求,否则提示网络不可用
	 */
	public void getNetWorkDate(Request request,
			HttpRequestAsyncTask.OnCompleteListener onCompleteListener) {
		// When no network device is available the request is never sent and the listener is never
		// called; only a toast is shown.
		if (NetUtil.isNetDeviceAvailable(softApplication)) {
			softApplication.requestNetWork(request, onCompleteListener);
		} else {
			showToast(R.string.network_is_not_available);
		}
	}

	/**
	 * 网络可用时发起请求,否则不弹出提示,交由onError处理
	 */
	public void getMyNetWorkDate(Request request,
			HttpRequestAsyncTask.OnCompleteListener onCompleteListener, IOnErrorResult onError) {
		// Offline, onError is called instead of a toast, so onError must not be null when there is
		// no network.
		if (NetUtil.isNetDeviceAvailable(softApplication)) {
			softApplication.requestNetWork(request, onCompleteListener);
		} else {
			onError.doError();
		}
	}

	/**
	 * With PAGESIZE 10, page 3 returning 4 items shows the finished toast, disables pull-load and
	 * still calls onDeal, while page 1 returning 4 items disables pull-load silently. A null list
	 * on page 1 means nothing was found; on a later page it means the data ran out. xListView must
	 * be non-null on every path except a full successful page.
	 */
	public void doDealWithResult(IOnDealResult onDeal, BaseResponse result,
			List<? extends Object> list, XListView xListView, int pageNo) {
		if (result != null) {
			if (result.code == 0) {
				if (list == null) {
					if (pageNo > 1) {
						showToast("数据加载完毕");
						xListView.setPullLoadEnable(false);
					} else {
						showToast("暂时没有相关信息！");
					}
				} else {
					if (list.size() < SoftApplication.PAGESIZE) {
						if (pageNo == 1) {
							xListView.setPullLoadEnable(false);
						} else {
							showToast("数据加载完毕");
							xListView.setPullLoadEnable(false);
						}
					}

					// onDeal runs only when the list is non-null, after pull-load has been
					// adjusted.
					if (onDeal != null) {
						onDeal.doResult();
					}
				}
			} else {
				// Any nonzero code counts as failure and shows the server's own message.
				showToast(result.msg);
				xListView.setPullLoadEnable(false);
			}
		} else {
			showToast(getString(R.string.server_error));
			xListView.setPullLoadEnable(false);
		}
	}

	/**
	 * On failure the progress dialog is dismissed here; on success, dismissing it is left to
	 * onDeal.
	 */
	public void doDealWithResult(IOnDealResult onDeal, BaseResponse result) {
		if (result != null) {
			if (result.code == 0) {
				if (onDeal != null) {
					onDeal.doResult();
				}
			} else {
				showToast(result.msg);
				dismissProgressDialog();
			}
		} else {
			dismissProgressDialog();
			showToast(getString(R.string.server_error));
		}
	}

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SoftApplication.unDestroyActivityList.remove(this);
	}

	/**
	 * 显示加载的dialog
	 */
	public void showProgressDialog() {
		// Only one dialog is tracked, so an open one is dismissed before the field is pointed at
		// the new one.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		// show() throws BadTokenException when the activity's window is no longer valid; catching
		// it keeps a late call from a finished screen from crashing.
		try {
			progressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示加载的dialog
	 * 
	 * @param message
	 */
	public void showProgressDialog(String message) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		try {
			progressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建progressDialog
	 * 
	 * @param message
	 * @return
	 */
	public ProgressDialog createProgressDialog(String message) {
		// The dialog is returned unshown and is not stored in the field, so dismissProgressDialog
		// will not close it and the caller owns it.
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		return progressDialog;
	}

	/**
	 * 关闭加载的dialog
	 */
	public void dismissProgressDialog() {
		// The field is cleared only while the dialog is showing; a hidden dialog stays referenced.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 显示加载的ProgressBar
	 */
	public void showMyProgressDialog() {
		// In a layout without ll_title_progressbar, findViewById returns null and the resulting
		// exception is swallowed, so nothing is shown.
		try {
			ll_title_progressbar = (RelativeLayout) this
					.findViewById(R.id.ll_title_progressbar);
			ll_title_progressbar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * 显示加载的ProgressBar
	 * 
	 * @param message
	 */
	public void showMyProgressDialog(String message) {
		try {
			ll_title_progressbar = (RelativeLayout) this
					.findViewById(R.id.ll_title_progressbar);
			ll_title_progressbar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * 关闭加载的ProgressBar
	 */
	public void dismissMyProgressDialog() {
		// The bar is hidden only if an earlier show call found it.
		if (ll_title_progressbar != null) {
			ll_title_progressbar.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both analytics and the chat manager are told of the resume, while onPause notifies only
		// analytics.
		MobclickAgent.onResume(this);
		EMChatManager.getInstance().activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void turnToAct(Class<?> target) {
		Intent it = new Intent(this, target);
		startActivity(it);
	}

	/**
	 * The target reads the bundle back with getBundleExtra(BUNDLE); a null bundle starts the
	 * target with no extra.
	 */
	public void turnToAct(Class<?> target, Bundle bundle) {
		Intent it = new Intent(this, target);
		if (bundle != null) {
			it.putExtra(BUNDLE, bundle);
		}

		startActivity(it);
	}

	public void turnToAct(Class<?> target, Serializable seria) {
		Intent it = new Intent(this, target);
		if (seria != null) {
			it.putExtra(SERIA, seria);
		}

		startActivity(it);
	}

	/** 判断逻辑要在初始化之前 不能有view操作(findviewbyid等) */
	public abstract void dealLogicBeforeInitView();

	/**
	 * Must set the content view; it runs after window features are requested and before initView.
	 */
	public abstract void setContentLayout();

	public abstract void initView();

	/** 逻辑操作放在这里 */
	public abstract void dealLogicAfterInitView();

	public abstract void onClickEvent(View v);

	/**
	 * Run by doDealWithResult only for a successful response.
	 */
	public interface IOnDealResult {
		public void doResult();
	}

	/**
	 * Run by getMyNetWorkDate when no network device is available.
	 */
	public interface IOnErrorResult {
		public void doError();
	}
}
