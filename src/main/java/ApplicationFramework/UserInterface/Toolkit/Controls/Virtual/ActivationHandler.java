package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

@FunctionalInterface public interface ActivationHandler {

	public void accept(final SelectionEvent2 event);

	/**
	 * Wraps a plain Consumer so it can be passed where an ActivationHandler is expected.
	 */
	public static ActivationHandler of(final Consumer<? super SelectionEvent2> action) {
		return new VirtualListConsumerAdapter(action);
	}
}
