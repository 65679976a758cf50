/*
 * Robolectric checks of two Comonthings helpers, each run on a started ContactUsActivity: the
 * snackbar text, and location fields that stay set when no address is found.
 */
package com.example.user.VCabDriverApp;

import android.os.Looper;
import android.widget.TextView;

import com.example.user.VCabDriverApp.CommonClasses.Comonthings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The common helpers. */
@RunWith(RobolectricTestRunner.class)
public class ComonthingsTest extends AppTestBase {

    @Test
    public void snackbarShowsTheMessage() {
        ContactUsActivity screen = Robolectric.setupActivity(ContactUsActivity.class);
        Comonthings.getSnackbar(screen.findViewById(android.R.id.content), "Ride booked");
        // The snackbar is shown through the main looper, so its text view exists only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = screen.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Ride booked", text.getText().toString());
    }

    @Test
    public void locationKeepsTheCoordinatesWhenNoAddressIsFound() {
        // Preset so the test can see that an unresolved location leaves adds unchanged, while
        // latitude and longitude still take the passed values.
        Comonthings.adds = "Station";
        Comonthings.getAddressFromLocation(Robolectric.setupActivity(ContactUsActivity.class), 40.5, -74.25);
        assertEquals(40.5, Comonthings.latitude, 0);
        assertEquals(-74.25, Comonthings.longitude, 0);
        assertEquals("Station", Comonthings.adds);
    }
}
