/*
 * Shows the fare, date, time and distance of a ride that has just ended, read from the end-ride
 * response passed as a JSON string argument, and lets the driver confirm payment. setData fills
 * the views only when the response message contains "Ended", taking the record from
 * data.completedRides. The done button casts its host to DriverDashboardActivity and calls its
 * payment service after showing a progress bar.
 */
package com.example.user.VCabDriverApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.user.R;
import com.example.user.VCabDriverApp.CommonClasses.Comonthings;

import org.json.JSONObject;

public class FragmentRideCompleted extends Fragment {

     TextView tv_total_fare,tv_trip_date,tv_trip_time,tv_trip_distance;
     String call_end_ride_service_info=null,user_lat_log,dropout_latlog;
     Button btn_done;
     JSONObject obj;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.activity_ride_completed, container, false);

         tv_total_fare=layout.findViewById(R.id.tv_total_fare);
         tv_trip_date=layout.findViewById(R.id.tv_trip_date);
         tv_trip_time=layout.findViewById(R.id.tv_trip_time);
         tv_trip_distance=layout.findViewById(R.id.tv_trip_distance);
         btn_done=layout.findViewById(R.id.btn_done);

        setData();

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fragment never hides the progress bar it shows here.
                Comonthings.show_progress_bar(getActivity(),"Please Wait");
                    ((DriverDashboardActivity)getActivity()).callPaymentReceivedService();
            }
        });

        return layout;
    }

    private void setData() {
        if (getArguments()!=null){
            try {
                call_end_ride_service_info=getArguments().getString("call_end_ride_service_info");
                Log.e("+END INFO++", call_end_ride_service_info);

                JSONObject obj1 = new JSONObject(call_end_ride_service_info);

                // Only a response whose message contains "Ended" is shown. Any other message
                // leaves the views as the layout defines them.
                if (obj1.optString("message").contains("Ended")){
                    // getJSONObject throws if data or completedRides is missing. The catch below
                    // then only logs it and nothing is shown.
                    obj = obj1.getJSONObject("data").getJSONObject("completedRides");
                    Log.e("Fragment+RIDEInfo++",obj.toString());

                    if (obj.toString().contains("total_fair") || obj.optString("total_fair") != "") {
                        // Adds a dollar sign, for example total_fair "12.50" shows "$12.50". The
                        // distance below gets " mi" in the same way.
                        tv_total_fare.setText("$"+obj.optString("total_fair"));
                    }

                    if (obj.toString().contains("pickup_datetime") || obj.optString("pickup_datetime") != "") {
                        tv_trip_date.setText(obj.optString("pickup_datetime"));
                    }

                    if (obj.toString().contains("time") || obj.optString("time") != "") {
                        tv_trip_time.setText(obj.optString("time"));
                    }

                    if (obj.toString().contains("distance") || obj.optString("distance") != "") {
                        tv_trip_distance.setText(obj.optString("distance")+" mi");
                    }

                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
