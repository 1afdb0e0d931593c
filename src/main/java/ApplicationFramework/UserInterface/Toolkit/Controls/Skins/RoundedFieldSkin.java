package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.TextFieldView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints a button as a rounded fill plus its border, and draws its icon and cross glyphs.
 */
final class RoundedFieldSkin extends FieldSkin
{
    @Override
    void paint(final PaintContext2 context, final Theme theme, final Rect bounds, final boolean enabled,
               final boolean hover, final float focus, final float pressScale, final boolean current) {
        // Both the fill and the border use this radius, so the border follows the fill's corners.
        int radius = ContrastBorderPainter.computeScaledSize(theme);
        ArgbColor surface = theme.get(enabled ? ThemeTokens.fieldSurface : ThemeTokens.disabledSurface);
        // The fill goes first so the border is drawn over its edge.
        context.fillRoundRect(bounds, radius, surface);
        ContrastBorderPainter.paintBorder(context, theme, bounds, radius, hover);
    }

    @Override
    ButtonColors createPaints(final Theme theme, final boolean enabled, final boolean current,
                              final boolean selected, final float focus, final float pressScale) {
        ArgbColor text = theme.get(enabled ? ThemeTokens.text : ThemeTokens.disabledForeground);
        ArgbColor highlight = theme.get(ThemeTokens.selection);
        ArgbColor highlightedText = theme.get(enabled ? ThemeTokens.selectionForeground : ThemeTokens.disabledForeground);
        ArgbColor frame = theme.get(ThemeTokens.text);

        return new ButtonColors(text, highlight, highlightedText, frame);
    }

    @Override
    void paintFrame(final TextFieldView control, final PaintContext2 context, final Theme theme,
                    final ArgbColor light, final boolean selected, final float pressScale) {
        // The search icon is drawn before the empty-bounds check, so it is painted even while the
        // clear button is hidden.
        ArgbColor icon = theme.get(selected ? ThemeTokens.muted : ThemeTokens.disabledForeground);
        IconPaths.drawDial(context, control.getDialBounds(), icon);

        Rect geometry = control.getBadgeBounds();
        if (geometry.isEmpty()) {
            return;
        }

        // The cross uses the text color only for a selected control that is also visible or
        // isFieldSelected. Otherwise it reuses the icon color.
        boolean opened = selected && (control.isVisible() || control.isFieldSelected());
        ArgbColor cross = opened ? theme.get(ThemeTokens.text) : icon;
        IconPaths.drawCross(context, geometry, cross);
    }
}
