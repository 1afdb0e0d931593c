/*
 * Callback that receives a PreferencesChange event; defaultHandler returns the shared
 * NoOpPreferenceChangeHandler.INSTANCE.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

public interface PreferenceChangeHandler
{
    void onPreferenceChange(ApplicationFramework.UserInterface.Toolkit.Core.PreferencesChange value);

    static PreferenceChangeHandler defaultHandler()
    {
        return NoOpPreferenceChangeHandler.INSTANCE;
    }
}
