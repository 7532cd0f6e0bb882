/*
 * Builds the About screen from string resources and the build's generated constants, and closes it
 * when the up arrow is used.
 */
package com.nordedor.receiptbot.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nordedor.receiptbot.BuildConfig;
import com.nordedor.receiptbot.R;

/**
 * Shows the app's name and the version it was built as.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("About");

        TextView tvAppName = findViewById(R.id.tv_app_name);
        TextView tvAppVersion = findViewById(R.id.tv_app_version);
        tvAppName.setText(getString(R.string.app_name));
        // The version reads as the name and then the code in brackets, so a name of 2.1 with code
        // 21 shows "Version 2.1 (21)".
        tvAppVersion.setText("Version " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whatever screen opened this one.
        finish();
        return true;
    }
}
