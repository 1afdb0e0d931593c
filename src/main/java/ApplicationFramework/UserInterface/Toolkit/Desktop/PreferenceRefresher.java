/*
 * A single refresh hook, with NOOP as a shared default that does nothing.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

public interface PreferenceRefresher
{
    PreferenceRefresher NOOP = new NoOpPreferenceRefresher();

    void refresh();
}
