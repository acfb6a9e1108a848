/*
 * Compound row with two text labels in a container, inflated from txt_txt_view into this
 * LinearLayout. Both constructors inflate before ViewUtils.inject, because injection looks up the
 * @ViewInject ids among the inflated children and the fields stay null without it. The context
 * must be an Activity, otherwise the cast in each constructor throws ClassCastException.
 */
package com.brameria.snooker.ballfriend.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PerosnInfoListItemView extends LinearLayout{

	private Activity mContext;
	@ViewInject(R.id.txt_container)
	private RelativeLayout txt_container;
	@ViewInject(R.id.txt_first)
	private TextView txt_first;
	@ViewInject(R.id.txt_second)
	private TextView txt_second;
	
	public PerosnInfoListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=(Activity) context;
		LayoutInflater.from(mContext).inflate(R.layout.txt_txt_view, this, true);
		ViewUtils.inject(this);
	}
	public PerosnInfoListItemView(Context context) {
		super(context);
		this.mContext=(Activity) context;
		LayoutInflater.from(mContext).inflate(R.layout.txt_txt_view, this, true);
		ViewUtils.inject(this);
	}
	/**
	 * txtColor1 is a color resource id, not an ARGB value; it is resolved through getColor.
	 */
	public void setFirstText1(String txt1,int txtColor1){
		txt_first.setText(txt1);
		txt_first.setTextColor(mContext.getResources().getColor(txtColor1));
	}
	public void setSecondText(String txt2,int txtColor2){
		txt_second.setText(txt2);
		txt_second.setTextColor(mContext.getResources().getColor(txtColor2));
	}
	@Override
	public void setBackgroundColor(int backgrounColor) {
		txt_container.setBackgroundColor(getResources().getColor(backgrounColor));
	}
	
	public void setBackgroundRes(int resid) {
		txt_container.setBackgroundResource(resid);
	}
	
	public String getFirstTxt(){
		return txt_first.getText().toString();
	}
	
	public String getSecondTxt(){
		return txt_second.getText().toString();
	}
}
