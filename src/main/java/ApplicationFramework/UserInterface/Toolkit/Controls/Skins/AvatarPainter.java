package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.CellPaintContext;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Gradient;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

import java.util.Objects;

/**
 * Paint helpers that draw an avatar badge: a plate colored from the name plus
 * centered white initials, and an optional halo behind the plate.
 *
 * <p>On a theme where {@link SkinUtils#hasShadow} holds, the plate is drawn as a
 * framed square ({@link FramedPlate}) instead of with the tonal shadow.</p>
 */
public final class AvatarPainter {

    /**
     * Initialized during class initialization. createShadow() uses only literals, so its result
     * does not depend on the constants declared below it.
     */
    public final static ShadingRecipe DEFAULT_SHADOW = createShadow();

    private static final int PADDING_PERCENT = 32;
    private static final int HUE_DEGREES = 360;
    private static final float SATURATION = 0.45f;
    private static final float BRIGHTNESS = 0.62f;
    private static final int NEUTRAL_CHANNEL = 160;
    private static final int MAX_CHANNEL = 255;
    private static final float HALF = 0.5f;
    private static final String FALLBACK_INITIALS = "\u003F";
    private static final int MAX_INITIALS = 2;
    private static final int ICON_SCALE_PERCENT = 110;
    private static final int HIGHLIGHT_ALPHA = 130;
    private static final int GRADIENT_STOP = 50;

    //HSV sector tables for the inline HSV to RGB conversion (c == value).
    private static final int[] RED_SECTOR = {0, 3, 2, 2, 1, 0};
    /**
     * Each sector table maps a hue sector (0..5) to an index into the channels array built in
     * hsvToColor: 0 = value, 1 = dRaw, 2 = bRaw, 3 = cRaw.
     */
    private static final int[] GREEN_SECTOR = {1, 0, 0, 3, 2, 2};
    private static final int[] BLUE_SECTOR = {2, 2, 1, 0, 0, 3};

    private AvatarPainter() {
    }

    /**
     * Extracts up to two uppercase initials from {@code name}: the first letter
     * of each of the first two whitespace-separated words. A single-word name
     * falls back to its first two characters.
     *
     * @param name the display name
     * @return the initials (one or two characters), never empty; {@code "?"}
     *         for a null or blank name
     */
    public static String initials(String name) {
        if (name == null || name.isBlank()) {
            return FALLBACK_INITIALS;
        }
        String stripped = name.strip();
        int length = stripped.length();
        StringBuilder builder = new StringBuilder(4);
        int count = 0;
        boolean wordStart = true;
        // Walks by code point, so a surrogate pair counts as one initial. The loop stops as soon
        // as MAX_INITIALS letters are collected.
        for (int codePoint, index = 0; index < length && count < MAX_INITIALS; ) {
            codePoint = stripped.codePointAt(index);
            boolean whitespace = Character.isWhitespace(codePoint);
            if (!whitespace && wordStart) {
                builder.appendCodePoint(Character.toUpperCase(codePoint));
                count++;
            }
            // A letter starts a word only right after whitespace. The first character counts
            // because wordStart starts true and strip() removed any leading whitespace.
            wordStart = whitespace;
            index += Character.charCount(codePoint);
        }
        //Single word fallback: the first two characters.
        if (count == 1) {
            // count is 1 only for a single word, because the stripped, non-blank text has no
            // trailing whitespace. Example: "ada" gives "AD", "Ada Lovelace" gives "AL", and "a"
            // stays "A".
            int first = Character.charCount(stripped.codePointAt(0));
            if (first < length) {
                builder.appendCodePoint(Character.toUpperCase(stripped.codePointAt(first)));
            }
        }
        return builder.toString();
    }

    /**
     * Resolves a stable color for {@code name}: the hash of the full name
     * mapped onto a hue, so two names sharing initials can still receive
     * distinct hues. The same name always yields the same color.
     *
     * @param name the display name
     * @return the avatar plate color; neutral gray for a null or blank name
     */
    public static ArgbColor colorFor(String name) {
        if (name == null || name.isBlank()) {
            return ArgbColor.ofRgb(NEUTRAL_CHANNEL, NEUTRAL_CHANNEL, NEUTRAL_CHANNEL);
        }
        // floorMod keeps negative hash codes in 0..359, so hue lies in [0, 1). Example: hashCode
        // -1 maps to 359, which gives a hue of about 0.997.
        float hue = Math.floorMod(name.hashCode(), HUE_DEGREES) / (float) HUE_DEGREES;
        return hsvToColor(hue, SATURATION, BRIGHTNESS);
    }

    /**
     * The fixed white initials color, theme-independent.
     *
     * @return opaque white
     */
    public static ArgbColor white() {
        return ArgbColor.ofRgb(MAX_CHANNEL, MAX_CHANNEL, MAX_CHANNEL);
    }

