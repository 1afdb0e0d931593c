/*
 * Caution case of BadgeSeverity; resolving any palette against it returns that palette's caution()
 * value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class BadgeCautionSeverity extends BadgeSeverity {
    BadgeCautionSeverity(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    <T> T pick(final BadgePalette<T> palette) {
        return palette.caution();
    }
}
