package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * Internal color math for building themes: alpha scaling and blending, lightness
 * clamping in the Oklab space, and an HSL saturation and lightness boost.
 */
final class ColorMath
{
    /**
     * TRANSPARENT also serves as the "no color" stroke, overlay and backdrop in the theme
     * builders.
     */
    static final ArgbColor WHITE = new ArgbColor(0xFFFFFFFF);
    static final ArgbColor TRANSPARENT = new ArgbColor(0x00000000);

    /** Factor applied to HSL saturation and lightness in {@link #toOklch}. */
    private static final double CHROMA_SCALE = 1.1;

    private ColorMath()
    {
    }

    /** Builds the base {@link ColorScheme} from a seed color. */
    static ColorScheme buildScheme(boolean dark, boolean contrastEnabled, ArgbColor seed)
    {
        ArgbColor background = new ArgbColor(dark ? 0xFF222226 : 0xFFFAFAFB);
        ArgbColor foreground = neutralColor(dark);
        ArgbColor accent = new ArgbColor(dark ? 0xFFFFFFFF : 0xCC000006);
        // Shading scales the accent's own alpha. In light mode that alpha starts at 0xCC (204), so
        // 204 × 0.55 rounds to 112.
        ArgbColor accentShade = shade(accent, contrastEnabled ? 0.9 : 0.55);
        ArgbColor disabledForeground = shade(accent, contrastEnabled ? 0.4 : 0.5);
        // Shaded twice, so the factors multiply: an opaque accent goes 255 → 26 → 13 without the
        // contrast option.
        ArgbColor disabledBackground = shade(shade(accent, 0.1), contrastEnabled ? 0.4 : 0.5);
        ArgbColor disabledBorder = shade(accent, contrastEnabled ? 0.5 : 0.15);
        ArgbColor shadow = shade(seed, 0.3);
        // Top color and warning come out opaque, with Oklab L at least 0.85 in dark mode and at
        // most 0.5 in light mode.
        ArgbColor topColor = withContrast(seed, dark);
        ArgbColor warning = withContrast(new ArgbColor(dark ? 0xFFC01C28 : 0xFFE01B24), dark);
        return new ColorScheme(background, foreground, seed, accent, accentShade, disabledForeground,
                disabledBackground, seed, disabledBorder, shadow, topColor, warning);
    }

    static ArgbColor neutralColor(boolean dark)
    {
        return new ArgbColor(dark ? 0xFF1D1D20 : 0xFFFFFFFF);
    }

    /**
     * Returns {@code color} with its alpha channel scaled by {@code amount}.
     */
    static ArgbColor shade(ArgbColor color, double amount)
    {
        // Rounds to the nearest alpha step, so 0.1 of 255 (25.5) gives 26.
        return ColorMath2.withAlpha(color, (int) Math.round(color.alphaByte() * amount));
    }

    /**
     * Blends {@code top} over {@code bottom}, weighted by {@code top}'s alpha.
     */
    static ArgbColor alphaBlend(ArgbColor top, ArgbColor bottom)
    {
        // The weight is top's alpha as a fraction: 0x80 gives 128/255 ≈ 0.50.
        return ColorMath2.mix(bottom, top, top.alphaByte() / 255.0f);
    }

    /**
     * Returns {@code color} as an opaque color whose Oklab lightness is raised to at
     * least 0.85 when {@code dark} is set, else lowered to at most 0.5.
     */
    static ArgbColor withContrast(ArgbColor color, boolean dark)
    {
        // The false flag selects the opaque path of contrastMix, which clamps each channel to [0,
        // 1].
        return contrastMix(color, dark, 1.0, false);
    }

    static ArgbColor withContrastOption(ArgbColor color, boolean dark, boolean contrastEnabled)
    {
        // Alpha is 0.8 with the contrast option and 0.5 without. Channels are only floored at 0,
        // not capped at 1.
        return contrastMix(color, dark, contrastEnabled ? 0.8 : 0.5, true);
    }

    /** Returns {@code color} lightness-clamped as in {@link #withContrast}, then boosted in HSL. */
    static ArgbColor roundTrip(ArgbColor color, boolean highContrast)
    {
        // toChannel clamps any overshoot past 1 caused by the 1.1 boost.
        double[] lch = toOklch(color, highContrast);
        return ArgbColor.ofRgb(toChannel(lch[0]), toChannel(lch[1]), toChannel(lch[2]));
    }

