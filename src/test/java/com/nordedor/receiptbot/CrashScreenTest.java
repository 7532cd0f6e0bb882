/*
 * Robolectric tests that send an uncaught exception to the app's default handler and follow the
 * CrashDisplayActivity it starts. One test raises the error on a worker thread and then drives the
 * screen's report button into a mail intent. The other hands the main thread's error straight to
 * the handler and reads the throwable back from the intent.
 */
package com.nordedor.receiptbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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
    public void anUncaughtErrorOpensTheCrashScreenWhoseReportButtonMailsIt() throws Exception {
        // The exception escapes the worker's run method, so it reaches the default
        // uncaught-exception handler and not the test.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("Upload queue broken");
        }, "worker");
        worker.start();
        // Joining first ensures the handler has run before the test looks for its activity. The
        // idle then runs anything the handler posted to the main looper.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        Intent shown = AppHarness.nextStarted(CrashDisplayActivity.class);
        CrashDisplayActivity screen = Robolectric.buildActivity(CrashDisplayActivity.class, shown).setup().get();
        String message = ((TextView) screen.findViewById(R.id.tv_crash_message)).getText().toString();
        assertTrue(message, message.contains("java.lang.IllegalStateException: Upload queue broken"));

        // The report must become an ACTION_SENDTO intent to a mailto address, whose text carries
        // the original error message.
        screen.findViewById(R.id.btn_report).performClick();
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:crashes@mailhost.example", mail.getDataString());
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.contains("Upload queue broken"));
    }

    @Test
    public void anErrorThatEndsTheUiThreadOpensTheCrashScreenAtOnce() {
        // Passing the main looper's thread as the failing thread makes the handler treat it as a
        // UI crash. The started intent must then carry the same throwable under the extra "e".
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Looper.getMainLooper().getThread(), new IllegalStateException("Screen broken"));

        Intent shown = AppHarness.nextStarted(CrashDisplayActivity.class);
        assertEquals("Screen broken", ((Throwable) shown.getSerializableExtra("e")).getMessage());
    }
}
