/*
 * Robolectric run that reads the launcher activity from the package manager, starts it, then
 * starts the activity it launched. It waits briefly for a dialog and then prints the web view's
 * last loaded address, the visible view tree of the screen, and any dialog that is showing. It
 * asserts nothing; its output goes to stdout.
 */
package com.app.shandianjy;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host does (the manifest's launcher, then the intent it sends) and prints
 * what the screen shows. The README's start command runs it beside the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launch intent, so the run follows whichever activity
        // is declared as the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        // Follows only the first activity the launcher started.
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Polls up to 60 times, 50 ms apart (about 3 s), and drains the main looper each time so
        // posted work such as a dialog from a network result can run; it stops as soon as any
        // dialog exists.
        for (int i = 0; i < 60 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // The web view is taken as the second child of the container, the same lookup
        // WebActivityTest uses.
        WebView webView = (WebView) ((ViewGroup) screen.findViewById(R.id.container)).getChildAt(1);
        System.out.println("web view loaded: " + shadowOf(webView).getLastLoadedUrl());
        print(screen.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only ids whose top byte is 0x7f are named, the app's own resources; for example
        // 0x7f0a0012 >>> 24 is 0x7f. Framework ids and generated ids print without a name.
        String id = view.getId() >>> 24 == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        // The loop condition checks for ViewGroup first, so plain views recurse into nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
