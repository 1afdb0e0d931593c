package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Internal colour conversion helpers for the editor paint system.
 *
 * <p>
 * <b>RGB</b> components run in <b>[0, 255]</b> and hue runs in <b>[0, 360)</b> degrees.
 * Input outside these ranges is rejected with an {@link IllegalArgumentException}.
 * </p>
 */
public final class Colours {
    // hue wheel geometry: six sectors of 60 degrees each
    public static final int MAX_HUE_DEGREES = 360;
    public static final int HUE_SECTOR_SIZE = 60;
    public static final int HUE_SECTOR_COUNT = 6;

    public static final int HEX_DIGITS_RGB = 6;
    public static final int MAX_CHANNEL = 255;
    static final int HEX_DIGITS_RGBA = 8;
    static final int MAX_ALPHA = 255;
    static final int MAX_OPAQUE_RGB = 0x00FFFFFF;

    private static final int SHIFT_RED = 16;
    private static final int SHIFT_GREEN = 8;
    private static final int CHANNEL_MASK = 0xFF;
    private static final int HEX_RADIX = 16;
    private static final String HEX_DIGITS = "0123456789ABCDEF";
    private static final char HEX_PREFIX = '#';

    private Colours() {
    }

    /**
     * Requires an opaque RGB value whose upper byte is zero.
     *
     * @param rgb the packed RGB value
     * @return {@code rgb}
     * @throws IllegalArgumentException if the value contains alpha or is negative
     */
    static int requireOpaqueRgb(int rgb) {
        // Any set upper-byte bit makes the value either negative or larger than 0x00FFFFFF.
        if (rgb < 0 || rgb > MAX_OPAQUE_RGB) {
            throw new IllegalArgumentException("colour is outside opaque RGB bounds: " + rgb);
        }
        return rgb;
    }

    /**
     * Requires a byte-range alpha value.
     *
     * @param alpha the candidate alpha value
     * @return {@code alpha}
     * @throws IllegalArgumentException if the value is outside {@code [0, 255]}
     */
    static int requireAlpha(int alpha) {
        if (alpha < 0 || alpha > MAX_ALPHA) {
            throw new IllegalArgumentException("alpha is outside [0, 255]: " + alpha);
        }
        return alpha;
    }

    /**
     * Extracts the red component of a packed RGB value.
     *
     * @param rgb the packed RGB
     * @return the red component in {@code [0, 255]}
     */
    public static int red(int rgb) {
        // No range check: the mask discards any upper byte, so alpha or sign bits never reach the
        // result.
        return (rgb >> SHIFT_RED) & CHANNEL_MASK;
    }

    /**
     * Extracts the green component of a packed RGB value.
     *
     * @param rgb the packed RGB
     * @return the green component in {@code [0, 255]}
     */
    public static int green(int rgb) {
        return (rgb >> SHIFT_GREEN) & CHANNEL_MASK;
    }

    /**
     * Extracts the blue component of a packed RGB value.
     *
     * @param rgb the packed RGB
     * @return the blue component in {@code [0, 255]}
     */
    public static int blue(int rgb) {
        return rgb & CHANNEL_MASK;
    }

    /**
     * Packs three RGB components into one opaque integer.
     *
     * @param red the red component in {@code [0, 255]}
     * @param green the green component in {@code [0, 255]}
     * @param blue the blue component in {@code [0, 255]}
     * @return the packed RGB
     * @throws IllegalArgumentException if any component lies outside {@code [0, 255]}
     */
    static int rgb(int red, int green, int blue) {
        // Each component is checked first so the shifted bytes cannot overlap.
        return (checkChannel(red) << SHIFT_RED)
                | (checkChannel(green) << SHIFT_GREEN)
                | checkChannel(blue);
    }

