/*
 * Shows a password-entry dialog built around MyPwdView and reports each stage of a password check.
 * The caller attaches a result listener, then drives the text through setChecking codes 0 to 4.
 * Those codes toggle input, clear the field and bump or reset a wrong-password counter kept by
 * SharedPrefHelper. show and dismiss open and close the soft keyboard together with the dialog.
 */
package com.brameria.snooker.main.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.spfs.SharedPrefHelper;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.widget.myview.MyPwdView;

public class PwdDialog extends Dialog {
	private MyPwdView pwdView;
	private TextView tv_result;
	private Context ct;

	private TextView tv_notice;

	/**
	 * The context is stored for inflation and colour lookups. initContentView runs here, so
	 * pwdView exists before setOnEtResultListener or setChecking can be called.
	 */
	public PwdDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		this.ct = context;
		initContentView();
	}

	private void initContentView() {
		View convertView = View.inflate(ct, R.layout.pwd_dialog, null);
		pwdView = (MyPwdView) convertView.findViewById(R.id.pwdView);
		tv_result = (TextView) convertView.findViewById(R.id.tv_result);
		tv_notice = (TextView) convertView.findViewById(R.id.tv_notice);
		setContentView(convertView);
		// A touch outside cancels the dialog, and cancelling goes through dismiss, so the keyboard
		// is closed then too.
		setCanceledOnTouchOutside(true);
	}

	public void setOnEtResultListener(MyPwdView.IEtResultListener el) {
		// The listener is written straight into pwdView, so it replaces any earlier one.
		pwdView.el = el;
	}

	/**
	 * 屏蔽回退键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key code is logged. Once isEditAble is false, an event whose getAction value
		// equals KeyEvent.KEYCODE_DEL is consumed by returning true and never reaches super. All
		// other events go through normal dispatch.
		LogUtil.log("键盘监听----------" + event.getKeyCode());
		if (!isEditAble) {
			if (event.getAction() == KeyEvent.KEYCODE_DEL) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Starts true. Every branch of setChecking sets it to false, which turns on the check in
	 * dispatchKeyEvent.
	 */
	private boolean isEditAble = true;

	/**
	 * 展示密码对话框时 自动弹出 输入法 键盘
	 */
	@Override
	public void show() {
		// The keyboard request is posted with a delay of 300 ms, so it runs after super.show has
		// put the dialog on screen. The Handler binds to the calling thread's Looper, so show
		// needs a thread that has one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				CommonUtil.showSoftkeyBoard(ct);
			}
		}, 300);
		super.show();
	}

	/**
	 * 关闭密码对话框时 自动关闭输入法 键盘
	 */
	@Override
	public void dismiss() {
		// This runs before super.dismiss, while pwdView still belongs to a showing window.
		CommonUtil.closeSoftKeyboard(pwdView);
		super.dismiss();
	}

	/**
	 * 0正在校验密码 1密码错误 2正确 3错误超过5次 4网络不顺畅
	 * 
	 * @param type
	 */
	public void setChecking(int type) {
		// Each call starts by hiding the notice, showing the result line and resetting its colour
		// to black. A code outside 0 to 4 changes only these.
		tv_notice.setVisibility(View.GONE);
		tv_result.setVisibility(View.VISIBLE);
		tv_result.setTextColor(ct.getResources().getColor(R.color.black));
		if (type == 0) {
			tv_result.setText("正在校验密码...");
			isEditAble = false;
			pwdView.etPwdText.setEnabled(false);
		} else if (type == 1) {

			tv_result.setTextColor(ct.getResources().getColor(R.color.red));
			tv_result.setText("密码错误,请重新输入");
			pwdView.clear();
			// A wrong password raises the stored counter. Code 2 resets it, and codes 3 and 4
			// leave it as it is.
			addOnce();
			isEditAble = false;
			// Codes 1, 3 and 4 clear the input, re-enable it and focus it so the user can type
			// again; codes 0 and 2 leave it disabled.
			pwdView.etPwdText.setEnabled(true);
			pwdView.etPwdText.requestFocus();
		} else if (type == 2) {
			tv_result.setText("密码正确,正在加入比赛");
			clearOnce();
			isEditAble = false;
			pwdView.etPwdText.setEnabled(false);
		} else if (type == 3) {
			isEditAble = false;
			pwdView.clear();
			pwdView.etPwdText.setEnabled(true);
			pwdView.etPwdText.requestFocus();
			tv_result.setText("密码错误超过5次,请5分钟后再试");
		} else if (type == 4) {
			isEditAble = false;
			pwdView.clear();
			pwdView.etPwdText.setEnabled(true);
			pwdView.etPwdText.requestFocus();
			tv_result.setText("网络不顺畅,请稍后再试");
		}
	}

	/**
	 * 密码错误一次 自增一次 计数器
	 */
	public void addOnce() {
		SharedPrefHelper.getInstance().setPwd();
	}

	/**
	 * 清空计数器
	 */
	public void clearOnce() {
		SharedPrefHelper.getInstance().clearPwd();
	}
}