    /**
     * Computes the shadow inset for a plate without painting it — the same
     * inset {@link #paint} applies to its shadow.
     *
     * @param bounds the avatar plate bounds
     * @return the inset, a percentage of the plate's shorter side
     */
    public static int insetFor(Rect bounds) {
        Objects.requireNonNull(bounds, "plate");
        // Negative dimensions clamp to 0, and the percentage truncates. Example: 50x40 gives 40 *
        // 32 / 100 = 12.
        int side = Math.max(0, Math.min(bounds.getWidth(), bounds.getHeight()));
        return side * PADDING_PERCENT / 100;
    }

    /**
     * Paints a solid {@code tone} plate into {@code bounds}, then draws opaque
     * white {@code initials} centered on the plate with the supplied
     * {@code font}.
     *
     * @param canvas   the paint context
     * @param bounds   the avatar plate bounds
     * @param tone     the plate fill (typically the {@link #colorFor} hue)
     * @param initials the initials text to center (skipped when empty)
     * @param font     the font to render at
     */
    public static void paint(PaintContext2 canvas, Rect bounds, ArgbColor tone,
            String initials, Font2 font) {
        // The null checks run before the empty test, so a null argument throws even for empty
        // bounds.
        Objects.requireNonNull(bounds, "plate");
        Objects.requireNonNull(tone, "tone");
        Objects.requireNonNull(initials, "initials");
        Objects.requireNonNull(font, "font");
        // Empty bounds paint nothing, initials included.
        if (bounds.isEmpty()) {
            return;
        }
        Theme theme = canvas.getStyle().getTheme();
        if (SkinUtils.hasShadow(theme)) {
            //Framed square plate.
            canvas.fillFramed(FramedPlate.squareBounds(bounds), tone);
        } else {
            //Tonal shadow, inset by insetFor().
            int inset = insetFor(bounds);
            DEFAULT_SHADOW.paint(canvas, bounds, inset, tone);
        }
        if (initials.isEmpty()) {
            return;
        }
        TextSource text = TextSource.of(initials);
        int textWidth = canvas.measureText(text, font);
        TextMeasurer2 measurer = canvas.getTextMeasurer();
        int descent = measurer.measureBaseline(font);
        int ascent = measurer.measureLineHeight(font);
        // If the text is wider than the plate, x moves left of the plate by half the excess.
        int x = bounds.getX() + (bounds.getWidth() - textWidth) / 2;
        // Example: height 40, ascent 12, descent 3 puts the baseline at y + 14 + 3 = y + 17.
        int baseline = bounds.getY() + (bounds.getHeight() - ascent) / 2 + descent;
        canvas.drawText(text, x, baseline, font, white());
    }

    /**
     * Paints only the avatar plate, without initials, via
     * {@link FramedPlate#INSTANCE}.
     *
     * @param canvas the paint context
     * @param bounds the avatar plate bounds
     * @param tone   the plate fill (typically the {@link #colorFor} hue)
     */
    public static void paintPlate(PaintContext2 canvas, Rect bounds, ArgbColor tone) {
        FramedPlate.INSTANCE.paint(canvas, bounds, tone);
    }

    /**
     * Bounds of the halo painted behind the plate: a square concentric with the
     * plate's square bounds, scaled up by {@link #ICON_SCALE_PERCENT}.
     *
     * @param plate the plate bounds
     * @return the halo bounds
     */
    public static Rect haloBounds(Rect plate) {
        // Example: a side of 40 gives radius (4400 + 50) / 100 = 44 and an 88-pixel square around
        // (x + 20, y + 20). The center truncates, so a side of 41 also centers at x + 20.
        Rect square = FramedPlate.squareBounds(plate);
        int side = square.getWidth();
        int centerX = square.getX() + side / 2;
        int centerY = square.getY() + side / 2;
        //The scaling runs in long, rounds half up, and narrows back to int
        //(Math.toIntExact throws instead of wrapping).
        int radius = Math.toIntExact(((long) side * ICON_SCALE_PERCENT
                + 50L) / 100L);
        int diameter = radius * 2;
        return new Rect(centerX - radius, centerY - radius, diameter, diameter);
    }

