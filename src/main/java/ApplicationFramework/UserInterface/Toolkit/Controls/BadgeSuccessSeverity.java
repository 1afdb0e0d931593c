/*
 * Success case of BadgeSeverity; resolving any palette against it returns that palette's success()
 * value.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class BadgeSuccessSeverity extends BadgeSeverity {
    BadgeSuccessSeverity(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    <T> T pick(final BadgePalette<T> palette) {
        return palette.success();
    }
}
