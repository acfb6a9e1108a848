/*
 * Hosts a stack of fragments in one content area under a shared title bar. The first fragment's
 * class name and arguments come from the launching intent's EXTRA_FNAMA and EXTRA_BUNDLE extras.
 * openFragment hides the top entry of fList and adds a new fragment above it. onBackPressed
 * removes the top and shows the fragment below it until only one is left. Fragments control the
 * title bar through setTitle and the right-click listener, and the status strip through the
 * progress methods; a successful payment result stacks PaySuccessFragment.
 */
package com.brameria.snooker.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.manage.fragment.child.PaySuccessFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 管理的activity
 * 
 */
public class ManageActivity extends BaseActivity {
	// 需要传的Fragment fName  Bundle bundle
	// 用于启动Activity
	public static String EXTRA_FNAMA = "target";
	public static String EXTRA_BUNDLE = "bundle";

	@ViewInject(R.id.manage_rl_left)
	RelativeLayout manage_rl_left;
	@ViewInject(R.id.manage_tv_middle)
	TextView manage_tv_middle;
	@ViewInject(R.id.manage_rl_right)
	RelativeLayout manage_rl_right;

	@ViewInject(R.id.manage_tv_save)
	TextView manage_tv_save;
	@ViewInject(R.id.manage_tv_back)
	TextView manage_tv_back;

	@ViewInject(R.id.manage_rl_content)
	RelativeLayout manage_rl_content;

	/** 集体刷新的时候提示 */
	@ViewInject(R.id.manage_ll_title_progressbar)
	RelativeLayout manage_ll_title_progressbar;
	/** 正在刷新 */
	@ViewInject(R.id.manage_title_progressbar)
	ProgressBar manage_title_progressbar;
	/** 网络有问题 */
	@ViewInject(R.id.manage_iv_error)
	ImageView manage_iv_error;
	@ViewInject(R.id.manage_title_tv_msg)
	TextView manage_title_tv_msg;

	/**
	 * Fragments opened with addToStack true, oldest first; only the last is shown, and back
	 * navigation pops from the end.
	 */
	private ArrayList<Fragment> fList = new ArrayList<Fragment>();

	private String fName;
	private Bundle bundle;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.manager_main);
		// Injection finds the annotated views in the layout just set, so it must come after
		// setContentView.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Read here so initView can open the requested fragment; without the name extra, fName is
		// null and openFragment adds nothing.
		fName = getIntent().getStringExtra(EXTRA_FNAMA);
		bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
	}

	@Override
	public void initView() {
		manage_rl_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		openFragment(fName, true, bundle);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View view) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		String msg = "";
		// 支付结果
		if (data.getExtras() != null) {
			// Only "success" does more than log: it stacks PaySuccessFragment over the current
			// fragment. "fail" and "cancel" log a message, and any other value logs an empty one.
			String result = data.getExtras().getString("pay_result");
			if (!StringUtil.isNull(result)) {
				if (result.equalsIgnoreCase("success")) {
					msg = "支付成功！";
					openFragment(PaySuccessFragment.class.getName(), true, null);
				} else if (result.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
				} else if (result.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
				}
				LogUtil.log(msg);
			}
		}

	}

	public interface OnRightClickListener {
		void onRightClick();
	}

	private OnRightClickListener onRightClickListener;

	public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
		this.onRightClickListener = onRightClickListener;
	}

	public void setTitle(String content, boolean isRightShow) {
		manage_tv_middle.setText(content);
		if (isRightShow) {
			manage_rl_right.setVisibility(View.VISIBLE);
			// The handler reads onRightClickListener at click time, so the listener may be set
			// before or after this call; with none set, a click does nothing.
			manage_rl_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onRightClickListener != null) {
						onRightClickListener.onRightClick();
					}
				}
			});
		} else {
			manage_rl_right.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开fragment
	 * 
	 * @param fName
	 *            fragment的名字
	 * @param addToStack
	 *            是否加入到栈中
	 * @param bundle
	 *            传递的数据
	 */
	public void openFragment(String fName, boolean addToStack, Bundle bundle) {
		if (fName != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (fList != null && fList.size() > 0) {
				// Only the top is hidden, since those beneath were hidden when their successor was
				// added. Fragments added with addToStack false are not in fList, so later opens
				// don't hide them and back never removes them.
				ft.hide(fList.get(fList.size() - 1));
			}

			// fName must name a Fragment subclass with a public no-argument constructor, because
			// the fragment is created from its class name.
			Fragment target = Fragment.instantiate(this, fName);
			ft.add(R.id.manage_rl_content, target);
			if (bundle != null) {
				target.setArguments(bundle);
			}
			if (addToStack) {
				fList.add(target);
			}
			// commitAllowingStateLoss lets this run even after state is saved, as may happen from
			// onActivityResult, but the change is lost if the activity is recreated.
			ft.commitAllowingStateLoss();
		}
	}

	int backPressCount = 0;

	@Override
	public void onBackPressed() {
		backPressCount++;
		LogUtil.log("点击回退" + backPressCount + "回退栈中fragment的个数:" + fList.size());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Example: fList [A, B] loses B and shows A, leaving [A]; with one entry left, the default
		// back handling runs instead.
		if (fList != null && fList.size() > 1) {
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			ft.remove(fList.get(fList.size() - 1));
			fList.remove(fList.size() - 1);
			ft.show(fList.get(fList.size() - 1));
			ft.commit();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The strip shows a spinner; the error variant swaps it for the error icon and a no-network
	 * message, and dismissProgressBar hides the whole strip.
	 */
	public void showProgressBar() {
		manage_title_progressbar.setVisibility(View.VISIBLE);
		manage_iv_error.setVisibility(View.GONE);
		manage_ll_title_progressbar.setVisibility(View.VISIBLE);
	}

	public void showProgressBarWithError() {
		manage_title_progressbar.setVisibility(View.GONE);
		manage_iv_error.setVisibility(View.VISIBLE);
		manage_ll_title_progressbar.setVisibility(View.VISIBLE);
		manage_title_tv_msg.setText(getString(R.string.network_is_not));
	}

	public void dismissProgressBar() {// 把progressbar消失
		manage_ll_title_progressbar.setVisibility(View.GONE);
	}

	@Override
	public void getNetWorkDate(Request request,
			HttpRequestAsyncTask.OnCompleteListener onCompleteListener) {
		// 判断网络是否链接
		if (NetUtil.isNetDeviceAvailable(softApplication)) {
			// Without a network the request is not sent and onCompleteListener is not called here;
			// only the error strip appears.
			softApplication.requestNetWork(request, onCompleteListener);
		} else {
			showProgressBarWithError();
		}

	}
}
