/*
 * Shows and edits a private chat group, creating a new one when the screen is opened without
 * intent extras and showing an existing one when extras carry its id, photo and name. In create
 * mode the header lists the current user's friends, member ids picked elsewhere arrive by
 * broadcast, and createGroup makes the group on a worker thread through the EaseMob group manager
 * and then uploads any chosen avatar. In update mode getGroupMember fetches the group, decides
 * whether the current user owns it, and loads member profiles from a comma-joined id list. Fields
 * such as mode, groupId, uploadPhoto and memberFroGroup are shared by click handlers, network
 * callbacks and worker threads, whose results return to the UI through runOnUiThread. Changes are
 * announced with a GROUP_LIST broadcast so that group list screens can refresh.
 */
package com.brameria.snooker.chat.activity.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.brameria.snooker.R;
import com.brameria.snooker.chat.activity.ChatActivity;
import com.brameria.snooker.chat.view.GroupHeaderView;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.network.HttpRequestAsyncTask;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.network.RequestMaker;
import com.brameria.snooker.framework.uploadimage.FormFile;
import com.brameria.snooker.framework.uploadimage.UpLoadImageHelper;
import com.brameria.snooker.framework.uploadimage.UpLoadingImageResponse;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.HuanXinUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.SelectImageUtils;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.receiver.CommonReceiver;
import com.brameria.snooker.widget.CommonTopBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity extends BaseActivity {
	
	/**
	 * mode holds one of these two values; MODE_UPDATE is also used as the request code for the
	 * member-deletion screen, so returning from it reloads the members.
	 */
	public static final int MODE_CREATE = 847;
	public static final int MODE_UPDATE = 848;
	/**
	 * Set once in dealLogicBeforeInitView and read later by the click, upload and result handlers
	 * to choose between create and update behavior.
	 */
	private int mode;
	
	/**
	 * onActivityResult reloads members for this code and for MODE_UPDATE and hands every other
	 * request code to SelectImageUtils, so the image picker's codes must not equal either value.
	 */
	public static final int SELECT_MEMBER = 845;
	/**
	 * Stays null until the first pick broadcast; createGroup reads it to build the member array.
	 */
	private ArrayList<String> memberFroGroup;//创建群组选择的人
	
	@ViewInject(R.id.common_top_bar)
	private CommonTopBar common_top_bar;
	
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	
	@ViewInject(R.id.btn_quit)
	private Button btn_quit;
	
	@ViewInject(R.id.showHeaderView)
	private GroupHeaderView groupHeaderView;
	
	// 聊天设置
	@ViewInject(R.id.new_msg_notify)
	private RelativeLayout new_msg_notify;
	@ViewInject(R.id.iv_new_msg_notify)
	private ImageView iv_new_msg_notify;
	@ViewInject(R.id.chat_top)
	private RelativeLayout chat_top;
	@ViewInject(R.id.iv_chat_top)
	private ImageView iv_chat_top;
	// 群头像
	@ViewInject(R.id.group_avatar)
	private NetWorkImageView group_avatar;
	@ViewInject(R.id.group_name)
	private EditText group_name;
	@ViewInject(R.id.txt_group_name)
	private TextView txt_group_name;
	@ViewInject(R.id.image_change_header)
	private ImageView image_change_header;
	
	private SelectImageUtils selectImg;
	
	/**
	 * Set when a photo is picked; createGroup checks it to decide whether an upload follows
	 * creation.
	 */
	private File uploadPhoto;
	
	/**
	 * Comes from the extras in update mode; in create mode it is assigned on the UI thread once
	 * the server returns the new group.
	 */
	private String groupId;
	
	/**
	 * Empty means the group has no photo yet, so an update-mode upload sends state "0" instead of
	 * "1"; after a successful upload it holds the local file path.
	 */
	private String groupPhoto;
	
	private String groupName;
	
	private UserInfo userInfo;
	
	/**
	 * Written by the getGroupMember callback; the quit button copies it before starting its
	 * thread.
	 */
	private boolean isGroupOwner;
	
	/**
	 * Backs the header view and is handed to the deletion screen inside a FriendResponse.
	 */
	private List<FriendBean> friendBeans = new ArrayList<FriendBean>();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.create_new_group);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		selectImg = new SelectImageUtils(this);
		// 聊天置顶
		chat_top.setOnClickListener(this);
		// 新消息通知
		new_msg_notify.setOnClickListener(this);
		// 获取传过来的groupid
		Bundle bundle = getIntent().getExtras();
		// Any extras bundle selects update mode, so create mode depends on the screen being
		// launched with no extras at all.
		if (bundle != null) {
			groupId = bundle.getString("groupId");
			groupPhoto = bundle.getString("groupPhoto");
			groupName = bundle.getString("groupName");
			groupHeaderView.setGroupId(groupId);
			mode = CreateGroupActivity.MODE_UPDATE;
			// Hidden until getGroupMember confirms that the current user owns the group.
			btn_ok.setVisibility(View.GONE);
		} else {
			mode = CreateGroupActivity.MODE_CREATE;
			btn_ok.setText("创建群组");
		}
		btn_ok.setOnClickListener(this);
		btn_quit.setOnClickListener(this);
		chat_top.setOnClickListener(this);
		group_avatar.setOnClickListener(this);
		new_msg_notify.setOnClickListener(this);
		
		// Friends picked for a new group arrive by this broadcast. getFriendForGroup adds the picked
		// friends to memberFroGroup and to the header view.
		CommonReceiver.getInstance().setOnReceiverListener(new CommonReceiver.ICommonReceiver() {
			
			@Override
			public void doAfterReceived(Intent intent) {
				getFriendForGroup(intent);
			}
		}, CommonReceiver.RECEIVER_ACTION_GROUP_CREATE_ADD_FRIEND);
	}

	@Override
	public void initView() {
		common_top_bar.setRightToGone(false, false);
	}

	@Override
	public void dealLogicAfterInitView() {
		if (mode == CreateGroupActivity.MODE_CREATE) {
			common_top_bar.setTitle("创建群");
			group_name.setVisibility(View.VISIBLE);
			txt_group_name.setVisibility(View.GONE);
			// Create mode loads the current user's friends into the header; if no user info is
			// stored, nothing is loaded.
			userInfo = UserInfoDao.getInstance(this).getUserInfo();
			if (userInfo != null) {
				getGroupContracts(userInfo.id);
			}
			
		} else if(mode == CreateGroupActivity.MODE_UPDATE){
			common_top_bar.setTitle("群资料");
			group_avatar.loadBitmap(groupPhoto, R.drawable.group_icon, true);
			txt_group_name.setVisibility(View.VISIBLE);
			group_name.setVisibility(View.GONE);
			txt_group_name.setText(groupName);
			// Ownership, the buttons and the member list are all set asynchronously by
			// getGroupMember.
			this.getGroupMember();
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (mode == CreateGroupActivity.MODE_CREATE) {
				// Trimmed, so a name of only spaces is rejected with a toast and no group is
				// created.
				final String groupName = group_name.getText().toString().trim();
				if (StringUtil.isNull(groupName)) {
					showToast("请填写群名称");
					return;
				}
				// The group description is the group name itself.
				final String desc = groupName;
				createGroup(groupName, desc);
			} else if(mode == CreateGroupActivity.MODE_UPDATE){
				// Only the owner sees this button in update mode; the current friend list and
				// group id go to the deletion screen, and its return triggers a member reload in
				// onActivityResult.
				Bundle bundle = new Bundle();
				FriendResponse response = new FriendResponse();
				response.list = friendBeans;
				bundle.putString("groupId", groupId);
				bundle.putSerializable("friends", response);
				CommonUtil.skipForResult(this, DeleteGroupMemberActivity.class, bundle, CreateGroupActivity.MODE_UPDATE);
			}
			break;
		case R.id.group_avatar:
			selectImg.showChooseImgDialog(this);
			break;
		case R.id.btn_quit:
			//退群操作
			final boolean owner = isGroupOwner;
			// An owner dissolves the group and anyone else only leaves it. The blocking call runs
			// off the main thread, and on failure the screen stays open and the list is untouched.
			new Thread(new Runnable() {
				public void run() {
					try {
						if (owner) {//如果是群主
							EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
						} else {
							EMGroupManager.getInstance().exitFromGroup(groupId);
						}
					} catch (final Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								showToast((owner ? "解散群组失败:" : "退出群组失败:") + e.getLocalizedMessage());
							}
						});
						return;
					}
					runOnUiThread(new Runnable() {
						public void run() {
							if (!owner) {
								showToast("你已经退出该群");
							}
							// After leaving, the open chat screen is closed and the group list is
							// told to refresh before this screen finishes.
							if (ChatActivity.activityInstance != null) {
								ChatActivity.activityInstance.finish();
							}
							CommonReceiver.sendBroadCastReceiver(CreateGroupActivity.this, CommonReceiver.RECEIVER_ACTION_GROUP_LIST);
							finish();
						}
					});
				}
			}).start();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_MEMBER) {
			this.getGroupMember();
		} else if (requestCode == CreateGroupActivity.MODE_UPDATE) {
			getGroupMember();
		}else {
			// The picked bitmap shows at once; in update mode it uploads immediately, while in
			// create mode the file waits until createGroup succeeds.
			selectImg.doResult(requestCode, data, new SelectImageUtils.OnGetPhotoListener() {

				@Override
				public void onGetPhoto(final File photoFile, Bitmap bitmap) {
					group_avatar.setImageBitmap(bitmap);
					uploadPhoto = photoFile;
					if (mode == CreateGroupActivity.MODE_UPDATE) {
						if (StringUtil.isNull(groupPhoto)) {
							uploadGroupPhoto(groupId, "0");
						} else {
							uploadGroupPhoto(groupId, "1");
						}
					}
				}
			});
		}

	}
	
	private void createGroup(final String groupName,final String desc){
		showProgressDialog("正在创建群聊...");
		new Thread(new Runnable() {
			public void run() {
				try {
					// If no friends were picked the list is still null here, and an empty member
					// array is passed.
					if (memberFroGroup == null) {
						memberFroGroup = new ArrayList<String>();
					}
					String[] members = memberFroGroup.toArray(new String[memberFroGroup.size()]);
					// A blocking network call, which is why createGroup runs it on a new thread.
					EMGroup group = EMGroupManager.getInstance().createPrivateGroup(groupName, desc,
							members, true);
					final String groupId = group.getGroupId();
					// View changes and the broadcast must run on the main thread, so they are
					// posted back from the worker.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							btn_ok.setVisibility(View.GONE);
							group_name.setVisibility(View.GONE);
							txt_group_name.setVisibility(View.VISIBLE);
							txt_group_name.setText(groupName);
							groupHeaderView.setAddIMageGone(true);
							groupHeaderView.setGroupId(groupId);
							// Stored so that the avatar upload started just below, and later
							// clicks, refer to the new group.
							CreateGroupActivity.this.groupId = groupId;
							CommonReceiver.sendBroadCastReceiver(CreateGroupActivity.this, CommonReceiver.RECEIVER_ACTION_GROUP_LIST);
							// Without a photo the screen closes now; with one, it closes only
							// after uploadGroupPhoto reports success in create mode.
							if (uploadPhoto == null) {
								showToast("创建群组成功");
								finish();
							} else {
								uploadGroupPhoto(groupId, "0");
							}
							
						}
					});
				} catch (final Exception e) {
					// On failure the dialog is dismissed and the screen stays in create mode, so
					// the user can try again.
					runOnUiThread(new Runnable() {
						public void run() {
							dismissProgressDialog();
							Toast.makeText(CreateGroupActivity.this, "创建群组失败:" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
		
	}
	
	private void getGroupMember() {
		HuanXinUtil.getInstance(this).getGroupInfo(groupId, new HuanXinUtil.OnGetGroupInfoListener() {
			
			@Override
			public void ongetGroupInfo(EMGroup group) {
				if (group != null) {
					LogUtil.log("群主："+group.getOwner());
					UserInfo userInfo = UserInfoDao.getInstance(CreateGroupActivity.this).getUserInfo();
					// The user is the owner when their id equals the group's owner id; a missing
					// user info counts as not the owner.
					if (userInfo != null && userInfo.id.equals(group.getOwner())) {
						isGroupOwner = true;
						btn_ok.setText("删除成员");
						groupHeaderView.setAddIMageGone(true);
						btn_ok.setVisibility(View.VISIBLE);
						btn_quit.setVisibility(View.VISIBLE);
						btn_quit.setText("解散群组");
					} else {
						isGroupOwner = false;
						LogUtil.log("不是群主："+group.getOwner());
						btn_ok.setVisibility(View.GONE);
						btn_quit.setVisibility(View.VISIBLE);
						btn_quit.setText("退出群组");
					}
					// Member ids are joined with commas and the trailing comma is dropped, for
					// example ["a","b","c"] becomes "a,b," plus "c", that is "a,b,c"; an empty
					// member list sends no request and leaves the header as it was.
					StringBuffer sb = new StringBuffer();
					List<String> list = group.getMembers();
					if (list != null && !list.isEmpty()) {
						for (String account : list) {
							sb.append(account+",");
						}
					}
					if (sb.length() > 0) {
						getGroupContracts(sb.deleteCharAt(sb.length()-1).toString());
					}
				}
			}
		},false);
		
	}
	
	/**
	 * 修改群头像
	 */
	private void uploadGroupPhoto(String groupId,String state) {
		InputStream in = null;
		try {
			in = new FileInputStream(uploadPhoto);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// state comes from the caller: "0" when the group had no photo, "1" when it replaces one.
		Request request = RequestMaker.getInstance().getUploadGroupRequest(groupId, state);
		// The file is sent as the form field "photo" under its own file name.
		FormFile formFile = new FormFile("photo", in, uploadPhoto.getName());
		this.common_top_bar.showProgressBar();
		UpLoadImageHelper.getInstance(this).upLoadingImage(request, formFile, new UpLoadImageHelper.OnUploadImageCompleteListener() {

			@Override
			public void onUploadImageSuccess(UpLoadingImageResponse response) {
				common_top_bar.dismissProgressBar();
				// In create mode the upload is the last step, so success closes the screen and
				// failure leaves it open.
				if (mode == CreateGroupActivity.MODE_CREATE) {
					showToast("修改头像成功");
					finish();					
				} else if (mode == CreateGroupActivity.MODE_UPDATE) {
					// Update mode keeps the screen open; storing the path makes the next upload
					// send state "1".
					groupPhoto = uploadPhoto.getPath();
					showToast("修改头像成功");
					CommonReceiver.sendBroadCastReceiver(CreateGroupActivity.this, CommonReceiver.RECEIVER_ACTION_GROUP_LIST);
				}
			}

			@Override
			public void onUploadImageFailed() {
				common_top_bar.dismissProgressBar();
				if (mode == CreateGroupActivity.MODE_CREATE) {
					showToast("上传头像失败");					
				} else if (mode == CreateGroupActivity.MODE_UPDATE) {
					showToast("修改头像失败");
				}
			}
		});
	}
	
	/**
	 * uid is either a single user id in create mode or the comma-joined member ids in update mode,
	 * sent through the same friend-list request.
	 */
	private void getGroupContracts(String uid) {
		Request request = RequestMaker.getInstance().getFriendListRequest(uid);
		this.common_top_bar.showProgressBar();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<FriendResponse>() {

			@Override
			public void onComplete(FriendResponse result, String json) {
				common_top_bar.dismissProgressBar();
				if (result != null) {
					// Code 0 means success; the list is replaced in place, and an empty result
					// leaves the header's earlier data showing.
					if (result.code == 0) {
						friendBeans.clear();
						friendBeans.addAll(result.list);
						if(friendBeans == null || friendBeans.isEmpty()){
							return;
						}
						groupHeaderView.setData(friendBeans);
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(getString(R.string.server_error));
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Newly picked friends are appended after the ones already shown and picked, and no duplicates
	 * are removed.
	 */
	private void getFriendForGroup(Intent intent){
		// The bundle must carry a "members" id list and a "friendResponse" object; for example, a
		// header showing 3 friends plus 2 newly picked ones ends up showing 5, and the 2 ids are
		// also added to memberFroGroup.
		Bundle bundle = intent.getExtras();
		if (memberFroGroup == null) {
			memberFroGroup = new ArrayList<String>();
		}
		memberFroGroup.addAll(bundle.getStringArrayList("members"));
		FriendResponse friendResponse = (FriendResponse) bundle.getSerializable("friendResponse");
		List<FriendBean> list = new ArrayList<FriendBean>();
		list.addAll(groupHeaderView.getData());
		list.addAll(friendResponse.list);
		groupHeaderView.setData(list);
	}
}
