package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Paints soft drop shadows as a stack of nested, translucent black rounded rects.
 */
public final class ShadowSkinPainter {

    /**
     * Layers reach ceil(2.5 * sigma) pixels outside the rect. blurRadius 8 gives sigma 4 and outer
     * offsets 10 down to 1.
     */
    private static final double SHADOW_COEFFICIENT = 2.5;
    private static final int    MAX_ALPHA_LEVEL = 255;

    private ShadowSkinPainter() {}

    /**
     * Returns whether shadows are painted for the given theme.
     */
    public static boolean usesShadow(Theme theme) {
        return SkinRenderer2.isThemeInverted(theme);
    }

    /**
     * Draws a blurred drop shadow around {@code rect}.
     *
     * <p>Layers are painted from the outer edge of the blur inwards, each a rect
     * grown by its offset. Each layer's alpha is chosen so that the accumulated
     * coverage follows a Gaussian falloff; layers that round to zero alpha are skipped.</p>
     *
     * @param ctx          paint context
     * @param rect         shadowed bounds
     * @param cornerRadius corner radius of {@code rect}
     * @param strength     peak opacity of the shadow
     * @param blurRadius   blur width; the Gaussian sigma is half of it
     * @param spreadPx     downward offset of the shadow; also limits how far layers reach inside the rect
     */
    static void drawBlurShadow(PaintContext2 ctx, Rect rect,
                                                int cornerRadius, double strength,
                                                int blurRadius, int spreadPx) {
        final double sigma = blurRadius / 2.0;
        int half = (int) Math.ceil(sigma * SHADOW_COEFFICIENT);
        int w = rect.width();
        int h = rect.height();
        // Limiting spread to half the smaller side keeps the innermost layers from shrinking past
        // zero size.
        int spread = Math.min(spreadPx, Math.min(w, h) / 2);
        int x = rect.x();
        // The downward shift uses spreadPx unclamped.
        int y = Math.toIntExact((long) rect.y() + spreadPx);

        double layerEight = 0.0;
        for (int spreads = half; spreads > -spread; spreads--) {
            // normalCdf is the upper tail, so coverage at offset d is strength * P(Z > (d - 0.5) /
            // sigma). That is small far out and near strength inside.
            double gaussianWeight = normalCdf((spreads - 0.5) / sigma);
            double weight = strength * gaussianWeight;
            double inverseCover = 1.0 - layerEight;
            // Painting alpha a over coverage c gives 1 - (1 - c)(1 - a). Solving for a total
            // coverage equal to weight gives a = 1 - (1 - weight) / (1 - c). With c 0.2 and weight
            // 0.5, a is 0.375, which is level 96.
            double ratio = (1.0 - weight) / inverseCover;
            double cumul = 1.0 - ratio;
            // When the target coverage is already reached, the alpha comes out negative, clamps to
            // 0 and the layer is skipped.
            int lvl = Math.clamp((int) Math.round(cumul * MAX_ALPHA_LEVEL), 0, MAX_ALPHA_LEVEL);
            if (lvl == 0) continue;

            // Coverage is updated with the quantized level, so rounding feeds into later layers
            // instead of piling up.
            layerEight = 1.0 - inverseCover * (1.0 - (double) lvl / MAX_ALPHA_LEVEL);

            int x0 = Math.toIntExact((long) x - spreads);
            int y0 = Math.toIntExact((long) y - spreads);
            int w0 = Math.toIntExact(w + 2L * spreads);
            int h0 = Math.toIntExact(h + 2L * spreads);
            // Layers shrunk to an empty rect are skipped.
            if (w0 <= 0 || h0 <= 0) continue;

            ctx.fillShadowRect(new Rect(x0, y0, w0, h0),
                Math.max(0, cornerRadius + spreads),
                ArgbColor.ofArgb(0, 0, 0, lvl));
        }
    }

    /**
     * Upper tail of the standard normal distribution, 0.5 * (1 - erf(z / sqrt 2)),
     * using the Abramowitz-Stegun approximation of erf.
     */
    static double normalCdf(double z) {
        double t = Math.sqrt(2.0);
        double x = z / t;
        // The approximation is for non-negative arguments, and erf(-x) = -erf(x) restores the
        // sign. At z 0 the result is about 0.5.
        double sign = (x < 0) ? -1.0 : 1.0;
        double y = Math.abs(x);
        double a = 1.0 / (1.0 + 0.3275911 * y);
        double erf = 1.0 - a *
              (0.254829592  + a *
              (-0.284496736 + a *
              (1.421413741  + a *
              (-1.453152027 + a * 1.061405429))))
              * Math.exp(-y * y);
        erf *= sign;
        return 0.5 * (1.0 - erf);
    }
}
