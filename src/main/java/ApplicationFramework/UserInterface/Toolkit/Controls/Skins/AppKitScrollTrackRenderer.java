/*
 * Paints a rounded track in two looks and cross-fades between them. contentBounds splits the rail
 * into a piece before the thumb, an optional piece after it and the run under the thumb, and the
 * fills use colors interpolated between two CheckboxStateColors by progress. paintIndicator picks
 * its path from thumbFraction, which is zero unless the theme has shadows and the control is
 * hovered. At zero it paints only the plain track body, at one or more only the grown thumb body,
 * and in between both, each inside its own composite surface, weighted by 1 - fraction and
 * fraction. paintBackground adds a focus ring when the control is focused and hovered and the
 * context is ready.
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

/**
 * Every helper is static and the only field is a constant, so this class adds no per-control
 * state.
 */
final class AppKitScrollTrackRenderer extends BorderPainter5 {
    /**
     * Passed to ThemeMetrics.metric to get how far the thumb body grows past the track at full
     * glow; paintThumbBody scales that outset by the glow fraction.
     */
    private static final int STROKE_INSET = 3;


    /**
     * Draws nothing; this renderer paints through the interpolated, indicator and background
     * methods.
     */
    @Override
    void paintSimple(PaintContext2 context, Theme theme, ControlLayout metrics) {
    }

    /**
     * Fills only the rail pieces from contentBounds, not the track body. The pieces before and
     * after the thumb get the fill color at progress, and the run under the thumb gets
     * blendedColor, which may add the pressed wash. Nothing is drawn when the rail area is empty.
     */
    @Override
    void paintInterpolated(PaintContext2 context, Theme theme, ControlLayout metrics,
                           CheckboxStateColors begin, CheckboxStateColors end, float progress) {
        ThumbRects box = contentBounds(metrics);
        if (box == null) {
            return;
        }

        ArgbColor start  = begin.fill();
        ArgbColor finish = end.fill();
        ArgbColor blended = ColorInterpolator.INSTANCE.interpolate(start, finish, progress);

        fillLine(context, box.primary(), box.radius(), blended);
        Rect two = box.secondary();
        if (two != null) {
            fillLine(context, two, box.radius(), blended);
        }
        Rect run = box.tertiary();
        if (run == null) {
            return;
        }

        ArgbColor pressed = blendedColor(theme, metrics, begin, end, progress);
        fillLine(context, run, box.radius(), pressed);
    }

    /**
     * Example: a fraction of 0.25 draws the track body at weight 0.75, then the thumb body at
     * weight 0.25.
     */
    @Override
    void paintIndicator(PaintContext2 context, Theme theme, ControlLayout metrics,
                            CheckboxStateColors begin, CheckboxStateColors end, float progress) {
        if (metrics.getTrack().isEmpty()) {
            return;
        }
        float thumbGlow = thumbFraction(theme, metrics);
        if (thumbGlow <= 0f) {
            paintTrackBody(context, theme, metrics, begin, end, progress);
            return;
        }
        Rect mbp = metrics.getBounds();
        if (thumbGlow < 1f) {
            // This surface is popped in its own finally before the thumb's surface opens, so the
            // two are never on the stack together.
            context.beginComposite(mbp, 1f, 0.0D, 1f - thumbGlow);
            try {
                paintTrackBody(context, theme, metrics, begin, end, progress);
            } finally {
                context.popSurface();
            }
            // Opened outside the try below; the finally pops it under the same thumbGlow < 1 test,
            // so pushes and pops stay paired and a fraction of 1 or more draws straight to the
            // context.
            context.beginComposite(mbp, 1f, 0.0D, thumbGlow);
        }
        try {
            paintThumbBody(context, theme, metrics, begin, end, progress, thumbGlow);
        } finally {
            if (thumbGlow < 1f) {
                context.popSurface();
            }
        }
    }

