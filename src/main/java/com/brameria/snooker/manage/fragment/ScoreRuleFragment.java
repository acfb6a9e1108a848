/*
 * Shows the points rules screen: the view holds one text view, which is filled with the text of
 * the intral.txt asset once the view is ready, and the screen title is set then and again whenever
 * the fragment is shown after being hidden.
 */
package com.brameria.snooker.manage.fragment;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.fragment.BaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ScoreRuleFragment extends BaseFragment {

	private TextView manage_scoreRule_tvContent;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(ct, R.layout.manage_score_rule, null);
		manage_scoreRule_tvContent = (TextView) view.findViewById(R.id.manage_scoreRule_tvContent);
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
		// 设置标题
		manageAct.setTitle("积分规则", false);
		// 显示规则内容
		manage_scoreRule_tvContent.setText(setText("intral.txt"));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// 设置标题
			manageAct.setTitle("积分规则", false);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	protected void onclickEvent(View v) {

	}

	/**
	 * Reads the whole named asset into memory through a 1024-byte buffer and decodes it with the
	 * platform default charset; any failure, such as a missing asset, is printed and yields an
	 * empty string.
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
			str = baos.toString();

			baos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

}
