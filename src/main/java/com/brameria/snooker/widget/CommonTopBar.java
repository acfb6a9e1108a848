/*
 * A reusable header bar inflated into an Activity. It holds a title, a left back button, right
 * image and text buttons, a message badge, a select icon, a two- or three-way centre selector and
 * a progress area. Setters show or hide these parts and change their text and images, and one
 * onClick routes every tap by view id to an optional listener held in a field. Centre taps first
 * highlight the chosen tab, then pass its index. By default the left button hides the keyboard and
 * closes the Activity before its listener runs.
 */
package com.brameria.snooker.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.util.CommonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @ClassName: CommonTopBar
 */
public class CommonTopBar extends FrameLayout implements View.OnClickListener {
	@ViewInject(R.id.txt_header_title)
	private TextView txt_title;

	@ViewInject(R.id.ll_right_txt)
	private LinearLayout ll_right_txt;

	@ViewInject(R.id.ll_right_img)
	private LinearLayout ll_right_img;
	@ViewInject(R.id.ll_left_img)
	private LinearLayout ll_left_img;

	@ViewInject(R.id.txt_right_two)
	private TextView txt_right_two;

	@ViewInject(R.id.select_center)
	private LinearLayout select_center;

	/**
	 * @Description: 修改bar背景图
	 */
	@ViewInject(R.id.ll_title_up)
	private RelativeLayout ll_title_up;

	@ViewInject(R.id.txt_right)
	private TextView txt_right;

	@ViewInject(R.id.txt_left)
	private TextView txt_left;

	@ViewInject(R.id.txt_center)
	private TextView txt_center;

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;

	@ViewInject(R.id.iv_right)
	private ImageView iv_right;

	@ViewInject(R.id.tv_message)
	private TextView tv_message;

	@ViewInject(R.id.ll_select)
	private LinearLayout ll_select;

	@ViewInject(R.id.iv_select)
	private ImageView iv_select;

	@ViewInject(R.id.ll_title_progressbar)
	private RelativeLayout ll_title_progressbar;

	private Activity mContext;

	/**
	 * 默认是点击返回键退出当前activity
	 */
	private boolean isBack = true;
	
	public CommonTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The Activity is needed for getLayoutInflater, onBackPressed and finish; any other
		// context throws ClassCastException here.
		mContext = (Activity) context;
		// init
		mContext.getLayoutInflater().inflate(R.layout.header_common_bar, this, true);
		// ViewInject fields are filled here, and every listener registration below relies on this
		// having run first.
		ViewUtils.inject(this);

		// Only these seven views are registered, so they are the only taps that reach onClick.
		ll_right_img.setOnClickListener(this);
		ll_left_img.setOnClickListener(this);
		ll_right_txt.setOnClickListener(this);

