package com.nordedor.receiptbot.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nordedor.receiptbot.R;

/**
 * Shows an error handed over as the Serializable extra "e": its class and message, then its stack
 * trace, and a button that sends the crash report.
 */
public class CrashDisplayActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_display);
        getSupportActionBar().setTitle("Error");

        // The extra "e" must be present and hold a Throwable, or the calls on e below fail.
        final Throwable e = (Throwable) getIntent().getSerializableExtra("e");
        TextView tvCrashMessage = findViewById(R.id.tv_crash_message);
        TextView tvCrashStack = findViewById(R.id.tv_crash_stack);
        tvCrashMessage.setText(e.toString());
        tvCrashStack.setText(AppController.toString(e.getStackTrace()));
        // The listener captures the error from creation, so the report sends exactly the error
        // shown.
        findViewById(R.id.btn_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().reportCrash(e);
            }
        });
    }
}
