package com.zm.h5rt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The app's host here: starts it from its manifest as a phone does, answers its permission requests as a
 * user would, lets its threads run, and plays the game page's part through the ZMSDK bridge.
 */
public class App {
    /**
     * Public so a caller can drive the activity's lifecycle past what this class offers.
     */
    public final ActivityController<? extends Activity> controller;
    /**
     * The last callback id handed out. It keeps growing over every call of this App, so no two ids
     * repeat within it.
     */
    private int callbacks = 0;

    private App(ActivityController<? extends Activity> controller) {
        this.controller = controller;
    }

    /** The launcher activity of the manifest, created, started and resumed. */
    public static App launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The package filter keeps other apps' activities out. If the manifest declares no
        // launcher activity, get(0) throws IndexOutOfBoundsException.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        // The intent needs an explicit component, because launch(Intent) reads getComponent().
        return launch(main.setClassName(app.getPackageName(), launcher.activityInfo.name));
    }

    /** The activity that the intent names, created, started and resumed. */
    public static App launch(Intent intent) throws ClassNotFoundException {
        // A null component gives a NullPointerException here. A class that is not an Activity
        // gives a ClassCastException.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible before this
        // returns.
        return new App(Robolectric.buildActivity(activity, intent).setup());
    }

    public Activity activity() {
        return controller.get();
    }

    /** Answers the activity's last permission request: all granted, or all denied. */
    public void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity()).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The grant is also made at the application, so later permission checks agree with the
        // answer. A denial leaves the permission state untouched.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Runs the main looper, as time goes by, until done or the time is up; returns done. */
    public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // The deadline is in wall-clock time, because idleFor moves only the looper's clock.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            // done is checked first, so a condition that is already true returns true even when
            // millis is 0.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each round advances the looper's clock 20 ms and runs what fell due, then sleeps 20
            // ms of real time for the app's other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return true;
    }

    /** Runs the main looper until nothing new has reached the page for a second. */
    public static void settle() throws InterruptedException {
        // The values live in one-element arrays so the lambda can change them. With seen at -1,
        // the first check always records the size, so settle takes at least a second.
        int[] seen = { -1 };
        long[] since = { 0 };
        idleUntil(() -> {
            if (PageShadow.SENT.size() != seen[0]) {
                seen[0] = PageShadow.SENT.size();
                since[0] = System.currentTimeMillis();
            }
            // For example, a page line sent at 5.0 s ends the wait just after 6.0 s if nothing
            // follows. After 30 s it stops anyway, without saying so.
            return System.currentTimeMillis() - since[0] > 1000;
        }, 30000);
    }

    /** The system web view inside the game view, once the game view exists. */
    public WebView gameView() {
        return find(activity().getWindow().getDecorView());
    }

    /**
     * Depth-first in child order; the first WebView found wins.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the game page has loaded in the game view. */
    public boolean awaitGame() throws InterruptedException {
        // A load counts only once its URL contains "zmwdts=", so earlier loads into the view are
        // not enough.
        return idleUntil(() -> gameView() != null && shadowOf(gameView()).getLastLoadedUrl() != null
                && shadowOf(gameView()).getLastLoadedUrl().contains("zmwdts="), 20000);
    }

    /**
     * Calls the page's bridge method: the argument, if given, fills its first parameter, and callback ids
     * fill the rest.
     */
    public Object call(String name, String arg) throws Exception {
        Object bridge = shadowOf(gameView()).getJavascriptInterface("ZMSDK");
        // Of several methods with this name, whichever getMethods lists first is called.
        for (Method method : bridge.getClass().getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // With arg "x" and callbacks at 0, a three-parameter method gets "x", "1", "2".
                // With a null arg, the first parameter gets an id too.
                String value = (i == 0 && arg != null) ? arg : String.valueOf(++callbacks);
                // A value that is not a number fails with NumberFormatException. Parameters of any
                // type but int and String fail in invoke.
                args[i] = types[i] == int.class ? Integer.parseInt(value.trim()) : value;
            }
            // A public method still cannot be invoked through reflection when its class is not
            // public.
            method.setAccessible(true);
            return method.invoke(bridge, args);
        }
        throw new NoSuchMethodException("ZMSDK." + name);
    }
}
