package com.brameria.snooker.framework.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;

/**
 * 动画工具类
 * 
 * 
 */
public class AnimationUtil {

	private static AnimationUtil instance = null;
	private BaseActivity mContext;

	private AnimationUtil(BaseActivity mContext) {
		this.mContext = mContext;
	}

	/**
	 * One instance is kept for the life of the process. Each call hands it the caller's activity,
	 * so every load uses the activity that asked last.
	 */
	public static AnimationUtil getInstance(BaseActivity mContext) {
		if (instance == null) {
			instance = new AnimationUtil(mContext);
		}
		instance.mContext = mContext;
		return instance;
	}

	/**
	 * Holds only the last loaded animation; each load call replaces it.
	 */
	private Animation animation;

	/**
	 * 雷达旋转动画效果
	 * 
	 * @param view
	 */
	public void loadRadarRoate(View view) {
		animation = AnimationUtils.loadAnimation(mContext, R.anim.radar_roate);
		// Overrides any interpolator set in the anim resource, so the animation runs at constant
		// speed.
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		view.startAnimation(animation);
	}

	/**
	 * 雷达缩放动画效果
	 * 
	 * @param view
	 */
	public void loadRadarScale(View view) {
		animation = AnimationUtils.loadAnimation(mContext, R.anim.radar_scale);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		view.startAnimation(animation);
	}

}
