package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BandStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

import java.util.Objects;

/// Shared bar and row-band painting for chrome surfaces.
public final class SplitBarPainter {
    /// Minimum bar height that is painted.
    private static final int MIN_HEIGHT = 3;

    /// Share of the bar height, in percent and rounded up, covered by the top
    /// band; the bottom band covers the lower half.
    private static final int SPLIT_PERCENT = 55;

    /**
     * Divides the scaled height back down after SPLIT_PERCENT is applied.
     */
    private static final int PERCENT_DIVISOR = 100;

    /// Mask keeping the RGB part of the tint colour.
    private static final int RGB_MASK = 0x00FFFFFF;

    /**
     * Moves the style's alpha byte into the top byte of the ARGB value.
     */
    private static final int ALPHA_SHIFT = 24;

    private SplitBarPainter() {
    }

    /// Paints a split bar within `bounds`.
    ///
    /// ##### Implementation Notes
    /// Fills the bounds with the tint at the style's alpha, then the top and
    /// bottom bands in the style's colours. Themes with elevated shadows or a
    /// glow palette paint their own form instead. Bounds without width or
    /// shorter than [#MIN_HEIGHT] draw nothing.
    ///
    /// @param context target context
    /// @param bounds the bar bounds to fill
    /// @param tintPresentation tint RGB (0xRRGGBB); the style supplies the alpha
    /// @param appearance the band style
    /// @throws NullPointerException if any argument is null
    /// @throws ArithmeticException if a computed coordinate overflows `int`
    public static void paintSplitBar(PaintContext2 context, Rect bounds, int tintPresentation, BandStyle appearance) {
        var ctx = Objects.requireNonNull(context, "context");
        var rect = Objects.requireNonNull(bounds, "bounds");
        var style = Objects.requireNonNull(appearance, "appearance");

        var width = rect.width();
        var height = rect.height();
        if (width <= 0 || height < MIN_HEIGHT) {
            return;
        }

        // A special form paints the whole bar, so the plain bands are skipped.
        if (paintSpecialStyle(ctx, rect, tintPresentation, style))
            return;

        var x = rect.x();
        var y = rect.y();

        // Rounds height × 55 / 100 up, with exact arithmetic so overflow throws; height 10 gives
        // (550 + 99) / 100 = 6.
        var topHeightScaled = Math.multiplyExact((long) height, SPLIT_PERCENT);
        var topHeightCeil = PERCENT_DIVISOR - 1;
        var topHeight = Math.toIntExact(Math.addExact(topHeightScaled, topHeightCeil) / PERCENT_DIVISOR);
        var heightDivisor = 2;
        // The bottom band is height minus half the height and starts halfway down; height 10 gives
        // a band from y + 5 of height 5, which overlaps the top band by one row.
        var bottomHeight = height / heightDivisor;
        bottomHeight = height - bottomHeight;
        var bottomY = Math.toIntExact((long) y + (height / heightDivisor));

        var topSwatch = new Rect(x, y, width, topHeight);
        var bottomSwatch = new Rect(x, bottomY, width, bottomHeight);

        // Shift binds tighter than &, and & tighter than |, so this is alpha<<24 | (tint &
        // RGB_MASK); alpha 0x80 with tint 0x123456 gives 0x80123456.
        var tintPremultiplied = style.alpha() << ALPHA_SHIFT | tintPresentation & RGB_MASK;
        var groundStyle = new ArgbColor(tintPremultiplied);
        // The ground is filled first and the two bands are painted over it.
        ctx.fillRect(x, y, width, height, groundStyle);
        ctx.fillRect(topSwatch, style.topColor());
        ctx.fillRect(bottomSwatch, style.bottomColor());
    }

    /// Paints one row background band, alternating its colour by row parity.
    ///
    /// ##### Implementation Notes
    /// Empty bounds and themes with shadows draw nothing.
    ///
    /// @param context target context
    /// @param bandBounds the band bounds to fill
    /// @param orderIndex zero-based row index
    /// @throws NullPointerException when either object reference is `null`
    /// @throws IllegalArgumentException when `orderIndex` is negative
    public static void paintRowBackground(PaintContext2 context, Rect bandBounds, long orderIndex) {
        var ctx = Objects.requireNonNull(context, "context");
        var bounds = Objects.requireNonNull(bandBounds, "bounds");
        // A negative index throws even when the bounds are empty.
        if (orderIndex < 0)
            throw new IllegalArgumentException("row must be nonnegative");

        if (bounds.isEmpty())
            return;

        var theme = ctx.getTheme().toBuilder();
        if (SkinPainter2.hasShadow(theme))
            return;

        // Parity comes from the low bit: row 0 gets the well surface and row 1 the background.
        var odd = (orderIndex & 1L) != 0;
        var fill = theme.get(odd ? ThemeTokens.background : ThemeTokens.wellSurface);

        ctx.fillRect(bounds, fill);
    }

    /// Paints the bar as a dual shadow or a glow when the context calls for
    /// one.
    /// @return `true` when the bar was painted here
    private static boolean paintSpecialStyle(PaintContext2 ctx, Rect rect, int tintPresentation, BandStyle appearance) {
        var dualShadow = PlatformSkinA.isElevated(ctx);
        var aurora = GlossySurfacePainter.isRenderable(ctx);
        if (!dualShadow && !aurora)
            return false;

        var premultipliedTint = appearance.alpha() << ALPHA_SHIFT | tintPresentation & RGB_MASK;
        var tintColor = new ArgbColor(premultipliedTint);
        // When both apply, the dual shadow wins over the glow.
        if (dualShadow) {
            var theme = ctx.getTheme();
            var frame = theme.toBuilder().get(ThemeTokens.surface);
            var frameRadius = 0;
            PlatformSkinA.paintDualShadow(ctx, rect, frameRadius, tintColor, frame, 2);
        } else {
            var palette = GlossySurfacePainter.getPalette(ctx);
            // Dark palettes use the lower hide threshold.
            var hideThreshold = palette.isDark() ? 34 : 52;
            var blurRadius = palette.getGlowSize();
            GlossySurfacePainter.paintGlow(ctx, rect, 0, tintColor, blurRadius, hideThreshold);
        }

        return true;
    }
}
