/*
 * Shows the signed-in user's profile, lets the user edit the name, sex, signature, hobbies and
 * head photo, and sends the changes when the host activity's right button is pressed. initView
 * inflates the rows, makes this fragment their click listener and registers it with the activity.
 * initData then either rebuilds the page from saved state or fetches the profile after a delay,
 * and the response fills the rows in initPage. Every confirmed edit sets isChanged, which
 * submitInfo checks before uploading. A photo goes from the camera or gallery through a crop
 * activity and is re-saved to a new file. Its path is mirrored in SharedPrefHelper so
 * onActivityResult can find it even if the fragment was recreated in between.
 */
package com.brameria.snooker.manage.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.framework.fragment.BaseFragment;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.spfs.SharedPrefHelper;
import com.brameria.snooker.framework.uploadimage.FormFile;
import com.brameria.snooker.framework.uploadimage.UpLoadImageHelper;
import com.brameria.snooker.framework.uploadimage.UpLoadingImageResponse;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.ImageUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.PreferenceUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.manage.activity.ManageActivity;
import com.brameria.snooker.manage.bean.PersonInfoResponse;
import com.brameria.snooker.manage.bean.PersonInfoShow;
import com.brameria.snooker.manage.fragment.child.MatchCountFragment;
import com.brameria.snooker.manage.fragment.child.ScoreFormFragment;
import com.brameria.snooker.rank.adapter.PersonInfoAdapter;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.widget.myview.ManageItemView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing the activity's right-click callback is what lets the title bar's right button call
 * submitInfo.
 */
public class PersonInfoFragment extends BaseFragment implements ManageActivity.OnRightClickListener{
	private ManageItemView managePersonInfoHead;
	private ManageItemView managePersonInfoName;
	private ManageItemView managePersonInfoSex;
	private ManageItemView managePersonInfoSign;
	private ManageItemView managePersonInfoHobbit;
	private ManageItemView managePersonInfoScore;
	private ManageItemView managePersonInfoLevel;
	private ManageItemView managePersonInfoRank;
	private ManageItemView managePersonInfoMatchCount;
	private ManageItemView managePersonInfoCapCount;
	private ManageItemView managePersonInfoWinCount;
	private ManageItemView managePersonInfoStartCount;
	private ManageItemView managePersonInfoWinRate;
	private ManageItemView managePersonInfoNotGoCount;
	private Dialog mDialog;
	private View headerView;
	private ListView mListView;
	private PersonInfoAdapter mAdapter;
	protected InputMethodManager imm;
	private UserInfo userInfo;
	private PersonInfoResponse mUserInfo;
	private String userId;
	/**
	 * Hobby labels, where position is the code the server uses: a stored hobby "1,3" maps to
	 * items[1] and items[3] in initPage, and the hobby dialog reports positions the same way.
	 */
	final String items[] = { "黑八", "斯诺克", "九球", "开伦" };
	/**
	 * Holds the positions confirmed in the hobby dialog, each followed by a comma, for example
	 * "0,2,". It stays empty until that dialog is confirmed, and submitInfo sends it as the hobby
	 * value.
	 */
	StringBuilder sbSelected = new StringBuilder();
	/**
	 * Tags passed to turnToPhoto to choose the gallery or the camera.
	 */
	protected static final int PHOTO = 0;
	protected static final int CAMARA = 1;
	/**
	 * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart.
	 */
	private static final int PHOTO_REQUEST_CODE = 3;
	private static final int CAMARA_REQUEST_CODE = 4;
	private static final int CROP_REQUEST_CODE = 5;
	/**
	 * Bundle key under which onSaveInstanceState stores the photo path and initPage reads it back.
	 */
	private static final String FILT_TARGET = "fileTaget";
	/**
	 * Current photo file: makeFile creates a new one before each capture and crop,
	 * onActivityResult reloads it from SharedPrefHelper, and submitInfo uploads whatever it points
	 * to.
	 */
	private File fileTaget;
	List<PersonInfoShow> mListShow = new ArrayList<PersonInfoShow>();
	/**
	 * Saved state kept from initData so initPage can tell a restore from a fresh load.
	 */
	private Bundle changeBundle;
	/**
	 * Values passed under the "tag" key so MatchCountFragment knows which count list to show.
	 */
	public static final int MATCH_COUNT = 10 ;
	public static final int CAPTION_COUNT = 11 ;
	public static final int PRIZE_COUNT = 12 ;
	public static final int NOTGO_COUNT = 13 ;
	public static final int START_COUNT = 14 ;
	/**
	 * Set by every confirmed edit, by a finished crop and by a restore; submitInfo sends nothing
	 * while it is false.
	 */
	private boolean isChanged = false ;
		
