package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FieldErrorAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Skin paints for text-input fields: fill, stroke, focus ring and the
 * colours they are drawn with.
 */
final class SkinPaints {

    private SkinPaints() {}

    /** Whether a skin paint is active. */
    static boolean isActive(Theme theme) {
        // True when the theme's skin style is active; the other painters here use the same check.
        return PlatformStyle.fromTheme(theme).isActive();
    }

    static float getBorderWidth(Theme theme) {
        return theme.get(ThemeTokens.fieldLayout).getBorderWidth();
    }

    /** Interaction field fill + stroke. */
    static void paintFill(PaintContext2 canvas, Theme theme, Rect bounds, boolean enabled, float canvasAlpha) {
        paintFill(canvas, theme, bounds, enabled, canvasAlpha, false);
    }

    /** Skinned fill + stroke; with {@code isDeclarativeError} the error
     *  tint replaces both. The stroke is only drawn when it is visible. */
    static void paintFill(PaintContext2 canvas, Theme theme, Rect bounds, boolean enabled, float canvasAlpha,
                          boolean isDeclarativeError) {
        // The fill and the stroke share this corner radius so that the edge follows the filled
        // shape.
        Integer radius = theme.get(ThemeTokens.fieldCornerRadius);
        ArgbColor fill = resolveFillColor(theme, enabled, canvasAlpha, isDeclarativeError);
        // The fill is drawn before the stroke so that the stroke sits on top of it.
        canvas.fillRoundRect(bounds, radius.intValue(), fill);
        ArgbColor stroke = resolveStrokeColor(theme, enabled, canvasAlpha, isDeclarativeError);
        // A fully transparent stroke is skipped, so no stroke width is computed for it.
        if (stroke.alphaByte() > 0) {
            int strokeWidth = ThemeMetrics.scaled(theme,
                    theme.get(ThemeTokens.fieldBorderStyle).getWidth());
            SkinRenderer2.paintSquareEdge(canvas, bounds, radius.intValue(), stroke, strokeWidth);
        }
    }

    private static ArgbColor resolveFillColor(Theme theme, boolean enabled, float canvasAlpha,
                                              boolean isDeclarativeError) {
        // The error colours are used as they are. Only the normal path below is dimmed by the
        // canvas alpha.
        if (isDeclarativeError) {
            FieldErrorAppearance error = theme.get(ThemeTokens.fieldErrorAppearance);
            return enabled ? error.getFillColor() : error.getDisabledFillColor();
        }
        ArgbColor fill = selectState(theme, enabled).getFillColor();
        if (!enabled) {
            // A disabled fill has its alpha divided by the canvas alpha. With alpha 100 and canvas
            // alpha 0.5, this gives 200.
            fill = dimColor(fill, canvasAlpha);
        }
        return fill;
    }

    private static ArgbColor resolveStrokeColor(Theme theme, boolean enabled, float canvasAlpha,
                                                boolean isDeclarativeError) {
        if (isDeclarativeError) {
            FieldErrorAppearance error = theme.get(ThemeTokens.fieldErrorAppearance);
            return enabled ? error.getStrokeColor() : error.getDisabledStrokeColor();
        }
        ArgbColor stroke = selectState(theme, enabled).getStrokeColor();
        if (!enabled) {
            stroke = dimColor(stroke, canvasAlpha);
        }
        return stroke;
    }

    /** Solid (full-alpha) skinned fill: the field fill composited over
     *  the background colour by the fill's own alpha. */
    static ArgbColor getSolidFillColor(Theme theme, boolean enabled, float canvasAlpha) {
        // The declarative-error tint never applies here.
        ArgbColor fill = resolveFillColor(theme, enabled, canvasAlpha, false);
        ArgbColor background = theme.get(ThemeTokens.background);
        // An alpha of 64 gives a coverage of about 0.25.
        float coverage = fill.alphaByte() / 255.0F;
        return ColorMath2.mix(background, ColorMath2.withAlpha(fill, 255), coverage);
    }

    static void paintFocusRing(PaintContext2 canvas, Theme theme, Rect bounds) {
        paintFocusRing(canvas, theme, bounds, false);
    }

    /** Focus ring just outside a field; drawn in
     *  {@link FieldErrorAppearance#getFocusRingColor()} on a failing field. */
    static void paintFocusRing(PaintContext2 canvas, Theme theme, Rect bounds, boolean isDeclarativeError) {
        Integer radius = theme.get(ThemeTokens.fieldCornerRadius);
        int inset = FocusRingPainter.OUTSIDE_INSET;
        if (!isDeclarativeError) {
            FocusRingPainter.drawRing(canvas, theme, bounds, radius.intValue(), inset);
            return;
        }
        // Only the colour changes on a failing field. The inset and the radius stay the same as on
        // the normal path.
        ArgbColor ringColor = theme.get(ThemeTokens.fieldErrorAppearance).getFocusRingColor();
        FocusRingPainter.drawRing(canvas, theme, bounds, radius.intValue(), inset, ringColor);
    }

    static ArgbColor getForegroundColor(Theme theme, boolean enabled) {
        return getForegroundColor(theme, enabled, false);
    }

