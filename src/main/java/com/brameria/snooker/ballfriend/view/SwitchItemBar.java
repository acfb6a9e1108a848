/*
 * Four-option bar whose left, group, center and right areas map to indexes 0 to 3. A tap or a
 * setCondiction call stores the index, swaps ll_switch's background to that index's image, colors
 * that label white and the rest gray, then tells the listener. img_select_res, iv_list and
 * txt_list are all ordered left, group, center, right, so one index addresses the same option in
 * each.
 */
package com.brameria.snooker.ballfriend.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SwitchItemBar extends FrameLayout implements View.OnClickListener{

	private Activity mContext;
	@ViewInject(R.id.ll_left)
	private LinearLayout ll_left;
	@ViewInject(R.id.ll_group)
	private LinearLayout ll_group;
	@ViewInject(R.id.ll_center)
	private LinearLayout ll_center;
	@ViewInject(R.id.ll_right)
	private LinearLayout ll_right;
	@ViewInject(R.id.ll_switch)
	private LinearLayout ll_switch;

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.iv_group)
	private ImageView iv_group;
	@ViewInject(R.id.iv_center)
	private ImageView iv_center;
	@ViewInject(R.id.iv_right)
	private ImageView iv_right;
	
	@ViewInject(R.id.txt_left)
	private TextView txt_left;
	@ViewInject(R.id.txt_group)
	private TextView txt_group;
	@ViewInject(R.id.txt_center)
	private TextView txt_center;
	@ViewInject(R.id.txt_right)
	private TextView txt_right;

	private int select_index=-1;
	/**
	 * Background images indexed by selection; their order must match onClick's indexes and
	 * txt_list.
	 */
	private int[] img_select_res={R.drawable.select_left,R.drawable.select_group,R.drawable.select_center,R.drawable.select_right};
	
	private OnSelectMainItemListener onSelectMainItemListener;
	
	private List<ImageView> iv_list;
	private List<TextView> txt_list;
	public SwitchItemBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=(Activity) context;
		LayoutInflater.from(mContext).inflate(R.layout.switch_item_bar, this, true);
		ViewUtils.inject(this);
		ll_left.setOnClickListener(this);
		ll_group.setOnClickListener(this);
		ll_center.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		// initList must run after ViewUtils.inject, since before it the injected fields are null
		// and the lists would hold nulls.
		initList();
	}
	/** 
     * 初始化图标和文字列表 
     */  
    private void initList() {  
        iv_list = new ArrayList<ImageView>();  
        txt_list = new ArrayList<TextView>();  
        iv_list.add(iv_left);  
        iv_list.add(iv_group);  
        iv_list.add(iv_center);  
        iv_list.add(iv_right);  
          
        txt_list.add(txt_left);  
        txt_list.add(txt_group);  
        txt_list.add(txt_center);  
        txt_list.add(txt_right);   
    }  
	/** 
     * 是否显示下三角图标 
     *  
     * @param isShow 
     */  
    public void setImageShow(boolean isShow) {  
        if (!isShow) {  
            for (ImageView iv : iv_list) {  
                iv.setVisibility(View.GONE);  
            }  
        } else {  
            for (ImageView iv : iv_list) {  
                iv.setVisibility(View.VISIBLE);  
            }  
        }  
    }  
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.ll_left:
			setCondiction(0);
			break;
		case R.id.ll_group:
			setCondiction(1);
			break;
		case R.id.ll_center:
			setCondiction(2);
			break;
		case R.id.ll_right:
			setCondiction(3);
			break;
		default:
			break;
		}
	}

	/**
	 * index must be 0 to 3, or img_select_res throws ArrayIndexOutOfBoundsException. For example
	 * setCondiction(2) sets the select_center background, makes txt_center white and the other
	 * three gray_767676, then passes 2 to the listener. The views are updated before the listener
	 * runs, so the listener sees the new state.
	 */
	public void setCondiction(int index){
		select_index=index;
		ll_switch.setBackgroundResource(img_select_res[select_index]);
		
		for (int x = 0; x < txt_list.size(); x++) {
			if(select_index==x){
				txt_list.get(x).setTextColor(getResources().getColor(R.color.white));
			}else {
				txt_list.get(x).setTextColor(getResources().getColor(R.color.gray_767676));
			}
		}
		
		if(onSelectMainItemListener!=null){
			onSelectMainItemListener.onSelectMainItem(select_index);
		}
	}
	public void setOnSelectMainItemListener(OnSelectMainItemListener onSelectMainItemListener){
		this.onSelectMainItemListener=onSelectMainItemListener;
	}
	public interface OnSelectMainItemListener{
		void onSelectMainItem(int condiction);

	}
}
