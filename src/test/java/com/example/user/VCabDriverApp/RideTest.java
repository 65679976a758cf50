/*
 * Robolectric tests of the dashboard: ride requests pushed through the real messaging service, the
 * ride from start to payment, cancel, refusals, and the options menu. Bookings are made straight
 * on the backend stub as a customer would. Each test logs in a new driver with a unique email, so
 * tests never share rides. Fragments are read from the dashboard's container after idling the main
 * looper, and screens the dashboard opens are built from the intents it started.
 */
package com.example.user.VCabDriverApp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.user.R;
import com.example.user.VCabDriverApp.CommonClasses.Comonthings;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard, ride requests, the ride itself, the menu. */
@RunWith(RobolectricTestRunner.class)
public class RideTest extends AppTestBase {

    /**
     * Set by dashboard and read later by book and by the token checks, so dashboard must be called
     * first.
     */
    private JSONObject login;

    private DriverDashboardActivity dashboard(String email) throws Exception {
        login = newDriver(email);
        storeSession(login);
        // Setup runs onCreate, which reads the session just stored.
        return Robolectric.setupActivity(DriverDashboardActivity.class);
    }

    /** The customer's side books a ride 0.1 degree of latitude (6.91 miles) long; its push reaches the app. */
    private JSONObject book() throws Exception {
        // Books for the driver held in login. The answer carries the rider's user_id, which the
        // ride calls send back.
        JSONObject ride = post("users/book_ride", "", "driver_id", login.getJSONObject("data").getString("id"),
                "name", "Maya", "last_name", "Ross", "user_mobile", "5550123", "user_pickup_location", "Station",
                "dropout_location", "Airport", "user_lat_log", "40.0|-74.0", "dropout_latlog", "40.1|-74.0");
        // The added status field is dropped, so the pushed payload contains only what the stub
        // answered.
        ride.remove("code");
        return ride;
    }

