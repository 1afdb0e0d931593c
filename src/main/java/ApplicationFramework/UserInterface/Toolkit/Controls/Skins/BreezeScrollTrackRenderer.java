/*
 * Paints a scroll-track style control in three passes driven by one ControlLayout.
 * paintInterpolated draws the track frame and a proportional thumb, paintIndicator draws shadow
 * and glow layers inside the inset inner bounds, and paintSimple adds a focus inner shadow. Every
 * colour in the first two passes is interpolated between the from and to state colour sets at
 * fraction t, so the same code serves both steady states and transitions. Each pass returns early
 * once its bounds come out empty. paintIndicator and paintSimple share computeInnerBounds for
 * their area.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

final class BreezeScrollTrackRenderer extends BorderPainter5 {

    @Override
    void paintInterpolated(PaintContext2 canvas, Theme theme, ControlLayout layout,
            CheckboxStateColors from, CheckboxStateColors to, float t) {
        Rect outerBounds = layout.getOuterBounds();
        int outerStart = layout.getStart(outerBounds);
        int outerEnd = layout.getEnd(outerBounds);

        // The frame spans the full outer main-axis range but takes its cross-axis extent from the
        // layout, so it can be thinner than the outer rectangle.
        Rect frameBounds = layout.span(
                outerStart,
                outerEnd,
                layout.getCrossStart(),
                layout.getCrossEnd());

        if (frameBounds.isEmpty()) {
            return;
        }

        ArgbColor start = ColorInterpolator.INSTANCE.interpolate(
                from.getStartFill(),
                to.getStartFill(),
                t);

        ArgbColor end = ColorInterpolator.INSTANCE.interpolate(
                from.getEndFill(),
                to.getEndFill(),
                t);
        // The same unscaled border width token is used for both the frame and the thumb outline.
        Integer bl = theme.get(ThemeTokens.trackBorderWidth);
        SkinPainter.paintRoundedFrame(
                canvas,
                theme,
                frameBounds,
                start,
                end,
                bl);

        Rect innerBounds = layout.getInnerBounds();

        ArgbColor startInner = ColorInterpolator.INSTANCE.interpolate(
                from.getStartBorder(),
                to.getStartBorder(),
                t);
        ArgbColor endInner = ColorInterpolator.INSTANCE.interpolate(
                from.getEndBorder(),
                to.getEndBorder(),
                t);
        // The thumb is skipped when there is no inner area or when both interpolated border
        // colours are fully transparent, because it would paint nothing visible.
        if (innerBounds.isEmpty() || (startInner.alphaByte() <= 0 && endInner.alphaByte() <= 0)) {
            return;
        }

        Rect thumb = computeThumbBounds(layout, outerStart, outerEnd);
        if (thumb.isEmpty()) {
            return;
        }

        SkinPainter.paintRoundedFrame(
                canvas,
                theme,
                thumb,
                startInner,
                endInner,
                bl);
    }

    /**
     * Builds the thumb along the main axis. A non-proportional layout gets the whole full-bounds
     * range. Otherwise the thumb runs from the track start to the clamped offset, or from the
     * offset to the track end when inverted.
     */
    private static Rect computeThumbBounds(ControlLayout layout, int outerStart, int outerEnd) {
        int crossStart = layout.getCrossStart();
        int crossEnd = layout.getCrossEnd();
        if (!layout.isProportional()) {
            Rect full = layout.getFullBounds();
            return layout.span(
                    layout.getStart(full),
                    layout.getEnd(full),
                    crossStart,
                    crossEnd);
        }

        // Math.clamp keeps the offset inside the track and throws IllegalArgumentException if
        // outerStart exceeds outerEnd. With a track of 10..110 and an offset of 150, the offset
        // becomes 110: a normal thumb spans 10..110, and an inverted one gets a zero-length range.
        int offset = Math.clamp(layout.getThumbOffset(), outerStart, outerEnd);

        if (layout.isInverted()) {
            return layout.span(offset, outerEnd, crossStart, crossEnd);
        }

        return layout.span(outerStart, offset, crossStart, crossEnd);
    }

    @Override
    void paintIndicator(PaintContext2 canvas, Theme theme, ControlLayout layout,
            CheckboxStateColors from, CheckboxStateColors to, float t) {
        Rect bounds = computeInnerBounds(theme, layout);
        if (bounds.isEmpty()) {
            return;
        }

        Integer bl = theme.get(ThemeTokens.trackBorderWidth);
        // check is the scaled edge thickness; both edge lines below are drawn only when it is
        // positive.
        int check = ThemeMetrics.scale(theme, bl);
        ArgbColor base = ColorInterpolator.INSTANCE.interpolate(
                from.getBase(),
                to.getBase(),
                t);

        if (base.alphaByte() > 0 && check > 0) {
            // The base-colour edge is moved down by the shadow offset token, added unscaled,
            // giving a shadow line beneath the glow layers drawn after it.
            Integer cl = theme.get(ThemeTokens.trackShadowOffset);
            Rect thumbBounds = new Rect(
                    bounds.left(),
                    bounds.top() + cl,
                    bounds.width(),
                    bounds.height());
            EdgeLines.paintEdge(canvas, thumbBounds, base, check);
        }

        // Layers are painted in this order: shadow edge, then the start-glow fill over the whole
        // inner area, then the end-glow edge on top.
        ArgbColor glowStart = ColorInterpolator.INSTANCE.interpolate(
                from.getStartGlow(),
                to.getStartGlow(),
                t);
        if (glowStart.alphaByte() > 0) {
            canvas.drawRect(bounds, glowStart);
        }

        ArgbColor glowEnd = ColorInterpolator.INSTANCE.interpolate(
                from.getEndGlow(),
                to.getEndGlow(),
                t);
        if (glowEnd.alphaByte() > 0 && check > 0) {
            EdgeLines.paintEdge(canvas, bounds, glowEnd, check);
        }
    }

    @Override
    void paintSimple(PaintContext2 canvas, Theme theme, ControlLayout layout) {
        // Only a focused, interactive control can get the focus shadow, and only when
        // ErrorStateCheck.isReadyWith accepts the canvas with that flag.
        if (!ErrorStateCheck.isReadyWith(canvas, layout.isFocused() && layout.isInteractive())) {
            return;
        }

        Rect bounds = computeInnerBounds(theme, layout);
        if (bounds.isEmpty()) {
            return;
        }
        int length = layout.getLength(bounds);
        Integer focusWidth = theme.get(ThemeTokens.trackFocusRingWidth);
        // Half the main-axis length is passed along with the focus ring width; for example, a
        // length of 12 passes 6.
        SkinPainter.paintInnerShadow(canvas, theme, bounds, length / 2, focusWidth);
    }

    /**
     * Shared by paintIndicator and paintSimple. An empty inner rectangle is returned as is;
     * otherwise it is shrunk by the trackInset token value.
     */
    private static Rect computeInnerBounds(Theme theme, ControlLayout layout) {
        Rect outer = layout.getInnerBounds();
        if (outer.isEmpty()) {
            return outer;
        }
        Integer inset = theme.get(ThemeTokens.trackInset);
        return SkinPainter.insetBounds(outer, inset);
    }
}
