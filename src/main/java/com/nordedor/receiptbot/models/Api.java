/*
 * An ArrayList of UnreadNotificationList entries that also carries a separate response list,
 * returned by getResponse.
 */
package com.nordedor.receiptbot.models;

import java.util.ArrayList;

public class Api extends ArrayList<UnreadNotificationList> {

    private ArrayList<UnreadNotificationList> response;

    public ArrayList<UnreadNotificationList> getResponse() {
        return response;
    }


}
