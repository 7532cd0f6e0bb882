/*
 * Holds a dashboard's five status totals and an overall status, all as strings, with one plain
 * getter and setter per field. Every field starts as an empty string rather than null, so a value
 * never set reads back as empty. Nothing is parsed or converted here; callers get the text exactly
 * as it was stored.
 */
package com.nordedor.receiptbot.utils;

public class dashboardInfo {

    /**
     * Totals are kept as text, so a count of 12 is stored as "12" and any numeric handling is left
     * to the caller.
     */
    private String pendingTotal = "";
    private String processingTotal = "";
    private String approvedTotal = "";
    private String exportedTotal = "";
    private String rejectedTotal = "";
    private String status = "";

    public String getApprovedTotal() {
        return approvedTotal;
    }

    public String getExportedTotal() {
        return exportedTotal;
    }

    public String getPendingTotal() {
        return pendingTotal;
    }

    public String getProcessingTotal() {
        return processingTotal;
    }

    public String getRejectedTotal() {
        return rejectedTotal;
    }

    public String getStatus() {
        return status;
    }

    public void setApprovedTotal(String approvedTotal) {
        this.approvedTotal = approvedTotal;
    }

    public void setExportedTotal(String exportedTotal) {
        this.exportedTotal = exportedTotal;
    }

    public void setPendingTotal(String pendingTotal) {
        this.pendingTotal = pendingTotal;
    }

    public void setProcessingTotal(String processingTotal) {
        this.processingTotal = processingTotal;
    }

    public void setRejectedTotal(String rejectedTotal) {
        this.rejectedTotal = rejectedTotal;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
