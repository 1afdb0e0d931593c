package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PreferenceRefresher;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PreferencesListener;

/**
 * One registration with a {@link PreferencesWatcher}: it passes each change on to its destination,
 * and its refresh ends the registration.
 */
final class PreferenceListener implements PreferencesListener, PreferenceRefresher {
  private final PreferencesWatcher watcher;
  private final PreferencesListener destination;

  PreferenceListener(PreferencesWatcher watcher, PreferencesListener destination) {
    this.watcher = watcher;
    this.destination = destination;
  }

  @Override
  public void onSystemPreferences(SystemPreferences preferences) {
    destination.onSystemPreferences(preferences);
  }

  /** Unregisters from the watcher; later changes are no longer passed on. */
  @Override
  public void refresh() {
    watcher.unregister(this);
  }
}
