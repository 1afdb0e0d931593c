package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ChipColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/**
 * Static helpers that paint soft-shadow depth around a rounded rectangle,
 * using the theme's relief colors: a dark shadow on one side and a tinted
 * glow on the opposite side.
 * <ul>
 *   <li>{@link #paintShadow} and its variants paint the shadows and then fill
 *       the shape with a vertical sheen gradient.</li>
 *   <li>{@link #paintDualShadow} fills the shape first and then paints the
 *       two shadows.</li>
 * </ul>
 */
public final class PlatformSkinA {

    /**
     * Offset for paintShadow; ELEVATED_OFFSET is used by paintSmallShadow.
     */
    private static final int DEFAULT_OFFSET = 3;
    private static final int ELEVATED_OFFSET = 6;
    private static final int MIN_BLUR_RADIUS = 1;
    private static final float BLUR_SCALE = 1.6f;
    private static final float SPREAD_SCALE = 0.5f;
    private static final float OFFSET_SCALE = 0.55f;
    /** Extra alpha of the tight inner shadow layer. */
    private static final int TINT_AMOUNT = 30;
    /** Dual-shadow blur as a multiple of the offset. */
    private static final float SHADOW_SPREAD_SCALE = 1.4f;
    /** Dual-shadow displacement as a fraction of the offset. */
    private static final float OFFSET_FRACTION = 0.80f;

    private PlatformSkinA() {
    }

    /** Asks the active theme's style whether shapes are drawn pressed. */
    public static boolean isElevated(PaintContext2 context) {
        // A null context throws NullPointerException with the message "context".
        Theme theme = Objects.requireNonNull(context, "context").getTheme().toBuilder();
        return PlatformStyle.fromTheme(theme).isPressed(theme);
    }

    /**
     * Paints the default-offset shadows around {@code bounds} and fills the
     * shape with a sheen derived from {@code surface}. Empty bounds paint
     * nothing.
     */
    public static void paintShadow(PaintContext2 context, Rect bounds,
                                   int radius, ArgbColor surface) {
        PaintContext2 pc = Objects.requireNonNull(context, "context");
        Rect safe = Objects.requireNonNull(bounds, "bounds");
        ArgbColor surfaceColor = Objects.requireNonNull(surface, "surface");
        if (safe.isEmpty()) {
            return;
        }
        Theme resolved = pc.getTheme().toBuilder();
        // The shadow base is the surface itself; the sheen depends on the surface and whether the
        // theme background is dark.
        paintShadowLayers(pc, safe, radius, surfaceColor, surfaceColor,
                ChipColors.sheenFor(surfaceColor, ColorMath2.isDark(resolved.get(ThemeTokens.background))),
                resolved.get(ThemeTokens.reliefAppearance), DEFAULT_OFFSET);
    }

    /** Paints the shadows and sheen fill at an integer offset. */
    public static void paintShadowOffset(PaintContext2 context, Rect bounds, int radius,
                                         ArgbColor surface, ArgbColor shadowBase,
                                         ArgbColor sheen, int offset) {
        // The int offset is widened to float, so zero or negative still throws.
        paintShadowAt(context, bounds, radius, surface, shadowBase, sheen, offset);
    }

    /** Paints the shadows and sheen fill at a fractional offset. */
    public static void paintShadowAt(PaintContext2 context, Rect bounds, int radius,
                                     ArgbColor surface, ArgbColor shadowBase,
                                     ArgbColor sheen, float offset) {
        PaintContext2 pc = Objects.requireNonNull(context, "context");
        // Null arguments throw here even when the bounds would be empty.
        Rect safe = Objects.requireNonNull(bounds, "bounds");
        ArgbColor surfaceColor = Objects.requireNonNull(surface, "surface");
        ArgbColor seedColor = Objects.requireNonNull(shadowBase, "shadowBase");
        ArgbColor sheenColor = Objects.requireNonNull(sheen, "sheen");
        paintShadowLayers(pc, safe, radius, surfaceColor, seedColor, sheenColor,
                pc.getTheme().toBuilder().get(ThemeTokens.reliefAppearance), offset);
    }

