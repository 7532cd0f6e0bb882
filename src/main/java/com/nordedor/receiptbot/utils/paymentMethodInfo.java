/*
 * Pairs a payment method's id with its name; toString returns only the name, so any list that
 * renders these objects through toString shows the bare method name.
 */
package com.nordedor.receiptbot.utils;

public class paymentMethodInfo {
    private int paymentId = 0;  //0
    private String methodName = "";  //""

    public String getMethodName() {
        return methodName;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    @Override
    public String toString() {
        return methodName;
    }
}
