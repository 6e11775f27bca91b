/*
 * Tests GameRunnerActivity once the game page is up: the URL it loads, bridge methods the page
 * calls through app.call, pause, resume and battery events sent to the page as JavaScript, new
 * intents, and the volume and back keys. Most tests start through startGame from GameCase, which
 * launches, grants permissions and fails unless the page loads.
 */
package com.zm.h5rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bmyx.plj.mi.R;
import com.evletix.mzsdk.MZSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class GameRunnerActivityTest extends GameCase {
    @Test
    public void launchLoadsTheGamePageWithTheBridge() throws Exception {
        // GameCase turns the splash off before each test; this test turns it back on so it can see
        // the splash hidden at the end.
        GameRunnerActivity.needsplash = true;
        App app = startGame();
        String url = shadowOf(app.gameView()).getLastLoadedUrl();
        // The loaded URL gets the fixed zmcon value and a zmwdts parameter appended.
        assertTrue(url, url.startsWith("http://games.example/plj/index.html?zmcon=diordnaot5hmz&zmwdts="));
        assertEquals("H5游戏", ((TextView) app.activity().findViewById(R.id.zmsdk_info)).getText().toString());
        assertEquals(1, ((ViewGroup) app.activity().findViewById(R.id.webView1)).getChildCount());
        assertEquals(Boolean.TRUE, app.call("isSupportMethod", "getDeviceInfo"));
        // getSdkindex answers 12, the same number MZSDKTest expects from getSDKChannel.
        assertEquals(12, app.call("getSdkindex", null));
        JSONObject device = new JSONObject((String) app.call("getDeviceInfo", null));
        // 320 is the screen width Robolectric's default configuration reports.
        assertEquals(320, device.getInt("width"));
        // The result of this wait is not checked; the assertEquals that follows is the real check.
        App.idleUntil(() -> app.activity().findViewById(R.id.splashscreen).getVisibility() == View.GONE, 3000);
        assertEquals(View.GONE, app.activity().findViewById(R.id.splashscreen).getVisibility());
    }

    @Test
    public void pauseResumeAndBatteryReachThePage() throws Exception {
        App app = startGame();
        app.controller.pause().resume();
        assertTrue(sent("window.pauseAudio()"));
        assertTrue(sent("window.resumeAudio()"));
        app.activity().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));
        // Level 42 and scale 100 arrive as the first two arguments, followed by 1.
        assertTrue(sent("window.receiveBatteryChanged(42,100,1)"));
    }

    @Test
    public void newIntentLoadsItsUrl() throws Exception {
        App app = startGame();
        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://games.example/other")));
        assertEquals("http://games.example/other", shadowOf(app.gameView()).getLastLoadedUrl());
    }

    @Test
    public void volumeKeysChangeTheMusicVolume() throws Exception {
        App app = startGame();
        AudioManager audio = (AudioManager) app.activity().getSystemService(Context.AUDIO_SERVICE);
        // Setting the volume to 5 first leaves room to step up and back down, so the test does not
        // depend on the default volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        app.activity().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        app.activity().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(before, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void keysWorkWithoutAGameView() throws Exception {
        // MZSDK gets app id 1604 directly, because the game page never loads here once permissions
        // are denied.
        MZSDK.getInstance().init(Robolectric.buildActivity(Activity.class).get(), Collections.singletonMap("MZ_APP_ID", "1604"));
        App app = App.launch();
        app.answerPermissions(false);
        AudioManager audio = (AudioManager) app.activity().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        app.activity().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // 5 plus one step gives 6, even with no game view present.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        app.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A first back press only shows the press-again toast.
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
    }
}
