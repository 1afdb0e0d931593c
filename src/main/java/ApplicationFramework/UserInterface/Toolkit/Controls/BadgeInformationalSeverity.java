/*
 * Informational case of BadgeSeverity; resolving a palette against it returns that palette's
 * informational() value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class BadgeInformationalSeverity extends BadgeSeverity {
    BadgeInformationalSeverity(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    <T> T pick(final BadgePalette<T> palette) {
        return palette.informational();
    }
}