    /**
     * Draws the shadow first and the outline color on top, both with a corner radius of half of
     * getThickness for the track (10 gives 5).
     */
    private static void paintTrackBody(PaintContext2 context, Theme theme, ControlLayout metrics,
                                       CheckboxStateColors begin, CheckboxStateColors end, float progress) {
        Rect box   = metrics.getTrack();
        int  bevel = metrics.getThickness(box) / 2;
        ArgbColor        rimStart = begin.rim();
        ArgbColor        rimEnd   = end.rim();
        paintRoundedRail(context, theme, box, bevel,
                ColorInterpolator.INSTANCE.interpolate(rimStart, rimEnd, progress));
        ArgbColor lineStart = begin.outline();
        ArgbColor lineEnd   = end.outline();
        fillLine(context, box, bevel,
                ColorInterpolator.INSTANCE.interpolate(lineStart, lineEnd, progress));
    }

    private static void paintThumbBody(PaintContext2 context, Theme theme, ControlLayout metrics,
                                       CheckboxStateColors begin, CheckboxStateColors end,
                                       float progress, float thumbGlow) {
        Rect mbp    = metrics.getTrack();
        // Example: if the metric gives 3 and thumbGlow is 0.5, the outset is Math.round(1.5) = 2,
        // so the rect grows by 4 in width and height.
        int  outset = Math.round(ThemeMetrics.metric(theme, STROKE_INSET) * thumbGlow);
        Rect growth = new Rect(
                mbp.x() - outset,
                mbp.y() - outset,
                mbp.width() + 2 * outset,
                mbp.height() + 2 * outset);
        // The radius comes from the grown rect, so the corners stay fully rounded as the outline
        // expands.
        int bevel = metrics.getThickness(growth) / 2;
        ArgbColor glowStart = begin.rim();
        ArgbColor glowEnd   = end.rim();
        paintRoundedRail(context, theme, growth, bevel,
                ColorInterpolator.INSTANCE.interpolate(glowStart, glowEnd, progress));
        // The frame goes under the fills, and the border frame in the finally goes over them, even
        // if filling throws.
        SkinPainting.drawFrame(context, theme, growth, bevel);
        try {
            ThumbRects box = contentBounds(metrics);
            if (box != null) {
                // Both rail pieces share one color, the glass track token blended with the theme
                // border color.
                ArgbColor rail = SkinPainting.blendColors(theme.get(ThemeTokens.sliderGlassTrack), SkinPainting.borderColor(theme));
                fillLine(context, box.primary(), box.radius(), rail);
                Rect valueArea = box.secondary();
                if (valueArea != null) {
                    fillLine(context, valueArea, box.radius(), rail);
                }
                Rect runSegment = box.tertiary();
                if (runSegment != null) {
                    ArgbColor run = blendedColor(theme, metrics, begin, end, progress);
                    fillLine(context, runSegment, box.radius(), SkinPainting.blendColors(theme.get(ThemeTokens.sliderGlassRunWash), run));
                }
            }
        } finally {
            SkinPainting.drawBorderFrame(context, theme, growth, bevel);
        }
    }

    /**
     * Skips a color whose alpha byte is zero. The shadow blur token is capped at 32 before it is
     * passed on.
     */
    private static void paintRoundedRail(PaintContext2 context, Theme theme, Rect bounds,
                                         int radius, ArgbColor color) {
        if (color.alphaByte() <= 0) {
            return;
        }
        context.drawRoundedShadow(bounds, radius, color,
                Math.min(32, theme.get(ThemeTokens.sliderShadowBlur).intValue()),
                0, theme.get(ThemeTokens.sliderShadowOffset).intValue());
    }

    /**
     * Interpolates the tint by progress, then moves it toward the pressed wash by the glow
     * fraction. Glow 0 returns the plain tint, and glow 0.5 lands halfway between the tint and the
     * washed tint.
     */
    private static ArgbColor blendedColor(Theme theme, ControlLayout metrics, CheckboxStateColors begin, CheckboxStateColors end, float progress) {
        ArgbColor start  = begin.tint();
        ArgbColor finish = end.tint();
        ArgbColor hover  = ColorInterpolator.INSTANCE.interpolate(start, finish, progress);
        float     glow   = thumbFraction(theme, metrics);
        if (glow <= 0f) {
            return hover;
        }
        ArgbColor pressed = SkinPainting.blendColors(theme.get(ThemeTokens.sliderPressedRunWash), hover);
        return ColorInterpolator.INSTANCE.interpolate(hover, pressed, glow);
    }

