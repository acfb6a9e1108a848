/*
 * Static helpers used across the app: starting activities with optional extras, keyboard and toast
 * calls, small string formatting, and mapping integral, rank and member type to labels and
 * drawables. Others read running processes and tasks, capture the window, read the phone's
 * contacts and copy streams. The only shared state is the two level tables, which are indexed
 * together.
 */
package com.brameria.snooker.framework.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.bean.Contract;
import com.brameria.snooker.main.bean.FriendBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 通用工具：页面跳转、键盘、提示、拼音首字母、等级/排名/会员类型、通讯录、截屏、流复制
 */
public class CommonUtil {

	/** 各等级的最低积分，第i个为(i+1)级 */
	private static final int[] LEVEL_INTEGRAL = { 0, 100, 300, 600, 1000, 1500, 2100, 2800, 3600 };
	/**
	 * Same order as LEVEL_INTEGRAL: index i is the icon for level i+1, and levelIndex can return
	 * up to 8, so this array needs nine entries.
	 */
	private static final int[] LEVEL_ICONS = { R.drawable.level1, R.drawable.level2, R.drawable.level3,
			R.drawable.level4, R.drawable.level5, R.drawable.level6, R.drawable.level7, R.drawable.level8,
			R.drawable.level9 };

	/* ---------------- 页面跳转：Bundle用putExtras放入，目标页用getIntent().getExtras()读取 ---------------- */

	public static void skip(Context context, Class<?> cls) {
		skip(context, cls, null);
	}

	public static void skip(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = createIntent(context, cls, bundle);
		// NEW_TASK is added only when the context is not an Activity, such as the application or a
		// receiver.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 从非Activity（如广播）打开页面，新开任务栈
	 */
	public static void skipNew(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = createIntent(context, cls, bundle);
		// Adds NEW_TASK whatever the context is, unlike skip.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void skipForResult(Activity activity, Class<?> cls, int requestCode) {
		skipForResult(activity, cls, null, requestCode);
	}

	public static void skipForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		// The result comes back to the activity's onActivityResult.
		activity.startActivityForResult(createIntent(activity, cls, bundle), requestCode);
	}

	/**
	 * 结果回到fragment的onActivityResult
	 */
	public static void skipForResult(Activity activity, Fragment fragment, Class<?> cls, int requestCode) {
		skipForResult(activity, fragment, cls, null, requestCode);
	}

	public static void skipForResult(Activity activity, Fragment fragment, Class<?> cls, Bundle bundle,
			int requestCode) {
		// The intent is built with the activity as its context but started from the fragment, so
		// the fragment receives the result.
		fragment.startActivityForResult(createIntent(activity, cls, bundle), requestCode);
	}

	private static Intent createIntent(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		// A null bundle leaves the intent without extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}

	/* ---------------- 键盘和提示 ---------------- */

	public static void showSoftkeyBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This toggles: it shows the keyboard when hidden and can hide it when already shown.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 关闭view所在窗口的键盘
	 */
	public static void closeSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard regardless of how it was shown.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideSoftKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Falls back to the decor view when nothing has focus, so a window token is still
		// available.
		closeSoftKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
	}

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/* ---------------- 字符串和列表 ---------------- */

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 空值显示为"暂无"
	 */
	public static String pullIsNullOrEmpty(String value) {
		// StringUtil.isNull decides what counts as empty.
		return StringUtil.isNull(value) ? "暂无" : value;
	}

	/**
	 * 账号用逗号连接，如[a, b]为"a,b"；空列表为""
	 */
	public static String getAccount(List<String> accounts) {
		StringBuilder sb = new StringBuilder();
		if (accounts != null) {
			for (String account : accounts) {
				// ["a", "b", "c"] gives "a,b,c"; a null element is appended as the text "null".
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(account);
			}
		}
		return sb.toString();
	}

	/**
	 * 爱好名称用顿号分隔显示，如"黑八,九球"显示为"黑八、九球"
	 */
	public static String getHobby(String hobbies) {
		// Only ASCII commas are replaced; a null input gives "".
		return hobbies == null ? "" : hobbies.replace(",", "、");
	}

