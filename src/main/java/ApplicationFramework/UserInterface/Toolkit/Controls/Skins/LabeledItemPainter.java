/*
 * Draws a scroll-rail item: a coloured edge line at the start of the bounds, then a rounded thumb
 * centred in the remaining main-axis space and aligned with the label's cross-axis span. Colours
 * come from the rail appearance resolved for the current state, and the orientation object maps
 * the main and cross axes.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class LabeledItemPainter {
    private LabeledItemPainter() {
    }

    static void paintLabeledItem(
            PaintContext2 canvas,
            Rect bounds,
            Rect labelBounds,
            ScrollRailOrientation orientation,
            boolean enabled,
            boolean hovered,
            boolean focused) {
        if (bounds.isEmpty()) {
            return;
        }
        Theme theme = canvas.getTheme().toBuilder();
        // resolve takes its flags in the order focused, enabled, hovered, which differs from this
        // method's parameter order.
        ColorSet colorSet = theme.get(ThemeTokens.scrollRailFaceAppearance)
                .resolve(focused, enabled, hovered);
        Integer bl = theme.get(ThemeTokens.scrollEdgeThickness);
        ArgbColor border = colorSet.getRing();
        int borderSize = ThemeMetrics.scale(theme, bl);
        Rect edgeBounds = orientation.placeAtStart(bounds, 0, borderSize);
        // The edge is drawn only when its colour is not fully transparent and its scaled thickness
        // is at least one.
        if (border.alphaByte() > 0 && borderSize > 0) {
            canvas.fillRect(edgeBounds, border);
        }
        // Without label bounds, only the edge line is drawn.
        if (labelBounds.isEmpty()) {
            return;
        }
        // With a main size of 20, a scaled edge of 2 and a thumb of 8, the thumb starts at 2 + (20
        // - 2 - 8) / 2 = 7.
        int totalExtent = orientation.getMainSize(bounds);
        int trackSize = ThemeMetrics.scale(theme, theme.get(ThemeTokens.scrollThumbWidth));
        // centre the thumb in the space left after the edge line
        int startPos = borderSize + (totalExtent - borderSize - trackSize) / 2;
        int len = orientation.getCrossSize(labelBounds);
        int relativeStart = orientation.getStart(labelBounds) - orientation.getStart(bounds);
        bounds = orientation.placeThumb(bounds, relativeStart, len, startPos, trackSize);
        ArgbColor topFill = colorSet.getTop();
        ArgbColor bottomFill = colorSet.getBottom();

        // Half the thumb thickness is passed as the corner radius. The border width token is
        // passed unscaled here, unlike borderSize above.
        SkinPainter.paintRoundedRectWithWidth(
                canvas,
                theme,
                bounds,
                trackSize / 2,
                topFill,
                bottomFill,
                bl);
    }

}
