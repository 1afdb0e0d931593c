/*
 * Provides static helpers that build white and black colors and vertical ColorPair gradients for
 * the theme code. The fade helpers pair a color at a chosen alpha with the same color at ORIGIN
 * alpha, which gives a gradient to full transparency along LinearGradientAxis.VERTICAL.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;

final class BasicPalettes {

    private BasicPalettes() {}

    /**
     * Channel extremes are shared: white uses MAX_CHANNEL on every color channel, black uses
     * MIN_CHANNEL, and transparent alpha uses MIN_CHANNEL through ORIGIN.
     */
    private static final int MIN_CHANNEL = 0x00;

    private static final int MAX_CHANNEL = 0xFF;

    /** Alpha at the transparent end of the fades. */
    static final int ORIGIN = MIN_CHANNEL;

    /**
     * Fades downward: whiteFade(128) gives white at alpha 128 on top and white at alpha 0 at the
     * bottom.
     */
    static ColorPair whiteFade(int topAlpha) {
        ArgbColor top = whiteWithAlpha(topAlpha);
        ArgbColor bottom = whiteWithAlpha(ORIGIN);
        return new ColorPair(top, bottom, LinearGradientAxis.VERTICAL);
    }

    /**
     * Mirrors whiteFade in reverse, transparent black on top fading in to black at bottomAlpha at
     * the bottom.
     */
    static ColorPair blackFade(int bottomAlpha) {
        ArgbColor top = blackWithAlpha(ORIGIN);
        ArgbColor bottom = blackWithAlpha(bottomAlpha);
        return new ColorPair(top, bottom, LinearGradientAxis.VERTICAL);
    }

    static ColorPair pairOf(ArgbColor top, ArgbColor bottom) {
        return new ColorPair(top, bottom, LinearGradientAxis.VERTICAL);
    }

    /**
     * Uses the same color for both ends, so the vertical gradient paints as a solid fill.
     */
    static ColorPair uniform(ArgbColor color) {
        return new ColorPair(color, color, LinearGradientAxis.VERTICAL);
    }

    static ArgbColor whiteWithAlpha(int alpha) {
        return ArgbColor.ofArgb(MAX_CHANNEL, MAX_CHANNEL, MAX_CHANNEL, alpha);
    }

    static ArgbColor blackWithAlpha(int alpha) {
        return ArgbColor.ofArgb(MIN_CHANNEL, MIN_CHANNEL, MIN_CHANNEL, alpha);
    }

    static ArgbColor white() {
        return ArgbColor.ofRgb(MAX_CHANNEL, MAX_CHANNEL, MAX_CHANNEL);
    }

    static ArgbColor black() {
        return ArgbColor.ofRgb(MIN_CHANNEL, MIN_CHANNEL, MIN_CHANNEL);
    }
}
