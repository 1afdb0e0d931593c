package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.function.Consumer;

/**
 * Receives content width changes from a tool panel dock.
 */
public interface WidthListener {
	/**
	 * Each event carries the edge, its column offset and the new width.
	 */
	void accept(ToolPanelWidth event);

	/**
	 * Wraps a consumer as a listener.
	 */
	static WidthListener fromConsumer(Consumer< ? super ToolPanelWidth> handler) {
		return new ConsumerAdapter(handler);
	}
}
