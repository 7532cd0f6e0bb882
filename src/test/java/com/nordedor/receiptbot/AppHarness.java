package com.nordedor.receiptbot;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * What the tests share: the stand-in server, a fresh app state, accounts made on the server, and waiting for
 * answers that Volley delivers on the main looper.
 */
public final class AppHarness {

    /**
     * Seeded from the clock so that each run starts at a different number, below 100000 in size.
     * incrementAndGet then keeps every number distinct within the run.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

    private AppHarness() {
    }

    /** Starts the server once per JVM and clears the app's process-wide state left by an earlier test. */
    public static void reset() {
        StubServer.start();
        // These statics outlive a test in the shared JVM. Clearing them keeps a test from seeing
        // an earlier test's context, database or login before initializeValues sets them up again.
        GlobalVariables.context = null;
        GlobalVariables.dbHelper = null;
        GlobalVariables.preferences = null;
        GlobalVariables.arrUserInfo.clear();
        GlobalVariables.initializeValues(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper, moving its clock on, until the condition holds (at most 20 s of real time). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A real-time limit. The looper's own clock moves separately, by 50 ms each pass.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Moving the looper clock lets delayed posts run, and lets Volley answers queued on
            // the main looper be delivered.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that turns true on the last pass still
            // passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // Real time for the network threads to answer before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    public static Intent nextStarted(Class<? extends Activity> type) {
        // An array, because the lambda can only change an effectively final variable.
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Started activities of other types, or with no component, are taken off the queue and
            // dropped.
            while (next != null && (next.getComponent() == null
                    || !next.getComponent().getClassName().equals(type.getName()))) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        return found[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new e-mail address each call, so that tests sharing the server don't meet. */
    public static String newEmail() {
        return "user" + NEXT.incrementAndGet() + "@receipts.example";
    }

    /** Posts a JSON body to the server as the app would, and returns the answer's text. */
    public static String post(String call, JSONObject body) throws Exception {
        // The request goes to the same base address the app uses, so the test server has to answer
        // there.
        HttpURLConnection connection = (HttpURLConnection) new URL(APIs.BASE_ADDRESS + call).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter reads the whole body as one token. An empty body throws
            // NoSuchElementException, and an HTTP error status makes getInputStream throw.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Registers an account on the server and, when a business name is given, gives it that business. */
    public static JSONObject account(String email, String password, String business) throws Exception {
        JSONObject user = new JSONObject(post("AccountService.svc/RegisterUser", new JSONObject()
                .put("Email", email).put("Password", password).put("FirstName", "Ann").put("LastName", "Lee")));
        if (business != null) {
            // The short name gets a fresh number, so many accounts can use the same business name.
            // For example, "Ann's Cafe" becomes "Ann'sCafe12347": only the spaces go.
            JSONObject made = new JSONObject(post("AccountService.svc/SignUpOrgInfo", new JSONObject()
                    .put("ApiKey", user.getString("ApiKey")).put("UserID", user.getInt("UserId"))
                    .put("EntityName", business).put("ShortName", business.replace(" ", "") + NEXT.incrementAndGet())
                    .put("BusinessSectorId", "1").put("CountryId", "1").put("TypeId", "1").put("CurrencyCode", "GBP")
                    .put("OrgId", "0")));
            // On failure, the message is the server's whole answer.
            assertTrue(made.toString(), made.getBoolean("status"));
        }
        return user;
    }

    /** Logs in through the app's own APIs.login, which stores the user and the session in the app. */
    public static void signedIn(String email, String password) {
        String[] message = new String[1];
        // Either callback sets the message. The three-argument form records "error" and the code,
        // so a failed login shows why.
        APIs.login(email, password, "0", "0", "", "127.0.0.1", "device-1", new JSONArrayCallback() {
            @Override
            public void responseCallback(boolean status, JSONArray response, int statusCode) {
                message[0] = "error " + statusCode;
            }

            @Override
            public void responseCallback(boolean status, JSONArray response, int statusCode, String msg) {
                message[0] = msg;
            }
        });
        waitFor("the login answer", () -> message[0] != null);
        assertNotNull(message[0]);
        assertTrue(message[0], message[0].equals("Success"));
    }

    /** A fresh app state (reset()) and a new account with the business "Ann's Cafe", signed in; returns its e-mail. */
    public static String signedInWithBusiness() throws Exception {
        reset();
        String email = newEmail();
        account(email, "Receipts1", "Ann's Cafe");
        signedIn(email, "Receipts1");
        return email;
    }

    /**
     * Posts a picture (the bytes of this text: the server takes a repeated picture for the same document) as the
     * upload work does (APIs.recentUpload), for the signed-in user's business, and returns the new invoice's id.
     */
    public static int upload(String picture) throws Exception {
        // Needs a signed-in user: dbHelper and the stored user come from signedIn.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        JSONObject made = new JSONObject(post("FileService.svc/FileUploadMobile", new JSONObject()
                .put("CompanyId", user.getCompanyId()).put("UploadBy", user.getEmailaddress())
                .put("Userid", user.getUserId()).put("ApiKey", GlobalVariables.preferences.getString("ApiKey", ""))
                .put("fileNameOrignal", picture + ".jpg").put("fileExtension", ".jpeg").put("FolderType", "Purchase")
                .put("DocumentSource", "Android").put("CategoryId", 0).put("PaymentMethod", 0).put("Tax_Percentage", 0)
                .put("DocumentLocation", "Mobile")
                .put("MobileData", Base64.encodeToString(picture.getBytes(), Base64.NO_WRAP))));
        return made.getInt("OriginalInvoiceId");
    }

    /** Stores an upload row as MainActivity and the upload work leave it, for the signed-in user; returns its id. */
    public static int queue(String name, String status, String message, String reported, String apiKey) {
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        RecentUpload upload = new RecentUpload();
        upload.setEntityID(user.getCompanyId());
        upload.setUploadBy(user.getEmailaddress());
        upload.setUserid(user.getUserId());
        upload.setApiKey(apiKey);
        upload.setFileNameOrignal(name);
        // The height depends on the name's length: "Receipt" gives a 30 x 47 bitmap.
        upload.setFilePath(Bitmap.createBitmap(30, 40 + name.length(), Bitmap.Config.ARGB_8888));
        upload.setField_Api_status(reported);
        upload.setMessage(message);
        upload.setStatus(status);
        upload.setDate("12-12-2026");
        GlobalVariables.dbHelper.insertRecentUpload(upload);
        // The new row is taken to be the one with the largest ID. The result is 0 only if no rows
        // come back.
        int id = 0;
        for (RecentUpload row : GlobalVariables.dbHelper.getAllRecentUpload()) {
            id = Math.max(id, row.getID());
        }
        return id;
    }

    /** What a pull far enough down calls once the spinner has settled (a view animation, which is not drawn here). */
    public static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // Reads the private listener field by name, so it breaks if the library renames it. If no
        // listener was set, the call below throws NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Put into the refreshing state first, as a real pull leaves the layout before it calls
        // the listener.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Starts a new WorkManager with this configuration, as WorkManager's initializer in the manifest does at process
     * start (Robolectric installs no providers).
     */
    public static void startWorkManager(Configuration config) {
        // Replaces the process-wide instance that WorkManager.getInstance returns.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), config,
                new WorkManagerTaskExecutor(config.getTaskExecutor())));
    }

    /** Drops the WorkManager of startWorkManager(..), so that the next test starts its own. */
    public static void clearWorkManager() {
        WorkManagerImpl.setDelegate(null);
    }
}
