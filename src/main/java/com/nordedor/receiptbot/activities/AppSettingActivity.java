/*
 * Settings screen that shows whether the camera permission is granted and holds two mutually
 * exclusive switches, transaction notes and continuous mode, stored in shared preferences under
 * "transactionNotes" and "continuous_selected". onCreate calls initVariable, setData and
 * setListener in that order: views and the editor must exist before setData reads preferences, and
 * listeners are attached only after the first setChecked calls, so restoring state on creation
 * writes nothing back. onResume runs setData again to refresh the permission label. Turning notes
 * on hides the continuous row and clears continuous mode; turning continuous mode on disables the
 * notes switch and clears notes.
 */
package com.nordedor.receiptbot.activities;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.base.BaseActivity;
import com.nordedor.receiptbot.utils.GlobalVariables;

import java.util.ArrayList;
import java.util.List;

public class AppSettingActivity extends BaseActivity {

    private TextView camera_permission_tv;
    private SwitchCompat sw_notes, sw_txt_continous;
    /**
     * Can stay null if obtaining it throws, so every write checks for null first.
     */
    private SharedPreferences.Editor editor;
    private boolean isCamraAllowed, isTransactionNotesAllowed;
    /**
     * Row holding the continuous-mode switch; it is hidden while transaction notes are on.
     */
    public RelativeLayout continous_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("App Settings");
        initVariable();
        setData();
        setListener();
    }

    /**
     * The up arrow finishes the activity, which returns to the previous screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Requests only the permissions not yet granted, using request code 1, which
     * onRequestPermissionsResult handles. INTERNET is normally granted at install, so usually only
     * CAMERA is requested; when nothing is missing, CameraPermission is set to true.
     */
    private void checkAndRequestPermissions() {
        int internet = ContextCompat.checkSelfPermission(this, android.Manifest.permission.INTERNET);
        int camera = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (internet != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.INTERNET);
        }
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
        } else if (editor != null) {
            editor.putBoolean("CameraPermission", true);
        }
    }

    /**
     * Loads the shared preferences holder if it is not loaded yet, then takes one editor that
     * every later write reuses.
     */
    private void initVariable() {
        if (GlobalVariables.preferences == null) {
            GlobalVariables.initializeValues(this);
        }
        try {
            editor = GlobalVariables.preferences.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sw_notes = (SwitchCompat) findViewById(R.id.sw_notes);
        sw_txt_continous = (SwitchCompat) findViewById(R.id.sw_txt_continous);
        camera_permission_tv = (TextView) findViewById(R.id.camera_permission_txt);
        continous_view =  (RelativeLayout) findViewById(R.id.continous_view);

    }

    /**
     * Chooses among three cases, with notes taking priority. If both keys are true, the first
     * branch runs and the continuous row is hidden. In the last branch isContinousMode is always
     * false, so the continuous switch ends up unchecked.
     */
    private void setData() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            camera_permission_tv.setText("Granted");
            camera_permission_tv.setTextColor(ContextCompat.getColor(this,R.color.green));
        } else {
            camera_permission_tv.setText("Not granted");
            camera_permission_tv.setTextColor(ContextCompat.getColor(this,R.color.warning));
        }

        // Both keys default to false when they have never been written.
        isTransactionNotesAllowed = GlobalVariables.preferences.getBoolean("transactionNotes", false);
        boolean  isContinousMode = GlobalVariables.preferences.getBoolean("continuous_selected", false);
        if(isTransactionNotesAllowed){
            sw_notes.setChecked(true);
            sw_notes.setFocusable(true);
            sw_notes.setEnabled(true);
            continous_view.setVisibility(View.GONE);
        }else if(isContinousMode){
            continous_view.setVisibility(View.VISIBLE);
            sw_txt_continous.setChecked(true);
            sw_notes.setClickable(false);
            sw_notes.setFocusable(false);
            sw_notes.setEnabled(false);
            continous_view.setVisibility(View.VISIBLE);
        }else {
            continous_view.setVisibility(View.VISIBLE);
            sw_txt_continous.setChecked(isContinousMode);
        }

    }

    private void setListener() {

        // Checking continuous mode disables the notes switch and stores continuous true and notes
        // false. Unchecking it enables the notes switch again and clears only the continuous key.
        sw_txt_continous.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                sw_notes.setClickable(false);
                sw_notes.setFocusable(false);
                sw_notes.setEnabled(false);
                if(editor != null) {
                    editor.putBoolean("continuous_selected", isChecked);
                    editor.apply();
                    editor.putBoolean("transactionNotes", false);
                    editor.apply();
                }
            }else {
                sw_notes.setClickable(true);
                sw_notes.setFocusable(true);
                sw_notes.setEnabled(true);
                if(editor != null) {
                    editor.putBoolean("continuous_selected", false);
                    editor.apply();
                }
            }
        });

        sw_notes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                continous_view.setVisibility(View.GONE);
                /*
                 * If user allow transaction notes then it will set continuous mode false and
                 * transaction notes allowed will be true
                 * */
                if(editor != null) {
                    editor.putBoolean("continuous_selected", false);
                    editor.apply();
                    editor.putBoolean("transactionNotes", isChecked);
                    editor.apply();
                }
            }else {
                // Unchecking notes shows the continuous row again and clears only the notes key,
                // so continuous mode stays off until it is switched on.
                continous_view.setVisibility(View.VISIBLE);
                if(editor != null) {
                    editor.putBoolean("transactionNotes", false);
                    editor.apply();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, for example after the user changes the permission in
        // system settings. Because listeners are attached by now, the setChecked calls inside can
        // fire them, but they write back the same values.
        setData();
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the request code used in checkAndRequestPermissions.
            case 1:
                // Reads only the first result; for the usual single CAMERA request, that is the
                // camera grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (editor != null) {
                        editor.putBoolean("CameraPermission", true);
                    }

                    camera_permission_tv.setText("Granted");
                    camera_permission_tv.setTextColor(ContextCompat.getColor(this,R.color.green));
                } else {
                    if (editor != null) {
                        editor.putBoolean("CameraPermission", false);
                    }
                    camera_permission_tv.setText("Not granted");
                    camera_permission_tv.setTextColor(ContextCompat.getColor(this,R.color.warning));
                }
                // One apply persists whichever CameraPermission value was set above.
                if (editor != null) {
                    editor.apply();
                }
                break;
        }
    }
}
