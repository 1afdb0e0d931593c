/*
 * Paints a horizontal progress indicator in one of two modes. When the view reports paused, paint
 * draws one or two rounded bars sliding inside a clip of the bounds, with positions from
 * interpolate and sliceRect in thousandths of the width. Otherwise it fills a vertically centered
 * track, then a left-anchored progress bar whose length comes from computeLength, and edges each
 * through drawSegment. The animated branches push a clip around their drawing and pop it in a
 * finally block.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.DeterminateProgress;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.EasingCurve;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Paints progress indicator tracks, their fill and the sliding bar animation.
 */
class PanelTransitionSkin {
    /**
     * Denominator for every animation position and span, which are given in thousandths of the
     * bounds width or of the timeline.
     */
    private static final int fullScale = 1000;
    /**
     * Added before flooring in computeLength so a product such as 100 * 0.29, which lands just
     * under 29 in double arithmetic, still floors to 29.
     */
    private static final double epsilon = 1.0e-6;
    /**
     * The first bar of drawAnimatedFrame is 400 wide and travels from -400 to 1200 while the
     * timeline runs from 0 to midpoint.
     */
    private static final int slideInWidth = 400;
    private static final int slideInStart = -400;
    private static final int slideInEnd = 1200;
    private static final int midpoint = 750;
    /**
     * The second bar is halfLength (600) wide and travels from -900 to 996 while the timeline runs
     * from 375 to fullScale.
     */
    private static final int halfLength = 600;
    private static final int slideOutStart = -900;
    private static final int slideOutEnd = 996;
    private static final int slideOutBegin = 375;
    private static final int zero = 0;
    private static final long frameDelay = 167L;
    /**
     * Splits drawProgressFrame's offset into two phases; mapCloseProgress divides by 0.7773333,
     * which is 1 minus this value, so its timeline reaches 1 when the offset reaches 1.
     */
    private static final float threshold = 0.22266667f;
    /**
     * These curves shape the phase fraction in mapOpenProgress and mapCloseProgress respectively;
     * the theme's curve is used only inside interpolate.
     */
    private static final EasingCurve easeInCurve =
        new EasingCurve(1.0f, 1.0f, 0.0f, 1.0f);
    private static final EasingCurve easeOutCurve =
        new EasingCurve(0.0f, 0.0f, 0.0f, 1.0f);

    static PanelTransitionSkin fromTheme(Theme theme) {
        return SkinStyle.forThemeSetting(theme).transition();
    }

    void paint(
        ProgressIndicatorView self,
        PaintContext2 canvas,
        Theme theme,
        Rect bounds,
        ButtonStateColors state) {

        ArgbColor foreground = foregroundColor(self, canvas, state);
        int height = bounds.height();
        // Half the height rounded up, so the ends come out fully round: a height of 7 gives 4.
        int radius = (height + 1) / 2;

        if (self.isPaused()) {
            EasingCurve curve = theme.get(ThemeTokens.motionEasing).curve();
            // A non-empty state selects the single-bar animation driven by the view's thickness;
            // otherwise the two-bar animation runs with getSize as its timeline value. In both
            // cases the method returns without painting the track.
            if (!self.getState().isEmpty()) {
                drawProgressFrame(self, canvas, bounds, radius, foreground, curve);
            }
            else {
                drawAnimatedFrame(
                        canvas,
                        bounds,
                        radius,
                        foreground,
                        self.getSize(),
                        curve);
            }
            return;
        }

        // The track can be thinner than the bounds, but the progress bar below is drawn at the
        // full bounds height.
        Rect trackBounds = headerBounds(theme, bounds);
        // The radius passed is the full track height, not half of it.
        int trackRadius = trackBounds.height();
        int trackX = bounds.x();
        int trackY = bounds.y();
        int width = bounds.width();

        ArgbColor trackFill = state.fill();
        if (trackFill.alphaByte() > 0) {
            canvas.fillRoundRect(trackBounds, trackRadius, trackFill);
        }
        drawSegment(canvas, theme, trackBounds, trackRadius, state.track());

        int progressLength = computeLength(self, width);
        // A zero length means nothing is filled, so the progress bar gets neither a fill nor an
        // edge.
        if (progressLength <= 0) {
            return;
        }

        // Anchored at the left edge of the full bounds rather than of the track.
        Rect progressBounds = new Rect(trackX, trackY, progressLength, height);
        if (foreground.alphaByte() > 0) {
            canvas.fillRoundRect(progressBounds, radius, foreground);
        }
        drawSegment(
            canvas,
            theme,
            progressBounds,
            radius,
            backgroundColor(self, canvas, state));
    }

