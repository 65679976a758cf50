/*
 * Shows the driver's trips or payments as a list built from a JSON string passed in through the
 * launch intent. onCreate picks the title from the "menu_option" extra, parses the "response"
 * extra and, when its message allows, stores the "data" array in payments_array before calling
 * setRecycleView. setRecycleView turns each array element into a Vendor_InfoModel in rideList and
 * attaches a NumberAdapter over that same list. A row tap calls isOnline first, because isOnline
 * reports its answer only by writing the isInternetAvailable field that the click handler then
 * reads.
 */
package com.example.user.VCabDriverApp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.user.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity {

    ImageView back_white;
    TextView tv_screen_title;

    private RecyclerView recyclerView;
    /**
     * One model per element of payments_array, in array order, so an adapter position is also an
     * index into this list.
     */
    List<Vendor_InfoModel> rideList = new ArrayList<>();
    NumberAdapter mAdapter;
    /**
     * Written only by isOnline and never reset, so it holds the result of the last check until
     * isOnline runs again.
     */
    boolean isInternetAvailable;

    /**
     * Assigned only when the response message passes the check in onCreate, and setRecycleView is
     * called only after that assignment.
     */
    JSONArray payments_array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Status bar color change for Api level above 20
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.app_colour));
        }
        recyclerView = findViewById(R.id.recycler_view_payments);
        tv_screen_title = findViewById(R.id.tv_screen_title);

        back_white = findViewById(R.id.back_white);
        back_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            String response = extras.getString("response");

            if(extras != null){

                String menu_option = extras.getString("menu_option");

                // Substring test, so a value such as "my_trips" gives "My Trips" and any other
                // value gives "My Payments".
                if(menu_option.contains("trips")){
                    tv_screen_title.setText("My Trips");
                }else {
                    tv_screen_title.setText("My Payments");
                }

            }


            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.e("jsonObject","+++++PAYMENTACT60+++++"+jsonObject);

                // Any message containing the substring "no", for example "no rides", skips the
                // list, and the recycler is then left without an adapter.
                if(!jsonObject.optString("message").contains("no")){
                    payments_array = jsonObject.getJSONArray("data");
                    Log.e("payments_array","++++++++++"+payments_array);

                    setRecycleView();
                }


            } catch (JSONException e) {
                // Invalid JSON or a missing "data" array ends here with only a stack trace,
                // leaving the title set and the list empty.
                e.printStackTrace();
            }
        }

    }

    private void setRecycleView() {
        try {
            Log.e("payments_array+","+++++97++++++"+payments_array);
            // Each element must hold all five keys; getString throws on a missing one, the catch
            // below ends the loop, and rows added before that element stay in rideList.
            for(int i =0;i<payments_array.length();i++){
                JSONObject jsonObject = payments_array.getJSONObject(i);
                String pickup = jsonObject.getString("pickup_location");
                String dropLoc = jsonObject.getString("dropout_location");
                String total_fair = jsonObject.getString("total_fair");
                String distance = jsonObject.getString("distance");
                String time = jsonObject.getString("time");

                rideList.add(new Vendor_InfoModel(pickup,dropLoc,total_fair,distance,time));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built even after a parse failure, so the adapter shows whatever rows were added before
        // it.
        mAdapter = new NumberAdapter(rideList, PaymentActivity.this, new NumberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Refreshes isInternetAvailable so the check below sees the current network state.
                isOnline();

                if (!isInternetAvailable) {
                    Toast.makeText(PaymentActivity.this, "Internet not available, " +
                            "Check your internet connectivity and try again", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("FragmntAvalableDrivers+", "+++++++++++FragmentAvailableDrivers");
                    // The position indexes rideList directly because the adapter was built on that
                    // same list.
                    Log.e("++car_id++", "+++++++++++" + rideList.get(position).getTotalFair());
                }


            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Reports its result through isInternetAvailable instead of a return value, so callers must
     * read the field after calling.
     */
    public void isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null netInfo means there is no active network; a network that exists but is not
        // connected or not available also counts as offline.
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            isInternetAvailable = true;
        } else {
            isInternetAvailable = false;
        }

    }
}