    /**
     * Converts a hue, saturation, and value triple into RGB.
     *
     * <p>Saturation and value are full-scale byte intensities: {@code 255} represents one and
     * {@code 0} represents zero.</p>
     *
     * @param hue hue in {@code [0, 360)} degrees
     * @param saturation saturation in {@code [0, 255]}
     * @param value value in {@code [0, 255]}
     * @return the packed RGB
     * @throws IllegalArgumentException if an input lies outside the documented range
     */
    static int fromHsv(int hue, int saturation, int value) {
        int h = checkHue(hue);
        int s = checkChannel(saturation);
        int v = checkChannel(value);
        // With no saturation every hue gives the same grey, so the sector math is skipped.
        if (s == 0) {
            return rgb(v, v, v);
        }

        // checkHue keeps h below 360, so sector runs from 0 to 5 and the final return handles
        // sector 5.
        int sector = h / HUE_SECTOR_SIZE;
        // Evaluated left to right as (h % 60) * 255 / 60, the position inside the sector on a
        // 0-255 scale. Hue 90 gives sector 1 and fraction 127.
        int fraction = h % HUE_SECTOR_SIZE * CHANNEL_MASK / HUE_SECTOR_SIZE;
        int complement = CHANNEL_MASK - fraction;
        // Integer division truncates at each of these steps. For hue 90 with full saturation and
        // value: lowest is 0, fallingEdge is 128 and risingEdge is 127, so sector 1 yields (128,
        // 255, 0).
        int lowest = scale(v, CHANNEL_MASK - s);
        int fallingEdge = scale(v, CHANNEL_MASK - (s * fraction / CHANNEL_MASK));
        int risingEdge = scale(v, CHANNEL_MASK - (s * complement / CHANNEL_MASK));

        if (sector == 0) {
            return rgb(v, risingEdge, lowest);
        }
        if (sector == 1) {
            return rgb(fallingEdge, v, lowest);
        }
        if (sector == 2) {
            return rgb(lowest, v, risingEdge);
        }
        if (sector == 3) {
            return rgb(lowest, fallingEdge, v);
        }
        if (sector == 4) {
            return rgb(risingEdge, lowest, v);
        }
        return rgb(v, lowest, fallingEdge);
    }

    /**
     * Returns the fully saturated and fully bright colour for a hue.
     *
     * @param hue hue in {@code [0, 360)} degrees
     * @return the packed RGB
     * @throws IllegalArgumentException if {@code hue} lies outside the range
     */
    public static int fromHue(int hue) {
        return fromHsv(hue, CHANNEL_MASK, CHANNEL_MASK);
    }

    /**
     * Measures the hue of an opaque colour.
     *
     * @param rgb the packed RGB
     * @return the hue in {@code [0, 360)} degrees, or {@code 0} for achromatic colours
     * @throws IllegalArgumentException if the value contains alpha or is negative
     */
    static int hue(int rgb) {
        int checked = requireOpaqueRgb(rgb);
        int red = red(checked);
        int green = green(checked);
        int blue = blue(checked);
        int max = maxChannel(red, green, blue);
        int range = max - minChannel(red, green, blue);
        // A grey has equal channels. Returning here also avoids dividing by a zero range in hueOf.
        if (range == 0) {
            return 0;
        }
        // A colour closest to red wraps around the wheel; Math.floorMod normalises that case.
        return Math.floorMod(hueOf(red, green, blue, max, range), MAX_HUE_DEGREES);
    }

    /**
     * Measures the saturation of an opaque colour as a fixed-point byte fraction.
     *
     * <p>A return value of {@code 255} represents full saturation; {@code 0} represents grey.</p>
     *
     * @param rgb the packed RGB
     * @return saturation in {@code [0, 255]}
     */
    static int saturation(int rgb) {
        int checked = requireOpaqueRgb(rgb);
        int red = red(checked);
        int green = green(checked);
        int blue = blue(checked);
        int max = maxChannel(red, green, blue);
        // Black would divide by zero, so it is reported as unsaturated.
        if (max == 0) {
            return 0;
        }
        // For example, (200, 100, 50) gives 150 * 255 / 200 = 191 after truncation.
        return (max - minChannel(red, green, blue)) * CHANNEL_MASK / max;
    }

