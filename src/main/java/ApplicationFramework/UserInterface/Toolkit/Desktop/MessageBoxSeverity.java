package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * The optional severity of a {@link MessageBox}, shown as a mark beside the
 * message.
 */
public abstract class MessageBoxSeverity extends NamedOrdinal {
    /** An informational message. */
    public static final MessageBoxSeverity INFORMATION =
        new InformationSeverity("INFORMATION", 0);

    /** A warning. */
    public static final MessageBoxSeverity WARNING =
        new WarningSeverity("WARNING", 1);

    /** An error. */
    public static final MessageBoxSeverity ERROR =
        new ErrorSeverity("ERROR", 2);

    /**
     * Each ordinal matches its position here. valueOf searches this array, and values hands out a
     * copy so callers cannot reorder it.
     */
    private static final MessageBoxSeverity[] VALUES = {
        INFORMATION, WARNING, ERROR
    };

    MessageBoxSeverity(String name, int ordinal) {
        super(name, ordinal);
    }

    /** Draws this severity's mark into {@code bounds}. */
    abstract void paint(PaintContext2 canvas, Rect bounds, Theme theme);

    /** The theme color of this severity's mark. */
    abstract ArgbColor markColor(Theme theme);

    /** Picks the value given for this severity. */
    abstract <T> T choose(T information, T warning, T error);

    /** This severity's word among the phrases. */
    public abstract String textOf(PathChooserStrings phrases);

    /** The severities, in declaration order. */
    public static MessageBoxSeverity[] values() {
        return VALUES.clone();
    }

    /** @return the severity with {@code name}
     *  @throws IllegalArgumentException when none carries {@code name} */
    public static MessageBoxSeverity valueOf(String name) {
        for (MessageBoxSeverity severity : VALUES) {
            // This is an exact, case-sensitive match on name. A null name matches nothing and ends
            // in IllegalArgumentException.
            if (severity.name().equals(name)) {
                return severity;
            }
        }
        throw new IllegalArgumentException("Unknown message box severity: " + name);
    }
}
