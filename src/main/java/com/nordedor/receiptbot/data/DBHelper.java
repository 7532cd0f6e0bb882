/*
 * Keeps the app's local SQLite store: users, invoices, dashboard totals, expenses, lookup lists
 * and a queue of pending receipt uploads. The constructor makes sure a schema file is present. It
 * copies a prebuilt database from the app assets on first run, or again when the column count of
 * tbl_userInfo no longer matches DB_VERSION. After that, every method opens the database through
 * SQLiteOpenHelper.getWritableDatabase() and runs its own query. The upload-queue methods filter
 * rows by the user and company ID that they read from the tbl_userInfo row through the shared
 * GlobalVariables.dbHelper instance, so a user row must be stored before they are called. Lookup
 * tables are filled from JSON arrays and read back either as lists or as single id-to-name
 * conversions.
 */
package com.nordedor.receiptbot.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordedor.receiptbot.models.RecentUpload;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.InvoiceInfo;
import com.nordedor.receiptbot.utils.dashboardInfo;
import com.nordedor.receiptbot.utils.expenseInfo;
import com.nordedor.receiptbot.utils.paymentMethodInfo;
import com.nordedor.receiptbot.utils.supplierInfo;
import com.nordedor.receiptbot.utils.taxPercentageInfo;
import com.nordedor.receiptbot.utils.userInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database Helper Class.
 */
public class DBHelper extends SQLiteOpenHelper {

    //The Android's default system path.
    private static String DB_PATH = "/data/data/com.nordedor.receiptbot/databases/";
    /**
     * DB_NAME names both the asset that is copied and the file written under DB_PATH. DB_PATH is
     * static and is reassigned by every constructor from the context's database directory, so the
     * hard-coded default only matters before the first instance is built, and all instances share
     * the last value set.
     */
    private static String DB_NAME = "nordedor.sqlite";

    //Database version
    private static final int DB_VERSION = 18;

    /**
     * Set only by opendatabase(); the query methods below never use it and open their own handle
     * through getWritableDatabase(). close() closes this handle as well as the helper's.
     */
    public SQLiteDatabase myDataBase;
    private Context mycontext;

    /**
     * Decides whether the on-disk file can be used as it is, must be replaced, or must be created.
     * With DB_VERSION 18, a file whose tbl_userInfo has 18 columns is opened directly. Any other
     * count makes it delete the file and copy the bundled asset again, which discards all locally
     * stored rows.
     */
    public DBHelper(Context context) {

        super(context, DB_NAME, null, DB_VERSION);

        // The parent directory plus a trailing slash lets DB_PATH + DB_NAME form the full file
        // path that checkdatabase, copydatabase and opendatabase all rely on.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        this.mycontext = context;
        // Only tests whether the file exists, not whether it holds the expected tables. The column
        // count check below is what catches an outdated schema.
        boolean dbexist = checkdatabase();
        if (dbexist) {
            // the column count of tbl_userInfo tells whether the stored schema is current
            if (ColumnCount() == DB_VERSION) {
                // Opens a second read-write handle on the same file, kept in myDataBase, alongside
                // the helper connection that ColumnCount just opened.
                opendatabase();
            } else {
                // the connection that read the column count is closed, so the copy is the one opened next
                close();
                // Removes the stale file so that createdatabase() starts from an empty database
                // before the asset bytes are written over it.
                mycontext.deleteDatabase(DB_PATH + DB_NAME);
                try {
                    // An IOException here, for example a missing asset, is only printed. The
                    // helper is then left pointing at an empty or partial file, and later queries
                    // will fail on missing tables.
                    createdatabase();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // First launch: no file exists yet, so the bundled asset becomes the initial
                // database.
                createdatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the database file exists at DB_PATH + DB_NAME. Reachable paths never throw
     * SQLiteException here, so the result comes from File.exists() alone.
     */
    private boolean checkdatabase() {

        boolean checkdb = false;

        try {
            String myPath = DB_PATH + DB_NAME;
            checkdb = new File(myPath).exists();
        } catch (SQLiteException e) {
        }

        return checkdb;

    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copydatabase() throws IOException {
        // Streams the asset of the same name over the database file in 1024-byte chunks. It writes
        // to the file path directly rather than through SQLite, so any connection already open on
        // that file does not see the new schema until it is reopened.
        InputStream myinput = mycontext.getAssets().open(DB_NAME);
        String outfilename = DB_PATH + DB_NAME;
        OutputStream myoutput = new FileOutputStream(outfilename);
        byte[] buffer = new byte[1024];
        int length;
        // InputStream.read returns -1 at end of stream, which ends the loop. Each positive count
        // is written exactly, so the final partial chunk is not padded.
        while ((length = myinput.read(buffer)) > 0) {
            myoutput.write(buffer, 0, length);
        }
        myoutput.flush();
        myoutput.close();
        myinput.close();
    }

    /**
     * Returns the number of columns in tbl_userInfo. SELECT * reports its column metadata even
     * when the table has no rows, so an empty table still gives the full count. If the table does
     * not exist, rawQuery throws SQLiteException, which propagates out of the constructor.
     */
    public int ColumnCount() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM tbl_userInfo", null);
        int columnCount = cursor.getColumnCount();
        cursor.close();
        return columnCount;
    }

    /**
     * Closes the extra handle from opendatabase() first, then the helper's own connection. Both
     * must be closed before the constructor deletes the file.
     */
    @Override
    public synchronized void close() {

        if (myDataBase != null)
            myDataBase.close();

        super.close();
    }

    /**
     * Produces a usable database file at DB_PATH + DB_NAME by letting SQLiteOpenHelper create it
     * and then overwriting its bytes with the asset.
     */
    public void createdatabase() throws IOException {

        // getReadableDatabase() makes the helper create the databases directory and an empty file,
        // calling the empty onCreate. This ensures the FileOutputStream in copydatabase has a
        // valid parent directory.
        this.getReadableDatabase();
        copydatabase();
    }

    /**
     * Removes every upload-queue row belonging to the current user and company. It returns false
     * only if the statement throws.
     */
    public boolean deletAllRecentData() {
        SQLiteDatabase db = this.getWritableDatabase();
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        try {
            // rawQuery returns a lazily filled cursor. moveToFirst forces the statement to be
            // stepped, and only then does the DELETE take effect. Without that call the rows would
            // stay.
            Cursor cursor = db.rawQuery("DELETE FROM tbl_recent_upload WHERE UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId(), new String[]{});
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Removes a single upload-queue row by its ID, whatever its owner. It returns false only if
     * the statement throws. An ID that matches no row still returns true.
     */
    public boolean deletOneRecentData(int rowId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("DELETE FROM tbl_recent_upload WHERE ID=" + rowId, new String[]{});
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /*
     * Delete all records from database
     */

    public void deleteAllData() {

        // Empties the user, invoice, status, expense and lookup tables. It leaves
        // tbl_recent_upload and the two accounting-category tables untouched, so queued uploads
        // outlive this wipe.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("tbl_expenses", null, null);
        db.delete("tbl_invoices", null, null);
        db.delete("tbl_invoiceStatus", null, null);
        db.delete("tbl_userInfo", null, null);
        db.delete("tbl_payment_methods", null, null);
        db.delete("tbl_tax_percentage", null, null);
        db.delete("tbl_categories", null, null);
        db.delete("tbl_suppliers", null, null);

    }

    public void deleteCategoryData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tbl_categories", null, null);
    }

    public void deleteExpenses() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tbl_expenses", null, null);
    }

    /*
     * Delete All Invoices Data From Database
     */

    public void deleteInvoiceData() {
        // Clears the expense table along with the invoice and status tables, so the dashboard
        // figures are reset together with the invoice list.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tbl_expenses", null, null);
        db.delete("tbl_invoices", null, null);
        db.delete("tbl_invoiceStatus", null, null);
    }

    public void deletePaymentData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tbl_payment_methods", null, null);
    }

    public void deleteSupplierData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tbl_suppliers", null, null);
    }

    public void deleteTaxData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tbl_tax_percentage", null, null);
    }

    public void deleteUserData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("tbl_userInfo", null, null);
    }

    /*
     * Return the list of all the invoices fetched from the database
     */

    public ArrayList<InvoiceInfo> getAllInvoices() {

        // Loads every invoice row into a new list, returning an empty list when the table is
        // empty.
        ArrayList<InvoiceInfo> invoiceList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM tbl_invoices";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                InvoiceInfo invoices = new InvoiceInfo();
                // Columns are read by position, so the order here must follow the asset schema.
                // Column 2 is skipped, supplierId is read from 17, and comment and categoryId come
                // from 18 and 19. Any column reorder in the asset has to be mirrored in
                // getAllInvoices, getInvoice and getInvoiceByStatus.
                invoices.setStatus(cursor.getString(1));
                invoices.setSupplierId(cursor.getString(17));
                invoices.setInvoiceDate(cursor.getString(3));
                invoices.setInvoiceNumber(cursor.getString(4));
                invoices.setTaxPercentage(cursor.getString(5));
                invoices.setTaxAmount(cursor.getString(6));
                invoices.setGrossAmount(cursor.getString(7));
                invoices.setNetAmount(cursor.getString(8));
                invoices.setFilename(cursor.getString(9));
                invoices.setUploadedDate(cursor.getString(10));
                invoices.setImagePath(cursor.getString(11));
                invoices.setOriginalInvoiceId(cursor.getString(12));
                invoices.setOriginalFilename(cursor.getString(13));
                invoices.setConvertedInvoiceId(cursor.getString(14));
                invoices.setInvoiceDueDate(cursor.getString(15));
                invoices.setPaymentMethodId(cursor.getString(16));
                invoices.setComment(cursor.getString(18));
                invoices.setCategoryId(cursor.getString(19));

                invoiceList.add(invoices);

            }
            while (cursor.moveToNext());
        }

        // return invoice list
        cursor.close();
        return invoiceList;
    }

