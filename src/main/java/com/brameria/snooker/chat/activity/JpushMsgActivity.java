/*
 * Lists the push notifications stored by NotifycationDao. The adapter and DAO are created in
 * initView, and the list is loaded in dealLogicAfterInitView. A listener registered with the
 * shared CommonReceiver for the push-message action reloads all beans from the DAO and redraws the
 * list on each broadcast.
 */
package com.brameria.snooker.chat.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brameria.snooker.R;
import com.brameria.snooker.chat.adapter.JpushMsgAdapter;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.db.NotifycationDao;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.receiver.bean.NotifycationBean;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 推送消息分享
 * 
 */
public class JpushMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.list)
	private ListView listView;
	private NotifycationDao notifycationDao;
	private JpushMsgAdapter mAdapter;
	private List<NotifycationBean> beans;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.jpush_msg);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// 注册广播接收
		CommonReceiver.getInstance().setOnReceiverListener(new CommonReceiver.ICommonReceiver() {

			@Override
			public void doAfterReceived(Intent intent) {
				// 刷新
				if (mAdapter != null) {
					// Reload the stored notifications from notifycationDao and redraw the list.
					beans = notifycationDao.getAllBeans();
					mAdapter.setItemList(beans);
					mAdapter.notifyDataSetChanged();
				} else {
					// This branch attaches a fresh adapter without loading beans from the DAO.
					mAdapter = new JpushMsgAdapter(JpushMsgActivity.this);
					listView.setAdapter(mAdapter);
				}
			}
		}, CommonReceiver.RECEIVER_ACTION_JPUSH_MSG);
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setTitle(getString(R.string.notify_sys));
		mAdapter = new JpushMsgAdapter(this);
		listView.setOnItemClickListener(this);
		notifycationDao = new NotifycationDao(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// Reads every stored notification and binds it to the list; the receiver callback repeats
		// this read whenever a new push arrives.
		beans = notifycationDao.getAllBeans();
		mAdapter.setItemList(beans);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onClickEvent(View view) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false reports the long press as not handled.
		return false;
	}
}
