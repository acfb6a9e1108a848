/*
 * Shows the rules of three billiards games behind a three-way switch: eight-ball on the left,
 * snooker in the centre and nine-ball on the right. Views are bound by xUtils injection when the
 * view is ready, and then the eight-ball tab is selected. Selecting a tab recolours the labels,
 * swaps the switch background and shows that game's text, read once from an asset and then kept in
 * a string field for later selections.
 */
package com.brameria.snooker.manage.fragment;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SnookerRuleFragment extends BaseFragment {

	@ViewInject(R.id.txt)
	private TextView txt;
	
	@ViewInject(R.id.txt_left)
	private TextView txt_left;
	@ViewInject(R.id.txt_center)
	private TextView txt_center;
	@ViewInject(R.id.txt_right)
	private TextView txt_right;
	
	@ViewInject(R.id.ll_switch)
	private LinearLayout ll_switch;
	
	//八球
	@ViewInject(R.id.ll_left)
	private LinearLayout ll_left;
	//斯诺克
	@ViewInject(R.id.ll_center)
	private LinearLayout ll_center;
	//九球
	@ViewInject(R.id.ll_right)
	private LinearLayout ll_right;
	
	/**
	 * Cached rule texts, one per game; each stays null until its tab is first selected.
	 */
	private String strBaBall;
	private String strJiuBall;
	private String strSnooker;
	
	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(getActivity(), R.layout.snooker_rule, null);
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initData(Bundle bundle) {
	}

	@Override
	public void dealLogicAfterInitView(View initView) {
		//初始化
		ViewUtils.inject(this,initView);
		//设置标题
		manageAct.setTitle("台球规则", false);
		//设置button
		ll_left.setOnClickListener(this);
		ll_center.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		
		//设置出初始台球
		setCondiction(0);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			//设置标题
			manageAct.setTitle("台球规则", false);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	protected void onclickEvent(View v) {
		switch (v.getId()) {
		case R.id.ll_center:
			//斯诺克
			setCondiction(1);
			break;
		case R.id.ll_right:
			//九球
			setCondiction(2);
			break;
		case R.id.ll_left:
			//八球
			setCondiction(0);
			break;			
			default:
				break;
		}
	}
	
	/**
	 * Takes 0 for eight-ball, 1 for snooker and 2 for nine-ball; any other value changes nothing.
	 * The chosen label turns white and the others dark grey. On a first selection setText both
	 * loads the asset and fills txt, so only the cached branch sets txt here; for example,
	 * choosing snooker twice reads snooker.txt on the first call and shows strSnooker directly on
	 * the second.
	 */
	private void setCondiction(int condiction){
		//八球
		if(condiction==0){
			txt_left.setTextColor(getResources().getColor(R.color.white));
			txt_center.setTextColor(getResources().getColor(R.color.text_3D3D3D));
			txt_right.setTextColor(getResources().getColor(R.color.text_3D3D3D));
			ll_switch.setBackgroundResource(R.drawable.rule_left);
			if(StringUtil.isNull(strBaBall)){
				strBaBall = setText("baqiu.txt");
			}else{
				txt.setText(strBaBall);
			}
		
			
		//斯诺克
		}else if(condiction==1){
			txt_left.setTextColor(getResources().getColor(R.color.text_3D3D3D));
			txt_center.setTextColor(getResources().getColor(R.color.white));
			txt_right.setTextColor(getResources().getColor(R.color.text_3D3D3D));
			ll_switch.setBackgroundResource(R.drawable.rule_center);
			if(StringUtil.isNull(strSnooker)){
				strSnooker = setText("snooker.txt");
			}else{
				txt.setText(strSnooker);
			}
		
			
		//九球
		}else if(condiction==2){
			txt_left.setTextColor(getResources().getColor(R.color.text_3D3D3D));
			txt_center.setTextColor(getResources().getColor(R.color.text_3D3D3D));
			txt_right.setTextColor(getResources().getColor(R.color.white));
			ll_switch.setBackgroundResource(R.drawable.rule_right);
			if(StringUtil.isNull(strJiuBall)){
				strJiuBall = setText("qiujiu.txt");
			}else{
				txt.setText(strJiuBall);
			}
			
		}
	}
	
	/**
	 * Reads the asset into memory with a 1024-byte buffer, decodes it with the default charset,
	 * and puts the text into txt as well as returning it; on any failure it prints the error,
	 * leaves txt unchanged and returns an empty string.
	 */
	private String setText(String txtName) {
		String str = "";
		// 创建AssetManager
		AssetManager am = getResources().getAssets();
		// 得到ByteArrayOutputStream
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// 得到InputStream
			InputStream is = am.open(txtName);
			// 创建byte数组
			byte[] by = new byte[1024];
			int len = -1;
			// 读取数据
			while ((len = is.read(by)) != -1) {
				// 写入到ByteArrayOutputStream
				baos.write(by, 0, len);
			}
			// 显示结果
			str = baos.toString();
			txt.setText(str);
			baos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	

}
