package ApplicationFramework.UserInterface.Toolkit.Controls;

/** {@link ControlListener} that ignores all callbacks. */
final class NoOpControlListener implements ControlListener {
	/**
	 * Both callbacks return at once and ignore the control passed in.
	 */
	@Override
	public void onAttached(BaseControl control) {
	}

	@Override
	public void onDetached(BaseControl control) {
	}
}
