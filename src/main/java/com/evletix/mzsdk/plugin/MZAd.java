/*
 * Holds the ad plugin that PluginFactory creates and forwards ad calls to it through one shared
 * instance, which is created on first use. init must run first. Until it yields a plugin,
 * isSupport returns false and showAd only logs an error.
 */
package com.evletix.mzsdk.plugin;

import android.util.Log;

import com.evletix.mzsdk.IAd;
import com.evletix.mzsdk.PluginFactory;

public class MZAd {
    private MZAd() {}

    private boolean isPluginReady() {
        if (adPlugin == null) {
            Log.e("MZSDK", "The adPlugin  is not inited or inited failed.");
            return false;
        }

        return true;
    }

    public static MZAd getInstance() {
        if (instance == null)
            instance = new MZAd();
        return instance;
    }


    public void init() {
        // Replaces any plugin from an earlier call. If initPlugin returns null, every later call
        // takes the not-ready path.
        adPlugin = (IAd) PluginFactory.getInstance().initPlugin(
                7);
    }

    public boolean isSupport(String methodName) {
        return isPluginReady() ? adPlugin.isSupportMethod(methodName) : false;
    }

    public void showAd(int placement) {
        if (isPluginReady()) {
            adPlugin.showAd(placement);
        }
    }

    private IAd adPlugin;
    private static MZAd instance;
}
