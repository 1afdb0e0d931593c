/*
 * Accent case of BadgeSeverity; resolving any palette against it returns that palette's accent()
 * value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class BadgeAccentSeverity extends BadgeSeverity {
    BadgeAccentSeverity(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    <T> T pick(final BadgePalette<T> palette) {
        return palette.accent();
    }
}
