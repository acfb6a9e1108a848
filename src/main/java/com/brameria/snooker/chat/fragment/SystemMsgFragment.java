package com.brameria.snooker.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.brameria.snooker.R;
import com.brameria.snooker.chat.adapter.JpushMsgAdapter;
import com.brameria.snooker.framework.db.NotifycationDao;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.receiver.bean.NotifycationBean;
import com.brameria.snooker.widget.SwipeListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Shows stored push notifications. Pull-to-refresh and load-more are off, and the list reloads
 * from NotifycationDao whenever RECEIVER_ACTION_JPUSH_MSG arrives.
 */
public class SystemMsgFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.list)
	private SwipeListView listView;
	private JpushMsgAdapter mAdapter;

	private NotifycationDao notifycationDao;
	private List<NotifycationBean> beans;

	@Override
	public View initView(LayoutInflater inflater) {
		return View.inflate(getActivity(), R.layout.system_msg, null);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void dealLogicAfterInitView(View container) {
		ViewUtils.inject(this, container);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		refresh();
		CommonReceiver.getInstance().setOnReceiverListener(newJpushMsgListener(
				new WeakReference<SystemMsgFragment>(this)), CommonReceiver.RECEIVER_ACTION_JPUSH_MSG);
	}

	private static CommonReceiver.ICommonReceiver newJpushMsgListener(final WeakReference<SystemMsgFragment> fragmentRef) {
		return new CommonReceiver.ICommonReceiver() {
			@Override
			public void doAfterReceived(Intent intent) {
				SystemMsgFragment fragment = fragmentRef.get();
				if (fragment != null && fragment.isAdded()) {
					fragment.refresh();
				}
			}
		};
	}

	@Override
	protected void onclickEvent(View view) {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private void refresh() {
		if (notifycationDao == null) {
			notifycationDao = new NotifycationDao(getActivity());
		}
		beans = notifycationDao.getAllBeans();
		// The adapter is created and attached only once. Later refreshes swap in the new list and
		// notify.
		if (mAdapter == null) {
			mAdapter = new JpushMsgAdapter(getActivity());
			mAdapter.setItemList(beans);
			listView.setAdapter(mAdapter);
		} else {
			mAdapter.setItemList(beans);
			mAdapter.notifyDataSetChanged();
		}
	}
}
