/*
 * Checks CrcUtil's MD5, DateUtil's parsing, countdown and formatting, the date picker's callback,
 * and the phone and nickname checks. Times are compared as differences or against other parsed
 * values, never as absolute milliseconds.
 */
package com.brameria.snooker.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The password hash the backend checks, the server time formats and the countdown, the phone
 * number check.
 */
@RunWith(RobolectricTestRunner.class)
public class DateAndCheckUtilTest {

	@Test
	public void md5IsLowercaseHexOfTheUtf8Bytes() {
		// The second input mixes Chinese and Latin characters, so its digest also fixes which byte
		// encoding is hashed.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", CrcUtil.MD5("123456"));
		assertEquals("c7bacdee28631a321f42d7e7f1f4e02b", CrcUtil.MD5("中文密码abc"));
	}

	@Test
	public void serverTimesParseAndCountDown() {
		long match = DateUtil.getTimeValue("2016-03-05 09:30:00");
		// Two times five seconds apart parse to values 5000 milliseconds apart.
		assertEquals(5000, match - DateUtil.getTimeValue("2016-03-05 09:29:55"));
		// 只选了日期的比赛时间按当天0点
		assertEquals(DateUtil.getTimeValue("2016-03-05 00:00:00"), DateUtil.getTimeValue("2016-03-05"));
		// Text that is not a time, and null, both give 0 rather than an exception.
		assertEquals(0, DateUtil.getTimeValue("不是时间"));
		assertEquals(0, DateUtil.getTimeValue(null));

		// getTimeFromDate(now, target) counts down to target, and at or past target it stays at
		// 00:00:00 instead of going negative. 3723000 ms is 1 h 2 min 3 s, giving 01:02:03; two
		// whole days more add the 2天 prefix.
		assertEquals("00:00:00", DateUtil.getTimeFromDate(match, match));
		assertEquals("00:00:00", DateUtil.getTimeFromDate(match + 1000, match));
		assertEquals("01:02:03", DateUtil.getTimeFromDate(match - 3723000, match));
		assertEquals("2天01:02:03", DateUtil.getTimeFromDate(match - 2 * 86400000L - 3723000, match));

		// getNewTime drops the seconds and appends the weekday, and a date without a time gets
		// only the weekday. Text that is not a date, such as 待定, comes back unchanged.
		assertEquals("2016-03-05 09:30(星期六)", DateUtil.getNewTime("2016-03-05 09:30:00"));
		assertEquals("2016-03-05(星期六)", DateUtil.getNewTime("2016-03-05"));
		assertEquals("待定", DateUtil.getNewTime("待定"));
		assertEquals("星期六", DateUtil.getWeekDay("2016-03-05", DateUtil.yyyyMMdd));
		assertEquals("2016-03-05", CommonUtil.getStringDateFromMilliseconds2(match));
	}

	@Test
	public void datePickerHandsTwoDigitMonthAndDay() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] picked = new String[3];
		DateUtil.showDatePickerDialog(activity, "2016-03-05", new DateUtil.OnSelectDateListener() {
			@Override
			public void onSelectDate(String year, String month, String day) {
				picked[0] = year;
				picked[1] = month;
				picked[2] = day;
			}
		}, false);
		// The picker starts at 2016-03-05, and its positive button reports the month and day
		// zero-padded to two digits. The month comes back as 03 even though DatePicker counts
		// months from zero.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2016", picked[0]);
		assertEquals("03", picked[1]);
		assertEquals("05", picked[2]);
	}

	@Test
	public void phoneNumberAndNickname() {
		// These cases show that 11 digits starting 13 pass, while a 12 prefix or only ten digits
		// fail.
		assertTrue(StringUtil.isPhoneNum("13800138000"));
		assertFalse(StringUtil.isPhoneNum("12800138000"));
		assertFalse(StringUtil.isPhoneNum("1380013800"));
		// A nickname may mix Chinese, Latin letters, digits and an underscore, but a single letter
		// or a space is refused.
		assertTrue(VerifyCheck.isAccountVerify("斯诺克_Ace7"));
		assertFalse(VerifyCheck.isAccountVerify("a"));
		assertFalse(VerifyCheck.isAccountVerify("球 手"));
	}
}