    /*
     * Return the list of all the recent queue upload fetched from the database
     */
    public ArrayList<RecentUpload> getAllRecentQueue() {
        // Lists queued uploads (Status 'Queue') for the user and company taken from the stored
        // user row. In SQLite, == and = compare the same way.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        ArrayList<RecentUpload> recentUploadList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM tbl_recent_upload WHERE Status == 'Queue' AND UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                RecentUpload recentUploadObject = new RecentUpload();

                // ID, EntityID, UserId, CategoryID, PaymentID and VatRateID are read as text and
                // parsed. A NULL or non-numeric value in any of them throws NumberFormatException
                // and aborts the whole listing.
                recentUploadObject.setID(Integer.parseInt(cursor.getString(0)));
                recentUploadObject.setEntityID(Integer.parseInt(cursor.getString(1)));
                recentUploadObject.setUploadBy(cursor.getString(2));

                recentUploadObject.setUserid(Integer.parseInt(cursor.getString(3)));
                recentUploadObject.setApiKey(cursor.getString(4));
                recentUploadObject.setFileNameOrignal(cursor.getString(5));
                recentUploadObject.setFolderType(cursor.getString(6));

                byte[] blob = cursor.getBlob((7));
                // Rows saved with no image hold a zero-length blob. BitmapFactory.decodeByteArray
                // returns null for bytes it cannot decode, so those entries come back with a null
                // bitmap rather than an error.
                recentUploadObject.setFilePath(BitmapFactory.decodeByteArray(blob, 0, blob.length));

                recentUploadObject.setCategoryId(Integer.parseInt(cursor.getString(8)));

                recentUploadObject.setPaymentID(Integer.parseInt(cursor.getString(9)));
                recentUploadObject.setVatRateID(Integer.parseInt(cursor.getString(10)));
                recentUploadObject.setDescription(cursor.getString(11));
                recentUploadObject.setStatus(cursor.getString(12));

                recentUploadObject.setDate(cursor.getString(13));

                recentUploadObject.setMessage(cursor.getString(14));
                recentUploadObject.setField_Api_status(cursor.getString(15));

                final String status = cursor.getString(15);
                final String message = cursor.getString(14);
                final String date = cursor.getString(13);
                recentUploadList.add(recentUploadObject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return recentUploadList;
    }

    /*
     *Return the list of all the recent upload data fetched from the database
     */
    public ArrayList<RecentUpload> getAllRecentUpload() {
        // Same mapping as getAllRecentQueue, but with no status filter, so queued, uploading,
        // failed and uploaded entries for the current user and company are all returned in table
        // order.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        ArrayList<RecentUpload> recentUploadList = new ArrayList<>();
        String selectQuery =
                "SELECT * FROM tbl_recent_upload WHERE UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                RecentUpload recentUploadObject = new RecentUpload();

                recentUploadObject.setID(Integer.parseInt(cursor.getString(0)));
                recentUploadObject.setEntityID(Integer.parseInt(cursor.getString(1)));
                recentUploadObject.setUploadBy(cursor.getString(2));

                recentUploadObject.setUserid(Integer.parseInt(cursor.getString(3)));
                recentUploadObject.setApiKey(cursor.getString(4));
                recentUploadObject.setFileNameOrignal(cursor.getString(5));
                recentUploadObject.setFolderType(cursor.getString(6));

                byte[] blob = cursor.getBlob((7));
                recentUploadObject.setFilePath(BitmapFactory.decodeByteArray(blob, 0, blob.length));

                recentUploadObject.setCategoryId(Integer.parseInt(cursor.getString(8)));

                recentUploadObject.setPaymentID(Integer.parseInt(cursor.getString(9)));
                recentUploadObject.setVatRateID(Integer.parseInt(cursor.getString(10)));
                recentUploadObject.setDescription(cursor.getString(11));
                recentUploadObject.setStatus(cursor.getString(12));

                recentUploadObject.setDate(cursor.getString(13));

                recentUploadObject.setMessage(cursor.getString(14));
                recentUploadObject.setField_Api_status(cursor.getString(15));

                final String status = cursor.getString(15);
                final String desc = cursor.getString(11);
                final String status2 = cursor.getString(12);

                recentUploadList.add(recentUploadObject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return recentUploadList;
    }

    /**
     * Returns only the category names, in column 1, in table order. Callers convert a chosen name
     * back to its ID with getCategoryId.
     */
    public ArrayList<String> getCategories() {
        ArrayList<String> categories = new ArrayList<>();
        String selectQuery = "SELECT * FROM tbl_categories";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                categories.add(cursor.getString(1));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return categories;

    }

    public int getCategoryId(String category) {

        int id = 0;
        // Doubling single quotes keeps a name inside the SQL string literal. For example, Travel's
        // becomes 'Travel''s' in the query, which SQLite reads back as Travel's.
        category = category.replace("'", "''");
        // The first matching row's ID, in column 0, wins. When no category has this name the
        // method returns 0.
        String selectQuery = "SELECT * FROM tbl_categories where name='" + category + "'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();

        return id;
    }

    /**
     * Returns the name in column 1 for the given ID, or an empty string when no row matches.
     */
    public String getCategoryName(int id) {
        String category = "";
        String selectQuery = "SELECT * FROM tbl_categories where id=" + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            category = cursor.getString(1);
        }
        cursor.close();

        return category;
    }

    public int getCountOFPendingRcUpload() {

        // Counts queued uploads for the current user and company. COUNT(*) always yields exactly
        // one row, so the loop body runs once and the result is that single value.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        ArrayList<RecentUpload> recentUploadList = new ArrayList<>();
        String selectQuery = "SELECT  COUNT(*) FROM tbl_recent_upload WHERE Status == 'Queue' AND UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count_qty = 0;

        if (cursor.moveToFirst()) {
            do {
                count_qty = Integer.parseInt(cursor.getString(0));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return count_qty;
    }

    public int getCountOfUploadingStatus() {

        // Counts only the rows whose Status is 'Uploading'. Queued rows are counted separately by
        // getCountOFPendingRcUpload.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        ArrayList<RecentUpload> recentUploadList = new ArrayList<>();
        String selectQuery = "SELECT  COUNT(*) FROM tbl_recent_upload WHERE Status == 'Uploading' AND UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count_qty_uploading = 0;

        if (cursor.moveToFirst()) {
            do {
                count_qty_uploading = Integer.parseInt(cursor.getString(0));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return count_qty_uploading;
    }

    /*
     * Returns the pointer object of type expenseInfo
     */

    public expenseInfo getExpenses() {

        // Fills one expenseInfo from the first row: columns 1–6 become the month labels and 7–12
        // the matching amounts. An empty table yields an expenseInfo with none of its setters
        // called.
        expenseInfo expense = new expenseInfo();
        String selectQuery = "SELECT * FROM tbl_expenses";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            expense.setMonth1(cursor.getString(1));
            expense.setMonth2(cursor.getString(2));
            expense.setMonth3(cursor.getString(3));
            expense.setMonth4(cursor.getString(4));
            expense.setMonth5(cursor.getString(5));
            expense.setMonth6(cursor.getString(6));
            expense.setAmount1(cursor.getString(7));
            expense.setAmount2(cursor.getString(8));
            expense.setAmount3(cursor.getString(9));
            expense.setAmount4(cursor.getString(10));
            expense.setAmount5(cursor.getString(11));
            expense.setAmount6(cursor.getString(12));
        }

        cursor.close();
        return expense;
    }

    public int getFailureCountOfRecentUpload() {
        // Counts rows whose Fail_Api column holds the text 'false', the value stored through
        // insertRecentUpload or updateFailed_Status, for the current user and company.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        ArrayList<RecentUpload> recentUploadList = new ArrayList<>();
        String selectQuery = "SELECT  COUNT(*) FROM tbl_recent_upload WHERE Fail_Api == 'false' AND UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count_qty = 0;

        if (cursor.moveToFirst()) {
            do {
                count_qty = Integer.parseInt(cursor.getString(0));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return count_qty;
    }

    public int getFailureCountOfUpload() {

        // Counts rows whose Status is 'Failed', the state set by updateAllRecentFileStatusToFail
        // and updateUploadingFileStatusToFail.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        ArrayList<RecentUpload> recentUploadList = new ArrayList<>();
        String selectQuery = "SELECT  COUNT(*) FROM tbl_recent_upload WHERE Status='Failed' AND UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count_qty = 0;

        if (cursor.moveToFirst()) {
            do {
                count_qty = Integer.parseInt(cursor.getString(0));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return count_qty;
    }

    /*
     * Return the details of an Invoice
     */

    public InvoiceInfo getInvoice(int originalInvoiceId) {

        // Looks up by originalInvoiceId and fills the result from the first match using the same
        // column positions as getAllInvoices. With no match it returns an InvoiceInfo with none of
        // its setters called, not null.
        InvoiceInfo invoices = new InvoiceInfo();
        String selectQuery = "SELECT * FROM tbl_invoices where originalInvoiceId=" + originalInvoiceId;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            invoices.setStatus(cursor.getString(1));
            invoices.setSupplierId(cursor.getString(17));
            invoices.setInvoiceDate(cursor.getString(3));
            invoices.setInvoiceNumber(cursor.getString(4));
            invoices.setTaxPercentage(cursor.getString(5));
            invoices.setTaxAmount(cursor.getString(6));
            invoices.setGrossAmount(cursor.getString(7));
            invoices.setNetAmount(cursor.getString(8));
            invoices.setFilename(cursor.getString(9));
            invoices.setUploadedDate(cursor.getString(10));
            invoices.setImagePath(cursor.getString(11));
            invoices.setOriginalInvoiceId(cursor.getString(12));
            invoices.setOriginalFilename(cursor.getString(13));
            invoices.setConvertedInvoiceId(cursor.getString(14));
            invoices.setInvoiceDueDate(cursor.getString(15));
            invoices.setPaymentMethodId(cursor.getString(16));
            invoices.setComment(cursor.getString(18));
            invoices.setCategoryId(cursor.getString(19));
        }

        cursor.close();
        return invoices;
    }

    /*
     * Returns the invoice details against a status passed as a parameter.
     */

    public ArrayList<InvoiceInfo> getInvoiceByStatus(String getStatus) {

        ArrayList<InvoiceInfo> invoiceList = new ArrayList<>();
        // The status is bound as a parameter, so quotes in it need no escaping. A null argument
        // becomes the text "null" through String.valueOf.
        String selectQuery = "SELECT * FROM tbl_invoices where status = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(getStatus)});

        if (cursor.moveToFirst()) {
            do {
                InvoiceInfo invoices = new InvoiceInfo();
                invoices.setStatus(cursor.getString(1));
                invoices.setSupplierId(cursor.getString(17));
                invoices.setInvoiceDate(cursor.getString(3));
                invoices.setInvoiceNumber(cursor.getString(4));
                invoices.setTaxPercentage(cursor.getString(5));
                invoices.setTaxAmount(cursor.getString(6));
                invoices.setGrossAmount(cursor.getString(7));
                invoices.setNetAmount(cursor.getString(8));
                invoices.setFilename(cursor.getString(9));
                invoices.setUploadedDate(cursor.getString(10));
                invoices.setImagePath(cursor.getString(11));
                invoices.setOriginalInvoiceId(cursor.getString(12));
                invoices.setOriginalFilename(cursor.getString(13));
                invoices.setConvertedInvoiceId(cursor.getString(14));
                invoices.setInvoiceDueDate(cursor.getString(15));
                invoices.setPaymentMethodId(cursor.getString(16));
                invoices.setComment(cursor.getString(18));
                invoices.setCategoryId(cursor.getString(19));

                invoiceList.add(invoices);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return invoiceList;
    }

    public dashboardInfo getInvoiceStatus() {

        // Maps the first status row onto the dashboard totals: pending, processing, approved,
        // exported and rejected, in columns 1–5. insertInvoiceStatus keeps that row at id 1.
        dashboardInfo invoiceStatus = new dashboardInfo();
        String selectQuery = "SELECT * FROM tbl_invoiceStatus";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {

            invoiceStatus.setPendingTotal(cursor.getString(1));
            invoiceStatus.setProcessingTotal(cursor.getString(2));
            invoiceStatus.setApprovedTotal(cursor.getString(3));
            invoiceStatus.setExportedTotal(cursor.getString(4));
            invoiceStatus.setRejectedTotal(cursor.getString(5));
        }

        cursor.close();
        return invoiceStatus;
    }

    /*
     *Return the  one upload data fetched from the database
     */
    public RecentUpload getOneRecentData(int rowId) {
        // Returns the upload row with this ID. If no row matches it returns an empty RecentUpload,
        // and it returns null if anything throws, such as a parse failure in a numeric column.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            RecentUpload recentUploadObject = new RecentUpload();
            Cursor cursor = db.rawQuery("SELECT * FROM tbl_recent_upload WHERE ID=" + rowId, new String[]{});
            if (cursor.moveToFirst()) {
                do {
                    recentUploadObject.setID(Integer.parseInt(cursor.getString(0)));
                    recentUploadObject.setEntityID(Integer.parseInt(cursor.getString(1)));
                    recentUploadObject.setUploadBy(cursor.getString(2));

                    recentUploadObject.setUserid(Integer.parseInt(cursor.getString(3)));
                    recentUploadObject.setApiKey(cursor.getString(4));
                    recentUploadObject.setFileNameOrignal(cursor.getString(5));
                    recentUploadObject.setFolderType(cursor.getString(6));

                    byte[] blob = cursor.getBlob((7));
                    recentUploadObject.setFilePath(BitmapFactory.decodeByteArray(blob, 0, blob.length));

                    recentUploadObject.setCategoryId(Integer.parseInt(cursor.getString(8)));

                    recentUploadObject.setPaymentID(Integer.parseInt(cursor.getString(9)));
                    recentUploadObject.setVatRateID(Integer.parseInt(cursor.getString(10)));
                    recentUploadObject.setDescription(cursor.getString(11));
                    recentUploadObject.setStatus(cursor.getString(12));

                    recentUploadObject.setDate(cursor.getString(13));

                    recentUploadObject.setMessage(cursor.getString(14));
                    recentUploadObject.setField_Api_status(cursor.getString(15));
                } while (cursor.moveToNext());
            }
            // moveToFirst here has no effect on the returned object. All fields were already
            // copied inside the loop, which leaves the last matching row's values in place.
            cursor.moveToFirst();
            cursor.close();

            return recentUploadObject;
        } catch (Exception e) {
            return null;
        }
    }

    /*
     *On the basis of Row Id original Invoice ID is fetched
     */

    public int getOriginalInvoiceId(int invoiceId) {

        // Converts a row's invoiceId to the integer in column 12, the originalInvoiceId position.
        // It returns 0 when no row matches.
        int originalInvoiceId = 0;
        String selectQuery = "SELECT * FROM tbl_invoices where invoiceId=" + invoiceId;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            originalInvoiceId = cursor.getInt(12);
        }

        cursor.close();
        return originalInvoiceId;
    }

    public String getPaymentMethod(int id) {

        // Returns the method name for a payment method ID, or an empty string if none matches.
        String method = "";
        String selectQuery = "SELECT * FROM tbl_payment_methods where id=" + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            method = cursor.getString(1);
        }
        cursor.close();

        return method;
    }

    public int getPaymentMethodId(String method) {

        // Reverse of getPaymentMethod: a bound name lookup that returns the row ID from column 0,
        // or 0 when the name is unknown.
        int id = 0;
        String selectQuery = "SELECT * FROM tbl_payment_methods where method=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(method)});
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();

        return id;

    }

    /*
     * Gets the Payment methods details from the Database
     */
    public ArrayList<paymentMethodInfo> getPaymentMethods() {
        // Each row becomes a paymentMethodInfo holding the ID from column 0 and the name from
        // column 1, in table order.
        ArrayList<paymentMethodInfo> paymentMethod = new ArrayList<>();
        String selectQuery = "SELECT * FROM tbl_payment_methods";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                paymentMethodInfo paymentMethodInfo = new paymentMethodInfo();
                paymentMethodInfo.setPaymentId(cursor.getInt(0));
                paymentMethodInfo.setMethodName(cursor.getString(1));
                paymentMethod.add(paymentMethodInfo);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return paymentMethod;

    }

    /*
     * Returns the Row Id on the basis of a given Original Invoice ID
     */

    public int getRowId(String originalInvoiceId) {

        // Returns the local row key in column 0 for an originalInvoiceId, or 0 when no invoice
        // carries it.
        int id = 0;

        String selectQuery = "SELECT * FROM tbl_invoices where originalInvoiceId=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(originalInvoiceId)});
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }

        // return row id
        cursor.close();
        return id;
    }

    public int getSuccessCountOfRecentUpload() {
        // Counts rows whose Status is 'Uploaded' for the current user and company.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        ArrayList<RecentUpload> recentUploadList = new ArrayList<>();
        String selectQuery = "SELECT  COUNT(*) FROM tbl_recent_upload WHERE Status = 'Uploaded' AND UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count_qty = 0;

        if (cursor.moveToFirst()) {
            do {
                count_qty = Integer.parseInt(cursor.getString(0));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return count_qty;
    }

    /*
     * If there is a Supplier Name returns the Supplier ID otherwise returns -1
     */
    public int getSupplierId(String supName) {

        // -1, not 0, marks a missing supplier, and it is also returned if the query throws.
        // Callers can therefore tell an unknown name from an ID of zero.
        int id = -1;
        try {
            String selectQuery = "SELECT * FROM tbl_suppliers where supplierName=?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(supName)});
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    public String getSupplierName(int id) {

        // Returns the supplier name in column 1 for this ID, or an empty string when none matches.
        String supName = "";
        String selectQuery = "SELECT * FROM tbl_suppliers where id=" + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            supName = cursor.getString(1);
        }
        cursor.close();

        return supName;
    }

    public ArrayList<supplierInfo> getSuppliers() {
        // Each supplier row becomes a supplierInfo holding the ID and name, in table order.
        ArrayList<supplierInfo> supplier = new ArrayList<>();
        String selectQuery = "SELECT * FROM tbl_suppliers";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                supplierInfo supplierinfo = new supplierInfo();
                supplierinfo.setSupplierId(cursor.getInt(0));
                supplierinfo.setSupplierName(cursor.getString(1));
                supplier.add(supplierinfo);
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return supplier;
    }

    /*
     * Gets the Tax percentage details from the Database
     */

    public ArrayList<taxPercentageInfo> getTaxPercentage() {

        // Builds one taxPercentageInfo per row. The percentage is kept as the stored text, for
        // example the Name value received by insertTaxPercentages.
        ArrayList<taxPercentageInfo> taxPer = new ArrayList<>();
        String selectQuery = "SELECT * FROM tbl_tax_percentage";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                taxPercentageInfo taxPercentageInfo = new taxPercentageInfo();
                taxPercentageInfo.setTaxId(cursor.getInt(0));
                taxPercentageInfo.setTaxPercentage(cursor.getString(1));
                taxPer.add(taxPercentageInfo);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return taxPer;
    }

    public String getTaxPercentage(int id) {

        // Overload that converts a tax ID to its percentage text. It returns an empty string for
        // an unknown ID.
        String taxPer = "";
        String selectQuery = "SELECT * FROM tbl_tax_percentage where id=" + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            taxPer = cursor.getString(1);
        }
        cursor.close();

        return taxPer;

    }

    public int getTaxPercentageId(String taxPer) {

        // Matches the exact stored text. A label stored as "20%" is not found by "20", and that
        // case returns 0.
        int id = 0;
        String selectQuery = "SELECT * FROM tbl_tax_percentage where percentage=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(taxPer)});
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();

        return id;
    }

    public int getTotalOfRecentQueue() {
        // Yields the same count as getCountOFPendingRcUpload. The ORDER BY clause does not change
        // the single COUNT(*) row.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        ArrayList<RecentUpload> recentUploadList = new ArrayList<>();
        String selectQuery = "SELECT  COUNT(*) FROM tbl_recent_upload WHERE Status == 'Queue' AND UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId() + " ORDER BY ID DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count_qty = 0;

        if (cursor.moveToFirst()) {
            do {
                count_qty = Integer.parseInt(cursor.getString(0));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return count_qty;
    }

    public int getTotalOfRecentUpload() {

        // Counts every upload row of the current user and company, whatever its status.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        ArrayList<RecentUpload> recentUploadList = new ArrayList<>();
        String selectQuery = "SELECT  COUNT(*) FROM tbl_recent_upload WHERE UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId() + " ORDER BY ID DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count_qty = 0;

        if (cursor.moveToFirst()) {
            do {
                count_qty = Integer.parseInt(cursor.getString(0));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return count_qty;
    }

    public int getTotalOffail_status() {

        // Same filter and result as getFailureCountOfRecentUpload.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        ArrayList<RecentUpload> recentUploadList = new ArrayList<>();
        String selectQuery = "SELECT  COUNT(*) FROM tbl_recent_upload WHERE Fail_Api == 'false' AND UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId() + " ORDER BY ID DESC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count_qty = 0;

        if (cursor.moveToFirst()) {
            do {
                count_qty = Integer.parseInt(cursor.getString(0));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return count_qty;
    }

    public int getUploadingCountOfUpload() {
        // Counts uploads that are still in progress, meaning either 'Uploading' or 'Queue', for
        // the current user and company.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        ArrayList<RecentUpload> recentUploadList = new ArrayList<>();
        String selectQuery = "SELECT  COUNT(*) FROM tbl_recent_upload WHERE (Status='Uploading' OR Status='Queue') AND UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count_qty = 0;

        if (cursor.moveToFirst()) {
            do {
                count_qty = Integer.parseInt(cursor.getString(0));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return count_qty;
    }

    /*
     * Gets the user details from the database
     */

    public userInfo getUserInfo() {

        // Reads only the first row of tbl_userInfo, so the store is treated as holding one
        // signed-in user. The upload-queue methods take their UserId and EntityID filters from
        // here.
        userInfo user = new userInfo();
        String selectQuery = "SELECT * FROM tbl_userInfo";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            // userId, orgId, companyId, country and accType are parsed from text. A NULL in any of
            // them throws NumberFormatException, which also breaks every queue method that calls
            // getUserInfo.
            user.setUserId(Integer.parseInt(cursor.getString(0)));
            user.setOrgId(Integer.parseInt(cursor.getString(1)));
            user.setCompanyId(Integer.parseInt(cursor.getString(2)));
            user.setEmailaddress(cursor.getString(3));
            user.setPassword(cursor.getString(4));
            user.setFullName(cursor.getString(5));
            user.setOrganizationName(cursor.getString(6));
            user.setCountryId(Integer.parseInt(cursor.getString(7)));
            user.setAccountType(Integer.parseInt(cursor.getString(8)));
            user.setBusinessSector(cursor.getString(9));
            // Indices 0 through 17 use all 18 columns that the constructor's ColumnCount check
            // expects. The profile image goes through the same empty-blob-to-null decoding as the
            // upload images.
            byte[] blob = cursor.getBlob((10));
            user.setProfileImage(BitmapFactory.decodeByteArray(blob, 0, blob.length));
            user.setCompanyName(cursor.getString(11));
            user.setAccountingSoftware(cursor.getInt(12));
            user.setVATStatus(cursor.getInt(13));
            user.setBlockReasonId(cursor.getInt(14));
            user.setBlockMessage(cursor.getString(15));
            user.setRoleId(cursor.getInt(16));
            user.setExternalBillerId(cursor.getString(17));
        }

        // return user details
        cursor.close();
        return user;
    }


    public int getall_status_without_uploaded() {

        // Counts every upload not yet finished: Uploading, Queue or Failed.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        ArrayList<RecentUpload> recentUploadList = new ArrayList<>();
        String selectQuery = "SELECT  COUNT(*) FROM tbl_recent_upload WHERE (Status='Uploading' OR Status='Queue' OR Status='Failed') AND UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count_qty = 0;

        if (cursor.moveToFirst()) {
            do {
                count_qty = Integer.parseInt(cursor.getString(0));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return count_qty;
    }

    /*
     * Insert JsonArray into the database which has a list of Categories
     */
    public void insertCategories(JSONArray results) {

        // Inserts one category per JSON object, mapping MasterId to id and Category to name. The
        // first JSONException stops the loop, while rows already inserted stay, since no
        // transaction wraps the loop.
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            for (int i = 0; i < results.length(); i++) {
                JSONObject jsObject = results.getJSONObject(i);

                ContentValues cv = new ContentValues();
                cv.put("id", jsObject.getInt("MasterId"));
                cv.put("name", jsObject.getString("Category"));
                db.insert("tbl_categories", null, cv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * Inserts data into tbl_Expenses
     */

    public void insertExpenses(expenseInfo expenses) {

        // Keeps tbl_expenses at a single row: the old contents are deleted and then the new values
        // are inserted, so getExpenses always reads the latest figures.
        SQLiteDatabase db = this.getWritableDatabase();
        if (db.isOpen()) {
            String updateQuery = "SELECT  * FROM tbl_expenses";
            Cursor cursor = db.rawQuery(updateQuery, null);
            ContentValues cv = new ContentValues();

            cv.put("month1", expenses.getMonth1());
            cv.put("month2", expenses.getMonth2());
            cv.put("month3", expenses.getMonth3());
            cv.put("month4", expenses.getMonth4());
            cv.put("month5", expenses.getMonth5());
            cv.put("month6", expenses.getMonth6());

            cv.put("amount1", expenses.getAmount1());
            cv.put("amount2", expenses.getAmount2());
            cv.put("amount3", expenses.getAmount3());
            cv.put("amount4", expenses.getAmount4());
            cv.put("amount5", expenses.getAmount5());
            cv.put("amount6", expenses.getAmount6());

            // Deleting before inserting stops a second row from piling up. getExpenses reads only
            // the first row and would otherwise return stale figures.
            db.delete("tbl_expenses", null, null);
            db.insert("tbl_expenses", null, cv);

            cursor.close();
        }
    }


    /*
     * Inserts the details of an invoice into tbl_invoices
     */

    public boolean insertInvoiceDetails(InvoiceInfo invoice) {

        // Inserts without checking for an existing originalInvoiceId. The uploadedDate,
        // paymentMethodId and comment columns are left to their defaults. It returns false only
        // when an exception is thrown here.
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            ContentValues cv = new ContentValues();
            cv.put("status", invoice.getStatus());
            cv.put("supplierId", invoice.getSupplierId());
            cv.put("invoiceDate", invoice.getInvoiceDate());
            cv.put("invoiceNumber", invoice.getInvoiceNumber());
            cv.put("taxPercentage", invoice.getTaxPercentage());
            cv.put("taxAmount", invoice.getTaxAmount());
            cv.put("grossAmount", invoice.getGrossAmount());
            cv.put("netAmount", invoice.getNetAmount());
            cv.put("fileName", invoice.getFilename());
            cv.put("imagePath", invoice.getImagePath());
            cv.put("originalInvoiceId", invoice.getOriginalInvoiceId());
            cv.put("originalFilename", invoice.getOriginalFilename());
            cv.put("invoiceDueDate", invoice.getInvoiceDueDate());
            cv.put("convertedInvoiceId", invoice.getConvertedInvoiceId());
            cv.put("categoryId", invoice.getCategoryId());

            db.insert("tbl_invoices", null, cv);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /*
     * Inserts data into tbl_InvoiceStatus
     */
    public void insertInvoiceStatus(dashboardInfo status) {

        // Upserts the dashboard totals into a single row with the fixed id 1, which
        // getInvoiceStatus reads back.
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "SELECT  * FROM tbl_invoiceStatus";
        Cursor cursor = db.rawQuery(updateQuery, null);

        ContentValues cv = new ContentValues();
        cv.put("id", 1);
        cv.put("pending", status.getPendingTotal());
        cv.put("processed", status.getProcessingTotal());
        cv.put("approved", status.getApprovedTotal());
        cv.put("exported", status.getExportedTotal());
        cv.put("rejected", status.getRejectedTotal());

        // getCount decides the path: an existing row is updated in place, and an empty table gets
        // a fresh insert, so the table never holds more than the one row.
        if (cursor.getCount() > 0) {

            db.update("tbl_invoiceStatus", cv, "id = 1", null);
        } else {

            db.insert("tbl_invoiceStatus", null, cv);
        }
        cursor.close();
    }

    /*
     * Inserts data into tbl_Invoices
     */
    public boolean insertInvoices(InvoiceInfo invoice) {

        // Upserts by originalInvoiceId. An existing invoice is updated and the method returns
        // false. Only a successful new insert returns true, so callers cannot use the result to
        // detect an update.
        String updateQuery = "SELECT  * FROM tbl_invoices where originalInvoiceId = ?";
        String[] invoiceIdArgs = new String[]{String.valueOf(invoice.getOriginalInvoiceId())};
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(updateQuery, invoiceIdArgs);
        ContentValues cv = new ContentValues();
        cv.put("status", invoice.getStatus());
        cv.put("supplierId", invoice.getSupplierId());
        cv.put("invoiceDate", invoice.getInvoiceDate());
        cv.put("invoiceNumber", invoice.getInvoiceNumber());
        cv.put("taxPercentage", invoice.getTaxPercentage());
        cv.put("taxAmount", invoice.getTaxAmount());
        cv.put("grossAmount", invoice.getGrossAmount());
        cv.put("netAmount", invoice.getNetAmount());
        cv.put("fileName", invoice.getFilename());
        cv.put("uploadedDate", invoice.getUploadedDate());
        cv.put("imagePath", invoice.getImagePath());
        cv.put("originalInvoiceId", invoice.getOriginalInvoiceId());
        cv.put("originalFilename", invoice.getOriginalFilename());
        cv.put("invoiceDueDate", invoice.getInvoiceDueDate());
        cv.put("convertedInvoiceId", invoice.getConvertedInvoiceId());
        cv.put("paymentMethodId", invoice.getPaymentMethodId());
        cv.put("comment", invoice.getComment());
        cv.put("categoryId", invoice.getCategoryId());

        boolean status = false;

        if (cursor.getCount() > 0) {

            db.update("tbl_invoices", cv, "originalInvoiceId = ?", invoiceIdArgs);
        } else {
            // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing,
            // which leaves status false.
            if (db.insert("tbl_invoices", null, cv) != -1) {
                status = true;
            }
        }
        cursor.close();
        return status;
    }

    /*
     * Inserts data into tbl_PaymentMethods
     */
    public void insertPaymentMethods(JSONArray results) {

        // Maps PaymentMethodDetailId to id and ShortName to method, one row per JSON object. It
        // stops at the first malformed object, while earlier rows stay.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (int i = 0; i < results.length(); i++) {
                JSONObject jsObject = results.getJSONObject(i);

                ContentValues cv = new ContentValues();
                cv.put("id", jsObject.getInt("PaymentMethodDetailId"));
                cv.put("method", jsObject.getString("ShortName"));
                db.insert("tbl_payment_methods", null, cv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to insert Qbo categories into the database
     */

    public void insertQboCategories(JSONArray results) {

        // Same pattern as insertCategories, but into tbl_qbo_categories, using the Qbo_id and name
        // keys.
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            for (int i = 0; i < results.length(); i++) {
                JSONObject jsObject = results.getJSONObject(i);

                ContentValues cv = new ContentValues();
                cv.put("id", jsObject.getInt("Qbo_id"));
                cv.put("name", jsObject.getString("name"));
                db.insert("tbl_qbo_categories", null, cv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     *Method to Insert a Recent Upload entry into the database
     */

    public boolean insertRecentUpload(RecentUpload upload) {
        // Adds one upload-queue row. The image is stored in the FilePath column as compressed
        // bytes, not as a path, and the method always returns true whatever insert returns.
        byte[] blob = null;

        SQLiteDatabase db = this.getWritableDatabase();
        if (upload.getFilePath() != null) {
            Bitmap bitMap = upload.getFilePath();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 70 shrinks the stored blob. The bitmap read back later is a lossy
            // copy of the one passed in.
            bitMap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            blob = stream.toByteArray();

        } else {
            // A zero-length blob stands for no image and decodes back to a null bitmap in the read
            // methods.
            blob = new byte[0];//Empty blob when there is no image
        }

        ContentValues cv = new ContentValues();

        cv.put("EntityID", Integer.valueOf(upload.getEntityID()));
        cv.put("UploadBy", upload.getUploadBy());
        cv.put("UserId", Integer.valueOf(upload.getUserid()));
        cv.put("ApiKey", upload.getApiKey());
        cv.put("FileName", upload.getFileNameOrignal());
        // FolderType is always written as "Purchase" here, whatever the upload object holds.
        // updateFileStatus can change it later.
        cv.put("FolderType", "Purchase");
        cv.put("FilePath", blob);
        cv.put("CategoryID", Integer.valueOf(upload.getCategoryId()));
        cv.put("PaymentID", Integer.valueOf(upload.getPaymentID()));
        cv.put("VatRateID", Integer.valueOf(upload.getVatRateID()));
        cv.put("Description", upload.getDescription());
        cv.put("Status", upload.getStatus());
        cv.put("Date", upload.getDate());
        cv.put("Fail_Api", upload.getField_Api_status());
        cv.put("Message", upload.getMessage());

        db.insert("tbl_recent_upload", null, cv);

        return true;
    }

    /*
     * Inserts data into tbl_Suppliers
     */
    public void insertSuppliers(JSONArray results) {

        // Maps VendorId to id and CompanyName to supplierName. The isOpen check skips the whole
        // batch if the handle is closed.
        SQLiteDatabase db = this.getWritableDatabase();

        if (db.isOpen()) {

            try {
                for (int i = 0; i < results.length(); i++) {
                    JSONObject jsObject = results.getJSONObject(i);

                    ContentValues cv = new ContentValues();
                    cv.put("id", jsObject.getInt("VendorId"));
                    cv.put("supplierName", jsObject.getString("CompanyName"));
                    db.insert("tbl_suppliers", null, cv);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Inserts data into tbl_TaxPercentage
     */
    public void insertTaxPercentages(JSONArray results) {

        // Maps taxPercentageId to id and the Name text to percentage. The stored text is what
        // getTaxPercentageId later matches exactly.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            for (int i = 0; i < results.length(); i++) {
                JSONObject jsObject = results.getJSONObject(i);

                ContentValues cv = new ContentValues();
                cv.put("id", jsObject.getInt("taxPercentageId"));
                cv.put("percentage", jsObject.getString("Name"));
                db.insert("tbl_tax_percentage", null, cv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void insertUnreadNotification(JSONArray results) {
    }

    /*
     * Method to insert user into the database
     */

    public void insertUser(String blockReasonId, String blockMessage, userInfo user) {

        // Compresses the profile image the same way insertRecentUpload does, with a zero-length
        // blob when the image is null, before adding a new tbl_userInfo row.
        byte[] blob = null;
        if (user.getProfileImage() != null) {
            Bitmap bitMap = user.getProfileImage();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitMap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            blob = stream.toByteArray();

        } else {
            blob = new byte[0];//Empty blob when there is no image
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("userId", user.getUserId());
        cv.put("orgId", user.getOrgId());
        cv.put("companyId", user.getCompanyId());
        cv.put("emailAddress", user.getEmailaddress());
        cv.put("password", user.getPassword());
        cv.put("fullName", user.getFullName());
        cv.put("orgName", user.getOrganizationName());
        cv.put("country", user.getCountryId());
        cv.put("accType", user.getAccountType());
        cv.put("businessSector", user.getBusinessSector());
        cv.put("profileImage", blob);
        cv.put("companyName", user.getCompanyName());
        cv.put("accountingSoftware", user.getAccountingSoftware());
        cv.put("VATStatus", user.getVATStatus());
        // The block fields come from the parameters, not from the userInfo object, so they are
        // stored as given.
        cv.put("BlockReasonId", blockReasonId);
        cv.put("BlockMessage", blockMessage);

        cv.put("RoleId", user.getRoleId());
        cv.put("ExternalBillerId", user.getExternalBillerId());

        // A new row is added even if one already exists. getUserInfo reads only the first row, so
        // callers clear the table with deleteUserData when replacing the user.
        db.insert("tbl_userInfo", null, cv);

    }

    /**
     * Stores name and id pairs from the Name and Xero_id keys into its own category table. It
     * stops at the first malformed object.
     */
    public void insertXeroCategories(JSONArray results) {

        SQLiteDatabase db = this.getWritableDatabase();

        try {
            for (int i = 0; i < results.length(); i++) {
                JSONObject jsObject = results.getJSONObject(i);

                ContentValues cv = new ContentValues();
                cv.put("name", jsObject.getString("Name"));
                cv.put("id", jsObject.getInt("Xero_id"));

                db.insert("tbl_xero_categories", null, cv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Left empty because the schema comes from the copied asset. When the helper first creates a
     * file it has no tables until copydatabase overwrites it.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * Version changes are handled in the constructor by comparing the column count with DB_VERSION
     * and recopying the asset, so nothing runs here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Every connection that the helper opens uses a rollback journal instead of write-ahead
        // logging, which keeps all data in the single database file.
        db.disableWriteAheadLogging();
    }

    public void opendatabase() {

        String mypath = DB_PATH + DB_NAME;
        // Opens the file directly, bypassing SQLiteOpenHelper, so onOpen does not run for this
        // handle.
        myDataBase = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    /**
     * Returns the number of user rows, or 0 when the query throws SQLiteException, for example
     * when tbl_userInfo is missing.
     */
    public int tbl_userinfo_total_rows() {
        SQLiteDatabase db = this.getWritableDatabase();

        int No_of_rows=0;
        try {
            Cursor cursor = db.rawQuery("SELECT  * FROM tbl_userInfo", null);
            No_of_rows = cursor.getCount();
            cursor.close();
            return No_of_rows;
        } catch (SQLiteException e) {
            return No_of_rows;
        }

    }

    /**
     * Marks the current user's uploading and queued entries as 'Failed'. It returns false only if
     * the statement throws.
     */
    public boolean updateAllRecentFileStatusToFail() {
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // As with the DELETE statements, moveToFirst is what makes the UPDATE run.
            Cursor cursor = db.rawQuery("UPDATE tbl_recent_upload SET Status='Failed' WHERE (Status='Uploading' OR Status='Queue') AND UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId(), new String[]{});
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Moves failed entries back to 'Queue' so they are picked up again. Entries in 'Uploading' are
     * left alone.
     */
    public boolean updateAllRecentFileStatusToQueue() {
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("UPDATE tbl_recent_upload SET Status='Queue' WHERE Status='Failed' AND UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId(), new String[]{});
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Requeues both failed and uploading entries of the current user and company.
     */
    public boolean updateAllRecent_Uploading_FailedFileStatusToQueue() {
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("UPDATE tbl_recent_upload SET Status='Queue' WHERE (Status='Failed' OR Status='Uploading') AND UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId(), new String[]{});
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /*
     *Method to update the Fail_Api flag of an upload.
     */
    public boolean updateFailed_Status(int rowId, String failed_status) {
        // The flag is bound as a parameter while the row ID is concatenated. An ID that matches no
        // row changes nothing, and the method still returns true.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("UPDATE tbl_recent_upload SET Fail_Api =? WHERE ID= " + rowId, new String[]{failed_status});
            cursor.moveToFirst();

            cursor.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public boolean updateFileStatus(int rowId, String status, String message, String fileType) {

        // Sets status, message and folder type on one row in a single statement, all three bound
        // as parameters. It returns false only when the statement throws.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("UPDATE tbl_recent_upload"
                    + " SET Status=" + "?" + ", Message =" + "?" + ", FolderType =" + "?" + " WHERE ID= " + rowId, new String[]{status, message, fileType});
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /*
     * Method to update details of the Invoice
     */

    public void updateInvoiceDetails(int originalInvoiceId, InvoiceInfo invoice) {

        // Rewrites an invoice matched by originalInvoiceId. imagePath is not part of the update,
        // so the stored path is kept.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("status", invoice.getStatus());
        cv.put("supplierId", invoice.getSupplierId());
        cv.put("invoiceDate", invoice.getInvoiceDate());
        cv.put("invoiceNumber", invoice.getInvoiceNumber());
        cv.put("taxPercentage", invoice.getTaxPercentage());
        cv.put("taxAmount", invoice.getTaxAmount());
        cv.put("grossAmount", invoice.getGrossAmount());
        cv.put("netAmount", invoice.getNetAmount());
        cv.put("fileName", invoice.getFilename());
        cv.put("uploadedDate", invoice.getUploadedDate());
        cv.put("originalInvoiceId", invoice.getOriginalInvoiceId());
        cv.put("originalFilename", invoice.getOriginalFilename());
        cv.put("invoiceDueDate", invoice.getInvoiceDueDate());
        cv.put("convertedInvoiceId", invoice.getConvertedInvoiceId());
        cv.put("paymentMethodId", invoice.getPaymentMethodId());
        cv.put("categoryId", invoice.getCategoryId());
        // The comment column changes only for a 'Rejected' status, compared case-insensitively.
        // Other statuses keep the stored comment. A null status throws NullPointerException here
        // before any update runs.
        if (invoice.getStatus().equalsIgnoreCase("Rejected")) {
            cv.put("comment", invoice.getComment());

        }
        // The new values may include a different originalInvoiceId, in which case the row is
        // re-keyed and later lookups must use the new value.
        db.update("tbl_invoices", cv, "originalInvoiceId=" + originalInvoiceId, null);
    }

    /**
     * Updates uploading and queued files to failed status
     */

    public boolean updateUploadingFileStatusToFail() {
        // Runs the same statement as updateAllRecentFileStatusToFail, turning uploading and queued
        // entries of the current user and company into 'Failed'.
        userInfo user = GlobalVariables.dbHelper.getUserInfo();
        int id = user.getUserId();
        int entityID = user.getCompanyId();

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery("UPDATE tbl_recent_upload SET Status='Failed' WHERE (Status='Uploading' OR Status='Queue') AND UserId = " + user.getUserId() + " AND EntityID = " + user.getCompanyId(), new String[]{});

            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /*
     * Method to update details of the user
     */
    public void updateUser(String blockReasonId, String blockMessage, userInfo user) {

        // Updates the row whose userId matches. userId, country, accType, businessSector and
        // profileImage are not in the update, so they keep their stored values.
        String query = "";
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("orgId", user.getOrgId());
        cv.put("companyId", user.getCompanyId());
        cv.put("emailAddress", user.getEmailaddress());
        cv.put("password", user.getPassword());
        cv.put("fullName", user.getFullName());
        cv.put("orgName", user.getOrganizationName());
        cv.put("companyName", user.getCompanyName());
        cv.put("accountingSoftware", user.getAccountingSoftware());
        cv.put("VATStatus", user.getVATStatus());
        cv.put("BlockReasonId", blockReasonId);
        cv.put("BlockMessage", blockMessage);

        cv.put("RoleId", user.getRoleId());
        cv.put("ExternalBillerId", user.getExternalBillerId());
        db.update("tbl_userInfo", cv, "userId=?", new String[]{String.valueOf(user.getUserId())});

        query = "UPDATE tbl_userInfo SET BlockReasonId=?,BlockMessage=? WHERE userId=?";

        String[] args = new String[]{blockReasonId, blockMessage, String.valueOf(user.getUserId())};
        // Writes the block reason and message again through a raw statement. moveToFirst makes it
        // execute, leaving the final values equal to those set above.
        Cursor cursor = db.rawQuery(query, args);
        cursor.moveToFirst();
        cursor.close();

    }

}