    /**
     * Measures the brightness of an opaque colour.
     *
     * @param rgb the packed RGB
     * @return the maximum channel in {@code [0, 255]}
     * @throws IllegalArgumentException if the value contains alpha or is negative
     */
    static int value(int rgb) {
        int checked = requireOpaqueRgb(rgb);
        return maxChannel(red(checked), green(checked), blue(checked));
    }

    private static int maxChannel(int red, int green, int blue) {
        return Math.max(red, Math.max(green, blue));
    }

    private static int minChannel(int red, int green, int blue) {
        return Math.min(red, Math.min(green, blue));
    }

    /**
     * Formats an opaque RGB value as an uppercase hexadecimal name.
     *
     * @param rgb an opaque packed RGB
     * @return a six-hexadecimal-digit name with a leading {@code #}
     * @throws IllegalArgumentException if the value contains alpha or is negative
     */
    static String toHexString(int rgb) {
        int checked = requireOpaqueRgb(rgb);
        StringBuilder builder = new StringBuilder(HEX_DIGITS_RGB + 1);
        builder.append(HEX_PREFIX);
        appendHex(builder, checked);
        return builder.toString();
    }

    /**
     * Formats a packed RGBA value as an uppercase eight-digit hexadecimal name.
     *
     * @param rgb an opaque packed RGB in the lower three bytes
     * @param alpha byte alpha in the range {@code [0, 255]}
     * @return a hexadecimal name with the form {@code #AARRGGBB}
     * @throws IllegalArgumentException if {@code rgb} or {@code alpha} is outside its range
     */
    static String toHexStringWithAlpha(int rgb, int alpha) {
        int checked = requireOpaqueRgb(rgb);
        int checkedAlpha = requireAlpha(alpha);
        StringBuilder builder = new StringBuilder(HEX_DIGITS_RGBA + 1);
        builder.append(HEX_PREFIX);
        // High nibble first, so alpha 0x80 writes "80" before the colour digits.
        builder.append(HEX_DIGITS.charAt(checkedAlpha >> 4));
        builder.append(HEX_DIGITS.charAt(checkedAlpha & 0xF));
        appendHex(builder, checked);
        return builder.toString();
    }

    /**
     * Appends six uppercase hexadecimal digits for an opaque colour.
     *
     * @param builder the destination builder
     * @param rgb the opaque packed RGB
     * @throws IllegalArgumentException if the value contains alpha or is negative
     */
    static void appendHex(StringBuilder builder, int rgb) {
        // Rechecks even when the caller has already validated, because this method can be called
        // on its own.
        int checked = requireOpaqueRgb(rgb);
        // HEX_DIGITS_RGBA - 3 is 5, so shifts 5 down to 0 emit six nibbles, most significant
        // first. 0x12AB34 becomes "12AB34".
        for (int shift = HEX_DIGITS_RGBA - 3; shift >= 0; shift--) {
            builder.append(HEX_DIGITS.charAt((checked >> (shift * 4)) & 0xF));
        }
    }

    /**
     * Reports whether a code point is a hexadecimal digit.
     *
     * @param codePoint the candidate code point
     * @return {@code true} when {@link Character#digit(int, int)} accepts it in radix 16
     */
    static boolean isHexDigit(int codePoint) {
        return Character.digit(codePoint, HEX_RADIX) >= 0;
    }

    /**
     * Converts one hexadecimal digit into its numeric value.
     *
     * @param codePoint the decimal, uppercase-hex, or lowercase-hex digit
     * @return an integer in {@code [0, 15]}
     * @throws IllegalArgumentException if the code point is not a hexadecimal digit
     */
    static int hexDigitValue(int codePoint) {
        // Character.digit also accepts non-ASCII decimal digits and fullwidth Latin letters, not
        // only 0-9, A-F and a-f.
        int digit = Character.digit(codePoint, HEX_RADIX);
        if (digit < 0) {
            throw new IllegalArgumentException(
                    "code point is not a hexadecimal digit: " + codePoint);
        }
        return digit;
    }

