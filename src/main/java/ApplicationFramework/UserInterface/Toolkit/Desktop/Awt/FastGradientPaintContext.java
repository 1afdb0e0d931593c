/*
 * Computes, for each device pixel, a position along a two-color gradient and reads its color from
 * a 257-entry table. The constructor maps one-pixel device steps back through the inverse
 * transform, projects them onto the gradient axis to get the change in position per device x and
 * y, and places the gradient's start in device space. getRaster fills a raster taken from
 * RasterPool and keeps it for later calls while it stays large enough. dispose hands it back to
 * the pool, and a later getRaster acquires one again.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

/**
 * The per-raster half of {@link FastGradientPaint}: projects each device pixel onto the gradient
 * axis and looks its color up in a 257-entry table, holding positions outside the ramp at its ends.
 */
final class FastGradientPaintContext implements PaintContext {

    private final ColorModel colorModel;
    private final double originX;
    private final double originY;
    private final double stepX;
    private final double stepY;
    private final int[] lut;
    private WritableRaster raster;

    FastGradientPaintContext(Point2D start, Point2D end, Color startColor, Color endColor,
                             AffineTransform gradientTransform) {
        // One device pixel step along each axis, mapped back into user space.
        Point2D.Double xAxis = new Point2D.Double(1.0, 0.0);
        Point2D.Double yAxis = new Point2D.Double(0.0, 1.0);
        try {
            // The inverse takes a device delta into the gradient's user space, where the end
            // points are defined.
            AffineTransform deviceToMask = gradientTransform.createInverse();
            deviceToMask.deltaTransform(xAxis, xAxis);
            deviceToMask.deltaTransform(yAxis, yAxis);
        } catch (NoninvertibleTransformException shouldNot) {
            // With a singular transform both steps are zero, so every pixel gets position 0, the
            // start color.
            xAxis.setLocation(0.0, 0.0);
            yAxis.setLocation(0.0, 0.0);
        }

        double dx = end.getX() - start.getX();
        double dy = end.getY() - start.getY();
        double lengthSquared = dx * dx + dy * dy;

        double axisAx = xAxis.getX();
        double axisAy = xAxis.getY();
        double axisBx = yAxis.getX();
        double axisBy = yAxis.getY();

        Point2D orientedStart = start;
        Color orientedStartColor = startColor;
        Color orientedEndColor = endColor;
        double slopeX = 0.0;
        double slopeY = 0.0;
        // A zero-length gradient keeps both slopes at zero and so also paints only the start
        // color.
        if (lengthSquared > Double.MIN_VALUE) {
            // Example: identity transform, start (0,0) and end (100,0) give lengthSquared 10000
            // and slopeX 0.01, so 100 device pixels span the ramp.
            slopeX = (axisAx * dx + axisAy * dy) / lengthSquared;
            slopeY = (axisBx * dx + axisBy * dy) / lengthSquared;
            // Swap the ends so the position grows with device x.
            if (slopeX < 0.0) {
                orientedStart = end;
                orientedStartColor = endColor;
                orientedEndColor = startColor;
                slopeX = -slopeX;
                slopeY = -slopeY;
            }
        }

        // The origin is in device space because positions are measured from device pixel
        // coordinates.
        Point2D multOriginSomething = gradientTransform.transform(orientedStart, null);
        this.originX = multOriginSomething.getX();
        this.originY = multOriginSomething.getY();

        this.stepX = slopeX;
        this.stepY = slopeY;
        // Entry 256 holds the exact end color. lookup reads it only for positions of at least 1,
        // because position times 256 stays below 256 for any position under 1.
        this.lut = new int[257];
        int startArgb = orientedStartColor.getRGB();
        int endArgb = orientedEndColor.getRGB();
        int cA0 = startArgb >>> 24;
        int cR0 = startArgb >> 16 & 0xFF;
        int cG0 = startArgb >> 8 & 0xFF;
        int cB0 = startArgb & 0xFF;
        int cAD = (endArgb >>> 24) - cA0;
        int cRD = (endArgb >> 16 & 0xFF) - cR0;
        int cGD = (endArgb >> 8 & 0xFF) - cG0;
        int cBD = (endArgb & 0xFF) - cB0;

        // Only a ramp opaque at both ends gets the 24-bit model, which has no alpha mask, so the
        // alpha byte in the table is not read.
        boolean opaque = cA0 == 255 && cAD == 0;
        this.colorModel = opaque ? RasterPool.RGB_MODEL : ColorModel.getRGBdefault();

        for (int i = 0; i <= 256; i++) {
            float t = i / 256.0f;
            // Each channel lies between its two end values, so truncation keeps it in 0–255.
            // Example: red from 0 to 255 at i = 128 gives 127.
            int a = (int) (cA0 + cAD * t);
            int r = (int) (cR0 + cRD * t);
            int g = (int) (cG0 + cGD * t);
            int b = (int) (cB0 + cBD * t);
            lut[i] = a << 24 | r << 16 | g << 8 | b;
        }
    }

    @Override
    public ColorModel getColorModel() {
        return colorModel;
    }

    /**
     * Fills a raster, reused while it is large enough, row by row from the lookup table.
     */
    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        WritableRaster buffer = raster;
        // A request larger than the held raster replaces it. A raster larger than w×h is returned
        // whole, with only its top-left w×h pixels written.
        if (buffer == null || buffer.getWidth() < w || buffer.getHeight() < h) {
            buffer = RasterPool.acquire(colorModel, w, h);
            raster = buffer;
        }

        int[] data = ((DataBufferInt) buffer.getDataBuffer()).getData();
        // Both possible models are packed int models, so the casts hold. The stride is the
        // buffer's own row length, which can exceed w for a pooled raster.
        int stride = ((SinglePixelPackedSampleModel) buffer.getSampleModel()).getScanlineStride();
        for (int row = 0; row < h; row++) {
            int rowStart = row * stride;
            // The y term is constant across a row, so it is computed once per row.
            double rowBase = ((double) y + row - originY) * stepY;
            for (int column = 0; column < w; column++) {
                // Example: originX 10 and stepX 0.01 put pixel x = 60 at position 0.5, which is
                // entry 128.
                double position = ((double) x + column - originX) * stepX + rowBase;
                data[rowStart + column] = lookup(position);
            }
        }
        return buffer;
    }

    private int lookup(double position) {
        // Positions outside 0–1 take the end colors, so the ramp holds its ends rather than
        // cycling.
        if (position <= 0.0) {
            return lut[0];
        }
        if (position >= 1.0) {
            return lut[256];
        }
        return lut[(int) (position * 256.0)];
    }

    @Override
    public void dispose() {
        WritableRaster buffer = raster;
        if (buffer == null) {
            return;
        }
        // Clearing the field first makes a second dispose return early.
        raster = null;
        RasterPool.release(colorModel, buffer);
    }
}
