/*
 * Drives real-name authentication and payment end to end under Robolectric. Each test adds an
 * account to the account server and logs in through Rig. It then either opens the authentication
 * dialog from the account center or calls AppActivity.pay. It checks the dialog's views, the
 * requests the server saw, the current Account and the last message sent to UnityPlayer. The paid
 * flag of IAppPay decides whether a pay ends in JavaPaySuccess or JavaPayFail.
 */
package com.selrovan.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarel.dashcrashers.AppActivity;
import com.iapppay.sdk.main.IAppPay;
import com.selrovan.accountserver.AccountServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Issue 7: real-name authentication (account center and before a pay) and the pay through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthPayTest {
	/**
	 * JUnit builds a new instance per test and Robolectric a new application, so Rig.server() here
	 * stops any earlier server and starts a fresh one. It also clears the current user, callbacks,
	 * UnityPlayer messages and the paid flag before each test.
	 */
	private final AccountServer server = Rig.server();
	private static final String ID = "110105194912310021";

	/**
	 * Clears the paid flag that authenticatedAccountPaysAtOnce sets, so later code in the same run
	 * does not see payments succeed.
	 */
	@After
	public void unpaid() {
		IAppPay.setPaid(false);
	}

	private static View view(Dialog d, String id) {
		// Dialog view ids carry the yyh_ prefix, so view(d, "x") looks up yyh_x. If the dialog
		// lacks that id the result is null, and type or submit then throw a NullPointerException.
		return d.findViewById(ResourceHelper.getId(d.getContext(), "yyh_" + id));
	}

	private static void type(Dialog d, String id, String text) {
		((EditText) view(d, "edit_authenticationDialog_" + id)).setText(text);
	}

	private static void submit(Dialog d) {
		view(d, "button_authenticationDialog_submit").performClick();
	}

	private static void waitToast(String text) {
		// Toasts appear only after a server reply is handled, so this polls through Rig.waitFor,
		// which idles the main looper and fails the test after 10 s.
		Rig.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the account center from the game and clicks its authentication row. */
	private static Dialog authFromCenter(Activity center) {
		center.findViewById(ResourceHelper.getId(center, "yyh_center_rl_authentication")).performClick();
		// Idling runs the work the click queued, so the dialog exists before the latest one is
		// taken.
		Rig.idle();
		return ShadowDialog.getLatestDialog();
	}

	private static String authTips(Activity center) {
		return ((TextView) center.findViewById(ResourceHelper.getId(center, "yyh_text_userAccount_authenticationTips"))).getText().toString();
	}

	private static void pay(String custom) {
		AppActivity.pay(6, 1, "p1", "金币", "60金币", 10, custom);
		Rig.idle();
	}

	private static String last() {
		List<String> m = UnityPlayer.messages;
		// Null when nothing was sent; otherwise only the most recent message is compared.
		return m.isEmpty() ? null : m.get(m.size() - 1);
	}

	@Test
	public void centerAuthenticatesWithCaptchaWhenNoPhone() {
		server.addAccount("nophone", "pass123");
		AppActivity game = Rig.login("nophone", "pass123");
		AppActivity.channelCenter();
		Activity center = Rig.started(game);
		Dialog d = authFromCenter(center);
		assertTrue(d.isShowing());
		type(d, "phone", "13800000001");
		// With no phone bound the captcha field is usable. Tapping it asks the server to send a
		// code for the typed phone, and the wait ends once the server has recorded one.
		view(d, "edit_authenticationDialog_captcha").performClick();
		Rig.waitFor(() -> server.lastCaptcha("13800000001") != null);
		String code = server.lastCaptcha("13800000001");
		type(d, "name", "张三");
		type(d, "idcard", ID);
		// Picks a code certain to differ from the real one: 111111 when the real code is 000000,
		// otherwise 000000.
		type(d, "captcha", code.equals("000000") ? "111111" : "000000");
		submit(d);
		waitToast("验证码错误");
		// A wrong captcha keeps this dialog open and leaves the user unauthenticated, so the same
		// dialog is reused for the retry.
		assertTrue(d.isShowing());
		assertFalse(AccountManager.getCurrentUser().isRealNameAuthentication());

		type(d, "captcha", code);
		// Counting requests first isolates what the second submit sends: a captcha check, then the
		// real-name request, in that order.
		int before = server.requests().size();
		submit(d);
		waitToast("实名认证成功");
		assertEquals(List.of("captcha/verify", "user/realName"), server.requests().subList(before, before + 2));
		Account acc = AccountManager.getCurrentUser();
		assertEquals("13800000001", acc.phone);
		assertEquals("张三", acc.name);
		assertEquals(ID, acc.idcard);
		assertFalse(d.isShowing());
		Rig.idle();
		// After the idle, the center's tips text switches to the authenticated message.
		assertEquals(ResourceHelper.getString(center, "yyh_text_authentication_tips"), authTips(center));
	}

	@Test
	public void centerBoundPhoneSkipsCaptchaThenShowsMaskedData() {
		// The phone is put straight into the server's account record, so the login reply carries
		// it.
		server.addAccount("bound", "pass123").put("phone", "13912345678");
		AppActivity game = Rig.login("bound", "pass123");
		AppActivity.channelCenter();
		Activity center = Rig.started(game);
		assertEquals(ResourceHelper.getString(center, "yyh_text_no_authentication_tips"), authTips(center));
		Dialog d = authFromCenter(center);
		EditText phone = (EditText) view(d, "edit_authenticationDialog_phone");
		// The bound phone shows only its first three and last four digits and cannot be edited;
		// with no captcha needed, the captcha field is GONE.
		assertEquals("139****5678", phone.getText().toString());
		assertFalse(phone.isEnabled());
		assertEquals(View.GONE, view(d, "edit_authenticationDialog_captcha").getVisibility());
		type(d, "name", "李四");
		type(d, "idcard", ID);
		int before = server.requests().size();
		submit(d);
		waitToast("实名认证成功");
		// The sublist runs to the end, so any request besides user/realName fails the assertion.
		assertEquals(List.of("user/realName"), server.requests().subList(before, server.requests().size()));
		assertFalse(d.isShowing());

		// Reopening builds a new, read-only dialog. The 18-character id card keeps its first three
		// and last four characters, the name shows in full, and submit is INVISIBLE.
		Dialog again = authFromCenter(center);
		assertNotSame(d, again);
		assertEquals("139****5678", ((EditText) view(again, "edit_authenticationDialog_phone")).getText().toString());
		assertEquals("李四", ((EditText) view(again, "edit_authenticationDialog_name")).getText().toString());
		assertEquals("110***********0021", ((EditText) view(again, "edit_authenticationDialog_idcard")).getText().toString());
		assertEquals(View.INVISIBLE, view(again, "button_authenticationDialog_submit").getVisibility());
	}

	@Test
	public void payWaitsForAuthenticationThenGoesOn() {
		server.addAccount("forced", "pass123").put("phone", "13700002222");
		Rig.login("forced", "pass123");
		// The login page would stop a forced account that is not authenticated; this one became forced afterwards.
		AccountManager.getCurrentUser().isForce = true;
		// isForce was set only on the local Account after login, so the login page never stopped
		// it. Clearing the messages leaves only the pay outcomes to check.
		UnityPlayer.messages.clear();

		// For a forced, unauthenticated user, pay shows the authentication dialog and sends
		// nothing to the game while it is open.
		pay("c-1");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertTrue(UnityPlayer.messages.isEmpty());
		// Closing the dialog still lets the pay go on: the order reaches IAppPay with the user
		// name and custom string, and with the paid flag false the game gets JavaPayFail for c-1.
		view(d, "image_authenticationDialog_close").performClick();
		assertEquals("GameManager.JavaPayFail(c-1; errorMsg: 未支付)", last());
		assertFalse(d.isShowing());
		assertTrue(IAppPay.lastOrder.contains("userName=forced"));
		assertTrue(IAppPay.lastOrder.contains("custom=c-1"));

		pay("c-2");
		Dialog d2 = ShadowDialog.getLatestDialog();
		// Each pay opens its own dialog. The phone is bound, so name and id card suffice, and a
		// successful submit goes on to a pay that again fails as unpaid.
		assertNotSame(d, d2);
		type(d2, "name", "王五");
		type(d2, "idcard", ID);
		submit(d2);
		Rig.waitFor(() -> "GameManager.JavaPayFail(c-2; errorMsg: 未支付)".equals(last()));
		assertFalse(d2.isShowing());
		assertFalse(AccountManager.getCurrentUser().needsAuthentication());
	}

	@Test
	public void authenticatedAccountPaysAtOnce() {
		// The server record already holds a name and id card, so this forced account counts as
		// authenticated once logged in.
		Map<String, Object> rec = server.addAccount("real", "pass123");
		rec.put("isForce", true);
		rec.put("name", "赵六");
		rec.put("idcard", ID);
		Rig.login("real", "pass123");
		Dialog shown = ShadowDialog.getLatestDialog();
		pay("c-3");
		// The latest dialog is taken before the pay; finding it unchanged afterwards shows the pay
		// opened no authentication dialog.
		assertSame(shown, ShadowDialog.getLatestDialog());
		assertEquals("GameManager.JavaPayFail(c-3; errorMsg: 未支付)", last());

		// With the paid flag set the pay succeeds, and the custom string, braces and quotes
		// included, comes back unchanged inside JavaPaySuccess.
		IAppPay.setPaid(true);
		pay("c-4 {\"k\":1}");
		assertEquals("GameManager.JavaPaySuccess(c-4 {\"k\":1})", last());
	}
}
