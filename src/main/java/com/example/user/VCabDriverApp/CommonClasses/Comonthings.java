/*
 * Shared static helpers and state for activities: one app-wide progress dialog shown and dismissed
 * by paired calls, a long snackbar, and reverse geocoding. getAddressFromLocation returns nothing;
 * it stores the coordinates and the first address line in static fields that callers read
 * afterwards.
 */
package com.example.user.VCabDriverApp.CommonClasses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.support.design.widget.Snackbar;
import android.view.View;

import java.io.IOException;
import java.util.List;

public class Comonthings {
    // The backend's base address; a run or a test points it at another server with -Dapi.base.url=...
    public static final String BASE_URL = System.getProperty("api.base.url", "http://203.0.113.10/vcab1/public/api/");
    /**
     * Only one dialog is held; each show replaces this reference, so hide dismisses only the
     * latest one.
     */
    public static ProgressDialog progressBar;
    public static double latitude, longitude;
    public static String location_address, adds, roadname, street, premise, subLocality, state;

    public static String name;

    public static void show_progress_bar(Activity ac, String message) {
        progressBar = new ProgressDialog(ac);
        progressBar.setCancelable(false);
        progressBar.setMessage(message);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(100);
        progressBar.setCanceledOnTouchOutside(false);
        progressBar.setMax(100);
        progressBar.show();
        progressBar.setCanceledOnTouchOutside(false);
        progressBar.show();

    }


    public static void hide_progress_bar(Activity ac) {
        if (progressBar != null) {
            progressBar.dismiss();
        }

    }

    public static void getSnackbar(View root_view, String msg) {
        Snackbar.make(root_view, msg, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }


    public static void getAddressFromLocation(Context context, double la, double lo) {

        // Coordinates are stored before the lookup, so they update even if geocoding fails.
        Comonthings.latitude = la;
        Comonthings.longitude = lo;

        Geocoder geocoder = new Geocoder(context);
        List<Address> addresses;

        try {
            // Up to five matches are requested, but only the first line of the first is kept; on
            // IOException adds and name keep their earlier values.
            addresses = geocoder.getFromLocation(la, lo, 5);
            if (addresses.size() > 0) {

                adds = addresses.get(0).getAddressLine(0);

                name = adds;
            }

        } catch (IOException e) {

        }

    }

}
