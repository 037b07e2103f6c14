/*
 * Walks the login page through the normal, ticket, registration, password retrieval, fast login,
 * account completion and forced real-name paths, typing and clicking as a user would. Each test
 * opens the page with YYHSDKAPI.login and the local callback, which appends every outcome in order
 * to results. loggedIn waits for the page to finish and reads the last entry. Which form is
 * showing is told by whether a view id is found, since the page swaps its content.
 */
package com.selrovan.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarel.dashcrashers.AppActivity;
import com.selrovan.accountserver.AccountServer;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.YYHSDKAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Issue 4: the login screen as a new user meets it, against the account-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
	private AccountServer server;
	private AppActivity game;
	private YYHLoginActivity page;
	/**
	 * Holds an Account on success, an ErrorMsg on error and the string cancel on cancel, in the
	 * order the callback fired.
	 */
	private final List<Object> results = new ArrayList<>();
	private final LoginCallback callback = new LoginCallback() {
		public void onLoginSuccess(Activity a, Account account) { results.add(account); }
		public void onLoginError(Activity a, ErrorMsg error) { results.add(error); }
		public void onLoginCancel() { results.add("cancel"); }
	};

	@Before
	public void setUp() {
		server = Rig.server();
		game = Rig.game();
	}

	private void open() {
		YYHSDKAPI.login(game, callback);
		// The login page is the next activity the game started; Rig.started creates and resumes
		// it.
		page = Rig.started(game);
	}

	private View view(String id) {
		return page.findViewById(ResourceHelper.getId(page, id));
	}

	private boolean on(String id) {
		// True only while the current form holds that id.
		return view(id) != null;
	}

	private void type(String id, String text) {
		((EditText) view(id)).setText(text);
	}

	private void click(String id) {
		view(id).performClick();
		Rig.idle();
	}

	private void login(String name, String password) {
		type("edit_login_account", name);
		type("edit_login_password", password);
		click("btn_normal_login");
	}

	private void waitToast(String text) {
		Rig.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private Account loggedIn() {
		Rig.waitFor(() -> page.isFinishing());
		// Casts the latest result, so a test whose last callback was an error or a cancel fails
		// here with a ClassCastException.
		return (Account) results.get(results.size() - 1);
	}

	/** Taps the captcha field and returns the captcha the server "sent by SMS". */
	private String captcha(String field, String phone) {
		// Tapping the captcha field requests a code by SMS; once the sent toast shows, the server
		// holds the code for that phone.
		click(field);
		waitToast("验证码已发送");
		return server.lastCaptcha(phone);
	}

	@Test
	public void normalLoginKeepsTheTicketForTheNextLogin() {
		server.addAccount("alice", "secret1").put("nickName", "爱丽丝");
		open();
		// An empty account or empty password is refused on the page without a request, so only the
		// wrong password reaches the server and user/login is sent exactly once.
		login("", "");
		login("alice", "");
		login("alice", "wrong1");
		waitToast("密码错误");
		assertTrue(on("edit_login_account"));
		assertFalse(page.isFinishing());
		assertEquals(1, Collections.frequency(server.requests(), "user/login"));

		login("alice", "secret1");
		Account alice = loggedIn();
		assertEquals("alice", alice.userName);
		assertEquals("way_normal", alice.loginWay);
		// The welcome toast uses a custom view whose text is the nickname, a newline, then the
		// greeting.
		TextView welcome = (TextView) ShadowToast.getLatestToast().getView();
		assertEquals("爱丽丝\n欢迎回来", welcome.getText().toString());
		assertFalse(TextUtils.isEmpty(AccountManager.getTicket(game)));

		// The saved ticket logs in without ever showing the form.
		open();
		assertEquals("way_ticket", loggedIn().loginWay);
		assertFalse(on("edit_login_account"));

		// A ticket the server refuses is cleared and the normal form comes back.
		AccountManager.saveTicket(game, "refused");
		open();
		Rig.waitFor(() -> on("edit_login_account"));
		assertTrue(TextUtils.isEmpty(AccountManager.getTicket(game)));
	}

	@Test
	public void registerThenRetrieveAPassword() {
		open();
		click("tv_register");
		type("edit_register_account", "bob");
		type("edit_register_password", "bobpass1");
		// Registering logs the new user straight in.
		click("btn_register");
		assertEquals("bob", loggedIn().userName);

		server.addAccount("carol", "oldpass1").put("phone", "13800000001");
		// Clearing bob's ticket makes the next open show the form instead of logging bob in again.
		AccountManager.clearTicket(game);
		open();
		click("tv_retrieve_password");
		type("edit_retrieve_phone", "13800000001");
		type("edit_retrieve_captcha", captcha("edit_retrieve_captcha", "13800000001"));
		type("edit_retrieve_password", "newpass1");
		// After a reset the page returns to the login form, where only the new password works.
		click("btn_retrieve_submit");
		Rig.waitFor(() -> on("edit_login_account"));
		login("carol", "oldpass1");
		waitToast("密码错误");
		login("carol", "newpass1");
		assertEquals("carol", loggedIn().userName);
	}

	@Test
	public void fastLoginAndBackKey() {
		open();
		// Back on the main login form leaves the page open.
		page.onBackPressed();
		assertTrue(on("edit_login_account"));
		click("tv_fast_login");
		EditText account = (EditText) view("edit_gsou_account");
		// The fast-login name fills in asynchronously, so the test waits for text to appear.
		Rig.waitFor(() -> account.length() > 0);
		String name = account.getText().toString();
		assertTrue(name.startsWith("gsou"));
		type("edit_gsou_password", "12345");
		click("btn_login");
		// A five-character password is refused on the page with the 6 to 18 length toast.
		assertEquals("请填写6~18位密码", ShadowToast.getTextOfLatestToast());

		// From both the register and retrieve forms, back returns to the login form.
		for (String link : new String[] {"tv_register", "tv_retrieve_password"}) {
			page.onBackPressed();
			assertTrue(on("edit_login_account"));
			click(link);
			assertFalse(on("edit_login_account"));
		}
		page.onBackPressed();
		click("tv_fast_login");
		// Fast login shows the same generated name again, not a new one.
		assertEquals(name, ((EditText) view("edit_gsou_account")).getText().toString());
	}

	@Test
	public void completionPageFinishesTheLoginEitherWay() {
		open();
		click("tv_fast_login");
		EditText account = (EditText) view("edit_gsou_account");
		Rig.waitFor(() -> account.length() > 0);
		String name = account.getText().toString();
		type("edit_gsou_password", "abc123");
		click("btn_login");
		// A valid fast login leads to the completion page, and back does not leave it.
		Rig.waitFor(() -> on("edit_perfect_account"));
		page.onBackPressed();
		assertTrue(on("edit_perfect_account"));
		// Skipping still finishes the login as a quick login under the generated name.
		click("tv_perfect_skip");
		Account gsou = loggedIn();
		assertEquals(name, gsou.userName);
		assertEquals("way_quicklogin", gsou.loginWay);

		// The next open goes straight to the completion page again. Submitting it renames the
		// account, and a later open logs in as dave2 without that page.
		open();
		Rig.waitFor(() -> on("edit_perfect_account"));
		type("edit_perfect_account", "dave2");
		type("edit_perfect_password", "davepass2");
		click("btn_perfect_submit");
		assertEquals("dave2", loggedIn().userName);
		open();
		assertEquals("dave2", loggedIn().userName);
		assertFalse(on("edit_perfect_account"));
	}

	@Test
	public void forcedAccountAuthenticatesItsRealName() {
		// erin is the server's live record, so the phone written during authentication can be read
		// back from it.
		Map<String, Object> erin = server.addAccount("erin", "erinpass");
		erin.put("isForce", true);
		open();
		login("erin", "erinpass");
		Rig.waitFor(() -> on("edit_authentication_name"));
		// Back does not leave the authentication form of a forced account.
		page.onBackPressed();
		assertTrue(on("edit_authentication_name"));
		type("edit_authentication_phone", "13900000002");
		type("edit_authentication_captcha", captcha("edit_authentication_captcha", "13900000002"));
		type("edit_authentication_name", "张三");
		type("edit_authentication_idcard", "11010119900307123X");
		click("button_authentication_submit");
		assertEquals("张三", loggedIn().name);
		assertEquals("13900000002", erin.get("phone"));
	}

	@Test
	public void authenticationPageWithNoUserShowsItsForm() {
		open();
		// Even with no current user, the fragment must still build its form.
		AccountManager.setCurrentUser(page, null);
		page.getSupportFragmentManager().beginTransaction()
				.replace(ResourceHelper.getId(page, "content"), YYHAuthenticationFragment.newInstance(1)).commit();
		Rig.idle();
		assertTrue(on("edit_authentication_name"));
	}

	@Test
	public void outdatedStoreClientAsksForAnUpdate() {
		PackageInfo client = new PackageInfo();
		client.packageName = AppStoreClient.PACKAGE_NAME;
		// A version code one below the minimum makes the page ask, in a dialog, for a store client
		// update.
		client.versionCode = AppStoreClient.MIN_VERSION_CODE - 1;
		shadowOf(game.getPackageManager()).installPackage(client);
		open();
		// Cancelling that dialog finishes the page and reports only a cancel.
		ShadowDialog.getLatestDialog().cancel();
		Rig.idle();
		assertTrue(page.isFinishing());
		assertEquals(Collections.singletonList("cancel"), results);
		AccountManager.saveTicket(game, "stale");
		// On the next open with a stale ticket, the second result is an ErrorMsg and the form is
		// shown.
		open();
		Rig.waitFor(() -> on("edit_login_account"));
		assertTrue(results.get(1) instanceof ErrorMsg);
	}

	@Test
	public void wrongLoginIdOrKeyReports201AndCloses() {
		int loginId = YYHSDKAPI.cpInfo.loginId;
		// A zero loginId, and then an empty loginKey, each make the page close at once with error
		// 201. loginId is restored between the two so each case is tested alone.
		YYHSDKAPI.cpInfo.loginId = 0;
		open();
		assertTrue(page.isFinishing());
		YYHSDKAPI.cpInfo.loginId = loginId;
		YYHSDKAPI.cpInfo.loginKey = "";
		open();
		assertTrue(page.isFinishing());
		assertEquals(2, results.size());
		for (Object error : results) {
			assertEquals(201, ((ErrorMsg) error).code);
		}
	}
}
