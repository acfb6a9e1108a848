/*
 * Stores friend requests and group applications in new_friends_msgs, tagging each row with the
 * current chat account as owner. Listing and deleting filter by that owner, so accounts used on
 * the same device see only their own rows. Status is saved as the enum's ordinal and turned back
 * by index when read.
 */
package com.brameria.snooker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brameria.snooker.db.bean.InviteMessage;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友请求和加群申请表；每条记录属于收到它的聊天帐号，只列出当前帐号的
 */
public class InviteMessgeDao {
	static final String TABLE_NAME = "new_friends_msgs";
	/**
	 * groupid and groupname stay null for friend requests.
	 */
	static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "owner TEXT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER)";

	private Context context;

	public InviteMessgeDao(Context context) {
		this.context = context.getApplicationContext();
	}

	private SQLiteDatabase db() {
		return DbOpenHelper.getInstance(context).getWritableDatabase();
	}

	/**
	 * A missing current user is replaced so the owner value is never null.
	 */
	private static String owner() {
		String user = EMChatManager.getInstance().getCurrentUser();
		return user == null ? "" : user;
	}

	/**
	 * 保存一条消息，返回它的ID
	 */
	public int saveMessage(InviteMessage message) {
		ContentValues values = new ContentValues();
		values.put("owner", owner());
		values.put("username", message.getFrom());
		values.put("groupid", message.getGroupId());
		values.put("groupname", message.getGroupName());
		values.put("reason", message.getReason());
		values.put("status", message.getStatus().ordinal());
		// insert returns the new row id, or -1 on failure, and that value is also set on the
		// message.
		int id = (int) db().insert(TABLE_NAME, null, values);
		message.setId(id);
		return id;
	}

	/**
	 * 更新一条消息的字段
	 */
	public void updateMessage(int msgId, ContentValues values) {
		// values maps column names to new values, for example "status" to an ordinal; the row is
		// matched by id alone, whatever its owner.
		db().update(TABLE_NAME, values, "id = ?", new String[] { String.valueOf(msgId) });
	}

	/**
	 * 获取当前帐号的全部消息，新的在前
	 */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		// This projection fixes the indexes read below: 0 id, 1 username, 2 groupid, 3 groupname,
		// 4 reason, 5 status.
		Cursor cursor = db().query(TABLE_NAME, new String[] { "id", "username", "groupid", "groupname", "reason", "status" },
				"owner = ?", new String[] { owner() }, null, null, "id DESC");
		try {
			InviteMessage.InviteMesageStatus[] statuses = InviteMessage.InviteMesageStatus.values();
			while (cursor.moveToNext()) {
				InviteMessage msg = new InviteMessage(cursor.getString(1), cursor.getString(2), cursor.getString(3),
						cursor.getString(4), statuses[cursor.getInt(5)]);
				msg.setId(cursor.getInt(0));
				msgs.add(msg);
			}
		} finally {
			// Closed in finally so an exception while reading still releases the cursor.
			cursor.close();
		}
		return msgs;
	}

	/**
	 * 删除当前帐号收到的、来自该帐号的全部消息
	 */
	public void deleteMessage(String from) {
		// Removes both friend requests and group applications from that sender.
		db().delete(TABLE_NAME, "owner = ? AND username = ?", new String[] { owner(), from });
	}
}
