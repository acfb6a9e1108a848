/*
 * Shows the contents of the about.txt asset in the TextView of the score-rule layout, and gives
 * the host activity the title "关于赛点". initView inflates the layout and keeps the TextView.
 * dealLogicAfterInitView then sets the title and fills in the text, so it depends on initView
 * having run first. onHiddenChanged sets the title again each time the fragment is shown after
 * being hidden.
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

public class AboutMatchFragment extends BaseFragment{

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
	public void initData(Bundle savedInstanceState) {
		
	}

	@Override
	public void dealLogicAfterInitView(View view) {
		manageAct.setTitle("关于赛点",false);
		manage_scoreRule_tvContent.setText(setText("about.txt"));
	}

	@Override
	protected void onclickEvent(View v) {
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			manageAct.setTitle("关于赛点",false);
		}
		super.onHiddenChanged(hidden);
	}
	
	/**
	 * Reads the named asset into a byte buffer and decodes it with the platform default charset.
	 * If opening or reading the asset fails, the error is printed and an empty string is returned.
	 */
	private String setText(String txtName) {
		String text = "";
		AssetManager assetManager = getResources().getAssets();
		InputStream inputStream;
		ByteArrayOutputStream  baos = new ByteArrayOutputStream();
		int len = 0;
		byte[] buffer = new byte[1024];
		try {
			inputStream = assetManager.open(txtName);
			try {
				// read returns -1 at the end of the stream, and each pass writes only the len
				// bytes actually filled. For example, a 2500-byte file arrives as 1024, 1024 and
				// then 452 bytes.
				while((len = inputStream.read(buffer)) != -1){
					baos.write(buffer, 0, len);
				}
				text = baos.toString();
				baos.close();
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return text;
		
	}

}
