package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * A component that reports whether a paint operation is currently in progress.
 * Implemented by {@link DecoratedFrame} and {@link DecoratedDialog}.
 */
interface PaintTracking
{
	/**
	 * Returns {@code true} if the window is currently executing a paint operation.
	 */
	boolean isPainting();
}
