/*
 * Gson-mapped model of one unread notification. It has the same keys as the read model, and each
 * field is bound to a capitalised JSON key through @SerializedName.
 */
package com.nordedor.receiptbot.models;

import com.google.gson.annotations.SerializedName;

public class UnreadNotification {

    @SerializedName("CreatedDate")
    private String createdDate;

    @SerializedName("Message")
    private String message;

    /**
     * NotifId is kept as a String, so numeric ids arrive as text and compare as strings.
     */
    @SerializedName("NotifId")
    private String notifId;

    @SerializedName("NotificationType")
    private String notificationType;

    /**
     * Boxed Integer: a missing or null "Type" key leaves this null rather than 0, and unboxing
     * getType() without a check throws NullPointerException.
     */
    @SerializedName("Type")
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
