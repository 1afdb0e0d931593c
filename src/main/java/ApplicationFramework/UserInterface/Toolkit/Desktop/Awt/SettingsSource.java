package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferencesBuilder;

/**
 * Source of the desktop's settings. A source that cannot read them records the reason through
 * reportUnavailable.
 */
interface SettingsSource
    {
    /**
     * Open a reader of the desktop's settings.
     */
    PortalSettingsReader openReader();

    /**
     * Record in the builder why the settings cannot be read; the default
     * states that the reader names no desktop.
     *
     * @param builder The builder recording the reason
     */
    default void reportUnavailable(final SystemPreferencesBuilder builder)
        {
        builder.setDesktopUnread(
            "the settings portal's reader names no desktop"
            );
        }
    }
