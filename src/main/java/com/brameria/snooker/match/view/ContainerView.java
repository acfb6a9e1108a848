/*
 * Builds a form row with a left label, two optional icons and a right-hand area where setMode
 * shows one of three widgets (a text view, an edit field or a spinner) and hides the other two.
 * XML attributes are applied once in init. Later setters switch the mode and fill the chosen
 * widget, and getters read its content back. Spinner choices are copied into spinnerTxt and
 * spinnerVlaue by the selection callbacks. Once setIsChooseNum enables it, focusing the edit field
 * shows a toast with the player limit for the given member level.
 */
package com.brameria.snooker.match.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ContainerView extends LinearLayout implements
		View.OnClickListener,AdapterView.OnItemSelectedListener {

	public static final int MODE_TXT = 0;
	public static final int MODE_ET = 1;
	public static final int MODE_SPINNER = 2;
	/**
	 * Held as an Activity because both constructors cast the context to one, so a non-Activity
	 * context throws ClassCastException there.
	 */
	private Activity mContext;
	@ViewInject(R.id.txt_left)
	private TextView txt_left;
	@ViewInject(R.id.iv_icon)
	private ImageView iv_icon;
	@ViewInject(R.id.iv_right)
	private ImageView iv_right;
	@ViewInject(R.id.txt_right)
	private TextView txt_right;
	@ViewInject(R.id.edittext_right)
	private EditText edittext_right;
	@ViewInject(R.id.spinner)
	private Spinner spinner;
	private ArrayAdapter<String> mAdapter;
	
	private boolean isforce = false;
	private int mode;
	/**
	 * Set only by the three-argument SetTextRight and returned by getSelectValue, separately from
	 * the text that is displayed.
	 */
	private String select_value;//选择值
	
	protected boolean isChooseNum = false;//是否限制选择人数;
	
	/**
	 * -1 matches none of the levels checked in the focus toast, so no toast appears until
	 * setIsChooseNum supplies 0 to 3.
	 */
	private int type = -1;//会员级别
	
	
	private String spinnerTxt;//类别的值;
	
	/**
	 * Selected position as a decimal string, e.g. "2" for the third entry; it stays null until a
	 * selection callback runs with a non-empty list.
	 */
	private String spinnerVlaue;//类别的索引
	
	/**
	 * List handed to setSpinnerData; the selection callbacks index into it to turn a position back
	 * into its text.
	 */
	private List<String> spinnerList;
	
	private String right_txt;
	
	
	/**
	 * Rows built in code skip init, so no XML attributes are applied and the edit field gets no
	 * focus listener.
	 */
	public ContainerView(Context context) {
		super(context);
		this.mContext = (Activity) context;
		// Inflating with attachToRoot true adds the layout's views as children of this row.
		// ViewUtils.inject must follow so the @ViewInject fields can find them, and the spinner
		// listener can only be set on the injected spinner.
		LayoutInflater.from(mContext).inflate(R.layout.container_view, this,
				true);
		ViewUtils.inject(this);
		spinner.setOnItemSelectedListener(this);
	}

	public ContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = (Activity) context;
		LayoutInflater.from(mContext).inflate(R.layout.container_view, this,
				true);
		ViewUtils.inject(this);
		spinner.setOnItemSelectedListener(this);
		// Runs after injection because every case writes into the injected views.
		init(attrs);
		
	}

	private void init(AttributeSet attrs) {
		TypedArray ta = mContext.obtainStyledAttributes(attrs,
				R.styleable.ContainerView);
		// getIndexCount covers only the attributes actually set in the XML, so unset ones keep
		// whatever the inflated layout has.
		int count = ta.getIndexCount();
		for (int i = 0; i < count; i++) {
			int itemId = ta.getIndex(i);
			switch (itemId) {
			case 0:
				String left_txt = ta.getString(itemId);
				// Attribute 6 is read directly rather than waited for in the loop, so the star
				// does not depend on whether index 6 comes before or after index 0.
				LogUtil.log(ta.getBoolean(6, false)+"");
				// a red star marks a required field
				if(ta.getBoolean(6, false)){
					txt_left.setText(Html.fromHtml("<font color='#FF0000'>"+"* "+"</font>"+left_txt));
				}else {
					txt_left.setText(left_txt);
				}
				break;
			case 1:
				int mode = ta.getInteger(itemId, 0);
				setMode(mode);
				break;

			case 2:
				// A drawable that fails to load is only logged, and the icon keeps its current
				// image.
				try {
					Drawable drawable = ta.getDrawable(itemId);
					iv_icon.setImageDrawable(drawable);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 4:

				boolean isShow = ta.getBoolean(itemId, false);

				// GONE rather than INVISIBLE, so a hidden icon takes no space in the row.
				if (isShow) {
					iv_icon.setVisibility(View.VISIBLE);
				} else {
					iv_icon.setVisibility(View.GONE);
				}

				break;
			case 3:
				try {
					Drawable drawable_right = ta.getDrawable(itemId);
					iv_right.setImageDrawable(drawable_right);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:

				boolean isShowRight = ta.getBoolean(itemId, false);

				if (isShowRight) {
					iv_right.setVisibility(View.VISIBLE);
				} else {
					iv_right.setVisibility(View.GONE);
				}

				break;
			case 6:
				isforce = true;
				break;
			case 7:
				String et_hint = ta.getString(itemId);
				// The hint is set only when StringUtil.isNotNull accepts it; otherwise the
				// layout's own hint stays.
				if(StringUtil.isNotNull(et_hint)){
					edittext_right.setHint(et_hint);
				}
				break;
				
			case 8:
				String txt_hint = ta.getString(itemId);
				if(StringUtil.isNotNull(txt_hint)){
					txt_right.setHint(txt_hint);
				}
				
				break;

			default:
				break;
			}
		}
		
		// Recycled only after the loop, since a recycled TypedArray may no longer be read.
		ta.recycle();
		
		// The focus toast listener is attached here, so only rows built from XML get it.
		setFocusChanged();

	}

	public String getLeftValue() {
		return txt_left.getText().toString();
	}
	
	
	
	/**
	 * Any value other than the three MODE constants leaves the current visibilities unchanged.
	 */
	public void setMode(int mode) {
		switch (mode) {
		case ContainerView.MODE_TXT:
			txt_right.setVisibility(View.VISIBLE);
			edittext_right.setVisibility(View.GONE);
			spinner.setVisibility(View.GONE);
			break;
		case ContainerView.MODE_ET:
			txt_right.setVisibility(View.GONE);
			edittext_right.setVisibility(View.VISIBLE);
			spinner.setVisibility(View.GONE);
			break;
		case ContainerView.MODE_SPINNER:
			txt_right.setVisibility(View.GONE);
			edittext_right.setVisibility(View.GONE);
			spinner.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * color is a color resource id resolved through getResources().getColor, not an ARGB value.
	 * The call also switches the row to text mode.
	 */
	public void SetTextRight(String txt, int color) {
		setMode(ContainerView.MODE_TXT);
		txt_right.setText(txt);
		txt_right.setTextColor(mContext.getResources().getColor(color));
	}
	
	public void SetTextRight(String txt, int color,String select_value) {
		setMode(ContainerView.MODE_TXT);
		txt_right.setText(txt);
		txt_right.setTextColor(mContext.getResources().getColor(color));
		this.select_value = select_value;
	}

	/**
	 * Switches to edit mode first so the filled field is the visible one; color is again a
	 * resource id.
	 */
	public void SetEditTextRight(String txt, int color) {
		setMode(ContainerView.MODE_ET);
		edittext_right.setText(txt);
		edittext_right.setTextColor(mContext.getResources().getColor(color));
	}

	/**
	 * 
	 * @param type 列如:InputType.TYPE_CLASS_PHONE
	 */
	public void setEditInput(int type){	
		edittext_right.setInputType(type);
	}
	
	
	/**
	 * Each call builds a fresh adapter over the given list and keeps its reference, so the
	 * selection callbacks read the same entries. simple_spinner_item draws the closed spinner and
	 * R.layout.spinner_item the drop-down rows.
	 */
	public void setSpinnerData(List<String> list){
		setMode(ContainerView.MODE_SPINNER);
		spinnerList = list;
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, spinnerList);
		mAdapter.setDropDownViewResource(R.layout.spinner_item);
		spinner.setAdapter(mAdapter);
	}
	
	
	public String getSpinnerValue(){
		return spinnerVlaue;
	}
	
	
	public String getSpinnerTxt(){
		return spinnerTxt;
	}
	
	public String getRightTxt(){
		// Reads the text view live whatever the current mode is, and caches the result in
		// right_txt.
		right_txt = txt_right.getText().toString();
		return right_txt;
	}
	
	private String edit_txt;
	
	public String getEditTextValue(){
		edit_txt = edittext_right.getText().toString();
		return edit_txt;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Example: with the list ["A","B","C"] and position 1, spinnerTxt becomes "B" and
		// spinnerVlaue "1". A null or empty list leaves both unchanged.
		if(spinnerList != null && !spinnerList.isEmpty()){
			spinnerTxt = spinnerList.get(position);
			spinnerVlaue = String.valueOf(position);
		}
		
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// With nothing selected, the first entry is taken as the choice with index "0".
		if(spinnerList != null && !spinnerList.isEmpty()){
			spinnerTxt = spinnerList.get(0);
			spinnerVlaue = "0";
		}
		
	}
	
	
	public String getSelectValue(){
		return select_value;
	}
	
	
	private void setFocusChanged(){	
		edittext_right.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// Reacts only on gaining focus. Levels 0 and 1 both give the 4-player limit, 2
				// gives 16 and 3 gives 64; any other level shows nothing.
				if(hasFocus){
					//根据用户的级别，去决定显示限制信息；
					if(isChooseNum){
						if(type == 0){
							Toast.makeText(mContext, "您的会员级别只能发起最多4人的比赛!", Toast.LENGTH_SHORT).show();
						}else if(type == 1){
							Toast.makeText(mContext, "您的会员级别只能发起最多4人的比赛!", Toast.LENGTH_SHORT).show();
						}else if(type == 2){
							Toast.makeText(mContext, "您的会员级别只能发起最多16人的比赛!", Toast.LENGTH_SHORT).show();
						}else if(type == 3){
							Toast.makeText(mContext, "您的会员级别只能发起最多64人的比赛!", Toast.LENGTH_SHORT).show();
						}
					}
					
				}
			}
		});
		

	}
	
	
	/**
	 * isChooseNum and type are read at each focus gain, so calling this again changes the next
	 * toast without rebuilding the listener.
	 */
	public void setIsChooseNum(boolean is , int type){
		isChooseNum = is;
		this.type = type;
	}

	/**
	 * Affects only the text view, so it is visible only in MODE_TXT.
	 */
	public void setGravityLeft() {
		txt_right.setGravity(Gravity.LEFT);
	}

}
