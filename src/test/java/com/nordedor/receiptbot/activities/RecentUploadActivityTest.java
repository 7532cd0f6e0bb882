/*
 * Robolectric tests of the recent-uploads screen. Each test stores upload rows through the queue
 * helper, using the signed-in session's key. It then opens the screen and drives its buttons, row
 * dialogs and pull-to-refresh. Finally it checks the rows shown, the toasts, and the stored rows
 * read back through GlobalVariables.dbHelper. The shared field screen is set by open, or in the
 * last test by its own controller, and rowText and tapRow read it, so a test must open the screen
 * before calling them. setUp signs in with a business first; the queue helper depends on this
 * because it reads ApiKey from the stored preferences.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.TinyDB;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecentUploadActivityTest {

    /**
     * The activity under test. rowText and tapRow look up the list inside it, so it must be
     * assigned before either runs.
     */
    private RecentUploadActivity screen;

    @Before
    public void setUp() throws Exception {
        AppHarness.signedInWithBusiness();
    }

    @Test
    public void theListShowsTheUploadsNewestFirstAndClearAsksBeforeDeleting() {
        // The rows are stored older first, and the list is expected to put the later-stored row at
        // position 0.
        queue("older.jpg", "Uploaded", "Uploaded", "true");
        queue("newer.jpg", "Failed", "Network Error", "true");
        // the system brings the screen back in a new process
        GlobalVariables.context = null;
        GlobalVariables.dbHelper = null;
        GlobalVariables.preferences = null;
        // The globals are cleared before this open, so the activity must set up dbHelper and
        // preferences again by itself. Every later dbHelper read in this test depends on that and
        // would fail with a NullPointerException otherwise.
        open();
        assertEquals("newer.jpg", rowText(0, R.id.txtFileName));
        // Row 0's status column shows the stored status "Failed", not its message "Network Error".
        assertEquals("Failed", rowText(0, R.id.txtStatus));
        assertEquals("older.jpg", rowText(1, R.id.txtFileName));

        // Clear asks in a dialog first. The negative button must leave both rows stored; only the
        // positive one deletes them.
        screen.findViewById(R.id.clearData).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, GlobalVariables.dbHelper.getAllRecentUpload().size());
        screen.findViewById(R.id.clearData).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling before the checks lets any work posted by the positive click finish, so the empty
        // table, the no-data view and the toast can all be read.
        AppHarness.idle();
        assertTrue(GlobalVariables.dbHelper.getAllRecentUpload().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_found).getVisibility());
        assertEquals("All data has been deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void retryResendsTheFailedUploadsOrSaysNoneFailed() {
        // With only an uploaded row there is nothing to resend, so retry answers with a toast and
        // no upload starts.
        queue("sent.jpg", "Uploaded", "Uploaded", "true");
        open();
        screen.findViewById(R.id.retryData).performClick();
        assertEquals("No failed documents found", ShadowToast.getTextOfLatestToast());

        // This row is stored with reported "false", unlike the others. Its id is kept so the row
        // can be read back once the resend has gone through.
        int failed = queue("failed.jpg", "Failed", "no internet connection", "false");
        screen.findViewById(R.id.retryData).performClick();
        assertEquals("All the failed documents have been resent for upload.", ShadowToast.getTextOfLatestToast());
        // The stored status and the shown row are both waited for, because the upload finishes on
        // its own schedule and the list must refresh with no further tap.
        AppHarness.waitFor("the upload", () -> "Uploaded".equals(GlobalVariables.dbHelper.getOneRecentData(failed).getStatus()));
        AppHarness.waitFor("the list", () -> "Uploaded".equals(rowText(0, R.id.txtStatus)));
    }

    @Test
    public void aFailedRowsDialogRetriesOrDeletesThatUpload() {
        int kept = queue("kept.jpg", "Failed", "Network Error", "true");
        // This row is stored last, so it sits at position 0 and is the one whose dialog is opened
        // and deleted; kept.jpg must then move up to row 0.
        queue("dropped.jpg", "Failed", "no internet connection", "true");
        open();
        Dialog dialog = tapRow(0);
        // The dialog text begins with the row's stored message, "no internet connection", which
        // marks it as dropped.jpg's dialog.
        assertTrue(((TextView) dialog.findViewById(R.id.msg)).getText().toString()
                .startsWith("Document not uploaded due to no internet connection"));
        dialog.findViewById(R.id.delete_area).performClick();
        AppHarness.idle();
        assertEquals(1, GlobalVariables.dbHelper.getAllRecentUpload().size());
        assertEquals("kept.jpg", rowText(0, R.id.txtFileName));

        // A fresh tap is needed on the remaining row, now at position 0. Retry shows Uploading at
        // once, then Uploaded when the upload finishes.
        tapRow(0).findViewById(R.id.retry_area).performClick();
        assertEquals("Uploading", rowText(0, R.id.txtStatus));
        AppHarness.waitFor("the upload", () -> "Uploaded".equals(rowText(0, R.id.txtStatus)));
        assertEquals("Uploaded", GlobalVariables.dbHelper.getOneRecentData(kept).getStatus());
    }

    @Test
    public void pullToRefreshReportsUnreportedFailuresAndResumesTheQueue() throws Exception {
        // A row left in Uploading with reported "false". The pull must both report it and send it
        // again, which the two stored fields checked below show.
        int stuck = queue("stuck.jpg", "Uploading", "Uploading", "false");
        open();
        AppHarness.pullDown(screen.findViewById(R.id.swipe_container_inbox));

        // the server took the failure report, then the re-sent picture
        AppHarness.waitFor("the report", () -> "true".equals(GlobalVariables.dbHelper.getOneRecentData(stuck).getField_Api_status()));
        AppHarness.waitFor("the upload", () -> "Uploaded".equals(GlobalVariables.dbHelper.getOneRecentData(stuck).getStatus()));
    }

    @Test
    public void whileTheWorkerRunsAPullOnlyReloadsAndTheRefreshingStopsWhenTheScreenGoes() throws Exception {
        // With WorkerInstance stored, a pull is expected only to reload: the indicator stops
        // within 2 s and the Queue row keeps its status.
        int pending = queue("pending.jpg", "Queue", "Queue", "true");
        new TinyDB(GlobalVariables.context).putString("WorkerInstance", "1");
        // A controller is kept, not just the activity, so the test can later take the screen
        // through pause, stop and destroy.
        ActivityController<RecentUploadActivity> controller = Robolectric.buildActivity(RecentUploadActivity.class).setup();
        screen = controller.get();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_container_inbox);
        AppHarness.pullDown(swipe);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(swipe.isRefreshing());
        // the worker's row is left to the worker: not marked failed and sent again
        assertEquals("Queue", GlobalVariables.dbHelper.getOneRecentData(pending).getStatus());

        // After destroy, 3 s of delayed main-looper work must not swap the list's adapter, which
        // shows no late reload touches the gone screen.
        controller.pause().stop().destroy();
        RecyclerView list = screen.findViewById(R.id.recentUpload_recyclerView);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertSame(shown, list.getAdapter());
    }

    private void open() {
        // The full lifecycle setup is followed by an idle, so callers read rows only after the
        // first load has had its chance to run.
        screen = Robolectric.buildActivity(RecentUploadActivity.class).setup().get();
        AppHarness.idle();
    }

    private String rowText(int position, int id) {
        RecyclerView list = screen.findViewById(R.id.recentUpload_recyclerView);
        // getChildAt counts laid-out children, so position must be a row on screen; a missing
        // child gives null and a NullPointerException here.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private Dialog tapRow(int position) {
        RecyclerView list = screen.findViewById(R.id.recentUpload_recyclerView);
        // Returns whatever dialog Robolectric saw last, which is the row's dialog only if this
        // click opened one.
        list.getChildAt(position).findViewById(R.id.item_click).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Stores an upload row (AppHarness.queue) with the session's key. */
    private static int queue(String name, String status, String message, String reported) {
        // An unset ApiKey is passed on as an empty string; the sign-in in setUp is what provides a
        // real key.
        return AppHarness.queue(name, status, message, reported, GlobalVariables.preferences.getString("ApiKey", ""));
    }
}
