/*
 * Plain data holder for six month labels and their six amounts, all kept as text. The fields pair
 * by number: amountN is the total for monthN. Callers fill it through the setters and read it back
 * through the getters, with no checks, parsing or conversion in between.
 */
package com.nordedor.receiptbot.utils;

/**
 * Holds the six months of the expense chart and their totals, as tbl_expenses stores them.
 */
public class expenseInfo {
    /**
     * Every field starts as an empty string, so a getter called before its setter returns ""
     * rather than null, unless a caller passes null in.
     */
    private String month1 = "";
    private String month2 = "";
    private String month3 = "";
    private String month4 = "";
    private String month5 = "";
    private String month6 = "";
    /**
     * Amounts stay strings here, so any parsing or summing is left to the caller. Nothing links
     * monthN to amountN beyond the shared number, so a caller must set both to keep a pair
     * aligned.
     */
    private String amount1 = "";
    private String amount2 = "";
    private String amount3 = "";
    private String amount4 = "";
    private String amount5 = "";
    private String amount6 = "";

    public String getMonth1() {
        return month1;
    }

    public void setMonth1(String month1) {
        this.month1 = month1;
    }

    public String getMonth2() {
        return month2;
    }

    public void setMonth2(String month2) {
        this.month2 = month2;
    }

    public String getMonth3() {
        return month3;
    }

    public void setMonth3(String month3) {
        this.month3 = month3;
    }

    public String getMonth4() {
        return month4;
    }

    public void setMonth4(String month4) {
        this.month4 = month4;
    }

    public String getMonth5() {
        return month5;
    }

    public void setMonth5(String month5) {
        this.month5 = month5;
    }

    public String getMonth6() {
        return month6;
    }

    public void setMonth6(String month6) {
        this.month6 = month6;
    }

    public String getAmount1() {
        return amount1;
    }

    public void setAmount1(String amount1) {
        this.amount1 = amount1;
    }

    public String getAmount2() {
        return amount2;
    }

    public void setAmount2(String amount2) {
        this.amount2 = amount2;
    }

    public String getAmount3() {
        return amount3;
    }

    public void setAmount3(String amount3) {
        this.amount3 = amount3;
    }

    public String getAmount4() {
        return amount4;
    }

    public void setAmount4(String amount4) {
        this.amount4 = amount4;
    }

    public String getAmount5() {
        return amount5;
    }

    public void setAmount5(String amount5) {
        this.amount5 = amount5;
    }

    public String getAmount6() {
        return amount6;
    }

    public void setAmount6(String amount6) {
        this.amount6 = amount6;
    }
}
