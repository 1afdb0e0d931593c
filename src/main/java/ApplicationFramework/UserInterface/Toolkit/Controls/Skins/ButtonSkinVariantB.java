/*
 * Implements the two BaseSkin hooks by delegating to ControlSkinPainter. The preferred height is
 * that painter's text offset for the theme.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class ButtonSkinVariantB extends BaseSkin {
    @Override
    int getPreferredHeight(Theme theme) {
        return ControlSkinPainter.getTextOffset(theme);
    }

    @Override
    void paintLabel(PaintContext2 canvas, Rect region, TextSource source, boolean alpha, boolean fill,
            boolean center, boolean shadow, float flag) {
        // All eight arguments go through in the order they arrive, so the two signatures must stay
        // aligned.
        ControlSkinPainter.paint(
                canvas, region, source, alpha, fill, center, shadow, flag);
    }
}
