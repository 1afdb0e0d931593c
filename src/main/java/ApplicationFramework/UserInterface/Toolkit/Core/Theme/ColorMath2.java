/*
 * Static colour arithmetic on ArgbColor values: linear mixing (with fixed white and black partners
 * for tinting and shading), alpha replacement, an integer brightness score with a dark test, the
 * WCAG contrast ratio, and reading or rebuilding colours through HSL. Colours that report
 * components are mixed and re-alphaed through their component accessors. All other work reads the
 * 0–255 channel bytes. The HSL readers and withLightness share hueOf to find the hue and
 * hslChannel to turn hue, saturation and lightness back into a channel byte, so withLightness
 * reads hue and saturation and then rebuilds the colour the way fromHsl does.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

// 颜色数学工具集：颜色混合、调亮与调暗、替换 alpha、亮度与对比度计算，以及 HSL 色相、饱和度、明度的读写。
public final class ColorMath2 {
    private static final float ONE = 1.0F;
    private static final int MAX_CHANNEL = 255;
    /**
     * Luminance scores below 128 count as dark, so a mid-grey (128,128,128), which scores exactly
     * 128, is not dark.
     */
    private static final int DARK_THRESHOLD = 128;
    private static final ArgbColor WHITE = ArgbColor.ofRgb(255, 255, 255);
    private static final ArgbColor BLACK = ArgbColor.ofRgb(0, 0, 0);

    private ColorMath2() {
        // 工具类，禁止实例化
    }

    /**
     * Same result as mix; a second name for it.
     */
    public static ArgbColor blend(ArgbColor first, ArgbColor second, float amount) {
        return mix(first, second, amount);
    }

    // 将两个颜色按给定比例混合（线性插值）
    public static ArgbColor mix(ArgbColor first, ArgbColor second, float amount) {
        // amount weights the second colour and 1 - amount weights the first, so amount 0 yields
        // the first colour's channels and amount 1 yields the second's.
        var inverse = ONE - amount;
        // If either colour carries components, both are read through their component accessors;
        // otherwise the channel bytes are blended.
        if (first.hasComponents() || second.hasComponents()) {
            return ArgbColor.ofComponents(
                    first.red() * inverse + second.red() * amount,
                    first.green() * inverse + second.green() * amount,
                    first.blue() * inverse + second.blue() * amount,
                    1.0);
        }
        // Example: red bytes 200 and 100 at amount 0.25 give round(200 * 0.75 + 100 * 0.25) = 175.
        return ArgbColor.ofRgb(
                blendChannel(first.redByte(), second.redByte(), inverse, amount),
                blendChannel(first.greenByte(), second.greenByte(), inverse, amount),
                blendChannel(first.blueByte(), second.blueByte(), inverse, amount));
    }

    // 调亮：按比例与白色混合
    public static ArgbColor tintWhite(ArgbColor color, float amount) {
        return mix(color, WHITE, amount);
    }

    // 调暗：按比例与黑色混合
    public static ArgbColor shadeBlack(ArgbColor color, float amount) {
        return mix(color, BLACK, amount);
    }

    // 替换颜色的 alpha 分量
    public static ArgbColor withAlpha(ArgbColor color, int alpha) {
        if (color.hasComponents()) {
            if (alpha < 0 || alpha > MAX_CHANNEL) {
                throw new IllegalArgumentException("alpha must be between 0 and 255");
            }
            // Component colours take alpha as a fraction, so 255 becomes 1.0 and 128 becomes about
            // 0.502.
            return color.withAlpha(alpha / 255.0);
        }
        return ArgbColor.ofArgb(color.redByte(), color.greenByte(), color.blueByte(), alpha);
    }

    // 计算颜色亮度（感知亮度公式：0.299R + 0.587G + 0.114B）
    public static int luminance(ArgbColor color) {
        // The integer weights sum to 1000, which keeps the result in 0–255: white gives 255 * 1000
        // / 1000 = 255. The division truncates, so a weighted sum of 127999 gives 127.
        return (299 * color.redByte() + 587 * color.greenByte() + 114 * color.blueByte()) / 1000;
    }

    // 判断颜色是否为深色
    public static boolean isDark(ArgbColor color) {
        return luminance(color) < DARK_THRESHOLD;
    }

    // 通过 ColorMetrics 计算两个颜色间的距离
    public static double contrastRatio(ArgbColor first, ArgbColor second) {
        return ColorMetrics.colorDistance(first, second, null);
    }

    // 计算 WCAG 相对亮度对比度
    public static double wcagContrast(ArgbColor first, ArgbColor second) {
        var firstLuminance = relativeLuminance(first);
        var secondLuminance = relativeLuminance(second);
        // Adding 0.05 to both values keeps the ratio finite for black. White against black gives
        // 1.05 / 0.05 = 21, equal colours give 1, and swapping the arguments does not change the
        // result.
        return (Math.max(firstLuminance, secondLuminance) + 0.05) / (Math.min(firstLuminance, secondLuminance) + 0.05);
    }

    private static double relativeLuminance(ArgbColor color) {
        var red = color.redByte();
        var green = color.greenByte();
        var blue = color.blueByte();
        // Weights of the linearized channels; white sums to 1.0 and black to 0.
        return 0.2126 * linearize(red) + 0.7152 * linearize(green) + 0.0722 * linearize(blue);
    }

    private static double linearize(int channel) {
        var normalized = channel / 255.0;
        // Undoes the sRGB transfer curve. Values at or below 0.04045 lie on the linear segment,
        // values above it take the 2.4 power curve, and 255 maps to 1.0.
        if (normalized <= 0.04045) {
            return normalized / 12.92;
        }
        return Math.pow((normalized + 0.055) / 1.055, 2.4);
    }

    // 读取 [0,1] 区间的 HSL 明度。
    public static double lightness(ArgbColor color) {
        var red = color.redByte();
        var green = color.greenByte();
        var blue = color.blueByte();
        // Dividing by 510 (2 * 255) averages the largest and smallest byte and scales the result
        // into [0,1]; pure red (255,0,0) gives 0.5.
        return (Math.max(Math.max(red, green), blue) + Math.min(Math.min(red, green), blue)) / 510.0;
    }

    // 在保持 HSL 色相与饱和度的同时改变明度。
    public static ArgbColor withLightness(ArgbColor color, double lightness) {
        // NaN and the infinities fail Double.isFinite, so only finite values in [0,1] get past
        // this check.
        if (!Double.isFinite(lightness) || lightness < 0.0 || lightness > 1.0) {
            throw new IllegalArgumentException("lightness must be within [0, 1]");
        }
        var red = color.redByte() / 255.0;
        var green = color.greenByte() / 255.0;
        var blue = color.blueByte() / 255.0;
        var max = Math.max(Math.max(red, green), blue);
        var min = Math.min(Math.min(red, green), blue);
        var chroma = max - min;
        var lightnessOffset = Math.abs(2.0 * ((max + min) / 2.0) - 1.0);
        // Testing chroma first avoids 0/0 for white and black, where 1 - |2L - 1| is zero. Any
        // grey keeps saturation 0 and hue 0, so it comes out as a grey of the new lightness.
        var saturation = chroma == 0.0 ? 0.0 : chroma / (1.0 - lightnessOffset);
        var hue = 0.0;
        if (chroma != 0.0) {
            hue = hueOf(red, green, blue, max, chroma);
        }
        // Example: (255,0,0) at lightness 0.25 has hue 0 and saturation 1. Red becomes round((0.25
        // + 0.25) * 255) = 128, while green and blue become 0.
        return ArgbColor.ofRgb(
                hslChannel(0, hue, saturation, lightness),
                hslChannel(8, hue, saturation, lightness),
                hslChannel(4, hue, saturation, lightness));
    }

    // 读取 [0,1) 区间的 HSL 色相。
    static double hue(ArgbColor color) {
        var red = color.redByte() / 255.0;
        var green = color.greenByte() / 255.0;
        var blue = color.blueByte() / 255.0;
        var max = Math.max(Math.max(red, green), blue);
        var min = Math.min(Math.min(red, green), blue);
        var chroma = max - min;
        if (chroma == 0.0) {
            return 0.0;
        }
        return hueOf(red, green, blue, max, chroma);
    }

    // 读取 [0,1] 区间的 HSL 饱和度。
    static double saturation(ArgbColor color) {
        var red = color.redByte() / 255.0;
        var green = color.greenByte() / 255.0;
        var blue = color.blueByte() / 255.0;
        var max = Math.max(Math.max(red, green), blue);
        var min = Math.min(Math.min(red, green), blue);
        var chroma = max - min;
        if (chroma == 0.0) {
            return 0.0;
        }
        // Same saturation formula as withLightness: chroma divided by 1 - |2L - 1|.
        return chroma / (1.0 - Math.abs(2.0 * ((max + min) / 2.0) - 1.0));
    }

    // 按 HSL 色相、饱和度与明度创建不透明颜色。
    static ArgbColor fromHsl(double hue, double saturation, double lightness) {
        // Offsets 0, 8 and 4 select red, green and blue in hslChannel.
        return ArgbColor.ofRgb(
                hslChannel(0, hue, saturation, lightness),
                hslChannel(8, hue, saturation, lightness),
                hslChannel(4, hue, saturation, lightness));
    }

    /**
     * Works in sixths of the circle and divides by 6 at the end. The initial value covers blue as
     * the maximum, and the red and green branches replace it. Example: blue (0,0,1) gives (0 - 0)
     * / 1 + 4 = 4, so the method returns 4/6 ≈ 0.667. The % 6.0 turns the 6.0 produced when green
     * equals blue back into 0, so pure red has hue 0.
     */
    private static double hueOf(double red, double green, double blue, double max, double chroma) {
        var hue = (red - green) / chroma + 4.0;
        if (max == red) {
            hue = ((green - blue) / chroma + 6.0) % 6.0;
        } else if (max == green) {
            hue = (blue - red) / chroma + 2.0;
        }
        return hue / 6.0;
    }

    private static int hslChannel(int channel, double hue, double saturation, double lightness) {
        // Each channel uses k = (n + 12h) mod 12. The clamp gives -1, a rising or falling edge, or
        // 1, and the channel is L - S * min(L, 1 - L) times that value. Pure red (h 0, S 1, L
        // 0.5): red has k = 0, the clamp gives -1, and 0.5 + 0.5 = 1 becomes 255; green (k = 8)
        // and blue (k = 4) clamp to 1 and become 0.
        var hueAngle = (channel + hue * 12.0) % 12.0;
        return (int) Math.round((lightness - saturation * Math.min(lightness, 1.0 - lightness)
                * Math.max(-1.0, Math.min(hueAngle - 3.0, Math.min(9.0 - hueAngle, 1.0)))) * 255.0);
    }

    // 按浮点权重混合单个通道，结果不超过 255。
    private static int blendChannel(int first, int second, float firstWeight, float secondWeight) {
        // Math.round on a float returns an int; the min caps the rounded sum at 255.
        return Math.min(MAX_CHANNEL, Math.round(first * firstWeight + second * secondWeight));
    }
}