	private void findViews(View view){
		managePersonInfoHead = (ManageItemView) view.findViewById(R.id.manage_personInfo_head);
		managePersonInfoName = (ManageItemView) view.findViewById(R.id.manage_personInfo_name);
		managePersonInfoSex = (ManageItemView) view.findViewById(R.id.manage_personInfo_sex);
		managePersonInfoSign = (ManageItemView) view.findViewById(R.id.manage_personInfo_sign);
		managePersonInfoHobbit = (ManageItemView) view.findViewById(R.id.manage_personInfo_hobbit);
		managePersonInfoScore = (ManageItemView) view.findViewById(R.id.manage_personInfo_score);
		managePersonInfoLevel = (ManageItemView) view.findViewById(R.id.manage_personInfo_level);
		managePersonInfoRank= (ManageItemView) view.findViewById(R.id.manage_personInfo_rank);
		managePersonInfoMatchCount= (ManageItemView) view.findViewById(R.id.manage_personInfo_matchCount);
		managePersonInfoCapCount= (ManageItemView) view.findViewById(R.id.manage_personInfo_capCount);
		managePersonInfoWinCount= (ManageItemView) view.findViewById(R.id.manage_personInfo_winCount);
		managePersonInfoStartCount= (ManageItemView) view.findViewById(R.id.manage_personInfo_startCount);
		managePersonInfoWinRate= (ManageItemView) view.findViewById(R.id.manage_personInfo_winRate);
		managePersonInfoNotGoCount= (ManageItemView) view.findViewById(R.id.manage_personInfo_notGoCount);
	}
	
