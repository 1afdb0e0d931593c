package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

@FunctionalInterface public interface DecimalKind {

	public void accept(final TimeKind direction);

	/**
	 * Wraps a plain Consumer so it can be passed where a DecimalKind is expected.
	 */
	public static DecimalKind of(final Consumer<? super TimeKind> action) {
		return new VirtualListConsumerAdapter(action);
	}
}
