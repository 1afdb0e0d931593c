/*
 * Paints a progress indicator as a rounded track followed by a rounded progress segment, each
 * filled and then outlined. The track uses the colour set's fill and border. The segment is a band
 * positioned by the progress angle when the indicator is paused and active, the full bounds when
 * it is paused and inactive, and otherwise a width scaled by the palette's value against its
 * maximum.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStateColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Paints track/background as rounded segments.
 */
final class SplitTrackSkin extends PanelTransitionSkin {

    @Override
    void paint(
        ProgressIndicatorView control,
        PaintContext2 context,
        Theme theme,
        Rect bounds,
        ButtonStateColors colors) {
        // The segment uses half the outer height as its radius, while the track uses half of its
        // own height.
        var radius = bounds.height() / 2;
        var track = headerBounds(theme, bounds);
        var trackRadius = track.height() / 2;

        // Track fill.
        var trackFill = colors.getFill();
        if (trackFill.alpha() > 0) {
            context.fillRounded(track, trackRadius, trackFill);
        }
        // Track outline.
        drawSegment(context, theme, track, trackRadius, colors.getBorder());

        // Progress segment.
        var width = bounds.width();
        Rect segment = bounds;
        // A paused indicator that is not active keeps the segment at the full bounds.
        if (control.isPaused()) {
            if (control.getState().isActive()) {
                int bandWidth = ProgressBarSkin.computeBandWidth(width);
                segment = ProgressBarSkin.positionBand(bounds, bandWidth, control.getProgressAngle());
            }
        } else {
            var progress = control.getPalette();
            // The band width comes from the full width, scaled by the value relative to the
            // maximum.
            int bandWidth = ProgressBarSkin.scaleByRatio(width, progress.getValue(), progress.getMaximum());
            segment = ProgressBarSkin.withWidth(bounds, bandWidth);
        }
        // Nothing left to paint.
        if (segment.isEmpty()) {
            // The track is already drawn at this point, so an empty segment leaves only the track
            // visible.
            return;
        }
        // Progress fill.
        var progressFill = foregroundColor(control, context, colors);
        if (progressFill.alpha() > 0) {
            context.fillRounded(segment, radius, progressFill);
        }
        // Progress outline.
        drawSegment(context, theme, segment, radius, backgroundColor(control, context, colors));
    }
}
