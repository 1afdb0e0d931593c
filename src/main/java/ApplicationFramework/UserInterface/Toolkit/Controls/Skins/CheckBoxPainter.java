/*
 * Skin for a LabelControl that leaves sizing to the control and supplies themed colours for its
 * painting. Static helpers forward check box face and mark drawing to CheckBoxViewSkin.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;

final class CheckBoxPainter implements ControlPainter<LabelControl> {

    CheckBoxPainter() {
    }

    @Override
    public Size layout(LabelControl control, LayoutContext context, Constraints constraints) {
        return control.measure(context, constraints);
    }

    @Override
    public void render(LabelControl control, PaintContext2 canvas) {
        // Colours come from the canvas theme. Enabled controls use the primary pair and disabled
        // ones use the secondary pair.
        Theme theme = canvas.getTheme().toBuilder();
        ThemePalette palette = SkinPainter.getPalette(theme);
        boolean enabled = control.isEnabled();
        ArgbColor primary = enabled ? palette.getPrimary() : palette.getSecondary();
        ArgbColor secondary = enabled ? palette.getPrimaryText() : palette.getSecondaryText();
        // The first colour is the base mixed with the text colour by the palette's selection
        // value; the second is the plain text colour.
        control.paint(
                canvas,
                SkinPainter.mixColors(primary, secondary, palette.getSelection()),
                secondary);
    }

    /** The check box face and mark, painted by {@link CheckBoxViewSkin}. */
    static void paintBox(PaintContext2 canvas, Theme theme, Rect bounds, int cornerRadius,
            boolean enabled, boolean checked, float opacity) {
        CheckBoxViewSkin.paintBox(canvas, theme, bounds, cornerRadius, enabled, checked, opacity);
    }

    /**
     * Forwards to CheckBoxViewSkin.checkColor, so the mark colour follows the same enabled and
     * checked rules as the view skin.
     */
    static ArgbColor markColor(Theme theme, boolean enabled, boolean checked) {
        return CheckBoxViewSkin.checkColor(theme, enabled, checked);
    }
}
