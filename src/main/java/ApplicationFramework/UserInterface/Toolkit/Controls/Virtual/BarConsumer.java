/*
 * Callback for range events; `of` adapts a Consumer through the same list consumer adapter type.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

@FunctionalInterface public interface BarConsumer {

	void accept(RangeEvent barKey);

	static BarConsumer of(final Consumer<? super RangeEvent> action) {
		return new VirtualListConsumerAdapter(action);
	}
}
