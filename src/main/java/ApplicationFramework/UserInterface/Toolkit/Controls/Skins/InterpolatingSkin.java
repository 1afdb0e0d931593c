package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * A {@link ControlMetrics} that interpolates without rounding and, for a marked row, uses half the row height as the
 * check size.
 */
class InterpolatingSkin extends ControlMetrics {

    /** Passes the extent through unclamped. */
    @Override int clampToLimit(Theme theme, int animatedMax) {
        return animatedMax;
    }

    /** Interpolates linearly without rounding. */
    @Override float lerpSnapped(float from, float to, float t) {
        // 0 to 10 at t 0.25 gives 2.5, kept fractional.
        return from + (to - from) * t;
    }

    @Override int computeContentX(Theme theme, Rect row, int checkSize, int contentMeasured, int contentLaidOut) {
        // The laid-out width and the theme are ignored; only the measured width places the
        // content.
        return computeSnappedX(row, checkSize, contentMeasured);
    }

    @Override int getCheckSize(Theme theme, Rect row, boolean mark) {
        // A marked row uses half its height.
        if (mark) {
            // Integer division, so a row height of 25 gives 12.
            return row.getHeight() / 2;
        }
        return super.getCheckSize(theme, row, /*mark=*/false);
    }

    @Override boolean supportsAnimation() {
        return false;
    }
}
