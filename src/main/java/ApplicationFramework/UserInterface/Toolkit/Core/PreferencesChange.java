package ApplicationFramework.UserInterface.Toolkit.Core;

/**
 * A change of the system preferences: the snapshot before and the snapshot after.
 */
public record PreferencesChange(SystemPreferences previous, SystemPreferences updated) {
}
