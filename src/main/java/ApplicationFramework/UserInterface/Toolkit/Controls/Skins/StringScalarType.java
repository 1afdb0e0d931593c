package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * A colour in hue/saturation/brightness form: hue in degrees (negative for a grey, which has
 * none), saturation and brightness on the 0..255 channel scale.
 */
final class StringScalarType {
    final double hue;
    final double saturation;
    final double brightness;

    private StringScalarType(double hue, double saturation, double brightness) {
        this.hue = hue;
        this.saturation = saturation;
        this.brightness = brightness;
    }

    /** The hue, saturation and brightness of color; alpha is dropped. */
    static StringScalarType fromColor(ArgbColor color) {
        int r = color.redByte();
        int g = color.greenByte();
        int b = color.blueByte();
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        int range = max - min;
        double saturation = max == 0 ? 0 : 255.0 * range / max;
        double hue;
        if (range == 0) {
            hue = -1;
        } else if (max == r) {
            hue = 60.0 * (g - b) / range;
        } else if (max == g) {
            hue = 60.0 * (b - r) / range + 120;
        } else {
            hue = 60.0 * (r - g) / range + 240;
        }
        if (hue < 0 && range != 0) {
            hue += 360;
        }
        return new StringScalarType(hue, saturation, max);
    }

    /** The colour with the given hue (degrees), saturation, brightness and alpha (0..255 each). */
    static ArgbColor toColor(int hue, int saturation, int brightness, int alpha) {
        double s = saturation / 255.0;
        double sector = (Math.floorMod(hue, 360)) / 60.0;
        int index = (int) Math.floor(sector);
        double fraction = sector - index;
        int p = (int) Math.round(brightness * (1 - s));
        int q = (int) Math.round(brightness * (1 - s * fraction));
        int t = (int) Math.round(brightness * (1 - s * (1 - fraction)));
        int v = brightness;
        return switch (index) {
            case 0 -> ArgbColor.ofArgb(v, t, p, alpha);
            case 1 -> ArgbColor.ofArgb(q, v, p, alpha);
            case 2 -> ArgbColor.ofArgb(p, v, t, alpha);
            case 3 -> ArgbColor.ofArgb(p, q, v, alpha);
            case 4 -> ArgbColor.ofArgb(t, p, v, alpha);
            default -> ArgbColor.ofArgb(v, p, q, alpha);
        };
    }
}
