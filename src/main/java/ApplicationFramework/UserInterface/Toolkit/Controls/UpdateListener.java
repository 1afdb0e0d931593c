/*
 * Success and failure callbacks for a FrameScope; isSilent defaults to false.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

interface UpdateListener {
	void onSuccess(FrameScope context);

	void onFailure(FrameScope context, Throwable failure);

	default boolean isSilent() {
		return false;
	}
}
