package ApplicationFramework.UserInterface.Toolkit.Core;

import java.util.Locale;
import java.util.Objects;

/**
 * The desktop session the application runs in, as named by the host (for example
 * {@code XDG_CURRENT_DESKTOP}), with its major version and, on Windows, its build number, each 0
 * when unknown.
 */
public final class DesktopEnvironment {
    private final String name;
    private final int majorVersion;
    private final int buildNumber;

    public DesktopEnvironment(String name, int majorVersion) {
        this(name, majorVersion, 0);
    }

    public DesktopEnvironment(String name, int majorVersion, int buildNumber) {
        this.name = Objects.requireNonNull(name, "name");
        this.majorVersion = majorVersion;
        this.buildNumber = buildNumber;
    }

    public String getName() {
        return this.name;
    }

    public int majorVersion() {
        return this.majorVersion;
    }

    public int getVersion() {
        return this.majorVersion;
    }

    public boolean hasVersion() {
        return this.majorVersion > 0;
    }

    /** The kind {@link #getKind()} reports: the major version. */
    public boolean hasKind() {
        return hasVersion();
    }

    public int getKind() {
        return this.majorVersion;
    }

    /** The build number, e.g. 22000 for the first Windows 11 build; 0 when unknown. */
    public int buildNumber() {
        return this.buildNumber;
    }

    public boolean hasBuildNumber() {
        return this.buildNumber > 0;
    }

    /** Whether the name lists GNOME; {@code XDG_CURRENT_DESKTOP} may hold several names split by colons. */
    public boolean isGnome() {
        return names("GNOME");
    }

    /** Whether the name lists KDE (Plasma). */
    public boolean isPlasma() {
        return names("KDE");
    }

    public boolean isKde() {
        return isPlasma();
    }

    /** Same as {@link #isGnome()}: whether the desktop has the native (GNOME) look. */
    public boolean isAvailable() {
        return isGnome();
    }

    private boolean names(String desktop) {
        for (String part : this.name.split(":")) {
            if (part.trim().toUpperCase(Locale.ROOT).equals(desktop)) {
                return true;
            }
        }
        return false;
    }

    public boolean equals(Object other) {
        return other instanceof DesktopEnvironment desktop && this.majorVersion == desktop.majorVersion
                && this.buildNumber == desktop.buildNumber && this.name.equals(desktop.name);
    }

    public int hashCode() {
        return 31 * (31 * this.name.hashCode() + this.majorVersion) + this.buildNumber;
    }

    public String toString() {
        return this.name + " " + this.majorVersion;
    }
}
