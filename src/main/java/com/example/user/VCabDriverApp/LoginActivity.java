/*
 * Signs a driver in with email and password against the users/authenticate endpoint and opens the
 * dashboard on success. A click first writes connectivity into isInternetAvailable, then shows a
 * progress bar and calls getData, which posts only when both fields are non-empty. The parsed
 * response is saved field by field through MySharedPreference before DriverDashboardActivity
 * starts with the id, token and email as extras. Every path that ends an attempt hides the
 * progress bar.
 */
package com.example.user.VCabDriverApp;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.example.user.R;
import com.example.user.VCabDriverApp.CommonClasses.Comonthings;
import com.example.user.VCabDriverApp.ModelClasses.DriverLoginResponse;
import com.google.gson.reflect.TypeToken;

public class LoginActivity extends AppCompatActivity {
    EditText et_email,et_pwd;
    Button btn_login;
    TextView tv_signup;
    MySharedPreference mySharedPreference;
    /**
     * Written by isOnline just before the click handler reads it. The value is only current right
     * after that call.
     */
    boolean isInternetAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        init();
        mySharedPreference=new MySharedPreference(LoginActivity.this);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run before the check below, because it sets the flag instead of returning
                // it.
                isOnline();
                if (!isInternetAvailable){
                    Toast.makeText(LoginActivity.this, "No Internet Connection, Try Again", Toast.LENGTH_SHORT).show();
                }else {
                    Comonthings.show_progress_bar(LoginActivity.this,"Authenticating");
                    getData();
                }
            }
        });

        tv_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
            }
        });
    }

    private void init() {
        et_email=findViewById(R.id.et_email);
        et_pwd=findViewById(R.id.et_pwd);
        btn_login=findViewById(R.id.btn_login);
        tv_signup=findViewById(R.id.tv_signup);
    }

    public void getData(){
        // An empty email or password sends nothing. It just hides the progress bar the click
        // showed, with no message.
        if(!et_email.getText().toString().equals("") && !et_pwd.getText().toString().equals("")) {
            callWebService();
        }else {
            Comonthings.hide_progress_bar(LoginActivity.this);
        }
        }

        //call login webservice
    private void callWebService() {
        // Sends email and password as body parameters. getAsParsed maps the JSON reply into
        // DriverLoginResponse through the TypeToken.
        AndroidNetworking.post(Comonthings.BASE_URL + "users/authenticate")
                .addBodyParameter("email",et_email.getText().toString())
                .addBodyParameter("password",et_pwd.getText().toString())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsParsed(new TypeToken<DriverLoginResponse>() {}, new ParsedRequestListener<DriverLoginResponse>() {
                    @Override
                    public void onResponse(DriverLoginResponse response) {
                        try {
                            // A null part of the response, such as getData, throws inside this
                            // block and lands in the catch, which shows the generic toast. Values
                            // stored before that point stay saved.
                            mySharedPreference.putString(MySharedPreference.STATUS,response.getStatus());
                            mySharedPreference.putString(MySharedPreference.ACCESS_TOKEN,response.getAccessToken());
                            // The same response id is stored under two key constants and is also
                            // sent below as both the driver_id and user_ids extras.
                            mySharedPreference.putString(MySharedPreference.Current_USER_ID,response.getData().getId());
                            mySharedPreference.putString(MySharedPreference.DRIVER_ID_NEW,response.getData().getId());
                            mySharedPreference.putString(MySharedPreference.ROLE_ID,response.getData().getRoleId());
                            mySharedPreference.putString(MySharedPreference.FIRST_NAME,response.getData().getFirstName());
                            mySharedPreference.putString(MySharedPreference.LAST_NAME,response.getData().getLastName());
                            mySharedPreference.putString(MySharedPreference.MOBILE,response.getData().getMobile());
                            mySharedPreference.putString(MySharedPreference.DRIVER_STATUS,response.getData().getDriverStatus());
                            // The email is taken from the input field rather than the response, so
                            // it is exactly what the user typed.
                            mySharedPreference.putString(MySharedPreference.USER_EMAIL,et_email.getText().toString());

                            Comonthings.hide_progress_bar(LoginActivity.this);
                            // This activity is not finished, so it stays in the back stack beneath
                            // the dashboard.
                            Intent mainAct = new Intent(LoginActivity.this, DriverDashboardActivity.class);
                            mainAct.putExtra("driver_id",response.getData().getId());
                            mainAct.putExtra("from_screen","from_login");
                            mainAct.putExtra("accesstoken",response.getAccessToken());
                            mainAct.putExtra("user_ids",response.getData().getId());
                            mainAct.putExtra("user_email",et_email.getText().toString());
                            startActivity(mainAct);

                        }catch (Exception e){
                            Comonthings.hide_progress_bar(LoginActivity.this);
                            Toast.makeText(LoginActivity.this, "Some Problem, Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(ANError e) {
                        // Network and parsing errors get the same toast as the catch above, after
                        // the progress bar is hidden.
                        Comonthings.hide_progress_bar(LoginActivity.this);
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, "Some Problem, Try Again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // checking app online or not
    public void isOnline() {

        // With the older NetworkInfo API, having no active network, or one that is not both
        // connected and available, counts as offline.
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {
            isInternetAvailable= false;
        }else {
            isInternetAvailable= true;
        }
    }
}
