/*
 * Lays out and paints check box controls. When the skin style supplies its own painter, that
 * painter does the work: layout finds it through the layout context and render through the paint
 * context. Otherwise render centers an indicator rectangle in the row and builds a state set that
 * it resolves into a hover-aware theme. It then paints the track, the check glyph and the accent,
 * and draws the label one gap to the right of the indicator. The track takes one of three paths: a
 * flat disabled path, an accented platform path driven by a brush, and a gradient path whose
 * surface and rim depend on the checked state, the opacity and whether hover changes anything
 * visible. The static helpers, including alias names, are open to the rest of the package.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBoxView;
import ApplicationFramework.UserInterface.Toolkit.Controls.TriState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuLabelRenderer;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AppearanceVariant;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Brush;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Skin implementation for rendering {@link CheckBoxView} controls.
 *
 * <p>When the current skin style supplies its own painter, layout and painting are delegated to
 * it; otherwise this class paints the indicator, its track and the label itself.
 */
public class CheckBoxViewSkin implements ControlPainter<CheckBoxView> {
    /** Delegates layout to the skin style's painter or the skinless measurer. */
    @Override
    public Size layout(
            CheckBoxView control, LayoutContext context, Constraints constraints) {

        // A null painter from the style means the skinless measurer sizes the control from its
        // text alone.
        ControlPainter skin = SkinStyle.forSource(context).checkBoxPainter();
        if (skin != null) return skin.layout(control, context, constraints);
        return IndicatorPainter2.measureSize(control.getText(), context, constraints);
    }

    /** Paints through the skin style's painter if there is one, else draws indicator and label. */
    @Override
    public void render(CheckBoxView control, PaintContext2 c) {

        // This is the same choice as in layout but looked up from the paint context; when a
        // painter exists it draws everything and nothing below runs.
        ControlPainter skin = SkinStyle.forSettings(c).checkBoxPainter();
        if (skin != null) {
            skin.render(control, c);
            return;
        }

        Theme theme = c.getTheme().toBuilder();
        Rect bounds = control.getGeometry();
        boolean enabled = control.isEnabled();
        Integer gap = theme.get(ThemeTokens.spacing);
        Font2 font = theme.get(ThemeTokens.bodyFont);
        TextMeasurer2 metrics = c.getTextMeasurer();
        // ascent receives the font's line height, which feeds both the indicator centering and the
        // label's vertical offset.
        int ascent = metrics.measureLineHeight(font);
        int rowHeight = theme.get(ThemeTokens.rowHeight);
        int rowHeightValue = bounds.height();

        Rect indicatorBounds = IndicatorPainter2.centerIndicator(bounds, rowHeight, ascent);
        int size = indicatorBounds.width();
        // The radius is capped at a third of the indicator width and never drops below zero: width
        // 18 with a theme radius of 8 gives min(8, 6) = 6, and width 2 gives 0.
        int cornerRadius = Math.min(theme.get(ThemeTokens.cornerRadius), Math.max(0, size / 3));
        boolean checked = control.isChecked();
        float opacity = control.getOpacity();
        // The pressed flag is passed as the visible argument of statesFor, where it becomes
        // PRESSED.
        ControlStateSet states = statesFor(control, c, enabled, checked, control.isPressed());
        // Every color used below comes from this theme, resolved with HOVER and the opacity, not
        // from the base theme.
        Theme stateTheme = c.resolveStyleWith(states, ControlState.HOVER, opacity);
        paintTrack(
                c,
                stateTheme,
                indicatorBounds,
                cornerRadius,
                enabled,
                checked,
                isStable(c, states, opacity, checked),
                opacity);
        // The glyph is drawn over the track only when the box is checked, in the enabled-aware
        // checked indicator color.
        if (checked) {
            ArgbColor color = indicatorColor(stateTheme, enabled, true);
            TriState.CHECKED.draw(c, indicatorBounds, cornerRadius, color);
        }
        // The accent is painted after the track and glyph, so it lies on top of both.
        paintAccentIfReady(control, c, stateTheme, indicatorBounds, cornerRadius);

        TextSource text = control.getText();
        Bitmap layout = c.layoutText(text);
        // The sum is formed in long so a large left coordinate cannot wrap before toIntSaturated
        // turns it back into an int.
        int textX = IndicatorPainter2.toIntSaturated((long) indicatorBounds.left() + indicatorBounds.width() + gap);
        // Centers one line inside the control's own height, clamped at zero: height 24 and line
        // height 16 give 4, and a control shorter than one line gives 0, so the text starts at the
        // top.
        int centerOffset = Math.max(0, (rowHeightValue - ascent) / 2);
        // Adding the baseline offset gives the y used by both text calls below, again summed in
        // long before conversion.
        int textY = IndicatorPainter2.toIntSaturated((long) bounds.top() + centerOffset + metrics.measureBaseline(font));
        ArgbColor textColor = enabled ? stateTheme.get(ThemeTokens.text) : stateTheme.get(ThemeTokens.disabledForeground);
        c.drawLayout(layout, textX, textY, font, textColor);
        // Uses the same position, font and color as the layout drawn just above, and also passes
        // the control's label.
        MenuLabelRenderer.renderLabelWithin(c, text, layout, control.getLabel(), textX, textY, font, textColor);
    }