	/**
	 * 毫秒值的日期"yyyy-MM-dd"
	 */
	public static String getStringDateFromMilliseconds2(long millis) {
		// A new formatter is created on each call, so no SimpleDateFormat instance is shared
		// between threads.
		return new SimpleDateFormat(DateUtil.yyyyMMdd, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 名字的拼音首字母（大写），用作列表的字母分组；英文名取首字母，其他（数字、符号、空名字）为"#"
	 */
	public static String getPingYin(String name) {
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		// Only the first non-space character counts, so " li" gives "L".
		char c = name.trim().charAt(0);
		// Only ASCII letters take this branch; every other character goes to the pinyin lookup.
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			// For a character with several readings the first one decides. A character with no
			// pinyin gives null and falls through to "#".
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
				return pinyins[0].substring(0, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "#";
	}

	/* ---------------- 等级、排名、会员类型 ---------------- */

	/** 积分对应的等级序号0-8，积分不是数字为-1 */
	private static int levelIndex(String integral) {
		double value;
		try {
			// A null integral makes trim throw; the catch turns that into -1, the same as any
			// non-number.
			value = Double.parseDouble(integral.trim());
		} catch (Exception e) {
			return -1;
		}
		int index = 0;
		// The last threshold the value reaches wins. 650 reaches 0, 100, 300 and 600, giving index
		// 3 ("4级"). Negative values stay at index 0, and 3600 or more gives index 8.
		for (int i = 0; i < LEVEL_INTEGRAL.length; i++) {
			if (value >= LEVEL_INTEGRAL[i]) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * 积分对应的等级，如"3级"；积分为空或不是数字为null
	 */
	public static String getLevel(String integral) {
		int index = levelIndex(integral);
		// "250" gives index 1, so "2级".
		return index < 0 ? null : (index + 1) + "级";
	}

	/**
	 * 积分对应的等级图标，积分为空或不是数字为0
	 */
	public static int getLevelIcon(String integral) {
		int index = levelIndex(integral);
		// levelIndex returns at most 8, so a non-negative index always fits LEVEL_ICONS.
		return index < 0 ? 0 : LEVEL_ICONS[index];
	}

	/**
	 * 排名显示，0或不是正数为"未上榜"
	 */
	public static String getRank(String bank) {
		try {
			// The trimmed text is returned as given, so " 12 " gives "12". "0", "-3", "1.5" and
			// null all give "未上榜".
			if (Integer.parseInt(bank.trim()) > 0) {
				return bank.trim();
			}
		} catch (Exception e) {
			// 非数字按未上榜
		}
		return "未上榜";
	}

	/**
	 * 前三名的奖牌图标，其他名次为0
	 */
	public static int getRankIcon(String sort) {
		// Exact string match, so "01" or " 1" gets no icon.
		if ("1".equals(sort)) {
			return R.drawable.grade_first;
		} else if ("2".equals(sort)) {
			return R.drawable.grade_second;
		} else if ("3".equals(sort)) {
			return R.drawable.grade_third;
		}
		return 0;
	}

	/**
	 * 名次/总人数，如"4/8"
	 */
	public static String getSort(int sort, int size) {
		return sort + "/" + size;
	}

	/**
	 * 会员类型图标：1银牌、2金牌、3钻石（与会员购买页一致），注册会员（0）没有图标为0
	 */
	public static int getMemberType(int type) {
		// Any other value, including 0, gives 0, which means no icon.
		switch (type) {
		case 1:
			return R.drawable.putong;
		case 2:
			return R.drawable.jinpai;
		case 3:
			return R.drawable.zuanshi;
		default:
			return 0;
		}
	}

	/* ---------------- 系统信息 ---------------- */

	/**
	 * 进程号对应的进程名（应用主进程为包名），找不到为null
	 */
	public static String getAppName(int pid, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null, which is handled the same as no match.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}

	/**
	 * 栈顶Activity的类名（不含包名），取不到为""
	 */
	@SuppressWarnings("deprecation")
	public static String getTopActivityName(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for the top task only; getRunningTasks is deprecated, and newer Android
			// versions limit what it reports about other apps.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
				String className = tasks.get(0).topActivity.getClassName();
				// Keeps the part after the last dot, so "a.b.MainActivity" gives "MainActivity".
				return className.substring(className.lastIndexOf('.') + 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 当前窗口的截图（不含状态栏），窗口还没有大小时为null
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// A window that has not been laid out has no size, and createBitmap cannot take zero
		// dimensions.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		Rect frame = new Rect();
		// frame.top is where the visible area starts below the status bar; rows above it are
		// cropped. A 1920-row capture with top 72 keeps 1848 rows.
		view.getWindowVisibleDisplayFrame(frame);
		int top = frame.top;
		if (top > 0 && top < bitmap.getHeight()) {
			Bitmap content = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), bitmap.getHeight() - top);
			// The uncropped bitmap is recycled to free its pixels once the cropped one exists.
			bitmap.recycle();
			bitmap = content;
		}
		return bitmap;
	}

	/* ---------------- 手机通讯录 ---------------- */

	/**
	 * 读取手机通讯录：每个联系人的id、姓名、电话和邮箱。没有权限或读取失败时为空列表
	 */
	public static List<Contract> getContractList(Context context) {
		List<Contract> list = new ArrayList<Contract>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			// Phones and emails are loaded first into maps keyed by contact id, so the contact
			// loop only does lookups instead of querying per contact.
			Map<String, List<String>> phones = readData(resolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER,
					true);
			Map<String, List<String>> emails = readData(resolver,
					ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.CONTACT_ID,
					ContactsContract.CommonDataKinds.Email.ADDRESS, false);
			cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
					ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				Contract contract = new Contract();
				contract.contactId = cursor.getString(0);
				contract.name = cursor.getString(1);
				// A contact without numbers or emails gets an empty list rather than null.
				contract.phones = phones.containsKey(contract.contactId) ? phones.get(contract.contactId)
						: new ArrayList<String>();
				contract.emials = emails.containsKey(contract.contactId) ? emails.get(contract.contactId)
						: new ArrayList<String>();
				list.add(contract);
			}
		} catch (Exception e) {
			// 没有读取通讯录的权限
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// After an exception, the list holds the contacts added before it, possibly none.
		return list;
	}

	/** 按联系人id分组读出一列数据 */
	private static Map<String, List<String>> readData(ContentResolver resolver, android.net.Uri uri,
			String idColumn, String dataColumn, boolean isPhone) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		Cursor cursor = resolver.query(uri, new String[] { idColumn, dataColumn }, null, null, null);
		try {
			// Null values, and values that are empty after formatting, are skipped, so a contact
			// with only blank numbers has no map entry.
			while (cursor != null && cursor.moveToNext()) {
				String value = cursor.getString(1);
				if (value == null) {
					continue;
				}
				value = isPhone ? formatPhone(value) : value.trim();
				if (value.length() == 0) {
					continue;
				}
				// Rows with the same id collect into one list, in cursor order.
				List<String> values = map.get(cursor.getString(0));
				if (values == null) {
					values = new ArrayList<String>();
					map.put(cursor.getString(0), values);
				}
				values.add(value);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	/** 只留数字，去掉国家码86，如"+86 138-0000-0000"为"13800000000" */
	private static String formatPhone(String phone) {
		String digits = phone.replaceAll("[^0-9]", "");
		// Only a 13-digit result that starts with 86 loses the prefix. An 11-digit or 12-digit
		// number that begins with 86 is kept whole.
		if (digits.length() == 13 && digits.startsWith("86")) {
			digits = digits.substring(2);
		}
		return digits;
	}

	/**
	 * 一页通讯录联系人，标出已经是好友的（第一个号码是好友的账号）
	 */
	public static List<Contract> getContractList(Context context, List<Contract> contracts, List<FriendBean> friends) {
		List<Contract> list = new ArrayList<Contract>();
		if (contracts == null) {
			return list;
		}
		for (Contract contract : contracts) {
			// Only the first phone number is compared with each friend's account; the loop stops
			// at the first match.
			if (friends != null && !isListEmpty(contract.phones)) {
				for (FriendBean friend : friends) {
					if (contract.phones.get(0).equals(friend.account)) {
						contract.isAdd = true;
						break;
					}
				}
			}
			// The returned list holds the same Contract objects, so isAdd is also set on the
			// caller's input; it is never cleared here.
			list.add(contract);
		}
		return list;
	}

	/** 把输入流读完，全部写到输出流 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		// Reads up to 8 KB per pass until end of stream. Neither stream is closed here, so callers
		// close them.
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
	}
}
