package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import java.util.function.Consumer;

/** Receives the state of a tree row. */
public interface TreeRowListener {
	/** Accepts one row's state. */
	void accept(PathState state);

	/**
	 * Wraps a plain consumer so it can serve as a row listener.
	 */
	static TreeRowListener of(Consumer<? super PathState> consumer) {
		return new VirtualListConsumerAdapter(consumer);
	}
}
