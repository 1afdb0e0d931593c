/*
 * Critical case of BadgeSeverity; resolving any palette against it returns that palette's
 * critical() value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class BadgeCriticalSeverity extends BadgeSeverity {
    BadgeCriticalSeverity(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    <T> T pick(final BadgePalette<T> palette) {
        return palette.critical();
    }
}
