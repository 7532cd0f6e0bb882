/*
 * Lazily built list of unread notifications. add creates the backing ArrayList on first use,
 * clearPlayList empties it only if it exists, and getUnreadNotification returns an empty immutable
 * list before any add.
 */
package com.nordedor.receiptbot.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnreadNotificationList {

    private List<UnreadNotification> unreadNotifications;

    public void add(UnreadNotification info) {
        if (this.unreadNotifications == null) {
            this.unreadNotifications = new ArrayList<>();
        }

        unreadNotifications.add(info);
    }

    public void clearPlayList() {
        if (unreadNotifications != null) {
            unreadNotifications.clear();
        }
    }

    public List<UnreadNotification> getUnreadNotification() {
        // Once the backing list exists, this returns that live list, so callers see later adds and
        // clears.
        return unreadNotifications == null ? Collections.<UnreadNotification>emptyList() : unreadNotifications;
    }

}
