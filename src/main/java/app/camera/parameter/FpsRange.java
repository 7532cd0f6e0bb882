package app.camera.parameter;

/**
 * A camera preview frame-rate range, from its lower bound to its upper bound.
 */
public final class FpsRange {

	/**
	 * Set directly; nothing here keeps min no greater than max.
	 */
	public int min;
	public int max;

}
