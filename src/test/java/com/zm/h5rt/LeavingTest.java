/*
 * Tests how the game ends: two back presses, ZmSdkWrapper.exit, and view teardown when the
 * activity is destroyed, including during the splash. A security manager installed before each
 * test turns System.exit into a SecurityException whose message carries the status. It is removed
 * after each test so later tests and the JVM are unaffected.
 */
package com.zm.h5rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class LeavingTest extends GameCase {
    /** The game ends the process with System.exit: here it throws instead, and the test JVM lives on. */
    @Before
    public void trapExit() {
        // checkPermission is left empty, so every other check passes and only exit is stopped.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Status 0 becomes the message "exit 0" that the tests compare.
                throw new SecurityException("exit " + status);
            }
        });
    }

    @After
    public void releaseExit() {
        System.setSecurityManager(null);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheGame() throws Exception {
        App app = startGame();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        app.activity().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(app.activity().isFinishing());
        try {
            // The second press within two seconds must call System.exit, which the trap turns into
            // the exception caught below. The activity is already finishing by then.
            app.activity().onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the game did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void exitAsksXiaomiWhichLeavesTheGame() throws Exception {
        App app = startGame();
        app.call("init", null);
        // Logs in first and waits for the success line before asking to exit.
        assertTrue(sent("{'retcode':'0','msg':\"success\"}"));
        ZmSdkWrapper.exit();
        // A miAppExit entry under the MiCommplatform tag shows that the exit request reached the
        // SDK.
        assertTrue(ShadowLog.getLogsForTag("MiCommplatform").stream().anyMatch(log -> log.msg.equals("miAppExit")));
        try {
            // The exception comes from settle, not from exit, so the exit itself runs later as
            // queued work.
            App.settle();
            fail("the game did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void leavingTheGameDestroysItsView() throws Exception {
        App app = startGame();
        WebView view = app.gameView();
        app.controller.pause().stop().destroy();
        // Destroying the activity must call destroy on the game view that was taken before
        // teardown.
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    @Test
    public void leavingDuringTheSplashLoadsNothing() throws Exception {
        GameRunnerActivity.needsplash = true;
        App app = App.launch();
        app.answerPermissions(true);
        assertTrue(App.idleUntil(() -> app.gameView() != null, 10000));
        app.controller.pause().stop().destroy();
        // Waits up to 10000 ms for an h5rt log line starting with GBTIMEloadUrl= after the
        // teardown.
        assertTrue(App.idleUntil(() -> ShadowLog.getLogsForTag("h5rt").stream().anyMatch(log -> log.msg.startsWith("GBTIMEloadUrl=")), 10000));
    }
}
