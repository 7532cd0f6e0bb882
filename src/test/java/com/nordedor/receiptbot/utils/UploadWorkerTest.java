/*
 * Runs UploadWorker through WorkManager and checks what it does to queued pictures: it sends them
 * and marks the rows uploaded, or it marks them failed and shows a toast when there is no network
 * or the server refuses. WorkManager is started before sign-in and cleared after each test.
 * runUploadWork enqueues under MainActivity.TASK_ID and polls until the work reaches a finished
 * state.
 */
package com.nordedor.receiptbot.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadWorkerTest {

    @Before
    public void setUp() throws Exception {
        // A default Configuration is enough. tearDown clears WorkManager again, so no test sees
        // work left over from another.
        AppHarness.startWorkManager(new Configuration.Builder().build());
        AppHarness.signedInWithBusiness();
    }

    @After
    public void tearDown() {
        AppHarness.clearWorkManager();
    }

    @Test
    public void pendingUploadsAreSentWhenTheWorkStartsTheProcess() {
        int id = queue(GlobalVariables.preferences.getString("ApiKey", ""));
        // a new process started by WorkManager: no screen has set up the app's state
        GlobalVariables.context = null;
        // With context, dbHelper and preferences all null, the upload can only succeed if the
        // worker sets them up itself, and the wait below reads the dbHelper it set.
        GlobalVariables.dbHelper = null;
        GlobalVariables.preferences = null;

        assertEquals(WorkInfo.State.SUCCEEDED, runUploadWork());
        // Polls the row's status instead of reading it once after the work has finished.
        AppHarness.waitFor("the upload", () -> "Uploaded".equals(GlobalVariables.dbHelper.getOneRecentData(id).getStatus()));
        assertEquals("Uploaded", GlobalVariables.dbHelper.getOneRecentData(id).getMessage());
        assertEquals("true", GlobalVariables.dbHelper.getOneRecentData(id).getField_Api_status());
    }

    @Test
    public void withoutNetworkOrWhenRefusedTheRowEndsFailed() {
        int offline = queue(GlobalVariables.preferences.getString("ApiKey", ""));
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the refused case.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        runUploadWork();
        // Without a network the row ends Failed with the message "no internet connection".
        assertEquals("Failed", GlobalVariables.dbHelper.getOneRecentData(offline).getStatus());
        assertEquals("no internet connection", GlobalVariables.dbHelper.getOneRecentData(offline).getMessage());
        AppHarness.waitFor("the toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith("Data network not found"));
        // Removes the offline row, so the second run handles only the refused one.
        GlobalVariables.dbHelper.deletOneRecentData(offline);

        shadowOf(network).setActiveNetworkInfo(online);
        // "stale-key" differs from the saved ApiKey, and the server refuses the upload, so the row
        // ends Failed.
        int refused = queue("stale-key");
        runUploadWork();
        AppHarness.waitFor("the refusal", () -> "Failed".equals(GlobalVariables.dbHelper.getOneRecentData(refused).getStatus()));
        AppHarness.waitFor("the failure toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith("Some documents failed"));
    }

    /** Runs the upload work as MainActivity enqueues it and returns how it ended. */
    private static WorkInfo.State runUploadWork() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UploadWorker.class).build();
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        // With KEEP, a request whose name matches unfinished work is dropped. Each call here waits
        // for its own work to finish, so the next request runs.
        work.enqueueUniqueWork(MainActivity.TASK_ID, ExistingWorkPolicy.KEEP, request);
        WorkInfo.State[] state = new WorkInfo.State[1];
        AppHarness.waitFor("the upload work", () -> {
            try {
                // The future's get can throw checked exceptions, which the lambda cannot, so they
                // are rethrown as AssertionError.
                state[0] = work.getWorkInfoById(request.getId()).get().getState();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so a failed run also ends
            // the wait and its state is returned.
            return state[0].isFinished();
        });
        return state[0];
    }

    /** Queues a picture as MainActivity does, with this session key. */
    private static int queue(String apiKey) {
        // System.nanoTime gives each queued picture its own file name, so two rows queued in one
        // test never share a name.
        return AppHarness.queue(System.nanoTime() + ".jpg", "Queue", "Queue", "false", apiKey);
    }
}