		txt_left.setOnClickListener(this);
		txt_center.setOnClickListener(this);
		txt_right.setOnClickListener(this);
		ll_select.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Each tab case gives itself the selected colour and the other two the unselected
			// colour, so one tab looks selected. It reports 0 for txt_left, 1 for txt_right and 2
			// for txt_center.
			case R.id.txt_left:
				txt_left.setBackgroundColor(getResources().getColor(R.color.blue_select));
				txt_right.setBackgroundColor(getResources().getColor(R.color.blue_unselect));
				txt_center.setBackgroundColor(getResources().getColor(R.color.blue_unselect));
				if (onClickCenterSelector != null) {
					onClickCenterSelector.onClickCenterSelector(0);
				}
				break;
			case R.id.txt_right:
				txt_right.setBackgroundColor(getResources().getColor(R.color.blue_select));
				txt_left.setBackgroundColor(getResources().getColor(R.color.blue_unselect));
				txt_center.setBackgroundColor(getResources().getColor(R.color.blue_unselect));
				if (onClickCenterSelector != null) {
					onClickCenterSelector.onClickCenterSelector(1);
				}
				break;
			case R.id.txt_center:
				txt_center.setBackgroundColor(getResources().getColor(R.color.blue_select));
				txt_right.setBackgroundColor(getResources().getColor(R.color.blue_unselect));
				txt_left.setBackgroundColor(getResources().getColor(R.color.blue_unselect));
				if (onClickCenterSelector != null) {
					onClickCenterSelector.onClickCenterSelector(2);
				}
				break;
			case R.id.ll_select:
				if (onClickSelectImageListener != null) {
					// The listener is given the icon view itself, so it can change that image
					// directly.
					onClickSelectImageListener.onClickSelectImage(iv_select);
				}
				break;
			case R.id.ll_right_img:
				if (onClickRightImageListener != null) {
					onClickRightImageListener.onClickRightImage();
				}
				break;
			case R.id.ll_left_img:
				// When isBack is true the keyboard is hidden before the Activity goes away. The
				// left listener below still runs afterwards on the same tap.
				if(isBack){
					CommonUtil.hideSoftKeyboard(mContext);
					// finish follows onBackPressed, so the Activity closes even if its back
					// handling is overridden.
					mContext.onBackPressed();
					mContext.finish();
				}
				if (onClickLeftImageListener != null) {
					onClickLeftImageListener.onClickLeftImage();
				}
				break;
			case R.id.ll_right_txt:
				if (onClickRightTxtListener != null) {
					onClickRightTxtListener.onClickRightTxt();
				}
				break;
			default:
				break;
		}
	}


	/**
	 * @param title
	 *            title
	 */
	public void setTitle(String title) {
		txt_title.setText(title);
	}

	/**
	 * @param sp
	 *            设置title文本的字号
	 */
	public void setTitleTextSize(float sp) {
		txt_title.setTextSize(sp);
	}
	/**
	 * @param leftText
	 * @param rightText
	 *            void
	 */
	public void setCenterSelect(String leftText, String rightText) {
		// Showing the selector hides the plain title. This two-label form leaves txt_center's
		// visibility as the layout set it.
		select_center.setVisibility(View.VISIBLE);
		txt_title.setVisibility(View.GONE);
		txt_left.setText(leftText);
		txt_right.setText(rightText);
	}

	/**
	 * @Description: 左侧的onClick
	 * @return void
	 */
	public void setDefault() {
		// Same effect as a tap on txt_left: it highlights that tab and reports index 0 without a
		// real click.
		txt_left.setBackgroundColor(getResources().getColor(R.color.blue_select));
		txt_right.setBackgroundColor(getResources().getColor(R.color.blue_unselect));
		txt_center.setBackgroundColor(getResources().getColor(R.color.blue_unselect));
		if (onClickCenterSelector != null) {
			onClickCenterSelector.onClickCenterSelector(0);
		}
	}

	/**
	 * @param leftText
	 * @param centerText
	 * @param rightText
	 *            void
	 */
	public void setCenterSelect(String leftText, String centerText, String rightText) {
		select_center.setVisibility(View.VISIBLE);
		txt_title.setVisibility(View.GONE);
		// Unlike the two-label variant, this one makes txt_center visible itself.
		txt_center.setVisibility(View.VISIBLE);
		txt_left.setText(leftText);
		txt_center.setText(centerText);
		txt_right.setText(rightText);
	}

	public void setOnClickCenterSelector(OnClickCenterSelector onClickCenterSelector) {
		this.onClickCenterSelector = onClickCenterSelector;
	}

	/**
	 * @param str
	 *            设置左侧的文本 void
	 */
	public void setLeftText(String str) {
		// Setting the left text also makes txt_left visible.
		txt_left.setVisibility(View.VISIBLE);
		txt_left.setText(str);
	}

	/**
	 * @param ll_right_show
	 * @param ll_right_txt_show
	 *            设置是否显示右边的图片和右边的文本
	 */
	public void setRightToGone(boolean ll_right_show, boolean ll_right_txt_show) {
		// For each flag, true shows its part and false hides it. The two flags act on the right
		// image area and the right text area independently.
		if (ll_right_show) {
			ll_right_img.setVisibility(View.VISIBLE);
		} else {
			ll_right_img.setVisibility(View.GONE);
		}
		if (ll_right_txt_show) {
			ll_right_txt.setVisibility(View.VISIBLE);
		} else {
			ll_right_txt.setVisibility(View.GONE);
		}
	}

	/**
	 * @param drawable
	 *            void 右边加选择图标的方法
	 */
	public void setSelectImage(int drawable) {
		ll_select.setVisibility(View.VISIBLE);
		// The select area is made visible here, so the icon appears only after an image is set.
		iv_select.setImageResource(drawable);
	}

	/**
	 * @param drawable
	 *            设置右侧的图片
	 */
	public void setRightImage(int drawable) {
		iv_right.setImageResource(drawable);
	}

	/**
	 * @param messageCount
	 *            右侧的小红点设置，设置数字，显示右边图片 void
	 */
	public void setMessage(int messageCount) {
		// A count also reveals the right image area. The count is shown as plain text, so 0
		// displays "0" and does not hide the badge.
		ll_right_img.setVisibility(View.VISIBLE);
		tv_message.setVisibility(View.VISIBLE);
		tv_message.setText(messageCount + "");

	}

	/**
	 * @Description: 消除小红点
	 * @return void
	 */
	public void setMessageGone() {
		// Only the badge is hidden; the right image area that setMessage made visible stays
		// visible.
		tv_message.setVisibility(View.GONE);

	}

	/**
	 * @param headerRightText
	 *            void 设置右侧第二个文本
	 */
	public void setHeaderRightText(String headerRightText) {
		txt_right_two.setText(headerRightText);
	}

	/**
	 * @param resid
	 *            设置对应的背景图
	 */
	public void setHeaderRightTextBack(int resid) {
		txt_right_two.setBackgroundResource(resid);
	}

	/**
	 * @param onClickRightImageListener
	 *            设置右侧点击事件的监听器
	 */
	public void setOnClickRightImageListener(OnClickRightImageListener onClickRightImageListener) {
		this.onClickRightImageListener = onClickRightImageListener;
	}

	/**
	 * @param onClickSelectImageListener
	 *            设置右侧点击选择后的监听器
	 */
	public void setOnClickSelectImageListener(OnClickSelectImageListener onClickSelectImageListener) {
		this.onClickSelectImageListener = onClickSelectImageListener;
	}

	/**
	 * @param onClickRightTxtListener
	 *            void 右侧的点击事件监听器
	 */
	public void setOnClickRightTxtListener(OnClickRightTxtListener onClickRightTxtListener) {
		this.onClickRightTxtListener = onClickRightTxtListener;
	}

	/**
	 * @param isShow
	 *            void
	 */
	public void setLeftImageToVisibility(boolean isShow) {
		if (isShow) {
			ll_left_img.setVisibility(View.VISIBLE);
		} else
			ll_left_img.setVisibility(View.GONE);
	}

	/**
	 * @param resId
	 *            void
	 */
	public void setLeftImage(int resId) {
		iv_left.setImageResource(resId);
	}

	// 点击左侧的图片做出的操作
	public void setOnClickLeftImageListener(OnClickLeftImageListener onClickLeftImageListener) {
		this.onClickLeftImageListener = onClickLeftImageListener;
	}

	
	/**
	 * Each listener field stays null until its setter is called. onClick checks for null, so an
	 * unset listener turns the tap into a no-op, apart from the left button's back action.
	 */
	private OnClickRightImageListener onClickRightImageListener;

	
	private OnClickSelectImageListener onClickSelectImageListener;

	
	private OnClickRightTxtListener onClickRightTxtListener;

	
	private OnClickLeftImageListener onClickLeftImageListener;
	
	private OnClickCenterSelector onClickCenterSelector;
	
	public interface OnClickRightImageListener {
		void onClickRightImage();
	}

	public interface OnClickSelectImageListener {
		void onClickSelectImage(ImageView iv_select);
	}

	public interface OnClickRightTxtListener {
		void onClickRightTxt();
	}

	public interface OnClickLeftImageListener {
		void onClickLeftImage();
	}

	/**
	 * location is 0, 1 or 2, as assigned in onClick and setDefault.
	 */
	public interface OnClickCenterSelector {
		void onClickCenterSelector(int location);
	}


	/**
	 * @param isBack
	 *            void 设置是否点击退回
	 */
	public void setIsBack(boolean isBack) {
		// With false, the left button no longer closes the Activity, and only its listener, if
		// set, reacts.
		this.isBack = isBack;
	}


	public void setLeftImageGone() {
		ll_left_img.setVisibility(View.GONE);
	}

	/**
	 * 关闭软键盘
	 */
	private void cancel() {
		// The focused view's window token is needed, so nothing happens when no view in the
		// Activity has focus.
		InputMethodManager input = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mContext.getCurrentFocus() != null) {
			input.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 2);
		}
	}
	
	/**
	 * Only visibility changes and calls are not counted, so one dismiss hides the area after any
	 * number of shows.
	 */
	public void showProgressBar() {
		ll_title_progressbar.setVisibility(View.VISIBLE);
	}
	
	public void dismissProgressBar() {
		ll_title_progressbar.setVisibility(View.GONE);
	}
	
	/**
	 * @param colorId
	 *            背景颜色
	 */
	public void setBackGround(int colorId) {
		// The value goes straight to setBackgroundColor, so it must be a resolved colour, not a
		// colour resource id.
		ll_title_up.setBackgroundColor(colorId);
	}
}