    /**
     * Paints a translucent {@code tone} halo behind the plate: a gradient from
     * {@link #HIGHLIGHT_ALPHA} alpha to fully transparent over the halo bounds,
     * then the plate itself on top. On a theme where
     * {@link SkinUtils#hasShadow} holds, only the plate is painted. No halo is
     * painted for empty halo bounds.
     *
     * @param canvas the paint context
     * @param plate  the plate bounds (the halo is centered on it)
     * @param tone   the hue tinting the halo
     */
    public static void drawHalo(PaintContext2 canvas, Rect plate, ArgbColor tone) {
        Objects.requireNonNull(tone, "tone");
        Theme theme = canvas.getStyle().getTheme();
        // On this theme the plate is painted even when the halo bounds would be empty.
        if (SkinUtils.hasShadow(theme)) {
            //No gradient halo here: just the plate.
            FramedPlate.INSTANCE.paint(canvas, plate, tone);
            return;
        }
        Rect halo = haloBounds(plate);
        // Empty halo bounds skip the plate as well.
        if (halo.isEmpty()) {
            return;
        }
        canvas.fillGradient(halo, gradientFor(tone));
        //The plate goes on top of the halo.
        paintPlate(canvas, plate, tone);
    }

    /**
     * Cell overload of {@link #drawHalo(PaintContext2, Rect, ArgbColor)},
     * painting through a {@code CellPaintContext}.
     */
    public static void drawHalo(CellPaintContext c, Rect plate, ArgbColor tone) {
        c.getBounds();
        Objects.requireNonNull(tone, "tone");
        if (SkinUtils.hasShadow(c.getStyle().getTheme())) {
            //No gradient halo here: just the plate.
            FramedPlate.INSTANCE.paint(c, plate, tone);
            return;
        }
        Rect halo = haloBounds(plate);
        if (halo.isEmpty()) {
            return;
        }
        c.fillGradient(halo, gradientFor(tone));
        //The plate goes on top of the halo.
        FramedPlate.INSTANCE.paint(c, plate, tone);
    }

    /**
     * The halo {@link Gradient}: the {@code tone} RGB at
     * {@link #HIGHLIGHT_ALPHA} alpha, half of it in the middle, fading to fully
     * transparent, with {@link #GRADIENT_STOP} as the stop value.
     *
     * @param tone the hue tinting the halo
     * @return the halo gradient
     */
    private static Gradient gradientFor(ArgbColor tone) {
        int red = tone.redByte();
        int green = tone.greenByte();
        int blue = tone.blueByte();
        ArgbColor inner = ArgbColor.ofArgb(red, green, blue, HIGHLIGHT_ALPHA);
        // Half of 130, so the middle alpha is 65.
        ArgbColor outer = ArgbColor.ofArgb(red, green, blue, HIGHLIGHT_ALPHA / 2);
        // Keeps the tone's RGB and sets only alpha to 0.
        ArgbColor transparent = ArgbColor.ofArgb(red, green, blue, 0);
        return new Gradient(inner, outer, transparent, GRADIENT_STOP);
    }

    /**
     * Inline HSV to RGB conversion to an opaque color.
     *
     * @param hue   hue in {@code [0, 1)}
     * @param sat   saturation in {@code [0, 1]}
     * @param value brightness in {@code [0, 1]}
     * @return the opaque RGB color
     */
    private static ArgbColor hsvToColor(float hue, float sat, float value) {
        // Wraps any hue into [0, 1). Example: 1.25 becomes 0.25.
        float h = hue - (float) Math.floor(hue);
        float scaled = h * 6.0f;
        float sector = (float) Math.floor(scaled);
        float fraction = scaled - sector;
        float bRaw = value * (1.0f - sat);
        float cRaw = value * (1.0f - (sat * fraction));
        float dRaw = value * (1.0f - (sat * (1.0f - fraction)));
        // index is 0..5 for the wrapped hue and selects one column of the sector tables.
        int index = (int) sector;
        float[] channels = {value, dRaw, bRaw, cRaw};
        // Example for sector 0 with the colorFor constants: red = value = 0.62, which gives 158.
        // Blue = bRaw = 0.62 * 0.55 = 0.341, which gives 87.
        return ArgbColor.ofRgb(toByte(channels[RED_SECTOR[index]]),
                toByte(channels[GREEN_SECTOR[index]]),
                toByte(channels[BLUE_SECTOR[index]]));
    }

    /**
     * Rounds a {@code [0, 1]} channel to a 0..255 value.
     *
     * @param channel the channel value in {@code [0, 1]}
     * @return the 8-bit channel value
     */
    private static int toByte(float channel) {
        // Adding HALF and truncating rounds half up, which holds only for non-negative channels.
        // Example: 0.62 * 255 + 0.5 = 158.6, which gives 158.
        return (int) (channel * MAX_CHANNEL + HALF);
    }

    private static ShadingRecipe createShadow() {
        // White at alpha 40, using the same red, green, blue, alpha argument order as gradientFor.
        ArgbColor shadowColor = ArgbColor.ofArgb(255,255,255,40);
        return new ShadingRecipe(0.1f, 0.1f, shadowColor);
    }
}
