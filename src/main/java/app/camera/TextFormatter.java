/*
 * Builds tab-indented text for single values and sets, ending each piece with the platform line
 * separator.
 */
package app.camera;

import app.camera.collections.CollectionUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public final class TextFormatter {

	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public static final String formatIndented(final Object elem) {
		return "\t\t" + (elem == null ? "null"
		                               : elem) + LINE_SEPARATOR;
	}

	public static final String formatSet(final Set<?> set) {
		Intrinsics.checkParameterIsNotNull(set, "receiver$0");
		final StringBuilder sb = new StringBuilder();
		final Collection<String> formatted = new ArrayList<>(CollectionUtils.sizeOrDefault(set, 10));
		for (final Object item : set) {
			formatted.add(LINE_SEPARATOR + "\t\t" + item);
		}
		// ArrayList.toString adds brackets and comma-space joins. A set of a and b yields "[",
		// separator, two tabs, "a, ", separator, two tabs, "b]", then a final separator. An empty
		// set yields "[]" plus the separator.
		return sb.append(formatted).append(LINE_SEPARATOR).toString();
	}

}
