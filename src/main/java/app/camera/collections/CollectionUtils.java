package app.camera.collections;

import java.util.Collection;

public final class CollectionUtils {

	/**
	 * Gives the size of a collection, or the default for any other iterable.
	 */
	public static int sizeOrDefault(final Iterable<?> iterable, final int defaultSize) {
		// A Collection reports its size; any other iterable gets the default.
		return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
	}

}
