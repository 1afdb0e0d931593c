/*
 * Applies a pushed preference update on the scheduler. Setting initialApplied first makes any
 * PendingPreferencesTask that runs afterwards skip the older provider preferences.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

final class PreferencesUpdateTask implements Runnable
{
    private final SystemPreferencesWatcher owner;
    private final ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences preferences;

    PreferencesUpdateTask(SystemPreferencesWatcher owner,
        ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences preferences)
    {
        this.owner = owner;
        this.preferences = preferences;
    }

    @Override
    public void run()
    {
        owner.initialApplied = true;
        owner.applyPreferences(preferences);
    }
}
