package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Shared frame-painting helpers for skins.
 */
public final class FrameSkin {

    /** Padding inside a frame before scaling. */
    public static final int framePadding = 4;

    /** Inner padding between the frame edge and drawable content. */
    public static final int innerPadding = 4;

    /** Number of shadow layers used by the raised drop-shadow. */
    public static final int shadowLayers = 6;

    /** Drop-shadow vertical offset when not raised. */
    private static final int defaultInset = 2;

    /** Drop-shadow vertical offset when raised. */
    private static final int minInset = 1;

    /** Base corner radius added to each shadow layer's spread. */
    private static final int shadowSpreadBase = 10;

    /** Base shadow alpha percentage for dark themes, not-raised state. */
    private static final int darkShadowAlpha = 35;

    /** Base shadow alpha percentage for dark themes, raised state. */
    private static final int darkShadowAlphaRaised = 55;

    /** Base shadow alpha percentage for light themes, not-raised state. */
    private static final int shadowAlpha = 12;

    /** Base shadow alpha percentage for light themes, raised state. */
    private static final int shadowAlphaRaised = 28;

    /** Prevent instantiation. */
    private FrameSkin() {
    }

    /**
     * Returns the extra inset taken by the styled frame beyond the scaled
     * frame padding.
     *
     * @param t the theme snapshot
     *
     * @return frame inset in pixels (0 when the styled frame is not used)
     */
    static int getFrameInset(Theme t) {
        // Only the styled frame adds an inset. It is the amount by which the backing's minimum
        // height exceeds the scaled padding, and it is never negative.
        if (!isStyledFrame(t, false)) {
            return 0;
        }
        int scaledPadding = ThemeMetrics.scaled(
            t,
            framePadding
            );
        int minFrameHeight = ControlBackgroundPainter.computeMinHeight(t);
        return Math.max(0, minFrameHeight - scaledPadding);
    }

    /**
     * Returns the content area inside the frame, deflated by the frame padding.
     *
     * @param bounds the full component bounds
     * @param t      the theme snapshot
     *
     * @return the content rectangle
     */
    public static Rect getContentBounds(Rect bounds, Theme t) {
        // Styled frames use the backing's own padding. Otherwise the scaled padding is removed
        // from all four sides with the size clamped at 0. For example, a padding of 4 on 10x6
        // bounds leaves an empty 2x0 rect.
        if (isStyledFrame(t, false)) {
            return ControlBackgroundPainter.insetForPadding(t, bounds);
        }
        int scaledPadding = ThemeMetrics.scaled(t, framePadding);
        int w = Math.max(
            0,
            bounds.width() - scaledPadding * 2
            );
        int h = Math.max(
            0,
            bounds.height() - scaledPadding * 2
            );
        int x = bounds.x() + scaledPadding;
        int y = bounds.y() + scaledPadding;
        return new Rect(x, y, w, h);
    }

    /**
     * Paints the frame and returns the text color to use.
     *
     * @param context the paint context
     * @param bounds  the full component bounds
     * @param enabled whether the owning component is enabled
     * @param raised  whether the region is currently raised
     *
     * @return the text color to use against the painted background
     */
    public static ArgbColor drawFrame(
        PaintContext2 context,
        Rect bounds,
        boolean enabled,
        boolean raised
        ) {
        // A shadowed theme is passed on as panel backing, which turns off the styled frame and
        // draws only the border.
        return drawFrameInternal(
            context,
            bounds,
            enabled,
            raised,
            SkinPainter2.hasShadow(context.getTheme().toBuilder())
            );
    }

    /**
     * Paints the frame, using the styled border when the theme has a glow and
     * the card face uses neither its shape nor its blend styling.
     *
     * @param context the paint context
     * @param bounds  the full component bounds
     * @param enabled whether the owning component is enabled
     * @param focused whether the region is highlighted
     *
     * @return the text color to use against the painted background
     */
    public static ArgbColor drawFrameWithFocus(
        PaintContext2 context,
        Rect bounds,
        boolean enabled,
        boolean focused
        ) {
        Theme theme = context.getTheme().toBuilder();
        CardFace cardFace = CardFace.GRADIENT_SHEEN;
        boolean sheenTheme = cardFace.usesShapeTheme(theme)
            || cardFace.usesBlendTheme(theme);
        return drawFrameInternal(
            context,
            bounds,
            enabled,
            focused,
            SkinPainter2.hasGlow(theme) && !sheenTheme
            );
    }

