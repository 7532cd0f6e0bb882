/*
 * MainActivity is the home screen. It records crash-report keys for the stored user, asks for
 * permissions, and shows a three-page tab pager and a navigation drawer whose items depend on the
 * user's role. When a network is up it also preloads lookup lists. A capture runs FAB → Pix picker
 * → uCrop → handleCropResult, then either TransactionNotesDialog (which calls back
 * setDataFromTransactionNotes) or uploadImage directly, and ends in fileUpload. fileUpload stores
 * a RecentUpload row and starts the single unique WorkManager job. Two TinyDB flags tie onPause,
 * onResume, fileUpload and the work observer together: "WorkerInstance" is "1" while a job started
 * here is outstanding, and "AppStops" is "1" when the screen was left while it ran.
 */
package com.nordedor.receiptbot.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fxn.pix.Pix;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.TinyDB;
import com.nordedor.receiptbot.activities.base.BaseActivity;
import com.nordedor.receiptbot.dialog.TransactionNotesDialog;
import com.nordedor.receiptbot.fragments.DashboardFragment;
import com.nordedor.receiptbot.fragments.ExpenseFragment;
import com.nordedor.receiptbot.fragments.InboxFragment;
import com.nordedor.receiptbot.interfaces.JSONObjectCallback;
import com.nordedor.receiptbot.models.EntityModel;
import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.UploadWorker;
import com.nordedor.receiptbot.utils.userInfo;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import androidx.appcompat.app.AlertDialog;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.ResultCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer's item listener, and UCropFragmentCallback so that the embedded crop
 * fragment can report to onCropFinish and loadingProgress.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, UCropFragmentCallback {

    private static final String TAG = "MainActivity";
    /**
     * Built anew in every onCreate. onResume looks up this request's id, and fileUpload enqueues
     * it under TASK_ID.
     */
    private OneTimeWorkRequest recentRequest;
    /**
     * Unique work name shared by enqueueUniqueWork and the LiveData observer in fileUpload. With
     * KEEP, a second enqueue while work of this name exists is ignored.
     */
    public static final String TASK_ID = "recent_uplo";

    /**
     * Editor on GlobalVariables.preferences, set in onCreate. onRequestPermissionsResult uses it
     * to store the CameraPermission flag, so it must be assigned before any permission result can
     * arrive.
     */
    private SharedPreferences.Editor editor;

    private Toolbar toolbar;

    public String block_reason_id, block_reason;

    /**
     * Static so the pager can be reached without an activity reference. onNewIntent and
     * onActivityResult null-check it before switching pages.
     */
    public static SectionsPagerAdapter mSectionsPagerAdapter;
    public static ViewPager mViewPager;
    private static final int REQUEST_CODE = 99;
    public static final int REQUEST_TAKE_PHOTO = 1;
    private static final String CHANNEL_ID = "3000";
    private static final int DOWNLOAD_NOTIFICATION_ID_DONE = 911;
    /**
     * Request code handed to every Pix.start call. onActivityResult matches it to read the picked
     * image paths.
     */
    private static final int RequestCode = 1888;
    private final String sStatements = "Statements";
    private final String sOthers = "Others";
    public String mCurrentPhotoPath;

    public Handler handler = new Handler();
    public CountDownTimer toastCountDown;
    public Toast toastMessage;
    public boolean stop_show_toast = false;

    private TextView tvEntityName, tvEmailAddress, tvOrganizationName;


    /**
     * Static status label. onPause and the FAB handler clear and hide it.
     */
    public static TextView status_report;
    public boolean menuFragment;
    public Intent intent;
    public SharedPreferences sharedPreferences;
    public boolean next_value;

    public DrawerLayout drawer;
    public Boolean isFirstEvent = false;
    /**
     * Filled by onEntitiesLoaded once getEntitiesList answers. It is null until then.
     */
    public ArrayList<EntityModel> entityArr;
    /**
     * Notes from the transaction-notes dialog. setDataFromTransactionNotes sets them, and
     * fileUpload reads them and then nulls them, so each set applies to one capture only.
     */
    private String str_categoryId, str_vat_gst, str_paymentMethod, str_description, imgData;

    /**
     * Starting value of requestMode, which pickFromGallery sends as its request code.
     */
    public static final int REQUEST_SELECT_PICTURE_FOR_FRAGMENT = 2;

    /**
     * Read from the "transactionNotes" preference on each crop result. It decides whether the
     * notes dialog is shown before upload.
     */
    private boolean isTransactionNotesAllowed;
    private TransactionNotesDialog transactionNotesDialog;

    /**
     * Crop fragment added by setupFragment. removeFragmentFromScreen removes it, so that call
     * needs this set first.
     */
    private UCropFragment fragment;


    /**
     * Toolbar and status-bar values that setupViews reads from the uCrop extras and setupAppBar
     * applies.
     */
    private int mToolbarColor;
    private int mStatusBarColor;
    private int mToolbarWidgetColor;
    private String mToolbarTitle;
    private int mToolbarCancelDrawable;
    private int mToolbarCropDrawable;
    private boolean mShowLoader;


    private Bitmap bitmap = null;
    private String imgString = "";
    TextView txt_recentStatus;
    private String imagePath = "";
    private ProgressDialog progress;
    private boolean isPDF = false;
    private int selectedPosition = 0;
    private AlertDialog dialogBox;
    private int requestMode = REQUEST_SELECT_PICTURE_FOR_FRAGMENT;
    /**
     * Output Uri of the last crop. uploadImage reads it, possibly much later when the notes dialog
     * calls back, so a new crop overwrites the pending one.
     */
    private Uri uri = null;
    private TinyDB tinyDB;

    private Constraints constraints;


    /**
     * Time of the last uploadImage call, taken from elapsedRealtime, so it is unaffected by
     * wall-clock changes.
     */
    private long mLastClickTime = 0;

    @Override
    @SuppressLint("WrongThread")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tinyDB = new TinyDB(this);

        // Must run before dbHelper and preferences are used below, because both come from
        // GlobalVariables.
        GlobalVariables.initializeValues(getApplicationContext());
        txt_recentStatus = findViewById(R.id.txt_recentStatus);
        // Hidden until fileUpload queues something or onResume finds the job still active.
        txt_recentStatus.setVisibility(View.GONE);
        recentRequest = new OneTimeWorkRequest.Builder(UploadWorker.class).build();
        // Resets the flag on every launch, so the first fileUpload after creation enqueues the
        // worker and registers the observer again.
        tinyDB.putString("WorkerInstance", "0");

        // Tags crash reports with the stored user's org, user and company ids so reports can be
        // grouped per account.
        if (GlobalVariables.dbHelper != null) {
            userInfo user;
            user = new userInfo();
            user = GlobalVariables.dbHelper.getUserInfo();
            int orgId = user.getOrgId();
            int userId = user.getUserId();
            int company_id = user.getCompanyId();
            // This string is only sent as a crash-report custom key. No request here uses it.
            String apiName = "http://app.slipwise.example:83/v3/";

            // crash report log and keys for this user
            FirebaseCrashlytics mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();

            mFirebaseCrashlytics.log("Live Server");

            mFirebaseCrashlytics.setCustomKey("Org ID", Integer.toString(orgId));
            mFirebaseCrashlytics.setCustomKey("User ID", Integer.toString(userId));
            mFirebaseCrashlytics.setCustomKey("Biz_Id", Integer.toString(company_id));
            mFirebaseCrashlytics.setCustomKey("api_name", apiName);
        }

        // Assigned here so that permission results arriving later can persist the camera flag.
        editor = GlobalVariables.preferences.edit();

        // The request is asynchronous and its result comes back in onRequestPermissionsResult with
        // code 1. onCreate carries on with setup either way.
        checkAndRequestPermissions();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        new GlobalVariables();

        if (!GlobalVariables.dbHelper.equals(null)) {
            userInfo model = GlobalVariables.dbHelper.getUserInfo();

            if (model != null) {
                // Asynchronous. onEntitiesLoaded fills entityArr when the list arrives.
                APIs.getEntitiesList(model.getUserId(), model.getOrgId(), this::onEntitiesLoaded);
            }

            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            mViewPager = findViewById(R.id.container);
            status_report = findViewById(R.id.status_report);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            TabLayout tabLayout = findViewById(R.id.tabs);
            // The tab labels come from SectionsPagerAdapter.getPageTitle.
            tabLayout.setupWithViewPager(mViewPager);

            TextView txt_block = findViewById(R.id.txt_block);
            // Shows the block label only for a stored user with a nonzero block reason id. Tapping
            // it opens showBlockedDialog with that user.
            if (!(model == null || model.getBlockReasonId() == 0)) {
                txt_block.setVisibility(View.VISIBLE);
                txt_block.setOnClickListener(clicked -> showBlockedDialog(model, clicked));
            }
            getSupportActionBar().setTitle(model.getCompanyName());

            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            // The floating button starts the capture flow through onStatusReportClicked.
            fab.setOnClickListener(this::onStatusReportClicked);

            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            // sync the drawer indicator with the current drawer state
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            Menu navigationViewMenu = navigationView.getMenu();
            // Role ids 1 and 9 see the new-business and subscription drawer items. Every other
            // role has both hidden.
            if (model.getRoleId() == 1 || model.getRoleId() == 9) {
                navigationViewMenu.findItem(R.id.new_business).setVisible(true);
                navigationViewMenu.findItem(R.id.subscription).setVisible(true);
            } else {
                navigationViewMenu.findItem(R.id.new_business).setVisible(false);
                navigationViewMenu.findItem(R.id.subscription).setVisible(false);
            }

            navigationView.setNavigationItemSelectedListener(this);
            // Header view at index 0 holds the entity name, email and organisation labels.
            View hView = navigationView.getHeaderView(0);
            tvEntityName = (TextView) hView.findViewById(R.id.txtEntityName);
            tvEmailAddress = (TextView) hView.findViewById(R.id.txtEmail);
            tvOrganizationName = hView.findViewById(R.id.tvOrg);

            tvEntityName.setText(model.getCompanyName());
            tvEmailAddress.setText(model.getEmailaddress());
            // Tapping the email opens the business list with the stored email and password.
            // "backable" is true, and CLEAR_TOP drops activities above an existing instance.
            tvEmailAddress.setOnClickListener(clicked -> {
                Intent addEntity = new Intent(MainActivity.this, ListBusinessActivity.class);
                addEntity.putExtra("email", model.getEmailaddress());
                addEntity.putExtra("pass", model.getPassword());
                addEntity.putExtra("backable", true);
                addEntity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainActivity.this.startActivity(addEntity);
            });
            tvOrganizationName.setText(model.getOrganizationName());

            // Despite its name, isWifiConnected is also true on mobile data, so these lookups
            // preload on any connected Wi-Fi or mobile network.
            if (isWifiConnected()) {
                if (model != null) {
                    // ignoreEntities is an empty callback, so the supplier response is not handled
                    // here.
                    APIs.getAllSuppliers(model.getAccountingSoftware(), model.getCompanyId(), MainActivity::ignoreEntities);
                    APIs.getAllExpenseCategories(model.getAccountingSoftware(), model.getCompanyId());
                    APIs.getAllPaymentMethods(model.getCompanyId());
                    APIs.getAllTaxPercentages(model.getCompanyId(), model.getAccountingSoftware());
                }
            }
        }
    }

    /**
     * Handles intents delivered to the running instance. A true "menuFragment" extra moves the
     * pager from page 0 to page 2. Non-empty block extras are written to the stored user before
     * BillingActivity opens. Any exception, such as a missing extra, is printed, and super still
     * runs afterwards. setIntent is not called, so getIntent keeps returning the first intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        try {
            if (intent.getBooleanExtra("menuFragment", false)) {
                menuFragment = intent.getBooleanExtra("menuFragment", false);
                if (menuFragment) {
                    if (mSectionsPagerAdapter != null) {
                        if (mViewPager != null) {
                            // Switches only from the first page, so a user already on another page
                            // stays there.
                            if (mViewPager.getCurrentItem() == 0) {
                                mViewPager.setCurrentItem(2);
                            }
                        }
                    }
                }
            }

            // When either block extra is empty nothing is stored. A missing extra makes
            // getStringExtra return null, and the exception that follows lands in the catch.
            if (intent.getStringExtra("block_reason_id").isEmpty() || intent.getStringExtra("block_reason").isEmpty()) {

            } else {
                block_reason_id = intent.getStringExtra("block_reason_id");
                block_reason = intent.getStringExtra("block_reason");
                userInfo userData = GlobalVariables.dbHelper.getUserInfo();
                // parseInt throws NumberFormatException for a non-numeric id. The catch then skips
                // the update and the billing screen.
                userData.setBlockReasonId(Integer.parseInt(block_reason_id));
                userData.setBlockMessage(block_reason);
                GlobalVariables.dbHelper.updateUser(block_reason_id, block_reason, userData);
                int re_blockId = userData.getBlockReasonId();
                String re_blockmsg = userData.getBlockMessage();
                // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
                // set. REORDER_TO_FRONT brings an existing BillingActivity forward.
                Intent intent1 = new Intent(AppController.getInstance(), BillingActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                AppController.getInstance().startActivity(intent1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onNewIntent(intent);
    }

    /**
     * Checks read storage, write storage, internet and camera. It asks for all missing ones in one
     * request with code 1, returns false if any were missing, and returns true only when all four
     * were already granted.
     */
    private boolean checkAndRequestPermissions() {
        int readPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int internetpermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.INTERNET);
        int camerapermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readPermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (internetpermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.INTERNET);

        if (camerapermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.CAMERA);

        if (!listPermissionsNeeded.isEmpty()) {
            // Code 1 is the branch in onRequestPermissionsResult that rechecks the camera.
            ActivityCompat.requestPermissions(MainActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }
        return true;
    }

    /**
     * Code 1 answers checkAndRequestPermissions. Code 9921 uses the first grant result and opens
     * Pix when it was granted. Both store the outcome as the CameraPermission preference and toast
     * when the camera is denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            //permission granted
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                editor.putBoolean("CameraPermission", true);
                editor.apply();
            } else {
                editor.putBoolean("CameraPermission", false);
                editor.apply();
                Toast.makeText(this, "Please allow camera access to Slipwise app to take pictures of invoices " +
                        "and receipts.", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 9921) {

            //permission granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Pix.start(this, RequestCode);

                editor.putBoolean("CameraPermission", true);
                editor.apply();
            } else {
                editor.putBoolean("CameraPermission", false);
                editor.apply();
                Toast.makeText(this, "Please allow camera access to Slipwise app to take pictures of invoices " +
                        "and receipts.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * LiveData observer for the unique work, registered in fileUpload and called on each state
     * change. Only SUCCEEDED acts: both TinyDB flags go back to "0" so the next capture enqueues
     * again, and any rows still pending are marked failed. The status label is hidden one second
     * later.
     */
    public void onUploadWorkFinished(List<WorkInfo> list) {
        String status = "" + list.get(0).getState();  // 0 index data has the final status.
        if (status.equals("SUCCEEDED")) {
            tinyDB.putString("WorkerInstance", "0");
            tinyDB.putAppStop("AppStops", "0");

            int pendingCount = GlobalVariables.dbHelper.getCountOFPendingRcUpload();

            // Runs only when the pending count is above zero, so a job that finished everything
            // skips the update.
            if (pendingCount > 0) {
                GlobalVariables.dbHelper.updateAllRecentFileStatusToFail();
            }
            // A single one-second timer whose tick does nothing. onFinish hides the upload label.
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    txt_recentStatus.setVisibility(View.GONE);
                }
            }.start();
        }
    }

    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * False means no item is handled here and the click goes on to default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Back closes an open drawer first. Only with the drawer shut does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Opens the screen for the chosen drawer item. Items that need the server first check for a
     * network and toast when there is none. The knowledge-base item does nothing offline, without
     * a toast. The drawer closes afterwards whatever the item, and returning true marks the item
     * as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (GlobalVariables.dbHelper != null) {

            // Handle navigation view item clicks here.
            int id = item.getItemId();

            // Opens the entity list for the user's org and finishes this screen. This check sits
            // outside the else-if chain below, and its id matches none of those branches.
            if (id == R.id.select_business) {
                if (isWifiConnected()) {
                    Intent intent = new Intent(MainActivity.this, ListEntitiesActivity.class);
                    intent.putExtra("OrgId", GlobalVariables.dbHelper.getUserInfo().getOrgId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else
                    Toast.makeText(MainActivity.this, "Failed to perform Operation, Please check your Internet Connectivity", Toast.LENGTH_LONG).show();

            }
            if (id == R.id.dashboard) {
                if (isWifiConnected()) {
                    // Starts a new MainActivity and finishes this one, which rebuilds the pager
                    // and reloads everything in onCreate.
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else
                    Toast.makeText(MainActivity.this, "Failed to perform Operation, Please check your Internet Connectivity", Toast.LENGTH_LONG).show();

            } else if (id == R.id.business_profile) {
                if (isWifiConnected()) {
                    Intent intent = new Intent(this, BusinessProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent);
                } else
                    Toast.makeText(MainActivity.this, "Failed to perform Operation, Please check your Internet Connectivity", Toast.LENGTH_LONG).show();

            } else if (id == R.id.new_business) {
                // Passes the stored credentials, full name and ids to AddBusinessActivity. The ids
                // are passed as strings, with type "system" and backable true.
                Intent addEntity = new Intent(this, AddBusinessActivity.class);
                addEntity.putExtra("email", GlobalVariables.dbHelper.getUserInfo().getEmailaddress());
                addEntity.putExtra("pass", GlobalVariables.dbHelper.getUserInfo().getPassword());
                addEntity.putExtra("fullName", GlobalVariables.dbHelper.getUserInfo().getFullName());
                addEntity.putExtra("type", "system");
                addEntity.putExtra("orgid", String.valueOf(GlobalVariables.dbHelper.getUserInfo().getOrgId()));
                addEntity.putExtra("UserId", String.valueOf(GlobalVariables.dbHelper.getUserInfo().getUserId()));
                addEntity.putExtra("backable", true);
                addEntity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(addEntity);
            } else if (id == R.id.subscription) {
                if ((isWifiConnected())) {
                    Intent intent = new Intent(getApplicationContext(), BillingActivity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(MainActivity.this, "Failed to perform Operation, Please check your Internet Connectivity", Toast.LENGTH_LONG).show();

            } else if (id == R.id.knowledge_base) {
                if (isWifiConnected()) {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.slipwise.example/blog/knowledge-base/"));
                    startActivity(browse);
                }
            } else if (id == R.id.app_setting) {
                Intent intent = new Intent(getApplicationContext(), AppSettingActivity.class);
                startActivity(intent);

            } else if (id == R.id.recent_upload) {
                Intent intent = new Intent(getApplicationContext(), RecentUploadActivity.class);
                startActivity(intent);

            } else if (id == R.id.notification) {
                Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                startActivity(intent);

            } else if (id == R.id.about_us) {
                Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(intent);

            } else if (id == R.id.user_profile) {
                Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
                startActivity(intent);

            } else if (id == R.id.signout) {

                // Clears the login flag before any screen change, so a later launch will not treat
                // the user as logged in.
                try {
                    SharedPreferences.Editor editor = GlobalVariables.preferences.edit();
                    editor.putBoolean("loginStatus", false);
                    editor.apply();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // "google" goes through Google sign-out. "custom" and any other value, including
                // an empty one, go straight to LoginActivity, and those two branches are the same.
                String loginMethod = GlobalVariables.preferences.getString("loginMethod", "");
                if (!loginMethod.equalsIgnoreCase("") && loginMethod.equalsIgnoreCase("google")) {
                    logout();
                } else if (!loginMethod.equalsIgnoreCase("") && loginMethod.equalsIgnoreCase("custom")) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                }
                // Called after the login screen has been started. Its response is ignored.
                UpdateLogTable();
            }
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Clears the status label. If a job started from here is still flagged, AppStops becomes "1"
     * so onResume can tell the screen was left mid-upload.
     */
    @Override
    public void onPause() {
        status_report.setVisibility(View.GONE);
        status_report.setText("");
        super.onPause();

        if (tinyDB.getString("WorkerInstance").equals("1")) {
            tinyDB.putAppStop("AppStops", "1");
        }
    }

    /**
     * Builds a non-cancelable notice. Only when both AppStops and WorkerInstance are "1" does it
     * ask WorkManager for recentRequest's state, and get() blocks until that answer is ready. For
     * ENQUEUED or RUNNING it shows the label, counts pending rows off the main thread, shows the
     * notice and cancels it two seconds later.
     */
    @Override
    public void onResume() {
        super.onResume();

        AlertDialog.Builder notesDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        notesDialogBuilder.setMessage("The upload process is resumed for the document in the queue");
        notesDialogBuilder.setCancelable(false);
        final AlertDialog resumeDialog = notesDialogBuilder.create();
        // Posted with a delay below so the notice closes by itself, since the dialog cannot be
        // cancelled by the user.
        Runnable changeView = () -> resumeDialog.cancel();

        try {
            if (tinyDB.getAppStop("AppStops").equals("1") && tinyDB.getString("WorkerInstance").equals("1")) {
                ListenableFuture<WorkInfo> workInfoFuture = WorkManager.getInstance(this).getWorkInfoById(recentRequest.getId());
                WorkInfo workInfo = workInfoFuture.get();
                WorkInfo.State status = workInfo.getState();

                if (status.toString().equals("ENQUEUED") || status.toString().equals("RUNNING")) {
                    txt_recentStatus.setVisibility(View.VISIBLE);
                    new AsyncTask<Integer, Integer, Integer>() {

                        @Override
                        public Integer doInBackground(Integer... params) {
                            int rCuploadPendingCount = GlobalVariables.dbHelper.getCountOFPendingRcUpload();
                            return rCuploadPendingCount;
                        }

                        @Override
                        public void onPostExecute(Integer o) {
                            super.onPostExecute(o);
                            txt_recentStatus.setText("Uploading " + o + " document(s)");
                            resumeDialog.show();
                            Handler handler = new Handler();
                            handler.postDelayed(changeView, 2000);
                        }
                    }.execute();
                } else {
                    // Any other state, such as SUCCEEDED or FAILED, hides the upload label.
                    txt_recentStatus.setVisibility(View.GONE);
                }
            }
        } catch (ExecutionException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        // Re-reads the stored user on every resume so the header shows whatever email is currently
        // in the database.
        if (!GlobalVariables.dbHelper.equals(null)) {
            userInfo model = GlobalVariables.dbHelper.getUserInfo();
            tvEmailAddress.setText(model.getEmailaddress());
        }

    }

    /**
     * If a shared GoogleApiClient exists, it connects and waits for onConnected, then signs out
     * and opens the login screen only when the sign-out succeeds. A failed sign-out leaves this
     * screen open. With no client, or on any exception, it opens the login screen at once.
     */
    private void logout() {
        try {
            if (LoginActivity.mGoogleApiClient != null) {
                LoginActivity.mGoogleApiClient.connect();
                LoginActivity.mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        if (LoginActivity.mGoogleApiClient.isConnected()) {
                            // sign out of the Google account, then return to login
                            Auth.GoogleSignInApi.signOut(LoginActivity.mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    if (status.isSuccess()) {
                                        Intent logout = new Intent(MainActivity.this, LoginActivity.class);
                                        logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // Finishes this activity before starting login. Together
                                        // with CLEAR_TOP, that leaves login as the visible screen.
                                        MainActivity.this.finish();
                                        startActivity(logout);
                                    }
                                }
                            });
                        }
                    }


                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                });

            } else {
                Intent logout = new Intent(this, LoginActivity.class);
                logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(logout);
            }
        } catch (Exception ex) {
            Intent logout = new Intent(this, LoginActivity.class);
            logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(logout);
        }

    }

    /**
     * Fixed three-page adapter. FragmentPagerAdapter calls getItem only when it holds no fragment
     * for a position, so each call builds a fresh page with empty arguments. Because
     * getItemPosition answers POSITION_NONE, notifyDataSetChanged in onActivityResult rebuilds the
     * pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return DashboardFragment.newInstance("", "");
            } else if (position == 1) {
                return ExpenseFragment.newInstance("", "");
            } else if (position == 2) {
                return InboxFragment.newInstance("", "");
            }
            // Only reached for a position outside 0 to 2, which getCount keeps out.
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: pages are recreated on notifyDataSetChanged
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        /**
         * Labels by position. Position 2, where onNewIntent and onActivityResult jump to, is the
         * InboxFragment page labelled "Expenses".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Dashboard";
                case 1:
                    return "Summary";
                case 2:
                    return "Expenses";
            }


            return null;
        }
    }


    /**
     * Empty callback passed to getAllSuppliers, so its result is dropped.
     */
    public static void ignoreEntities(boolean success, JSONArray array, int actionCode) {

    }


    /**
     * Builds a RecentUpload row from the stored user, the notes fields and the image, and inserts
     * it into the local database. If no job started from here is outstanding it enqueues the
     * upload job; otherwise it only refreshes the pending count. Without a dbHelper it dismisses
     * any progress dialog and asks the user to sign in. Either way it ends by restoring the
     * navigation bar that advancedConfig hid.
     */
    public void fileUpload(final String base64_ImageString, final String imageName, boolean continuousSelected) {

        userInfo user;
        user = null;
        if (base64_ImageString != null && base64_ImageString.isEmpty()) {
        }
        if (imageName != null && imageName.isEmpty()) {
        }
        if (GlobalVariables.dbHelper != null) {
            user = GlobalVariables.dbHelper.getUserInfo();

            // The dialog's "Please select" placeholder becomes "0" so that parseInt below
            // succeeds. Any other non-numeric value throws there, outside any catch in this
            // method, and uploadImage's catch shows it as a toast.
            if (str_categoryId != null) {
                if (str_categoryId.equalsIgnoreCase("Please select")) {
                    str_categoryId = "0";
                }
            }
            if (str_paymentMethod != null) {
                if (str_paymentMethod.equalsIgnoreCase("Please select")) {
                    str_paymentMethod = "0";
                }
            }
            if (str_vat_gst != null) {
                if (str_vat_gst.equalsIgnoreCase("Please select")) {
                    str_vat_gst = "0";
                }
            }

            // uploadImage always passes a name ending in ".jpg", so a dot is found. A name without
            // a dot would make substring(-1) throw.
            String extension = imageName.substring(imageName.lastIndexOf("."));


            // Reverses uploadImage's encoding: the Base64 text is decoded back to JPEG bytes and
            // then into a Bitmap, which the row stores through setFilePath.
            byte[] uncompressedbefore = Base64.decode(base64_ImageString, Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(uncompressedbefore, 0, uncompressedbefore.length);

            RecentUpload recentUlist = new RecentUpload();
            recentUlist.setEntityID(user.getCompanyId());
            recentUlist.setUploadBy(user.getEmailaddress());
            recentUlist.setUserid(user.getUserId());
            // Falls back to "0" when no ApiKey has been saved.
            recentUlist.setApiKey(GlobalVariables.preferences.getString("ApiKey", "0"));
            recentUlist.setFileNameOrignal(imageName);
            recentUlist.setFolderType("Purchase");

            recentUlist.setFilePath(bitmap);
            recentUlist.setField_Api_status("false");
            recentUlist.setMessage("Queue");

            // A null field means no notes were given for this capture, so the id is stored as 0.
            // The same holds for payment and VAT below.
            if (str_categoryId != null) {
                recentUlist.setCategoryId(Integer.parseInt(str_categoryId));
            } else {
                recentUlist.setCategoryId(0);
            }
            if (str_paymentMethod != null) {
                recentUlist.setPaymentID(Integer.parseInt(str_paymentMethod));
            } else {
                recentUlist.setPaymentID(0);
            }
            if (str_vat_gst != null) {
                recentUlist.setVatRateID(Integer.parseInt(str_vat_gst));
            } else {
                recentUlist.setVatRateID(0);
            }
            recentUlist.setDescription(str_description);
            recentUlist.setStatus("Queue");
            final Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            // Day-month-year with two-digit day and month and a four-digit year, in the device's
            // default locale.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            String formattedDate = df.format(date);
            recentUlist.setDate(formattedDate);
            boolean isInserted = GlobalVariables.dbHelper.insertRecentUpload(recentUlist);
            // The next capture has no notes until the notes dialog gives it some.
            str_description = str_categoryId = str_vat_gst = str_paymentMethod = null;

            if (isInserted) {
                try {

                    // "0" means no job started from here is outstanding. The job is enqueued once
                    // under TASK_ID, the flag set to "1", and the observer tied to this activity's
                    // lifecycle. Otherwise only the count is refreshed, and the new row waits for
                    // the job already under TASK_ID.
                    if (tinyDB.getString("WorkerInstance").equals("0")) {
                        WorkManager.getInstance(this).enqueueUniqueWork(TASK_ID, ExistingWorkPolicy.KEEP, recentRequest);
                        tinyDB.putString("WorkerInstance", "1");
                        txt_recentStatus.setVisibility(View.VISIBLE);
                        // Counts pending rows off the main thread, then shows the count on the
                        // label, for example "Uploading 3 document(s)".
                        new AsyncTask<Integer, Integer, Integer>() {

                            @Override
                            public Integer doInBackground(Integer... integers) {
                                int rCuploadPendingCount = GlobalVariables.dbHelper.getCountOFPendingRcUpload();

                                return rCuploadPendingCount;
                            }

                            @Override
                            public void onPostExecute(Integer o) {
                                super.onPostExecute(o);
                                txt_recentStatus.setText("Uploading " + o + " document(s)");
                            }
                        }.execute();
                        // Each registration here adds another observer for TASK_ID.
                        // onUploadWorkFinished runs on every state change that reaches it.
                        WorkManager.getInstance(this).getWorkInfosForUniqueWorkLiveData(TASK_ID).observe(this, this::onUploadWorkFinished);
                    } else {
                        new AsyncTask<Integer, Integer, Integer>() {

                            @Override
                            public Integer doInBackground(Integer... integers) {
                                int rCuploadPendingCount = GlobalVariables.dbHelper.getCountOFPendingRcUpload();
                                return rCuploadPendingCount;
                            }

                            @Override
                            public void onPostExecute(Integer o) {
                                super.onPostExecute(o);
                                txt_recentStatus.setText("Uploading " + o + " document(s)");
                            }
                        }.execute();
                    }
                    // Reopens the picker three seconds after a successful insert when continuous
                    // capture is on. This is separate from setDataFromTransactionNotes' own
                    // two-second reopen.
                    if (GlobalVariables.preferences.getBoolean("continuous_selected", false)) {
                        Handler handler = new Handler();
                        handler.postDelayed(this::openPicker, 3000);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(MainActivity.this, "Data Not Inserted!!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (progress != null) {
                progress.dismiss();
            }
            Toast.makeText(MainActivity.this, "Failed to upload invoice, Please sign in again", Toast.LENGTH_LONG).show();
        }

        // Brings back the navigation bar hidden before cropping. API 30 and up use the insets
        // controller; older versions reset the layout flags, which clears the hide-navigation and
        // immersive flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            showSystemUI();
        } else if (getWindow() != null) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * UCropFragmentCallback hook. It stores the loader flag and rebuilds the menu, which
     * onCreateOptionsMenu keeps empty.
     */
    @Override
    public void loadingProgress(boolean showLoader) {
        mShowLoader = showLoader;
        supportInvalidateOptionsMenu();
    }

    /**
     * Inserts the bitmap into MediaStore with title "IMG_" and returns the stored image's Uri.
     * insertImage returns null on failure, and Uri.parse then throws.
     */
    public Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "IMG_", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row the content resolver returns for the Uri. It returns
     * an empty string when there is no resolver or no cursor, and it needs at least one row, since
     * moveToFirst's result is not checked.
     */
    public String getRealPathFromURI(Uri uri) {
        String path = "";
        if (getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(idx);
                cursor.close();
            }
        }

        return path;
    }

    /**
     * True when either the Wi-Fi or the mobile network reports connected. Callers use it as a
     * general online check.
     */
    @Override
    public boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return (mWifi != null && mWifi.isConnected()) || (mMobile != null && mMobile.isConnected());
    }


    /**
     * JPEG at quality 70, then Base64 with NO_WRAP, so the text has no line breaks and
     * uploadImage's newline removal finds none.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /**
     * Callback for getEntitiesList. On success it replaces entityArr with one EntityModel per JSON
     * object. On failure the old list stays. A missing key throws JSONException to the caller.
     */
    private void onEntitiesLoaded(boolean status, JSONArray response, String message) throws JSONException {

        if (status) {
            entityArr = new ArrayList<>();

            // Populating entity list
            for (int i = 0; i < response.length(); i++) {

                entityArr.add(new EntityModel(
                        response.getJSONObject(i).getString("EntityShortName"),
                        response.getJSONObject(i).getInt("EntityId"),
                        response.getJSONObject(i).getString("EntityName"),
                        response.getJSONObject(i).getInt("OrganizationId"),
                        response.getJSONObject(i).getString("OrganizationName")));
            }
        }

    }

    /**
     * Routes results from Pix, uCrop and CropResultActivity. AppStops is reset first because
     * opening the picker or cropper pauses this screen and onPause may have set it.
     * onActivityResult runs before onResume, so without the reset, returning from the picker would
     * show the resume notice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        tinyDB.putAppStop("AppStops", "0");
        // Pix returns its paths under "image_results". Only the first path is cropped.
        if (resultCode == RESULT_OK && requestCode == RequestCode) {

            ArrayList<String> returnValue = data.getStringArrayListExtra("image_results");
            String imagePath = returnValue.get(0);
            Uri uri = Uri.fromFile(new File(imagePath));
            if (uri != null) {
                startCrop(uri);

            } else {
                Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (data == null) {
                Pix.start(this, RequestCode);

            } else {
                handleCropResult(data);
            }

        } else if (requestCode == CropResultActivity.REQUEST_CODE) {
            mSectionsPagerAdapter.notifyDataSetChanged();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        } else if (resultCode == RESULT_CANCELED && data == null) {
            if (mSectionsPagerAdapter != null) {
                if (mViewPager != null) {
                    if (mViewPager.getCurrentItem() == 0) {
                        mViewPager.setCurrentItem(2);
                    }
                }
            }

        }
    }

    /**
     * Keeps the source aspect ratio and limits the result to 1024x1024.
     *
     * @param uCrop - ucrop builder instance
     * @return - ucrop builder instance
     */
    private UCrop basisConfig(UCrop uCrop) {

        uCrop = uCrop.
                useSourceImageAspectRatio();

        // If NumberFormatException is thrown, it is swallowed and the builder from the
        // aspect-ratio step is returned.
        try {
            uCrop = uCrop.withMaxResultSize(1024, 1024);
        } catch (NumberFormatException ex) {
        }

        return uCrop;
    }

    /**
     * Sets PNG output at quality 100, free-style crop, bottom controls and app colours. It also
     * hides the navigation bar for the crop screen, which fileUpload shows again once a capture
     * has been processed.
     */
    private UCrop advancedConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);


        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.colorWhite));
        options.setRootViewBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hideSystemUI();
        } else if (getWindow() != null) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }


        return uCrop.withOptions(options);
    }

    private void startCrop(Uri uri) {    //invokes crop activity
        String destinationFileName = "SampleCropImage.png";

        // The crop output always goes to the same file in the cache dir, so each crop overwrites
        // the last one. uCrop returns with UCrop.REQUEST_CROP.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop = advancedConfig(uCrop);
        uCrop.start(MainActivity.this);
    }

    /**
     * Stores the crop output in uri. With transaction notes on, it shows the notes dialog and the
     * upload waits for setDataFromTransactionNotes. Otherwise it uploads at once. A null output
     * toasts, and any exception is swallowed.
     */
    private void handleCropResult(Intent result) {

        try {
            final Uri resultUri = UCrop.getOutput(result);
            if (resultUri != null) {
                uri = resultUri;
                isTransactionNotesAllowed = GlobalVariables.preferences.getBoolean("transactionNotes", false);
                if (isTransactionNotesAllowed) {
                    transactionNotesDialog = TransactionNotesDialog.newInstance(this);
                    transactionNotesDialog.show(getSupportFragmentManager(), null);
                } else {
                    uploadImage(true);
                }
            } else {
                Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Names the file after the current epoch milliseconds plus ".jpg", so 123456 gives
     * "123456.jpg". It reads the image at uri, re-encodes it as JPEG Base64 and passes it to
     * fileUpload with isRequired as the continuous flag. Any failure, such as an unreadable uri, a
     * null bitmap or a parse error inside fileUpload, becomes a short toast.
     */
    private void uploadImage(boolean isRequired) {
        mLastClickTime = SystemClock.elapsedRealtime();
        try {
            String extension = ".jpg";
            Long tsLong = Calendar.getInstance().getTimeInMillis();
            String ts = String.format("%d", tsLong);
            String imageName = ts + extension;

            InputStream inputStream = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            String encoded = encodeImage(bitmap);
            fileUpload(encoded.replaceAll("\n", ""), imageName, isRequired);
        } catch (Exception ex) {
            Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
     */
    @TargetApi(21)
    private void setStatusBarColor(int statusBarColor) {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    /**
     * Applies the colours setupViews read, so setupViews must run first. It then makes the toolbar
     * visible, and removeFragmentFromScreen hides it again.
     */
    @SuppressWarnings("ConstantConditions")
    private void setupAppBar() {
        setStatusBarColor(mStatusBarColor);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(mToolbarColor);
        toolbar.setTitleTextColor(mToolbarWidgetColor);
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Embeds uCrop as a fragment in fragment_container rather than starting its activity, then
     * styles the toolbar from the same extras. commitAllowingStateLoss avoids an exception if the
     * state has already been saved.
     */
    public void setupFragment(UCrop uCrop) {
        fragment = uCrop.getFragment(uCrop.getIntent(this).getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, "UCropFragment");
        fragmentTransaction.commitAllowingStateLoss();
        setupViews(uCrop.getIntent(this).getExtras());
    }

    /**
     * Reads uCrop's style extras by their key strings, with the ucrop resources as defaults. A
     * missing title falls back to the edit-photo label.
     */
    public void setupViews(Bundle args) {
        mStatusBarColor = args.getInt("com.yalantis.ucrop.StatusBarColor", ContextCompat.getColor(this, R.color.ucrop_color_statusbar));
        mToolbarColor = args.getInt("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        mToolbarCancelDrawable = args.getInt("com.yalantis.ucrop.UcropToolbarCancelDrawable", R.drawable.ucrop_ic_cross);
        mToolbarCropDrawable = args.getInt("com.yalantis.ucrop.UcropToolbarCropDrawable", R.drawable.ic_upload);
        mToolbarWidgetColor = args.getInt("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        mToolbarTitle = args.getString("com.yalantis.ucrop.UcropToolbarTitleText");
        mToolbarTitle = mToolbarTitle != null ? mToolbarTitle : getResources().getString(R.string.ucrop_label_edit_photo);
        setupAppBar();
    }

    /**
     * Result from the embedded crop fragment. OK and error go to the same handlers as the activity
     * path, other codes are ignored, and the fragment is removed in every case.
     */
    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {

        switch (result.mResultCode) {
            case RESULT_OK:

                handleCropResult(result.mResultData);
                break;
            case UCrop.RESULT_ERROR:
                handleCropError(result.mResultData);
                break;
        }
        removeFragmentFromScreen();
    }

    /**
     * Shows the error's message when uCrop supplies one, otherwise a generic unexpected-error
     * toast.
     */
    private void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(MainActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MainActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses commit(), not commitAllowingStateLoss(), and hides the toolbar that setupAppBar showed.
     */
    public void removeFragmentFromScreen() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Without read-storage permission it asks through requestPermission with code 101. Otherwise
     * it opens a chooser for JPEG or PNG images, with requestMode as the request code.
     */
    private void pickFromGallery() {
        // Check permission
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.permission_read_storage_rationale), 101);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            String[] mimeTypes = {"image/jpeg", "image/png"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), requestMode);
        }
    }

    /**
     * Has the dialog-listener signature so it can be passed as a method reference for the Upgrade
     * button.
     */
    private void openBillingActivity(DialogInterface dialog, int which) {
        Intent intent = new Intent(getApplicationContext(), BillingActivity.class);
        startActivity(intent);
    }

    public static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();

    }


    /**
     * Clears only the handler field. The Handlers created inside fileUpload, onResume and
     * setDataFromTransactionNotes are separate objects, not covered by this call.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * For role 9 the message adds an upgrade hint and an Upgrade button that opens
     * BillingActivity. Other roles get a contact-your-administrator message and only Cancel.
     */
    private void showBlockedDialog(userInfo user, View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        if (user.getRoleId() == 9) {
            alertDialog.setMessage(user.getBlockMessage() + " Upgrade your subscription using our web app (https://app.slipwise.example)");
            alertDialog.setPositiveButton("Upgrade", this::openBillingActivity);
            alertDialog.setNegativeButton("Cancel", MainActivity::cancelDialog);
        } else {
            alertDialog.setMessage(user.getBlockMessage() + "Contact your account administrator for details.");
            alertDialog.setNegativeButton("Cancel", MainActivity::cancelDialogAlt);
        }
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    public static void cancelDialogAlt(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Clears the status label before starting Pix with RequestCode. The picked images return in
     * onActivityResult.
     */
    private void onStatusReportClicked(View view) {
        status_report.setVisibility(View.GONE);
        status_report.setText("");
        Pix.start(this, RequestCode);
    }

    /**
     * Non-cancelable notice whose OK finishes this screen and opens LoginActivity, so the user
     * cannot dismiss it and stay.
     */
    public void alertDialogProcessingState() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("");
        alertDialog.setMessage(R.string.unauthenticated_user);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", (dialogInterface, which) -> {
            dialogInterface.dismiss();
            Intent logout = new Intent(MainActivity.this, LoginActivity.class);
            MainActivity.this.finish();
            MainActivity.this.startActivity(logout);
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Sends the log update and ignores its response. Sign-out calls it after starting the login
     * screen.
     */
    private void UpdateLogTable() {
        APIs.UpdateLogTable(new JSONObjectCallback() {
            @Override
            public void responseCallback(boolean status, JSONObject response, int actionCode) {
            }
        });
    }

    private void openPicker() {
        Pix.start(this, RequestCode);

    }

    private void openPickerAfterNotes() {
        Pix.start(this, RequestCode);

    }

    /**
     * Callback from TransactionNotesDialog. It stores the notes for the next fileUpload and
     * uploads the pending crop. In continuous mode it passes false and reopens the picker after
     * two seconds; otherwise it passes true.
     */
    public void setDataFromTransactionNotes(String description, String categoryId, String vatRateId, String paymentId, boolean continuousSelected) {

        str_description = description;
        str_categoryId = categoryId;
        str_vat_gst = vatRateId;
        str_paymentMethod = paymentId;

        if (continuousSelected) {
            uploadImage(false);
            Handler handler = new Handler();
            handler.postDelayed(this::openPickerAfterNotes, 2000);
        } else {
            uploadImage(true);
        }
    }

    /**
     * Uses the API 30 insets controller, so callers invoke it only on Android R and up.
     */
    private void showSystemUI() {
        if (getWindow() != null) {
            getWindow().getDecorView().getWindowInsetsController().show(WindowInsets.Type.navigationBars());
        }
    }

    private void hideSystemUI() {
        if (getWindow() != null) {
            getWindow().getDecorView().getWindowInsetsController().hide(WindowInsets.Type.navigationBars());
        }
    }

    /**
     * Posts a notification that opens the saved image in a viewer. The FileProvider Uri is granted
     * read and write to every activity that can handle the view intent, because the PendingIntent
     * alone carries no Uri grant. The fixed notification id makes each post replace the previous
     * one.
     */
    private void showNotification(File file) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String authorities = getString(R.string.file_provider_authorities);
        Uri data = FileProvider.getUriForFile(this, authorities, file);
        myIntent.setDataAndType(data, "image/*");
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(myIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, data, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;
        // From Android O a channel is required. Creating one that already exists with this id does
        // not add another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(createChannel());
            }
            mBuilder = new NotificationCompat.Builder(MainActivity.this, CHANNEL_ID);
        } else {
            mBuilder = new NotificationCompat.Builder(MainActivity.this, null);
        }
        mBuilder.setContentTitle(getString(R.string.app_name));
        mBuilder.setContentText(getString(R.string.notification_image_saved_click_to_preview));
        mBuilder.setTicker(getString(R.string.notification_image_saved));
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setOngoing(false);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setAutoCancel(true);
        if (notificationManager != null) {
            notificationManager.notify(DOWNLOAD_NOTIFICATION_ID_DONE, mBuilder.build());
        }
    }

    @TargetApi(26)
    public NotificationChannel createChannel() {
        // Low-importance channel, with yellow lights enabled, for the image-saved notice.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.channel_name), NotificationManager.IMPORTANCE_LOW);
        String CHANNEL_DESC = getString(R.string.channel_description);
        channel.setDescription(CHANNEL_DESC);
        channel.enableLights(true);
        channel.setLightColor(Color.YELLOW);
        return channel;
    }
}
