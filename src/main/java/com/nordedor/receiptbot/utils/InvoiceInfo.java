package com.nordedor.receiptbot.utils;

/**
 * Holds one invoice as the server, the inbox list and tbl_invoices carry it, every value as text.
 * Every field starts as an empty string, so a getter returns "" until its value is set, never null.
 */
public class InvoiceInfo {
    // Fields the inbox list fills straight from the server's answer; "RecentUpload" in documentId
    // marks a local upload row rather than a server invoice.
    public String documentId = "";
    public String documentType = "";
    public String description = "";
    public String invoiceCurrency = "";
    public String convertedNetAmount = "";
    public String convertedTaxAmount = "";
    public String convertedGrossAmount = "";
    public String conversionRate = "";

    private String status = "";
    private String supplierId = "";
    private String supplierName = "";
    private String invoiceDate = "";
    private String invoiceNumber = "";
    private String taxPercentage = "";
    private String taxAmount = "";
    private String grossAmount = "";
    private String netAmount = "";
    private String filename = "";
    private String uploadedDate = "";
    private String imagePath = "";
    private String originalInvoiceId = "";
    private String originalFilename = "";
    private String convertedInvoiceId = "";
    private String invoiceDueDate = "";
    private String paymentMethodId = "";
    private String comment = "";
    private String categoryId = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getTaxPercentage() {
        return taxPercentage;
    }

    public void setTaxPercentage(String taxPercentage) {
        this.taxPercentage = taxPercentage;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(String grossAmount) {
        this.grossAmount = grossAmount;
    }

    public String getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(String netAmount) {
        this.netAmount = netAmount;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUploadedDate() {
        return uploadedDate;
    }

    public void setUploadedDate(String uploadedDate) {
        this.uploadedDate = uploadedDate;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getOriginalInvoiceId() {
        return originalInvoiceId;
    }

    public void setOriginalInvoiceId(String originalInvoiceId) {
        this.originalInvoiceId = originalInvoiceId;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    public String getConvertedInvoiceId() {
        return convertedInvoiceId;
    }

    public void setConvertedInvoiceId(String convertedInvoiceId) {
        this.convertedInvoiceId = convertedInvoiceId;
    }

    public String getInvoiceDueDate() {
        return invoiceDueDate;
    }

    public void setInvoiceDueDate(String invoiceDueDate) {
        this.invoiceDueDate = invoiceDueDate;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