    /**
     * Returns the fixed red tone, lightness-clamped for {@code dark}, with
     * {@code strength} as its alpha.
     */
    static ArgbColor tintedNeutral(boolean dark, double strength)
    {
        return contrastMix(new ArgbColor(dark ? 0xFFC01C28 : 0xFFE01B24), dark, strength, true);
    }

    /**
     * Returns a translucent color that, laid over {@code base}, moves it toward the
     * red tone of {@link #tintedNeutral} by {@code strength}. The alpha is at least
     * {@code strength} and is raised only as far as needed to keep every channel
     * within [0, 1].
     */
    static ArgbColor clampedMix(boolean dark, double strength, ArgbColor base)
    {
        ArgbColor neutral = tintedNeutral(dark, 1.0);
        double[] n = {neutral.redFraction(), neutral.greenFraction(), neutral.blueFraction()};
        double[] b = {base.redFraction(), base.greenFraction(), base.blueFraction()};
        // Over base with alpha α, a channel c gives b + α(c − b). Matching b + strength(n − b)
        // needs c = b + (n − b)·strength/α, which stays in [0, 1] only when α ≥ |delta| /
        // headroom.
        double compress = strength;
        for (int channel = 0; channel < n.length; channel++)
        {
            double direction = n[channel] - b[channel];
            double delta = direction * strength;
            double limit = delta > 0 ? 1.0 - b[channel] : b[channel];
            double magnitude = Math.abs(delta);
            // A channel with no headroom in its direction is skipped to avoid dividing by zero.
            if (limit > 0)
            {
                compress = Math.max(compress, magnitude / limit);
            }
        }
        // Example: base 0.9, tone 0.2 and strength 0.5 give delta −0.35 over headroom 0.9, a ratio
        // of 0.39, so alpha stays 0.5.
        double alpha = Math.min(1.0, compress);
        int[] channels = new int[n.length];
        for (int channel = 0; channel < n.length; channel++)
        {
            // The alpha bound above keeps value in range, so the clamp only absorbs rounding.
            double value = b[channel] + (n[channel] - b[channel]) * strength / alpha;
            channels[channel] = (int) Math.round(Math.clamp(value, 0.0, 1.0) * 255.0);
        }
        int outAlpha = (int) Math.round(alpha * 255.0);
        return ArgbColor.ofArgb(channels[0], channels[1], channels[2], outAlpha);
    }

    /**
     * Returns {@code color} with its Oklab lightness clamped for {@code highContrast},
     * additionally boosted in HSL when {@code contrastEnabled} is set, and with
     * {@code blend} as its alpha.
     */
    static ArgbColor adjustChroma(ArgbColor color, boolean highContrast, boolean contrastEnabled, double blend)
    {
        // Both paths return gamma-encoded red, green and blue. The HSL path also scales saturation
        // and lightness by CHROMA_SCALE.
        double[] rgb = contrastEnabled ? toOklch(color, highContrast) : toOklab(color, highContrast);
        return ArgbColor.ofComponents(
                Math.max(0, rgb[0]),
                Math.max(0, rgb[1]),
                Math.max(0, rgb[2]),
                blend);
    }

    // ---------- Oklab / HSL ----------

    private static double[] toOklch(ArgbColor color, boolean highContrast)
    {
        // The lightness-clamped red, green and blue are converted to HSL: c is chroma, lDelta
        // lightness, d saturation, and b2 hue in [0, 1).
        double[] lab = toOklab(color, highContrast);
        double l = lab[0];
        double a = lab[1];
        double b = lab[2];
        double max = Math.max(Math.max(l, a), b);
        double min = Math.min(Math.min(l, a), b);
        double c = max - min;
        double lDelta = (max + min) / 2.0;
        double k = Math.abs(2 * lDelta - 1);
        // Saturation is 0 for grays, and also at lightness 0 or 1, where 1 − k would be zero.
        double d = c == 0 || k >= 1 ? 0 : c / (1 - k);
        double b2 = 0;
        if (c != 0)
        {
            if (max == l)
            {
                // Adding 6 before % 6 keeps the hue of a red-dominant color non-negative.
                b2 = ((a - b) / c + 6.0) % 6;
            }
            else if (max == a)
            {
                b2 = (b - l) / c + 2.0;
            }
            else
            {
                b2 = (l - a) / c + 4.0;
            }
            b2 /= 6.0;
        }
        // Offsets 0, 8 and 4 select red, green and blue. The 1.1 scale can push lightness past 1,
        // for example 0.95 → 1.045.
        double r = scaleToRgb(0, b2, d * CHROMA_SCALE, lDelta * CHROMA_SCALE);
        double g = scaleToRgb(8, b2, d * CHROMA_SCALE, lDelta * CHROMA_SCALE);
        double bl = scaleToRgb(4, b2, d * CHROMA_SCALE, lDelta * CHROMA_SCALE);
        return new double[]
                {r, g, bl};
    }

