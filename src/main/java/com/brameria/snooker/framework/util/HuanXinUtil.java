/*
 * Wraps the chat SDK's account, contact and group calls for the app's screens. One shared instance
 * holds the activity most recently passed to getInstance, and every operation uses it for progress
 * dialogs, toasts and navigation, so a caller should fetch the instance with its own activity
 * first. Most blocking SDK calls run on a new thread and post their outcome back with
 * runOnUiThread, handing results to callers through the nested listener interfaces. After a
 * successful login, updateIMInfo builds the contact map, using setUserHearder for section headers,
 * and stores it both in the application and in the UserDao database.
 */
package com.brameria.snooker.framework.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.brameria.snooker.chat.activity.ChatActivity;
import com.brameria.snooker.db.UserDao;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.login.activity.ActivityCompleteMessage;
import com.brameria.snooker.login.activity.ActivityRegist;
import com.brameria.snooker.login.activity.LoginActivity;
import com.brameria.snooker.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuanXinUtil {
	/**
	 * Replaced on every getInstance call, and the background runnables read this field when they
	 * run, not when they start. Work already in flight therefore reports to whichever activity
	 * registered last.
	 */
	private BaseActivity mContext;
	public OnDeleteContactListener onDeleteContactListener;

	/**
	 * 删除联系人监听
	 * 
	 */
	public interface OnDeleteContactListener {
		void onDelete(String hxid);
	}

	private HuanXinUtil(BaseActivity mContext) {
		this.mContext = mContext;
	}

	private static HuanXinUtil instance;

	/**
	 * Creates the instance on the first call only, but rebinds it to the given activity on every
	 * call.
	 */
	public static HuanXinUtil getInstance(BaseActivity mContext) {
		if (instance == null) {
			instance = new HuanXinUtil(mContext);
		}
		instance.mContext = mContext;
		return instance;
	}

	/**
	 * 注册环信
	 * 
	 * @param username
	 * @param password
	 */
	public void regist(final String username, final String password,
			final Bundle bundle) {
		// Each UI-thread branch below dismisses this dialog only if the activity is not finishing.
		mContext.showProgressDialog();
		new Thread(new Runnable() {
			public void run() {
				try {
					// This call blocks on the network, which is why the whole registration runs on
					// its own thread.
					EMChatManager.getInstance().createAccountOnServer(username,
							password);
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							if (!mContext.isFinishing())
								mContext.dismissProgressDialog();
							// save current user
							SoftApplication.getInstance().setUserName(username);
							mContext.showToast("注册成功");
							// The bundle must be non-null and ActivityRegist.instance must be set.
							// With "isnormal" equal to "0", the registration screen closes and the
							// app is flagged as registered. Any other value, including a missing
							// key, also closes it but opens the complete-message screen with the
							// same bundle.
							if ("0".equals(bundle.getString("isnormal"))) {
								ActivityRegist.instance.finish();
								SoftApplication.softApplication.isRegisted = true;
							} else {
								ActivityRegist.instance.finish();
								CommonUtil.skip(mContext,
										ActivityCompleteMessage.class, bundle);
							}
						}
					});
				} catch (final Exception e) {
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							if (!mContext.isFinishing())
								mContext.dismissProgressDialog();
							if (e != null && e.getMessage() != null) {
								String errorMsg = e.getMessage();
								// The failure is classified by substrings of the exception
								// message. For example, a message containing "conflict" shows the
								// user-exists toast. A message matching neither substring is shown
								// in full after the generic prefix.
								if (errorMsg.indexOf("EMNetworkUnconnectedException") != -1) {
									mContext.showToast("网络异常，请检查网络！");
								} else if (errorMsg.indexOf("conflict") != -1) {
									mContext.showToast("用户已存在！");
								} else {
									mContext.showToast("注册失败: "
											+ e.getMessage());
								}
							} else {
								mContext.showToast("注册失败: 未知异常");
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 登录环信
	 * 
	 * @param username
	 * @param password
	 */
	public void login(final String username, final String password,
			final String nickname, final Bundle bundle) {
		// The login username becomes the current nick, and that nick is later sent to the server
		// through updateCurrentUserNick.
		SoftApplication.currentUserNick = username;
		try {
			// If StringUtil.isNull rejects either credential, the method returns without calling
			// the SDK, so no callback, toast or navigation follows.
			if (!StringUtil.isNull(username) && !StringUtil.isNull(password)) {
				// call login method
				EMChatManager.getInstance().login(username, password,
						new EMCallBack() {
							public void onSuccess() {
								// The previously stored user name is read only to log it before it
								// is overwritten below.
								String mName = SoftApplication.getInstance()
										.getUserName();
								LogUtil.log("mName:" + mName);
								SoftApplication.getInstance().setUserName(
										username);
								SoftApplication.getInstance().setPassword(
										password);

								// The bundle's "account" and "realPassword" values go to
								// PreferenceUtils, separately from the chat credentials saved just
								// above.
								PreferenceUtils
										.getInstance(mContext)
										.putAccount(bundle.getString("account"));
								PreferenceUtils
										.getInstance(mContext)
										.putRealPassword(
												bundle.getString("realPassword"));

								// 更新IM新信息
								new Thread() {
									public void run() {
										HuanXinUtil.this.updateIMInfo();
									}
								}.start();
								// 更新当前用户的nickname
								boolean updatenick = EMChatManager.getInstance()
										.updateCurrentUserNick(
												SoftApplication.currentUserNick);
								if (!updatenick) {
									EMLog.e("LoginActivity",
											"update current user nick fail");
								}
								// LoginActivity.instance must be set, because this dismisses the
								// login screen's dialog, not mContext's.
								if (!LoginActivity.instance.isFinishing())
									LoginActivity.instance.dismissProgressDialog();
								boolean conflict = bundle
										.getBoolean("conflict");
								PreferenceUtils.getInstance(mContext)
										.putLoginState(true);
								// For normal logins the login screen closes, and MainActivity
								// opens only when the bundle's "conflict" flag is true; getBoolean
								// yields false when the key is absent. Any other "isnormal" value
								// goes to the complete-message screen instead.
								if ("0".equals(bundle.getString("isnormal"))) {
									LoginActivity.instance.finish();
									if (conflict)
										CommonUtil.skip(mContext,
												MainActivity.class);
								} else {
									CommonUtil.skip(mContext,
											ActivityCompleteMessage.class,
											bundle);
								}
							}

							public void onProgress(int progress, String status) {

							}

							public void onError(int code, String message) {
								// onError hops to the UI thread before touching the login dialog
								// and showing the failure toast.
								mContext.runOnUiThread(new Runnable() {
									public void run() {
										if (!LoginActivity.instance
												.isFinishing())
											LoginActivity.instance
													.dismissProgressDialog();
										mContext.showToast("登录失败");
									}
								});
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			mContext.showToast("登录聊天服务器失败");
		}
	}

	/**
	 * 更新IM信息，包括联系人和最近聊天，及群的信息
	 */
	public void updateIMInfo() {
		try {
			// 加载本地群组和会话
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
			// 获取好友(从服务器获取)
			List<String> usernames = EMContactManager.getInstance()
					.getContactUserNames();
			// 存在本地
			Map<String, User> userlist = new HashMap<String, User>();
			// Only the username is set on each new User before setUserHearder picks its header.
			// The map is keyed by username.
			for (String username : usernames) {
				User user = new User();
				user.setUsername(username);
				setUserHearder(username, user);
				userlist.put(username, user);
			}
			// add user and group to the list
			// 设置“申请与通知”
			User newFriends = new User();
			newFriends.setUsername("item_new_friends");
			newFriends.setNick("申请与通知");
			newFriends.setHeader("");
			userlist.put("item_new_friends", newFriends);

			// 设置群聊
			User groupUser = new User();
			groupUser.setUsername("item_groups");
			groupUser.setNick("群聊");
			groupUser.setHeader("");
			userlist.put("item_groups", groupUser);

			// 经过上面的操作将服务器中的好友和群聊整合在一起,现在存入本地
			SoftApplication.getInstance().setContactList(userlist);
			UserDao dao = new UserDao(mContext);
			List<User> users = new ArrayList<User>(userlist.values());
			dao.saveContactList(users);

			// 从服务器获取群组列表
			EMGroupManager.getInstance().getGroupsFromServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置hearder属性，方便对联系人按header分类显示
	 * 
	 * @param username
	 * @param user
	 */
	public void setUserHearder(String username, User user) {
		// Takes the nick if non-empty, otherwise the username. "item_new_friends" gets an empty
		// header, and a leading digit gets "#". Otherwise the first character's pinyin initial is
		// uppercased and kept only if it is a letter a–z, else "#". For example, "张三" yields
		// pinyin "zhang" and header "Z". An empty name makes charAt(0) throw.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * 添加好友
	 * 
	 * @param account
	 * @param reason
	 */
	public void addFriend(final String account, final String reason) {
		mContext.showProgressDialog();
		new Thread(new Runnable() {
			public void run() {
				try {
					// Success means only that the request was sent; the other user still has to
					// accept it.
					EMContactManager.getInstance().addContact(account, reason);
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							mContext.dismissProgressDialog();
							mContext.showToast("发送请求成功,等待对方验证");
						}
					});
				} catch (final Exception e) {
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							mContext.dismissProgressDialog();
							mContext.showToast( "请求添加好友失败:" + e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 删除联系人
	 */
	public void deleteContact(final String username,
			OnDeleteContactListener onDeleteContactListener) {
		// The order is server delete, then the database row, then the in-memory map. If the server
		// call throws, neither local copy is touched.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().deleteContact(username);
					// 删除db和内存中此用户的数据
					UserDao dao = new UserDao(mContext);
					dao.deleteContact(username);
					Map<String, User> map = SoftApplication.getInstance()
							.getContactList();
					map.remove(username);
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							mContext.showToast("删除成功");
							// The callback comes from the listener passed to this method and runs
							// on the UI thread with the deleted username.
							if (onDeleteContactListener != null) {
								onDeleteContactListener.onDelete(username);
							}
						}
					});
				} catch (final Exception e) {
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							mContext.dismissProgressDialog();
							mContext.showToast("删除失败: " + e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 创建群组的监听
	 * 
	 */
	public interface OnCreateGroupListener {
		void onCreateGroup(EMGroup group);
	}
	
	/**
	 * 创建群组
	 * @param groupName
	 * @param desc
	 * @param mode 群组模式  0--公开； 1--认证 2--隐藏
	 */

	public void createGroup(final String groupName, final String desc,
			final String mode, final OnCreateGroupListener onCreateGroupListener) {
		// 调用SDK创建群组方法
		mContext.showMyProgressDialog();
		new Thread(new Runnable() {
			public void run() {
				// An empty member array creates a group holding only its creator.
				String[] allMembers = new String[] {};
				EMGroup mGroup = null;
				try {
					// Mode "0" creates an open public group and "1" a public group that needs
					// approval; the boolean passed to createPublicGroup is the only difference
					// between them. Any other value, including null, creates a private group.
					if ("0".equals(mode)) {
						// 创建开放群
						mGroup = EMGroupManager.getInstance().createPublicGroup(
								groupName, desc, allMembers, false);
					} else if ("1".equals(mode)) {
						// 创建需要验证的公开群
						mGroup = EMGroupManager.getInstance().createPublicGroup(
								groupName, desc, allMembers, true);
					} else {
						// 创建私有群
						mGroup = EMGroupManager.getInstance()
								.createPrivateGroup(groupName, desc, allMembers,
										false);
					}
					// The anonymous Runnable can only capture a final variable, so the result is
					// copied here.
					final EMGroup finalGroup = mGroup;
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							mContext.dismissProgressDialog();
							if (onCreateGroupListener != null) {
								onCreateGroupListener.onCreateGroup(finalGroup);
							}

						}
					});
				} catch (final Exception e) {
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							mContext.dismissProgressDialog();
							Toast.makeText(mContext, 
									"创建群组失败:" + e.getLocalizedMessage(),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();

	}

	/**
	 * 加入群组的监听
	 * 
	 */
	public interface OnJoinGroup {
		void onJoinGoup(EMGroup group);
	}
	/**
	 * 新加入群组
	 * @param emGroup
	 * @param onJoinGroup
	 */
	public void joinInGroup(final EMGroup emGroup,
			final OnJoinGroup onJoinGroup) {
		mContext.showMyProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 需要群主同意的群发送申请，否则直接加入
				try {
					// Members-only groups receive a join application with a fixed message; other
					// groups are joined directly. The listener fires in both cases, so onJoinGoup
					// does not prove membership.
					if (emGroup
							.isMembersOnly()) {
						EMGroupManager
								.getInstance()
								.applyJoinToGroup(
										emGroup.getGroupId(),
										"求加入");
					} else {
						EMGroupManager.getInstance().joinGroup(
								emGroup.getGroupId());
					}
					mContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 更新页面UI显示
							mContext.dismissProgressDialog();
							if (emGroup
									.isMembersOnly()) {
								LogUtil.log("发送请求成功，等待群主同意");
							} else {
								LogUtil.log("加入群聊成功");
							}
							if (onJoinGroup != null) {
								onJoinGroup.onJoinGoup(emGroup);
							}

						}
					});
				} catch (final EaseMobException e) {
					// Failures are only logged and the listener is not called.
					e.printStackTrace();
					mContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 更新页面UI显示
							mContext.dismissProgressDialog();
							LogUtil.log(
											"加入群聊失败：" + e.getMessage());

						}
					});
				}
			}
		}).start();
	}
	/**
	 * 获取群组的监听
	 * 
	 */
	public interface OnGetGroupInfoListener {
		void ongetGroupInfo(EMGroup group);
	}
	/***
	 * 获取群组详情，
	 * @param groupId
	 * @param onGetGroupInfoListener
	 */
	public void getGroupInfo(final String groupId,
			final OnGetGroupInfoListener onGetGroupInfoListener,
			final boolean isJoin) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The server copy is saved locally before the UI thread sees it, so later
					// local lookups return the fresh data.
					final EMGroup group = EMGroupManager.getInstance()
							.getGroupFromServer(groupId);
					// 保存小组信息
					EMGroupManager.getInstance().createOrUpdateLocalGroup(
							group);
					mContext.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Closes a dialog the caller may have opened, since this method shows
							// none itself.
							mContext.dismissProgressDialog();
							// When isJoin is true, the listener fires only if the current user is
							// not yet a member; for example, an existing member gets no callback.
							// When isJoin is false it always fires.
							if(isJoin){
								if (!group.getMembers().contains(
										EMChatManager.getInstance()
												.getCurrentUser())) {
									if (onGetGroupInfoListener != null) {
										onGetGroupInfoListener
												.ongetGroupInfo(group);
									 }
								}
							}else{
								if (onGetGroupInfoListener != null) {
									onGetGroupInfoListener
											.ongetGroupInfo(group);
								 }
							}
							
						}
					});
					
				} catch (final EaseMobException e) {
					e.printStackTrace();
					mContext.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mContext.dismissProgressDialog();
							LogUtil.log("获取群聊信息失败: "
									+ e.getMessage());
						}
					});
					
				}

			}
		}).start();
	}

	/**
	 * Opens the group's chat from the asking activity. The server fetch acts as the existence
	 * check: if it throws, the group is treated as dissolved and the chat is not opened. The fetch
	 * blocks, so it runs off the main thread and posts the toast or the chat back.
	 */
	public void openGroupChat(final String groupId) {
		// The activity is captured locally so that a later getInstance call with another activity
		// cannot redirect this toast or navigation.
		final BaseActivity activity = mContext;
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().getGroupFromServer(groupId);
					EMGroupManager.getInstance().getGroup(groupId);
				} catch (EaseMobException e) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							activity.showToast("群组已解散");
						}
					});
					e.printStackTrace();
					return;
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Bundle bundle = new Bundle();
						// 2 = 群聊
						bundle.putInt("chatType", 2);
						bundle.putString("groupId", groupId);
						CommonUtil.skip(activity, ChatActivity.class, bundle);
					}
				});
			}
		}).start();
	}
}
