/*
 * Tests the share and showAd bridge calls, and that both are unsupported when the plugin settings
 * name neither.
 */
package com.zm.h5rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class ShareAdTest extends GameCase {
    @Test
    public void shareStartsASendIntentAndAnswersThePage() throws Exception {
        App app = startGame();
        assertEquals(Boolean.TRUE, app.call("isSupportMethod", "share"));
        // share puts title in EXTRA_SUBJECT and joins content and ext with a space in EXTRA_TEXT,
        // then answers the page with success ok.
        app.call("share", "{\"title\":\"T\",\"content\":\"C\",\"ext\":\"http://x.example/s\"}");
        Intent send = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("T", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("C http://x.example/s", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(sent("({'success':'ok'});"));
    }

    @Test
    public void showAdReportsTheAdShownThenClosed() throws Exception {
        App app = startGame();
        assertEquals(Boolean.TRUE, app.call("isSupportMethod", "showAd"));
        app.call("showAd", "3");
        // Waits for event 14 for ad type 3, then expects event 16 in the second-to-last line sent,
        // so 16 comes just before the last line.
        assertTrue(sent("{'type':'3','event':'14','msg':\"\"}"));
        String shown = "{'type':'3','event':'16','msg':\"\"}";
        assertTrue(PageShadow.SENT.get(PageShadow.SENT.size() - 2).contains(shown));
    }

    @Test
    public void withNoSharePluginOrAdPluginNamedNeitherIsSupported() throws Exception {
        // Only types 1 and 2 are configured, so no share or ad plugin exists.
        plugins("1", "com.evletix.mzsdk.xiaomi.XIAOMIUser", "2", "com.evletix.mzsdk.xiaomi.XIAOMIPay");
        App app = startGame();
        assertEquals(Boolean.FALSE, app.call("isSupportMethod", "share"));
        assertEquals(Boolean.FALSE, app.call("isSupportMethod", "showAd"));
    }
}
