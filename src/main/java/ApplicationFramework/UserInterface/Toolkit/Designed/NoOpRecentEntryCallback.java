/*
 * Activation listener that ignores every event; RecentList uses one shared instance as the default
 * entry callback, so unbound activations do nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActivationEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.RangeListener;

/**
 * Default handler for {@link RecentList} entries.
 */
final class NoOpRecentEntryCallback implements RangeListener {

	@Override
	public void onActivation(ActivationEvent event) {
	}
}
