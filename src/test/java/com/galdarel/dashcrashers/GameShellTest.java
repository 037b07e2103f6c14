/*
 * Drives the game's AppActivity under Robolectric and checks each job it hands to the channel SDK:
 * init, login, pay, role data, the account center, logout and the back key. Results are read from
 * three places: the messages UnityPlayer recorded, the PoolSdk log tag, and the activities Rig
 * reports as started. Rig also sets up the account server, logs users in and runs pending
 * main-thread work.
 */
package com.galdarel.dashcrashers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.iapppay.sdk.main.IAppPay;
import com.selrovan.usersdk.Rig;
import com.selrovan.usersdk.YYHAccountCenterActivity;
import com.selrovan.usersdk.YYHLoginActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

/** The game shell's jobs, through the real AppActivity and the channel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    /**
     * Returns the last message sent to Unity, and throws if none has been sent yet.
     */
    private static String sent() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    /**
     * Needs an exact match on the whole message, searching the PoolSdk logs only.
     */
    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("PoolSdk").stream().anyMatch(item -> item.msg.equals(msg));
    }

    /**
     * Looks the id up by name at run time. An unknown name gives id 0 and so a null view, which
     * then fails on use.
     */
    private static <T extends View> T view(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /**
     * Runs the click's queued work before returning, so callers can assert on its effects straight
     * away.
     */
    private static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        Rig.idle();
    }

    /**
     * The center needs a logged-in user, hence the account and the login before the game opens it.
     */
    private static YYHAccountCenterActivity center() {
        Rig.server().addAccount("lina", "secret1");
        Rig.login("lina", "secret1");
        assertTrue(AppActivity.hasChannelCenter());
        AppActivity.channelCenter();
        return Rig.started();
    }

    @Test
    public void startAnswersInitAndSetsTheLogoutCallback() {
        AppActivity game = Rig.game();
        assertTrue(logged("callback: code:11msg:初始化成功"));
        assertTrue(logged("游戏中POOLSDK_INIT_SUCCESS"));
        // Logout must reach the callback that start registered, which logs logoutSuccess.
        PoolSdkHelper.logout(game);
        assertTrue(logged("游戏中logoutSuccess"));
    }

    @Test
    public void loginShowsTheSdkScreenAndReportsToUnity() {
        Map<String, Object> account = Rig.server().addAccount("lina", "secret1");
        Rig.game();
        AppActivity.login();
        YYHLoginActivity page = Rig.started();
        // Closing the login screen reports LoginFail to Unity.
        click(page, "iv_login_close");
        assertEquals("GameManager.JavaMessage(LoginFail)", sent());

        Rig.login("lina", "secret1");
        // The success message ends with the userId the server gave the account.
        assertEquals("GameManager.JavaMessage(LoginSucc" + account.get("userId") + ")", sent());
    }

    @Test
    public void payReachesTheSdkAndUnpaidComesBackAsPayFail() {
        Rig.server().addAccount("lina", "secret1");
        Rig.login("lina", "secret1");
        AppActivity.pay(600, 12, "p60", "钻石", "60颗钻石", 60, "order-7");
        // The order is URL-encoded, so it is decoded before matching the product name, the amount
        // 600 and the custom order id.
        assertTrue(Uri.decode(IAppPay.lastOrder).contains("productName=钻石&amount=600&custom=order-7"));
        // The payment is left unpaid, and that comes back to Unity as a PayFail naming order-7.
        assertEquals("GameManager.JavaPayFail(order-7; errorMsg: 未支付)", sent());
    }

    @Test
    public void submitRoleDataReachesTheChannelAndIsAnswered() throws Exception {
        Rig.game();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is captured because the channel's answer is printed rather than logged. The
        // finally block restores it even if the call throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            AppActivity.submitRoleData("r9", 30, "阿强", "c-1", 1700000000L, 1700000500L, 3, 999, 2);
        } finally {
            System.setOut(out);
        }
        assertTrue(logged("submitRoleData: roleID=r9, roleName=阿强, roleLevel=30, vipLevel=3, diamond=999,"
                + " roleCTime=1700000000, roleChangeTime=1700000500, callType=2, custom=c-1"));
        assertTrue(printed.toString("UTF-8").contains("提交角色数据成功  = c-1"));
    }

    @Test
    public void channelCenterOpensTheAccountCenterForTheUser() {
        YYHAccountCenterActivity center = center();
        assertFalse(center.isFinishing());
        assertEquals("lina", ((TextView) view(center, "yyh_tv_account")).getText().toString());
    }

    @Test
    public void logoutFromTheAccountCenterLogsInAgain() {
        YYHAccountCenterActivity center = center();
        click(center, "yyh_center_logout");
        // Logout closes the center, runs the logout callback and opens the login screen again.
        assertTrue(center.isFinishing());
        assertTrue(logged("游戏中logoutSuccess"));
        assertTrue(Rig.started() instanceof YYHLoginActivity);
    }

    @Test
    public void backKeyShowsTheGamesExitDialog() {
        AppActivity game = Rig.game();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        game.dispatchKeyEvent(back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        // The negative button keeps the game running; on a second back press the positive button
        // finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Rig.idle();
        assertFalse(game.isFinishing());

        game.dispatchKeyEvent(back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Rig.idle();
        assertTrue(game.isFinishing());
    }
}
