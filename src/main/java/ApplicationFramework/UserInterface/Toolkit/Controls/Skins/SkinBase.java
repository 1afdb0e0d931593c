package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * The shared painting skeleton. A surface is filled flat, or, when the active style is
 * accented, with a vertical material gradient, a light stripe along the top and a dark shade at
 * the foot. Concrete skins override only what they change: the material shading, how the
 * stripe is drawn, and the edge shade's size.
 */
class SkinBase {
    static final float HOVER_RATIO = 0.22f;
    /** Divisor of the height that gives the edge shade's height. */
    private static final int DEFAULT_CORNER = 9;
    private static final int MIN_BAR = 3;
    /** Height of the top stripe. */
    private static final int BAR_PAD = 2;
    static final int EDGE_HEIGHT = 28;


    private static final ArgbColor WHITE =
            ArgbColor.ofRgb(0xFF, 0xFF, 0xFF);
    private static final ArgbColor BLACK =
            ArgbColor.ofRgb(0x00, 0x00, 0x00);

    /** Fills a surface, adding the material, stripe and edge shade when the style is accented. */
    final void drawBackground(PaintContext2 g,
            Rect bounds, int radius, ArgbColor surface, boolean hovered) {
        if (bounds.isEmpty()) {
            return;
        }
        // The tint is applied before the style check, so flat and gradient fills both use the
        // tinted surface.
        surface = tintColor(surface, hovered);

        Theme effective =
                g.renderState().theme();
        // The style is read from the render state's theme, not from any theme the caller holds.
        if (!PlatformStyle.fromTheme(effective)
                .isAccented(effective)) {
            g.fillRoundRect(bounds, radius, surface);
            return;
        }
        g.fillRoundRectGradient(bounds, radius,
                createMaterial(surface, hovered));
        // Stripe then edge, both painted over the gradient. The surface goes in as the colour
        // argument, but the base stripe ignores it and uses white.
        drawStripe(g, bounds, radius, surface, hovered);
        drawEdge(g, bounds, radius, hovered);
    }

    /**
     * The colours {@link #drawBackground} fills with: one flat colour, or the two
     * stops of {@link #createMaterial} when the style is accented.
     */
    final
    ArgbColor[] shadeColors(Theme theme,
                            ArgbColor surface, boolean hovered) {
        // These steps mirror drawBackground; if one changes without the other, the returned
        // colours stop matching what is painted.
        surface = tintColor(surface, hovered);
        if (!PlatformStyle.fromTheme(theme).isAccented(theme)) {
            return new ArgbColor[]{surface};
        }
        ColorPair material = createMaterial(surface, hovered);
        ArgbColor top = material.start();
        ArgbColor bottom = material.end();
        return new ArgbColor[]{top, bottom};
    }

    /** Per-state surface tint. */
    ArgbColor tintColor(ArgbColor surface, boolean hovered) {
        return surface;
    }

    /**
     * The surface gradient when accented: lifted toward white at the top and
     * shaded toward black at the bottom.
     */
    ColorPair createMaterial(ArgbColor surface, boolean hovered) {
        // Hover lifts the top more (0.05 vs 0.035) and shades the bottom less (0.04 vs 0.05).
        float highlight = hovered ? 0.05f : 0.035f;
        float shadow = hovered ? 0.04f : 0.05f;
        ArgbColor top = ColorMath2.tintWhite(surface, highlight);
        ArgbColor bottom =
                ColorMath2.shadeBlack(surface, shadow);
        return new ColorPair(top, bottom,
                LinearGradientAxis.VERTICAL);
    }


    /**
     * The alpha of the white top stripe.
     */
    int headerHeight(boolean hovered) {
        // White alpha of 18 when hovered and 30 otherwise, so hover gives a fainter stripe.
        return hovered ? 18 : 30;
    }

    /**
     * Whether the stripe is drawn clipped to the rounded bounds; otherwise it is
     * drawn as its own rounded rect, clamped to the surface height.
     */
    boolean hasTrack() {
        return true;
    }

    /**
     * The stripe colour: white at {@link #headerHeight}'s alpha.
     */
    ArgbColor trackColor(boolean hovered) {
        int alpha = headerHeight(hovered);
        return ColorMath2.withAlpha(WHITE, alpha);
    }

    /** Draws the light stripe along the top edge. */
    void drawStripe(PaintContext2 g, Rect bounds, int radius, ArgbColor accent, boolean hovered) {
        ArgbColor stripe = trackColor(hovered);
        boolean outset = hasTrack();
        int length = bounds.height();
        // When clipped, the stripe is always 2 px and the clip trims it on shorter surfaces.
        // Otherwise it is clamped, so a 1-px surface gets a 1-px stripe.
        int height = outset
                ? BAR_PAD
                : Math.min(BAR_PAD, length);
        Rect strip =
                new Rect(bounds.x(), bounds.y(), bounds.width(), height);
        if (outset) {
            g.pushRoundClip(bounds, radius);
            g.fillRectangle(strip, stripe);
            g.popClip();
        } else {
            g.fillRoundRect(strip, radius, stripe);
        }
    }

    /** The edge shade's height for a surface of the given height. */
    int minThumb(int length) {
        // Height over 9, rounded down, at least 3: 90 gives 10, 20 gives 3. A height of 3 or less
        // is fully covered.
        return Math.max(MIN_BAR, length / DEFAULT_CORNER);
    }

    /**
     * Whether the edge shade is drawn even when it covers the whole height.
     */
    boolean showsEdge() {
        return false;
    }

    /**
     * Shades the foot toward black; the shade is clipped to the rounded bounds so it never
     * spills onto the transparent corners.
     */
    void drawEdge(PaintContext2 g, Rect bounds, int radius, boolean hovered) {
        int length = bounds.height();
        int thumb = minThumb(length);
        // The shade is skipped when it would cover the whole height, unless the skin's showsEdge
        // says otherwise.
        if (thumb >= length && !showsEdge()) {
            return;
        }
        // Foot alpha is 0x32 when hovered and 0x1A otherwise.
        int edge = hovered ? 0x32 : 0x1A;
        ArgbColor clear = ColorMath2.withAlpha(BLACK, 0);
        ArgbColor shaded = ColorMath2.withAlpha(BLACK, edge);
        // The foot is the bottom thumb rows. A height of 90 with a thumb of 10 covers rows 80 to
        // 89 from the top.
        Rect foot = new Rect(bounds.x(),
                (bounds.y()
                        + (length - thumb)),
                bounds.width(), thumb);
        // Runs from clear at the top of the foot to shaded at its bottom edge.
        ColorPair pit =
                new ColorPair(clear, shaded,
                        LinearGradientAxis.VERTICAL);
        g.pushRoundClip(bounds, radius);
        g.fillRectangleGradient(foot, pit);
        g.popClip();
    }
}
