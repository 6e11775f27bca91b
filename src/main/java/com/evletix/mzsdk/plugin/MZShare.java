/*
 * Singleton front for the share plugin: init asks PluginFactory for the type 3 plugin, and share
 * and isSupport forward to it. Until a plugin is loaded, calls log an error, share does nothing
 * and isSupport returns false.
 */
package com.evletix.mzsdk.plugin;

import android.util.Log;

import com.evletix.mzsdk.IShare;
import com.evletix.mzsdk.PluginFactory;
import com.evletix.mzsdk.ShareParams;

public class MZShare {
    private MZShare() {}

    private boolean isPluginReady() {
        if (sharePlugin == null) {
            Log.e("MZSDK", "The sharePlugin  is not inited or inited failed.");
            return false;
        }

        return true;
    }

    public static MZShare getInstance() {
        if (instance == null)
            instance = new MZShare();
        return instance;
    }

    public void init() {
        // The cast throws if the named class is not an IShare; a null from the factory stays null.
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(
                3);
    }

    public boolean isSupport(String methodName) {
        return isPluginReady() ? sharePlugin.isSupportMethod(methodName) : false;
    }

    public void share(ShareParams params) {
        if (isPluginReady()) {
            sharePlugin.share(params);
        }
    }

    private IShare sharePlugin;
    private static MZShare instance;
}