    private static void paintAccentIfReady(CheckBoxView control, PaintContext2 c, Theme theme,
            Rect indicatorBounds, int cornerRadius) {
        if (!isPaintable(control, c)) {
            return;
        }
        SkinPaintHelper.paintAccentWithTokens(c, theme, indicatorBounds, cornerRadius);
    }

    /**
     * SkinPaintHelper decides from the selected and pressed flags; the result gates both the
     * accent and the FOCUSED state.
     */
    static boolean isPaintable(CheckBoxView control, PaintContext2 c) {
        return SkinPaintHelper.canPaint(c, control.isSelected(), control.isPressed());
    }

    static ControlStateSet statesFor(CheckBoxView control, PaintContext2 c, boolean enabled, boolean checked,
            boolean visible) {
        // Each with call is assigned back, so only the states whose condition holds are kept; for
        // example, an enabled, checked, unpressed and unpaintable box yields just SELECTED.
        ControlStateSet states = ControlStateSet.NONE;
        if (isPaintable(control, c)) {
            states = states.with(ControlState.FOCUSED);
        }
        if (visible) {
            states = states.with(ControlState.PRESSED);
        }
        if (checked) {
            states = states.with(ControlState.SELECTED);
        }
        if (!enabled) {
            states = states.with(ControlState.DISABLED);
        }
        return states;
    }

    /**
     * Whether the style with the hover state added paints the track the same as the style
     * without it: true when the opacity is not positive, both resolve to the same theme, or
     * they differ in nothing the track uses.
     */
    private static boolean isStable(PaintContext2 c,
            ControlStateSet states, float opacity, boolean checked) {
        // Because the test is written as !(opacity > 0f), a NaN opacity also counts as stable,
        // along with zero and negative values.
        if (!(opacity > 0f)) {
            return true;
        }
        // resting is resolved from the states as given, hovered with HOVER added.
        Theme resting = c.resolveStyle(states);
        Theme hovered = c.resolveStyle(states.with(ControlState.HOVER));
        // When both resolutions return the same theme instance, the detailed comparison is
        // skipped.
        if (resting == hovered) {
            return true;
        }
        return !differs(c, resting, hovered, checked);
    }

    private static boolean differs(PaintContext2 c,
            Theme resting, Theme hovered, boolean checked) {
        // Accented styles compare only the brush color the track would use: the primary color when
        // checked and the secondary color otherwise.
        if (PlatformStyle.fromTheme(resting).isAccented(resting)) {
            Brush restingBrush = resting.get(ThemeTokens.checkIndicatorAppearance);
            Brush hoveredBrush = hovered.get(ThemeTokens.checkIndicatorAppearance);
            ArgbColor restingColor = checked ? restingBrush.primaryColor() : restingBrush.secondaryColor();
            ArgbColor hoveredColor = checked ? hoveredBrush.primaryColor() : hoveredBrush.secondaryColor();
            return !restingColor.equals(hoveredColor);
        }
        if (checked) {
            return SkinPainter3.isSurfaceChanged(c, resting, hovered, true);
        }
        // Unchecked boxes in non-accented styles compare the value of each theme's gradient sheen
        // appearance.
        Border restingGradient = resting.get(ThemeTokens.gradientSheenAppearance);
        Border hoveredGradient = hovered.get(ThemeTokens.gradientSheenAppearance);
        AppearanceVariant restingEnds = restingGradient.appearance();
        AppearanceVariant hoveredEnds = hoveredGradient.appearance();
        return !restingEnds.value().equals(hoveredEnds.value());
    }

    static void paintTrack(PaintContext2 c, Theme theme, Rect bounds,
            int cornerRadius, boolean enabled, boolean checked, float opacity) {
        // Treats hover as stable, so a checked track fades at the given opacity and a
        // positive-opacity unchecked track gets the combined rim.
        paintTrack(c, theme, bounds, cornerRadius, enabled, checked, true, opacity);
    }

