/*
 * onCreate asks the server for the organisation's businesses, and onEntitiesLoaded turns the
 * answer into EntityModel rows kept in entityArr, so a tapped position maps to its business. A tap
 * requests that business for the user; onEntitySwitched then rewrites the stored user with it
 * after clearing the local data and reopens the main screen. Back, up and a successful switch all
 * leave through openMainActivity. Both requests use the user id of the stored user and the orgId
 * from the intent.
 */
package com.nordedor.receiptbot.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.adapters.EntityAdapter;
import com.nordedor.receiptbot.models.EntityModel;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the businesses of the organisation given as the extra "OrgId", the current one ticked; a
 * tap switches to that business, stores it as the user's current business and reopens the main
 * screen.
 */
public class ListEntitiesActivity extends AppCompatActivity {

    private ListView lvEntities;
    private ArrayList<EntityModel> entityArr;
    /**
     * From the "OrgId" extra, 0 when missing; it is sent with both the list request and the switch
     * request.
     */
    private int orgId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_entities);
        GlobalVariables.initializeValues(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Select Business");

        orgId = getIntent().getIntExtra("OrgId", 0);
        lvEntities = findViewById(R.id.lv_entities);
        lvEntities.setOnItemClickListener(this::onEntityClicked);

        // The answer arrives through onEntitiesLoaded.
        APIs.getEntitiesList(GlobalVariables.dbHelper.getUserInfo().getUserId(), orgId, this::onEntitiesLoaded);
    }

    /**
     * The main screen finished itself when it opened this one, so going back reopens it.
     */
    @Override
    public void onBackPressed() {
        openMainActivity();
    }

    @Override
    public boolean onSupportNavigateUp() {
        openMainActivity();
        return true;
    }

    /**
     * Each element must carry all five keys; a missing one throws JSONException before the adapter
     * is set, so no list is shown.
     */
    private void onEntitiesLoaded(boolean status, JSONArray response, String message) throws JSONException {
        if (status) {
            entityArr = new ArrayList<>();
            for (int i = 0; i < response.length(); i++) {
                entityArr.add(new EntityModel(
                        response.getJSONObject(i).getString("EntityShortName"),
                        response.getJSONObject(i).getInt("EntityId"),
                        response.getJSONObject(i).getString("EntityName"),
                        response.getJSONObject(i).getInt("OrganizationId"),
                        response.getJSONObject(i).getString("OrganizationName")));
            }
            // The rows follow the order of entityArr, which onEntityClicked indexes by position.
            lvEntities.setAdapter(new EntityAdapter(this, entityArr));
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    private void onEntityClicked(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes entityArr in the order the rows were built.
        APIs.getEntityObject(GlobalVariables.dbHelper.getUserInfo().getUserId(), entityArr.get(position).getEntityId(), orgId,
                this::onEntitySwitched);
    }

    /**
     * The answer describes the business switched to; it replaces the business in the stored user
     * row, keeping what the answer does not give. As on a login, the previous business's data is
     * cleared with it.
     */
    private void onEntitySwitched(boolean status, JSONObject response, int code) {
        if (status) {
            // The user is read before the data is cleared and is written back after it.
            userInfo user = GlobalVariables.dbHelper.getUserInfo();
            // Each field falls back to its current value; for example, an answer without RoleId
            // keeps the old role.
            user.setCompanyId(response.optInt("EntityId", user.getCompanyId()));
            user.setCompanyName(response.optString("EntityName", user.getCompanyName()));
            user.setOrgId(response.optInt("OrganizationId", user.getOrgId()));
            user.setOrganizationName(response.optString("OrganizationName", user.getOrganizationName()));
            user.setRoleId(response.optInt("RoleId", user.getRoleId()));
            user.setBlockReasonId(response.optInt("BlockReasonId", user.getBlockReasonId()));
            user.setBlockMessage(response.optString("BlockMessage", user.getBlockMessage()));
            // The answer's key is spelt ExternalBillerID, with a capital ID.
            user.setExternalBillerId(response.optString("ExternalBillerID", user.getExternalBillerId()));
            user.setAccountingSoftware(response.optInt("AccountSoftwareId", user.getAccountingSoftware()));
            // Clearing comes first, then the user is inserted with its block reason id as text and
            // its block message.
            GlobalVariables.dbHelper.deleteAllData();
            GlobalVariables.dbHelper.insertUser(String.valueOf(user.getBlockReasonId()), user.getBlockMessage(), user);
            openMainActivity();
        } else {
            // A failed switch keeps the stored user and leaves this screen open.
            Toast.makeText(this, "Some error occured while processing your request", Toast.LENGTH_LONG).show();
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, activities above an existing main screen are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This screen finishes before the start, so it is not left behind the main screen.
        finish();
        startActivity(intent);
    }
}
