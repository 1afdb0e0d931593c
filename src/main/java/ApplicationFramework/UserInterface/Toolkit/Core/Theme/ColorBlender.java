package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.ContrastConfig;
import ApplicationFramework.UserInterface.Toolkit.Core.ImageEffect;
import ApplicationFramework.UserInterface.Toolkit.Core.ShadeMode;
import ApplicationFramework.UserInterface.Toolkit.Core.TransitionEffect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * A colour with float channels in 0..1, for blending, lightening and darkening on the
 * luminance axis of {@link HslColor}.
 */
public record ColorBlender(float red, float green, float blue, float alpha) {

    private static final float CHANNEL_MAX = 255.0f;

    public static ColorBlender of(double red, double green, double blue, double alpha) {
        return new ColorBlender((float) clamp01(red), (float) clamp01(green), (float) clamp01(blue),
                (float) clamp01(alpha));
    }

    public static ColorBlender of(ArgbColor color) {
        return new ColorBlender(color.redByte() / CHANNEL_MAX, color.greenByte() / CHANNEL_MAX,
                color.blueByte() / CHANNEL_MAX, color.alphaByte() / CHANNEL_MAX);
    }

    public static ColorBlender from(ArgbColor color) {
        return of(color);
    }

    public static ColorBlender fromArgb(ArgbColor color) {
        return of(color);
    }

    public static double clamp01(double value) {
        // NaN compares false both ways and ends as 0.
        return value > 1.0 ? 1.0 : value > 0.0 ? value : 0.0;
    }

    public ArgbColor toArgb() {
        return ArgbColor.ofArgb(toByte(red), toByte(green), toByte(blue), toByte(alpha));
    }

    private static int toByte(float channel) {
        return Math.round(channel * CHANNEL_MAX);
    }

    /**
     * The relative luminance, 0 for black and 1 for white.
     */
    public double luminance() {
        return HslColor.fromRgb(this).lightness;
    }

    /**
     * The luminance contrast with {@code other}, from 1 for equal luminance to 21.
     */
    public double contrastRatio(ColorBlender other) {
        double first = luminance();
        double second = other.luminance();
        return (Math.max(first, second) + 0.05) / (Math.min(first, second) + 0.05);
    }

    /**
     * Per channel, {@code amount} of the way toward {@code other}.
     */
    public ColorBlender mix(ColorBlender other, double amount) {
        double weight = clamp01(amount);
        return of(red + (other.red - red) * weight, green + (other.green - green) * weight,
                blue + (other.blue - blue) * weight, alpha + (other.alpha - alpha) * weight);
    }

    public ColorBlender blendToward(ColorBlender other, double amount) {
        return mix(other, amount);
    }

    /**
     * Raises the luminance by {@code amount} of its distance to white and keeps
     * {@code chromaFactor} of the saturation's distance to full.
     */
    public ColorBlender lighten(double amount, double chromaFactor) {
        HslColor hsl = HslColor.fromRgb(this);
        return new HslColor(hsl.hue,
                1.0 - clamp01((1.0 - hsl.saturation) * chromaFactor),
                1.0 - clamp01((1.0 - hsl.lightness) * (1.0 - amount)),
                hsl.alpha).toRgb();
    }

    /**
     * Lowers the luminance by {@code amount} of itself and keeps {@code chromaFactor} of the
     * saturation.
     */
    public ColorBlender darken(double amount, double chromaFactor) {
        HslColor hsl = HslColor.fromRgb(this);
        return new HslColor(hsl.hue, clamp01(hsl.saturation * chromaFactor),
                clamp01(hsl.lightness * (1.0 - amount)), hsl.alpha).toRgb();
    }

    /**
     * Moves the luminance by {@code amount}, up for positive amounts and down for negative ones.
     */
    public ColorBlender shade(double amount) {
        HslColor hsl = HslColor.fromRgb(this);
        return new HslColor(hsl.hue, hsl.saturation, clamp01(hsl.lightness + amount), hsl.alpha)
                .toRgb();
    }

    /**
     * {@code amount} of the way toward {@code other}, with the luminance mixed on its own axis so
     * the tint keeps this colour's brightness trend.
     */
    public ColorBlender tint(ColorBlender other, double amount) {
        ColorBlender mixed = mix(other, amount);
        HslColor hsl = HslColor.fromRgb(mixed);
        double lightness = luminance() + (other.luminance() - luminance()) * clamp01(amount);
        return new HslColor(hsl.hue, hsl.saturation, lightness, hsl.alpha).toRgb();
    }

    /**
     * This colour with the intensity and colour effects of {@code config} applied.
     */
    public ColorBlender forConfig(ContrastConfig config) {
        ColorBlender result = this;
        ShadeMode intensity = config.intensityEffect();
        double intensityAmount = config.intensityAmount();
        if (intensity == ShadeMode.SHADE) {
            result = result.shade(intensityAmount);
        } else if (intensity == ShadeMode.DARKEN) {
            result = result.darken(intensityAmount, 1.0);
        } else if (intensity == ShadeMode.LIGHTEN) {
            result = result.lighten(intensityAmount, 1.0);
        }
        ImageEffect effect = config.colorEffect();
        double colorAmount = config.colorAmount();
        ColorBlender effectColor = of(config.color());
        if (effect == ImageEffect.DESATURATE) {
            result = result.darken(0.0, 1.0 - colorAmount);
        } else if (effect == ImageEffect.FADE) {
            result = result.mix(effectColor, colorAmount);
        } else if (effect == ImageEffect.TINT) {
            result = result.tint(effectColor, colorAmount);
        }
        return result;
    }

    /**
     * {@link #forConfig} and then the contrast effect of {@code config}, which moves the colour
     * toward {@code anchor}.
     */
    public ColorBlender mapTo(ContrastConfig config, ColorBlender anchor) {
        ColorBlender result = forConfig(config);
        TransitionEffect contrast = config.contrastEffect();
        double amount = config.contrastAmount();
        if (contrast == TransitionEffect.FADE) {
            result = result.mix(anchor, amount);
        } else if (contrast == TransitionEffect.TINT) {
            result = result.tint(anchor, amount);
        }
        return result;
    }

    /*
     * The same steps under the names other callers use.
     */

    public ColorBlender blend(ColorBlender other, double amount) {
        return mix(other, amount);
    }

    public ColorBlender mixWith(ColorBlender other, double amount) {
        return mix(other, amount);
    }

    public ArgbColor build() {
        return toArgb();
    }

    public ArgbColor toColor() {
        return toArgb();
    }
}
