package app.camera.collections;

import java.util.Collection;

public final class CollectionUtils {

	/**
	 * Gives the size of a collection, or the default for any other iterable.
	 */
	public static int sizeOrDefault(final Iterable<?> $receiver, final int defaultSize) {
		return $receiver instanceof Collection ? ((Collection<?>) $receiver).size() : defaultSize;
	}

}
