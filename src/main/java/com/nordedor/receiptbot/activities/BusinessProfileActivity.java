/*
 * Reads the stored user once in onCreate and copies its company name, organisation name and
 * company id into three text views; nothing is edited or refreshed afterwards.
 * GlobalVariables.initializeValues runs before the database helper is read, and the up arrow just
 * finishes the screen.
 */
package com.nordedor.receiptbot.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

/**
 * Shows the current business as stored with the signed-in user: its name, its organisation and
 * its id.
 */
public class BusinessProfileActivity extends AppCompatActivity {

    private TextView tvBusinessName, tvOrganizationName, tvBusinessId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_profile);
        // Called ahead of the dbHelper read below, with the application context rather than this
        // activity.
        GlobalVariables.initializeValues(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Business Profile");

        tvBusinessName = findViewById(R.id.tv_business_name);
        tvOrganizationName = findViewById(R.id.tv_organization_name);
        tvBusinessId = findViewById(R.id.tv_business_id);

        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        tvBusinessName.setText(user.getCompanyName());
        tvOrganizationName.setText(user.getOrganizationName());
        // The id is numeric, so it is turned into text first; passing the int itself to setText
        // would be taken as a string resource id.
        tvBusinessId.setText(String.valueOf(user.getCompanyId()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
