/*
 * A group header that shows up to three member avatars, the total member count, an add button and
 * a tappable member list. setData fills the shared users list. The click handlers then read that
 * list to pass member ids to the contact picker or the whole list to the member screen. setGroupId
 * must be called before the add button is tapped, or the picker opens with no group data. The
 * hosting context must be a BaseActivity.
 */
package com.brameria.snooker.chat.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.AroundInfoActivity;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.chat.activity.group.GroupMemberActivity;
import com.brameria.snooker.chat.activity.group.GroupPickContactsActivity;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.activity.BaseActivity;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;
import com.brameria.snooker.widget.DisplayUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupHeaderView extends LinearLayout implements View.OnClickListener
{

	private BaseActivity mContext;

	@ViewInject(R.id.image_add)
	private ImageView image_add;
	
	@ViewInject(R.id.ll_member_list)
	private LinearLayout ll_member_list;

	@ViewInject(R.id.txt_member_size)
	private TextView txt_member_size;

	@ViewInject(R.id.ll_header)
	private LinearLayout ll_header;
	
	/**
	 * One LayoutParams object is shared by every avatar. init sets it to 60dp square with a 10px
	 * left margin, because setMargins takes raw pixels.
	 */
	private LayoutParams params;

	private OnInviteFriendListener onInviteFriendListener;
	
	/**
	 * The view owns this list. setData replaces its contents, and getData returns the list itself,
	 * not a copy.
	 */
	private List<FriendBean> users = new ArrayList<FriendBean>();
	
	private String groupId;
	
	public interface OnInviteFriendListener
	{
		public void onInviteFriend(List<FriendBean> users);
	}

	public void setOnInviteFriendListener(OnInviteFriendListener onInviteFriendListener)
	{
		this.onInviteFriendListener = onInviteFriendListener;
	}

	public GroupHeaderView(Context context)
	{
		super(context);
		mContext = (BaseActivity) context;
		LayoutInflater.from(mContext).inflate(R.layout.show_header_view2, this, true);
		ViewUtils.inject(this);
		init();
	}

	public GroupHeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = (BaseActivity) context;
		LayoutInflater.from(mContext).inflate(R.layout.show_header_view2, this, true);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * Called by both constructors after injection, because it uses the injected views.
	 */
	private void init(){
		image_add.setOnClickListener(this);
		ll_member_list.setOnClickListener(this);
		params = new LayoutParams(DisplayUtil.dip2px(mContext, 60.0F), DisplayUtil.dip2px(mContext, 60.0F));
		params.setMargins(10, 0, 0, 0);
	}
	
	public void setGroupId(String groupId){
		this.groupId = groupId;
	}
	
	/**
	 * True makes the add button visible. False uses GONE, so the button also gives up its layout
	 * space.
	 */
	public void setAddIMageGone(boolean isVisiable){
		if(isVisiable){
			image_add.setVisibility(VISIBLE);
		}else{
			image_add.setVisibility(GONE);
		}
	}
	
	/**
	 * Old avatars and members are cleared first. A null or empty list leaves the header blank, and
	 * txt_member_size keeps its previous text.
	 */
	public void setData(List<FriendBean> list)
	{
		ll_header.removeAllViews();
		users.clear();
		int size = 0;
		if (list != null && !list.isEmpty())
		{
			users.addAll(list);
			// show at most three member avatars
			if(users.size() <=3){
				size = users.size();
			}else{
				size = 3;
			}
			// With five members, size is 3, so three avatars are built from users[0..2].
			for (int x = 0; x < size; x++)
			{
				final FriendBean mUser = users.get(x);
				NetWorkImageView avatar = new NetWorkImageView(mContext);
				avatar.setIsShowRoundCorner(true);
				// Radii of 90 on a 60dp avatar give a round corner.
				avatar.setXRadius(90);
				avatar.setYRadius(90);
				avatar.setLayoutParams(params);
				avatar.loadBitmap(mUser.smallphoto,R.drawable.img_default,true);
				avatar.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// Known contacts, meaning keys in the application's contact map, open
						// PersonInfoActivity under "userId". isMySelf is set when the id matches
						// the logged-in user. Anyone else opens AroundInfoActivity under
						// "account".
						Bundle extras = new Bundle();
						UserInfo userInfo = UserInfoDao.getInstance(mContext).getUserInfo();
						Map<String, User> map = SoftApplication.getInstance().getContactList();
						if(map.containsKey(mUser.userid)){
							extras.putString("userId", mUser.userid);
							if(userInfo != null && userInfo.id.equals(mUser.userid)){
								extras.putBoolean("isMySelf", true);
							}
							CommonUtil.skip(mContext, PersonInfoActivity.class, extras);
						}else{
							extras.putString("account", mUser.userid);
							CommonUtil.skip(mContext, AroundInfoActivity.class, extras);
						}
					}
				});
				ll_header.addView(avatar);
			}
			// The count uses the full list, so five members shows "5人" even though only three
			// avatars appear.
			txt_member_size.setText(users.size() + "人");
		}
	}

	public List<FriendBean> getData()
	{
		return users;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.image_add:
				Bundle bundle  = new Bundle();
				// Without a groupId the bundle stays empty, but the picker still opens. With one,
				// the accounts array holds each member's userid in list order.
				if(!StringUtil.isNull(groupId)){
					bundle.putString("groupId", groupId);
					String[] accounts = new String[users.size()];
					for(int x = 0; x<users.size(); x++){
						accounts[x] = users.get(x).userid;
					}
					bundle.putStringArray("accounts", accounts);
				}
				// Opened for a result with request code 845.
				CommonUtil.skipForResult(mContext, GroupPickContactsActivity.class, bundle, 845);
				
				break;
			case R.id.ll_member_list:
				// An empty member list makes the tap do nothing.
				if(users != null && !users.isEmpty()){
					Bundle extras = new Bundle();
					FriendResponse friends = new FriendResponse();
					// The live users list is wrapped in a FriendResponse so it can travel as a
					// single Serializable extra.
					friends.list = users;
					extras.putSerializable("friends", friends);
					CommonUtil.skip(mContext, GroupMemberActivity.class, extras);
				}
				break;
		}
	}
	
}
