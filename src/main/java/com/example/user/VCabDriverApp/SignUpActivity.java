/*
 * Registers a new driver from seven text fields and an optional profile photo. The sign-up button
 * calls getData, which goes on only when every field is non-empty, shows a progress dialog and
 * sends everything as one multipart upload through callWebService. Both upload callbacks hide that
 * dialog: a response shows the server's message and closes the screen, and an error shows the
 * error text and keeps the form. Tapping the photo opens the gallery only once
 * READ_EXTERNAL_STORAGE is granted, and otherwise asks for it. onActivityResult turns the picked
 * image into a file path, keeps it in `file` for the upload and shows it as a preview.
 */
package com.example.user.VCabDriverApp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.example.user.R;
import com.example.user.VCabDriverApp.CommonClasses.Comonthings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class SignUpActivity extends AppCompatActivity {

    EditText et_fname,et_lname,et_email,et_cnf_pwd,et_pwd,et_mobile,et_licns_num;
    ImageView iv_profile_pic;
    Button btn_signup;


    /**
     * Request code for the gallery pick; onActivityResult acts only on results that carry it.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    Uri uri;
    /**
     * Stays null until a photo with a resolvable path is picked, and is sent as the "image" part
     * of the sign-up upload.
     */
    File file;
    int REQUEST_GET_SINGLE_FILE = 23;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    int STORAGE_PERMISSION_CODE = 24;
    EditText button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // removing title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_signup);


        init();

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        iv_profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without the permission only the system dialog appears; the picker opens on a
                // later tap after the permission is granted, because the permission callback
                // starts nothing.
                if (isReadStorageAllowed()) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, RESULT_LOAD_IMAGE);
                } else {
                    requestStoragePermission();
                }


            }
        });
    }

    private void init() {

        et_fname = findViewById(R.id.et_fname);
        et_lname = findViewById(R.id.et_lname);
        et_email = findViewById(R.id.et_email);
        et_cnf_pwd = findViewById(R.id.et_cnf_pwd);
        et_pwd = findViewById(R.id.et_pwd);
        et_mobile = findViewById(R.id.et_mobile);
        et_licns_num = findViewById(R.id.et_licns_num);
        iv_profile_pic = findViewById(R.id.iv_profile_pic);
        btn_signup = findViewById(R.id.btn_signup);

    }

    public void getData(){

        // All seven fields must be non-empty, and whitespace counts as content; if any field is
        // empty the method returns without sending anything or showing a message.
        if(!et_fname.getText().toString().equals("") && !et_lname.getText().toString().equals("") &&
                !et_email.getText().toString().equals("") && !et_pwd.getText().toString().equals("") &&
                !et_cnf_pwd.getText().toString().equals("") && !et_mobile.getText().toString().equals("") &&
                !et_licns_num.getText().toString().equals("")){

            // Shown before the request starts; both callbacks in callWebService hide it, so every
            // path that gets here closes it again.
            Comonthings.show_progress_bar(this, "Please Wait");
            callWebService(file);
        }
    }

    private void callWebService(File file) {

        String SIGNUP_URL = Comonthings.BASE_URL + "users/driver/signup";

        // Seven text parts plus the photo as the "image" part, taken from the `file` argument,
        // which is null when no photo was picked.
        AndroidNetworking.upload(SIGNUP_URL)
                .addMultipartParameter("first_name", et_fname.getText().toString())
                .addMultipartParameter("last_name", et_lname.getText().toString())
                .addMultipartParameter("email", et_email.getText().toString())
                .addMultipartParameter("password", et_pwd.getText().toString())
                .addMultipartParameter("password_confirmation", et_cnf_pwd.getText().toString())
                .addMultipartParameter("mobile", et_mobile.getText().toString())
                .addMultipartParameter("license_number", et_licns_num.getText().toString())
                .addMultipartFile("image", file)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Comonthings.hide_progress_bar(SignUpActivity.this);
                        try {
                            // Shows the server's "message" value; if the body is not JSON or has
                            // no such key, no toast appears, but the screen still closes below.
                            Toast.makeText(SignUpActivity.this, new JSONObject(response).getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whatever the response said, returning to the previous screen.
                        finish();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Comonthings.hide_progress_bar(SignUpActivity.this);
                        // The screen stays open, so the entered values remain for another attempt.
                        Toast.makeText(SignUpActivity.this, anError.getMessage(), Toast.LENGTH_LONG).show();
                    }

                });

    }

    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;
        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission() {
        // The rationale branch is empty, so the permission request below is made every time.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // no rationale is shown
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // The length check matters because the system can deliver an empty result array when
            // the permission request is interrupted.
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on this screen's gallery request, and only when the user actually chose an
        // image and the result carries an intent.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {

            Uri selectedImage = data.getData();

            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Asks the media store for the DATA column, which holds the picked image's file system
            // path.
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor == null) {
                // With no cursor the previous `file` and preview are left unchanged.
                return;
            }
            // A single picked URI yields one row, so only the first row is read.
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);

            // no file path (as for cloud images): no photo is kept
            file = picturePath == null ? null : new File(picturePath);
            cursor.close();

            ImageView imageView = findViewById(R.id.iv_profile_pic);
            // The preview is decoded from the same path that the upload will send.
            imageView.setImageBitmap(BitmapFactory.decodeFile(picturePath));
        }
    }
}
