/*
 * Colour math helpers. luminance gives relative luminance from sRGB bytes. colorDistance gives the
 * Euclidean CIELAB distance between two colours, optionally after passing both through the same
 * 3x3 linear-RGB matrix. Both go through linearRgb, which undoes the sRGB transfer curve; toLab
 * then converts to XYZ scaled by the D65 white and applies the CIE pivot.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

final class ColorMetrics {

    private ColorMetrics() {
    }

    /**
     * The Rec. 709 weights are applied to linearized channels, so white gives 1.0 and black gives
     * 0.0.
     */
    static double luminance(final ArgbColor color) {
        final double[] l = linearRgb(color);
        return 0.2126 * l[0] + 0.7152 * l[1] + 0.0722 * l[2];
    }

    /**
     * m may be null; when given it is applied to both colours alike, so the distance measures how
     * they differ after that transform. Identical colours give 0.
     */
    static double colorDistance(final ArgbColor a, final ArgbColor b, final double[][] m) {
        final double[] la = toLab(a, m);
        final double[] lb = toLab(b, m);
        final double dl = la[0] - lb[0];
        final double da = la[1] - lb[1];
        final double db = la[2] - lb[2];
        return Math.sqrt(dl * dl + da * da + db * db);
    }

    // Linear sRGB (optionally transformed by m) to CIELAB with a D65 white point.
    private static double[] toLab(final ArgbColor color, final double[][] m) {
        double[] l = linearRgb(color);
        if (m != null) {
            final double[] t = new double[3];
            for (int i = 0; i < 3; i++) {
                final double[] row = m[i];
                final double v = row[0] * l[0] + row[1] * l[1] + row[2] * l[2];
                // Transformed channels are clamped to [0, 1], so a matrix that overshoots cannot
                // push values outside the linear-RGB range before the XYZ step.
                t[i] = Math.clamp(v, 0d, 1d);
            }
            l = t;
        }
        final double r = l[0];
        final double g = l[1];
        final double b = l[2];
        // Dividing by the D65 white components maps white to about (1, 1, 1), which gives L = 100
        // and a, b near 0.
        double x = (0.4124564 * r + 0.3575761 * g + 0.1804375 * b) / 0.95047;
        final double y = (0.2126729 * r + 0.7151522 * g + 0.0721750 * b) / 1.00000;
        double z = (0.0193339 * r + 0.1191920 * g + 0.9503041 * b) / 1.08883;
        x = labPivot(x);
        final double yp = labPivot(y);
        z = labPivot(z);
        return new double[] {116.0 * yp - 16.0, 500.0 * (x - yp), 200.0 * (yp - z)};
    }

    private static double labPivot(final double t) {
        // Below the CIE threshold 216/24389, a linear segment that meets the curve at the
        // threshold replaces the cube root.
        return t > 216.0 / 24389.0 ? Math.cbrt(t) : t * 24389.0 / 3132.0 + 16.0 / 116.0;
    }

    private static double[] linearRgb(final ArgbColor color) {
        final double[] c = {color.redByte(), color.greenByte(), color.blueByte()};
        final double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            final double v = c[i] / 255.0;
            // Byte 10 gives v ≈ 0.039, under 0.04045, so it is divided by 12.92; larger values use
            // the 2.4 power curve.
            out[i] = v <= 0.04045 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
        }
        return out;
    }
}
