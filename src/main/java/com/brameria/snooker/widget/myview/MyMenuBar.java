package com.brameria.snooker.widget.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom menu of five entries. Positions run 0 to 4 in the order rl1, rl2, iv, rl3, rl4, and iv is
 * the centre image.
 */
public class MyMenuBar extends RelativeLayout implements View.OnClickListener {
	public static int HEIGHT=20;
	public static final float RAT = 0.25f;
	public static final int DIFF=10; 
	
	@ViewInject(R.id.tv1)
	private TextView tv1;
	@ViewInject(R.id.iv)
	private ImageView iv;
	@ViewInject(R.id.tv2)
	private TextView tv2;
	
	@ViewInject(R.id.tv3)
	private TextView tv3;
	
	@ViewInject(R.id.tv4)
	private TextView tv4;
	
	@ViewInject(R.id.rl1)
	private RelativeLayout rl1;
	@ViewInject(R.id.rl2)
	private RelativeLayout rl2;
	@ViewInject(R.id.rl3)
	private RelativeLayout rl3;
	@ViewInject(R.id.rl4)
	private RelativeLayout rl4;
	
	@ViewInject(R.id.unread_number_contract)
	private TextView unread_number_contract;
	@ViewInject(R.id.unread_number_convercation)
	private TextView unread_number_convercation;
	
	private Context ct;
	private int position;
	
	private OnItemClickListener l;
	
	List<View> mList=new ArrayList<View>();
	TextView mTV[];
	private Drawable[] mDrawable1;
	private Drawable[] mDrawable2;
	
	public interface OnItemClickListener{
		public void onMenuItemClick(int position,View view);
	}
	 
	public MyMenuBar(Context context, AttributeSet attrs,int defStyle) {
		 super(context, attrs, defStyle);
		 initView(context,attrs);
	}

	public MyMenuBar(Context context, AttributeSet attrs) {
		this(context,attrs,-1);
	}
	
	public MyMenuBar(Context context) {
		this(context,null,-1);
	}
	
	private void initView(Context context,AttributeSet attrs) {
		  ct=context;
		  View view = View.inflate(context, R.layout.menubar,this); //- 加载底部导航
		  // Every annotated field is null until this runs, so both init calls below depend on it.
		  ViewUtils.inject(this, view); //- 必须加上   
		  initClickListener();
		  initList();
		  context.obtainStyledAttributes(attrs,
					R.styleable.menubar, -1, 0).recycle();
		  
	}
	
	
	private void initClickListener() {
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		iv.setOnClickListener(this);
		
	}

	/**
	 * mList, mTV, mDrawable1 and mDrawable2 are parallel arrays indexed by menu position. Their
	 * order must match the ids mapped in onClick.
	 */
	private void initList() {
		mList.add(rl1);
		mList.add(rl2);
		mList.add(iv);
		mList.add(rl3);
		mList.add(rl4);
		// The centre image has no label. A detached TextView fills index 2 so the arrays line up
		// and the listener never receives null.
		mTV=new TextView[]{tv1,tv2,new TextView(ct),tv3,tv4};
		mDrawable1=new Drawable[]{getResources().getDrawable(R.drawable.ballfriend01),getResources().getDrawable(R.drawable.chart01),getResources().getDrawable(R.drawable.match),getResources().getDrawable(R.drawable.rank01),getResources().getDrawable(R.drawable.manage01)};
		mDrawable2=new Drawable[]{getResources().getDrawable(R.drawable.ballfriend02),getResources().getDrawable(R.drawable.chart02),getResources().getDrawable(R.drawable.match_select),getResources().getDrawable(R.drawable.rank02),getResources().getDrawable(R.drawable.manage02)};
		
	}
	/**
	 * 选中menu
	 * @param position
	 */
	public void setChecked(int position) {
		// position must be 0 to 4, or the array lookups throw. For 2 the listener receives the
		// placeholder TextView, not iv.
		this.position=position;
		setBg(position);
		// Fires on calls from code as well as on taps.
		if(l!=null){
			l.onMenuItemClick(position, mTV[position]);
		}
	}
		
		
		
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl1:
				setChecked(0);
				break;
			case R.id.rl2:
				setChecked(1);
				break;
			case R.id.rl3:
				setChecked(3);
				break;
			case R.id.rl4:
				setChecked(4);
				break;
			case R.id.iv:
				setChecked(2);
				break;

			default:
				break;
			}
			
		}
		
		/**
		 * 点击时颜色转换
		 */
		private void setBg(int position) {
			// Everything is reset first, then only the chosen entry is highlighted.
			setDefault();
			// The centre entry only swaps its image; its placeholder label is not restyled.
			if (position == 2) {
				iv.setBackgroundResource(R.drawable.match_select);
			} else
			{
				mList.get(position).setBackgroundResource(R.color.white);
				mTV[position].setTextColor(getResources().getColor(R.color.bg_main_tab));
				mTV[position].setCompoundDrawablesWithIntrinsicBounds(null,mDrawable2[position], null, null);
			} 

		}

		/**
		 * 恢复默认的背景、文字颜色和图标
		 */
		private void setDefault() {
			
			for (View v : mList) {
				// The centre image gets its own unselected image instead of the tab colour.
				if (v != iv) {
					v.setBackgroundResource(R.color.bg_main_tab);
				} else{
					v.setBackgroundResource(R.drawable.match);
				}
			}
			for(int i=0;i<mTV.length;i++){
				if(mTV[i]!=null){
					mTV[i].setTextColor(getResources().getColor(R.color.white));
					mTV[i].setCompoundDrawablesWithIntrinsicBounds(null, mDrawable1[i], null, null);
				}
			}
		
		}
		
		
		public void setOnItemClickListener(OnItemClickListener l){
			this.l=l;
		}
		/**
		 * 设置人脉的未读消息数目
		 * @param number
		 */
		public void setUnreadContractNumber(int  number){
			// Zero or a negative count hides the badge.
			if(number>0){
				unread_number_contract.setText(number +"");
				unread_number_contract.setVisibility(View.VISIBLE);
			}else{
				unread_number_contract.setVisibility(View.GONE);
			}
		}
		
		/**
		 * 设置会话的未读消息数目
		 * @param number
		 */
		public void setUnreadConvercationNumber(int  number){
			if(number>0){
				unread_number_convercation.setText(number +"");
				unread_number_convercation.setVisibility(View.VISIBLE);
			}else{
				unread_number_convercation.setVisibility(View.GONE);
			}
		}
		
		 		
}
