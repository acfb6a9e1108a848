package com.brameria.snooker.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.AroundInfoActivity;
import com.brameria.snooker.ballfriend.activity.PersonInfoActivity;
import com.brameria.snooker.db.bean.InviteMessage;
import com.brameria.snooker.db.bean.User;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.cacheimage.NetWorkImageView;
import com.brameria.snooker.framework.util.CommonUtil;

import java.util.List;
import java.util.Map;

/**
 * Shows friend invitations and group join applications. Accept and refuse clicks are passed to
 * OnClickAggreeListener; with no listener set, the buttons do nothing.
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	private Context context;
	private OnClickAggreeListener onClickAggreeListener;

	public NewFriendsMsgAdapter(final Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.row_invite_msg, null);
			holder.avator = (NetWorkImageView) convertView.findViewById(R.id.avatar);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.status = (Button) convertView.findViewById(R.id.user_state);
			holder.statusBackground = holder.status.getBackground();
			holder.user_refuse = (Button) convertView.findViewById(R.id.user_refuse);
			holder.groupContainer = (LinearLayout) convertView.findViewById(R.id.ll_group);
			holder.groupname = (TextView) convertView.findViewById(R.id.tv_groupName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InviteMessage msg = getItem(position);
		if (msg != null) {
			// 显示群聊提示
			if (msg.getGroupId() != null) {
				holder.groupContainer.setVisibility(View.VISIBLE);
				holder.groupname.setText(msg.getGroupName());
			} else {
				holder.groupContainer.setVisibility(View.GONE);
			}

			fillData(holder, msg);
			// A final copy lets the anonymous listeners use the holder. Both listeners are
			// replaced on every bind, so they always refer to the message now shown.
			final ViewHolder holderCopy = holder;
			holder.status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 同意接受好友申请
					if (onClickAggreeListener != null) {
						onClickAggreeListener.onClickAggree(holderCopy.status, msg, true);
					}
				}
			});
			holder.user_refuse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 不同意接受好友申请
					if (onClickAggreeListener != null) {
						onClickAggreeListener.onClickAggree(holderCopy.user_refuse, msg, false);
					}
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		NetWorkImageView avator;// 用户头像
		TextView message;// 内容
		Button status;// 是否接受按钮
		android.graphics.drawable.Drawable statusBackground;
		Button user_refuse;
		TextView name;
		LinearLayout groupContainer;
		TextView groupname;
	}

	/**
	 * Both buttons start INVISIBLE with white text. Only the status branches below make them
	 * visible. The reason text set first is replaced for most statuses.
	 */
	private void fillData(ViewHolder holder, InviteMessage msg) {
		holder.message.setText(msg.getReason());
		holder.status.setTextColor(context.getResources().getColor(R.color.white));
		holder.status.setVisibility(View.INVISIBLE);
		holder.user_refuse.setVisibility(View.INVISIBLE);
		final InviteMessage msgCopy = msg;
		if (msg.getFriendBean() != null) {
			holder.name.setText(msg.getFriendBean().name);
			holder.avator.loadBitmap(msg.getFriendBean().smallphoto, R.drawable.img_default, true);
			// Tapping the avatar opens a profile only for one-to-one messages (null group id). A
			// sender already in the contact list goes to PersonInfoActivity; anyone else goes to
			// AroundInfoActivity with adding as a friend hidden.
			holder.avator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (msgCopy.getGroupId() == null) {
						String userId = msgCopy.getFrom();
						Bundle extras = new Bundle();
						Map<String, User> contactList = SoftApplication.getInstance().getContactList();
						if (contactList.containsKey(userId)) {
							extras.putString("userId", userId);
							CommonUtil.skip(context, PersonInfoActivity.class, extras);
						} else {
							extras.putString("account", userId);
							extras.putBoolean("addFriendGone", true);
							CommonUtil.skip(context, AroundInfoActivity.class, extras);
						}
					}
				}
			});
		} else {
			// Without a FriendBean, the raw sender id is shown as the name.
			holder.name.setText(msg.getFrom());
			holder.avator.setOnClickListener(null);
		}
		// The status picks the message text. For BEAPPLYED, the reason is kept unless it is empty,
		// and then the group name is shown instead.
		if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEAGREED) {
			holder.message.setText("已同意你的好友请求");
		} else if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED
				|| msg.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED) { // 如果是被邀请
			holder.status.setVisibility(View.VISIBLE);
			holder.user_refuse.setVisibility(View.VISIBLE);
			holder.status.setText("同意");
			holder.status.setBackgroundDrawable(holder.statusBackground);
			holder.status.setEnabled(true);
			holder.user_refuse.setText("拒绝");
			if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
				holder.message.setText("申请添加您为好友");
			} else if (TextUtils.isEmpty(msg.getReason())) {
				holder.message.setText("申请加入群：" + msg.getGroupName());
			}
		} else if (msg.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {// 如果已同意
			holder.user_refuse.setVisibility(View.INVISIBLE);
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText("已同意");
			holder.status.setBackgroundDrawable(null);
			holder.status.setTextColor(Color.parseColor("#F79700"));
			holder.status.setEnabled(false);

		} else if (msg.getStatus() == InviteMessage.InviteMesageStatus.REFUSED) {
			holder.user_refuse.setVisibility(View.INVISIBLE);
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText("已拒绝");
			holder.status.setBackgroundDrawable(null);
			holder.status.setTextColor(Color.parseColor("#ED5E50"));
			holder.status.setEnabled(false);
		} else if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEREFUSED) {// 如果被拒绝
			holder.message.setText("拒绝了您的好友请求");
		}
	}

	/**
	 * set click listener
	 * 
	 * @param onClickAggreeListener
	 */
	public void setOnClickAggreeListener(OnClickAggreeListener onClickAggreeListener) {
		this.onClickAggreeListener = onClickAggreeListener;
	}

	/**
	 * isAggree is true for the status button and false for the refuse button. The button passed is
	 * the one that was tapped.
	 */
	public interface OnClickAggreeListener {
		/* aggree friends request */
		public void onClickAggree(Button button, InviteMessage msg, boolean isAggree);
	}
}
