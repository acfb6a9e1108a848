/*
 * Lists the logged-in user's points records page by page. dealLogicAfterInitView sets the title,
 * shows progress and a second later calls getIntegralList, which sends the user id, 10 and
 * pageIndex as strings. The response passes through doDealWithResult into notifyChange. Page 1
 * replaces the adapter's items, later pages append to them, and pull-to-refresh starts again from
 * page 1.
 */
package com.brameria.snooker.manage.fragment.child;

import android.graphics.LinearGradient;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.manage.activity.ManageActivity;
import com.brameria.snooker.manage.adapter.IntegralDetailAdapter;
import com.brameria.snooker.manage.bean.IntegralBean;
import com.brameria.snooker.manage.bean.IntegralResponse;
import com.brameria.snooker.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ScoreFormFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.listview)
	private XListView xListview;
	@ViewInject(R.id.manage_score_ll)
	private LinearGradient manage_score_ll;
	private ManageActivity manageAct;
	private IntegralDetailAdapter mAdapter;
	private List<IntegralBean> beans;
	private int pageIndex = 1;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(ct, R.layout.activity_intergral, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		manageAct = (ManageActivity) getActivity();
		// One adapter is created here and kept for every load, so a refresh reuses it through
		// setItemList.
		mAdapter = new IntegralDetailAdapter(ct);
		xListview.setXListViewListener(this);
		// Only pull-to-refresh is enabled here; onLoadMore advances pageIndex whenever a load-more
		// is triggered.
		xListview.setPullLoadEnable(false);
	}

	@Override
	public void dealLogicAfterInitView(View container) {
		manageAct.setTitle("积分明细", false);
		manageAct.showMyProgressDialog();
		manageAct.showProgressBar();
		// The Handler posts to the calling thread's looper, so the first request starts one second
		// after the progress indicators appear.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getIntegralList();

			}
		}, 1000); // 1秒后执行Runnable中的run方法

	}

	private void notifyChange(List<IntegralBean> beans) {
		// Page 1 also sets the adapter on the list again, so the list redraws with only the new
		// items.
		if (pageIndex == 1) {
			mAdapter.setItemList(beans);
			xListview.setAdapter(mAdapter);
		} else {
			mAdapter.addItemList(beans);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getIntegralList();
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		getIntegralList();
	}

	private void getIntegralList() {
		// The user is read again for every request, so info must be present each time.
		UserInfo info = UserInfoDao.getInstance(ct).getUserInfo();
		Request request = RequestMaker.getInstance().getUserIntegralRequest(info.id, String.valueOf(10),
				String.valueOf(pageIndex));
		manageAct.getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<IntegralResponse>() {
			@Override
			public void onComplete(final IntegralResponse result, String resultString) {
				manageAct.dismissProgressBar();
				// The pull header is stopped on every response, before the result is checked.
				xListview.stopRefresh();
				doDealWithResult(new IOnDealResult() {
					@Override
					public void doResult() {
						beans = result.list;
						notifyChange(beans);
					}
				}, result, result == null ? null : result.list, xListview, pageIndex);
			}

		});
	}

	@Override
	protected void onclickEvent(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// ManageActivity's title is shared, so it is set again when this page is shown.
		if (!hidden) {
			manageAct.setTitle("积分明细", false);
		}
		super.onHiddenChanged(hidden);
	}

}
