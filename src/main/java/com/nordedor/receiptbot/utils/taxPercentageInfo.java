/*
 * Pairs a tax id with its percentage text; toString returns just that text, so a list rendering
 * these objects shows the percentage as stored, unformatted.
 */
package com.nordedor.receiptbot.utils;

public class taxPercentageInfo {
    private int taxId = 0;  //0
    private String taxPercentage = ""; //""

    public int getTaxId() {
        return taxId;
    }

    public String getTaxPercentage() {
        return taxPercentage;
    }

    public void setTaxId(int taxId) {
        this.taxId = taxId;
    }

    public void setTaxPercentage(String taxPercentage) {
        this.taxPercentage = taxPercentage;
    }

    @Override
    public String toString() {
        return this.taxPercentage;
    }
}
