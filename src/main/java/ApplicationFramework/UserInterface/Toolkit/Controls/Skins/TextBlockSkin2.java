/*
 * Supplies heights and label painting for a base skin by delegating to ControlSkinPainter. The
 * preferred height comes from the check width and the minimum height from the check height, both
 * read from the given theme.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class TextBlockSkin2 extends BaseSkin {
    TextBlockSkin2() {
    }

    @Override
    int getPreferredHeight(Theme theme) {
        return ControlSkinPainter.getCheckWidth(theme);
    }

    @Override
    int getMinimumHeight(Theme theme) {
        return ControlSkinPainter.getCheckHeight(theme);
    }

    /**
     * Resolves the paint context's theme, then hands the selection, enabled, hover and progress
     * values to the painter.
     */
    @Override
    void paintLabel(PaintContext2 paintContext, Rect rect, TextSource textSource, boolean selected, boolean enabled, boolean hovered, boolean pressed, float progress) {
        ControlSkinPainter.paintLabel(paintContext, paintContext.getTheme().resolve(), rect, textSource, selected, enabled, hovered, progress);
    }

    /**
     * Unlike paintLabel, this passes no theme to the painter, only the context, bounds, text and
     * state values.
     */
    @Override
    void paintLabelWithDefaults(PaintContext2 paintContext, Rect rect, TextSource textSource, boolean selected, boolean enabled, boolean hovered, boolean pressed, float progress) {
        ControlSkinPainter.paintLabelDefaults(paintContext, rect, textSource, selected, enabled, hovered, progress);
    }
}
