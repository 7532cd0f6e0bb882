/*
 * Sorts FpsRange values in ascending order for sorting calls or sorted collections, through one
 * shared stateless instance.
 */
package app.camera;

import app.camera.parameter.FpsRange;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

/**
 * Orders fps ranges by their lower bound first, then by their upper bound.
 */
public final class FpsRangeComparator implements Comparator<FpsRange> {

	public static final FpsRangeComparator instance = new FpsRangeComparator();

	@Override
	public int compare(final FpsRange fpsRange1, final FpsRange fpsRange2) {
		Intrinsics.checkParameterIsNotNull(fpsRange1, "fpsRange1");
		Intrinsics.checkParameterIsNotNull(fpsRange2, "fpsRange2");
		// Example: (15,30) against (15,24) ties on min, so max decides, the result is positive,
		// and (15,24) sorts first.
		int comparison = Intrinsics.compare(fpsRange1.min, fpsRange2.min);
		if (comparison == 0) {
			comparison = Intrinsics.compare(fpsRange1.max, fpsRange2.max);
		}
		return comparison;
	}

}
