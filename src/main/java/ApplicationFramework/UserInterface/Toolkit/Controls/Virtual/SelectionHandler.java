/*
 * Callback for selection change details; `of` adapts a Consumer through the list consumer adapter,
 * the same class the sibling callbacks use.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

@FunctionalInterface public interface SelectionHandler {

	public void accept(final SelectionChangeDetail entry);

	public static SelectionHandler of(final Consumer<? super SelectionChangeDetail> action) {
		return new VirtualListConsumerAdapter(action);
	}
}
