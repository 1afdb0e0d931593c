package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/** Style that reserves no space and places nothing. */
final class EmptyRuleStyle extends SeparatorRuleStyle {

    EmptyRuleStyle(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Reserves no space on either edge, so layout proceeds as if there were no rule.
     */
    @Override
    int leadingExtent(Theme theme) {
        return 0;
    }

    @Override
    int trailingExtent(Theme theme, boolean textReservation) {
        return 0;
    }

    /**
     * Never visible, with or without text.
     */
    @Override
    boolean isVisible(boolean hasText) {
        return false;
    }

    /**
     * Always NO_BOUNDS, whatever extent is requested.
     */
    @Override
    Rect leadingBounds(Theme theme, Rect bounds, int requestedExtent) {
        return NO_BOUNDS;
    }

    @Override
    Rect trailingBounds(Theme theme, Rect bounds, int labelExtent, boolean hasText) {
        return NO_BOUNDS;
    }
}