    /**
     * Parses exactly six hexadecimal digits as an opaque RGB colour.
     *
     * @param digits the decimal, uppercase-hex, or lowercase-hex digits without a prefix
     * @return the packed RGB in {@code [0, 0x00FFFFFF]}
     * @throws IllegalArgumentException if the length is not six or a digit is invalid
     */
    static int parseRgbHex(CharSequence digits) {
        int length = digits.length();
        if (length != HEX_DIGITS_RGB) {
            throw new IllegalArgumentException("a hex colour needs exactly six digits; observed "
                    + length);
        }

        int rgb = 0;
        for (int i = 0; i < length; i++) {
            // Six digits of four bits fill exactly 24 bits, so the result never exceeds
            // 0x00FFFFFF.
            rgb = (rgb << 4) | hexDigitValue(digits.charAt(i));
        }
        return rgb;
    }

    /**
     * Extracts the alpha byte from exactly eight hexadecimal digits in the packed order.
     *
     * @param digits the decimal, uppercase-hex, or lowercase-hex digits without a prefix, in the
     *        order {@code AARRGGBB}
     * @return the alpha in {@code [0, 255]}
     * @throws IllegalArgumentException if the length is not eight or the alpha pair is invalid
     */
    static int parseRgbaHex(CharSequence digits) {
        int length = digits.length();
        if (length != HEX_DIGITS_RGBA) {
            throw new IllegalArgumentException("a hex colour with alpha needs exactly eight digits; "
                    + "observed " + length);
        }
        // Only the first two digits are read; this method does not check the remaining six.
        return (hexDigitValue(digits.charAt(0)) << 4) | hexDigitValue(digits.charAt(1));
    }

    /**
     * Constrains an integer to an inclusive numeric range.
     *
     * @param value the value to constrain
     * @param min the inclusive lower bound
     * @param max the inclusive upper bound
     * @return {@code min} when {@code value < min}, {@code max} when the value is larger, or
     *         {@code value}; the result for an inverted range is {@code min}
     */
    public static int clamp(int value, int min, int max) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * Determines whether a colour is perceptually light.
     *
     * @param rgb the packed RGB
     * @return {@code true} when the luminance estimate exceeds mid-grey
     * @throws IllegalArgumentException if the value contains alpha or is negative
     */
    public static boolean isLight(int rgb) {
        int checked = requireOpaqueRgb(rgb);
        // The weights sum to 1000, so 128_000 is mid-grey 128 scaled up. The largest sum, 255_000,
        // fits in an int. Grey 128 gives exactly 128_000 and is not light; grey 129 is light.
        return red(checked) * 299 + green(checked) * 587 + blue(checked) * 114 > 128_000;
    }

    private static int hueOf(int red, int green, int blue, int max, int range) {
        if (max == red) {
            // Negative when blue exceeds green: (255, 0, 128) gives 60 * -128 / 255 = -30, which
            // hue maps to 330.
            return (HUE_SECTOR_SIZE * (green - blue)) / range;
        }
        if (max == green) {
            return (2 * HUE_SECTOR_SIZE) + (HUE_SECTOR_SIZE * (blue - red)) / range;
        }
        return (4 * HUE_SECTOR_SIZE) + (HUE_SECTOR_SIZE * (red - green)) / range;
    }

    /**
     * Multiplying before dividing keeps precision. The product is at most 255 * 255, well within
     * int.
     */
    private static int scale(int channel, int factor) {
        return channel * factor / CHANNEL_MASK;
    }

    private static int checkChannel(int channel) {
        if (channel < 0 || channel > MAX_CHANNEL) {
            throw new IllegalArgumentException(
                    "colour channel is outside [0, " + MAX_CHANNEL + "]: " + channel);
        }
        return channel;
    }

    private static int checkHue(int hue) {
        if (hue < 0 || hue >= MAX_HUE_DEGREES) {
            throw new IllegalArgumentException("hue is outside [0, 360): " + hue);
        }
        return hue;
    }

}
