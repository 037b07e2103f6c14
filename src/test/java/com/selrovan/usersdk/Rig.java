package com.selrovan.usersdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galdarel.dashcrashers.AppActivity;
import com.iapppay.sdk.main.IAppPay;
import com.selrovan.accountserver.AccountServer;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Shared test setup: a fresh account-server stand-in and SDK state for each test, and looper helpers. */
public final class Rig {
	private static Application app;
	private static AccountServer server;

	/** The account-server stand-in of this test; the first call in a test starts it and resets the SDK. */
	public static AccountServer server() {
		// Robolectric gives each test a new application, so a changed application marks a new
		// test. The static SDK state below would otherwise carry over.
		if (app != RuntimeEnvironment.getApplication()) {
			app = RuntimeEnvironment.getApplication();
			if (server != null) {
				// The last test's server is stopped so that it no longer listens.
				server.stop();
			}
			server = AccountServer.start();
			// The SDK reads its server address from this property. A test that points it elsewhere
			// is reset at the next test's first call.
			System.setProperty("yyh.server", server.url());
			AccountManager.setCurrentUser(app, null);
			AccountManager.setLoginCallback(null);
			AccountManager.setSwitchListener(null);
			UnityPlayer.messages.clear();
			IAppPay.setPaid(false);
		}
		return server;
	}

	/** The game's activity, started as Android does, so the channel and the SDK are initialised. */
	public static AppActivity game() {
		server();
		AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		idle();
		return game;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as HTTP replies come from another thread. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 10 s. The 20 ms sleeps let HTTP threads move between looper runs.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is kept set, and the loop goes on until the condition or the
				// deadline.
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not met in 10 s");
	}

	/** The next activity that any activity started, created and resumed as Android would. */
	public static <T extends Activity> T started() {
		// Used when the starting activity is not at hand, as with AppActivity.login().
		return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The next activity that from started, created and resumed as Android would. */
	public static <T extends Activity> T started(Activity from) {
		return start(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) {
		try {
			// The class named by the intent is built; a mismatch with T shows as a
			// ClassCastException at the caller.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs userName in through the game's login() and the normal login page. */
	public static AppActivity login(String userName, String password) {
		AppActivity game = game();
		AppActivity.login();
		final YYHLoginActivity page = started();
		((EditText) page.findViewById(ResourceHelper.getId(page, "edit_login_account"))).setText(userName);
		((EditText) page.findViewById(ResourceHelper.getId(page, "edit_login_password"))).setText(password);
		page.findViewById(ResourceHelper.getId(page, "btn_normal_login")).performClick();
		// This fails after 10 s if the page never finishes, as with a wrong password or a page
		// that needs more input.
		waitFor(() -> page.isFinishing());
		return game;
	}
}
