/*
 * Lists players who applied to enter a match, one FriendBean per player_item row, showing entry
 * number, avatar, name, signature, level icon and gender icon. Tapping the avatar opens a profile
 * screen. It opens PersonInfoActivity when the player's userid is a key in the application's
 * contact map, and AroundInfoActivity otherwise, with an extra flag when the player is the
 * signed-in user. fillData creates the listener anew on every bind, so after recycling it still
 * points at the row's current player.
 */
package com.brameria.snooker.match.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.AroundInfoActivity;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.adapter.MyBaseAdapter;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.login.bean.UserInfo;
import com.brameria.snooker.login.dao.UserInfoDao;
import com.brameria.snooker.main.bean.FriendBean;

import java.util.Map;

/**
 * 申请参赛选手列表适配器
 */
public class PlayerAdapter extends MyBaseAdapter<FriendBean> {

	private Context context;
	/**
	 * Set only by the two-argument constructor; the one-argument constructor leaves it at 0.
	 */
	private int type;
	public static int TYPE = 0;

	public PlayerAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	
	public PlayerAdapter(Context context,int type) {
		super(context);
		this.context = context;
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.player_item, null);
			holder.avatar = (NetWorkImageView) convertView.findViewById(R.id.avatar);
			holder.player_tv_num = (TextView) convertView.findViewById(R.id.player_tv_num);
			holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
			holder.tv_sgin_state = (TextView) convertView.findViewById(R.id.tv_sgin_state);
			holder.txt_name = (TextView) convertView.findViewById(R.id.name);
			holder.txt_signature = (TextView) convertView.findViewById(R.id.signature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Guards against a null or empty list before indexing by position.
		if (null != getItemList() && getItemList().size() > 0) {
			FriendBean friend = getItemList().get(position);
			if (null != friend)
				fillData(friend, holder);
		}
		return convertView;
	}

	class ViewHolder {
		NetWorkImageView avatar;
		ImageView iv_level;
		ImageView iv_gender;
		TextView txt_name;
		TextView txt_signature;
		TextView tv_sgin_state;
		TextView player_tv_num;
	}

	private void fillData(final FriendBean bean, ViewHolder holder) {
		
		holder.player_tv_num.setText(bean.number);
		holder.avatar.loadBitmap(bean.smallphoto, R.drawable.img_default, true);
		if (!StringUtil.isNull(bean.name))
			holder.txt_name.setText(bean.name);
		else
			holder.txt_name.setText("");
		if (!StringUtil.isNull(bean.sign))
			holder.txt_signature.setText(bean.sign);
		else
			holder.txt_signature.setText("");
		int levelIcon = CommonUtil.getLevelIcon(bean.integral);
		if (0 != levelIcon)
			holder.iv_level.setImageResource(levelIcon);
		// Only the string "0" selects the male icon; any other value, null included, shows the
		// female icon.
		if ("0".equals(bean.sex))
			holder.iv_gender.setImageResource(R.drawable.man_icon);
		else
			holder.iv_gender.setImageResource(R.drawable.woman_icon);
		// The sign-in state text is cleared on each bind, so this list never shows a leftover
		// state from recycling.
		holder.tv_sgin_state.setText("");
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The contact map is read at tap time, so a player who became a contact after the
				// list was built opens PersonInfoActivity.
				Map<String, User> users = SoftApplication.getInstance().getContactList();
				Bundle bundle = new Bundle();
				if (users.containsKey(bean.userid)) { //联系人跳转
					bundle.putString("userId", bean.userid);
					CommonUtil.skip(context, PersonInfoActivity.class, bundle);
				} else { //非联系人跳转
					UserInfo userInfo = UserInfoDao.getInstance(context).getUserInfo();
					// When no user info is stored, the flag is simply not set. The comparison
					// calls equals on bean.userid, so it expects a non-null id, as containsKey
					// above also uses it.
					if (null != userInfo && bean.userid.equals(userInfo.id)) {
						//查看自己的资料时不显示加好友按钮
						bundle.putBoolean("addFriendGone", true);
					}
					// This screen gets the id under "account", while the contact screen gets it
					// under "userId".
					bundle.putString("account", bean.userid);
					CommonUtil.skip(context, AroundInfoActivity.class, bundle);
				}
			}
		});
	}

}
