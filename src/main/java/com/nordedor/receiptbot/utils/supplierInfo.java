package com.nordedor.receiptbot.utils;

/**
 * Holds one supplier's id and name, as tbl_suppliers stores them. toString returns the name, which
 * a list shows.
 */
public class supplierInfo {
    /**
     * Until the setters run, the id is 0 and toString gives "".
     */
    private int supplierId = 0;
    private String supplierName = "";

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    @Override
    public String toString() {
        return supplierName;
    }
}
