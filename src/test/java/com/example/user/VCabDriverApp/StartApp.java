/*
 * Boots the app in Robolectric from SplashActivity and reports where it lands. The splash screen
 * is set up, and the main looper's clock is advanced two seconds so its delayed start can fire.
 * The activity it started is then rebuilt from that same intent, and every text in its content
 * view is printed depth-first. When run through main, the backend is started first and JUnit's
 * result becomes the exit code.
 */
package com.example.user.VCabDriverApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app under Robolectric from its launcher screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        AppTestBase.startBackend();
        System.out.println("Backend stand-in: " + System.getProperty("api.base.url"));
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        View screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get().findViewById(android.R.id.content);
        System.out.println("Reached " + next.getComponent().getShortClassName());
        printTexts(screen);
    }

    static void printTexts(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets instead, so an empty box hinted Email
            // shows as [Email].
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
