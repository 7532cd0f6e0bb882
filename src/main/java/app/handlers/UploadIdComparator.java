package app.handlers;

import com.nordedor.receiptbot.models.RecentUpload;

import java.util.Comparator;

/**
 * Comparator to sort the {@link RecentUpload} objects by their IDs in descending order.
 */
public final class UploadIdComparator implements Comparator<RecentUpload> {

    /**
     * Shared stateless instance.
     */
    public static final UploadIdComparator instance = new UploadIdComparator();

    @Override
    public final int compare(final RecentUpload recentUpload1, final RecentUpload recentUpload2) {
        // Arguments are swapped to sort by descending ID, so the newest uploads come first.
        return Integer.compare(recentUpload2.getID(), recentUpload1.getID());
    }
}
