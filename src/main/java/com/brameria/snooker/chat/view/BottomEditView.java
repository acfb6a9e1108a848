/*
 * A bottom input bar made of a text field and a submit button that hands non-empty text to a
 * registered listener. It inflates its layout into itself, lets xUtils fill the annotated fields,
 * then wires the button. Submitting clears the field and hides the keyboard before the listener
 * runs. Empty input only shows a toast.
 */
package com.brameria.snooker.chat.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BottomEditView extends LinearLayout implements View.OnClickListener
{

	private Activity mContext;
	/**
	 * Optional. When it is null, a valid submit still clears the field, but the text goes nowhere.
	 */
	public OnClickSubmitListener onClickSubmitListener;

	public interface OnClickSubmitListener
	{
		public void onClickSubmit(String txt);
	}

	public void setOnClickSubmitListener(OnClickSubmitListener onClickSubmitListener)
	{
		this.onClickSubmitListener = onClickSubmitListener;
	}

	@ViewInject(R.id.bt_submit)
	private Button bt_submit;

	@ViewInject(R.id.et_txt)
	private EditText et_txt;

	public BottomEditView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The cast means this view can only be inflated inside an Activity; any other Context
		// throws ClassCastException.
		mContext = (Activity) context;
		LayoutInflater.from(mContext).inflate(R.layout.bottom_edit_view, this, true);
		// Must follow the inflate so the injected ids exist, and must come before bt_submit is
		// used.
		ViewUtils.inject(this);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bt_submit:
				String txt = et_txt.getText().toString();
				if(StringUtil.isNull(txt)){
					// Shown when StringUtil.isNull reports the text as empty; the field and
					// keyboard are left as they are.
					CommonUtil.showShortToast(mContext, "请输入文本");
				}else{
					CommonUtil.hideSoftKeyboard(mContext);
					et_txt.setText("");
					if(onClickSubmitListener != null){
						onClickSubmitListener.onClickSubmit(txt);
					}
				}
				break;
		}
	}

}
