/*
 * Checks the SDK's log reporting and the error path of a ticket login by watching what the account
 * server received and what UnityPlayer was sent. Logs travel on another thread, so the tests poll
 * with Rig.waitFor. Where a check is that nothing more arrived, they instead sleep a fixed 300 ms
 * first.
 */
package com.selrovan.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.galdarel.dashcrashers.AppActivity;
import com.selrovan.accountserver.AccountServer;
import com.unity3d.player.UnityPlayer;
import com.yyh.sdk.YYHSDKAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	private static JSONObject lastLog(List<String> logs) throws Exception {
		// Each log string the server kept is one JSON object, and the newest is last.
		return new JSONObject(logs.get(logs.size() - 1));
	}

	@Test
	public void initSendsItsLogOnline() throws Exception {
		AccountServer server = Rig.server();
		Rig.game();
		Rig.waitFor(() -> !server.logs().isEmpty());
		JSONObject log = lastLog(server.logs());
		assertEquals("init", log.getString("logType"));
		// sdkType is compared as a string, so the log must carry it as text rather than a number.
		assertEquals(String.valueOf(YYHSDKAPI.sdkType), log.get("sdkType"));
		assertEquals("com.galdarel.dashcrashers", log.getString("packageName"));
	}

	@Test
	public void logsKeptOfflineGoOnceAsOneArray() throws Exception {
		AccountServer server = Rig.server();
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = manager.getActiveNetworkInfo();
		// With no active network, init keeps its log locally. The 300 ms sleep gives any send time
		// to happen before asserting that none did.
		shadowOf(manager).setActiveNetworkInfo(null);
		AppActivity game = Rig.game();
		YYHSDKAPI.init(game, YYHSDKAPI.cpInfo);
		Thread.sleep(300);
		assertTrue(server.logs().isEmpty());

		shadowOf(manager).setActiveNetworkInfo(online);
		YYHSDKAPI.init(game, YYHSDKAPI.cpInfo);
		// Back online, the next init sends the kept logs as one JSON array, recognised by its
		// leading bracket.
		Rig.waitFor(() -> server.logs().stream().anyMatch(log -> log.startsWith("[")));
		Thread.sleep(300);
		// A further send must not resend the kept logs. Exactly one array reaches the server, and
		// it holds two logs with an init log second.
		YYHLogUtils.sendLogServer(game);
		Thread.sleep(300);
		long arrays = server.logs().stream().filter(log -> log.startsWith("[")).count();
		assertEquals(1, arrays);
		JSONArray kept = new JSONArray(server.logs().stream().filter(log -> log.startsWith("[")).findFirst().get());
		assertEquals(2, kept.length());
		assertEquals("init", kept.getJSONObject(1).getString("logType"));
	}

	@Test
	public void loginRecordsALoginLog() throws Exception {
		AccountServer server = Rig.server();
		server.addAccount("logger", "secret1");
		Rig.login("logger", "secret1");
		Rig.waitFor(() -> server.logs().stream().anyMatch(log -> log.contains("\"login\"")));
		assertTrue(server.logs().stream().anyMatch(log -> log.contains("\"userName\":\"logger\"")));
	}

	@Test
	public void rejectedOrUnreachableRequestTakesTheErrorPath() {
		// Stopping a started server gives an address with nothing listening. The other address is
		// an unknown path on the live server, and both must end the ticket login the same way.
		AccountServer closed = AccountServer.start();
		closed.stop();
		for (String address : new String[] {Rig.server().url() + "/gone", closed.url()}) {
			AppActivity game = Rig.game();
			AccountManager.saveTicket(game, "kept-ticket");
			// Rig.game() does not reset the property again within one test, so setting it here
			// points the SDK at the failing address.
			System.setProperty("yyh.server", address);
			UnityPlayer.messages.clear();
			AppActivity.login();
			YYHLoginActivity page = Rig.started();
			Rig.waitFor(() -> !UnityPlayer.messages.isEmpty());
			// The saved ticket makes login try a ticket login first. Its failure sends LoginFail
			// to the game and leaves the normal login form showing.
			assertEquals("GameManager.JavaMessage(LoginFail)", UnityPlayer.messages.get(0));
			assertTrue(page.findViewById(ResourceHelper.getId(page, "btn_normal_login")).isShown());
		}
	}
}
