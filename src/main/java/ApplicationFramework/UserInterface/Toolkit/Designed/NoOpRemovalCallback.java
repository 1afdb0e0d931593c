/*
 * Removal callback that ignores every event; RecentList keeps one shared instance and treats it as
 * unbound, leaving the removal handler off the builder.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.RemovalCallback;
import ApplicationFramework.UserInterface.Toolkit.Controls.RemovalEvent;

/**
 * Default handler for {@link RecentList} removals.
 */
final class NoOpRemovalCallback implements RemovalCallback {

	@Override
	public void handle(RemovalEvent event) {
	}
}
