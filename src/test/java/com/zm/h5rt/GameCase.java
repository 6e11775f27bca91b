package com.zm.h5rt;

import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;

import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PluginFactory;
import com.evletix.mzsdk.plugin.MZAd;
import com.evletix.mzsdk.plugin.MZPay;
import com.evletix.mzsdk.plugin.MZShare;
import com.evletix.mzsdk.plugin.MZUser;
import com.evletix.mzsdk.standin.StandInServer;
import com.evletix.mzsdk.xiaomi.XIAOMISDK;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Properties;

/**
 * The app's singletons outlive a test in Robolectric's sandbox: each test starts them anew, as a new
 * process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
    @Before
    public void startServers() throws Exception {
        StandInServer.start();
        GameRunnerActivity.needsplash = false;
    }

    @After
    public void newProcess() {
        // Each singleton is cleared, so the next getInstance builds it anew.
        for (Class<?> single : new Class<?>[] { MZSDK.class, PluginFactory.class, MZUser.class, MZPay.class,
                MZShare.class, MZAd.class }) {
            ReflectionHelpers.setStaticField(single, "instance", null);
        }
        ReflectionHelpers.setStaticField(XIAOMISDK.class, "instance", null);
        ReflectionHelpers.setStaticField(ZmSdkWrapper.class, "userJson", null);
        ReflectionHelpers.setStaticField(ZmSdkWrapper.class, "userInfo", null);
        ReflectionHelpers.setStaticField(ZmSdkWrapper.class, "channelDataMap", null);
        // loginOrInit goes back to -1, where a new process starts it.
        ReflectionHelpers.setStaticField(ZmSdkWrapper.class, "loginOrInit", -1);
        GameRunnerActivity.needsplash = true;
        MiCommplatform.setLoginCode(0);
        MiCommplatform.setPaid(false);
        StandInServer.setPayType(0);
        StandInServer.setPaid(false);
        PageShadow.SENT.clear();
        // X5 pre-initialises once a process, also when its handler thread is done: then its flag is unset
        HandlerThread x5 = TbsDownloader.getsTbsHandlerThread();
        if (x5 != null && x5.isAlive()) {
            // Runs what is still queued on that thread before the flag below is cleared.
            shadowOf(x5.getLooper()).idle();
        }
        ReflectionHelpers.setStaticField(QbSdk.class, "t", false);
    }

    /** The plugin settings of this test: type, class name, type, class name... */
    static void plugins(String... typesAndClasses) {
        Properties plugins = new Properties();
        // Reads the arguments in pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < typesAndClasses.length; i += 2) {
            plugins.setProperty(typesAndClasses[i], typesAndClasses[i + 1]);
        }
        // Replaces all the settings, so a type not named here has no plugin.
        ReflectionHelpers.setField(PluginFactory.getInstance(), "plugins", plugins);
    }

    /** The app launched, permissions granted and the game page loaded. */
    static App startGame() throws Exception {
        App app = App.launch();
        app.answerPermissions(true);
        if (!app.awaitGame()) {
            throw new AssertionError("the game page did not load");
        }
        return app;
    }

    /** Whether a line sent to the page holds the text, within a few seconds. */
    static boolean sent(String text) throws InterruptedException {
        // Polls for up to ten seconds and answers false if no sent line matched.
        return App.idleUntil(() -> PageShadow.SENT.stream().anyMatch(line -> line.contains(text)), 10000);
    }
}
