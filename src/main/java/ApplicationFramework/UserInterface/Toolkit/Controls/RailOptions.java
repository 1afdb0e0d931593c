package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * The on/off options of a {@link ScrollViewport} and the optional control placed after the
 * content.
 */
final class RailOptions {
    final boolean hasPadding;
    final boolean hasInset;
    final boolean bidirectional;
    final boolean fillsViewport;
    /** May be null. */
    final BaseControl trailingChild;

    RailOptions(boolean hasPadding, boolean hasInset, boolean bidirectional, boolean fillsViewport,
            BaseControl trailingChild) {
        this.hasPadding = hasPadding;
        this.hasInset = hasInset;
        this.bidirectional = bidirectional;
        this.fillsViewport = fillsViewport;
        this.trailingChild = trailingChild;
    }
}
