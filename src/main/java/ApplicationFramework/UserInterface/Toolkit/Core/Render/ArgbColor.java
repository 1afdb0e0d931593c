package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/**
 * Immutable 0xAARRGGBB color, optionally carrying exact floating-point components.
 */
public final class ArgbColor {
    private final int argb;
    /**
     * Null when the packed bytes reproduce the inputs exactly. Otherwise it holds the doubles
     * passed to ofComponents.
     */
    private final ColorComponents components;

    public ArgbColor(int argb) {
        this.argb = argb;
        this.components = null;
    }

    private ArgbColor(int argb, ColorComponents components) {
        this.argb = argb;
        this.components = components;
    }

    /**
     * Creates a color from floating-point components.
     *
     * <p>Colour components outside {@code [0, 1]} are clamped in the packed value. When a component
     * is not exactly representable as a byte, the exact components are kept alongside it.</p>
     */
    public static ArgbColor ofComponents(double red, double green, double blue, double alpha) {
        // Colour components may lie outside [0, 1] and are clamped when packed. Only alpha is
        // range-checked.
        if (!Double.isFinite(red) || !Double.isFinite(green) || !Double.isFinite(blue)) {
            throw new IllegalArgumentException("colour components must be finite");
        }
        if (!Double.isFinite(alpha) || alpha < 0 || alpha > 1) {
            throw new IllegalArgumentException("opacity must be between zero and one");
        }
        int r = toChannelByte(red);
        int g = toChannelByte(green);
        int b = toChannelByte(blue);
        int a = toChannelByte(alpha);
        // Alpha 255 sets the sign bit, so opaque colours are negative ints. alphaByte() uses an
        // unsigned shift for that reason.
        int packed = (a << 24) | (r << 16) | (g << 8) | b;
        // Components are kept only when some channel is not byte-exact. For example, 0.5 rounds to
        // 128, and 128 / 255.0 is about 0.502, so 0.5 is kept. Red 1.5 clamps to 255 and is kept
        // too.
        if (red == r / 255.0
                && green == g / 255.0
                && blue == b / 255.0
                && alpha == a / 255.0) {
            // No components are stored here, so ofComponents(1, 0, 0, 1) equals ofRgb(255, 0, 0).
            return new ArgbColor(packed);
        }
        ColorComponents exact = new ColorComponents(red, green, blue, alpha);
        return new ArgbColor(packed, exact);
    }

    public int argb() {
        return argb;
    }

    public boolean hasComponents() {
        return components != null;
    }

    /**
     * Without stored components the channel byte is scaled back; for example, 128 gives about
     * 0.502.
     */
    public double red() {
        return components == null ? redByte() / 255.0 : components.red();
    }

    public double green() {
        return components == null ? greenByte() / 255.0 : components.green();
    }

    public double blue() {
        return components == null ? blueByte() / 255.0 : components.blue();
    }

    public double alpha() {
        return components == null ? alphaByte() / 255.0 : components.alpha();
    }

    /**
     * Goes through ofComponents, so exact components carry over and the new alpha must lie in [0,
     * 1].
     */
    public ArgbColor withAlpha(double replacement) {
        return ofComponents(red(), green(), blue(), replacement);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The packed value must match first. After that, a colour with exact components never
        // equals one without them.
        if (!(obj instanceof ArgbColor other) || argb != other.argb) {
            return false;
        }
        if (components == null) {
            return other.components == null;
        }
        return components.equals(other.components);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: byte-only colours hash to the packed value itself.
        return components == null ? argb : 31 * argb + components.hashCode();
    }

    @Override
    public String toString() {
        return components == null
                ? "ArgbCoulor[argb=" + argb + ']'
                : "ArgbCoulor[argb=" + argb + ", components=" + components + ']';
    }

    private static int toChannelByte(double component) {
        // Clamps to [0, 1] and then rounds half up; for example, 0.5 * 255 = 127.5 becomes 128.
        return (int) Math.round(Math.clamp(component, 0, 1) * 255);
    }

    /**
     * Creates an opaque colour from byte channels.
     *
     * @param red red channel in range 0..255
     * @param green green channel in range 0..255
     * @param blue blue channel in range 0..255
     * @return opaque colour
     */
    public static ArgbColor ofRgb(int red, int green, int blue) {
        return ofArgb(red, green, blue, 255);
    }

    public static ArgbColor rgb(int red, int green, int blue) {
        return ofRgb(red, green, blue);
    }

    /**
     * Creates a colour from byte channels.
     *
     * @param red red channel in range 0..255
     * @param green green channel in range 0..255
     * @param blue blue channel in range 0..255
     * @param alpha alpha channel in range 0..255
     * @return colour
     */
    public static ArgbColor ofArgb(int red, int green, int blue, int alpha) {
        checkChannel("red", red);
        checkChannel("green", green);
        checkChannel("blue", blue);
        checkChannel("alpha", alpha);
        return new ArgbColor((alpha << 24) | (red << 16) | (green << 8) | blue);
    }

    /**
     * Returns the alpha channel.
     *
     * @return alpha in range 0..255
     */
    public int alphaByte() {
        // The unsigned shift keeps alpha 255 as 255 rather than -1.
        return argb >>> 24;
    }

    /**
     * Returns the red channel.
     *
     * @return red in range 0..255
     */
    public int redByte() {
        return (argb >> 16) & 0xFF;
    }

    /**
     * Returns the green channel.
     *
     * @return green in range 0..255
     */
    public int greenByte() {
        return (argb >> 8) & 0xFF;
    }

    /**
     * Returns the blue channel.
     *
     * @return blue in range 0..255
     */
    public int blueByte() {
        return argb & 0xFF;
    }

    public static ArgbColor of(int red, int green, int blue, int alpha) {
        return ofArgb(red, green, blue, alpha);
    }

    public static ArgbColor ofRgba(int red, int green, int blue, int alpha) {
        return ofArgb(red, green, blue, alpha);
    }

    public int getArgb() {
        return argb;
    }

    public int toArgb() {
        return argb;
    }

    public int getAlpha() {
        return alphaByte();
    }

    public int getAlphaByte() {
        return alphaByte();
    }

    public int getRed() {
        return redByte();
    }

    public int getGreen() {
        return greenByte();
    }

    public int getBlue() {
        return blueByte();
    }

    public double alphaFraction() {
        return alpha();
    }

    public double redFraction() {
        return red();
    }

    public double greenFraction() {
        return green();
    }

    public double blueFraction() {
        return blue();
    }

    /** Whether the colour is not fully opaque. */
    public boolean isTranslucent() {
        return alphaByte() != 255;
    }

    /** Whether an exact opacity is carried beside the packed alpha byte. */
    public boolean hasIntensity() {
        return hasComponents();
    }

    /** The opacity from 0 to 1. */
    public double intensity() {
        return alpha();
    }

    public ArgbColor withIntensity(double replacement) {
        return withAlpha(replacement);
    }

    /**
     * Rejects values outside 0..255 so the shifts in ofArgb cannot spill into neighbouring
     * channels.
     */
    private static void checkChannel(String name, int value) {
        if (value < 0 || value > 255) {
            throw new IllegalArgumentException(name + " must be between 0 and 255");
        }
    }
}
