/*
 * Paints one fixed ARGB color over the destination, using each source pixel's alpha only as
 * coverage. compose walks the overlap of the three rasters pixel by pixel, reads each destination
 * pixel as ARGB through the destination color model, blends in straight alpha and writes the
 * result back in the destination's own pixel format. The color channels are copied into doubles in
 * the constructor and never change. blendChannel weighs them against destination channels divided
 * by 255, so they are read on a 0–1 scale.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.CompositeContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Fills a solid color over the destination, using the source's alpha as coverage and blending in
 * straight (unpremultiplied) alpha. The source's own color channels are not used.
 */
final class AlphaBlendContext implements CompositeContext {

    private final ColorModel sourceModel;
    private final ColorModel destModel;
    private final double redScale;
    private final double greenScale;
    private final double blueScale;
    private final double alphaScale;

    AlphaBlendContext(ColorModel sourceModel, ColorModel destModel, ArgbColor settings) {
        this.sourceModel = sourceModel;
        this.destModel = destModel;
        this.redScale = settings.red();
        this.greenScale = settings.green();
        this.blueScale = settings.blue();
        this.alphaScale = settings.alpha();
    }

    @Override
    public void compose(Raster src, Raster dst, WritableRaster out) {
        // Only the overlap of source and destination is written; out is assumed to cover it.
        int width = Math.min(src.getWidth(), dst.getWidth());
        int height = Math.min(src.getHeight(), dst.getHeight());

        int srcX = src.getMinX();
        int srcY = src.getMinY();
        int dstX = dst.getMinX();
        int dstY = dst.getMinY();
        int outX = out.getMinX();
        int outY = out.getMinY();

        // The buffers start as null so the first getDataElements call allocates them; later calls
        // reuse them.
        Object srcPixel = null;
        Object dstPixel = null;
        Object outPixel = null;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                srcPixel = src.getDataElements(srcX + x, srcY + y, srcPixel);
                dstPixel = dst.getDataElements(dstX + x, dstY + y, dstPixel);

                int sourceAlpha = sourceModel.getAlpha(srcPixel);
                // With zero coverage or zero color alpha the destination passes through unchanged.
                // Otherwise, for a positive color alpha, sourceWeight stays above zero, so
                // outAlpha is never zero in blendChannel.
                if (sourceAlpha == 0 || alphaScale == 0.0) {
                    out.setDataElements(outX + x, outY + y, dstPixel);
                    continue;
                }

                // getRGB yields non-premultiplied sRGB ARGB, whatever the destination's layout.
                int destArgb = destModel.getRGB(dstPixel);

                // Un-premultiplied blend; the color's own alpha scales the source alpha.
                double sourceWeight = (sourceAlpha / 255.0) * alphaScale;
                // Example: source alpha 255 and color alpha 0.5 give sourceWeight 0.5; an opaque
                // destination then gets destWeight 0.5 and outAlpha 1.0.
                double destWeight = (destArgb >>> 24) / 255.0 * (1.0 - sourceWeight);
                double outAlpha = sourceWeight + destWeight;

                int r = blendChannel(redScale, destArgb >> 16 & 0xFF, sourceWeight, destWeight, outAlpha);
                int g = blendChannel(greenScale, destArgb >> 8 & 0xFF, sourceWeight, destWeight, outAlpha);
                int b = blendChannel(blueScale, destArgb & 0xFF, sourceWeight, destWeight, outAlpha);
                int a = (int) Math.round(outAlpha * 255);
                int outArgb = a << 24 | r << 16 | g << 8 | b;

                // Converts the blended ARGB back into the destination model's data elements.
                outPixel = destModel.getDataElements(outArgb, outPixel);
                out.setDataElements(outX + x, outY + y, outPixel);
            }
        }
    }

    /**
     * Nothing is held beyond the fields, so there is nothing to release.
     */
    @Override
    public void dispose() {
    }

    private static int blendChannel(double source, int existing, double sourceWeight,
                                    double destWeight, double outAlpha) {
        // Dividing the weighted sum by outAlpha un-premultiplies it. Example: source 1.0 and
        // existing 0 with weights 0.5 and 0.5 give 0.5, stored as 128.
        double value = (source * sourceWeight + existing / 255.0 * destWeight) / outAlpha;
        return (int) Math.round(Math.clamp(value, 0.0, 1.0) * 255);
    }
}
