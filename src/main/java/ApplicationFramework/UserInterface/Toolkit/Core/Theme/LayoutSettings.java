package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Gradient;

/**
 * One radial glow light: its colour gradient, its centre and radius in percent of the surface,
 * how far it drifts, its phase and how strongly it breathes.
 */
public record LayoutSettings(
        Gradient gradient,
        int centerXPercent,
        int centerYPercent,
        int radiusPercent,
        int horizontalDriftPercent,
        int verticalDriftPercent,
        int phaseDegrees,
        int breathingPercent) {

    public Gradient colors() {
        return gradient;
    }

    /*
     * The placement values under the names SpinnerAnimation uses.
     */

    public int centerX() {
        return centerXPercent;
    }

    public int centerY() {
        return centerYPercent;
    }

    public int radius() {
        return radiusPercent;
    }

    public int orbitX() {
        return horizontalDriftPercent;
    }

    public int orbitY() {
        return verticalDriftPercent;
    }

    public int pulse() {
        return breathingPercent;
    }
}
