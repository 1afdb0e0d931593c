/*
 * Converts between colours and a hue/saturation/lightness form whose lightness is relative
 * luminance of channels linearized with a 2.2 power. fromRgb takes hue in turns from the hexcone
 * formula and saturation from how far the extreme channels sit from the luminance. toRgb finds the
 * fully saturated colour for the hue, scales it toward black or white to reach the luminance, then
 * places the values into channels by hue sextant.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

// Hue/saturation representation whose lightness axis is relative luminance.
final class HslColor {

    /**
     * Hue is in turns (0 to 1, one sixth per sextant); fromRgb can yield negative values, which
     * toRgb wraps.
     */
    final double hue;
    final double saturation;
    final double lightness;
    final double alpha;

    HslColor(
            final double hue,
            final double saturation,
            final double lightness,
            final double alpha) {
        this.hue = hue;
        this.saturation = saturation;
        this.lightness = lightness;
        this.alpha = alpha;
    }

    static HslColor fromRgb(final ColorBlender color) {
        final float red = color.red();
        final float green = color.green();
        final float blue = color.blue();
        final double redLinear = linearize(red);
        final double greenLinear = linearize(green);
        final double blueLinear = linearize(blue);
        final float alpha = color.alpha();
        final double luminance =
            redLinear * 0.2126 + greenLinear * 0.7152 + blueLinear * 0.0722;
        final double maximum = Math.max(Math.max(redLinear, greenLinear), blueLinear);
        final double minimum = Math.min(Math.min(redLinear, greenLinear), blueLinear);
        final double chromaWidth = 6.0 * (maximum - minimum);
        final double hue;
        if (minimum == maximum) {
            hue = 0.0;
        } else if (redLinear == maximum) {
            // With red maximal and blue above green this is negative: linear (1, 0, 0.5) gives
            // -0.5/6 ≈ -0.083.
            hue = (greenLinear - blueLinear) / chromaWidth;
        } else if (greenLinear == maximum) {
            hue = (blueLinear - redLinear) / chromaWidth + 1.0 / 3.0;
        } else {
            hue = (redLinear - greenLinear) / chromaWidth + 2.0 / 3.0;
        }
        // Grey inputs get saturation 0, which also avoids dividing by a luminance of 0 (black) or
        // 1 (white).
        final double saturation = redLinear == greenLinear && greenLinear == blueLinear
            ? 0.0 : Math.max(
                (luminance - minimum) / luminance,
                (maximum - luminance) / (1.0 - luminance));
        return new HslColor(hue, saturation, luminance, alpha);
    }

    final ColorBlender toRgb() {
        final double hue = wrapHue(this.hue);
        final double saturation = ColorBlender.clamp01(this.saturation);
        final double lightness = ColorBlender.clamp01(this.lightness);
        final double position = hue * 6.0;
        final double slope;
        final double zigzag;
        if (position < 1.0) {
            slope = position;
            // zigzag is the luminance of the fully saturated colour at this hue, with maximum 1,
            // minimum 0 and middle equal to slope; position 0.5 gives 0.2126 + 0.7152 × 0.5 =
            // 0.5702.
            zigzag = 0.2126 + 0.7152 * slope;
        } else if (position < 2.0) {
            slope = 2.0 - position;
            zigzag = 0.7152 + 0.2126 * slope;
        } else if (position < 3.0) {
            slope = position - 2.0;
            zigzag = 0.7152 + 0.0722 * slope;
        } else if (position < 4.0) {
            slope = 4.0 - position;
            zigzag = 0.0722 + 0.7152 * slope;
        } else if (position < 5.0) {
            slope = position - 4.0;
            zigzag = 0.0722 + 0.2126 * slope;
        } else {
            slope = 6.0 - position;
            zigzag = 0.2126 + 0.0722 * slope;
        }
        final double maximum;
        final double minimum;
        final double middle;
        // Lightness at or below the pure hue's luminance scales that colour toward black; above
        // it, the colour blends toward white. With saturation 1 and lightness equal to zigzag the
        // first branch gives maximum 1, middle slope, minimum 0.
        if (zigzag >= lightness) {
            maximum = lightness + lightness * saturation * (1.0 - zigzag) / zigzag;
            middle = lightness + lightness * saturation * (slope - zigzag) / zigzag;
            minimum = lightness - lightness * saturation;
        } else {
            maximum = lightness + (1.0 - lightness) * saturation;
            middle = lightness + (1.0 - lightness) * saturation * (slope - zigzag) / (1.0 - zigzag);
            minimum = lightness - (1.0 - lightness) * saturation * zigzag / (1.0 - zigzag);
        }
        final double red = delinearize(maximum);
        final double green = delinearize(middle);
        final double blue = delinearize(minimum);
        // The locals red, green and blue hold the delinearized maximum, middle and minimum; each
        // sextant passes them to ColorBlender.of in its own order.
        if (position < 1.0) {
            return ColorBlender.of(red, green, blue, alpha);
        }
        if (position < 2.0) {
            return ColorBlender.of(green, red, blue, alpha);
        }
        if (position < 3.0) {
            return ColorBlender.of(blue, red, green, alpha);
        }
        if (position < 4.0) {
            return ColorBlender.of(blue, green, red, alpha);
        }
        if (position < 5.0) {
            return ColorBlender.of(green, blue, red, alpha);
        }
        return ColorBlender.of(red, blue, green, alpha);
    }

    private static double linearize(final double channel) {
        // A plain 2.2 power rather than the piecewise sRGB curve; input is clamped to [0, 1]
        // first.
        return Math.pow(ColorBlender.clamp01(channel), 2.2);
    }

    private static double delinearize(final double channel) {
        return Math.pow(ColorBlender.clamp01(channel), 1.0 / 2.2);
    }

    private static double wrapHue(final double hue) {
        final double wrapped = hue % 1.0;
        // Java's % keeps the sign, so -0.25 becomes 0.75; the last test also turns -0.0 and NaN
        // into 0.0.
        return wrapped < 0.0 ? 1.0 + wrapped : wrapped > 0.0 ? wrapped : 0.0;
    }
}
