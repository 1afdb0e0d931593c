/*
 * A PreferenceRefresher whose refresh does nothing; it backs PreferenceRefresher.NOOP.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

public final class NoOpPreferenceRefresher implements PreferenceRefresher
{
    NoOpPreferenceRefresher()
    {
    }

    @Override
    public void refresh()
    {
    }
}
