/*
 * A labelled form row whose value is either typed into an EditText or picked from a Spinner,
 * chosen by the matchItemView style attribute. Construction inflates match_item_view, sets the
 * label from attribute index 1 and applies the style. The spinner only gets items once
 * setSpinnerArray is called, and the selection listener caches the chosen entry for
 * getSpinnerValue.
 */
package com.brameria.snooker.widget.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brameria.snooker.R;

public class MyMatchItemView extends RelativeLayout {
	private Context context;
	private EditText et_value;
	private Spinner mSpinner;
	private TextView tv_name;
	private int style;
	private String name;
	private ArrayAdapter<String> adapter;
	private String selected_spinnerValue;
	private String[] spArray;
	public MyMatchItemView(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView(context,attrs);
	}
	/**
	 * 初始化View
	 */
	private void initView(Context context,AttributeSet attrs) {
		this.context=context;
		View view=View.inflate(context, R.layout.match_item_view, this);
		et_value=(EditText)view.findViewById(R.id.match_item_view_et_value);
		mSpinner=(Spinner)view.findViewById(R.id.match_item_view_spinner);
		tv_name=(TextView)view.findViewById(R.id.match_item_view_tv_name);
		// Style is read from index 0 with default 0, and the label from index 1, of the
		// matchItemView styleable.
		TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.matchItemView,-1, 0);
		name=typedArray.getString(1);
		style=typedArray.getInt(0, 0);
		typedArray.recycle();
		tv_name.setText(name);
		// Places the cursor after any text the layout already holds.
		et_value.setSelection(et_value.getText().length());
		initByStyle(style);
	}
	/**
	  * 用于根据style选择相对应的显示类型
	  * @param style
	  */
	private void initByStyle(int style) {
		// Style 0 shows only the text field and 1 only the spinner; any other value leaves both as
		// the layout defines them.
		switch (style) {
		case 0://默认的样式
			et_value.setVisibility(View.VISIBLE);
			mSpinner.setVisibility(View.GONE);
			break;
		case 1:
			et_value.setVisibility(View.GONE);
			mSpinner.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	private void initSpinner() {
		// A null array leaves the spinner without a new adapter, so getSpinnerValue keeps
		// returning its previous value.
		if(spArray!=null){
			adapter = new ArrayAdapter<String>(context,R.layout.rank_spinner_textview, spArray);
			mSpinner.setAdapter(adapter);
			adapter.setDropDownViewResource(R.layout.rank_spinner_textview);
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The value is cached here, so getSpinnerValue returns null until the spinner
					// reports a selection.
					selected_spinnerValue = spArray[position];
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
		}
	}
	
	public void setSpinnerArray(String[] spArray) {
		this.spArray=spArray;
		initSpinner();
	}
	/**
	 * 获取value
	 * @return
	 */
	public String getEditValue(){
		// The typed text is trimmed, so input of only spaces gives an empty string.
		return et_value.getText().toString().trim();
	}
	/**
	 * 获取spinner中的value
	 * @return
	 */
	public String getSpinnerValue(){
		return selected_spinnerValue;
	}
}
