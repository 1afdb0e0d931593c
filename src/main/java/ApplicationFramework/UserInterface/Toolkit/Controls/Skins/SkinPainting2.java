/*
 * Static helpers for painting button-like faces from theme appearances. selectStyle maps the
 * active and strong flags to a ButtonFaceAppearance token, selectFrame picks its ControlColors by
 * selection state, and paintBackgroundLayers draws shadow, fill and border into an inset rect.
 * buildBorderImage chains these three and returns the foreground color for content drawn over the
 * face. matchThemeValue keeps a pressed value only when adding hover leaves a theme key's value
 * unchanged.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class SkinPainting2 {
    private SkinPainting2() {
    }

    /**
     * Unselected always gives the idle colors whatever active is; selected and active gives the
     * active colors; only selected and inactive uses pulseAlpha to blend the selected and
     * highlight colors.
     */
    static ControlColors selectFrame(ButtonFaceAppearance appearance,
                                     boolean selected,
                                     boolean active,
                                     float pulseAlpha) {
        if (!selected) {
            return appearance.idleColors();
        }
        if (active) {
            return appearance.activeColors();
        }
        return appearance.selectedColors().blend(appearance.highlightColors(), pulseAlpha);
    }

    static <T> float matchThemeValue(PaintContext2 canvas,
                                     ControlStateSet states,
                                     float pressedValue,
                                     ThemeKey<T> key) {
        // The negated comparison also returns NaN unchanged, along with zero and negative values.
        if (!(pressedValue > 0F)) {
            return pressedValue;
        }
        Theme normalTheme = canvas.resolveStyle(states);
        Theme hoverTheme = canvas.resolveStyle(states.with(ControlState.HOVER));
        // The same Theme object for both states means hover changes no style, so the value is kept
        // without reading the key.
        if (normalTheme == hoverTheme) {
            return pressedValue;
        }
        // Distinct themes keep the value only when the key resolves to equal values in both;
        // otherwise the result is 0.
        return normalTheme.get(key).equals(hoverTheme.get(key)) ? pressedValue : 0F;
    }

    /** {@link #paintBackgroundLayers} under the name the indented toggle skin uses. */
    static void paintFace(PaintContext2 canvas, Theme theme, Rect rect, int inset, int borderWidth,
                          ControlColors colors) {
        paintBackgroundLayers(canvas, theme, rect, inset, borderWidth, colors);
    }

    static void paintBackgroundLayers(PaintContext2 canvas,
                                      Theme theme,
                                      Rect rect,
                                      int inset,
                                      int borderWidth,
                                      ControlColors colors) {
        // An inset that leaves no area ends painting before any layer is drawn.
        Rect insetBounds = insetRect(rect, inset);
        if (SkinPainter3.isEmptyBounds(insetBounds)) {
            return;
        }

        // One unit scaled by the theme; it is both the shadow's extra height and the inner-edge
        // shrink for the fill.
        int edgeWidth = ThemeMetrics.scale(theme, 1);
        // The shadow is drawn first so the fill and border cover all but its lower strip.
        if (colors.shadowColor().alphaByte() > 0) {
            // The shadow reaches one edge width below the face.
            Rect outerRect = new Rect(
                    insetBounds.x(),
                    insetBounds.y(),
                    insetBounds.width(),
                    insetBounds.height() + edgeWidth);
            SkinRenderer2.paintSquareEdge(canvas, outerRect, borderWidth, colors.shadowColor(), edgeWidth);
        }

        // A fully transparent fill is skipped.
        if (colors.fillColor().alphaByte() > 0) {
            paintLayer(canvas, insetBounds, borderWidth, colors.fillColor(), colors.insetFill(), edgeWidth);
        }
        // A flat border is drawn only if its color is visible; the three-part border is drawn in
        // every non-flat case.
        if (colors.isFlatBorder()) {
            if (colors.borderColor().alphaByte() > 0) {
                SkinRenderer2.paintSquareEdge(canvas, insetBounds, borderWidth, colors.borderColor(), edgeWidth);
            }
        } else {
            SkinRenderer2.paintThreePart(canvas, theme, insetBounds, borderWidth, colors.borderColor(),
                    colors.borderLightColor(), colors.borderDarkColor(), 1);
        }
    }

    private static void paintLayer(PaintContext2 canvas,
                                   Rect rect,
                                   int borderWidth,
                                   ArgbColor color,
                                   boolean innerEdge,
                                   int edgeWidth) {
        // Without an inner edge the whole rect is filled. With one, the rect shrinks by edgeWidth
        // and the second fillRect argument drops by the same amount, clamped at 0: border width 3
        // with edge 1 gives 2.
        if (!innerEdge) {
            canvas.fillRect(rect, borderWidth, color);
            return;
        }
        Rect inset = BoxPainter.inset(rect, edgeWidth);
        if (inset.isEmpty()) {
            return;
        }
        canvas.fillRect(inset, Math.max(0, borderWidth - edgeWidth), color);
    }

    private static Rect insetRect(Rect rect, int amount) {
        // A zero amount returns the same rect object.
        if (amount == 0) {
            return rect;
        }
        // Example: a 20 by 10 rect inset by 3 gives 14 by 4 at x + 3, y + 3; by 6 the height
        // clamps to 0.
        return new Rect(
                rect.x() + amount,
                rect.y() + amount,
                Math.max(0, rect.width() - amount * 2),
                Math.max(0, rect.height() - amount * 2));
    }

    static ButtonFaceAppearance selectStyle(Theme theme, boolean active, boolean strong) {
        // Active and strong gives checked flat, active alone gives flat, strong alone gives
        // checked toggle, and neither gives the plain button face.
        return theme.get(active
                ? (strong ? ThemeTokens.checkedFlatButtonFaceAppearance : ThemeTokens.flatButtonFaceAppearance)
                : (strong ? ThemeTokens.checkedToggleFaceAppearance : ThemeTokens.buttonFaceAppearance));
    }

    static float styleOpacity(Theme theme, boolean active, boolean strong) {
        ButtonFaceAppearance appearance = selectStyle(theme, active, strong);
        // An appearance without its own opacity counts as fully opaque.
        return appearance.hasOpacity() ? appearance.opacity() : 1F;
    }

    static ArgbColor buildBorderImage(PaintContext2 canvas,
                                      Theme theme,
                                      Rect rect,
                                      int styles,
                                      boolean selected,
                                      boolean active,
                                      boolean current,
                                      boolean requiresRepaint,
                                      float pulseAlpha) {
        // current and requiresRepaint serve as the active and strong flags for choosing the
        // appearance, while active here decides the frame colors inside it.
        ButtonFaceAppearance appearance = selectStyle(theme, current, requiresRepaint);
        ControlColors colors = selectFrame(appearance, selected, active, selected ? pulseAlpha : 0F);
        // The inset comes from the theme's button face inset token, and styles is passed on as the
        // border width.
        paintBackgroundLayers(canvas, theme, rect, theme.get(ThemeTokens.buttonFaceInset), styles,
                colors);
        return colors.foregroundColor();
    }
}
