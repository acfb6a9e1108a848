/*
 * Looks up a player by account on the server and, once found, sends them a friend request through
 * HuanXinUtil, or opens the phone-contact page. The friend list passed in as the "response" extra
 * is kept so the add button can refuse people who are already friends, and the same extras are
 * forwarded to ContractFriendActivity. Each search clears the previous result first, so the add
 * button acts only on the latest successful lookup.
 */
package com.brameria.snooker.ballfriend.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.HuanXinUtil;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 添加好友：按账号查找球友，再发送好友请求；或从手机联系人中添加
 */
public class AddContactActivity extends BaseActivity {
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.et_query)
	private EditText et_query;
	@ViewInject(R.id.bt_search)
	private Button bt_search;
	@ViewInject(R.id.ll_phone_contact)
	private LinearLayout ll_phone_contact;
	@ViewInject(R.id.ll_user)
	private LinearLayout ll_user;
	@ViewInject(R.id.avatar)
	private NetWorkImageView avatar;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.btn_add)
	private Button btn_add;

	/** 已有的好友 */
	private List<FriendBean> friend_list;
	/** 查到的球友 */
	private FriendBean found;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_add_contact);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		Bundle bundle = getIntent().getExtras();
		// The extra may be missing; friend_list then stays null and the duplicate check in
		// onClickEvent is skipped.
		if (bundle != null && bundle.getSerializable("response") != null) {
			friend_list = ((FriendResponse) bundle.getSerializable("response")).list;
		}
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, false);
		common_top_bar.setTitle("添加好友");
		bt_search.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		ll_phone_contact.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_search:
			String account = et_query.getText().toString().trim();
			if (StringUtil.isNull(account)) {
				showToast("请输入账号");
				return;
			}
			CommonUtil.hideSoftKeyboard(this);
			findFriend(account);
			break;
		case R.id.ll_phone_contact:
			// 手机联系人：带上已有的好友，标出已添加的
			CommonUtil.skip(this, ContractFriendActivity.class, getIntent().getExtras());
			break;
		case R.id.btn_add:
			// found is null until a lookup returns a registered user, and findFriend resets it, so
			// tapping add while a search is pending does nothing.
			if (found == null) {
				return;
			}
			// The result's userid is compared with the logged-in user name from SoftApplication,
			// so both must be the same kind of id for this check to match.
			if (found.userid.equals(SoftApplication.getInstance().getUserName())) {
				showToast("不能添加自己");
				return;
			}
			if (friend_list != null) {
				// Linear scan by userid; the first match stops with a toast before any request is
				// sent.
				for (FriendBean bean : friend_list) {
					if (found.userid.equals(bean.userid)) {
						showToast("对方已经是你的好友");
						return;
					}
				}
			}
			HuanXinUtil.getInstance(this).addFriend(found.userid, "加个好友呗！");
			break;
		default:
			break;
		}
	}

	private void findFriend(String account) {
		ll_user.setVisibility(View.GONE);
		// Cleared before the request so a failed or still pending lookup cannot leave the previous
		// player addable.
		found = null;
		getNetWorkDate(RequestMaker.getInstance().getFriendInfoRequest(account),
				new HttpRequestAsyncTask.OnCompleteListener<FriendBean>() {
					@Override
					public void onComplete(FriendBean result, String resultString) {
						// A null result means no usable response; a code other than 0 is a server
						// failure whose msg is shown as is.
						if (result == null) {
							showToast(getString(R.string.server_error));
						} else if (result.code != 0) {
							showToast(result.msg);
						} else if (!"1".equals(result.isExist)) {
							// isExist为"1"才是已注册的球友
							showToast("该用户还未注册");
						} else {
							found = result;
							ll_user.setVisibility(View.VISIBLE);
							name.setText(result.name);
							avatar.loadBitmap(result.smallphoto, R.drawable.img_default, true);
						}
					}
				});
	}
}