    /** Foreground channel — text / glyph colour. The error tint's
     *  foreground when {@code enabled} and {@code isDeclarativeError}. */
    static ArgbColor getForegroundColor(Theme theme, boolean enabled, boolean isDeclarativeError) {
        // A disabled failing field falls through to the face colours.
        if (enabled && isDeclarativeError) {
            return theme.get(ThemeTokens.fieldErrorAppearance).getForegroundColor();
        }
        ButtonStyle faceAppearance = theme.get(ThemeTokens.fieldFaceAppearance);
        // An enabled field takes the focused state's colour and a disabled one takes the normal
        // state's colour. The disabled state is never used here.
        ButtonColors state = enabled ? faceAppearance.getFocused() : faceAppearance.getNormal();
        return state.getForegroundColor();
    }

    /** Edge colour for interactive fields.
     *  Picks the state's edge colour, dims it on a disabled field,
     *  and turns it into the error tint on a failing field. */
    static ArgbColor getHoverColor(Theme theme, boolean enabled, boolean isDeclarativeError, float canvasAlpha) {
        ButtonColors state = selectState(theme, enabled);
        ArgbColor edge = state.getEdgeColor();
        if (!enabled) {
            // Dimming runs before the error tint, so the dimmed alpha carries into the scaled
            // tint.
            edge = dimColor(edge, canvasAlpha);
        }
        if (isDeclarativeError) {
            // This replaces the edge's RGB with the tint. Only the edge's alpha survives, as a
            // ratio.
            edge = scaleColor(theme, edge);
        }
        return edge;
    }

    /** The error tint with its alpha scaled by the ratio of
     *  {@code base}'s alpha to the text colour's alpha, capped at 255. */
    static ArgbColor scaleColor(Theme theme, ArgbColor base) {
        ArgbColor foreground = theme.get(ThemeTokens.text);
        ArgbColor error = theme.get(ThemeTokens.fieldErrorAppearance).getTintColor();
        int fgAlpha        = base.alphaByte();
        int foregroundAlpha = foreground.alphaByte();
        int worstAlpha     = error.alphaByte();
        // With base alpha 128, text alpha 255 and tint alpha 200, the result is round(200 × 0.502)
        // = 100.
        float fraction = (float) fgAlpha / (float) foregroundAlpha;
        int scaled = Math.min(255, Math.round(worstAlpha * fraction));
        return ColorMath2.withAlpha(error, scaled);
    }

    /** Divide {@code colour}'s alpha by {@code alpha}, capped at 255. */
    static ArgbColor dimColor(ArgbColor colour, float alpha) {
        // Any alpha below 1 raises the colour's alpha. Alpha 200 divided by 0.5 gives 400, capped
        // to 255. An alpha of 0 gives 255, or 0 when the colour's alpha is already 0.
        int dimmed = Math.min(255, Math.round(colour.alphaByte() / alpha));
        return ColorMath2.withAlpha(colour, dimmed);
    }

    /** Alpha-blend {@code overlay} onto {@code base} by overlay alpha,
     *  preserving {@code base}'s alpha. */
    static ArgbColor blendAlpha(ArgbColor base, ArgbColor overlay) {
        float t = overlay.alphaByte() / 255f;
        ArgbColor opaqueOverlay = ColorMath2.withAlpha(overlay, 255);
        ArgbColor opaqueBase    = ColorMath2.withAlpha(base, 255);
        ArgbColor blended = ColorMath2.mix(opaqueBase, opaqueOverlay, t);
        // Only the RGB is blended. An overlay with alpha 0 leaves base's RGB, and alpha 255 takes
        // the overlay's RGB.
        return ColorMath2.withAlpha(blended, base.alphaByte());
    }

    /** Icon colour of the normal field state; passed through
     *  {@link #scaleColor(Theme, ArgbColor)} when the flag is set. */
    static ArgbColor getIconColor(Theme theme, boolean enabled) {
        ButtonColors faceNormal = theme.get(ThemeTokens.fieldFaceAppearance).getNormal();
        ArgbColor base = faceNormal.getIconColor();
        // A disabled field gets the plain icon colour. An enabled one always gets the scaled error
        // tint.
        if (!enabled) {
            return base;
        }
        return scaleColor(theme, base);
    }

    /** Base colour of the normal field state. */
    static ArgbColor getBaseColor(Theme theme) {
        return theme.get(ThemeTokens.fieldFaceAppearance).getNormal().getBaseColor();
    }

    private static ButtonColors selectState(Theme theme, boolean enabled) {
        ButtonStyle face = theme.get(ThemeTokens.fieldFaceAppearance);
        return enabled ? face.getNormal() : face.getDisabled();
    }

    /*
     * The same fills and rings under the names the password, button and checkable skins use.
     */

    static ArgbColor blendFillColor(Theme theme, boolean enabled, float canvasAlpha) {
        return getSolidFillColor(theme, enabled, canvasAlpha);
    }

    /** The solid fill at full canvas alpha. */
    static ArgbColor getFillColor(Theme theme, boolean enabled) {
        return getSolidFillColor(theme, enabled, 1.0F);
    }

    /** The foreground colour, dimmed by the canvas alpha on a disabled field as the fill and the edge are. */
    static ArgbColor foregroundForState(Theme theme, boolean enabled, boolean isDeclarativeError, float canvasAlpha) {
        ArgbColor foreground = getForegroundColor(theme, enabled, isDeclarativeError);
        return enabled ? foreground : dimColor(foreground, canvasAlpha);
    }

    static void paintOutline(PaintContext2 canvas, Theme theme, Rect bounds, boolean isDeclarativeError) {
        paintFocusRing(canvas, theme, bounds, isDeclarativeError);
    }

    static void paintStateOverlay(PaintContext2 canvas, Theme theme, Rect bounds) {
        paintFocusRing(canvas, theme, bounds);
    }
}
