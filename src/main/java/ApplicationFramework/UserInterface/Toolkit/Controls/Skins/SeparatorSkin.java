package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/// Skin of a separator control.
///
/// The separator is up to 6 pixels high. On themes with shadows it is a one-pixel accent line;
/// otherwise it fades from the border colour to transparent.
public final class SeparatorSkin implements ControlPainter<LabelControl> {

    /// Height of the separator in pixels.
    public static final int separatorHeight = 6;

    /// {@inheritDoc}
    @Override
    public Size measure(LabelControl control, LayoutContext context, Constraints constraints) {
        // A width of 0 is asked for, so the constraints decide the actual width.
        return constraints.constrain(0, separatorHeight);
    }

    /// Renders a full-width line: a one-pixel accent line on themes with shadows, otherwise a
    /// gradient from the border colour to transparent.
    @Override
    public void paint(LabelControl label, PaintContext2 canvas) {
        Rect geometry = label.getGeometry();
        if (geometry.isEmpty()) {
            return;
        }

        // Unit: pixels
        int separator_height = Math.min(separatorHeight, geometry.height());
        Theme theme = canvas.getTheme().toBuilder();

        int x = geometry.x();
        int y = geometry.y();
        int width = geometry.width();

        // Shadowed themes draw only the top pixel row in the accent colour and skip the fade.
        if (SkinPainter2.hasShadow(theme)) {
            ArgbColor accent_color = SkinPainter2.getAccentColor(theme);
            canvas.fillArea(new Rect(x, y, width, 1), accent_color);
            return;
        }

        ArgbColor borderColor = theme.get(ThemeTokens.border);
        int alpha = 0;

        // Fully transparent version of the border colour, the end of the fade.
        ArgbColor transparent = ColorMath2.withAlpha(borderColor, alpha);

        // The fade runs vertically across the clamped height, from the border colour to fully
        // transparent.
        ColorPair fade = new ColorPair(borderColor, transparent, LinearGradientAxis.VERTICAL);
        canvas.fillGradient(new Rect(x, y, width, separator_height), fade);
    }
}
