/*
 * Shows a fixed contact-us screen whose only behaviour is closing itself.
 */
package com.example.user.VCabDriverApp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.user.R;

public class ContactUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

    }

    /**
     * The public signature with a View parameter lets a layout onClick attribute call it, and
     * finish returns to the screen below.
     */
    public void backFinish(View view) {
        finish();
    }
}
