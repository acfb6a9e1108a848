/*
 * Keeps the contact table: one row per account with nick and header, the account being the primary
 * key. saveContactList replaces the whole table in one transaction, while saveContact,
 * getContactList and deleteContact work on single rows; all go through the shared DbOpenHelper.
 */
package com.brameria.snooker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brameria.snooker.db.bean.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人表：帐号、昵称和分组的首字母
 */
public class UserDao {
	static final String TABLE_NAME = "users";
	static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " (username TEXT PRIMARY KEY, nick TEXT, header TEXT)";

	private Context context;

	public UserDao(Context context) {
		this.context = context.getApplicationContext();
	}

	private SQLiteDatabase db() {
		return DbOpenHelper.getInstance(context).getWritableDatabase();
	}

	/**
	 * 保存好友列表，替换表中原有的联系人
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = db();
		// The delete and all inserts commit together; if any step throws, setTransactionSuccessful
		// is not reached and endTransaction rolls everything back, leaving the old list.
		db.beginTransaction();
		try {
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				// replace rather than insert, so a username that appears twice in the list keeps
				// its last entry instead of failing.
				db.replace(TABLE_NAME, null, values(user));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 保存一个联系人
	 */
	public void saveContact(User user) {
		// Inserts, or overwrites the row with the same username.
		db().replace(TABLE_NAME, null, values(user));
	}

	private ContentValues values(User user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("nick", user.getNick());
		values.put("header", user.getHeader());
		return values;
	}

	/**
	 * 获取好友列表，以帐号为键
	 */
	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		// A null projection returns columns in table order, which the indexes below rely on: 0
		// username, 1 nick, 2 header.
		Cursor cursor = db().query(TABLE_NAME, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				User user = new User();
				user.setUsername(cursor.getString(0));
				user.setNick(cursor.getString(1));
				user.setHeader(cursor.getString(2));
				users.put(user.getUsername(), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	/**
	 * 删除一个联系人
	 */
	public void deleteContact(String username) {
		db().delete(TABLE_NAME, "username = ?", new String[] { username });
	}
}
