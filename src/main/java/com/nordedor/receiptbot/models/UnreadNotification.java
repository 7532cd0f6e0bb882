package com.nordedor.receiptbot.models;

import b.h.d.z.b_2;

/**
 * One notification from the unread list; it has the same fields and keys as ReadNotification.
 */
public class UnreadNotification {

    @b_2("CreatedDate")
    private String createdDate;

    @b_2("Message")
    private String message;

    @b_2("NotifId")
    private String notifId;

    @b_2("NotificationType")
    private String notificationType;

    /**
     * Boxed Integer so a missing value stays null rather than becoming 0.
     */
    @b_2("Type")
    private Integer type;

    public String getCreatedDate() {
        return createdDate;
    }

    public String getMessage() {
        return message;
    }

    public String getNotifId() {
        return notifId;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public Integer getType() {
        return type;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotifId(String notifId) {
        this.notifId = notifId;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
