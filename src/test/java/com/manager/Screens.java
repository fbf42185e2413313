package com.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper: opens screens as the home screen does and waits for background work. */
public class Screens {

    public static AnimeStartHomeActivity home() {
        return Robolectric.buildActivity(AnimeStartHomeActivity.class).setup().get();
    }

    /** The editor as the home screen's button opens it. */
    public static <T extends Activity> ActivityController<T> openFromHome(Class<T> type, boolean online) {
        AnimeStartHomeActivity home = home();
        (online ? home.onlineThemesButton : home.editorButton).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps the home screen's theme button and that row of its list. */
    public static void chooseTheme(int row) {
        home().themeButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first view of that type under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
