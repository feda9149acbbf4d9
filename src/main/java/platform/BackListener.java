package platform;

/**
 * Answer to the exit question that Platform.back() asks: onComplete when the player leaves,
 * onCancel when the player stays.
 */
public interface BackListener {
	public void onCancel();

	public void onComplete();

	/** Platform.back() reports the answer as one flag. */
	public default void backEnd(boolean exit) {
		if (exit) {
			onComplete();
		} else {
			onCancel();
		}
	}
}
