/*
 * Process-wide singleton that holds one read and one unread notification list. Code anywhere
 * reaches it through getInstance, and the private constructor prevents any other instance. Both
 * lists are set and read only through the plain accessors, so whatever was stored last is what
 * every caller sees.
 */
package com.nordedor.receiptbot.models;

public class NotificationModel {

    /**
     * Created eagerly when the class loads, so the null branch in getInstance is not taken unless
     * this field becomes null.
     */
    private static NotificationModel instance = new NotificationModel();


    /**
     * Both lists are null until their setters run, so the getters can return null before that.
     */
    private ReadNotificationList readNotificationList;
    private UnreadNotificationList unreadNotificationList;


    public static NotificationModel getInstance()
    {
        if (instance == null)
        {
            instance = new NotificationModel();
        }

        return instance;
    }

    private NotificationModel()
    {
    }

    public ReadNotificationList getReadNotificationList() {
        return readNotificationList;
    }

    public UnreadNotificationList getUnreadNotificationList() {
        return unreadNotificationList;
    }

    public void setReadNotificationList(ReadNotificationList readNotificationList) {
        this.readNotificationList = readNotificationList;
    }

    public void setUnreadNotificationList(UnreadNotificationList unreadNotificationList) {
        this.unreadNotificationList = unreadNotificationList;
    }
}
