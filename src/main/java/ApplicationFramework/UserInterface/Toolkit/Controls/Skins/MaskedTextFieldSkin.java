/*
 * Sizes and paints a masked text field. Measuring adds padding above and below the font's line
 * height, lets the theme's FieldSkin turn that into a minimum length, and takes the width from the
 * theme. Painting stops early for empty geometry. For a disabled widget on a compact skin it draws
 * inside a faded composite layer. It then draws three layers in order: the skin background, the
 * widget's content bitmap, and the skin overlay.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.WidgetView;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Measures from the font's line height and the theme padding, and paints through FieldSkin.
 */
public class MaskedTextFieldSkin implements ControlPainter<WidgetView> {

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size measure(
        WidgetView widget, LayoutContext context,
        ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints constraints) {

        Theme theme = context.theme();
        Font2 font =
            theme.get(ThemeTokens.FONT);
        var measurer = context.measurer();
        var lineHeight =
            measurer.measureHeight(font);
        var padding = theme.get(ThemeTokens.PADDING);
        // Height needed for one line of text plus padding on both sides, for example line height
        // 16 and padding 4 give 24; the 2L makes the sum long arithmetic.
        var depth = lineHeight + 2L * padding;
        final long length =
            FieldSkin.forTheme(theme)
                .computeMinLength(theme, lineHeight, depth);
        // Width always comes from the FIELD_WIDTH token and length from FieldSkin; the constraints
        // then clamp both.
        return constraints.constrain(theme.get(ThemeTokens.FIELD_WIDTH), length);
    }

    @Override
    public void paint(WidgetView widget, PaintContext2 canvas) {
        var bounds = widget.
            getGeometry();
        // Returning here happens before any composite layer is opened, so there is nothing to pop.
        if (bounds.isEmpty()) {
            return;
        }
        var theme =
            canvas
                .getTheme().toBuilder();
        var settings =
            SkinStyle.forSettings(canvas);
        var skin = settings.base();
        // Disabled widgets on compact skins are drawn into a faded composite layer.
        boolean instant = !widget.isEnabled() && skin.isCompact();
        // The same factor is passed to paintContent as the opacity; outside the composite case it
        // is 1.
        var alpha = instant ? skin
            .getOpacityFactor(theme) : 1F;
        if (instant) {
            canvas.beginComposite(bounds, 1F, 0.0, alpha);
        }
        // The finally block pops the layer even if painting throws, keeping beginComposite and
        // popSurface paired.
        try {
            paintContent(widget, canvas, skin, alpha);
        } finally {
            if (instant) {
                canvas.popSurface();
            }
        }
    }

    private static void paintContent(
        WidgetView widget,
        PaintContext2 canvas,
        FieldSkin skin,
        float opacity) {
        var theme =
            canvas.getTheme()
                .toBuilder();
        var bounds =
            widget.getGeometry();
        boolean hovered = widget.isEnabled();
        boolean pressed = widget.isSelected();
        boolean focused = skin.isHighlighted(widget);
        var easedProgress = widget.getFraction();

        // The background is painted before the content bitmap, and the overlay is painted last, so
        // each layer covers the one before it.
        skin.paint(canvas, theme, bounds,
            hovered, pressed, easedProgress, opacity, focused);
        widget.refresh();

        var bitmap =
            canvas.loadBitmap(widget.getContent());
        var content =
            widget.getLength();
        var depth =
            widget.getRowCount();
        var font =
            theme.get(ThemeTokens.FONT);
        var paints = skin.createPaints(theme, hovered, pressed, focused, easedProgress, opacity);
        var fill = paints.fill();
        var stroke = paints.border();
        var color = paints.text();
        var dot = paints.accent();

        var head =
            widget.getEndIndex();
        var tail =
            widget.getStartIndex();
        var body = widget.getColumnCount();
        // When the skin has a shadow and the start and end indices differ, the column count is
        // replaced by -1 before drawing.
        if (skin.hasShadow() && head != tail) {
            body = -1;
        }
        canvas.drawBitmap(bitmap,
            content, depth, font,
            fill, stroke, color, dot, head,
            tail, -1, -1, body);

        skin.paintOverlay(canvas, theme, bounds, hovered, pressed, focused);
    }
}
