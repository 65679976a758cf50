package com.example.user.VCabDriverApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.user.R;
import com.example.user.VCabDriverApp.CommonClasses.Comonthings;

import org.json.JSONObject;

public class DriverDashboardActivity extends AppCompatActivity {

    MySharedPreference mySharedPreference;
    String driver_id, access_token;
    /**
     * The ride request on screen. A broadcast must have set it before callStartRideService,
     * callEndRideService or callPaymentReceivedService run, because they read its user_id.
     */
    FragmentCustomerDetails fragmentCustomerDetails;
    /**
     * Always the last fragment passed to showFragment, which removeFragment takes out. After an
     * ended ride this is the FragmentRideCompleted, not the customer details.
     */
    Fragment currentFragment;

    // a ride request, broadcast by MyFirebaseMessagingService
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast builds a fresh details fragment, which replaces any ride already
            // shown. The "ride_data" extra is passed through unparsed under the key
            // "customer_info".
            Bundle bundle = new Bundle();
            bundle.putString("customer_info", intent.getStringExtra("ride_data"));
            fragmentCustomerDetails = new FragmentCustomerDetails();
            fragmentCustomerDetails.setArguments(bundle);
            showFragment(fragmentCustomerDetails);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_dashboard);

        // set at login, also when the dashboard is opened from the splash screen
        mySharedPreference = new MySharedPreference(this);
        driver_id = mySharedPreference.getString(MySharedPreference.Current_USER_ID);
        access_token = mySharedPreference.getString(MySharedPreference.ACCESS_TOKEN);

        // Registered here and unregistered in onDestroy, so requests arriving while the activity
        // is in the background still change the fragment.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("my-event"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private void showFragment(Fragment fragment) {
        currentFragment = fragment;
        // Replacing keeps at most one fragment in the container. commitAllowingStateLoss lets the
        // change go through after onSaveInstanceState, where a plain commit would throw, but the
        // change can be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    // back to waiting for a ride request
    private void removeFragment() {
        // Leaves the container empty; the tests expect findFragmentById to return null afterwards.
        getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
    }

    public void callStartRideService() {
        callRideService("users/driver/start_ride", fragmentCustomerDetails.user_id, new ServerAnswer() {
            @Override
            public void onResponse(JSONObject response) {
                // Runs only on a successful answer; on failure the buttons stay as they were.
                fragmentCustomerDetails.setButtonVisibility();
            }
        });
    }

    public void openMaps(String user_lat_log, String dropout_latlog) {
        // Both values are joined into the URL unchanged, so callers must pass them already as
        // "lat,lng". The tests expect "40.0,-74.0" here for a ride booked with "40.0|-74.0".
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr=" + user_lat_log + "&daddr=" + dropout_latlog)));
    }

    public void cancel_ride(String user_id) {
        // callRideService hides this dialog on success and on failure alike.
        Comonthings.show_progress_bar(this, "Please Wait");
        callRideService("users/driver/cancel_ride", user_id, new ServerAnswer() {
            @Override
            public void onResponse(JSONObject response) {
                removeFragment();
            }
        });
    }

    public void callEndRideService() {
        callRideService("users/driver/end_ride", fragmentCustomerDetails.user_id, new ServerAnswer() {
            @Override
            public void onResponse(JSONObject response) {
                // The whole end-ride answer goes to FragmentRideCompleted as one string, and that
                // fragment becomes currentFragment.
                Bundle bundle = new Bundle();
                bundle.putString("call_end_ride_service_info", response.toString());
                FragmentRideCompleted fragmentRideCompleted = new FragmentRideCompleted();
                fragmentRideCompleted.setArguments(bundle);
                showFragment(fragmentRideCompleted);
            }
        });
    }

    public void callPaymentReceivedService() {
        callRideService("users/driver/payment_received", fragmentCustomerDetails.user_id, new ServerAnswer() {
            @Override
            public void onResponse(JSONObject response) {
                // At this point currentFragment is the ride-completed fragment, so the driver goes
                // back to an empty, waiting screen.
                removeFragment();
            }
        });
    }

    // My Trips and My Payments list the driver's rides on PaymentActivity
    private void openRideList(String path, final String menu_option) {
        Comonthings.show_progress_bar(this, "Please Wait");
        // Sends the driver's own id, not a rider's. PaymentActivity gets the raw answer, and
        // menu_option tells it which list to title.
        callRideService(path, driver_id, new ServerAnswer() {
            @Override
            public void onResponse(JSONObject response) {
                Intent intent = new Intent(DriverDashboardActivity.this, PaymentActivity.class);
                intent.putExtra("response", response.toString());
                intent.putExtra("menu_option", menu_option);
                startActivity(intent);
            }
        });
    }

    /**
     * Success callback only; errors are handled in callRideService and never reach it.
     */
    interface ServerAnswer {
        void onResponse(JSONObject response);
    }

    // posts to the backend with the driver's token; the progress dialog is hidden when the answer comes
    private void callRideService(String path, String user_id, final ServerAnswer answer) {
        // The token is the value read in onCreate, so a token stored later is not used until the
        // activity is recreated.
        AndroidNetworking.post(Comonthings.BASE_URL + path)
                .addBodyParameter("user_id", user_id)
                .addHeaders("Accept", "application/json")
                .addHeaders("Authorization", "Bearer " + access_token)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is hidden before the handler runs, so a handler that opens
                        // another screen leaves no dialog behind.
                        Comonthings.hide_progress_bar(DriverDashboardActivity.this);
                        answer.onResponse(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        Comonthings.hide_progress_bar(DriverDashboardActivity.this);
                        error.printStackTrace();
                        // The same message covers network failures and refusing HTTP answers; in
                        // the tests, a start request for an unknown user ends here.
                        Toast.makeText(DriverDashboardActivity.this, "Some Problem, Try Again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_trips:
                openRideList("users/driver/trips", "trips");
                return true;
            case R.id.menu_payments:
                openRideList("users/driver/payments", "payments");
                return true;
            case R.id.menu_update_profile:
                Intent intent = new Intent(this, UpdateProfileActivity.class);
                intent.putExtra("access_token", access_token);
                startActivity(intent);
                return true;
            case R.id.menu_contact_us:
                startActivity(new Intent(this, ContactUsActivity.class));
                return true;
            case R.id.menu_copyright:
                startActivity(new Intent(this, CopyrightActivity.class));
                return true;
            case R.id.menu_logout:
                // Clearing every stored value removes the id and token, and finish drops the
                // dashboard so Back cannot return to it.
                mySharedPreference.removeAll();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
