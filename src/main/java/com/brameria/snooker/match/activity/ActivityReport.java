/*
 * Shows a report screen that sends a complaint either against a user or against a match, depending
 * on the "type" extra. With type "0", a list of fixed reasons is shown, and the tapped row index
 * is kept in select_index; ReportAdapter reads that index to tick its row. Otherwise the list is
 * hidden, and only the typed text is sent along with matchId. The OK button needs non-empty text;
 * report() then checks the network and login, builds the right request, and closes the screen when
 * the server answers with code 0.
 */
package com.brameria.snooker.match.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.NetUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ActivityReport extends BaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.et_report)
	private EditText et_report;
	@ViewInject(R.id.txt_tag)
	private TextView txt_tag;
	@ViewInject(R.id.txt_tag1)
	private TextView txt_tag1;
	/**
	 * Comes from the launching intent: "0" selects the user report path, and any other value
	 * selects the match report path.
	 */
	private String type;
	private String touserid;
	private String matchId;
	private String content;
	private ReportAdapter mAdapter;

	/**
	 * Row labels for ReportAdapter; report() sends the row's index, not its text.
	 */
	public String[] reportArray = new String[] { "色情、政治、谣言", "小广告、赌博、钓鱼",
			"恶意辱骂、人身攻击", "其他", };

	/** 选中的按钮下标 */
	private int select_index = -1;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.report);
		// Fills every @ViewInject field; it must follow setContentView so the ids resolve against
		// the inflated layout.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Relies on setContentLayout having already injected btn_ok, otherwise the field would
		// still be null here.
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void initView() {
		common_top_bar.setTitle("举报");
		common_top_bar.setRightToGone(false, false);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
			if ("0".equals(type)) {
				txt_tag.setText("请选择举报类型");
				touserid = bundle.getString("touserid");
				mAdapter = new ReportAdapter();
				listview.setOnItemClickListener(this);
				listview.setAdapter(mAdapter);
			} else {
				txt_tag.setText("请填写举报内容");
				matchId = bundle.getString("matchId");
				listview.setVisibility(View.GONE);
				txt_tag1.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			CommonUtil.hideSoftKeyboard(this);
			content = et_report.getText().toString();
			// Empty input stops here with a toast before any network check or request.
			if (StringUtil.isNull(content)) {
				showToast("请输入内容");
				return;
			}
			report();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		select_index = position;
		// Redraws every row so only the row at select_index is checked; tapping row 2 and then row
		// 0 leaves only row 0 ticked.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 举报
	 */
	private void report() {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			CommonUtil.showShortToast(this,
					getString(R.string.network_is_not_available));
		} else if (PreferenceUtils.getInstance(this).getLoginState()) {
			UserInfo userInfo = UserInfoDao.getInstance(this).getUserInfo();
			Request request = null;
			if ("0".equals(type)) {
				// The reason is sent as its index in string form, e.g. "2" for the third row; with
				// no row tapped, select_index is still -1 and "-1" is sent.
				request = RequestMaker.getInstance().getReportRequest(
						userInfo.id, touserid, String.valueOf(select_index),
						content);
			} else {
				request = RequestMaker.getInstance().getReportMatchRequest(
						matchId, userInfo.id, content);
			}
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						// Only code 0 counts as success and closes the screen; any other code
						// shows the server's msg text.
						if (result.code == 0) {
							showToast("举报成功");
							finish();
						} else {
							showToast(result.msg);
						}
					} else {
						showToast(getString(R.string.server_error));
					}
				}
			});
		} else {
			// When not logged in, the login screen opens instead and nothing is sent.
			CommonUtil.skip(ActivityReport.this, LoginActivity.class);
		}
	}

	private class ReportAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return reportArray.length;
		}

		@Override
		public Object getItem(int position) {
			return reportArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, and its check
			// box is set from select_index each time.
			View view = View.inflate(ActivityReport.this, R.layout.report_item,
					null);
			TextView txt = (TextView) view.findViewById(R.id.txt_content);
			CheckBox check = (CheckBox) view.findViewById(R.id.iv_check);
			if (select_index == position) {
				check.setChecked(true);
			} else {
				check.setChecked(false);
			}
			txt.setText(reportArray[position]);
			return view;
		}
	}
}