    /** HSL to RGB for one channel, selected by the offset {@code n}. */
    private static double scaleToRgb(int n, double h, double s, double l)
    {
        // Maps h in [0, 1] onto twelve steps; with h = 0 the offsets give n2 = 0, 8 and 4.
        double n2 = (n + h * 12) % 12;
        return l - Math.min(l, 1 - l) * s * Math.max(-1, Math.min(Math.min(n2 - 3, 9 - n2), 1));
    }

    private static ArgbColor contrastMix(ArgbColor color, boolean highContrast, double factor, boolean contrastEnabled)
    {
        double[] lab = toOklab(color, highContrast);
        double l = lab[0];
        double a = lab[1];
        double b = lab[2];
        if (contrastEnabled)
        {
            // The flagged path floors channels at 0 and uses factor as alpha. The other path
            // clamps to [0, 1] and is opaque.
            return ArgbColor.ofComponents(Math.max(0, l), Math.max(0, a), Math.max(0, b), factor);
        }
        return ArgbColor.ofRgb(toChannel(l), toChannel(a), toChannel(b));
    }

    private static double[] toOklab(ArgbColor color, boolean highContrast)
    {
        int r0 = color.redByte();
        int g0 = color.greenByte();
        int b0 = color.blueByte();
        double r = srgbToLinear(r0);
        double g = srgbToLinear(g0);
        double bl = srgbToLinear(b0);
        // This is the Oklab transform: linear sRGB to cone response, then cube root, then L, a and
        // b.
        double l = Math.cbrt(0.4122214708 * r + 0.5363325363 * g + 0.0514459929 * bl);
        double m = Math.cbrt(0.2119034982 * r + 0.6806995451 * g + 0.1073969566 * bl);
        double s = Math.cbrt(0.0883024619 * r + 0.2817188376 * g + 0.6299787005 * bl);
        double l2 = 0.2104542553 * l + 0.7936177850 * m - 0.0040720468 * s;
        double a = 1.9779984951 * l - 2.4285922050 * m + 0.4505937099 * s;
        double bb = 0.0259040371 * l + 0.7827717662 * m - 0.8086757660 * s;
        // Only L is clamped, while a and b keep hue and chroma. White (L ≈ 1) drops to 0.5 in
        // light mode, and black rises to 0.85 in dark mode.
        double l3 = highContrast ? Math.max(l2, 0.85) : Math.min(l2, 0.5);
        // On the inverse transform, a clamped L can leave the sRGB gamut, so channels may fall
        // below 0 or exceed 1.
        double l4 = l3 + 0.3963377774 * a + 0.2158037573 * bb;
        double m2 = l3 - 0.1055613458 * a - 0.0638541728 * bb;
        double s2 = l3 - 0.0894841775 * a - 1.2914855480 * bb;
        double l5 = l4 * l4 * l4;
        double m3 = m2 * m2 * m2;
        double s3 = s2 * s2 * s2;
        double r2 = linearToSrgb(4.0767416621 * l5 - 3.3077115913 * m3 + 0.2309699292 * s3);
        double g2 = linearToSrgb(-1.2684380046 * l5 + 2.6097574011 * m3 - 0.3413193965 * s3);
        double b2 = linearToSrgb(-0.0041960863 * l5 - 0.7034186147 * m3 + 1.7076147010 * s3);
        return new double[]
                {r2, g2, b2};
    }

    private static double srgbToLinear(int v)
    {
        double c = v / 255.0;
        // This is sRGB decoding. For example, 10/255 ≈ 0.039 is below 0.04045 and takes the linear
        // segment.
        return c >= 0.04045 ? Math.pow((c + 0.055) / 1.055, 2.4) : c / 12.92;
    }

    private static double linearToSrgb(double c)
    {
        return c > 0.0031308 ? 1.055 * Math.pow(c, 1 / 2.4) - 0.055 : 12.92 * c;
    }

    private static int toChannel(double v)
    {
        // Clamps before scaling, so out-of-gamut values map to 0 or 255.
        return (int) Math.round(Math.clamp(v, 0.0, 1.0) * 255.0);
    }
}
