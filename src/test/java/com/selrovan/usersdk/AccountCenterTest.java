/*
 * Drives the account center through the real login flow and an account server run by Rig, checking
 * what each row of the center does. Helpers look views up by resource name on activities and
 * dialogs, tap fields with real touch events, and wait for toasts or server requests, since many
 * steps finish on other threads. Each test adds its accounts to the server, logs in, opens the
 * center from the game and then works through its dialogs, web pages and listeners.
 */
package com.selrovan.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarel.dashcrashers.AppActivity;
import com.selrovan.accountserver.AccountServer;
import com.selrovan.android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Issue 5: the account center, opened from the game's channelCenter() for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
	/**
	 * Taken from Rig once per test instance; tests add accounts and read captchas and requests
	 * through it.
	 */
	private final AccountServer server = Rig.server();

	private YYHAccountCenterActivity center(AppActivity game) {
		AppActivity.channelCenter();
		// Returns the activity the game started, which must be what channelCenter launched.
		return Rig.started(game);
	}

	private static View view(Activity a, String id) {
		return a.findViewById(ResourceHelper.getId(a, id));
	}

	private static View view(Dialog d, String id) {
		// Dialogs resolve ids through their own context.
		return d.findViewById(ResourceHelper.getId(d.getContext(), id));
	}

	private static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	private static void type(Dialog d, String id, String text) {
		((EditText) view(d, id)).setText(text);
	}

	private static void waitToast(String text) {
		// Polls until the latest toast shows exactly this text.
		Rig.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private long sent() {
		// Counts the captcha sends among all requests the server has seen so far.
		return server.requests().stream().filter("captcha/send"::equals).count();
	}

	/** A finger's tap: the first one on a field focuses it and makes no click. */
	private static void tap(View v) {
		// Down and up share one time and one point, so the pair reads as a tap, not a drag or a
		// long press.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		Rig.idle();
	}

	/** Taps the form's captcha input and returns the code the server sent. */
	private String captcha(Dialog form, String phone) {
		// Takes the count before the tap, so the wait below only ends on a new send, not an
		// earlier one.
		long sent = sent();
		tap(view(form, "edit_form_captcha"));
		// Waits for both the request and the confirmation toast, so the code exists on the server
		// before it is read.
		Rig.waitFor(() -> sent() > sent && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		return server.lastCaptcha(phone);
	}

	@Test
	public void showsAccountSwitchesTabsRechargesAndCloses() {
		server.addAccount("alice", "pass123").put("nickName", "爱丽丝");
		server.setBalance("alice", 1.23);
		YYHAccountCenterActivity c = center(Rig.login("alice", "pass123"));
		assertEquals("爱丽丝", text(c, "yyh_tv_nickname"));
		assertEquals("alice", text(c, "yyh_tv_account"));
		// A server balance of 1.23 is expected to read 12.3 in the center.
		Rig.waitFor(() -> text(c, "yyh_tv_sum").equals("余额：12.3豆"));

		int selected = ResourceHelper.getColor(c, "yyh_center_selected");
		assertNotEquals(selected, ResourceHelper.getColor(c, "yyh_center_unselected"));
		TextView account = (TextView) view(c, "yyh_center_tv_account");
		TextView gift = (TextView) view(c, "yyh_center_tv_gift");
		ViewPager pager = (ViewPager) view(c, "yyh_center_pagercontainer");
		// The account tab starts selected. The two colours are first checked to differ, so the
		// colour assertions mean something.
		assertEquals(selected, account.getCurrentTextColor());
		gift.performClick();
		// The gift tab moves the pager to page 1, whose view says there are no gift packs, and
		// takes the selected colour.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("暂无礼包", ((TextView) pager.getChildAt(0)).getText().toString());
		assertEquals(selected, gift.getCurrentTextColor());
		assertNotEquals(selected, account.getCurrentTextColor());
		account.performClick();
		assertTrue(view(c, "yyh_center_rl_return").isShown());

		// The log is cleared so only the two recharge clicks below are counted; both must reach
		// the payment log and end unpaid.
		ShadowLog.clear();
		view(c, "yyh_btn_chongzhi").performClick();
		view(c, "yyh_btn_chongzhi").performClick();
		assertEquals(2, ShadowLog.getLogsForTag("IAppPay").stream()
				.filter(l -> l.msg.startsWith("recharge alice/") && l.msg.endsWith("unpaid")).count());

		view(c, "iv_close").performClick();
		assertTrue(c.isFinishing());
	}

	@Test
	public void withoutLoginClosesAtOnce() {
		// With no user logged in, the center finishes as soon as it opens.
		Activity c = center(Rig.game());
		assertTrue(c.isFinishing());
	}

	@Test
	public void bindsThenChangesPhone() {
		server.addAccount("bea", "pass123");
		YYHAccountCenterActivity c = center(Rig.login("bea", "pass123"));
		assertEquals("绑定手机", text(c, "yyh_center_tv_bingding_title"));
		view(c, "yyh_center_rl_binding").performClick();
		Dialog bind = ShadowDialog.getLatestDialog();
		assertEquals(ResourceHelper.getString(c, "yyh_login_hint_captcha"),
				((EditText) view(bind, "edit_form_captcha")).getHint().toString());
		type(bind, "edit_form_phone", "13812345678");
		String code = captcha(bind, "13812345678");
		// A second tap and a wrong code must not send another captcha, hence the count of 1 after
		// the wrong-code toast.
		tap(view(bind, "edit_form_captcha"));
		type(bind, "edit_form_captcha", "1");
		view(bind, "yyh_form_submit").performClick();
		waitToast("验证码错误");
		assertEquals(1, sent());
		type(bind, "edit_form_captcha", code);
		view(bind, "yyh_form_submit").performClick();
		// The bound phone shows with its middle four digits masked, e.g. 13812345678 as
		// 138****5678, and the form closes.
		Rig.waitFor(() -> text(c, "yyh_center_tv_bingding").equals("手机号：138****5678"));
		assertFalse(bind.isShowing());

		// With a phone bound, the same row first asks for a captcha sent to the old phone, then
		// opens a second form for the new one.
		view(c, "yyh_center_rl_binding").performClick();
		Dialog verify = ShadowDialog.getLatestDialog();
		type(verify, "edit_form_captcha", captcha(verify, "13812345678"));
		view(verify, "yyh_form_submit").performClick();
		// Waits until the verify form is gone and a new form is the latest dialog.
		Rig.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FormDialog && !verify.isShowing());
		Dialog rebind = ShadowDialog.getLatestDialog();
		type(rebind, "edit_form_newPhone", "13900001111");
		type(rebind, "edit_form_captcha", captcha(rebind, "13900001111"));
		view(rebind, "yyh_form_submit").performClick();
		Rig.waitFor(() -> text(c, "yyh_center_tv_bingding").equals("手机号：139****1111"));
	}

	@Test
	public void quickLoginAccountChangesPassword() {
		server.addAccount("quick1", "oldpw1");
		AppActivity game = Rig.game();
		// These preferences make the login screen offer a quick login as quick1. The per-user
		// flag's key starts with the user name.
		PreferenceHelper.putString(game, "yyh_quick_login_username", "quick1");
		PreferenceHelper.putString(game, "yyh_quick_login_password", "oldpw1");
		PreferenceHelper.putBoolean(game, "quick1yyh_is_quick_login_password_reset", true);
		AppActivity.login();
		YYHLoginActivity page = Rig.started();
		view(page, "tv_fast_login").performClick();
		// A successful quick login finishes the login screen.
		Rig.waitFor(page::isFinishing);

		YYHAccountCenterActivity c = center(game);
		assertEquals(ResourceHelper.getString(c, "yyh_tv_pwd"), text(c, "yyh_text_userAccount_password"));
		view(c, "yyh_center_rl_pwd").performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		type(form, "edit_form_oldPassword", "oldpw1");
		type(form, "edit_form_newPassword", "newpw2");
		view(form, "yyh_form_submit").performClick();
		waitToast("修改成功");
		// The changed password is also written back to the stored quick-login password.
		assertEquals("newpw2", PreferenceHelper.getString(c, "yyh_quick_login_password", null));
	}

	@Test
	public void setsPasswordThenOffersChange() {
		// An account without a password shows a set-password row instead of a change-password one.
		server.addAccount("nopw", "pass123").put("hasPassword", false);
		YYHAccountCenterActivity c = center(Rig.login("nopw", "pass123"));
		assertEquals("设置密码", text(c, "yyh_text_userAccount_password"));
		view(c, "yyh_center_rl_pwd").performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		type(form, "edit_form_password", "setpw1");
		view(form, "yyh_form_submit").performClick();
		waitToast("设置成功");
		assertEquals(ResourceHelper.getString(c, "yyh_tv_pwd"), text(c, "yyh_text_userAccount_password"));
		view(c, "yyh_center_rl_pwd").performClick();
		// Once a password is set, the same row opens the change form, which asks for the old
		// password.
		assertTrue(view(ShadowDialog.getLatestDialog(), "edit_form_oldPassword").isShown());
	}

	@Test
	public void switchesToAnotherAccount() {
		Map<String, Object> amy = server.addAccount("amy", "pass123");
		// Both accounts share one phone, and the switch list is expected to show both of them.
		amy.put("phone", "13812345678");
		amy.put("hasPassword", false);
		Map<String, Object> bob = server.addAccount("bob", "pass456");
		bob.put("phone", "13812345678");
		bob.put("nickName", "鲍勃");
		YYHAccountCenterActivity c = center(Rig.login("amy", "pass123"));
		Account[] heard = new Account[2];
		// Records the old and the new account the switch reports.
		AccountManager.setSwitchListener((oldAccount, newAccount) -> {
			heard[0] = oldAccount;
			heard[1] = newAccount;
		});
		view(c, "yyh_center_rl_return").performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) view(list, "yyh_account_list");
		Rig.waitFor(() -> lv.getAdapter().getCount() == 2);
		// The test does not fix the list's order, so it finds bob's row first.
		int pos = ((Account) lv.getAdapter().getItem(0)).userName.equals("bob") ? 0 : 1;
		assertEquals("设置密码", text(c, "yyh_text_userAccount_password"));
		// The row view is passed as null; only the position and the id are given.
		lv.performItemClick(null, pos, pos);
		Rig.waitFor(() -> text(c, "yyh_tv_account").equals("bob"));
		assertEquals("鲍勃", text(c, "yyh_tv_nickname"));
		assertEquals("bob", AccountManager.getCurrentUser().userName);
		assertEquals("amy", heard[0].userName);
		assertEquals("bob", heard[1].userName);
		// The password row follows the new account: bob has a password, so the row offers a
		// change.
		assertEquals(ResourceHelper.getString(c, "yyh_tv_pwd"), text(c, "yyh_text_userAccount_password"));
		view(c, "yyh_center_rl_pwd").performClick();
		assertTrue(view(ShadowDialog.getLatestDialog(), "edit_form_oldPassword").isShown());
	}

	@Test
	public void rowsOpenWebPagesAuthenticateAndLogOut() {
		server.addAccount("cat", "pass123").put("phone", "13812345678");
		YYHAccountCenterActivity c = center(Rig.login("cat", "pass123"));
		view(c, "yyh_center_rl_cz").performClick();
		YYHWebActivity web = Rig.started(c);
		assertEquals("查看记录", text(web, "yyh_web_title"));
		// The records page is expected to carry the user name in its query.
		assertTrue(shadowOf((WebView) view(web, "yyh_web_view")).getLastLoadedUrl()
				.startsWith("https://recharge.store.example/income_list?username=cat&"));
		view(c, "yyh_center_rl_dj").performClick();
		web = Rig.started(c);
		assertEquals("豆券兑换", text(web, "yyh_web_title"));
		assertTrue(shadowOf((WebView) view(web, "yyh_web_view")).getLastLoadedUrl()
				.startsWith("https://api.store.example/ticket/client/cat?token="));

		// The real-name row shows the not-verified tip until the dialog's submit succeeds, and
		// then the verified one.
		String tips = "yyh_text_userAccount_authenticationTips";
		assertEquals(ResourceHelper.getString(c, "yyh_text_no_authentication_tips"), text(c, tips));
		view(c, "yyh_center_rl_authentication").performClick();
		Dialog auth = ShadowDialog.getLatestDialog();
		assertTrue(auth instanceof YYHAuthenticationDialog);
		((EditText) view(auth, "yyh_edit_authenticationDialog_name")).setText("张三");
		((EditText) view(auth, "yyh_edit_authenticationDialog_idcard")).setText("110101199001011234");
		view(auth, "yyh_button_authenticationDialog_submit").performClick();
		Rig.waitFor(() -> text(c, tips).equals(ResourceHelper.getString(c, "yyh_text_authentication_tips")));

		// Logout from the center shows an account-exit toast, finishes the center and leaves no
		// user logged in.
		view(c, "yyh_center_logout").performClick();
		assertEquals("帐号退出", ShadowToast.getTextOfLatestToast());
		assertTrue(c.isFinishing());
		assertFalse(AccountManager.isLogin());
	}
}
