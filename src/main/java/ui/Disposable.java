package ui;

public interface Disposable
{
	/**
	 * The default does nothing, so implementors override it only when they have something to
	 * release.
	 */
	default void onDispose()
	{
		// do nothing.
	}
}
