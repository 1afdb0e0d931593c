package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.DeterminateProgress;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Procedural skin for {@link ProgressIndicatorView}. The paused state
 * ({@link ProgressIndicatorView#isPaused()}) sweeps moving stripes across a
 * rounded track; otherwise the filled part of the width is painted as a rounded
 * frame in the foreground and background colors.
 */
final class ProgressRingSkin extends PanelTransitionSkin {

    /** The unscaled stripe width of the paused state. */
    private static final int STRIPE_BASE = 14;

    /**
     * The stripe period as a multiple of the stripe width, so stripes and
     * gaps are equally wide.
     */
    private static final int PERIOD_FACTOR = 2;

    @Override
    void paint(ProgressIndicatorView c, PaintContext2 canvas, Theme t,
               Rect r, ButtonStateColors colors) {
        ArgbColor edge = colors.getEdge();
        ArgbColor fill = colors.getFill();
        Integer ew = t.get(ThemeTokens.progressEdgeThickness);
        // The track frame is painted before the paused check, so both the paused and progress
        // states draw it.
        SkinPainter.paintRoundedFrame(canvas, t,
                headerBounds(t, r), edge, fill, ew);
        if (c.isPaused()) {
            paintIndeterminate(c, canvas, t, r, colors);
            return;
        }
        DeterminateProgress pulse = c.getPalette();
        long current = pulse.getCurrent();
        long total = pulse.getTotal();
        int filled = ProgressBarSkin.scaleByRatio(r.getWidth(), current, total);
        // With nothing filled, only the track remains.
        if (filled <= 0) {
            return;
        }
        ArgbColor foreground = foregroundColor(c, canvas, colors);
        ArgbColor background = backgroundColor(c, canvas, colors);
        Rect filledPart = ProgressBarSkin.withWidth(r, filled);
        int side = r.getHeight();
        // Example: a 200x20 track with filled 30 frames the 30x20 part directly.
        if (filled >= side) {
            //At least as wide as tall: the filled part is framed directly.
            SkinPainter.paintRoundedFrame(canvas, t, filledPart, foreground, background, ew);
            return;
        }
        int left = r.getX();
        int top = r.getY();
        //A full square frame, limited to the filled part until popClip().
        Rect square = new Rect(left, top, side, side);
        canvas.pushClip(filledPart);
        try {
            SkinPainter.paintRoundedFrame(canvas, t,
                    square, foreground, background, ew);
        } finally {
            // The pop runs in finally so the clip stack stays balanced even if painting throws.
            canvas.popClip();
        }
    }

    /**
     * Paints the paused state: a rounded track, then stripes of the scaled
     * {@link #STRIPE_BASE} width every {@link #PERIOD_FACTOR} widths, shifted by
     * the progress angle and clipped to the rounded track.
     *
     * @param c        the indicator (supplies the stripe phase)
     * @param canvas   the render context
     * @param t        the theme (scales the stripe width)
     * @param bounds   the indicator's bounds
     * @param resolved the resolved palette (supplies track and stripe colors)
     */
    private static void paintIndeterminate(ProgressIndicatorView c, PaintContext2 canvas, Theme t,
			Rect bounds, ButtonStateColors resolved) {
        ArgbColor trackColor = resolved.getTrack();
        // Half the height as corner radius gives fully round ends. Example: a height of 20 gives
        // 10.
        int radius = bounds.getHeight() / 2;
        canvas.fillRound(bounds, radius, trackColor);
        int stripeWidth = ThemeMetrics.scale(t, STRIPE_BASE);
        int period = PERIOD_FACTOR * stripeWidth;
        // stripeWidth must be positive, because a period of 0 makes % throw. Example: stripe 14
        // gives period 28, and an angle of 0.5 gives phase 14. Angles above 1 wrap.
        int phase = Math.round(c.getProgressAngle() * period) % period;
        int left = bounds.getX();
        int top = bounds.getY();
        int height = bounds.getHeight();
        int right = left + bounds.getWidth();
        ArgbColor stripeColor = resolved.getStripe();
        canvas.pushRoundClip(bounds, radius);
        try {
            // Starting one period left of the phase leaves no gap at the left edge, because the
            // phase is below one period. Stripes past the track end are cut by the clip.
            for (int stripeX = left + phase - period; stripeX < right; stripeX += period) {
                canvas.fill(new Rect(stripeX, top, stripeWidth, height),
                        stripeColor);
            }
        } finally {
            canvas.popClip();
        }
    }

}