    /**
     * The fraction is not clamped here; paintIndicator treats 1 or more as full glow.
     */
    private static float thumbFraction(Theme theme, ControlLayout metrics) {
        if (!SkinPainting.hasShadow(theme) || !metrics.isHovered()) {
            return 0f;
        }
        return metrics.getFraction();
    }

    /**
     * Draws a focus ring only when the control is focused, hovered and SkinPaintHelper reports the
     * context ready, and never for an empty track.
     */
    @Override
    void paintBackground(PaintContext2 context, Theme theme, ControlLayout metrics) {
        if (metrics.hasFocus() && metrics.isHovered() && SkinPaintHelper.isReady(context)) {
            Rect focus = metrics.getTrack();
            if (focus.isEmpty()) {
                return;
            }
            int bevel = metrics.getThickness(focus) / 2;
            FocusRingSkin.drawFocusRing(context, theme, focus, bevel);
        }
    }

    /**
     * Returns null when the rail area is empty, which callers treat as nothing to fill. The pieces
     * next to the thumb reach bevel units under it, so their rounded ends are hidden beneath the
     * run.
     */
    private static ThumbRects contentBounds(ControlLayout metrics) {
        Rect rail   = metrics.getRailArea();
        if (rail.isEmpty()) {
            return null;
        }
        int  side      = metrics.getInset() / 2;
        int  cross     = metrics.getCrossOffset();
        int  crossSize = metrics.getThickness();
        // The span extends half the inset past each end of the rail.
        int  spanStart = metrics.startOf(rail) - side;
        int  spanEnd   = metrics.endOf(rail) + side;
        int  bevel     = crossSize / 2;
        Rect thumb     = metrics.getThumbArea();

        if (!metrics.isInverted()) {
            int low  = metrics.startOf(thumb);
            int high = metrics.endOf(thumb);
            int len  = high - low;
            // A thumb with no length gives one rect over the whole span and no run.
            if (len <= 0) {
                Rect one = metrics.spanRect(spanStart, spanEnd, cross, crossSize);
                return new ThumbRects(one, null, null, bevel);
            }
            // Example: span 0..100, thumb 40..60 and bevel 4 give a first piece 0..44, a second
            // piece 56..100 and a run 40..60.
            Rect first = metrics.spanRect(spanStart, Math.min(spanEnd, low + bevel), cross, crossSize);
            Rect valueArea    = metrics.spanRect(Math.max(spanStart, high - bevel), spanEnd, cross, crossSize);
            Rect runSegment    = metrics.spanRect(low, high, cross, crossSize);
            return new ThumbRects(first, valueArea, runSegment, bevel);
        }

        // Start-aligned inverted case, example: span 0..100, thumb start 70 and bevel 4 give width
        // 30, a first piece 0..74 and a run 70..100. Width 0 or less drops the run and keeps the
        // whole span.
        if (metrics.isStartAligned()) {
            int low   = metrics.startOf(thumb);
            int width = spanEnd - low;
            Rect first   = metrics.spanRect(spanStart, spanEnd - Math.max(0, width - bevel), cross, crossSize);
            Rect runSegment = width <= 0 ? null : metrics.spanRect(low, spanEnd, cross, crossSize);
            return new ThumbRects(first, null, runSegment, bevel);
        }
        // Mirror case, example: thumb end 30 on span 0..100 with bevel 4 gives a first piece
        // 26..100 and a run 0..30.
        int high  = metrics.endOf(thumb);
        int width = high - spanStart;
        Rect first   = metrics.spanRect(spanStart + Math.max(0, width - bevel), spanEnd, cross, crossSize);
        Rect runSegment = width <= 0 ? null : metrics.spanRect(spanStart, high, cross, crossSize);
        return new ThumbRects(first, null, runSegment, bevel);
    }

}
