/*
 * Applies preferences read from the provider at startup, unless a PreferencesUpdateTask has
 * already run and set owner.initialApplied. A pushed update therefore takes precedence over this
 * startup value.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

final class PendingPreferencesTask implements Runnable
{
    private final SystemPreferencesWatcher owner;
    private final ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences preferences;

    PendingPreferencesTask(SystemPreferencesWatcher owner,
        ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences preferences)
    {
        this.owner = owner;
        this.preferences = preferences;
    }

    @Override
    public void run()
    {
        if (!owner.initialApplied)
            owner.applyPreferences(preferences);
    }
}
