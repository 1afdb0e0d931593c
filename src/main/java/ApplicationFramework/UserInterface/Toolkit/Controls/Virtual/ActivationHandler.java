/*
 * Callback for item activation events; `of` wraps any plain Consumer in the list's shared consumer
 * adapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

@FunctionalInterface public interface ActivationHandler {

	public void accept(final ItemActivationEvent event);

	public static ActivationHandler of(final Consumer<? super ItemActivationEvent> action) {
		return new VirtualListConsumerAdapter(action);
	}
}
