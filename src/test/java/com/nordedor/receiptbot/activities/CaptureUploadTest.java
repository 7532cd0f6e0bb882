/*
 * Runs the capture flow from the floating button through the Pix picker and the uCrop screen back
 * into MainActivity. MainActivity then either queues a RecentUpload row at once or first asks for
 * transaction notes in a dialog. WorkManager is started with an executor that only parks each job
 * in held. This lets a test see the "Queue" state and the status line before release() runs the
 * jobs on new threads. Finished uploads are confirmed by reading the business's document list from
 * the server. Each test assigns main before calling the helpers, which all read it.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.work.Configuration;

import com.fxn.pix.Pix;
import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class CaptureUploadTest {

    /** The upload work's doWork calls, held until the test lets them run. */
    private final List<Runnable> held = new ArrayList<>();
    /**
     * The activity whose started intents and returned results the helpers inspect.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // a new WorkManager for each test, whose workers run when the test releases them
        AppHarness.startWorkManager(new Configuration.Builder().setExecutor(work -> {
            // WorkManager adds jobs from its own threads while release() drains the list on the
            // test thread, so both sides lock held.
            synchronized (held) {
                held.add(work);
            }
        }).build());
        AppHarness.signedInWithBusiness();
        // Writes a 40 by 60 PNG into the app's external pictures folder so that the picker has a
        // picture to list; pickAndCrop clicks the first entry.
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "receipt.png"))) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void tearDown() {
        AppHarness.clearWorkManager();
    }

    @Test
    public void aPickedAndCroppedPictureIsQueuedUploadedAndContinuousModeReopensThePicker() throws Exception {
        // Set before the activity is built so that MainActivity reopens the picker after each
        // capture.
        GlobalVariables.preferences.edit().putBoolean("continuous_selected", true).apply();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        pickAndCrop();

        // With notes off, the row is stored as soon as the crop result arrives, before any upload
        // job has run.
        RecentUpload row = GlobalVariables.dbHelper.getAllRecentUpload().get(0);
        assertEquals("Queue", row.getStatus());
        TextView status = main.findViewById(R.id.txt_recentStatus);
        // The jobs are still held, so the line can only show the one pending document.
        AppHarness.waitFor("the status line", () -> status.getText().toString().equals("Uploading 1 document(s)"));
        assertEquals(View.VISIBLE, status.getVisibility());
        // The reopened picker is a new request; startedPicker skips other started activities to
        // find it.
        AppHarness.waitFor("the picker to reopen", () -> startedPicker() != null);

        release();
        AppHarness.waitFor("the upload", () -> "Uploaded".equals(
                GlobalVariables.dbHelper.getOneRecentData(row.getID()).getStatus()));
        // The list is newest first, so index 0 is this upload.
        JSONObject invoice = inbox().getJSONObject(0);
        assertEquals(row.getFileNameOrignal(), invoice.getString("OriginalFileName"));
        // Once no document is pending, the status line hides.
        AppHarness.waitFor("the status line to go", () -> status.getVisibility() == View.GONE);
    }

    @Test
    public void transactionNotesAskFirstAndNextQueuesThemAndReopensThePicker() throws Exception {
        GlobalVariables.preferences.edit().putBoolean("transactionNotes", true).apply();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The notes dialog fills its spinners from these tables, and position 0 is the "Please
        // Select" prompt, so more than one row means real items have arrived.
        AppHarness.waitFor("the lookup tables", () -> GlobalVariables.dbHelper.getCategories().size() > 1
                && GlobalVariables.dbHelper.getPaymentMethods().size() > 1
                && GlobalVariables.dbHelper.getTaxPercentage().size() > 1);
        main.findViewById(R.id.fab).performClick();
        pickAndCrop();
        // With notes on, nothing is queued until Next is pressed in the dialog.
        assertTrue(GlobalVariables.dbHelper.getAllRecentUpload().isEmpty());
        AppHarness.idle();

        DialogFragment notes = (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        View dialog = notes.getView();
        ((TextView) dialog.findViewById(R.id.et_description)).setText("Team lunch");
        ((Spinner) dialog.findViewById(R.id.sp_category)).setSelection(2);
        ((Spinner) dialog.findViewById(R.id.sp_payment_method)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.sp_vat_gst_rate)).setSelection(3);
        // The spinner positions count the prompt at 0, and the asserts below expect them to be
        // Meals, Cash and Zero 0%. Idling lets the selection callbacks run before Next reads them.
        AppHarness.idle();
        dialog.findViewById(R.id.txt_next).performClick();

        RecentUpload row = GlobalVariables.dbHelper.getAllRecentUpload().get(0);
        assertEquals("Team lunch", row.getDescription());
        assertEquals(GlobalVariables.dbHelper.getCategoryId("Meals"), row.getCategoryId());
        assertEquals(GlobalVariables.dbHelper.getPaymentMethodId("Cash"), row.getPaymentID());
        assertEquals(GlobalVariables.dbHelper.getTaxPercentageId("Zero 0%"), row.getVatRateID());
        AppHarness.waitFor("the picker to reopen", () -> startedPicker() != null);

        release();
        AppHarness.waitFor("the upload", () -> inbox().length() == 1);
        // The entered description reaches the server as InvoiceComment.
        assertEquals("Team lunch", inbox().getJSONObject(0).getString("InvoiceComment"));

        // with the setting off, the next capture is queued with none of these notes
        GlobalVariables.preferences.edit().putBoolean("transactionNotes", false).apply();
        main.findViewById(R.id.fab).performClick();
        pickAndCrop();
        RecentUpload next = GlobalVariables.dbHelper.getAllRecentUpload().stream()
                .filter(r -> r.getID() != row.getID()).findFirst().get();
        // With notes off, the row keeps a null description and 0 for each id.
        assertEquals(null, next.getDescription());
        assertEquals(0, next.getCategoryId());
        assertEquals(0, next.getPaymentID());
        assertEquals(0, next.getVatRateID());
    }

    @Test
    public void theNotesDialogIsShownAgainWhenTheScreenIsRecreated() throws Exception {
        GlobalVariables.preferences.edit().putBoolean("transactionNotes", true).apply();
        // The controller is kept so that the same activity can be recreated later.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        main.findViewById(R.id.fab).performClick();
        pickAndCrop();
        AppHarness.idle();

        // Recreating rebuilds MainActivity; the dialog fragment must come back showing, with its
        // spinner refilled with the prompt first.
        main = screen.recreate().get();
        AppHarness.idle();
        DialogFragment notes = (DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        assertTrue(notes.getDialog().isShowing());
        assertEquals("Please Select", ((Spinner) notes.getView().findViewById(R.id.sp_category)).getItemAtPosition(0));
    }

    /** Picks the picture in the Pix stand-in and crops it in the uCrop stand-in, handing each answer back. */
    private void pickAndCrop() {
        ShadowActivity.IntentForResult pick = startedPicker();
        // The picker is built with the exact intent MainActivity sent, so it receives the
        // request's extras.
        Activity picker = Robolectric.buildActivity(Pix.class, pick.intent).setup().get();
        ((ListView) picker.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        answer(pick, picker);
        // After the pick, MainActivity's next request for a result is the crop screen.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // button1 confirms the crop.
        cropper.findViewById(android.R.id.button1).performClick();
        answer(crop, cropper);
    }

    private void answer(ShadowActivity.IntentForResult request, Activity screen) {
        // The screen must already have set its result and finished, or the result read below would
        // not be final.
        assertTrue(screen.isFinishing());
        // The original request intent is passed so that Robolectric can match it to MainActivity's
        // request code.
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private ShadowActivity.IntentForResult startedPicker() {
        ShadowActivity.IntentForResult next;
        do {
            // Consumes started requests until one targets Pix or none remain, which returns null.
            // Requests with no component, and the skipped requests, are dropped for good.
            next = shadowOf(main).getNextStartedActivityForResult();
        } while (next != null && (next.intent.getComponent() == null
                || !next.intent.getComponent().getClassName().equals(Pix.class.getName())));
        return next;
    }

    private void release() {
        // Waits until WorkManager has handed at least one job to the executor.
        AppHarness.waitFor("the upload work to start", () -> {
            synchronized (held) {
                return !held.isEmpty();
            }
        });
        synchronized (held) {
            for (Runnable work : held) {
                // Each job gets its own thread so that its network work runs while the test thread
                // keeps polling.
                new Thread(work).start();
            }
            // Cleared so that a later release() does not run the same jobs again.
            held.clear();
        }
    }

    /** The business's documents as the server lists them, newest first. */
    private static JSONArray inbox() {
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        // Builds the request from the stored user id, the ApiKey and the company id, with the
        // "All" filter.
        try (InputStream in = new URL(APIs.BASE_ADDRESS
                + "DataCorrectionService.svc/GetInvoiceAndReceiptsMobile/" + user.getUserId() + "/"
                + GlobalVariables.preferences.getString("ApiKey", "") + "/" + user.getCompanyId() + "/All").openStream();
             Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes next() return the whole body as one token.
            return new JSONArray(scanner.useDelimiter("\\A").next());
        } catch (Exception e) {
            // Any read or parse failure fails the test with its cause.
            throw new AssertionError(e);
        }
    }
}
