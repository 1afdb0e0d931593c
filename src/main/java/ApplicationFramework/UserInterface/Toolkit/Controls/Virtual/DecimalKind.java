/*
 * Callback taking a selection change detail; `of` adapts a Consumer through the list consumer
 * adapter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

@FunctionalInterface public interface DecimalKind {

	public void accept(final SelectionChangeDetail direction);

	public static DecimalKind of(final Consumer<? super SelectionChangeDetail> action) {
		return new VirtualListConsumerAdapter(action);
	}
}
