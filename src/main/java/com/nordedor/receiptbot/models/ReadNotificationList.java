/*
 * Lazily built list of read notifications. add creates the backing ArrayList on first use,
 * clearPlayList empties it only if it exists, and getReadNotification returns an empty immutable
 * list before any add.
 */
package com.nordedor.receiptbot.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReadNotificationList {

    private List<ReadNotification> readNotifications;

    public void add(ReadNotification info) {
        if (this.readNotifications == null) {
            this.readNotifications = new ArrayList<>();
        }

        readNotifications.add(info);
    }

    public void clearPlayList() {
        if (readNotifications != null) {
            readNotifications.clear();
        }
    }

    public List<ReadNotification> getReadNotification() {
        // Once the backing list exists, this returns that live list, so callers see later adds and
        // clears.
        return readNotifications == null ? Collections.<ReadNotification>emptyList() : readNotifications;
    }
}
