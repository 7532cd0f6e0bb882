package com.nordedor.receiptbot.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.activities.MainActivity;
import com.nordedor.receiptbot.models.RecentUpload;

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
        AppHarness.reset();
        // What WorkManager's initializer in the manifest does at process start (Robolectric installs no providers)
        Configuration config = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor())));
        String email = AppHarness.newEmail();
        AppHarness.account(email, "Receipts1", "Ann's Cafe");
        AppHarness.signedIn(email, "Receipts1");
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void pendingUploadsAreSentWhenTheWorkStartsTheProcess() {
        int id = queue(GlobalVariables.preferences.getString("ApiKey", ""));
        // a new process started by WorkManager: no screen has set up the app's state
        GlobalVariables.context = null;
        GlobalVariables.dbHelper = null;
        GlobalVariables.preferences = null;

        assertEquals(WorkInfo.State.SUCCEEDED, runUploadWork());
        AppHarness.waitFor("the upload", () -> "Uploaded".equals(GlobalVariables.dbHelper.getOneRecentData(id).getStatus()));
        assertEquals("Uploaded", GlobalVariables.dbHelper.getOneRecentData(id).getMessage());
        assertEquals("true", GlobalVariables.dbHelper.getOneRecentData(id).getField_Api_status());
    }

    @Test
    public void withoutNetworkOrWhenRefusedTheRowEndsFailed() {
        int offline = queue(GlobalVariables.preferences.getString("ApiKey", ""));
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        runUploadWork();
        assertEquals("Failed", GlobalVariables.dbHelper.getOneRecentData(offline).getStatus());
        assertEquals("no internet connection", GlobalVariables.dbHelper.getOneRecentData(offline).getMessage());
        AppHarness.waitFor("the toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith("Data network not found"));
        GlobalVariables.dbHelper.deletOneRecentData(offline);

        shadowOf(network).setActiveNetworkInfo(online);
        int refused = queue("stale-key");
        runUploadWork();
        AppHarness.waitFor("the refusal", () -> "Failed".equals(GlobalVariables.dbHelper.getOneRecentData(refused).getStatus()));
    }

    /** Runs the upload work as MainActivity enqueues it and returns how it ended. */
    private static WorkInfo.State runUploadWork() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UploadWorker.class).build();
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        work.enqueueUniqueWork(MainActivity.TASK_ID, ExistingWorkPolicy.KEEP, request);
        WorkInfo.State[] state = new WorkInfo.State[1];
        AppHarness.waitFor("the upload work", () -> {
            try {
                state[0] = work.getWorkInfoById(request.getId()).get().getState();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return state[0].isFinished();
        });
        return state[0];
    }

    /** Queues a picture as MainActivity does, for the signed-in user and their business. */
    private static int queue(String apiKey) {
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        RecentUpload upload = new RecentUpload();
        upload.setEntityID(user.getCompanyId());
        upload.setUploadBy(user.getEmailaddress());
        upload.setUserid(user.getUserId());
        upload.setApiKey(apiKey);
        upload.setFileNameOrignal(System.nanoTime() + ".jpg");
        upload.setFilePath(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));
        upload.setField_Api_status("false");
        upload.setMessage("Queue");
        upload.setStatus("Queue");
        upload.setDate("01-02-2026");
        GlobalVariables.dbHelper.insertRecentUpload(upload);
        return GlobalVariables.dbHelper.getAllRecentQueue().get(0).getID();
    }
}
