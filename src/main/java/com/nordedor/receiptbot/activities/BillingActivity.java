package com.nordedor.receiptbot.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

/**
 * Shows the account's subscription state as stored with the user: the block message when the
 * account is blocked, otherwise that the subscription is active. Nothing is bought in the app.
 */
public class BillingActivity extends AppCompatActivity {

    private TextView tvOrganizationName, tvSubscriptionStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        // Sets up GlobalVariables.dbHelper, which getUserInfo below reads, so it must come first.
        GlobalVariables.initializeValues(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Subscription");

        tvOrganizationName = findViewById(R.id.tv_billing_organization);
        tvSubscriptionStatus = findViewById(R.id.tv_subscription_status);

        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        tvOrganizationName.setText(user.getOrganizationName());
        // A block reason id of 0 means not blocked; any other value shows the stored block
        // message.
        if (user.getBlockReasonId() != 0) {
            tvSubscriptionStatus.setText(user.getBlockMessage());
        } else {
            tvSubscriptionStatus.setText("Your subscription is active.");
        }
    }

    /**
     * A blocked-account notice opens this screen as a new task of its own; going up then opens the
     * main screen instead of leaving the app.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP reuses a MainActivity already in its task rather than stacking a second
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
        return true;
    }
}