    private static Fragment push(DriverDashboardActivity dashboard, JSONObject ride) {
        // A real service instance. Its message handler posts the notification and sends the local
        // broadcast the dashboard listens for.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("data", ride.toString())
                .addData("title", "New ride").addData("message", "Maya is waiting").build());
        return shown(dashboard);
    }

    private static Fragment shown(DriverDashboardActivity dashboard) {
        // The broadcast's fragment transaction commits on the main looper, so idling comes before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The screen the dashboard opened, started as Android would. */
    private static <T extends Activity> T opened(DriverDashboardActivity dashboard, Class<T> screen) throws Exception {
        Intent intent = await(() -> shadowOf(dashboard).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so extras such as the response reach the new screen as
        // Android would deliver them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RecyclerView rows(PaymentActivity list) {
        return list.findViewById(R.id.recycler_view_payments);
    }

    private static String row(PaymentActivity list, int row) {
        ViewGroup item = (ViewGroup) rows(list).getChildAt(row);
        // Each list row's first two children are its text views: the route, then the fare line.
        return ((TextView) item.getChildAt(0)).getText() + "; " + ((TextView) item.getChildAt(1)).getText();
    }

    @Test
    public void rideRequestShowsTheCustomer() throws Exception {
        DriverDashboardActivity dashboard = dashboard("request@example.com");
        FragmentCustomerDetails details = (FragmentCustomerDetails) push(dashboard, book());

        Notification notification = shadowOf(dashboard.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("New ride", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification must use the channel id "102".
        assertEquals("102", notification.getChannelId());
        assertEquals("Maya Ross", details.tv_customer_name.getText().toString());
        assertEquals("Station", details.tv_src.getText().toString());
        assertEquals("Airport", details.tv_destn.getText().toString());
        details.iv_contact.performClick();
        assertEquals("tel:5550123", shadowOf(dashboard).getNextStartedActivity().getData().toString());
    }

    @Test
    public void rideGoesFromStartToPaymentAndIsListed() throws Exception {
        DriverDashboardActivity dashboard = dashboard("ride@example.com");
        FragmentCustomerDetails details = (FragmentCustomerDetails) push(dashboard, book());

        details.btn_start_ride.performClick();
        // The dialog must be showing while the start request is pending.
        assertTrue(Comonthings.progressBar.isShowing());
        // Waits for the start answer, which shows the end button and hides the start button.
        assertTrue(await(() -> details.btn_end_ride.getVisibility() == View.VISIBLE));
        assertFalse(Comonthings.progressBar.isShowing());
        assertEquals(View.GONE, details.btn_start_ride.getVisibility());

        details.btn_get_direction.performClick();
        Intent maps = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Direction coordinates arrive in "lat,lng" form, not the "|"-separated form used at
        // booking.
        assertTrue(maps.getDataString().endsWith("saddr=40.0,-74.0&daddr=40.1,-74.0"));

        details.btn_end_ride.performClick();
        // shown returns null until the end answer has replaced the details fragment.
        FragmentRideCompleted completed = (FragmentRideCompleted) await(() -> shown(dashboard) instanceof FragmentRideCompleted ? shown(dashboard) : null);
        // Fare and distance are as the stub reports them for the 0.1-degree trip.
        assertEquals("$14.59", completed.tv_total_fare.getText().toString());
        assertEquals("6.91 mi", completed.tv_trip_distance.getText().toString());
        // The trip time is expected to read zero for a ride started and ended at once.
        assertEquals("00:00:00", completed.tv_trip_time.getText().toString());

        completed.btn_done.performClick();
        // The done button leads to payment received, which empties the container.
        assertTrue(await(() -> shown(dashboard) == null));
        shadowOf(dashboard).clickMenuItem(R.id.menu_trips);
        PaymentActivity trips = opened(dashboard, PaymentActivity.class);
        assertEquals("My Trips", trips.tv_screen_title.getText().toString());
        // The one paid ride is now listed.
        assertEquals(1, rows(trips).getChildCount());
        assertEquals("Station to Airport; FARE PAID: $14.59", row(trips, 0));
    }

    @Test
    public void cancelDropsTheRideAndWaitsAgain() throws Exception {
        DriverDashboardActivity dashboard = dashboard("cancel@example.com");
        JSONObject ride = book();
        FragmentCustomerDetails details = (FragmentCustomerDetails) push(dashboard, ride);

        details.cancel.performClick();
        assertTrue(await(() -> shown(dashboard) == null));
        // After the cancel, a start request for the same rider is refused with 404, so the booking
        // is gone.
        assertEquals(404, post("users/driver/start_ride", login.getString("access_token"), "user_id", ride.getString("user_id")).getInt("code"));
    }

    @Test
    public void paymentsWithoutRidesShowNoRows() throws Exception {
        DriverDashboardActivity dashboard = dashboard("payments@example.com");
        shadowOf(dashboard).clickMenuItem(R.id.menu_payments);
        PaymentActivity payments = opened(dashboard, PaymentActivity.class);
        assertEquals("My Payments", payments.tv_screen_title.getText().toString());
        // An empty answer leaves the list with no adapter.
        assertNull(rows(payments).getAdapter());
    }

    private static void backCloses(Activity screen) {
        // The first view of the layout root is treated as the back control.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuOpensEachScreenAndLogsOut() throws Exception {
        DriverDashboardActivity dashboard = dashboard("menu@example.com");
        shadowOf(dashboard).clickMenuItem(R.id.menu_update_profile);
        assertEquals(login.getString("access_token"), opened(dashboard, UpdateProfileActivity.class).getIntent().getStringExtra("access_token"));
        shadowOf(dashboard).clickMenuItem(R.id.menu_contact_us);
        backCloses(opened(dashboard, ContactUsActivity.class));
        shadowOf(dashboard).clickMenuItem(R.id.menu_copyright);
        backCloses(opened(dashboard, CopyrightActivity.class));

        shadowOf(dashboard).clickMenuItem(R.id.menu_logout);
        opened(dashboard, LoginActivity.class);
        // Logout cleared the id stored under key "0", which now reads as an empty string.
        assertEquals("", new MySharedPreference(dashboard).getString("0"));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void refusalsAndOfflineRowClicks() throws Exception {
        DriverDashboardActivity dashboard = dashboard("refusal@example.com");
        // No ride is booked for user id "999", so the server refuses the start request.
        JSONObject unknown = book().put("user_id", "999");
        FragmentCustomerDetails details = (FragmentCustomerDetails) push(dashboard, unknown);
        details.btn_start_ride.performClick();
        assertEquals("Some Problem, Try Again", await(ShadowToast::getTextOfLatestToast));
        assertFalse(Comonthings.progressBar.isShowing());
        // Since the start failed, the end button never appeared.
        assertEquals(View.GONE, details.btn_end_ride.getVisibility());

        String rides = "{\"message\":\"rides found\",\"data\":[{\"pickup_location\":\"A\",\"dropout_location\":\"B\","
                + "\"total_fair\":\"5.00\",\"distance\":\"1.00\",\"time\":\"00:10:00\"}]}";
        PaymentActivity payments = Robolectric.buildActivity(PaymentActivity.class, new Intent()
                .putExtra("response", rides).putExtra("menu_option", "payments")).setup().get();
        // The list is built from a canned answer, and the network is then removed before a row is
        // clicked.
        shadowOf(payments.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        rows(payments).getChildAt(0).performClick();
        // An offline row click shows a toast instead of opening anything.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Internet not available"));
    }
}
