/*
 * Sets up the help screen, wires its one button to a sign-up listener built with this activity,
 * and closes on up.
 */
package com.nordedor.receiptbot.activities.About_Us_Feature;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.nordedor.receiptbot.R;

import app.help.signup.HelpToSignupClickListener;

/**
 * Explains how the app works before an account is made; its button opens the sign-up screen.
 */
public class Help_Screen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screen);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Help");

        Button btnSignup = findViewById(R.id.btn_help_signup);
        // The listener is handed this activity as its context.
        btnSignup.setOnClickListener(new HelpToSignupClickListener(this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up only finishes this screen, so the one beneath comes back.
        finish();
        return true;
    }
}
