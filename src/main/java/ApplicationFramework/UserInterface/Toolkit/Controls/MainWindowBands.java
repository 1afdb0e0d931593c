/*
 * Entry point for composing main-window bands, plus a check that walks down nested containers for
 * a ColumnLayout that has a leading child.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.List;

public final class MainWindowBands {
	private MainWindowBands() {
	}

	public static MainWindowBandsBuilder builderFor(BaseControl body) {
		return new MainWindowBandsBuilder(
				body
		);
	}

	static boolean hasLeadingMeter(BaseControl root) {
		BaseControl current = root;

		while (current instanceof ContainerElement container) {
			if (container instanceof ColumnLayout layout && layout.hasLeadingChild()) {
				return true;
			}

			List<BaseControl> children = container.children();

			// Only a single chain is followed, so any container with zero or several children ends
			// the walk with false.
			if (children.size() != 1) {
				return false;
			}

			current = children.getFirst();
		}

		return false;
	}
}
