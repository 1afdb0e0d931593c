package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * A {@link Composite} that fills a solid color wherever the source has alpha, blending with
 * ordinary unpremultiplied alpha.
 */
final class BlendComposite implements Composite {

    private final ArgbColor settings;

    BlendComposite(ArgbColor settings) {
        this.settings = settings;
    }

    @Override
    public CompositeContext createContext(ColorModel sourceModel, ColorModel destModel,
                                          RenderingHints hints) {
        // Each call makes a new context, and every context made here shares the same settings.
        return new AlphaBlendContext(sourceModel, destModel, settings);
    }
}
