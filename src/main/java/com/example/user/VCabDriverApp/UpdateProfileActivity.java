/*
 * Loads the signed-in driver's profile into an edit form and sends the edited values back. On
 * start it posts the driver id from preferences, with a bearer token from the launch intent's
 * "access_token" extra, and setProfileData fills the six fields only when the reply's message is
 * exactly "data found". Submit copies the fields into member strings, requires five of them to be
 * non-empty and calls updateProfileData, which posts those strings with the same token; its reply
 * goes through setProfileData too, so the form shows what the server returns. Every request path
 * shows a progress dialog first and hides it on success, on error and on parse failure.
 */
package com.example.user.VCabDriverApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.user.R;
import com.example.user.VCabDriverApp.CommonClasses.Comonthings;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileActivity extends AppCompatActivity {

    EditText et_fname, et_lnane, et_Address, et_mobile_num,et_age,et_email;

    LinearLayout ll_back_btn;
    Button btn_submit;

    String user_id;
    /**
     * The form values are copied into these fields just before updateProfileData reads them;
     * access_token is set in getProfileData and reused for the update request.
     */
    String access_token, fname, last_name, age, address, phone_num,email;

    MySharedPreference mySharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);

        init();

        getProfileData();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the fields are checked, so the empty-field branch must hide it
                // again.
                Comonthings.show_progress_bar(UpdateProfileActivity.this,"Please Wait, Updating Deatils...");

                fname = et_fname.getText().toString();
                last_name = et_lnane.getText().toString();
                address = et_Address.getText().toString();
                phone_num = et_mobile_num.getText().toString();
                age = et_age.getText().toString();
                email = et_email.getText().toString();

                // Email is not checked; only the five fields tested here must be non-empty.
                if(fname.equals("") || last_name.equals("") || address.equals("") ||
                        phone_num.equals("") || age.equals("")){

                    Comonthings.hide_progress_bar(UpdateProfileActivity.this);
                    Toast.makeText(UpdateProfileActivity.this, "Fill All Fields", Toast.LENGTH_SHORT).show();
                }else {
                    updateProfileData();
                }

            }
        });

        ll_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {


        et_fname = findViewById(R.id.et_fname);
        et_lnane = findViewById(R.id.et_lnane);
        et_Address = findViewById(R.id.et_Address);
        et_mobile_num = findViewById(R.id.et_mobile_num);
        et_age = findViewById(R.id.et_age);
        et_email = findViewById(R.id.et_email);

        ll_back_btn = findViewById(R.id.ll_back_btn);

        btn_submit = findViewById(R.id.btn_submit);

        mySharedPreference = new MySharedPreference(this);
    }

    private void getProfileData() {

        Comonthings.show_progress_bar(this,"Please Wait, Fetching Profile Details...");

        Intent intent = getIntent();
        if (intent != null) {
            user_id = mySharedPreference.getString(MySharedPreference.Current_USER_ID);
            // The id comes from stored preferences and the token from the launch intent, so the
            // intent must carry "access_token" for the header to hold a real token.
            access_token = intent.getStringExtra("access_token");

            Log.e("user_id", "++++UPDATPROFILE++getProfileData+" + user_id);

            AndroidNetworking.post(Comonthings.BASE_URL + "users/get_user_data")
                    .addBodyParameter("id", user_id)
                    .addHeaders("Accept","application/json")
                    .addHeaders("Authorization", "Bearer "+access_token)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("++UpdateProfil++", "++++++response+++++++++" + response.toString());
                        // setProfileData hides the progress dialog on every branch, so it is not
                        // hidden here.
                        setProfileData(response);
                        }

                        @Override
                        public void onError(ANError error) {
                            Log.e("++UpdateProfile++", "+++++error++++++++++" + error.toString());

                            // On failure the fields keep their layout defaults.
                            Comonthings.hide_progress_bar(UpdateProfileActivity.this);
                            error.printStackTrace();
                        }
                    });
        }
    }

        private void setProfileData(JSONObject jsonObject) {

            String message = jsonObject.optString("message");

            // Requires an exact match; any other message leaves the fields as they are and only
            // hides the progress dialog.
            if(message.equals("data found")){
                try {
                    JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                    Log.e("++jsonObject_data++", "+++++setProfileData++++++++++" + jsonObject_data.toString());

                    // All six keys are read before any field is set, so a missing key throws to
                    // the catch and leaves the whole form unchanged.
                    String fname = jsonObject_data.getString("first_name");
                    String last_name = jsonObject_data.getString("last_name");
                    String email = jsonObject_data.getString("email");
                    String age = jsonObject_data.getString("age");
                    String residence = jsonObject_data.getString("address");
                    String mobile = jsonObject_data.getString("mobile");

                    et_fname.setText(fname);
                    et_lnane.setText(last_name);
                    et_email.setText(email);
                    et_age.setText(age);
                    et_Address.setText(residence);
                    et_mobile_num.setText(mobile);

                    Comonthings.hide_progress_bar(this);

                } catch (JSONException e) {

                    Comonthings.hide_progress_bar(this);
                    e.printStackTrace();
                }
            } else {
                Comonthings.hide_progress_bar(this);
            }
        }

    private void updateProfileData() {
        // Sends five fields with the bearer token; the body carries neither an id nor the email.
        AndroidNetworking.post(Comonthings.BASE_URL + "update-driver")
                .addBodyParameter("first_name", fname)
                .addBodyParameter("last_name", last_name)
                .addBodyParameter("mobile", phone_num)
                .addBodyParameter("age", age)
                .addBodyParameter("address", address)
                .addHeaders("Accept","application/json")
                .addHeaders("Authorization", "Bearer "+access_token)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("++UpdateProfil++", "++++++response+++++++++" + response.toString());
                        // A reply whose message is not "data found" leaves the form showing the
                        // values the user submitted.
                        setProfileData(response);
                        Comonthings.hide_progress_bar(UpdateProfileActivity.this);
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.e("++UpdateProfile++", "+++++error++++++++++" + error.toString());
                        Comonthings.hide_progress_bar(UpdateProfileActivity.this);
                        error.printStackTrace();
                    }
                });
    }
}
