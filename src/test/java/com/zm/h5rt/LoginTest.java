/*
 * Tests the init bridge call, which logs in and answers the page with a retcode through a
 * callback. It covers login through XIAOMISDK and the auth server, failed and cancelled logins, a
 * login asked for before MZSDK init finished, and the path without a login plugin that uses the
 * user passed in the start string. It also covers auth server refusals when MZ_APP_KEY is empty.
 */
package com.zm.h5rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evletix.mzsdk.InitResult;
import com.evletix.mzsdk.MZSDK;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

public class LoginTest extends GameCase {
    @Test
    public void initLogsInThroughXiaomiAndTheAuthServer() throws Exception {
        App app = startGame();
        app.call("init", null);
        // A retcode of '0' with success is the answer the page gets once login and the auth step
        // both pass.
        assertTrue(sent("_zm_getCallback(1)({'retcode':'0','msg':\"success\"});"));
        JSONObject user = new JSONObject((String) app.call("getUserInfo", null));
        // The uid is non-empty and doubles as the name, and the channel is "xiaomi".
        assertFalse(user.getJSONObject("userdata").getString("uid").isEmpty());
        assertEquals(user.getJSONObject("userdata").getString("uid"), user.getJSONObject("userdata").getString("name"));
        assertEquals("xiaomi", user.getJSONObject("common").getString("channel"));
    }

    @Test
    public void failedAndCancelledXiaomiLoginsReachThePageWithCode5() throws Exception {
        App app = startGame();
        // setLoginCode chooses the code the login reports. -102 gives retcode 5 with the failure
        // message, and -12 below gives retcode 5 with the cancel message.
        MiCommplatform.setLoginCode(-102);
        app.call("init", null);
        assertTrue(sent("{'retcode':'5','msg':\"登录失败\"}"));
        MiCommplatform.setLoginCode(-12);
        app.call("init", null);
        assertTrue(sent("{'retcode':'5','msg':\"取消登陆\"}"));
        // After both failures no user is stored, so getUserInfo answers an empty object.
        assertEquals("{}", app.call("getUserInfo", null));
    }

    @Test
    public void loginAskedBeforeInitFinishedRunsWhenInitSucceeds() throws Exception {
        App app = startGame();
        // With loginOrInit back at -1, as GameCase leaves it, the init call sends no retcode until
        // onInitSuccess is called by hand.
        ReflectionHelpers.setStaticField(ZmSdkWrapper.class, "loginOrInit", -1);
        app.call("init", null);
        App.settle();
        assertFalse(PageShadow.SENT.stream().anyMatch(line -> line.contains("retcode")));
        MZSDK.getInstance().onInitSuccess(new InitResult(false));
        assertTrue(sent("{'retcode':'0','msg':\"success\"}"));
    }

    @Test
    public void withoutALoginPluginInitLogsInAtTheAuthServerWithTheCenterUser() throws Exception {
        // Only a pay plugin is configured, so init has no login plugin and must log in at the auth
        // server with the user from the start string.
        plugins("2", "com.evletix.mzsdk.xiaomi.XIAOMIPay");
        // The start string is JSON whose u and g fields are JSON strings. u holds the nick and
        // head, and g holds the game with an empty icon.
        GameRunnerActivity.start(RuntimeEnvironment.getApplication(), "{'uid':7,'u':'{\"nick\":\"Nick\",\"head\":\"h.png\"}',"
                + "'g':'{\"zmscreori\":\"11\",\"url\":\"http://games.example/g2\",\"appname\":\"G2\",\"icon\":\"\"}'}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        App app = App.launch(intent);
        app.answerPermissions(true);
        assertTrue(app.awaitGame());
        app.call("init", null);
        assertTrue(sent("{'retcode':'0','msg':\"success\"}"));
        // The nick "Nick" from u becomes the user name.
        assertEquals("Nick", new JSONObject((String) app.call("getUserInfo", null)).getJSONObject("userdata").getString("name"));
    }

    @Test
    public void theAuthServerRefusesLoginDataWithoutAnAppKey() throws Exception {
        plugins("2", "com.evletix.mzsdk.xiaomi.XIAOMIPay");
        // An empty MZ_APP_KEY in the channel data makes the auth server refuse, so the page gets
        // retcode 1 with fail.
        ZmSdkWrapper.setChannelDataMap(Collections.singletonMap("MZ_APP_KEY", ""));
        App app = startGame();
        app.call("init", null);
        assertTrue(sent("{'retcode':'1','msg':\"fail\"}"));
    }

    @Test
    public void aXiaomiLoginThatTheAuthServerRefusesReachesThePage() throws Exception {
        // The same refusal, reached here after a login through XIAOMISDK because the default
        // plugins stay in place.
        ZmSdkWrapper.setChannelDataMap(Collections.singletonMap("MZ_APP_KEY", ""));
        App app = startGame();
        app.call("init", null);
        assertTrue(sent("{'retcode':'1','msg':\"fail\"}"));
    }
}
