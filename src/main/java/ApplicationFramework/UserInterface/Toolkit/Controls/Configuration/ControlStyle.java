/*
 * Fixed set of seven appearance styles built on NamedOrdinal, each a subclass that supplies its
 * localized name and its material family.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;

import java.util.Locale;
import java.util.Objects;

public abstract class ControlStyle extends NamedOrdinal {

    public static final ControlStyle CONTOUR  = new ContourStyle("CONTOUR", 0);
    public static final ControlStyle RELIEF   = new BorderColorEntry("RELIEF", 1);
    public static final ControlStyle AURORA   = new AuroraStyle("AURORA", 2);
    public static final ControlStyle WINDOWS  = new TextColorEntry("WINDOWS", 3);
    public static final ControlStyle GNOME    = new AccentColorEntry("GNOME", 4);
    public static final ControlStyle BREEZE   = new BreezeStyle("BREEZE", 5);
    public static final ControlStyle MAC_OS   = new SurfaceColorEntry("MAC_OS", 6);

    /**
     * Returns a copy, so callers cannot change the shared array.
     */
    public static ControlStyle[] values() {
        return ALL.clone();
    }

    /**
     * A null vocabulary fails with a NullPointerException naming it before any subclass code runs.
     */
    public final String localize(ThemeIdentity vocabulary) {
        return nameFor(Objects.requireNonNull(vocabulary, "vocabulary"));
    }

    /** The style's key among the appearance options: its name in lower case, as in "mac_os". */
    public final String optionKey() {
        return name().toLowerCase(Locale.ROOT);
    }

    abstract String nameFor(ThemeIdentity vocabulary);

    abstract MaterialFamily category();

    ControlStyle(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Declared after the constants, so static initialization has already created them; listed in
     * ordinal order.
     */
    private static final ControlStyle[] ALL = { CONTOUR, RELIEF, AURORA, WINDOWS, GNOME, BREEZE, MAC_OS };
}
