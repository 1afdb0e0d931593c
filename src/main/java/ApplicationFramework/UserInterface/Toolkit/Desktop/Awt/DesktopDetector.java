package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.util.Optional;
import ApplicationFramework.UserInterface.Toolkit.Core.DesktopEnvironment;
import ApplicationFramework.UserInterface.Toolkit.Core.SystemPreferencesBuilder;

/**
 * Fills the desktop of a preferences builder from environment values that the caller supplies.
 */
final class DesktopDetector
{
    static final String CURRENT_DESKTOP_VAR = "XDG_CURRENT_DESKTOP";
    static final String KDE_VERSION_VAR = "KDE_SESSION_VERSION";

    private static final int MAX_VERSION_DIGITS = 6;

    private DesktopDetector() {
        // Stateless utility.
    }

    // Reads XDG_CURRENT_DESKTOP and, when GNOME or KDE is identified, the
    // matching version source (GNOME Shell's ShellVersion, or
    // KDE_SESSION_VERSION) to populate the desktop in the builder. A missing
    // or blank value is reported as unread.
    static void apply(
            final SystemPreferencesBuilder builder,
            final String desktopValue,
            final String kdeVersionValue,
            final Optional<String> shellVersionMajor)
    {
        if (desktopValue == null || desktopValue.isBlank()) {
            builder.setDesktopUnread(
                    CURRENT_DESKTOP_VAR + " names no desktop");
            return;
        }

        // Built with version 0 only to classify the desktop.
        final DesktopEnvironment identifier =
                new DesktopEnvironment(desktopValue, 0);
        int major = 0;
        String source = CURRENT_DESKTOP_VAR;
        // A version is read only for GNOME with a shell version, or KDE with KDE_SESSION_VERSION
        // set. Otherwise the major version stays 0.
        if (identifier.isGnome() && shellVersionMajor.isPresent()) {
            major = parseVersionMajor(shellVersionMajor.get());
            source = CURRENT_DESKTOP_VAR + " and GNOME Shell's ShellVersion";
        } else if (identifier.isKde() && kdeVersionValue != null) {
            major = parseVersionMajor(kdeVersionValue);
            source = CURRENT_DESKTOP_VAR + " and " + KDE_VERSION_VAR;
        }

        builder.setDesktop(
                new DesktopEnvironment(desktopValue, major), source);
    }

    // The leading run of decimal digits names the major version; trailing
    // suffixes or minor components contribute nothing. A value with no
    // leading digits names no version.
    static int parseVersionMajor(final String version) {
        final String text = version.trim();
        int major = 0;
        // Reading at most six digits keeps the result within int range. Examples: "42.1" gives 42,
        // "v5" gives 0, and "1234567" gives 123456.
        final int limit = Math.min(text.length(), MAX_VERSION_DIGITS);
        for (int index = 0; index < limit; index++) {
            final char character = text.charAt(index);
            if (character < '0' || character > '9') {
                break;
            }
            major = (major * 10) + (character - '0');
        }
        return major;
    }
}
