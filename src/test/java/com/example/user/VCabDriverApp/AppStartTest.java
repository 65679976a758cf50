/*
 * Checks where the splash screen leads: to login with no stored session, and to the dashboard once
 * AppTestBase.storeSession has saved a driver's id and token.
 */
package com.example.user.VCabDriverApp;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    private String screenAfterSplash() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Moves the main looper's clock 1.5 seconds ahead, so anything the splash posted with a
        // delay up to then runs before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void noStoredDriverOpensLogin() {
        assertEquals(LoginActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void storedDriverOpensDashboard() throws Exception {
        JSONObject login = newDriver("splash@example.com");
        storeSession(login);
        assertEquals(DriverDashboardActivity.class.getName(), screenAfterSplash());
    }
}
