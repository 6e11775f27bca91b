/*
 * Tests MZSDK set-up. Channel data passed to init overrides settings of the same name, and
 * PluginFactory builds plugins by numeric type from its settings, with null for unknown types or
 * classes.
 */
package com.zm.h5rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evletix.mzsdk.MZSDK;
import com.evletix.mzsdk.PluginFactory;
import com.evletix.mzsdk.xiaomi.XIAOMIPay;
import com.evletix.mzsdk.xiaomi.XIAOMIUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class MZSDKTest extends GameCase {
    @Test
    public void channelDataOverridesTheSettingsOfTheSameName() {
        Map<String, String> channel = new HashMap<>();
        channel.put("MZ_APP_ID", "77");
        channel.put("MZ_APP_KEY", "key77");
        // "77" as text becomes the number 77. Channel 12 and "xiaomi" are not in the map, so they
        // come from the settings.
        MZSDK.getInstance().init(Robolectric.buildActivity(Activity.class).get(), channel);
        assertEquals(77, MZSDK.getInstance().getAppID());
        assertEquals("key77", MZSDK.getInstance().getAppKey());
        assertEquals(12, MZSDK.getInstance().getSDKChannel());
        assertEquals("xiaomi", MZSDK.getInstance().getZmSubChannelFromMeta());
    }

    @Test
    public void pluginsAreMadeByTypeFromTheSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // A null channel map is accepted.
        MZSDK.getInstance().init(activity, null);
        assertTrue(PluginFactory.getInstance().initPlugin(1) instanceof XIAOMIUser);
        assertTrue(PluginFactory.getInstance().initPlugin(2) instanceof XIAOMIPay);
        // Type 5 has no entry and gives null.
        assertNull(PluginFactory.getInstance().initPlugin(5));
        // A class name that cannot be loaded also gives null rather than throwing.
        plugins("2", "com.evletix.mzsdk.xiaomi.NoSuchPay");
        assertNull(PluginFactory.getInstance().initPlugin(2));
    }
}