    static Rect headerBounds(Theme theme, Rect bounds) {
        Integer configuredThickness =
            theme.get(ThemeTokens.progressTrackThickness);
        int boundsHeight = bounds.height();
        // The thickness is capped at the bounds height and centered: a height of 20 and a
        // thickness of 6 give a y offset of 7.
        int trackHeight = Math.min(configuredThickness.intValue(), boundsHeight);
        int trackY = bounds.y() + (boundsHeight - trackHeight) / 2;
        return new Rect(bounds.x(), trackY, bounds.width(), trackHeight);
    }

    static ArgbColor foregroundColor(
        ProgressIndicatorView self,
        PaintContext2 canvas,
        ButtonStateColors state) {

        // The false flag picks the foreground color from the theme keys and backgroundColor passes
        // true; both then pass the color through a color set and the view's render.
        ArgbColor foreground = canvas.getTheme().keys().colorFor(state, false);
        return self.render(ProgressBarSkin.createColorSet(canvas.getTheme().toBuilder(), foreground));
    }

    static ArgbColor backgroundColor(
        ProgressIndicatorView self,
        PaintContext2 canvas,
        ButtonStateColors state) {

        ArgbColor background = canvas.getTheme().keys().colorFor(state, true);
        return self.render(ProgressBarSkin.createColorSet(canvas.getTheme().toBuilder(), background));
    }

    static void drawSegment(
        PaintContext2 canvas,
        Theme theme,
        Rect bounds,
        int radius,
        ArgbColor color) {

        // A transparent color skips the edge entirely, and so does a scaled edge width of zero.
        if (color.alphaByte() <= 0) {
            return;
        }

        int edgeWidth =
            ThemeMetrics.scaled(
                theme,
                theme.get(ThemeTokens.progressEdgeThickness).intValue());
        if (edgeWidth > 0) {
            SkinRenderer2.paintSquareEdge(canvas, bounds, radius, color, edgeWidth);
        }
    }

    static int computeLength(ProgressIndicatorView self, int width) {
        DeterminateProgress range = self.getPalette();
        // ownerLength is the full-progress length for the view's range; progress at or above 1
        // returns it directly.
        int ownerLength = ProgressBarSkin.scaleByRatio(width, range.start(), range.end());
        float progress = self.getFloatValue();
        if (progress >= 1.0f) {
            return ownerLength;
        }

        double position = self.getDoubleValue();
        long start = (long) Math.floor((double) width * position + epsilon);
        long span = ownerLength - start;
        // Width 200, ownerLength 150, position 0.25 and progress 0.4 give start 50, span 100 and
        // length 50 + 40 = 90. The clamp to 0..width keeps toIntExact within int range.
        long length =
            Math.clamp(start + Math.round((double) span * progress), 0L, width);
        return Math.toIntExact(length);
    }

    private static void drawProgressFrame(
        ProgressIndicatorView self,
        PaintContext2 canvas,
        Rect bounds,
        int radius,
        ArgbColor color,
        EasingCurve curve) {

        float offset = self.getThickness();
        // Offsets below threshold select the first phase, which is drawn only for indeterminate
        // views; from threshold on, a bar is always computed.
        boolean closing = offset < threshold;
        if (closing && !self.isIndeterminate()) {
            return;
        }

        float progress =
            closing ? mapOpenProgress(self, curve, offset) : mapCloseProgress(offset);
        // The first phase uses the 600-wide bar and the second phase uses a bar as wide as the
        // bounds.
        int span = closing ? halfLength : fullScale;
        Rect sourceBounds = sliceRect(bounds, progress, span);

        // The clip is popped in finally, so the caller's clip stack stays balanced even if drawing
        // throws.
        canvas.pushClip(bounds);
        try {
            drawClipped(canvas, bounds, sourceBounds, radius, color);
        }
        finally {
            canvas.popClip();
        }
    }

