-- The schema of nordedor.sqlite, which DBHelper copies from the assets on first start.
-- Made with: python3 -c "import sqlite3; c = sqlite3.connect('nordedor.sqlite'); c.executescript(open('nordedor.sql').read())"
-- Columns are read by index (SELECT *), so their order matters; tbl_userInfo has exactly 18 columns,
-- which DBHelper compares with its DB_VERSION, and user_version is that same version.
CREATE TABLE tbl_userInfo (userId INTEGER, orgId INTEGER, companyId INTEGER, emailAddress TEXT, password TEXT,
  fullName TEXT, orgName TEXT, country INTEGER, accType INTEGER, businessSector TEXT, profileImage BLOB,
  companyName TEXT, accountingSoftware INTEGER, VATStatus INTEGER, BlockReasonId INTEGER, BlockMessage TEXT,
  RoleId INTEGER, ExternalBillerId TEXT);
CREATE TABLE tbl_invoices (invoiceId INTEGER PRIMARY KEY AUTOINCREMENT, status TEXT, supplierName TEXT,
  invoiceDate TEXT, invoiceNumber TEXT, taxPercentage TEXT, taxAmount TEXT, grossAmount TEXT, netAmount TEXT,
  fileName TEXT, uploadedDate TEXT, imagePath TEXT, originalInvoiceId INTEGER, originalFilename TEXT,
  convertedInvoiceId TEXT, invoiceDueDate TEXT, paymentMethodId TEXT, supplierId TEXT, comment TEXT, categoryId TEXT);
CREATE TABLE tbl_invoiceStatus (id INTEGER PRIMARY KEY, pending TEXT, processed TEXT, approved TEXT, exported TEXT,
  rejected TEXT);
CREATE TABLE tbl_expenses (id INTEGER PRIMARY KEY AUTOINCREMENT, month1 TEXT, month2 TEXT, month3 TEXT, month4 TEXT,
  month5 TEXT, month6 TEXT, amount1 TEXT, amount2 TEXT, amount3 TEXT, amount4 TEXT, amount5 TEXT, amount6 TEXT);
CREATE TABLE tbl_categories (id INTEGER, name TEXT);
CREATE TABLE tbl_payment_methods (id INTEGER, method TEXT);
CREATE TABLE tbl_tax_percentage (id INTEGER, percentage TEXT);
CREATE TABLE tbl_suppliers (id INTEGER, supplierName TEXT);
CREATE TABLE tbl_qbo_categories (id INTEGER, name TEXT);
CREATE TABLE tbl_xero_categories (id INTEGER, name TEXT);
CREATE TABLE tbl_recent_upload (ID INTEGER PRIMARY KEY AUTOINCREMENT, EntityID INTEGER, UploadBy TEXT, UserId INTEGER,
  ApiKey TEXT, FileName TEXT, FolderType TEXT, FilePath BLOB, CategoryID INTEGER, PaymentID INTEGER, VatRateID INTEGER,
  Description TEXT, Status TEXT, Date TEXT, Message TEXT, Fail_Api TEXT);
PRAGMA user_version = 18;