    static void paintTrack(PaintContext2 c, Theme theme, Rect bounds,
            int cornerRadius, boolean enabled, boolean checked, boolean stable, float opacity) {

        // Disabled boxes get a flat fill and a one-unit outline only, and the checked state and
        // opacity are ignored on this path.
        if (!enabled) {
            c.fillRoundedRect(bounds, cornerRadius, theme.get(ThemeTokens.disabledSurface));
            c.strokeRoundedRect(bounds, cornerRadius, theme.get(ThemeTokens.disabledForeground), 1);
            return;
        }

        // Accented platform styles paint the whole track from the indicator brush and never reach
        // the gradient code.
        if (PlatformStyle.fromTheme(theme).isAccented(theme)) {
            RoundedRectRenderer.paintRoundedRectWithStroke(
                    c, bounds, cornerRadius, theme.get(ThemeTokens.checkIndicatorAppearance), checked, stable, opacity);
            return;
        }

        Border gradient = theme.get(ThemeTokens.gradientSheenAppearance);
        if (checked) {
            // An unstable hover drops the fade to zero: opacity 0.5 with a stable hover paints the
            // faded surface at 0.5, while 0.5 with an unstable hover paints the focused surface
            // instead.
            float fadeOpacity = stable ? opacity : 0f;
            if (fadeOpacity > 0f) {
                SkinPainter3.paintSurfaceFadedWithTokens(
                        c, theme, bounds, cornerRadius, gradient, fadeOpacity);
            } else {
                paintSurfaceVariant(c, theme, bounds, cornerRadius, gradient, true);
            }
            // The rim always takes the raw opacity, even when the surface fade was suppressed
            // above.
            SkinPainter3.paintAlternateFrameRimAlpha(c, bounds, cornerRadius, gradient, opacity);
        } else {
            paintSurfaceVariant(c, theme, bounds, cornerRadius, gradient, false);
            // Positive opacity picks the combined rim when hover is stable and the alpha rim when
            // it is not; zero, negative or NaN opacity draws the plain rim.
            if (opacity > 0f) {
                if (stable) {
                    SkinPainter3.paintCombinedFrameRim(c, bounds, cornerRadius, gradient, opacity);
                } else {
                    SkinPainter3.paintFrameRimAlpha(c, bounds, cornerRadius, gradient, opacity);
                }
            } else {
                SkinPainter3.paintFrameRim(c, bounds, cornerRadius, gradient);
            }
        }
    }

    private static void paintSurfaceVariant(PaintContext2 c, Theme theme, Rect bounds,
            int cornerRadius, Border ends, boolean focused) {
        // paintTrack passes the checked value as this flag, so checked tracks get the focused
        // surface painter.
        if (focused) {
            SkinPainter3.paintFocusedSurfaceWithTokens(c, theme, bounds, cornerRadius, ends);
        } else {
            SkinPainter3.paintSurfaceWithTokens(c, theme, bounds, cornerRadius, ends);
        }
    }

    static ArgbColor indicatorColor(Theme theme, boolean enabled, boolean checked) {
        // A disabled box always gets disabledForeground, checked or not; an enabled box gets
        // accentForeground when checked and accent otherwise.
        if (!enabled) {
            return theme.get(ThemeTokens.disabledForeground);
        }
        return checked
                ? theme.get(ThemeTokens.accentForeground)
                : theme.get(ThemeTokens.accent);
    }

    /*
     * The track, state and colour calls under the names the box and cell skins use.
     */

    static void paintBox(PaintContext2 c, Theme theme, Rect bounds,
            int cornerRadius, boolean enabled, boolean checked, float opacity) {
        // Like paintSurface below, this goes through the overload that assumes a stable hover.
        paintTrack(c, theme, bounds, cornerRadius, enabled, checked, opacity);
    }

    static void paintSurface(PaintContext2 c, Theme theme, Rect bounds,
            int cornerRadius, boolean enabled, boolean checked, float opacity) {
        paintTrack(c, theme, bounds, cornerRadius, enabled, checked, opacity);
    }

    static ControlStateSet resolveState(CheckBoxView control, PaintContext2 c, boolean enabled, boolean checked,
            boolean visible) {
        return statesFor(control, c, enabled, checked, visible);
    }

    static ArgbColor boxColor(Theme theme, boolean enabled, boolean checked) {
        return indicatorColor(theme, enabled, checked);
    }

    static ArgbColor checkColor(Theme theme, boolean enabled, boolean checked) {
        return indicatorColor(theme, enabled, checked);
    }

    static ArgbColor resolveStateStyle(Theme theme, boolean enabled, boolean checked) {
        return indicatorColor(theme, enabled, checked);
    }
}
