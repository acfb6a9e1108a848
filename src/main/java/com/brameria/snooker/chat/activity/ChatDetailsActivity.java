/*
 * Shows a chat conversation as a list filled with generated sample messages whose type alternates
 * between "0" and "1". Pull-to-refresh appends another ten numbered messages after the current
 * count and redraws the adapter, while load-more is switched off. Submitting text from the bottom
 * edit view goes to uploadMyWords. A touch that reaches the activity hides the soft keyboard.
 */
package com.brameria.snooker.chat.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.brameria.snooker.R;
import com.brameria.snooker.chat.adapter.ChatDetailAdapter;
import com.brameria.snooker.chat.bean.ChatDetailBean;
import com.brameria.snooker.chat.view.BottomEditView;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.widget.CommonTopBar;
import com.brameria.snooker.widget.LoadMoreListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天详情
 * 
 */
public class ChatDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		BottomEditView.OnClickSubmitListener {
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.listview)
	private LoadMoreListView listview;
	@ViewInject(R.id.bottomEditView)
	private BottomEditView bottomEditView;
	private ChatDetailAdapter mAdapter;
	private List<ChatDetailBean> beans;
	/**
	 * Number of messages in beans; getMoreBeans uses it as the starting number for the next batch.
	 */
	private int size;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.chat_detail_list);
		// Injection runs right after setContentView so the annotated views are resolved from this
		// layout before the other setup methods use them.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		listview.setOnItemClickListener(this);
		bottomEditView.setOnClickSubmitListener(this);
		// 不需要加载更多
		listview.setPullLoadEnable(false);
		mAdapter = new ChatDetailAdapter(this);
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(true, false);
		common_top_bar.setTitle(getString(R.string.chat_detail));
	}

	@Override
	public void dealLogicAfterInitView() {
		initBeans();
		mAdapter.setItemList(beans);
		listview.setAdapter(mAdapter);
		listview.setXListViewListener(new LoadMoreListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				listview.stopRefresh();
				beans.addAll(getMoreBeans());
				// Updating size after appending keeps the numbering continuous: the first refresh
				// adds items 10 to 19 and leaves size at 20, so the next adds 20 to 29.
				size=beans.size();
				mAdapter.setItemList(beans);
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
	}

	@Override
	public void onClickEvent(View view) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClickSubmit(String txt) {
		uploadMyWords();
	}

	/**
	 * 上传自己的回复或者发的消息
	 */
	private void uploadMyWords() {
		
	}
	/***
	 * 初始化beans
	 */
	private  void initBeans(){
		beans=new ArrayList<ChatDetailBean>();
		for(int x=0;x<10;x++){
			ChatDetailBean bean=new ChatDetailBean();
			// Even indexes get type "0" and odd ones "1", so the sample list alternates 0, 1, 0,
			// 1.
			if(x%2==0)
				bean.type="0";
			else
				bean.type="1";
			bean.content="sfwegrgor--"+x;
			beans.add(bean);
		}
		size=beans.size();
	}
	/**
	 * 加载更多的beans
	 * @return
	 */
	private List<ChatDetailBean> getMoreBeans(){
		List<ChatDetailBean> newbeans=new ArrayList<ChatDetailBean>();
		for(int x=0;x<10;x++){
			ChatDetailBean bean=new ChatDetailBean();
			if(x%2==0)
				bean.type="0";
			else
				bean.type="1";
			bean.content="sfwegrgor--"+(size + x);
			newbeans.add(bean);
		}
		return newbeans;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		// The activity only sees touches that no view consumed, so tapping empty space hides the
		// keyboard; the event still goes on to the default handling.
		case MotionEvent.ACTION_DOWN:
			CommonUtil.hideSoftKeyboard(this);
			break;

		default:
			break;
		}

		return super.onTouchEvent(event);
	}
}