    private static float mapOpenProgress(
        ProgressIndicatorView self,
        EasingCurve curve,
        float offset) {

        float start =
            interpolate(
                    self.getStrokeWidth(),
                    curve,
                    slideOutBegin,
                    fullScale,
                    slideOutStart,
                    slideOutEnd);
        // The bar moves from the second bar's position at the stroke-width time toward 996 as
        // offset/threshold goes from 0 to 1. For example, a stroke width of 0.5 gives time 500 and
        // a curve fraction of (500-375)/625 = 0.2.
        return start + (slideOutEnd - start) * easeInCurve.ease(offset / threshold);
    }

    private static float mapCloseProgress(float offset) {
        // The offset is at least threshold here, so the timeline starts at 0 and is capped at 1.
        float timeline = Math.min(1.0f, (offset - threshold) / 0.7773333f);
        // Equals -900 times (1 minus the eased value): an eased 0 gives -900 and an eased 1 gives
        // 0.
        return slideOutStart - slideOutStart * easeOutCurve.ease(timeline);
    }

    static Rect scaledRect(
        Rect bounds,
        float limit,
        EasingCurve curve,
        int openBegin,
        int openEnd,
        int closeStart,
        int closeEnd,
        int expand) {

        float start =
            interpolate(
                limit,
                curve,
                openBegin,
                openEnd,
                closeStart,
                closeEnd);
        return sliceRect(bounds, start, expand);
    }

    static float interpolate(
        float limit,
        EasingCurve curve,
        int openBegin,
        int openEnd,
        int closeStart,
        int closeEnd) {

        // limit is scaled to thousandths to match openBegin and openEnd. At or below openBegin the
        // position stays at closeStart, and at or past openEnd it is closeEnd. For example, limit
        // 0.375 for the first bar gives time 375 and a fraction of 375/750 = 0.5 for the curve.
        float time = limit * fullScale;
        float progress = time >= openEnd
            ? 1.0f
            : (time > openBegin
                ? curve.ease((time - openBegin) / (openEnd - openBegin))
                : zero);
        return closeStart + (closeEnd - closeStart) * progress;
    }

    // Start and span are given in thousandths of the bounds width
    static Rect sliceRect(Rect bounds, float start, int span) {
        int ownerWidth = bounds.width();
        // A bounds width of 200 with start -400 and span 400 gives offset -80 and width 80, a bar
        // lying wholly left of the bounds that drawClipped then skips.
        int startOffset = Math.round((float) ownerWidth * start / fullScale);
        int width = Math.round(ownerWidth * span / (float) fullScale);
        return new Rect(
            bounds.x() + startOffset,
            bounds.y(),
            width,
            bounds.height());
    }

    private static void drawClipped(
        PaintContext2 canvas,
        Rect clip,
        Rect source,
        int radius,
        ArgbColor color) {

        // Bars outside the clip or in a transparent color are skipped; partly visible bars are
        // drawn whole and trimmed by the clip the caller pushed.
        if (source.intersect(clip).isEmpty() || color.alphaByte() <= 0) {
            return;
        }
        canvas.fillRoundRect(source, radius, color);
    }

    private static void drawAnimatedFrame(
        PaintContext2 canvas,
        Rect bounds,
        int radius,
        ArgbColor color,
        float limit,
        EasingCurve curve) {

        Rect first =
            scaledRect(
                bounds,
                limit,
                curve,
                zero,
                midpoint,
                slideInStart,
                slideInEnd,
                slideInWidth);
        // While the timeline runs from 375 to 750, both bars move at once.
        Rect second =
            scaledRect(
                bounds,
                limit,
                curve,
                slideOutBegin,
                fullScale,
                slideOutStart,
                slideOutEnd,
                halfLength);

        canvas.pushClip(bounds);
        try {
            drawClipped(canvas, bounds, first, radius, color);
            drawClipped(canvas, bounds, second, radius, color);
        }
        finally {
            canvas.popClip();
        }
    }

}
