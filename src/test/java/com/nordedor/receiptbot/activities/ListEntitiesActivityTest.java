/*
 * Checks the list of businesses within one organisation. The signed-in user's organisation gets a
 * second business, and the screen is opened with that OrgId. The test checks that only the current
 * business is ticked, then taps the other one and checks that the stored user switched to it with
 * the same email. A second test drives the switch's Volley error listener directly with two kinds
 * of failure.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.network.callbacks.ObjectCallbackErrorListener;

@RunWith(RobolectricTestRunner.class)
public class ListEntitiesActivityTest {

    @Test
    public void theOrganisationsBusinessesAreListedAndATapSwitchesToOne() throws Exception {
        String email = AppHarness.signedInWithBusiness();
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        // Passes the user's own OrgId, so the new business joins the current organisation; the
        // answer is kept for its EntityId.
        JSONObject bakery = new JSONObject(AppHarness.post("AccountService.svc/SignUpOrgInfo", new JSONObject()
                .put("ApiKey", GlobalVariables.preferences.getString("ApiKey", "0")).put("UserID", user.getUserId())
                .put("EntityName", "Ann's Bakery").put("ShortName", "bakery" + AppHarness.newEmail().hashCode())
                .put("BusinessSectorId", "1").put("CountryId", "1").put("TypeId", "1").put("CurrencyCode", "GBP")
                .put("OrgId", String.valueOf(user.getOrgId()))));

        Intent intent = new Intent(GlobalVariables.context, ListEntitiesActivity.class).putExtra("OrgId", user.getOrgId());
        ListEntitiesActivity screen = Robolectric.buildActivity(ListEntitiesActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_entities);
        AppHarness.waitFor("the businesses", () -> list.getAdapter() != null);
        // Makes Robolectric create the list's row views, which the child lookups below read.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        // Stays -1 until the loop finds the bakery, since the row order is not assumed.
        int bakeryRow = -1;
        for (int k = 0; k < 2; k++) {
            String name = ((TextView) list.getChildAt(k).findViewById(R.id.tvItemName)).getText().toString();
            boolean ticked = list.getChildAt(k).findViewById(R.id.imgChecked).getVisibility() == View.VISIBLE;
            // A row is ticked exactly when it is the current business; the name is the failure
            // message.
            assertEquals(name, name.equals("Ann's Cafe"), ticked);
            if (name.equals("Ann's Bakery")) {
                bakeryRow = k;
            }
        }

        shadowOf(list).performItemClick(bakeryRow);
        AppHarness.nextStarted(MainActivity.class);
        // Switching closes the list screen as well as opening home.
        assertTrue(screen.isFinishing());
        userInfo switched = GlobalVariables.dbHelper.getUserInfo();
        // The stored company id is the EntityId the server assigned to the new business.
        assertEquals(bakery.getInt("EntityId"), switched.getCompanyId());
        assertEquals("Ann's Bakery", switched.getCompanyName());
        assertEquals(email, switched.getEmailaddress());
    }

    @Test
    public void theSwitchsErrorListenerReportsAServerErrorAndNoConnectionAsFailures() {
        List<String> results = new ArrayList<>();
        // Records each callback as "status code".
        ObjectCallbackErrorListener listener = new ObjectCallbackErrorListener((status, response, code) -> results.add(status + " " + code));
        // A 500 response with an empty body.
        listener.onErrorResponse(new ServerError(new NetworkResponse(500, new byte[0], false, 0, Collections.emptyList())));
        listener.onErrorResponse(new NoConnectionError());
        // Both report false with code 500, so the no-connection error, built here without a
        // response, is reported with the same code.
        assertEquals("[false 500, false 500]", results.toString());
    }
}
