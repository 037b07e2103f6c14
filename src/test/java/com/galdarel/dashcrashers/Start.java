package com.galdarel.dashcrashers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.selrovan.accountserver.AccountServer;
import com.selrovan.usersdk.YYHLoginActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): starts the game as Android does, with the account-server stand-in running, does
 * what the game's scripts do first (AppActivity.login()), prints what Unity was sent and what was
 * logged, and draws the SDK's login screen to target/screen.png. Not a test: only the start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AccountServer server = AccountServer.start();
        System.setProperty("yyh.server", server.url());
        System.out.println("account server: " + server.url());
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppActivity.login();
        // Robolectric only records started activities, so the login screen is built from the
        // game's intent.
        YYHLoginActivity page = Robolectric.buildActivity(YYHLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first idle runs queued work. The pause lets the server reply arrive, and the second
        // idle handles it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Unity was sent: " + UnityPlayer.messages);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // These framework tags only add noise to the printout.
            if (!item.tag.matches("LifecycleMonitor|SystemFonts|OverlayConfig")) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
        View screen = page.getWindow().getDecorView();
        // The decor view has a size only after setup has laid it out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("login screen drawn to " + file.getAbsolutePath());
        server.stop();
    }
}
