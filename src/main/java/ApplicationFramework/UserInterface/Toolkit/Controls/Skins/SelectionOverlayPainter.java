/*
 * Paints a selection overlay in layers within a rectangle. paintAll fills with the accent colour,
 * then paints the track, a two-band split fill and a one-row bottom line, each over the previous
 * one. The track is drawn only through the elevated or glossy platform painters, while the two
 * fills are drawn only when neither applies, so a given context gets either the track or the fills
 * on top of the accent. Every layer does nothing when the width is not positive or the height is
 * below MIN_SPLIT_HEIGHT.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SelectionOverlayAppearance;

import java.util.Objects;

public final class SelectionOverlayPainter {
    /**
     * Smallest height at which any layer paints; it is also passed to the dual-shadow painter.
     */
    private static final int MIN_SPLIT_HEIGHT = 3;
    private static final int SPLIT_PERCENT = 55;
    private static final int PERCENT_SCALE = 100;

    private SelectionOverlayPainter() {
    }

    static void paintAll(PaintContext2 context, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens, Rect bounds) {
        context.fillRectangle(bounds, tokens.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.accent));
        SelectionOverlayAppearance appearance = tokens.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.selectionOverlayAppearance);
        paintTrack(context, tokens, bounds);
        paintSplitFill(context, bounds, appearance);
        paintSingleFill(context, bounds, appearance);
    }

    /**
     * Resolves the active theme from the context and paints only the track layer.
     */
    public static void paintBackground(PaintContext2 context, Rect bounds) {
        PaintContext2 paintContext = Objects.requireNonNull(context, "context");
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens = paintContext.getTheme().getActive();
        paintTrack(paintContext, tokens, bounds);
    }

    /**
     * The selection colour goes to the dual shadow, together with the surface colour, when the
     * context is elevated. Otherwise it goes to a tinted glossy fill when that is renderable, and
     * with neither nothing is drawn.
     */
    public static void paintTrack(PaintContext2 context, ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokens, Rect bounds) {
        PaintContext2 paintContext = Objects.requireNonNull(context, "context");
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme tokenStore = Objects.requireNonNull(tokens, "tokens");
        Rect rect = Objects.requireNonNull(bounds, "bounds");
        int width = rect.getWidth();
        int height = rect.getHeight();
        if (width <= 0 || height < MIN_SPLIT_HEIGHT) {
            return;
        }
        ArgbColor color = tokenStore.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.selection);
        if (PlatformSkinA.isElevated(paintContext)) {
            PlatformSkinA.paintDualShadow(paintContext, rect, 0, color, tokenStore.get(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.surface), MIN_SPLIT_HEIGHT);
        } else if (GlossySurfacePainter.isRenderable(paintContext)) {
            GlossySurfacePainter.paintTinted(paintContext, rect, 0, color);
        }
    }

    public static void paintSplitFill(PaintContext2 context, Rect bounds, SelectionOverlayAppearance appearance) {
        PaintContext2 paintContext = Objects.requireNonNull(context, "context");
        Rect rect = Objects.requireNonNull(bounds, "bounds");
        SelectionOverlayAppearance paint = Objects.requireNonNull(appearance, "appearance");
        int width = rect.getWidth();
        int height = rect.getHeight();
        if (width <= 0 || height < MIN_SPLIT_HEIGHT) {
            return;
        }
        if (isCustomRendered(paintContext)) {
            return;
        }
        // upper band covers 55% of the height rounded up, lower band starts at the midpoint
        int topHeight = Math.toIntExact(Math.addExact(Math.multiplyExact((long) height, SPLIT_PERCENT), (long) PERCENT_SCALE - 1L) / PERCENT_SCALE);
        // For height 10, the top band is (550 + 99) / 100 = 6 rows and the bottom band starts 5
        // rows down with height 5. Row 5 is covered by both, and the bottom colour, painted
        // second, wins there.
        int bottomHeight = height / 2;
        int topBottom = height - bottomHeight;
        int x = rect.getX();
        int y = rect.getY();
        int bottomY = Math.toIntExact((long) y + bottomHeight);
        Rect top = new Rect(x, y, width, topHeight);
        Rect bottom = new Rect(x, bottomY, width, topBottom);
        paintContext.fillRectangle(top, paint.getTop());
        paintContext.fillRectangle(bottom, paint.getBottom());
    }

    public static void paintSingleFill(PaintContext2 context, Rect bounds, SelectionOverlayAppearance appearance) {
        PaintContext2 paintContext = Objects.requireNonNull(context, "context");
        Rect rect = Objects.requireNonNull(bounds, "bounds");
        SelectionOverlayAppearance paint = Objects.requireNonNull(appearance, "appearance");
        int width = rect.getWidth();
        int height = rect.getHeight();
        if (width <= 0 || height < MIN_SPLIT_HEIGHT) {
            return;
        }
        if (isCustomRendered(paintContext)) {
            return;
        }
        int sourceX = rect.getX();
        // The bottom row is y + height - 1, computed in long; toIntExact throws
        // ArithmeticException if it leaves int range.
        int sourceBottom = Math.toIntExact((long) rect.getY() + height - 1L);
        paintContext.fillRow(sourceX, sourceBottom, width, 1, paint.getInner());
    }

    /**
     * True when either platform painter takes over, which is when paintTrack draws something and
     * the two fills stay blank.
     */
    private static boolean isCustomRendered(PaintContext2 context) {
        return PlatformSkinA.isElevated(context) || GlossySurfacePainter.isRenderable(context);
    }
}
