/*
 * Shows a splash screen and, after a fixed delay, opens the next screen based on whether a driver
 * id is saved in preferences. With a saved id it marks the session as "old" and opens the
 * dashboard with the "from_screen" extra set to "from_splash"; without one it opens the login
 * screen. In both cases the splash activity then finishes, so the Back button does not return to
 * it.
 */
package com.example.user.VCabDriverApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.example.user.R;

public class SplashActivity extends Activity {

    private static int SPLASH_TIME_OUT = 3000;


    String user_id;
    MySharedPreference mySharedPreference;
    String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mySharedPreference = new MySharedPreference(this);

        // postDelayed takes milliseconds, so the routing runs 1500 ms after onCreate, on the main
        // thread.
        new Handler().postDelayed(new Runnable() {

            /*
             * Runs once the splash delay is over: a stored driver id leads to
             * the dashboard, otherwise to the login screen.
             */

            @Override
            public void run() {

                // An empty stored id is treated as no signed-in driver and leads to login.
                if(!mySharedPreference.getString(MySharedPreference.Current_USER_ID).equals("")){

                    user_id = mySharedPreference.getString(MySharedPreference.Current_USER_ID);
                    Log.e("splash","++tokendec++"+mySharedPreference.getString(MySharedPreference.Current_USER_ID));
                    Log.e("splash","user_id++tokendec++"+user_id);

                    access_token = mySharedPreference.getString(MySharedPreference.ACCESS_TOKEN);

                    Log.e("SPLASH","++user_id++"+user_id);
                    Log.e("SPLASH","++driver_id_new++"+mySharedPreference.getString(MySharedPreference.Current_USER_ID));
                    // Saves the "old" session flag before the dashboard is started.
                    mySharedPreference.putString(MySharedPreference.APP_SESSION,"old");

                        Intent intent_splash_drawer = new Intent(SplashActivity.this, DriverDashboardActivity.class);
                        intent_splash_drawer.putExtra("from_screen","from_splash");
                        startActivity(intent_splash_drawer);
                    }else {
                // No stored driver, go to login
                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(i);

            }
                // Finishing after either branch removes the splash from the back stack.
                finish();

            }
        }, 1500L);
    }
}
