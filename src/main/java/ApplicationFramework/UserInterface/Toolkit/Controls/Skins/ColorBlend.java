/*
 * Paints an item face from a FocusState and interpolates colours in hue/saturation/brightness
 * space. paintItem picks palette colours, takes its default stroke from resolveBrush, which in
 * turn calls blendColors, adjusts background and stroke for hover and press, and returns the text
 * colour for the caller to draw with. The remaining helpers read theme tokens or delegate to
 * SkinPainter and SkinPainter2.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/** Button-face painting and colour blending helpers. */
final class ColorBlend {

    private static final double FULL_CIRCLE_DEGREES = 360;
    private static final double HUE_SECTOR_DEGREES = 60;
    private static final double MAX_CHANNEL_VALUE = 255;

    private ColorBlend() {
    }

    static boolean isHighlighted(Theme theme) {
        // True when the theme's materialFamily token reports itself enabled.
        return theme.get(ThemeTokens.materialFamily).isEnabled();
    }

    static boolean hasShadow(Theme theme) {
        return SkinPainter2.hasShadow(theme);
    }

    /** Paints the item face unless the bounds are empty and returns its text colour. */
    static ArgbColor paintItem(PaintContext2 p, Rect b, FocusState state) {
        Theme t = p.getStyle().getTheme();
        ThemePalette c = SkinPainter.getPalette(t);
        boolean active = state.isActive();
        ArgbColor fill = active ? c.activeFill() : c.inactiveFill();
        ArgbColor text = active ? c.activeText() : c.inactiveText();
        ArgbColor stroke = resolveBrush(t, active);
        ArgbColor bg = fill;
        if (active) {
            ArgbColor accent = c.activeAccent();
            if (state.isHovered()) {
                // Hovering composites the accent at 0.3 alpha scale over the fill, so the fill
                // still shows through.
                bg = SkinPainter.compositeOver(SkinPainter.withAlphaScale(accent, 0.3), fill);
            }
            // A press replaces the stroke with the plain accent; otherwise the stroke moves toward
            // the highlight colour by the state's mix amount, where 0 keeps the blended stroke.
            if (state.isPressed()) {
                stroke = accent;
            } else {
                stroke = SkinPainter.mixColors(stroke, c.highlightColor(), state.mixAmount());
            }
        }
        // The text colour is returned even when the bounds are empty, so callers can still lay out
        // text.
        if (!b.isEmpty()) {
            SkinPainter.paintRoundedRect(p, t, b, SkinPainter.getDefaultInset(t), bg, stroke);
        }
        return text;
    }

    /** The fill colour blended towards the text colour by the palette's blend amount. */
    static ArgbColor resolveBrush(Theme t, boolean mouseOver) {
        ThemePalette c = SkinPainter.getPalette(t);
        ArgbColor on = mouseOver ? c.activeFill() : c.inactiveFill();
        ArgbColor off = mouseOver ? c.activeText() : c.inactiveText();
        return blendColors(on, off, c.blendAmount());
    }

    /** The text colour for the given state. */
    static ArgbColor resolveBrushFor(Theme t, FocusState state) {
        ThemePalette c = SkinPainter.getPalette(t);
        return state.isActive() ? c.activeText() : c.inactiveText();
    }

    /** Base stroke thickness (default inset). */
    static int getBorderWidth(Theme t) {
        return SkinPainter.getDefaultInset(t);
    }

    static void paintBorder(PaintContext2 p, Theme t, Rect b) {
        SkinPainter.paintDividerLine(p, t, b, SkinPainter.getDefaultInset(t));
    }

    /** Interpolates two colours in hue/saturation/brightness space; a negative hue takes the other one's. */
    static ArgbColor blendColors(ArgbColor a, ArgbColor b, double amount) {
        StringScalarType start = StringScalarType.fromColor(a);
        StringScalarType end = StringScalarType.fromColor(b);
        // A negative hue takes the other colour's hue, so blending with such a colour changes only
        // saturation, brightness and alpha.
        double h1 = start.hue < 0 ? end.hue : start.hue;
        double h2 = end.hue < 0 ? start.hue : end.hue;
        // Hues interpolate linearly: 30 and 90 at amount 0.25 give 45; negatives are clamped to 0
        // and the result wraps at 360.
        double hue = Math.max(0, h1 + (h2 - h1) * amount) % FULL_CIRCLE_DEGREES;
        double saturation = start.saturation + (end.saturation - start.saturation) * amount;
        double brightness = start.brightness + (end.brightness - start.brightness) * amount;
        double alpha = a.alphaByte() + (b.alphaByte() - a.alphaByte()) * amount;
        return StringScalarType.toColor((int) hue, toChannel(saturation), toChannel(brightness),
                toChannel(alpha));
    }

    private static int toChannel(double value) {
        // Clamps to 0..255 and truncates, so 255.7 becomes 255 and -3 becomes 0.
        return (int) Math.max(0, Math.min(MAX_CHANNEL_VALUE, value));
    }

}
