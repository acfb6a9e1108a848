/*
 * Replaces the phone's contacts provider with an in-memory address book. It then checks the screen
 * that matches those contacts against app accounts: one contact is already a friend, one has an
 * account, one has none. The first test checks each row's button text and what a tap does: a toast
 * for the friend, a chat-service friend request the other account can accept, and an invitation
 * popup. The second uses a book with no numbers and expects every contact to be offered an
 * invitation. openAddressBook goes from the ball-friend tab through the add-contact screen.
 */
package com.brameria.snooker.ballfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brameria.snooker.R;
import com.brameria.snooker.ballfriend.activity.AddContactActivity;
import com.brameria.snooker.ballfriend.activity.ContractFriendActivity;
import com.brameria.snooker.main.MainActivity;
import com.brameria.snooker.main.fragment.BallFriendFragment;
import com.brameria.snooker.widget.SharePop;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The phone's contacts (from AddContactActivity): those with accounts to add, the others to invite. */
public class PhoneContactsTest extends BallFriendCase {

	/** The phone's address book: contact id, name, number as people type them. */
	public static class AddressBook extends ContentProvider {
		/**
		 * Each row is id, name, number. The first two numbers are written with spaces, a country
		 * prefix and dashes, yet the test expects them to match accounts created with the bare
		 * digits.
		 */
		static final String[][] PEOPLE = { { "1", "李四", "138 0000 0002" }, { "2", "王五", "+86 138-0000-0003" },
				{ "3", "赵六", "13900000000" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// MatrixCursor.addRow needs exactly one value per column, so the caller's projection
			// must have two columns.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] person : PEOPLE) {
				// Paths containing "phones" get id and number, paths with "emails" get no rows,
				// and any other path gets id and name.
				if (uri.getPath().contains("phones")) {
					cursor.addRow(new Object[] { person[0], person[2] });
				} else if (!uri.getPath().contains("emails")) {
					cursor.addRow(new Object[] { person[0], person[1] });
				}
			}
			// Every query returns the same three contacts; selection, arguments and sort order are
			// ignored.
			return cursor;
		}

		/**
		 * Returning true marks the provider as ready; the write methods below change nothing.
		 */
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** An address book whose contacts have names but no numbers. */
	public static class NamesOnly extends AddressBook {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Phone queries get an empty cursor, so no contact has a number to look up.
			return uri.getPath().contains("phones") ? new MatrixCursor(projection) : super.query(uri, projection, selection, args, order);
		}
	}

	@Test
	public void addTheRegisteredInviteTheOthers() throws Exception {
		// Registered under the contacts authority, the provider receives the app's
		// ContactsContract queries.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		String me = createAccount("13800000001", "secret1", "张三");
		// Becoming friends here makes this contact's row show the already-added label.
		befriend(createAccount("13800000002", "secret2", "李四"), me);
		String wang = createAccount("13800000003", "secret3", "王五");
		ContractFriendActivity phone = openAddressBook(logIn("13800000001", "secret1"));
		ListView list = (ListView) phone.findViewById(R.id.list);
		// The invite label belongs to the last row, so waiting for it waits until the list has
		// filled.
		idleUntil("the address book", () -> visibleTexts(list).contains("邀请"));
		List<String> texts = visibleTexts(list);
		// The first text is skipped; the rest are each contact's name followed by its button text,
		// in book order.
		assertEquals(Arrays.asList("李四", "已添加", "王五", "添加", "赵六", "邀请"), texts.subList(1, texts.size()));

		// Positions 1 to 3 are the three contacts in book order.
		list.performItemClick(null, 1, 0);
		assertEquals("该用户已经是你的好友了！", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 2, 0);
		idleUntil("the request", () -> "发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
		// The chat session switches to the invited account so that it can accept the request.
		EMChatManager.getInstance().logout();
		chatLogin(wang);
		EMChatManager.getInstance().acceptInvitation(me); // throws unless the request reached him

		list.performItemClick(null, 3, 0);
		PopupWindow invite = shadowOf(app).getLatestPopupWindow();
		// The third contact has no account, so the tap opens the share popup instead.
		assertTrue(invite instanceof SharePop && invite.isShowing());
	}

	@Test
	public void contactsWithoutNumbersAreListedToInvite() throws Exception {
		Robolectric.setupContentProvider(NamesOnly.class, ContactsContract.AUTHORITY);
		createAccount("13800000001", "secret1", "张三");
		ContractFriendActivity phone = openAddressBook(logIn("13800000001", "secret1"));
		ListView list = (ListView) phone.findViewById(R.id.list);
		// no numbers to look up: the spinner goes and the contacts are shown to invite
		idleUntil("the address book", () -> visibleTexts(list).contains("邀请"));
		List<String> texts = visibleTexts(list);
		assertEquals(Arrays.asList("李四", "邀请", "王五", "邀请", "赵六", "邀请"), texts.subList(1, texts.size()));
		assertEquals(View.GONE, phone.findViewById(R.id.commonBackView).getVisibility());
	}

	/** The phone's address book, opened from the ball-friend tab's add-friend screen. */
	private ContractFriendActivity openAddressBook(MainActivity main) throws Exception {
		BallFriendFragment tab = ballFriendTab(main);
		// Waits for the friend list's isCanSkip flag before tapping the title-bar button.
		idleUntil("the friend list", () -> tab.contract_fg.isCanSkip);
		main.findViewById(10097).performClick();
		// Each step takes the activity the previous screen started, ending with the address-book
		// screen.
		AddContactActivity add = startNext(main);
		add.findViewById(R.id.ll_phone_contact).performClick();
		return startNext(add);
	}
}
