/*
 * A row like ChatLeftView but built from chat_right_view, showing a ChatDetailBean's content and
 * time. Construction inflates the layout and injects the fields, and setData then copies the
 * bean's text in.
 */
package com.brameria.snooker.chat.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.chat.bean.ChatDetailBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ChatRightView extends LinearLayout implements View.OnClickListener
{

	private Activity mContext;

	@ViewInject(R.id.rl_right_mine)
	private ImageView rl_right_mine;

	@ViewInject(R.id.txt_mine)
	private TextView txt_mine;
	
	@ViewInject(R.id.txt_time)
	private TextView txt_time;

	public ChatRightView(Context context)
	{
		super(context);
		// The cast requires an Activity context; any other Context fails here.
		mContext = (Activity) context;
		LayoutInflater.from(mContext).inflate(R.layout.chat_right_view, this, true);
		ViewUtils.inject(this);
	}

	@Override
	public void onClick(View v)
	{

	}
	
	/**
	 * A null bean leaves the text views unchanged; rl_right_mine is never filled here.
	 */
	public void setData(ChatDetailBean bean){
		if(bean != null){
			txt_mine.setText(bean.content);
			txt_time.setText(bean.time);
		}
	}
	

}
