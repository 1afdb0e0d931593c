/*
 * Chart command listener that discards every selection payload it receives.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class NoOpSelectionHandler implements ChartCommandListener {

	@Override
	public void accept(final SelectionPayload value) {
		// Intentionally does nothing.
	}
}
