/*
 * Checks that the settings screen stores each switch in preferences and that continuous mode and
 * transaction notes block each other. It also checks that the camera line reports the CAMERA
 * permission, and that a screen built later restores the stored choices.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.utils.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {

    @Before
    public void setUp() {
        // Shared app state is reset so that preferences left by other tests cannot pre-check a
        // switch.
        AppHarness.reset();
    }

    @Test
    public void theSwitchesStoreTheirSettingsAndExcludeEachOtherAndTheCameraLineShowsThePermission() {
        AppSettingActivity screen = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        SwitchCompat notes = screen.findViewById(R.id.sw_notes);
        SwitchCompat continuous = screen.findViewById(R.id.sw_txt_continous);
        // A fresh Robolectric application has no permissions granted yet.
        assertEquals("Not granted", ((TextView) screen.findViewById(R.id.camera_permission_txt)).getText().toString());

        continuous.performClick();
        assertTrue(GlobalVariables.preferences.getBoolean("continuous_selected", false));
        assertFalse(notes.isEnabled());
        continuous.performClick();
        // Reading with a default of true proves that the key was written as false and was not just
        // left unset.
        assertFalse(GlobalVariables.preferences.getBoolean("continuous_selected", true));
        assertTrue(notes.isEnabled());

        notes.performClick();
        assertTrue(GlobalVariables.preferences.getBoolean("transactionNotes", false));
        // With notes on, the continuous row is hidden, not only disabled.
        assertEquals(View.GONE, screen.findViewById(R.id.continous_view).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission and the stored switches are read when the screen is created, so a new
        // activity is built instead of reusing the first one.
        AppSettingActivity again = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        assertEquals("Granted", ((TextView) again.findViewById(R.id.camera_permission_txt)).getText().toString());
        assertTrue(((SwitchCompat) again.findViewById(R.id.sw_notes)).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.continous_view).getVisibility());
    }
}