    private static void paintShadowLayers(PaintContext2 context, Rect bounds, int radius,
                                          ArgbColor surface, ArgbColor shadowBase,
                                          ArgbColor sheen, ChipColors chips, float offset) {
        // The empty check comes first, so an empty rect with an invalid offset paints nothing and
        // does not throw.
        if (bounds.isEmpty()) {
            return;
        }
        // Rejects NaN, infinity, zero and negatives.
        if (!Float.isFinite(offset) || offset <= 0.0f) {
            throw new IllegalArgumentException("offset must be positive");
        }

        ArgbColor tinted = ColorMath2.tintWhite(shadowBase, chips.tintAmount());
        ArgbColor secondaryDark = ColorMath2.shadeBlack(shadowBase, chips.shadeAmount());
        // Softness is at least 2; offset 3 gives round(4.8) = 5 and spread max(1, round(2.5)) = 3.
        int softness = Math.max(2, Math.round(offset * BLUR_SCALE));
        int softSpread = Math.max(MIN_BLUR_RADIUS,
                Math.round(softness * SPREAD_SCALE));
        int shadowAlpha = chips.alpha();
        // Tight inner layer: alpha raised by 30, capped at 255, shifted straight down; offset 3
        // moves it round(1.65) = 2px.
        context.drawShadow(bounds, radius,
                ColorMath2.withAlpha(secondaryDark, Math.min(255, shadowAlpha + TINT_AMOUNT)),
                softSpread, 0, Math.round(offset * OFFSET_SCALE));
        // Dark shadow toward +x, +y.
        context.drawShadow(bounds, radius,
                ColorMath2.withAlpha(secondaryDark, shadowAlpha),
                softness, Math.round(offset), Math.round(offset));
        // Tinted glow toward -x, -y, opposite the dark shadow.
        context.drawShadow(bounds, radius,
                ColorMath2.withAlpha(tinted, chips.secondaryAlpha()), softness,
                Math.round(-offset), Math.round(-offset));
        // Fill the shape with a vertical gradient from sheen to surface.
        context.fillRoundedGradient(bounds, radius,
                new ColorPair(sheen, surface, LinearGradientAxis.VERTICAL));
    }

    /** Fills the shape and paints the dual shadows at the larger default offset. */
    public static void paintSmallShadow(PaintContext2 context, Rect bounds,
                                        int radius, ArgbColor surface) {
        // Uses the surface as the shadow base and offset 6, twice the default offset of 3.
        paintDualShadow(context, bounds, radius, surface, surface, ELEVATED_OFFSET);
    }

    /**
     * Fills the shape with {@code surface}, then paints a dark shadow and a
     * tinted glow, both derived from {@code shadowBase}, on opposite sides.
     */
    public static void paintDualShadow(PaintContext2 context, Rect bounds, int radius,
                                       ArgbColor surface, ArgbColor shadowBase,
                                       int offset) {
        PaintContext2 pc = Objects.requireNonNull(context, "context");
        Rect safe = Objects.requireNonNull(bounds, "bounds");
        ArgbColor surfaceColor = Objects.requireNonNull(surface, "surface");
        ArgbColor seedColor = Objects.requireNonNull(shadowBase, "shadowBase");
        if (safe.isEmpty()) {
            return;
        }
        // Unlike the sheen path, this checks the int offset after the empty-bounds return.
        if (offset <= 0) {
            throw new IllegalArgumentException("offset must be positive");
        }
        ChipColors chips = pc.getTheme().toBuilder().get(ThemeTokens.reliefAppearance);
        // The fill comes first here, so the soft shadows are drawn after it.
        pc.fillRoundRect(safe, radius, surfaceColor);
        // Offset 6 gives softness round(8.4) = 8 and displacement round(4.8) = 5 on each axis.
        int softness = Math.max(MIN_BLUR_RADIUS, Math.round(offset * SHADOW_SPREAD_SCALE));
        int seatOffset = Math.round(offset * OFFSET_FRACTION);
        pc.drawSoftShadow(safe, radius,
                ColorMath2.withAlpha(ColorMath2.shadeBlack(seedColor, chips.shadeAmount()), chips.alpha()),
                softness, seatOffset, seatOffset);
        pc.drawSoftShadow(safe, radius,
                ColorMath2.withAlpha(ColorMath2.tintWhite(seedColor, chips.tintAmount()),
                        chips.secondaryAlpha()),
                softness, -seatOffset, -seatOffset);
    }
}
