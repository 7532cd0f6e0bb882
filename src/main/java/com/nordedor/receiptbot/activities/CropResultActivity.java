/*
 * Shows an image passed in as the intent's data URI in a uCrop view with its crop frame, grid and
 * dimming turned off, so the view serves as a plain preview. The action bar title carries the
 * image's pixel width and height, read from the file without loading its pixels. The other members
 * are helpers: JPEG-to-Base64 encoding, granting viewer apps access to a file through the
 * FileProvider, building a notification channel, and a lazily created Volley request queue.
 * startWithUri packs the URI into the launching intent.
 */
package com.nordedor.receiptbot.activities;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.base.BaseActivity;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;
import com.yalantis.ucrop.view.UCropView;

import androidx.appcompat.app.ActionBar;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CropResultActivity extends BaseActivity {
    /**
     * Request code that startWithUri uses when launched from a BaseActivity, so the caller can
     * match the result.
     */
    public static int REQUEST_CODE = 99;
    private static final String CHANNEL_ID = "3000";
    private static final String TAG = "CropResultActivity";
    private static final int DOWNLOAD_NOTIFICATION_ID_DONE = 911;
    private Uri uri = null;
    private long mLastClickTime = 0;
    private RequestQueue mRequestQueue;
    private ProgressDialog progress;

    /**
     * Compresses at JPEG quality 50 and encodes with Base64.DEFAULT, which wraps the output with
     * line breaks.
     */
    private String encodeImage(Bitmap bm) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);

        return encImage;
    }

    private void showNotification(File imageFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The authority comes from the file_provider_authorities string resource, and
        // getUriForFile throws when the file lies outside the provider's configured paths.
        Uri imageUri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authorities), imageFile);
        intent.setDataAndType(imageUri, "image/*");
        // Each activity that can handle the view intent gets read and write permission on the URI,
        // because other apps can't open a FileProvider URI without a grant.
        java.util.List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * A caller that is a BaseActivity gets startActivityForResult with REQUEST_CODE; any other
     * context starts the screen without expecting a result.
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, CropResultActivity.class);
        intent.setData(uri);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * NotificationChannel exists only from API 26, as the annotation marks; the channel uses low
     * importance and a description taken from resources.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public NotificationChannel createChannel() {
        NotificationChannel mChannel = null;

        mChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.channel_name), NotificationManager.IMPORTANCE_LOW);

        mChannel.setDescription(getString(R.string.channel_description));
        mChannel.enableLights(true);
        // Sets the notification light color for notifications posted to this
        // channel, if the device supports this feature.
        mChannel.setLightColor(Color.YELLOW);

        return mChannel;
    }

    public RequestQueue getRequestQueue() {


        // Created on the first call and reused afterwards.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }

        return mRequestQueue;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102:
                // For request 102 an empty grant array, as happens when the request is
                // interrupted, counts as denied; other codes go to the superclass.
                int result = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(GlobalVariables.dbHelper !=  null)
        {
            userInfo userInfo = GlobalVariables.dbHelper.getUserInfo();
            FirebaseCrashlytics crashReporter = FirebaseCrashlytics.getInstance();
            crashReporter.log("Live Server");
            // Crash keys are set only when a stored user exists; the log line is written either
            // way.
            if(userInfo != null)
            {
                int org_id = userInfo.getOrgId();
                int biz_id  = userInfo.getCompanyId();
                int user_id = userInfo.getUserId();
                crashReporter.setCustomKey("Org ID", Integer.toString(org_id));
                crashReporter.setCustomKey("User ID", Integer.toString(user_id));
                crashReporter.setCustomKey("Biz_Id", Integer.toString(biz_id));
                crashReporter.setCustomKey("api_name", "http://api.example:83/v3/");
            }
        }
        setContentView(R.layout.activity_result);

        Intent intentExtra = getIntent();
        Uri uriData = intentExtra.getData();

        // With no data URI the preview is skipped, and any load error is shown as a toast with the
        // exception's message.
        if (uriData != null) {

            try {
                uri = uriData;
                UCropView uCropView = findViewById(R.id.ucrop);
                uCropView.getCropImageView().setImageUri(uriData, null);
                uCropView.getOverlayView().setShowCropFrame(false);
                uCropView.getOverlayView().setShowCropGrid(false);
                uCropView.getOverlayView().setDimmedColor(Color.TRANSPARENT);
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the size into outWidth and outHeight without allocating a bitmap; if the
        // file can't be decoded, both stay -1.
        options.inJustDecodeBounds = true;
        // The URI's path is read here as a file system path.
        BitmapFactory.decodeFile(new File(getIntent().getData().getPath()).getAbsolutePath(), options);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is formatted with the width first, then the height; a 1200×800 image
            // passes 1200 and 800.
            actionBar.setTitle(getString(R.string.format_crop_result_d_d, options.outWidth, options.outHeight));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_result, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up acts as back, and the item is still passed on to the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
