package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Callback for controls being attached and detached.
 */
interface ControlListener {
	/**
	 * Both callbacks receive the control whose attachment changed.
	 */
	void onAttached(BaseControl control);

	void onDetached(BaseControl control);
}
