/*
 * Two-option bar that turns taps on its gender and time areas into index 0 and 1 and reports them
 * to an OnSwitchListener. It changes no visuals itself; the index is only stored and passed on.
 */
package com.brameria.snooker.ballfriend.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brameria.snooker.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SwitchBar extends FrameLayout implements View.OnClickListener{

	private Activity mContext;
	@ViewInject(R.id.ll_gender)
	private LinearLayout ll_gender;
	@ViewInject(R.id.ll_time)
	private LinearLayout ll_time;

	/**
	 * -1 until the first tap or setCondiction call.
	 */
	private int select_index=-1;
	private OnSwitchListener onSwitchListener;

	public SwitchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=(Activity) context;
		LayoutInflater.from(mContext).inflate(R.layout.switch_bar, this, true);
		ViewUtils.inject(this);
		ll_gender.setOnClickListener(this);
		ll_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.ll_time:
			setCondiction(1);
			break;
		case R.id.ll_gender:
			setCondiction(0);
			break;
		}
	}

	/**
	 * Also callable from code: stores the index without a range check and notifies the listener if
	 * one is set, so selections made before setOnSwitchListener are never reported later.
	 */
	public void setCondiction(int index){
		select_index=index;
		if(onSwitchListener!=null){
			onSwitchListener.onSelectMainItem(select_index);
		}
	}
	public void setOnSwitchListener(OnSwitchListener onSwitchListener){
		this.onSwitchListener=onSwitchListener;
	}
	public interface OnSwitchListener{
		void onSelectMainItem(int condiction);

	}
}
