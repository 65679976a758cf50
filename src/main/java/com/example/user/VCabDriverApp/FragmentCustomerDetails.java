/*
 * Shows the current ride's customer name, phone, pickup and drop-off, read from a JSON string in
 * the fragment arguments, and passes the ride actions to the host activity. onCreateView finds the
 * views first, then setData fills them and keeps the parsed JSONObject, the user id and the two
 * coordinate strings in fields that the click handlers read later. The host must be a
 * DriverDashboardActivity, because every button casts getActivity to it. The host can then call
 * setButtonVisibility to replace the start button with the directions and end buttons.
 */
package com.example.user.VCabDriverApp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.user.R;
import com.example.user.VCabDriverApp.CommonClasses.Comonthings;

import org.json.JSONObject;

public class FragmentCustomerDetails extends Fragment {

     TextView tv_customer_name,tv_customer_mob_num,tv_src,tv_destn;
     String customer_info=null,user_id,user_lat_log,dropout_latlog;
     ImageView iv_contact;
     Button btn_start_ride,btn_get_direction,btn_end_ride,cancel;
     /**
      * Holds the parsed customer_info. It stays null when no arguments were given or parsing
      * failed, and the dial handler reads user_mobile from it.
      */
     JSONObject obj;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_customer_details, container, false);

         tv_customer_name=layout.findViewById(R.id.tv_customer_name);
         tv_customer_mob_num=layout.findViewById(R.id.tv_customer_mob_num);
         iv_contact=layout.findViewById(R.id.iv_contact);
         btn_start_ride=layout.findViewById(R.id.btn_start_ride);
         btn_get_direction=layout.findViewById(R.id.btn_get_direction);
         btn_end_ride=layout.findViewById(R.id.btn_end_ride);
         tv_src=layout.findViewById(R.id.tv_src);
         tv_destn=layout.findViewById(R.id.tv_destn);
         cancel=layout.findViewById(R.id.btn_cancel);
        // Must run after every findViewById above, because it writes into these TextViews.
        setData();

        iv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is involved.
                String str = "tel:" + obj.optString("user_mobile");
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(str)));
            }
        });

           btn_start_ride.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Cancel is hidden as soon as a start is requested. Nothing in this fragment
                   // hides the progress bar again.
                   cancel.setVisibility(View.GONE);
                   Comonthings.show_progress_bar(getActivity(),"Please Wait");
                   ((DriverDashboardActivity) getActivity()).callStartRideService();

               }
           });

        // Both coordinate fields come from setData with '|' turned into ',', and they stay null if
        // setData never reached them.
        btn_get_direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DriverDashboardActivity) getActivity()).openMaps(user_lat_log,dropout_latlog);
            }
        });


        btn_end_ride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Comonthings.show_progress_bar(getActivity(),"Please Wait");
                ((DriverDashboardActivity) getActivity()).callEndRideService();
            }
        });

       // Sends the user_id captured in setData, which is null if the JSON could not be read.
       cancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               ((DriverDashboardActivity) getActivity()).cancel_ride(user_id);
           }
       });

        return layout;
    }

    /**
     * Each guard passes when the key name occurs anywhere in the serialized JSON text, so a key
     * containing it also matches. optString then gives an empty string for a key that is really
     * missing.
     */
    private void setData() {
        if (getArguments()!=null){
            try {
                customer_info=getArguments().getString("customer_info");
                obj=new JSONObject(customer_info);
                Log.d("Fragment+customerInfo++",obj.toString());

                if (obj.toString().contains("user_id") || obj.optString("user_id") != "") {
                    user_id=obj.optString("user_id");
                }
                if (obj.toString().contains("user_mobile") || obj.optString("user_mobile") != "") {
                    tv_customer_mob_num.setText(obj.optString("user_mobile"));
                }

                if (obj.toString().contains("name") || obj.optString("name") != "") {
                    // Joins first and last name with a space. A missing last_name leaves a
                    // trailing space, because optString returns an empty string.
                    tv_customer_name.setText(obj.optString("name") + " " + obj.optString("last_name"));
                }

                if (obj.toString().contains("user_lat_log") || obj.optString("user_lat_log") != "") {
                    // Latitude and longitude arrive separated by '|' and leave separated by a
                    // comma, for example "30.1|70.2" becomes "30.1,70.2".
                    user_lat_log=obj.optString("user_lat_log").replace("|",",");
                 }

                if (obj.toString().contains("dropout_latlog") || obj.optString("dropout_latlog") != "") {
                    dropout_latlog=obj.optString("dropout_latlog").replace("|",",");
                }

                if (obj.toString().contains("user_pickup_location") || !obj.optString("user_pickup_location").isEmpty()) {
                    tv_src.setText(obj.optString("user_pickup_location"));
                }

                if (obj.toString().contains("dropout_location") || obj.optString("dropout_location").isEmpty()) {
                    tv_destn.setText(obj.optString("dropout_location"));
                }




            } catch (Throwable e) {
                // A parse failure is only logged, and views set before the failing step keep their
                // new text.
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches the buttons to the in-ride state. It touches the views, so it needs onCreateView to
     * have run first.
     */
    public void setButtonVisibility(){
        btn_start_ride.setVisibility(View.GONE);
        btn_get_direction.setVisibility(View.VISIBLE);
        btn_end_ride.setVisibility(View.VISIBLE);
    }
}
