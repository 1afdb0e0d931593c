/*
 * Calls the watcher's refresher, reading the volatile field when it runs, so it uses whatever
 * refresher start installed.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

final class PreferencesRefreshTask implements Runnable
{
    private final SystemPreferencesWatcher owner;

    PreferencesRefreshTask(SystemPreferencesWatcher owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.refresher.refresh();
    }
}
