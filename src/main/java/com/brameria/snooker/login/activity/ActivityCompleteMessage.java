/*
 * Collects a profile (nickname, real name, ball age, birthday, gender, hobbies and an optional
 * avatar) and submits it in one request. dealLogicBeforeInitView wires the click and checkbox
 * listeners and reads the intent extras. The row clicks then update gender, birthday and avatar
 * state, and completeMsg validates the nickname and builds the request through RequestMaker.
 * Without an avatar the request goes through getNetWorkDate; with one it goes through
 * UpLoadImageHelper as a form file named "photo". On success the isRegisted flag is set and the
 * screen finishes, and MainActivity opens with the received extras when conflict is true.
 */
package com.brameria.snooker.login.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.spfs.SharedPrefHelper;
import com.brameria.snooker.framework.uploadimage.FormFile;
import com.brameria.snooker.framework.uploadimage.UpLoadImageHelper;
import com.brameria.snooker.framework.uploadimage.UpLoadingImageResponse;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.DateUtil;
import com.brameria.snooker.framework.util.ImageUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.SelectImageUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.framework.util.VerifyCheck;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.widget.CircleImageView;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/***
 * 完善资料
 */

public class ActivityCompleteMessage extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Each slot holds "-1" while its checkbox is unchecked, or its own index as a string while
	 * checked; slot order matches stringArray.
	 */
	public String[] checkArray = { "-1", "-1", "-1", "-1" };
	/**
	 * Display labels in the same slot order as checkArray, used only by setHobbyString.
	 */
	public String[] stringArray = { "黑八", "斯诺克", "九球", "开伦" };
	private BitmapUtils bu;
	private Bundle bundle;
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	@ViewInject(R.id.rl_avatar)
	private RelativeLayout rl_avatar;
	private String userid;
	private String nick_name;
	private SelectImageUtils selectImg;
	@ViewInject(R.id.rl_gender)
	private RelativeLayout rl_gender;
	@ViewInject(R.id.avatar)
	private CircleImageView avatar;
	@ViewInject(R.id.rl_birthday)
	private RelativeLayout rl_birthday;
	@ViewInject(R.id.txt_birthday)
	private TextView txt_birthday;
	@ViewInject(R.id.iv_gender)
	private ImageView iv_gender;
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.et_ball_age)
	private EditText et_ball_age;
	@ViewInject(R.id.et_nickname)
	private EditText et_nickname;
	@ViewInject(R.id.check_black_bar)
	private CheckBox check_black_bar;
	@ViewInject(R.id.check_snooker)
	private CheckBox check_snooker;
	@ViewInject(R.id.check_nine_ball)
	private CheckBox check_nine_ball;
	@ViewInject(R.id.check_kai_lun)
	private CheckBox check_kai_lun;
	@ViewInject(R.id.txt_hobby)
	private TextView txt_hobby;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;

	/**
	 * Starts true, so the first gender tap switches to woman; completeMsg maps it to "0" (man) or
	 * "1" (woman).
	 */
	boolean isMan = true;
	private File uploadFile;
	private String name;

	private String gender;
	private String hobby;
	/**
	 * Set while an avatar upload is in flight so that repeated taps on the OK button return early;
	 * both upload callbacks clear it.
	 */
	private boolean isRequest;
	private String ball_age;
	private String psw = "";
	private String userName = "";
	/**
	 * 生日
	 */
	private String birthday;
	/**
	 * Read from the extras; when true, a successful submit also opens MainActivity.
	 */
	private boolean conflict;

	@Override
	public void setContentLayout() {
		// The layout must be set before ViewUtils.inject, because the annotated fields are
		// resolved from the views of this layout.
		setContentView(R.layout.complete_message);
		// 页面注解
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {

		selectImg = new SelectImageUtils(this);
		btn_ok.setOnClickListener(this);

		// 初始化爱好选择框
		check_black_bar.setOnCheckedChangeListener(this);
		check_snooker.setOnCheckedChangeListener(this);
		check_nine_ball.setOnCheckedChangeListener(this);
		check_kai_lun.setOnCheckedChangeListener(this);

		rl_gender.setOnClickListener(this);
		rl_avatar.setOnClickListener(this);
		rl_birthday.setOnClickListener(this);

		bu = new BitmapUtils(this);

		// Extras may be absent, leaving userid null and psw and userName at their defaults;
		// Bundle.getString returns null for a missing key.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			userid = bundle.getString("id");
			conflict = bundle.getBoolean("conflict");
			psw = bundle.getString("psw");
			userName = bundle.getString("name");
		}

	}

	@Override
	public void initView() {
		/** 标题 */
		common_top_bar.setTitle("补全资料");
		common_top_bar.setLeftImageGone();
		common_top_bar.setRightToGone(false, false);
		/** 是否是程序异常退出 */
		if (errorLogout) {
			LogUtil.log("重走方法");
			String file = SharedPrefHelper.getInstance().getFile();
			if (!StringUtil.isNullOrEmpty(file)) {
				uploadFile = new File(file);
				Bitmap image = ImageUtil.getimage(file);
				avatar.setImageBitmap(image);
			}
		}
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.rl_avatar:
			selectImg.showChooseImgDialog(this);
			break;
		case R.id.rl_birthday:
			DateUtil.showDatePickerDialog(ActivityCompleteMessage.this, null,
					new DateUtil.OnSelectDateListener() {
						@Override
						public void onSelectDate(String year, String month,
								String day) {
							// Joins the picker's year, month and day with hyphens as given; this
							// code adds no padding.
							txt_birthday.setText(new StringBuilder()
									.append(year).append("-").append(month)
									.append("-").append(day).toString());
						}
					}, false);
			break;
		case R.id.rl_gender://选择性别
			// The icon is set to the opposite of the current state before the flag flips, keeping
			// the icon and isMan in step.
			if (isMan) {
				iv_gender.setImageResource(R.drawable.gender_woman);
			} else {
				iv_gender.setImageResource(R.drawable.gender_man);
			}
			isMan = !isMan;
			break;
		case R.id.btn_ok://完成
			completeMsg();
			break;
		default:
			break;
		}
	}

	/**
	 * 完善资料
	 */
	private void completeMsg() {
		
		name = et_name.getText().toString();// 真实姓名
		nick_name = et_nickname.getText().toString();// 昵称
		birthday = txt_birthday.getText().toString();// 生日
		ball_age = et_ball_age.getText().toString();// 球龄
		gender = et_ball_age.getText().toString();
		// Only the nickname is checked; the name, ball age and birthday are sent as typed, even
		// when empty.
		if (StringUtil.isNull(nick_name)) {
			showToast("请输入昵称");
		} else if (!VerifyCheck.isAccountVerify(nick_name)) {
			showToast("昵称格式错误");
		} else {
			gender = isMan ? "0" : "1";
			// Null when no hobby is checked, otherwise a comma list such as "1,2".
			hobby = getHobby();
			Request request = RequestMaker.getInstance()
					.getCompleteInfoRequest(userid, nick_name, ball_age, name,
							birthday, gender, hobby);
			// No avatar chosen: plain request; otherwise the request goes out together with the
			// image file.
			if (uploadFile == null) {
				getNetWorkDate(request,
						new HttpRequestAsyncTask.OnCompleteListener<UpLoadingImageResponse>() {
							@Override
							public void onComplete(
									UpLoadingImageResponse result,
									String resultString) {

								// doResult holds the success steps; how the result is checked
								// before it runs is left to doDealWithResult.
								doDealWithResult(new IOnDealResult() {
									@Override
									public void doResult() {
										isRequest = false;
										common_top_bar.dismissProgressBar();
										showToast("补全资料成功");
										SoftApplication.softApplication.isRegisted = true;
										// The screen finishes before MainActivity starts, and the
										// same bundle received through the intent is passed on.
										finish();
										if (conflict) {
											CommonUtil.skip(
													ActivityCompleteMessage.this,
													MainActivity.class, bundle);

										}
									}
								}, result);
							}
						});
			} else {
				// Drops the tap while an earlier upload is still pending.
				if (isRequest) {
					return;
				}
				InputStream inputStream = null;
				try {
					inputStream = new FileInputStream(uploadFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				FormFile formFile = new FormFile("photo", inputStream,
						uploadFile == null ? null : uploadFile.getName());
				if (!isRequest) {
					// Set before the upload starts, so taps made before a callback arrives return
					// at the check above.
					isRequest = true;
					common_top_bar.showProgressBar();
					UpLoadImageHelper.getInstance(ActivityCompleteMessage.this)
							.upLoadingImage(request, formFile,
									new UpLoadImageHelper.OnUploadImageCompleteListener() {
										@Override
										public void onUploadImageSuccess(
												UpLoadingImageResponse t) {
											isRequest = false;
											common_top_bar.dismissProgressBar();
											showToast("补全资料成功");
											// As without a photo, the login screen then logs the new account in.
											SoftApplication.softApplication.isRegisted = true;
											finish();
											if (conflict) {
												CommonUtil
														.skip(ActivityCompleteMessage.this,
																MainActivity.class,
																bundle);
											}
										}

										@Override
										public void onUploadImageFailed() {
											// Clearing the flag lets the user retry; the entered
											// fields stay as they were.
											isRequest = false;
											common_top_bar.dismissProgressBar();
											showToast("补全资料失败");
										}
									});
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// For example, checking snooker and then nine ball leaves checkArray as
		// {"-1","1","2","-1"}, getHobby returns "1,2", and the label shows "斯诺克,九球".
		int id = buttonView.getId();
		switch (id) {
		case R.id.check_black_bar:// 黑八
			if (isChecked) {
				checkArray[0] = "0";
			} else {
				checkArray[0] = "-1";
			}
			break;
		case R.id.check_snooker:// 斯诺克
			if (isChecked) {
				checkArray[1] = "1";
			} else {
				checkArray[1] = "-1";
			}
			break;
		case R.id.check_nine_ball:// 九球
			if (isChecked) {
				checkArray[2] = "2";
			} else {
				checkArray[2] = "-1";
			}
			break;
		case R.id.check_kai_lun:// 开伦
			if (isChecked) {
				checkArray[3] = "3";
			} else {
				checkArray[3] = "-1";
			}
			break;
		default:
			break;
		}

		// Refreshes the label after every change, including unchecking.
		setHobbyString();
	}

	//获取爱好
	private String getHobby() {
		// Appends each checked code with a trailing comma, then removes the final comma; returns
		// null when nothing is checked.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < checkArray.length; i++) {
			if (!"-1".equals(checkArray[i])) {
				buffer.append(checkArray[i] + ",");
			}
		}

		if (buffer.length() == 0) {
			return null;
		} else {
			buffer.deleteCharAt(buffer.length() - 1);
			return buffer.toString();
		}
	}

	//显示爱好
	private void setHobbyString() {
		// Same walk as getHobby, but it appends the label of each checked slot and clears the text
		// when none is checked.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < checkArray.length; i++) {
			if (!"-1".equals(checkArray[i])) {
				buffer.append(stringArray[i] + ",");
			}
		}
		if (buffer.length() > 0) {
			buffer.deleteCharAt(buffer.length() - 1);
			txt_hobby.setText(buffer.toString());
		} else {
			txt_hobby.setText("");
		}
	}

	/**
	 * 2秒内按两次退出程序
	 */
	private long exitTime;

	/**
	 * Consumes the back key. The first press, or any press more than 2000 ms after the last
	 * recorded one, only shows a toast and records the time. A press within 2000 ms calls
	 * softApplication.quit(). exitTime starts at 0, so the first press always shows the toast; a
	 * second press 1500 ms later quits, while one 2500 ms later shows the toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				softApplication.quit();

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SelectImageUtils decides whether the result holds a photo; the callback stores the path
		// for initView to restore, and sets uploadFile so completeMsg takes the upload branch.
		selectImg.doResult(requestCode, data, new SelectImageUtils.OnGetPhotoListener() {
			@Override
			public void onGetPhoto(File file, Bitmap bitmap) {
				SharedPrefHelper.getInstance().setFile(file.getAbsolutePath());
				uploadFile = file;
				avatar.setImageBitmap(bitmap);
				LogUtil.log("--------->" + file.getPath());
			}
		});

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 保存程序异常退出
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The "isLogout" flag and "file" path are written only when an avatar has been chosen.
		LogUtil.log("异常退出::");
		if (uploadFile != null) {
			outState.putBoolean("isLogout", true);
			outState.putString("file", uploadFile.getAbsolutePath());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		LogUtil.log("[ActivityCompleteMessage]destroy");
		super.onDestroy();
	}
}
