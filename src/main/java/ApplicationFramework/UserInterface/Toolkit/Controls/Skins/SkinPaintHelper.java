/*
 * Static helpers that paint focus and selection decorations: outlines, shadows, rings, fills and
 * the focus accent. Every painting path first checks isReady, which is just the context's enabled
 * flag, and does nothing when it is off. The outline, shadow, inset-shadow and accent painters
 * then offer the job to InteractionSkin through tryHit and draw with theme tokens only when it
 * declines; the fill, highlight, ring and overlay methods hand off to IndicatorPainter2 instead.
 * The two spacing methods add focus-ring tokens with overflow checking.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

public final class SkinPaintHelper {

    /**
     * Private, so the class is used only through its static methods.
     */
    private SkinPaintHelper() {
    }

    public static void paintOutline(PaintContext2 ctx, Rect bounds, int radius, int strokeWidth, boolean outside) {
        paintOutline(ctx, ctx.getTheme().toBuilder(), bounds, radius, strokeWidth, outside);
    }

    public static void paintOutline(PaintContext2 ctx, Theme theme, Rect bounds, int radius, int strokeWidth, boolean outside) {
        if (!isReady(ctx)) {
            return;
        }
        if (bounds.isEmpty()) {
            return;
        }
        // When the interaction skin paints this part itself, the default stroke is skipped, so the
        // two never both draw.
        if (tryHit(ctx, theme, bounds, radius, 0)) {
            return;
        }
        // Drawn in the focus token color with the caller's radius and width; outside is passed
        // through unchanged.
        ctx.strokeRoundRect(bounds, radius, theme.get(ThemeTokens.focus), strokeWidth, outside);
    }

    public static void paintShadow(PaintContext2 ctx, Rect bounds, int padding) {
        if (!isReady(ctx)) {
            return;
        }
        if (bounds.isEmpty()) {
            return;
        }
        Theme theme = ctx.getTheme().toBuilder();
        // Asks with radius 0 and part 3, while the fallback fill uses padding as its corner
        // radius.
        if (tryHit(ctx, theme, bounds, 0, 3)) {
            return;
        }
        ctx.fillRoundRect(bounds, padding, theme.get(ThemeTokens.focus));
    }

    public static void paintInsetShadow(PaintContext2 ctx, Rect bounds) {
        if (!isReady(ctx)) {
            return;
        }
        if (bounds.isEmpty()) {
            return;
        }
        int width = bounds.width();
        // Stroke, inset and radius follow the width: width 100 gives stroke 5, inset 3 and radius
        // 12, and widths under 60 keep stroke 2 and inset 2.
        int stroke = Math.max(2, width / 20);
        int inset = Math.max(2, (stroke + 1) / 2);
        int radius = width / 8;
        Rect shadowRect = BoxPainter.shrink(bounds, inset);
        // Bounds too small for the inset leave nothing to draw, and the return comes before tryHit
        // is asked.
        if (shadowRect.isEmpty()) {
            return;
        }
        Theme theme = ctx.getTheme().toBuilder();
        // tryHit gets the full bounds, while the fallback ring uses the shrunk rectangle.
        if (tryHit(ctx, theme, bounds, radius, 0)) {
            return;
        }
        ctx.strokeRing(shadowRect, radius, theme.get(ThemeTokens.accent), stroke);
    }

    public static int getSpacingSum(Theme theme) {
        Integer inset = theme.get(ThemeTokens.focusRingInset);
        Integer width = theme.get(ThemeTokens.focusRingWidth);
        Integer spacing = theme.get(ThemeTokens.spacing);
        // addExact throws ArithmeticException on int overflow instead of wrapping; inset 1, width
        // 2 and spacing 8 give 11.
        return Math.addExact(
                Math.addExact(inset, width),
                spacing
        );
    }

    public static int getInnerSpacing(Theme theme) {
        Integer inset = theme.get(ThemeTokens.focusRingInset);
        Integer width = theme.get(ThemeTokens.focusRingWidth);
        // The same sum with a fixed 2 in place of the spacing token: inset 1 and width 2 give 5.
        return Math.addExact(
                Math.addExact(inset, width),
                2
        );
    }

    public static void paintAccent(PaintContext2 ctx, Rect bounds) {
        Theme theme = ctx.getTheme().toBuilder();
        // The corner radius defaults to the theme's cornerRadius token.
        paintAccent(ctx, bounds, theme.get(ThemeTokens.cornerRadius));
    }

    public static void paintAccent(PaintContext2 ctx, Rect bounds, int radius) {
        if (!isReady(ctx)) {
            return;
        }
        Theme theme = ctx.getTheme().toBuilder();
        // Asked with the full bounds and the outer radius, before the inset shrink.
        if (tryHit(ctx, theme, bounds, radius, 0)) {
            return;
        }
        Integer inset = theme.get(ThemeTokens.focusRingInset);
        Rect indicator = BoxPainter.shrink(bounds, inset);
        if (indicator.isEmpty()) {
            return;
        }
        // The ring's corner radius is the outer radius minus the inset, but never below the
        // focusRingCornerRadius token: radius 10 and inset 3 give 7 unless that token is larger.
        int inner = Math.max(theme.get(ThemeTokens.focusRingCornerRadius), radius - inset);
        Integer width = theme.get(ThemeTokens.focusRingWidth);
        ctx.strokeRoundRect(indicator, inner, theme.get(ThemeTokens.focus), width, true);
    }

    // Lets the interaction skin paint the part itself; true when it did.
    private static boolean tryHit(PaintContext2 ctx, Theme theme, Rect bounds, int radius, int part) {
        return InteractionSkin.dispatchHitDeep(ctx, theme, bounds, radius, -2, part);
    }

    public static boolean isReady(PaintContext2 ctx) {
        // All painting here hinges on this one flag of the context; the theme plays no part in it.
        return ctx.isEnabled();
    }

    public static boolean isReadyWith(PaintContext2 ctx, boolean hasDirtySlot) {
        return hasDirtySlot && isReady(ctx);
    }

    public static boolean canPaint(PaintContext2 ctx, boolean hasDirtySlot, boolean requiresInteractive) {
        if (!isReadyWith(ctx, hasDirtySlot)) {
            return false;
        }
        Theme theme = ctx.getTheme().toBuilder();
        // The theme is fetched only after the readiness checks pass, and with requiresInteractive
        // false the interactive check is skipped.
        return !requiresInteractive || InteractionSkin.isInteractive(theme);
    }

    public static void paintFill(PaintContext2 ctx, Rect bounds, int radius) {
        if (isReady(ctx)) {
            IndicatorPainter2.paintIndicator(ctx, bounds, radius);
        }
    }

    public static void paintFill(PaintContext2 ctx, Theme theme, Rect bounds, int radius) {
        if (isReady(ctx)) {
            IndicatorPainter2.paintIndicatorWithTokens(ctx, theme, bounds, radius);
        }
    }

    public static void paintFill(PaintContext2 ctx, Theme theme, Rect bounds, int radius, ArgbColor color) {
        if (!isReady(ctx)) {
            return;
        }
        IndicatorPainter2.paintRoundedIndicator(ctx, theme, bounds, radius, resolveColor(theme, color));
    }

    public static void paintOutline(PaintContext2 ctx, Theme theme, Rect bounds, int radius, int strokeWidth, boolean outside, ArgbColor color) {
        if (!isReady(ctx)) {
            return;
        }
        if (bounds.isEmpty()) {
            return;
        }
        if (tryHit(ctx, theme, bounds, radius, 0)) {
            return;
        }
        // Same as the token outline above, except the color goes through resolveColor.
        ctx.strokeRoundRect(bounds, radius, resolveColor(theme, color), strokeWidth, outside);
    }

    public static ArgbColor resolveColor(Theme theme, ArgbColor color) {
        // The caller's color survives only for a platform style with the selected look; otherwise
        // colored fills and outlines fall back to the focus token.
        if (PlatformStyle.fromTheme(theme).isSelectedLook(theme)) {
            return color;
        }
        return theme.get(ThemeTokens.focus);
    }

    public static void paintHighlight(PaintContext2 ctx, Rect bounds, int padding) {
        if (isReady(ctx)) {
            IndicatorPainter2.paintShadow(ctx, bounds, padding);
        }
    }

    public static void paintDisabled(PaintContext2 ctx, Rect bounds, int padding) {
        if (isReady(ctx)) {
            IndicatorPainter2.paintRing(ctx, bounds, padding);
        }
    }

    public static void paintAccent(PaintContext2 ctx, Theme theme, Rect bounds, int padding) {
        if (isReady(ctx)) {
            IndicatorPainter2.paintRingWithTokens(ctx, theme, bounds, padding);
        }
    }

    public static void paintOverlay(PaintContext2 ctx, Rect bounds, int padding) {
        if (isReady(ctx)) {
            IndicatorPainter2.paintInnerRing(ctx, bounds, padding);
        }
    }

    /*
     * Checks and paints above under the names the table, spinner, slider and timeline skins use.
     */

    public static boolean canPaintFocus(PaintContext2 ctx, boolean hasDirtySlot) {
        return isReadyWith(ctx, hasDirtySlot);
    }

    public static boolean isKeyboardFocusVisible(PaintContext2 ctx) {
        return isReady(ctx);
    }

    public static void paintAccentWithTokens(PaintContext2 ctx, Theme theme, Rect bounds, int padding) {
        paintAccent(ctx, theme, bounds, padding);
    }

    public static void paintStyledOutline(PaintContext2 ctx, Theme theme, Rect bounds, int radius, int strokeWidth, boolean outside, ArgbColor color) {
        paintOutline(ctx, theme, bounds, radius, strokeWidth, outside, color);
    }
}
