package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Receives system-preference changes from a platform backend. */
public interface PreferencesListener
{
    /**
     * The watcher's implementation does no work here. It only posts each change to its scheduler.
     */
    void onSystemPreferences(ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferences preferences);
}
