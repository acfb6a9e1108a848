/*
 * Runs the account-management tab: it shows the cached user's avatar, background, name and
 * membership badge, sends menu taps to other screens and lets the user replace the background
 * picture. initView injects the views, wires clicks, sizes the header and registers a receiver
 * listener. initData then fills the header from the local UserInfoDao cache only. A received
 * broadcast or a successful upload calls getPersonInfo, which fetches the profile from the server,
 * redraws the header and writes the new fields back into the cache. A background change goes from
 * the image_bg tap, through the chooser dialog and onActivityResult, to submitInfo, which uploads
 * the file.
 */
package com.brameria.snooker.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.uploadimage.FormFile;
import com.brameria.snooker.framework.uploadimage.UpLoadImageHelper;
import com.brameria.snooker.framework.uploadimage.UpLoadingImageResponse;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.SelectImageUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.activity.ActivityFindPassword;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.manage.activity.ManageActivity;
import com.brameria.snooker.manage.bean.PersonInfoResponse;
import com.brameria.snooker.manage.fragment.AboutMatchFragment;
import com.brameria.snooker.manage.fragment.PersonInfoFragment;
import com.brameria.snooker.manage.fragment.ScoreRuleFragment;
import com.brameria.snooker.manage.fragment.SecretSettingFragment;
import com.brameria.snooker.manage.fragment.SnookerRuleFragment;
import com.brameria.snooker.manage.fragment.VIPBuyFragment;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.widget.myview.ManageItemView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ManageFragment extends BaseFragment {

	@ViewInject(R.id.imageview)
	private NetWorkImageView imageview;

	@ViewInject(R.id.image_bg)
	private NetWorkImageView image_bg;

	@ViewInject(R.id.txt_name)
	private TextView txt_name;
	@ViewInject(R.id.iv_type)
	private ImageView iv_type;
	@ViewInject(R.id.manage_buy)
	ManageItemView manage_buy;
	@ViewInject(R.id.manage_set)
	ManageItemView manage_set;
	@ViewInject(R.id.manage_findpwd)
	ManageItemView manage_findpwd;
	@ViewInject(R.id.manage_aboutmatch)
	ManageItemView manage_aboutmatch;
	@ViewInject(R.id.manage_snookerRule)
	ManageItemView manage_snookerRule;
	@ViewInject(R.id.manage_scoreRule)
	ManageItemView manage_scoreRule;
	@ViewInject(R.id.manage_bt_loginOut)
	Button manage_bt_loginOut;
	@ViewInject(R.id.ll_person)
	private RelativeLayout ll_person;

	/**
	 * Reloads from the server instead of the cache, so changes saved on other screens reach this
	 * header.
	 */
	private CommonReceiver.ICommonReceiver ir = new CommonReceiver.ICommonReceiver() {

		@Override
		public void doAfterReceived(Intent intent) {
			LogUtil.log("----------------收到修改完成的广播");
			getPersonInfo();
		}
	};
	/**
	 * Set by setData from the cache; the result callback only logs it, because a local variable of
	 * the same name hides it there.
	 */
	private UserInfo userInfo;
	private SelectImageUtils selectImg;
	/**
	 * Set in onActivityResult just before submitInfo reads it, and never cleared afterwards.
	 */
	protected File uploadPhoto;

	@Override
	public View initView(LayoutInflater inflater) {
		// The @ViewInject fields stay null until ViewUtils.inject runs, so it must come before any
		// listener is wired.
		View view = View.inflate(ct, R.layout.manage, null);
		ViewUtils.inject(this, view);

		imageview.setOnClickListener(this);
		manage_buy.setOnClickListener(this);
		manage_set.setOnClickListener(this);
		manage_findpwd.setOnClickListener(this);
		manage_aboutmatch.setOnClickListener(this);
		manage_snookerRule.setOnClickListener(this);
		manage_scoreRule.setOnClickListener(this);
		manage_bt_loginOut.setOnClickListener(this);
		image_bg.setOnClickListener(this);

		inittReceiver();
		// The header height is three fifths of the screen width; a 1080 px width gives 1080 * 3 /
		// 5 = 648 px, and the integer division drops any remainder.
		int height = getScreenWidth() * 3 / 5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		ll_person.setLayoutParams(params);

		// This fragment is handed to selectImg; chosen images come back through onActivityResult
		// below.
		selectImg = new SelectImageUtils(getActivity());
		selectImg.setFragment(this);
		return view;
	}

	private void inittReceiver() {
		// The listener is registered on the shared CommonReceiver instance under the key 1001.
		CommonReceiver.getInstance().setOnReceiverListener(ir, 1001);

	}

	/**
	 * Opens ManageActivity, which receives the fragment class name and an optional bundle as
	 * extras; every caller here passes a null bundle.
	 */
	private void startManagerActivity(String fName, Bundle bundle) {
		Intent it = new Intent(ct, ManageActivity.class);
		it.putExtra(ManageActivity.EXTRA_FNAMA, fName);
		it.putExtra(ManageActivity.EXTRA_BUNDLE, bundle);
		startActivity(it);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setData();

	}

	private void setData() {
		// 如果是登录状态，这显示
		userInfo = UserInfoDao.getInstance(ct).getUserInfo();

		// With no cached user, the login screen opens and the header keeps its layout defaults.
		if (userInfo == null) {
			mainAct.turnToAct(LoginActivity.class);
			return;
		}

		imageview.loadBitmap(userInfo.smallphoto, R.drawable.default_avatar, true);
		image_bg.loadBitmap(userInfo.backimg, R.drawable.person_info_bg, true);
		txt_name.setText(userInfo.name);
		try {
			// The type is stored as a string, so "2" becomes getMemberType(2); a non-numeric value
			// throws, is caught below and leaves the badge unchanged.
			if (!StringUtil.isNull(userInfo.type))
				iv_type.setImageResource(CommonUtil.getMemberType(Integer.parseInt(userInfo.type)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getPersonInfo() {

		// The cache is read again here to get the id, so a logout since setData sends the user to
		// login rather than making a request.
		UserInfo userinfo = UserInfoDao.getInstance(ct).getUserInfo();
		if (userinfo == null) {
			mainAct.turnToAct(LoginActivity.class);
			return;
		} else {
			Request request = RequestMaker.getInstance().getUserInfoRequest(userinfo.id);
			mainAct.getNetWorkDate(request, mPersonInfoCompleteListener);
		}
	}

	private HttpRequestAsyncTask.OnCompleteListener<PersonInfoResponse> mPersonInfoCompleteListener = new HttpRequestAsyncTask.OnCompleteListener<PersonInfoResponse>() {

		@Override
		public void onComplete(final PersonInfoResponse result, String resultString) {
			// The UI work is wrapped in doResult and passed to BaseFragment.doDealWithResult
			// together with the raw result.
			doDealWithResult(new BaseFragment.IOnDealResult() {

				@Override
				public void doResult() {

					LogUtil.log("userInfo.smallphoto:" + (userInfo == null ? null : userInfo.smallphoto));
					LogUtil.log("result.type:" + result.type);

					imageview.loadBitmap(result.smallphoto, R.drawable.default_avatar, true);
					image_bg.loadBitmap(result.backimg, R.drawable.person_info_bg, true);
					txt_name.setText(result.name);
					try {
						if (!StringUtil.isNull(result.type))
							iv_type.setImageResource(CommonUtil.getMemberType(Integer.parseInt(result.type)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The cached user is updated with name, smallphoto, backimg and type.
					UserInfo userInfo = UserInfoDao.getInstance(ct).getUserInfo();
					// Only these four fields are copied; all other cached fields keep their
					// values. The fragment's userInfo field is not refreshed.
					if (userInfo != null) {
						userInfo.name = result.name;
						userInfo.smallphoto = result.smallphoto;
						userInfo.backimg = result.backimg;
						userInfo.type = result.type;
						UserInfoDao.getInstance(ct).updateUserInfo(userInfo);
					}

				}
			}, result);
		}
	};

	@Override
	protected void onclickEvent(View view) {

		// Each branch first logs an analytics event under its own key and then opens a screen.
		switch (view.getId()) {
			case R.id.image_bg:
				MobclickAgent.onEvent(ct, "manager_head_bg");
				// This shows the chooser only; the chosen image arrives later in onActivityResult.
				selectImg.showChooseImgDialog(getActivity());
				break;
			case R.id.imageview:
				MobclickAgent.onEvent(ct, "manager_head");
				startManagerActivity(PersonInfoFragment.class.getName(), null);
				break;
			case R.id.manage_buy:
				MobclickAgent.onEvent(ct, "manager_members");
				startManagerActivity(VIPBuyFragment.class.getName(), null);
				break;
			case R.id.manage_set:
				MobclickAgent.onEvent(ct, "manager_privacy");
				startManagerActivity(SecretSettingFragment.class.getName(), null);
				break;
			case R.id.manage_findpwd:
				MobclickAgent.onEvent(ct, "manager_find_pwd");
				// Password recovery is its own activity, not a fragment inside ManageActivity.
				CommonUtil.skip(getActivity(), ActivityFindPassword.class);
				break;
			case R.id.manage_aboutmatch:
				MobclickAgent.onEvent(ct, "manager_about_us");
				startManagerActivity(AboutMatchFragment.class.getName(), null);
				break;
			case R.id.manage_snookerRule:
				MobclickAgent.onEvent(ct, "manager_about_ball");
				startManagerActivity(SnookerRuleFragment.class.getName(), null);
				break;
			case R.id.manage_scoreRule:
				MobclickAgent.onEvent(ct, "manager_about_score");
				startManagerActivity(ScoreRuleFragment.class.getName(), null);
				break;
			case R.id.manage_bt_loginOut:
				MobclickAgent.onEvent(ct, "manager_exit");
				// The application quits the session first, and then MainActivity opens.
				SoftApplication.softApplication.quit();
				CommonUtil.skip(getActivity(), MainActivity.class);
				break;
			default:
				break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtil.log("管理" + hidden);
		// The title is set only when the tab becomes visible again; hiding it leaves the title
		// alone.
		if (!hidden) {
			mainAct.setTitle("管理");
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void dealLogicAfterInitView(View container) {
		mainAct.setTitle("管理");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The new bitmap is shown at once as a preview, before the upload; a failed upload does
		// not restore the old picture.
		selectImg.doResult(requestCode, data, new SelectImageUtils.OnGetPhotoListener() {

			@Override
			public void onGetPhoto(File photoFile, Bitmap bitmap) {
				image_bg.setImageBitmap(bitmap);
				uploadPhoto = photoFile;
				submitInfo();
			}
		});
	}

	private void submitInfo() {
		// The login check uses the stored preference flag, while the user id comes from the
		// UserInfoDao cache.
		if (PreferenceUtils.getInstance(ct).getLoginState()) {

			UserInfo userinfo = UserInfoDao.getInstance(ct).getUserInfo();
			Request request = RequestMaker.getInstance().getChnageUserInfoImgRequest(userinfo.id);

			FormFile formFile = null;
			if (uploadPhoto != null) {
				InputStream in = null;
				try {
					in = new FileInputStream(uploadPhoto);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The file is sent under the form field name "backimg", the same field the profile
				// response returns.
				formFile = new FormFile("backimg", in, uploadPhoto.getName());
			}

			// Both upload callbacks dismiss this dialog, so it closes on success and on failure.
			showProgressDialog();
			UpLoadImageHelper.getInstance(ct).upLoadingImage(request, formFile,
					new UpLoadImageHelper.OnUploadImageCompleteListener() {

						@Override
						public void onUploadImageSuccess(UpLoadingImageResponse response) {
							dismissProgressDialog();
							showToast("修改背景成功");
							// Refetching the profile loads the server's new backimg into the
							// header and the cache.
							getPersonInfo();

						}

						@Override
						public void onUploadImageFailed() {
							dismissProgressDialog();
							showToast("修改背景失败");
						}
					});
		} else {
			// When the preference flag shows no login, no upload happens and the login screen
			// opens.
			CommonUtil.skip(ct, LoginActivity.class);
		}

	}

}
