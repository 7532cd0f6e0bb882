/*
 * Robolectric tests of DBHelper, the app's SQLite store. They cover the signed-in user row, the
 * upload rows and their status counts, the four lookup tables, and the rebuild of a database whose
 * user table has another shape. setUp clears the globals and calls
 * GlobalVariables.initializeValues, so each test works on the helper that call creates.
 */
package com.nordedor.receiptbot.data;

import static org.junit.Assert.assertEquals;

import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.userInfo;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private DBHelper db;

    @Before
    public void setUp() {
        GlobalVariables.context = null;
        GlobalVariables.dbHelper = null;
        GlobalVariables.preferences = null;
        GlobalVariables.initializeValues(RuntimeEnvironment.getApplication());
        db = GlobalVariables.dbHelper;
    }

    /**
     * Builds a user with a fixed org id of 7, a role id of 9 and fixed sign-in details, varying
     * only the user and company ids.
     */
    private static userInfo user(int userId, int companyId) {
        userInfo user = new userInfo();
        user.setUserId(userId);
        user.setOrgId(7);
        user.setCompanyId(companyId);
        user.setEmailaddress("ann@example.com");
        user.setPassword("Secret123");
        user.setFullName("Ann Lee");
        user.setCompanyName("Ann's Cafe");
        user.setRoleId(9);
        return user;
    }

    @Test
    public void signedInUserIsStoredAndReadBackAfterRestart() {
        // The first two arguments come back as the block reason id, read as the int 2, and as the
        // block message.
        db.insertUser("2", "Payment overdue", user(41, 5));
        // a new helper over the copied database file, as on the next start
        userInfo read = new DBHelper(RuntimeEnvironment.getApplication()).getUserInfo();
        assertEquals(41, read.getUserId());
        assertEquals(7, read.getOrgId());
        assertEquals(5, read.getCompanyId());
        assertEquals("ann@example.com", read.getEmailaddress());
        assertEquals("Secret123", read.getPassword());
        assertEquals("Ann's Cafe", read.getCompanyName());
        assertEquals(2, read.getBlockReasonId());
        assertEquals("Payment overdue", read.getBlockMessage());
        assertEquals(9, read.getRoleId());
        // One insert gives one user row, and deleteAllData empties the user table.
        assertEquals(1, db.tbl_userinfo_total_rows());

        db.deleteAllData();
        assertEquals(0, db.tbl_userinfo_total_rows());
    }

    @Test
    public void queuedUploadMovesThroughItsStatesAndTheCountsFollow() {
        db.insertUser("0", "", user(41, 5));
        RecentUpload upload = new RecentUpload();
        upload.setEntityID(5);
        upload.setUserid(41);
        upload.setUploadBy("ann@example.com");
        upload.setFileNameOrignal("1700000000000.jpg");
        upload.setStatus("Queue");
        upload.setMessage("Queue");
        upload.setField_Api_status("false");
        upload.setDate("12-12-2026");
        // The upload is stored once under business 5, the stored user's company, and once more
        // below under 6.
        db.insertRecentUpload(upload);
        // another business's upload is not counted
        upload.setEntityID(6);
        db.insertRecentUpload(upload);

        // Only the business-5 row counts as pending, so each count below follows that single row.
        assertEquals(1, db.getCountOFPendingRcUpload());
        int id = db.getAllRecentQueue().get(0).getID();
        assertEquals("1700000000000.jpg", db.getOneRecentData(id).getFileNameOrignal());

        // Moving the row to Uploading takes it out of the pending count and into the uploading
        // count.
        db.updateFileStatus(id, "Uploading", "Uploading", "Purchase");
        assertEquals(0, db.getCountOFPendingRcUpload());
        assertEquals(1, db.getCountOfUploadingStatus());

        // getTotalOffail_status already counts 1 while the row is still Uploading, before any
        // failure has been recorded.
        assertEquals(1, db.getTotalOffail_status());
        // The bulk update turns the Uploading row into a failure, which then counts both as failed
        // and as not uploaded.
        db.updateAllRecentFileStatusToFail();
        assertEquals(0, db.getCountOfUploadingStatus());
        assertEquals(1, db.getFailureCountOfUpload());
        assertEquals(1, db.getall_status_without_uploaded());

        // The bulk queue update puts the failed row back into the pending count.
        db.updateAllRecentFileStatusToQueue();
        assertEquals(1, db.getCountOFPendingRcUpload());
        db.updateFileStatus(id, "Uploaded", "Uploaded", "Purchase");
        assertEquals(0, db.getall_status_without_uploaded());
        assertEquals("Uploaded", db.getAllRecentUpload().get(0).getStatus());

        // Deleting the one business-5 row leaves the list empty, so getAllRecentUpload also leaves
        // out the business-6 row.
        db.deletOneRecentData(id);
        assertEquals(0, db.getAllRecentUpload().size());
    }

    @Test
    public void lookupTablesMapIdsAndNamesBothWays() throws Exception {
        // MasterId and VendorId are JSON numbers while PaymentMethodDetailId is a string, yet both
        // are read back as ints. The apostrophe in "Chef's meals" must survive storage and lookup
        // by name.
        db.insertCategories(new JSONArray("[{\"MasterId\":3,\"Category\":\"Travel\"},{\"MasterId\":4,\"Category\":\"Chef's meals\"}]"));
        db.insertPaymentMethods(new JSONArray("[{\"PaymentMethodDetailId\":\"11\",\"ShortName\":\"Card\"}]"));
        db.insertTaxPercentages(new JSONArray("[{\"taxPercentageId\":21,\"Name\":\"20%\"}]"));
        db.insertSuppliers(new JSONArray("[{\"VendorId\":31,\"CompanyName\":\"Acme Ltd\"}]"));

        assertEquals(4, db.getCategoryId("Chef's meals"));
        assertEquals("Travel", db.getCategoryName(3));
        assertEquals(2, db.getCategories().size());
        assertEquals(11, db.getPaymentMethodId("Card"));
        assertEquals("Card", db.getPaymentMethod(11));
        assertEquals(21, db.getTaxPercentageId("20%"));
        assertEquals("20%", db.getTaxPercentage(21));
        assertEquals(31, db.getSupplierId("Acme Ltd"));
        assertEquals("Acme Ltd", db.getSupplierName(31));
        // An unknown supplier gives -1, while a category lookup after deleteCategoryData gives 0,
        // so the two lookups use different not-found values.
        assertEquals(-1, db.getSupplierId("Nobody"));

        db.deleteCategoryData();
        assertEquals(0, db.getCategoryId("Travel"));
    }

    @Test
    public void aDatabaseOfAnOlderSchemaIsReplacedByTheCurrentOne() {
        db.insertUser("0", "", user(41, 5));
        // An extra column is added to the user table and the helper is closed, so the next helper
        // opens a table of another shape.
        db.getWritableDatabase().execSQL("ALTER TABLE tbl_userInfo ADD COLUMN Retired TEXT");
        db.close();

        DBHelper next = new DBHelper(RuntimeEnvironment.getApplication());
        // The new helper reports 18 columns and no user rows, which shows the old table and its
        // user were replaced, not migrated.
        assertEquals(18, next.ColumnCount());
        assertEquals(0, next.tbl_userinfo_total_rows());
    }
}
