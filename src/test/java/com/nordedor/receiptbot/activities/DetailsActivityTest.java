/*
 * Exercises DetailsActivity against the server for the invoice uploaded in setUp. Opening must
 * fill the fields, approving must save the edits, and rejecting or deleting must need a reason; a
 * due date before the invoice date is refused. Outcomes are confirmed through server queries: the
 * invoice details, the dashboard counts and the inbox list. The helpers turn these callback APIs
 * into blocking calls by storing the answer in a one-element array and polling it with waitFor.
 * The last tests cover a stale ApiKey, a missing invoice that offers a retry, and how the network
 * listeners report failures.
 */
package com.nordedor.receiptbot.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.nordedor.receiptbot.AppHarness;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.interfaces.JSONArrayCallback;
import com.nordedor.receiptbot.utils.APIs;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.dashboardInfo;
import com.nordedor.receiptbot.utils.userInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.network.callbacks.ForbiddenObjectErrorListener;
import app.network.callbacks.InvoiceRejectionListener;
import app.network.callbacks.InvoiceRejectionResponseListener;
import app.network.callbacks.RejectedErrorFallbackListener;
import app.network.callbacks.RejectedErrorListener;
import app.network.callbacks.UpdateInvoiceErrorListener;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    /**
     * Server id of the invoice uploaded for the current test; each test gets a new one.
     */
    private int invoiceId;

    @Before
    public void setUp() throws Exception {
        invoiceId = AppHarness.upload(AppHarness.signedInWithBusiness());
    }

    private ActivityController<DetailsActivity> open(int id) {
        // DetailsActivity reads the invoice id from the "invoiceId" extra.
        Intent intent = new Intent(GlobalVariables.context, DetailsActivity.class).putExtra("invoiceId", id);
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup();
    }

    private DetailsActivity opened() {
        DetailsActivity screen = open(invoiceId).get();
        // The details load asynchronously, and the document id is shown as "DOC" followed by the
        // id.
        AppHarness.waitFor("the invoice", () -> text(screen, R.id.txtDocumentId).equals("DOC" + invoiceId));
        return screen;
    }

    private static String text(DetailsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Chooses the item with this text in a spinner. */
    private static void choose(DetailsActivity screen, int id, String item) {
        Spinner spinner = screen.findViewById(id);
        // The items may arrive after the screen opens, so this keeps scanning until the text
        // appears, then selects its first match.
        AppHarness.waitFor("the choice " + item, () -> {
            for (int i = 0; i < spinner.getCount(); i++) {
                if (spinner.getItemAtPosition(i).toString().equals(item)) {
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        });
    }

    private static AlertDialog dialogShown(String what) {
        // The dialog must also be showing, because the latest dialog may be an earlier one that
        // was already dismissed.
        AppHarness.waitFor(what, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int button) {
        // DatePickerDialog is a platform android.app.AlertDialog, while the screen's own answers
        // are appcompat dialogs, so both types are handled.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        // Lets the button's handler and any follow-up posts run before the caller checks the
        // results.
        AppHarness.idle();
    }

    private static JSONObject serverInvoice(int id) {
        // The callback runs later, so the lambda stores into the array and waitFor polls until it
        // is filled.
        JSONObject[] found = new JSONObject[1];
        APIs.getInvoiceDetails(String.valueOf(id), (status, response, code) -> found[0] = response);
        AppHarness.waitFor("the server's invoice", () -> found[0] != null);
        return found[0];
    }

    private static dashboardInfo counts() {
        dashboardInfo[] found = new dashboardInfo[1];
        APIs.getAllStatus(GlobalVariables.dbHelper.getUserInfo(), (status, data, info, code) -> found[0] = info);
        AppHarness.waitFor("the dashboard counts", () -> found[0] != null);
        return found[0];
    }

    /** The inbox list (GetInvoiceAndReceiptsMobile) for one status filter, as the InboxFragment asks it. */
    private static String inbox(DetailsActivity screen, String filter) {
        String[] found = new String[1];
        APIs.getAllInvoices(GlobalVariables.dbHelper.getUserInfo().getCompanyId() + "", filter, screen, new JSONArrayCallback() {
            @Override
            public void responseCallback(boolean status, JSONArray response, int code) {
                // String.valueOf turns a null response into "null", so the wait still ends.
                found[0] = String.valueOf(response);
            }

            @Override
            public void responseCallback(boolean status, JSONArray response, int code, String msg) {
            }
        });
        AppHarness.waitFor("the inbox list", () -> found[0] != null);
        return found[0];
    }

    @Test
    public void openingShowsTheInvoiceAndApprovingSavesTheEditsAndClosesTheScreen() throws Exception {
        // the lookup lists, as MainActivity stores them, and an invoice approved before at a rate of 1.2
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        APIs.getAllSuppliers(user.getAccountingSoftware(), user.getCompanyId(), MainActivity::ignoreEntities);
        APIs.getAllExpenseCategories(user.getAccountingSoftware(), user.getCompanyId());
        APIs.getAllPaymentMethods(user.getCompanyId());
        AppHarness.waitFor("the lookup tables", () -> GlobalVariables.dbHelper.getSuppliers().size() > 1
                && GlobalVariables.dbHelper.getCategories().size() > 1 && GlobalVariables.dbHelper.getPaymentMethods().size() > 1);
        // Gross 10.00 at an exchange rate of 1.2; the rate is kept when the amount is edited
        // later.
        AppHarness.post("DataCorrectionService.svc/UpdateConvertedInvoicePopUpMobile", new JSONObject()
                .put("UserID", user.getUserId()).put("ApiKey", GlobalVariables.preferences.getString("ApiKey", ""))
                .put("Org_Invoice_Id", invoiceId).put("Gross_Amount", "10.00").put("ExchangeRate", "1.2"));

        DetailsActivity screen = opened();
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // The earlier update has already made the invoice Approved.
        assertEquals("Approved", text(screen, R.id.txtStatus));
        assertEquals(today, text(screen, R.id.et_date));
        assertEquals("", text(screen, R.id.et_dueDate));
        assertEquals("GBP", text(screen, R.id.et_currency));

        ((EditText) screen.findViewById(R.id.et_invoiceNumber)).setText("INV-7");
        ((EditText) screen.findViewById(R.id.et_grossAmount)).setText("12.50");
        choose(screen, R.id.sp_supplier, "Northern Rail");
        choose(screen, R.id.sp_document_type, "Receipt");
        choose(screen, R.id.sp_category, "Meals");
        choose(screen, R.id.sp_payment_method, "Cash");
        ((EditText) screen.findViewById(R.id.et_description)).setText("Team lunch");
        screen.findViewById(R.id.et_dueDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar later = Calendar.getInstance();
        // Thirty days after today is later than the invoice date, which is today, so the picker's
        // date is accepted.
        later.add(Calendar.DAY_OF_MONTH, 30);
        picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        press(picker, DialogInterface.BUTTON_POSITIVE);
        String due = new SimpleDateFormat("dd-MM-yyyy").format(later.getTime());
        assertEquals(due, text(screen, R.id.et_dueDate));

        screen.findViewById(R.id.btn_approve).performClick();
        AlertDialog answer = dialogShown("the update answer");
        assertEquals("Document approved successfully",
                ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
        press(answer, DialogInterface.BUTTON_POSITIVE);
        // Confirming the success message closes the screen.
        assertTrue(screen.isFinishing());

        JSONObject saved = serverInvoice(invoiceId);
        assertEquals("Approved", saved.optString("Type"));
        assertEquals("INV-7", saved.optString("InvoiceNumber"));
        assertEquals("12.50", saved.optString("GrossAmount"));
        // 12.50 times the stored rate of 1.2 gives 15.00.
        assertEquals("15.00", saved.optString("ConvertedGrossAmount"));
        assertEquals("Northern Rail", saved.optString("SupplierName"));
        assertEquals("Receipt", saved.optString("DocumentTaggedType"));
        assertEquals(GlobalVariables.dbHelper.getCategoryId("Meals"), saved.optInt("CategoryId"));
        assertEquals(GlobalVariables.dbHelper.getPaymentMethodId("Cash"), saved.optInt("PaymentMethodId"));
        assertEquals("Team lunch", saved.optString("InvoiceComment"));
        // Only the leading dd-MM-yyyy part of the server's string is compared.
        assertTrue(saved.optString("DueDateString").startsWith(due));
        dashboardInfo counts = counts();
        // The one invoice moves from pending to approved.
        assertEquals("1", counts.getApprovedTotal());
        assertEquals("0", counts.getPendingTotal());
        assertTrue(inbox(screen, "Approved").contains("DOC" + invoiceId));
    }

    @Test
    public void rejectingWithAReasonRejectsTheInvoiceAndClosesTheScreen() {
        DetailsActivity screen = opened();
        screen.findViewById(R.id.btn_reject).performClick();
        AlertDialog reason = dialogShown("the reason dialog");
        ((EditText) reason.findViewById(android.R.id.edit)).setText("Not our receipt");
        press(reason, DialogInterface.BUTTON_POSITIVE);
        AppHarness.waitFor("the screen to close", screen::isFinishing);

        JSONObject saved = serverInvoice(invoiceId);
        assertEquals("Rejected", saved.optString("Type"));
        assertEquals("Not our receipt", saved.optString("RejectReason"));
        assertEquals("1", counts().getRejectedTotal());
        assertTrue(inbox(screen, "Rejected").contains("DOC" + invoiceId));
    }

    @Test
    public void deletingWithAChosenReasonDeletesTheInvoiceAndClosesTheScreen() {
        DetailsActivity screen = opened();
        screen.findViewById(R.id.btn_delete).performClick();
        AlertDialog reasons = dialogShown("the reasons dialog");
        // The item at position 2 is picked, and the server records it as DeleteReasonId 2.
        reasons.getListView().performItemClick(null, 2, 2);
        AppHarness.idle();
        press(reasons, DialogInterface.BUTTON_POSITIVE);
        AppHarness.waitFor("the screen to close", screen::isFinishing);

        JSONObject saved = serverInvoice(invoiceId);
        assertEquals("Deleted", saved.optString("Type"));
        assertEquals(2, saved.optInt("DeleteReasonId"));
        assertEquals("0", counts().getPendingTotal());
        // A deleted invoice is left out even of the "All" list.
        assertFalse(inbox(screen, "All").contains("DOC" + invoiceId));
    }

    @Test
    public void anEarlyDueDateAndAnEmptyOrLongRejectReasonAreRefused() {
        DetailsActivity screen = opened();
        String invoiceDate = text(screen, R.id.et_date);
        screen.findViewById(R.id.et_dueDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar earlier = Calendar.getInstance();
        // Three days before today is earlier than the invoice date, so the pick is refused and the
        // field shows the invoice date again.
        earlier.add(Calendar.DAY_OF_MONTH, -3);
        picker.updateDate(earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH), earlier.get(Calendar.DAY_OF_MONTH));
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Due Date cannot be smaller than invoice date", ShadowToast.getTextOfLatestToast());
        assertEquals(invoiceDate, text(screen, R.id.et_dueDate));
        // with no invoice date to compare with, the picked due date is taken
        ((EditText) screen.findViewById(R.id.et_date)).setText("");
        screen.findViewById(R.id.et_dueDate).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH), earlier.get(Calendar.DAY_OF_MONTH));
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(earlier.getTime()), text(screen, R.id.et_dueDate));

        screen.findViewById(R.id.btn_reject).performClick();
        AlertDialog reason = dialogShown("the reason dialog");
        // Confirming with an empty reason is refused.
        press(reason, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Reason is required", ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(android.R.id.edit)).setText(new String(new char[50]).replace('\0', 'x'));
        // Fifty characters are already refused, and the dialog stays open.
        press(reason, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Length should not more then 50", ShadowToast.getTextOfLatestToast());
        assertTrue(reason.isShowing());
        assertFalse(screen.isFinishing());
        // None of the refused steps changed the invoice on the server.
        assertEquals("New", serverInvoice(invoiceId).optString("Type"));
    }

    @Test
    public void anExpiredSessionSendsToSignInAndAFailedLoadOffersARetry() {
        // A stale key makes the load fail as unauthenticated.
        GlobalVariables.preferences.edit().putString("ApiKey", "stale").apply();
        DetailsActivity expired = open(invoiceId).get();
        AlertDialog alert = dialogShown("the session-expired message");
        assertEquals(expired.getString(R.string.unauthenticated_user),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        press(alert, DialogInterface.BUTTON_POSITIVE);
        AppHarness.nextStarted(LoginActivity.class);
        assertTrue(expired.isFinishing());

        // Signing in again stores a valid key.
        AppHarness.signedIn(GlobalVariables.dbHelper.getUserInfo().getEmailaddress(), "Receipts1");
        // This id belongs to no uploaded invoice, so the load fails and the screen offers a retry.
        DetailsActivity missing = open(invoiceId + 100000).get();
        AlertDialog retry = dialogShown("the retry offer");
        press(retry, DialogInterface.BUTTON_POSITIVE);
        assertTrue(missing.isFinishing());
        // Retrying restarts DetailsActivity with the same id.
        assertEquals(invoiceId + 100000, AppHarness.nextStarted(DetailsActivity.class).getIntExtra("invoiceId", 0));
    }

    @Test
    public void theInvoiceCallsReportAServerErrorAndARejectionAnswerWithoutStatusAsFailures() {
        List<String> results = new ArrayList<>();
        // A 500 response with an empty body.
        VolleyError error = new ServerError(new NetworkResponse(500, new byte[0], false, 0, Collections.emptyList()));
        new UpdateInvoiceErrorListener((status, message, details) -> results.add(status + " " + message)).onErrorResponse(error);
        new ForbiddenObjectErrorListener((status, response, code) -> results.add(status + " " + code)).onErrorResponse(error);
        new RejectedErrorListener((status, response, code, message) -> results.add(status + " " + code)).onErrorResponse(error);
        new RejectedErrorFallbackListener((status, response, code, message) -> results.add(status + " " + code)).onErrorResponse(error);
        new InvoiceRejectionListener(null, (status, response, code, message) -> results.add(status + " " + code))
                .onResponse(new JSONObject());
        new InvoiceRejectionResponseListener(null, (status, response, code, message) -> results.add(status + " " + code))
                .onResponse(new JSONObject());
        // The error listeners report the HTTP code 500, and both rejection listeners report 400
        // for an answer without a status.
        assertEquals("[false 500, false 500, false 500, false 500, false 400, false 400]", results.toString());
    }
}
