package com.zm.h5rt;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.evletix.mzsdk.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: mvn test -Dtest=StartApp -Dcalls='init;getUserInfo' (bridge calls, each "name [argument]",
 * separated by ';'). Starts the stand-in servers, launches the app and prints what it does.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        App app = App.launch();
        app.answerPermissions(true);
        System.out.println(">> game loaded: " + app.awaitGame());
        App.settle();
        System.out.println(">> game view URL: " + shadowOf(app.gameView()).getLastLoadedUrl());
        int sent = 0;
        int toasts = 0;
        int dialogs = 0;
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] parts = call.trim().split("\\s+", 2);
            // With no calls property the split yields one empty entry, so the loop still runs once
            // and prints what reached the page during launch.
            if (!parts[0].isEmpty()) {
                System.out.println(">> ZMSDK." + call.trim() + " returns " + app.call(parts[0], parts.length > 1 ? parts[1] : null));
                App.settle();
            }
            for (; sent < PageShadow.SENT.size(); sent++) {
                System.out.println(">> to the page: " + PageShadow.SENT.get(sent));
            }
            // If several toasts appeared since the last pass, only the newest one's text is
            // printed.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println(">> toast: " + ShadowToast.getTextOfLatestToast());
            }
            for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
                Dialog dialog = ShadowDialog.getShownDialogs().get(dialogs);
                System.out.println(">> dialog: " + (dialog instanceof AlertDialog
                        ? shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage() : dialog));
            }
        }
    }
}
