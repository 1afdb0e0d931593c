package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;

/**
 * Keeps one released raster, weakly referenced, for reuse by the next gradient context that asks
 * for the same color model and no larger size.
 */
final class RasterPool {

    /**
     * A 24-bit RGB model with no alpha, used for opaque gradients.
     */
    static final ColorModel RGB_MODEL = new DirectColorModel(24, 0xFF0000, 0x00FF00, 0x0000FF);

    private static ColorModel cachedModel;
    private static WeakReference<WritableRaster> cachedRaster;

    private RasterPool() {
    }

    static synchronized WritableRaster acquire(ColorModel model, int width, int height) {
        // The model is matched by identity. A raster handed out is removed from the pool, so two
        // contexts never share one.
        if (model == cachedModel && cachedRaster != null) {
            WritableRaster pooled = cachedRaster.get();
            if (pooled != null && pooled.getWidth() >= width && pooled.getHeight() >= height) {
                cachedRaster = null;
                return pooled;
            }
        }
        return model.createCompatibleWritableRaster(width, height);
    }

    static synchronized void release(ColorModel model, WritableRaster raster) {
        if (cachedRaster != null) {
            WritableRaster retained = cachedRaster.get();
            // Of the two, the one with more pixels is kept.
            if (retained != null
                    && (long) retained.getWidth() * retained.getHeight() >= (long) raster.getWidth() * raster.getHeight()) {
                // Already holding one with at least as many pixels.
                return;
            }
        }

        // The model is replaced together with the raster; the weak reference lets the collector
        // reclaim it.
        cachedModel = model;
        cachedRaster = new WeakReference<>(raster);
    }
}
