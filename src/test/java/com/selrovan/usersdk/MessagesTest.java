/*
 * Tests message fetching and display. Logging in starts YYHMessageService, which asks the server
 * for notifications and private letters, stores them in NotifyStore and sets two unread flags in
 * PreferenceHelper that the account center's dots follow. Tests run the service through
 * Robolectric service controllers, open YYHAccountCenterActivity on a start page and switch
 * between its notification and letter pages. They tap and long-press list rows and check the
 * store, flags, dots and empty texts.
 */
package com.selrovan.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrovan.accountserver.AccountServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the message service, the stored messages, unread dots and the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private AccountServer server;
	private Application app;
	/** The services started, held as Android holds a started service. */
	private final List<ServiceController<YYHMessageService>> services = new ArrayList<>();

	@Before
	public void setUp() {
		server = Rig.server();
		app = RuntimeEnvironment.getApplication();
	}

	private NotifyStore store() {
		// The same NotifyStore the service writes to, taken from the application.
		return NotifyStore.getInstance(app);
	}

	private boolean flag(String key) {
		// A flag never written reads as false.
		return PreferenceHelper.getBoolean(app, key, false);
	}

	/** Runs the message service as Android would for the intent. */
	private void runService(Intent intent) {
		// startCommand(0, 1) passes no flags and a start id of 1, as for a first start.
		services.add(Robolectric.buildService(YYHMessageService.class, intent).create().startCommand(0, 1));
	}

	/** Logs in a user holding two notifications and two letters, and runs the service the login started. */
	private void loginAndFetch() {
		server.addAccount("reader", "secret1");
		server.addNotification("reader", "活动一", "首充双倍");
		server.addNotification("reader", "活动二", "周末礼包");
		server.addLetter("reader", "客服来信", "您的问题已处理");
		server.addLetter("reader", "系统私信", "欢迎回来");
		Rig.login("reader", "secret1");
		Intent started;
		// Login may start other services first, so started intents are taken in order until the
		// message service's intent appears.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!YYHMessageService.class.getName().equals(started.getComponent().getClassName()));
		runService(started);
		// Both flags set means both replies were handled and stored.
		Rig.waitFor(() -> flag("key_cp_notification_unread") && flag("key_private_letter_unread"));
	}

	private Activity center(int startPage) {
		Intent intent = new Intent(app, YYHAccountCenterActivity.class).putExtra("startPage", startPage);
		// setup() creates, starts and resumes the center, and the idle runs the work it posted.
		Activity center = Robolectric.buildActivity(YYHAccountCenterActivity.class, intent).setup().get();
		Rig.idle();
		return center;
	}

	private View view(Activity a, String id) {
		return a.findViewById(ResourceHelper.getId(a, id));
	}

	private ListView list(Activity a) {
		return (ListView) view(a, "yyh_lv_center_msg_nofity");
	}

	/** Row i of the shown list, laid out. */
	private View row(Activity a, int i) {
		ListView list = list(a);
		// ListView creates row views only once laid out, so it is measured and laid out at 480 by
		// 800 before a child is taken. getChildAt counts the shown rows from the top.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(i);
	}

	private String text(Dialog d, String id) {
		return ((TextView) d.findViewById(ResourceHelper.getId(app, id))).getText().toString();
	}

	private void deleteRow(Activity a) {
		// A long press opens a popup whose only content is a delete TextView; clicking it removes
		// the first row from both the store and the list.
		row(a, 0).performLongClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertEquals("删除", ((TextView) popup.getContentView()).getText().toString());
		popup.getContentView().performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginStartsTheServiceWhichStoresBothKindsOnce() {
		loginAndFetch();
		assertTrue(server.requests().contains("message/notifications"));
		assertTrue(server.requests().contains("message/letters"));
		// Two of each kind are stored, and a freshly fetched letter has readState 0, which tapping
		// later turns to 1.
		assertEquals(2, store().getAll().size());
		assertEquals(2, store().getPrivateLetters().size());
		assertEquals(0, store().getPrivateLetters().get(0).readState);

		// Fetched again, nothing is new: the flags stay clear and nothing is stored twice.
		fetchAgain();
		assertFalse(flag("key_cp_notification_unread") || flag("key_private_letter_unread"));
		assertEquals(2, store().getAll().size());
		assertEquals(2, store().getPrivateLetters().size());
	}

	/** Clears both unread flags and runs the service again until both replies are handled. */
	private void fetchAgain() {
		PreferenceHelper.putBoolean(app, "key_cp_notification_unread", false);
		PreferenceHelper.putBoolean(app, "key_private_letter_unread", false);
		// Two new requests, one per kind, mark the end of the fetch, and settle then lets their
		// replies be handled.
		int sent = server.requests().size();
		runService(new Intent(app, YYHMessageService.class));
		Rig.waitFor(() -> server.requests().size() == sent + 2);
		settle();
	}

	/** Gives replies that may still come time to arrive and be handled. */
	private void settle() {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			// An interrupted sleep fails the test rather than letting it check early.
			throw new AssertionError(e);
		}
		Rig.idle();
	}

	@Test
	public void noUserOrNoTicketSendsNothing() {
		// The first run has no current user, and the second has a user without a ticket; neither
		// sends a request.
		runService(new Intent(app, YYHMessageService.class));
		Account account = new Account();
		account.userName = "reader";
		AccountManager.setCurrentUser(app, account);
		runService(new Intent(app, YYHMessageService.class));
		settle();
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void messagesTabListsBothKindsAndChoosingAPageClearsItsDot() {
		loginAndFetch();
		Activity center = center(0);
		// With both flags set, the tab's overall dot shows.
		assertEquals(View.VISIBLE, view(center, "yyh_center_msg_unread").getVisibility());

		view(center, "yyh_center_tv_msg").performClick();
		// The notification page comes first: its flag and dot go, the letters' stay.
		assertFalse(flag("key_cp_notification_unread"));
		assertEquals(View.GONE, view(center, "yyh_center_msg_notify_unread").getVisibility());
		assertEquals(View.VISIBLE, view(center, "yyh_center_msg_letter_unread").getVisibility());
		assertEquals(View.VISIBLE, view(center, "yyh_center_msg_unread").getVisibility());
		// Both stored notifications are listed.
		assertEquals(2, list(center).getAdapter().getCount());

		view(center, "yyh_center_msg_letter").performClick();
		assertFalse(flag("key_private_letter_unread"));
		assertEquals(View.GONE, view(center, "yyh_center_msg_letter_unread").getVisibility());
		// With both flags now clear, the overall dot hides too.
		assertEquals(View.GONE, view(center, "yyh_center_msg_unread").getVisibility());
		assertEquals(2, list(center).getAdapter().getCount());
		// The letters page lists PrivateLetter items, two of them.
		assertTrue(list(center).getAdapter().getItem(0) instanceof PrivateLetter);
	}

	@Test
	public void tappingShowsTheMessageAndMarksALetterRead() {
		loginAndFetch();
		// Start page 2 shows the notification list first, so item 0 is a NotifyMessage.
		Activity center = center(2);
		NotifyMessage notice = (NotifyMessage) list(center).getAdapter().getItem(0);
		row(center, 0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(notice.title, text(dialog, "yyh_notify_detail_title"));
		assertEquals(notice.content, text(dialog, "yyh_notify_detail_content"));

		view(center, "yyh_center_msg_letter").performClick();
		PrivateLetter letter = (PrivateLetter) list(center).getAdapter().getItem(0);
		// The row of an unread letter shows its dot.
		View dot = row(center, 0).findViewById(ResourceHelper.getId(app, "yyh_item_msg_unread"));
		assertEquals(View.VISIBLE, dot.getVisibility());
		row(center, 0).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(letter.title, text(dialog, "yyh_notify_detail_title"));
		assertEquals(letter.content, text(dialog, "yyh_notify_detail_content"));
		assertEquals(letter.time, text(dialog, "yyh_notify_detail_time"));
		// Opening a letter marks only that letter read in the store, and its row dot hides once
		// the list is laid out again.
		assertEquals(1, store().getPrivateLetters().get(0).readState);
		assertEquals(0, store().getPrivateLetters().get(1).readState);
		dot = row(center, 0).findViewById(ResourceHelper.getId(app, "yyh_item_msg_unread"));
		assertEquals(View.GONE, dot.getVisibility());
	}

	@Test
	public void longPressDeletesUntilTheListIsEmpty() {
		loginAndFetch();
		Activity center = center(2);
		deleteRow(center);
		// Each delete removes the row from the store and from the adapter.
		assertEquals(1, store().getAll().size());
		assertEquals(1, list(center).getAdapter().getCount());
		deleteRow(center);
		assertEquals(0, store().getAll().size());
		// With no notifications left, the empty text shows in place of the list.
		assertEquals("暂无通知哦~", ((TextView) view(center, "yyh_empty")).getText().toString());

		view(center, "yyh_center_msg_letter").performClick();
		deleteRow(center);
		deleteRow(center);
		assertEquals(0, store().getPrivateLetters().size());
		// Emptying the letters hides the list and shows the letters' own empty text.
		assertEquals(View.GONE, list(center).getVisibility());
		assertEquals("暂无私信哦~", ((TextView) view(center, "yyh_empty")).getText().toString());

		// The next fetch brings the deleted four again and one new notification: only that one is stored.
		server.addNotification("reader", "活动三", "新品上架");
		fetchAgain();
		// Only the new notification is stored, because the deleted ones fetched again are not
		// restored. Its flag turns on, while the letters flag stays clear since no letter is new.
		assertEquals(1, store().getAll().size());
		assertEquals("活动三", store().getAll().get(0).title);
		assertTrue(flag("key_cp_notification_unread"));
		assertFalse(flag("key_private_letter_unread"));
		assertEquals(0, store().getPrivateLetters().size());
	}
}
