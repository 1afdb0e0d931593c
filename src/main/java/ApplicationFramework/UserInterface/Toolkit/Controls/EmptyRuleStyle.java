/*
 * A rule style that takes up no room. Both width queries return 0, reservesSpace is false, and
 * both place overloads return the shared EMPTY_RECT, so a layout that uses it neither makes room
 * for nor draws a rule.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/** Style that reserves no space and places nothing. */
final class EmptyRuleStyle extends SeparatorRuleStyle {

    EmptyRuleStyle(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override
    int leadingWidth(Theme theme) {
        return 0;
    }

    @Override
    int width(Theme theme, boolean textReservation) {
        return 0;
    }

    /**
     * Returns false even when there is text, so no layout space is set aside for this style in any
     * case.
     */
    @Override
    boolean reservesSpace(boolean hasText) {
        return false;
    }

    /**
     * Always EMPTY_RECT, whatever extent is requested.
     */
    @Override
    Rect place(Theme theme, Rect bounds, int requestedExtent) {
        return EMPTY_RECT;
    }

    @Override
    Rect place(Theme theme, Rect bounds, int labelExtent, boolean hasText) {
        return EMPTY_RECT;
    }
}
