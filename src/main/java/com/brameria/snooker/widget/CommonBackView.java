/*
 * An overlay that switches between a reload prompt and an animated loading image, and hides itself
 * when loading ends. The constructor inflates its layout and injects the two child views, so the
 * context must be an Activity. A tap on the reload area goes to an optional listener. After
 * setIsLoading(false), showCenterProcess does nothing.
 */
package com.brameria.snooker.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brameria.snooker.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @ClassName: CommonBackView
 */
public class CommonBackView extends FrameLayout implements View.OnClickListener {

	@ViewInject(R.id.ll_reload)
	private LinearLayout ll_reload;

	@ViewInject(R.id.image_loading)
	private ImageView image_loading;

	private AnimationDrawable ad;

	private OnClickReloadListener onClickReloadListener;

	private boolean isShowLoading = true;
	
	private Activity mContext;

	public CommonBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A context that is not an Activity makes this cast throw ClassCastException.
		mContext = (Activity) context;
		// init
		mContext.getLayoutInflater().inflate(R.layout.common_back, this, true);
		// Injection fills ll_reload and image_loading, so it must run before the listener is
		// registered below.
		ViewUtils.inject(this);

		ll_reload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_reload:
				if (onClickReloadListener != null) {
					onClickReloadListener.onClickReload();
				}
				break;
	
			default:
				break;
		}
	}


	public void showReload() {
		setVisibility(VISIBLE);
		ll_reload.setVisibility(View.VISIBLE);
		image_loading.setVisibility(View.GONE);
	}

	public void showCenterProcess() {
		if(isShowLoading){
			setVisibility(VISIBLE);
			ll_reload.setVisibility(View.GONE);
			image_loading.setVisibility(View.VISIBLE);
			if(ad==null){
				// The drawable is fetched once and cached; it must be an AnimationDrawable or this
				// cast throws.
				ad = (AnimationDrawable) image_loading.getDrawable();
			}
			ad.start();
		}
	}

	public void dismissCenterProcess() {
		// ad stays null until loading has been shown once, so this check keeps the first dismiss
		// from failing.
		if(ad!=null&&ad.isRunning()){
			ad.stop();
		}
		setVisibility(GONE);
	}


	public interface OnClickReloadListener {
		void onClickReload();
	}

	/**
	 * @param onClickReloadListener
	 *            the onClickReloadListener to set
	 */
	public void setOnClickReloadListener(OnClickReloadListener onClickReloadListener) {
		this.onClickReloadListener = onClickReloadListener;
	}

	/**
	 * @param isShowLoading the isShowLoading to set
	 */
	public void setIsLoading(boolean isShowLoading) {
		this.isShowLoading=isShowLoading;
	}
}
