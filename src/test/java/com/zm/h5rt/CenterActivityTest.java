package com.zm.h5rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.bmyx.plj.mi.R;
import com.evletix.mzsdk.MZSDK;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class CenterActivityTest extends GameCase {
    private static App center() throws Exception {
        // The start call is given a plain Robolectric activity. The activity it starts is read
        // back from the application's started-activity queue and launched.
        CenterActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), "http://games.example/center");
        App app = App.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("http://games.example/center", shadowOf(app.gameView()).getLastLoadedUrl());
        return app;
    }

    private static void alert(App center, String message) {
        WebView page = center.gameView();
        // Calls onJsAlert directly, as an alert() on the page would; the JsResult handler does
        // nothing.
        shadowOf(page).getWebChromeClient().onJsAlert(page, "http://games.example/center", message, new JsResult(result -> { }));
    }

    @Test
    public void aGameChosenInTheCenterRunsWithItsIconAndIds() throws Exception {
        byte[] icon = { 1, 2, 3 };
        HttpServer iconServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Uses a one-element array so the handler lambda can count requests, since a lambda can
        // capture only effectively final locals.
        int[] asked = { 0 };
        iconServer.createContext("/icon.png", exchange -> {
            // the icon comes at the last of the three tries
            if (++asked[0] < 3) {
                // The first two requests get a 500 with no body, where -1 means no response
                // length.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, icon.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(icon);
            }
        });
        iconServer.start();
        try {
            // The zmcon=old in the game URL lets the test check below that the runner moves an
            // existing zmcon to zmcon_old.
            JSONObject game = new JSONObject().put("zmscreori", "21").put("url", "http://games.example/g3?zmcon=old")
                    .put("appname", "G3").put("soeasyappid", "33").put("soeasyappkey", "key33")
                    .put("icon", "http://127.0.0.1:" + iconServer.getAddress().getPort() + "/icon.png");
            alert(center(), "zmsoeasy://" + new JSONObject().put("g", game));
            // The icon download and the start do not finish on the test thread, so the test waits
            // up to 10000 ms for a started activity. The finally block stops the server even when
            // the wait fails.
            assertTrue(App.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        } finally {
            iconServer.stop(0);
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The extra is JSON whose g field is itself a JSON string, so it is parsed twice. Its icon
        // now names a local file, and a length of 3 matches the bytes sent on the third try.
        JSONObject g = new JSONObject(new JSONObject(intent.getStringExtra(GameRunnerActivity.EXTRA_GAMEINFO)).getString("g"));
        assertEquals(3, new File(g.getString("icon")).length());
        App game = App.launch(intent);
        game.answerPermissions(true);
        assertTrue(game.awaitGame());
        // The runner puts its own zmcon value first, keeps the earlier one as zmcon_old and
        // appends zmwdts.
        assertTrue(shadowOf(game.gameView()).getLastLoadedUrl().startsWith("http://games.example/g3?zmcon=diordnaot5hmz&zmcon_old=old&zmwdts="));
        // soeasyappid "33" reaches MZSDK as the number 33, and soeasyappkey becomes the app key.
        assertEquals(33, MZSDK.getInstance().getAppID());
        assertEquals("key33", MZSDK.getInstance().getAppKey());
    }

    @Test
    public void aBrokenHandOffShowsTheGameError() throws Exception {
        App center = center();
        // An empty payload and a JSON object without g both give the game-error toast. The toast
        // is reset in between so the second check cannot pass on the first toast.
        alert(center, "zmsoeasy://");
        assertEquals("游戏异常", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        alert(center, "zmsoeasy://{\"x\":1}");
        assertEquals("游戏异常", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theCenterPageIsClosedToRemoteDebuggingAndLeavesOtherKeysToTheSystem() throws Exception {
        App center = center();
        assertFalse(PageShadow.debugging);
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // When onKeyDown returns false, the volume key is left to the system, and the center does
        // not finish.
        assertFalse(center.activity().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
        assertFalse(center.activity().isFinishing());
    }

    @Test
    public void aDeniedPermissionAsksAgainAndLoadsAfterTheSettings() throws Exception {
        App app = App.launch();
        app.answerPermissions(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.activity().getString(R.string.permissionDenied), shadowOf(dialog).getTitle());
        assertNull(app.gameView());
        // Drains the earlier started-for-result entries, the permission request among them, so the
        // next entry read is the settings screen.
        while (shadowOf(app.activity()).getNextStartedActivityForResult() != null) {
            // the permission request is no settings screen
        }
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(app.activity()).getNextStartedActivityForResult();
        // 2018 is PemissionHelper.REQUEST_SETTINGS, and the intent data is "package:" followed by
        // the app's package name.
        assertEquals(2018, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.bmyx.plj.mi", settings.intent.getDataString());
        // The permission is granted before the result comes back, so the renewed check passes even
        // though the settings screen returns RESULT_CANCELED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.activity()).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(app.awaitGame());
    }

    @Test
    public void aCancelledPermissionRequestIsNoGrant() throws Exception {
        App app = App.launch();
        // An empty result for request code 2017 is what a cancelled request delivers.
        // PemissionHelper treats it as a denial, so no game view appears and the denied dialog
        // shows.
        app.activity().onRequestPermissionsResult(2017, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.gameView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no denied dialog", dialog);
        assertEquals(app.activity().getString(R.string.permissionDenied), shadowOf(dialog).getTitle());
    }
}
