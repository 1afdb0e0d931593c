package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

/**
 * <p>
 * The edge of {@link UserAttention}: the single point of contact with the attention facility of
 * the desktop.
 * </p>
 */
interface AttentionPlatform
{

	/**
	 * Tells whether the platform can request user attention for the exact AWT window that this
	 * instance belongs to.
	 *
	 * @return Whether the exact-window user attention can be requested.
	 */
	boolean isSupported();

	/**
	 * Requests the attention of the user of the desktop for the exact AWT window.
	 */
	void requestAttention();

}
