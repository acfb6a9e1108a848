/*
 * Password-recovery screen whose only action is to title the host activity. It sets the title once
 * after view setup and again each time the fragment is unhidden, and its other hooks are empty.
 */
package com.brameria.snooker.manage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.brameria.snooker.framework.fragment.BaseFragment;

/**
 * 找回密码
 * 
 */
public class FindPwdFragment extends BaseFragment{

	@Override
	public View initView(LayoutInflater inflater) {
		
		return null;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void onclickEvent(View paramView) {
		
	}

	@Override
	public void dealLogicAfterInitView(View view) {
		manageAct.setTitle("找回密码",false);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			manageAct.setTitle("找回密码",false);
		}
		super.onHiddenChanged(hidden);
	}

}
