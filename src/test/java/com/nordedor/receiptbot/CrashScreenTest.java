package com.nordedor.receiptbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.nordedor.receiptbot.activities.AppController;
import com.nordedor.receiptbot.activities.CrashDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashScreenTest {

    @Test
    public void theCrashScreenShowsTheErrorsMessageAndStack() {
        AppController.getInstance().showCrashDisplayActivity(new IllegalStateException("Upload queue broken"));

        Intent shown = AppHarness.nextStarted(CrashDisplayActivity.class);
        CrashDisplayActivity screen = Robolectric.buildActivity(CrashDisplayActivity.class, shown).setup().get();
        assertEquals("java.lang.IllegalStateException: Upload queue broken",
                ((TextView) screen.findViewById(R.id.tv_crash_message)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_crash_stack)).getText().toString()
                .contains("CrashScreenTest.theCrashScreenShowsTheErrorsMessageAndStack"));
    }

    @Test
    public void aCrashReportOpensAMailWithTheMessageAndStack() {
        AppController.getInstance().reportCrash(new IllegalStateException("Upload queue broken"));

        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:crashes@mailhost.example", mail.getDataString());
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.contains("MESSAGE: \nUpload queue broken\n"));
        assertTrue(report, report.contains("CrashScreenTest.aCrashReportOpensAMailWithTheMessageAndStack"));
    }
}
