/*
 * A row that shows a message's content and time taken from a ChatDetailBean. It inflates
 * chat_left_view into itself and injects the annotated fields, so setData can run only after
 * construction.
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

public class ChatLeftView extends LinearLayout implements View.OnClickListener
{

	private Activity mContext;

	@ViewInject(R.id.imageview_other)
	private ImageView imageview_other;

	@ViewInject(R.id.txt_other)
	private TextView txt_other;

	@ViewInject(R.id.txt_time)
	private TextView txt_time;

	public ChatLeftView(Context context)
	{
		super(context);
		// The cast requires an Activity context; any other Context fails here.
		mContext = (Activity) context;
		LayoutInflater.from(mContext).inflate(R.layout.chat_left_view, this, true);
		ViewUtils.inject(this);
	}

	@Override
	public void onClick(View v)
	{

	}
	
	/**
	 * A null bean leaves the text views unchanged; the image view is never filled here.
	 */
	public void setData(ChatDetailBean bean){
		if(bean != null){
			txt_other.setText(bean.content);
			txt_time.setText(bean.time);
		}
	}

}
