/*
 * Narrows a LinearGradientPaint to a plain two-color ramp that a table-driven context can draw.
 * fromGradient accepts only exact stops at 0 and 1, no cycling, sRGB interpolation and an identity
 * gradient transform, and copies out the end points and the two colors. createContext hands these,
 * together with the live device transform, to a new FastGradientPaintContext for each fill.
 * getTransparency reports OPAQUE only when both colors are fully opaque.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A two-stop sRGB linear gradient whose context looks colors up in a precomputed table instead of
 * interpolating each pixel.
 */
final class FastGradientPaint implements Paint {

    private static final int TABLE_SIZE = 256;
    /**
     * Compared with Color.getAlpha in getTransparency.
     */
    private static final int MAX_ALPHA = 255;
    private static final int MAX_CHANNEL = 255;

    private final Point2D start;
    private final Point2D end;
    private final Color startColor;
    private final Color endColor;

    private FastGradientPaint(Point2D start, Point2D end, Color startColor, Color endColor) {
        this.start = start;
        this.end = end;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /**
     * The two-stop sRGB subset of the given gradient.
     *
     * @throws IllegalArgumentException when the gradient has other stops, a cycle, another color
     *                                  space or a transform of its own
     */
    static FastGradientPaint fromGradient(LinearGradientPaint gradient) {
        float[] fractions = gradient.getFractions();
        MultipleGradientPaint.CycleMethod cycleMethod = gradient.getCycleMethod();
        MultipleGradientPaint.ColorSpaceType colorSpace = gradient.getColorSpace();
        AffineTransform gradientTransform = gradient.getTransform();

        // The comparisons are exact, so stops at 0.0 and 0.999 or at 0.1 and 1.0 are rejected, as
        // is any third stop.
        boolean twoStops = fractions.length == 2 && fractions[0] == 0.0f && fractions[1] == 1.0f;
        boolean plainSrgb = cycleMethod == MultipleGradientPaint.CycleMethod.NO_CYCLE
                && colorSpace == MultipleGradientPaint.ColorSpaceType.SRGB
                && gradientTransform.isIdentity();
        if (!twoStops || !plainSrgb) {
            // The exception reaches GradientPaintCache.getFast callers, since that method does not
            // catch it.
            throw new IllegalArgumentException("Only a two-stop sRGB gradient without a cycle or a transform of its own draws per pixel");
        }

        Point2D startPoint = gradient.getStartPoint();
        Point2D endPoint = gradient.getEndPoint();
        Color[] colors = gradient.getColors();
        // colors[0] is the color at fraction 0 and colors[1] the color at fraction 1, matching the
        // checked stops.
        Color startC = colors[0];
        Color endC = colors[1];
        return new FastGradientPaint(startPoint, endPoint, startC, endC);
    }

    @Override
    public PaintContext createContext(ColorModel model, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform transform, RenderingHints hints) {
        // The color model, both bounds and the hints are ignored; the context picks its own color
        // model from the colors.
        return new FastGradientPaintContext(start, end, startColor, endColor, transform);
    }

    @Override
    public int getTransparency() {
        int startAlpha = startColor.getAlpha();
        int endAlpha = endColor.getAlpha();
        // Example: one end with alpha 128 makes the paint TRANSLUCENT.
        return startAlpha == MAX_ALPHA && endAlpha == MAX_ALPHA ? OPAQUE : TRANSLUCENT;
    }
}
