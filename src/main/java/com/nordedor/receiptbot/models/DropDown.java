package com.nordedor.receiptbot.models;

/**
 * One choice of a drop-down list: the key sent to the server and the value shown.
 */
public class DropDown {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
