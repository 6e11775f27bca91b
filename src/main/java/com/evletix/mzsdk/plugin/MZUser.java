/*
 * Singleton front for the user plugin, which init gets from PluginFactory as type 1 and which
 * MZSDK.init loads after storing the activity. Each public call checks the plugin and forwards to
 * it unchanged; with no plugin it logs an error and returns, so no listener callback follows.
 */
package com.evletix.mzsdk.plugin;

import android.util.Log;

import com.evletix.mzsdk.IUser;
import com.evletix.mzsdk.PluginFactory;
import com.evletix.mzsdk.RoleParams;
import com.evletix.mzsdk.UserExtraData;

public class MZUser {
    private MZUser() {}

    /**
     * Guards every forwarding call; it logs instead of throwing, so a missing plugin is silent to
     * the caller.
     */
    private boolean isPluginReady() {
        if (userPlugin == null) {
            Log.e("MZSDK", "The userPlugin  is not inited or inited failed.");
            return false;
        }

        return true;
    }

    public static MZUser getInstance() {
        if (instance == null)
            instance = new MZUser();
        return instance;
    }

    public void init() {
        // The cast throws ClassCastException if the named class is not an IUser; a null from the
        // factory stays null and later calls just log.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(
                1);
    }

    public boolean isSupport(String methodName) {
        // False both when the plugin says no and when there is no plugin.
        return isPluginReady() ? userPlugin.isSupportMethod(methodName) : false;
    }

    public void login() {
        if (isPluginReady()) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (isPluginReady()) {
            userPlugin.logout();
        }
    }

    public void exit() {
        if (isPluginReady()) {
            userPlugin.exit();
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        if (isPluginReady()) {
            userPlugin.submitExtraData(extraData);
        }
    }

    public void report(RoleParams roleParams) {
        if (isPluginReady()) {
            userPlugin.report(roleParams);
        }
    }

    public void switchLogin() {
        if (isPluginReady()) {
            userPlugin.switchLogin();
        }
    }

    public void showAccountCenter() {
        if (isPluginReady()) {
            userPlugin.showAccountCenter();
        }
    }

    public void queryAntiAddiction() {
        if (isPluginReady()) {
            userPlugin.queryAntiAddiction();
        }
    }

    public void realNameRegister() {
        if (isPluginReady()) {
            userPlugin.realNameRegister();
        }
    }

    private IUser userPlugin;
    private static MZUser instance;
}