    /**
     * There are three paths. The styled backing paints the face over the full bounds, panel
     * backing draws only a border on the content bounds, and otherwise a drop shadow and then the
     * face go on the content bounds. The face color is returned in every case.
     */
    private static ArgbColor drawFrameInternal(
        PaintContext2 context,
        Rect bounds,
        boolean enabled,
        boolean raised,
        boolean panelBacking
        ) {
        Theme theme = context.getTheme().toBuilder();
        Rect bgBounds = getContentBounds(bounds, theme);
        // Nothing fits inside the padding, so nothing is painted and the plain theme text color is
        // returned.
        if (bgBounds.isEmpty()) {
            return theme.get(ThemeTokens.text);
        }

        // Raised maps to full or zero focus intensity, with no partial values.
        float focusIntensity = raised ? 1f : 0f;
        FocusState state = new FocusState(
            enabled,
            false,
            false,
            focusIntensity,
            null
            );
        CardFace cardFace = CardFace.GRADIENT_SHEEN;
        // isStyledFrame is always false when panelBacking is true, so the border branch is reached
        // only for panel backing.
        boolean styledBacking = isStyledFrame(theme, panelBacking);
        if (styledBacking) {
            cardFace.paint(
                context,
                bounds,
                state
                );
        } else if (panelBacking) {
            SkinPainter2.paintStyledBorder(
                context,
                bgBounds,
                theme.get(ThemeTokens.cornerRadius).intValue(),
                enabled,
                raised
                );
        } else {
            drawDropShadow(
                context,
                theme,
                bgBounds,
                raised
                );
            cardFace.paint(
                context,
                bgBounds,
                state
                );
        }

        return cardFace.getFaceColor(theme, state);
    }

    private static boolean isStyledFrame(Theme theme, boolean panel) {
        if (panel) {
            return false;
        }
        CardFace cardFace = CardFace.GRADIENT_SHEEN;
        return cardFace.usesShapeTheme(theme)
            && !SkinPainter2.hasShadow(theme);
    }

    private static void drawDropShadow(
        PaintContext2 context,
        Theme theme,
        Rect bounds,
        boolean raised
        ) {
        boolean isDark = ColorMath2.isDark(
            theme.get(ThemeTokens.background)
            );

        // Before scaling, a raised frame gets 6 layers with a vertical offset of 1, and otherwise
        // 4 layers with an offset of 2.
        int layers = raised
            ? shadowLayers
            : shadowLayers - 2;

        int yOffset = ThemeMetrics.scaled(
            theme,
            raised ? minInset : defaultInset
            );

        int baseShadowAlpha = raised
            ? shadowAlphaRaised
            : shadowAlpha;

        if (isDark) {
            baseShadowAlpha = raised
                ? darkShadowAlphaRaised
                : darkShadowAlpha;
        }

        // Outer layers are painted first and are the most transparent.
        for (int i = layers; i >= 1; i--) {
            // Alpha ramps linearly from the outermost layer to the innermost. For a light raised
            // frame, 28% of 255 is 71.4, so layer 6 gets 12 and layer 1 gets 71.
            int scaledAlpha = Math.round(
                255.0F * baseShadowAlpha / 100.0F
                    * (layers - i + 1) / layers
                );

            ArgbColor shadow = ArgbColor.ofArgb(
                0, 0, 0, scaledAlpha
                );

            // Layer i extends i pixels, scaled, past the bounds on every side.
            int spread = ThemeMetrics.scaled(
                theme,
                i
                );

            int x = bounds.x() - spread;
            int y = bounds.y() - spread + yOffset;
            int w = bounds.width() + spread * 2;
            int h = bounds.height() + spread * 2;

            // The radius grows with the spread so the outer layers keep rounded corners. For
            // example, a spread of 3 gives a radius of 13.
            int radius = shadowSpreadBase + spread;

            context.fillRoundRect(
                new Rect(x, y, w, h),
                radius,
                shadow
                );
        }
    }
}