	// 视图的点击事件
	private void vieOnclick() {
		managePersonInfoHead.setOnClickListener(this);
		managePersonInfoName.setOnClickListener(this);
		managePersonInfoSex.setOnClickListener(this);
		managePersonInfoSign.setOnClickListener(this);
		managePersonInfoHobbit.setOnClickListener(this);
		managePersonInfoScore.setOnClickListener(this);
		managePersonInfoLevel.setOnClickListener(this);
		managePersonInfoRank.setOnClickListener(this);
		managePersonInfoMatchCount.setOnClickListener(this);
		managePersonInfoCapCount.setOnClickListener(this);
		managePersonInfoWinCount.setOnClickListener(this);
		managePersonInfoStartCount.setOnClickListener(this);
		managePersonInfoWinRate.setOnClickListener(this);
		managePersonInfoNotGoCount.setOnClickListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(ct, R.layout.manage_personinfo, null);
		findViews(view);
		vieOnclick();
		// Registration makes this fragment the target of the activity's right button, which
		// triggers submitInfo.
		manageAct.setOnRightClickListener(this);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		userInfo = UserInfoDao.getInstance(ct).getUserInfo();
		// With no stored user the page is not filled at all and the login screen is opened.
		if (userInfo == null) {
			manageAct.turnToAct(LoginActivity.class);
		} else {
			if(savedInstanceState!=null){
				changeBundle = savedInstanceState ;
				// When the saved state holds a loaded profile, the page is rebuilt from that
				// snapshot and the return skips the network fetch.
				if(changeBundle.getBoolean("isLogout")){
					PersonInfoResponse resultCache = (PersonInfoResponse) changeBundle.getSerializable("userinfo");
					initPage(resultCache);
					return ;
				}
			}
			// The progress bar shows right away, while the fetch starts 1000 ms later; the
			// completion listener dismisses it.
			manageAct.showProgressBar();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getPersonInfo();
				}
			}, 1000);
		}
	}
	
	/**
	 * 获取个人信息
	 */
	private void getPersonInfo(){
		// The user is read again rather than taken from the field, because this also runs after a
		// successful upload.
		UserInfo userinfo = UserInfoDao.getInstance(ct).getUserInfo();
		if (userinfo == null) {
			manageAct.turnToAct(LoginActivity.class);
		} else {
			Request request = RequestMaker.getInstance().getUserInfoRequest(
					userinfo.id);
			manageAct.getNetWorkDate(request, mPersonInfoCompleteListener);
		}
	}

	/**
	 * Closes the progress bar, then passes initPage to doDealWithResult as the callback to run for
	 * this result.
	 */
	private HttpRequestAsyncTask.OnCompleteListener<PersonInfoResponse> mPersonInfoCompleteListener = new HttpRequestAsyncTask.OnCompleteListener<PersonInfoResponse>() {

		@Override
		public void onComplete(final PersonInfoResponse result, String resultString) {
			manageAct.dismissProgressBar();
			doDealWithResult(new IOnDealResult() {
				@Override
				public void doResult() {
					initPage(result);
				}
			}, result);
		}
	};
	
	/**
	 * 初始化页面
	 * 
	 * @param result
	 */
	private void initPage(PersonInfoResponse result) {
		// Kept because the sex dialog, onSaveInstanceState and submitInfo all read and modify this
		// object.
		mUserInfo = result;
		// On restore, the head image comes from the photo path saved with the state, if any, and
		// isChanged is set so the restored edits can still be submitted.
		if(changeBundle != null && changeBundle.getBoolean("isLogout")){
			String savedFile = changeBundle.getString(FILT_TARGET);
			if (savedFile != null) {
				fileTaget = new File(savedFile);
				managePersonInfoHead.loadRightImage(fileTaget.getAbsolutePath());
			} else {
				managePersonInfoHead.loadRightImage(result.smallphoto);
			}
			isChanged = true ;
		}else{
			managePersonInfoHead.loadRightImage(result.smallphoto);	
		}
		managePersonInfoName.setValue(result.name);
		// Sex 0 shows "男" and any other value shows "女", which matches the two-item order in the
		// sex dialog.
		if(result.sex==0){
			managePersonInfoSex.setValue("男");
		}else{
			managePersonInfoSex.setValue("女");
		}
		managePersonInfoSign.setValue(result.sign);
		// Turns the stored code list into labels, for example "0,2" becomes items[0] and items[2]
		// joined by a comma, without the trailing one, and passed through CommonUtil.getHobby.
		if(result.hobby!=null){
		  String[] splitHobby = result.hobby.split(",");
		  String parseHobby = "" ;
		  if(splitHobby !=null){
		   // A part that is not a number or is outside 0 to 3 throws, and the parts parsed before
		   // it are still shown; "1,x" shows only items[1].
		   try {
		    for (String string : splitHobby) {
		     int i = Integer.valueOf(string);
		     parseHobby+=items[i]+",";
		    }
		   } catch (Exception e) {
		    e.printStackTrace();
		   }
		  }
		  // When no part parsed, the hobby row keeps whatever text it had.
		  if(parseHobby.length()>1){
		   managePersonInfoHobbit.setValue(CommonUtil.getHobby(parseHobby.substring(0, parseHobby.length()-1)));
		  }
		}
		managePersonInfoScore.setValue(result.integral);
		// The level row is only set when CommonUtil.getLevel gives a non-null value for the score.
		if (!StringUtil.isNull(CommonUtil.getLevel(result.integral))) {
			managePersonInfoLevel.setValue(CommonUtil.getLevel(result.integral));
		}
		managePersonInfoRank.setValue(result.bank);
		managePersonInfoMatchCount.setValue(result.matchnum);
		managePersonInfoCapCount.setValue(result.championnum);
		managePersonInfoWinCount.setValue(result.prizenum);
		managePersonInfoStartCount.setValue(result.makematchnum);
		managePersonInfoWinRate.setValue(result.winning);
		managePersonInfoNotGoCount.setValue(result.breakpromisenum);
	}

	/**
	 * 类似修改的几项信息
	 * 
	 * @param mView
	 *            修改哪一项
	 */
	private void showAlertDialog(final ManageItemView mView) {
		// Opens a one-line edit dialog for the given row, pre-filled with the row's value and with
		// the cursor placed after the last character.
		imm = (InputMethodManager) ct.getSystemService(ct.INPUT_METHOD_SERVICE);
		mDialog = new Dialog(ct, R.style.MyDialogStyle);
		final View view = View.inflate(ct, R.layout.manage_dialog, null);
		mDialog.setContentView(view);
		final TextView tv_title = (TextView) view.findViewById(R.id.manage_dialog_title);
		final EditText et_value = (EditText) view.findViewById(R.id.manage_dialog_etValue);
		tv_title.setText("修改" + mView.getName());
		et_value.setText(mView.getValue());
		et_value.setSelection(mView.getValue().length());
		// The soft keyboard is toggled 200 ms later, after the dialog has had time to show.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		},200);

		view.findViewById(R.id.manage_dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(imm!=null && imm.isActive()){
							imm.hideSoftInputFromWindow(et_value.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
						mDialog.dismiss();
					}
				});
		view.findViewById(R.id.manage_dialog_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The input is trimmed first; when StringUtil.isNullOrEmpty holds for it,
						// the dialog stays open and the row and isChanged are left untouched.
						String value = et_value.getText().toString().trim();
						if (!StringUtil.isNullOrEmpty(value)) {
							mView.setValue(value);
							isChanged = true ;
							if(imm!=null && imm.isActive()){
								imm.hideSoftInputFromWindow(et_value.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}
							mDialog.dismiss();
						}
					}
				});
		mDialog.show();
	}

	@Override
	protected void onclickEvent(View view) {
		// A new bundle is made on every click and only the count rows fill it before opening
		// MatchCountFragment.
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.manage_personInfo_head:// 头像
			AlertDialog.Builder builder = new AlertDialog.Builder(ct);
			builder.create();
			// Choice 0 opens the camera and choice 1 opens the gallery.
			builder.setItems(new String[] { "拍照", "相册", }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								turnToPhoto(CAMARA);
								break;
							case 1:
								turnToPhoto(PHOTO);
								break;
							default:
								break;
							}
						}
					}).show();
			break;
		case R.id.manage_personInfo_name:// 名字
			showAlertDialog(managePersonInfoName);
			break;
		case R.id.manage_personInfo_sex:
			AlertDialog.Builder builderSex = new AlertDialog.Builder(ct) ;
			// This local two-item array shadows the hobby items field only inside this case.
			final String[] items = { "男", "女" };
			try {
				// The current sex selects the checked item. Before the profile has loaded,
				// mUserInfo is null, so the exception is caught and no dialog appears.
				Integer defauleChecked = Integer.valueOf(mUserInfo.sex);
				builderSex.setSingleChoiceItems(items, defauleChecked, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The chosen index is written into mUserInfo.sex, which submitInfo
								// sends and onSaveInstanceState copies.
								mUserInfo.sex = which;
								if (which==0) {
									managePersonInfoSex.setValue("男");
								}else{
									managePersonInfoSex.setValue("女");
								}
								isChanged = true ;
								dialog.dismiss();
							}
						}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			break;
		case R.id.manage_personInfo_sign:// 签名
			showAlertDialog(managePersonInfoSign);
			break;
		case R.id.manage_personInfo_hobbit:// 爱好
			showSelectDialog(managePersonInfoHobbit);
			break;
		case R.id.manage_personInfo_score:// 积分
			// The score row opens its child page with no arguments, while the count rows below
			// pass their tag constant.
			manageAct.openFragment(ScoreFormFragment.class.getName(), true, null);
			break;
		case R.id.manage_personInfo_matchCount:// 参赛次数
			bundle.putInt("tag", MATCH_COUNT);
			manageAct.openFragment(MatchCountFragment.class.getName(), true, bundle);
			break;
		case R.id.manage_personInfo_capCount:// 冠军次数
			bundle.putInt("tag", CAPTION_COUNT);
			manageAct.openFragment(MatchCountFragment.class.getName(), true, bundle);
			break;
		case R.id.manage_personInfo_winCount:// 获奖次数
			bundle.putInt("tag", PRIZE_COUNT);
			manageAct.openFragment(MatchCountFragment.class.getName(), true, bundle);
			break;
		case R.id.manage_personInfo_startCount:// 发起比赛次数
			bundle.putInt("tag", START_COUNT);
			manageAct.openFragment(MatchCountFragment.class.getName(), true, bundle);
			break;
		case R.id.manage_personInfo_notGoCount:// 爽约次数
			bundle.putInt("tag", NOTGO_COUNT);
			manageAct.openFragment(MatchCountFragment.class.getName(), true, bundle);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 爱好选择显示对话框
	 * @param hobbit
	 */
	private void showSelectDialog(final ManageItemView hobbit) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		builder.create();
		// The dialog always starts with nothing checked, whatever hobbies are currently shown;
		// this array tracks the checks until the user confirms.
		final boolean[] defaultItems = new boolean[4]; // 默认全不选中
		final StringBuilder sb = new StringBuilder();
		// Uses the four hobby labels from the field, so the checked positions line up with the
		// server's codes.
		builder.setMultiChoiceItems(items, defaultItems, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						defaultItems[which] = isChecked;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// sbSelected is rebuilt from scratch on confirm. Checking the second and
						// fourth items gives sbSelected "1,3," and row text items[1],items[3].
						sbSelected.setLength(0);
						for (int i = 0; i < defaultItems.length; i++) {
							if (defaultItems[i]) {
								sb.append(items[i] + ",");
								sbSelected.append(i + ",");
							}
						}
						// With nothing checked, the row keeps its old text but sbSelected is empty
						// and isChanged is still set.
						if (sb.length() > 0) {
							hobbit.setValue(sb.toString().substring(0, sb.toString().length() - 1));
						}
						isChanged = true ;
					}
				}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * 打开 相机、相册
	 */
	protected void turnToPhoto(int tag) {
		// The gallery returns a content URI in the result data, so no target file is prepared for
		// it.
		if (tag == PHOTO) {
			Intent itPhoto = new Intent(Intent.ACTION_GET_CONTENT);
			itPhoto.setType("image/*");
			startActivityForResult(itPhoto, PHOTO_REQUEST_CODE);
		} else {
			Intent itCamara = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes into a fresh file, and its path is saved in SharedPrefHelper
			// because onActivityResult reloads fileTaget from there.
			fileTaget = makeFile();
			SharedPrefHelper.getInstance().setFile(fileTaget.getPath());
			Uri camaraUri = Uri.fromFile(fileTaget);
			itCamara.putExtra(MediaStore.EXTRA_OUTPUT, camaraUri);
			startActivityForResult(itCamara, CAMARA_REQUEST_CODE);
		}
	}

	/**
	 * 创建一个文件存照片
	 */
	private File makeFile() {
		// Makes sure a "snooker" folder exists on external storage and returns a path in it named
		// head plus the current time in milliseconds, such as snooker/head1700000000000.jpg; the
		// file itself is not created.
		File file = new File(Environment.getExternalStorageDirectory(),
				"snooker");
		if (!file.exists()) {
			file.mkdir();
		}
		File fileTaget = new File(Environment.getExternalStorageDirectory(),
				"snooker/head" + System.currentTimeMillis() + ".jpg");
		return fileTaget;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the page and fileTaget as they were.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// fileTaget is reloaded from the stored path on every successful result, so it holds the
		// last capture or crop target even if this fragment was recreated.
		fileTaget = new File(SharedPrefHelper.getInstance().getFile());
		switch (requestCode) {
		case PHOTO_REQUEST_CODE:// 图库
			if (data != null) {
				LogUtil.log("相册返回" + data.getData());
				startPhotoZoom(data.getData());
			}
			break;
		// The captured photo is cropped from the file the camera wrote to.
		case CAMARA_REQUEST_CODE:
			if (fileTaget != null) {
				LogUtil.log("照相返回" + Uri.fromFile(fileTaget).toString());
				startPhotoZoom(Uri.fromFile(fileTaget));
			}
			break;
		// 剪切之后回调获取图片
		case CROP_REQUEST_CODE:
			if (data != null) {
				LogUtil.log("裁剪返回" + data.getData());
			}
			LogUtil.log("裁剪返回::" + fileTaget.getPath());
			if (fileTaget != null) {
				Bitmap bitmap = ImageUtil.getimage(fileTaget.getPath());
				if (bitmap != null) {
					fileTaget = makeFile();
					SharedPrefHelper.getInstance().setFile(fileTaget.getPath());
					ImageUtil.saveImageToSD(fileTaget.getPath(), bitmap);
					LogUtil.log("裁剪返回加载::"+ fileTaget.getAbsolutePath());
					managePersonInfoHead.loadRightImage(fileTaget.getAbsolutePath());	
					isChanged = true ;
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 异常退出保存状态的照片
		LogUtil.log("异常退出::");
		// Builds a new response from the loaded server fields, but takes the name and signature
		// from the rows so unconfirmed-to-server edits survive recreation; sex comes from
		// mUserInfo, which already holds any dialog choice.
		PersonInfoResponse res = new PersonInfoResponse();
		if(mUserInfo!=null){
			res.sex = mUserInfo.sex ;
			res.backimg = mUserInfo.backimg ;
			res.bank = mUserInfo.bank ;
			res.smallphoto = mUserInfo.smallphoto ;
			res.integral = mUserInfo.integral ;
			res.matchnum = mUserInfo.matchnum ;
			res.championnum = mUserInfo.championnum ;
			res.prizenum = mUserInfo.prizenum ;
			res.makematchnum = mUserInfo.makematchnum ;
			res.winning = mUserInfo.winning ;
			res.breakpromisenum = mUserInfo.breakpromisenum ;
		}
		res.name = managePersonInfoName.getValue();
		// The saved hobby is the index list from the hobby dialog, e.g. "1,3,", not the display
		// text. If that dialog was not confirmed here, the loaded hobby is kept instead.
		res.hobby = sbSelected.length() > 0 || mUserInfo == null ? sbSelected.toString() : mUserInfo.hobby;
		res.sign = managePersonInfoSign.getValue();
		// This flag is true once the profile has loaded, so a recreated fragment rebuilds from
		// this snapshot in initPage instead of calling the server. Counts, score and rank are
		// copied too.
		outState.putBoolean("isLogout",mUserInfo != null);
		// The photo path is only saved when that file exists on disk, so initPage falls back to
		// the server's photo otherwise.
		if (fileTaget != null && fileTaget.exists()) {
			outState.putString(FILT_TARGET, fileTaget.getPath());
		}
		outState.putSerializable("userinfo", res);
		super.onSaveInstanceState(outState);
	}

	// 裁剪相片
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square image sized 320 by 320 from the given URI.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		// The crop output goes to a new file whose path is stored before launching, so the
		// CROP_REQUEST_CODE branch reads it from SharedPrefHelper.
		fileTaget = makeFile();
		SharedPrefHelper.getInstance().setFile(fileTaget.getPath());
		Uri outputUri = Uri.fromFile(fileTaget);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	@Override
	public void onRightClick() {
		// Called by the host activity when its right button is pressed.
		submitInfo();
	}

	@Override
	public void dealLogicAfterInitView(View container) {
		manageAct.setTitle("个人信息", true);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			// The title is set again whenever this fragment becomes visible, since the same
			// activity title is shared with the child pages it opens.
			manageAct.setTitle("个人信息", true);
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * 将修改的个人信息发给服务器
	 */
	private void submitInfo() {
		// Nothing is sent unless a field, the sex or the photo changed since this page was loaded
		// or restored, or while the profile has not loaded.
		if(isChanged && mUserInfo != null){
			// If the login state stored in PreferenceUtils is off, the login screen opens and
			// nothing is sent.
			if (PreferenceUtils.getInstance(ct).getLoginState()) {
				// Sends the id read in initData, the sex from mUserInfo, the name and signature
				// from the rows, the whole sbSelected string as the hobby, and an empty final
				// argument.
				Request request = RequestMaker.getInstance().getChnageUserInfoRequest(userInfo.id,mUserInfo.sex,
						managePersonInfoName.getValue(),sbSelected.toString().substring(0, sbSelected.toString().length()),
						managePersonInfoSign.getValue(),"");
				FormFile formFile = null;
				// The photo goes out as form part "photo" whenever a target file is set and can be
				// opened, that is after a capture, crop or restore.
				if (fileTaget != null) {
					InputStream in = null;
					try {
						in = new FileInputStream(fileTaget);
						formFile = new FormFile("photo", in, fileTaget.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				manageAct.showProgressBar();
				UpLoadImageHelper.getInstance(ct).upLoadingImage(request, formFile,
						new UpLoadImageHelper.OnUploadImageCompleteListener() {
							@Override
							public void onUploadImageSuccess(UpLoadingImageResponse response) {
								manageAct.dismissProgressBar();
								getPersonInfo();//更新页面信息，重新拉取个人信息 
								CommonReceiver.sendBroadCastReceiver(ct, 1001);
								manageAct.onBackPressed();
							}
							@Override
							public void onUploadImageFailed() {
								manageAct.dismissProgressBar();
								showToast("修改失败");
							}
						});
			} else {
				CommonUtil.skip(ct, LoginActivity.class);
			}
			
		}
		
	}
}
