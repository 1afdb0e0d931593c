/*
 * Draws a separator that has no text as one filled bar. measure reads the separator thickness
 * token from the layout context's theme and asks the orientation for a constrained size. paint
 * reads the same token from the active paint theme, has the orientation lay the rule out inside
 * the control's bounds, and fills it with the rule color; the text color is ignored.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/** Separator content without text: a single rule in the given orientation. */
final class PlainSeparatorView extends SeparatorView {

    private final SeparatorOrientation orientation;

    PlainSeparatorView(SeparatorOrientation orientation) {
        this.orientation = Objects.requireNonNull(orientation,
                "orientation");
    }

    @Override
    Size measure(LayoutContext context,
                 Constraints constraints) {
        // The orientation rejects a thickness of zero or less with IllegalArgumentException, so
        // the theme token must be positive.
        int thickness = context.theme().get(
                ThemeTokens.separatorThickness);
        return orientation.measure(constraints, thickness);
    }

    @Override
    void paint(SeparatorControl context, PaintContext2 graphics,
               ArgbColor ruleColor, ArgbColor textColor) {
        Rect bounds = context.getBounds();
        // An empty control has nothing to draw, so the theme lookup and the rule layout are
        // skipped.
        if (bounds.isEmpty()) {
            return;
        }
        int thickness = graphics.getTheme()
                .active()
                .get(ThemeTokens.separatorThickness);
        Rect ruleBounds = orientation.layout(bounds, thickness);
        // The orientation may return an empty rule for small bounds; filling is skipped in that
        // case.
        if (!ruleBounds.isEmpty()) {
            graphics.fillRect(ruleBounds, ruleColor);
        }
    }

}
