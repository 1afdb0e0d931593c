package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Selects the visual rendering style for a {@link CardSkin}.
 *
 * <p>Each constant represents a distinct card face treatment.
 * Pass the desired face to the {@link CardSkin} constructor to
 * control the card's appearance.</p>
 */
public abstract class CardFace extends NamedOrdinal
{
    // --- Constants ---

    public static final CardFace GRADIENT_SHEEN =
        new GradientSheenFace("GRADIENT_SHEEN", 0, 10, false);

    /**
     * Same face type as GRADIENT_SHEEN, but with corner radius 16 instead of 10. The true flag
     * makes it paint a flat fill instead of the sheen when disabled.
     */
    public static final CardFace LARGE_GRADIENT_SHEEN =
        new GradientSheenFace("LARGE_GRADIENT_SHEEN", 1, 16, true);

    public static final CardFace RAISED =
        new RaisedFace("RAISED", 2);

    public static final CardFace LIFTED =
        new LiftedFace("LIFTED", 3);

    public static final CardFace COMPACT =
        new CompactFace("COMPACT", 4);

    public static final CardFace ROW =
        new RowFace("ROW", 5);

    public static final CardFace BUBBLE =
        new BubbleFace("BUBBLE", 6);

    public static final CardFace RECORD =
        new RecordFace("RECORD", 7);

    public static final CardFace TILE =
        new TileFace("TILE", 8);

    public static final CardFace ACTIVE_SURFACE =
        new ActiveSurfaceFace("ACTIVE_SURFACE", 9);

    // --- Registry ---

    private static final CardFace[] faces = {
        GRADIENT_SHEEN,
        LARGE_GRADIENT_SHEEN,
        RAISED,
        LIFTED,
        COMPACT,
        ROW,
        BUBBLE,
        RECORD,
        TILE,
        ACTIVE_SURFACE
    };

    // --- Constructor ---

    CardFace(String name, int ordinal)
    {
        // Package-private, so the only faces are the constants declared in this class.
        super(name, ordinal);
    }

    // --- Registry ---

    /**
     * Returns a clone of the card face array. Defensively copies
     * so callers cannot mutate the internal registry.
     *
     * @return copy of the CardFace array
     */
    public static CardFace[] values()
    {
        // Returns a fresh copy on each call. Changing the returned array does not affect fromName
        // or later values() calls.
        return faces.clone();
    }

    /**
     * Returns the CardFace with the given name, or throws
     * {@code IllegalArgumentException}.
     *
     * @param name the name to look up
     * @return the matching CardFace
     */
    public static CardFace fromName(String name)
    {
        for (CardFace face : faces)
        {
            // The match is exact and case-sensitive against each face name.
            if (face.getName().equals(name))
            {
                return face;
            }
        }
        throw new IllegalArgumentException(
            "Unknown card face: " + name);
    }

    // --- Abstract paint method ---

    /**
     * Renders this face's background into the given bounds.
     *
     * @param ec paint context
     * @param bounds the card's rectangle
     * @param pm paint parameters
     */
    public abstract void paint(
        PaintContext2 ec, Rect bounds, FocusState pm);

    // --- Overridable: theme routing ---

    boolean usesShapeTheme(Theme td)
    {
        // Shape-theme routing is off by default. Only GradientSheenFace overrides this, making
        // CardSkin paint through ControlBackgroundPainter instead of cardFace.paint.
        return false;
    }

    /**
     * Blend-theme routing is off by default. paintSurface and CardSkin.hasSpecialTheme skip the
     * ColorBlend path unless a face overrides this.
     */
    boolean usesBlendTheme(Theme td)
    {
        return false;
    }

    // --- Overridable: content color ---

    /**
     * Returns the appropriate foreground color.
     *
     * @param td theme builder
     * @param pm paint parameters
     * @return the foreground color
     */
    public ArgbColor getFaceColor(
        Theme td, FocusState pm)
    {
        // In this default, the disabled state takes precedence over every other state.
        if (!pm.isEnabled())
        {
            return td.get(
                ThemeTokens.disabledForeground);
        }

        return td.get(ThemeTokens.text);
    }

    /**
     * Returns the palette color whose lowest contrast ratio
     * against all given background colors is highest,
     * ensuring legibility across gradient stops.
     *
     * @param td theme builder for palette look-up
     * @param bgColors background stop colors
     * @return the best contrast foreground color
     */
    private static ArgbColor pickContrastColor(
        Theme td, ArgbColor[] bgColors)
    {
        ArgbColor dark =
            td.get(ThemeTokens.text);

        ArgbColor light =
            td.get(
                ThemeTokens.selectionForeground);

        double darkMin =
            minContrast(dark, bgColors);

        double lightMin =
            minContrast(light, bgColors);

        ArgbColor best =
            lightMin >= darkMin ? light : dark;

        double bestMin =
            Math.max(lightMin, darkMin);

        if (bestMin >= 4.5)
        {
            return best;
        }

        ArgbColor accent =
            td.get(
                ThemeTokens.accentFillAppearance)
              .blue();

        double accentMin =
            minContrast(accent, bgColors);

        if (accentMin > bestMin)
        {
            best = accent;
        }

        return best;
    }

    // --- Overridable: helpers ---

    /**
     * Returns the minimum contrast ratio of
     * {@code fg} against all background colors.
     *
     * @param fg foreground color
     * @param bgColors background stop colors
     * @return minimum contrast ratio
     */
    private static double minContrast(
        ArgbColor fg, ArgbColor[] bgColors)
    {
        double min = Double.MAX_VALUE;
        for (ArgbColor bg : bgColors)
        {
            min = Math.min(
                min,
                ColorMath2.wcagContrast(fg, bg));
        }
        return min;
    }

    int getCornerSize(Theme td, Rect bounds)
    {
        // Uses the theme corner radius unchanged. Subclasses substitute fixed radii when
        // SkinPainter2.hasShadow is false.
        return td.get(
                    ThemeTokens.cornerRadius)
                 .intValue();
    }

    /**
     * Returns the interior inset that shape-themed faces
     * require. Other faces return 0.
     *
     * @param td theme builder
     * @return inset in pixels
     */
    public int measureInset(Theme td)
    {
        // Only shape-themed faces reserve an inset. CardSkin adds it twice per axis in measure and
        // removes it from each side in getInnerBounds.
        if (usesShapeTheme(td))
        {
            return ControlBackgroundPainter
                .computeMinHeight(td);
        }

        return 0;
    }

    /**
     * Does nothing by default. CardSkin.paintDecorated always calls it, before any paintSurface
     * call.
     */
    void paintOverlay(
        PaintContext2 ec, Rect bounds,
        FocusState pm, boolean focus)
    {
    }

    void paintSurface(
        PaintContext2 ec, Rect bounds, FocusState pm)
    {
        // The checks run in a fixed order: shape theme, then blend theme, then hit dispatch. The
        // first one that applies ends painting.
        Theme td = ec.getTheme().toBuilder();

        if (usesShapeTheme(td))
        {
            ControlBackgroundPainter
                .paintFocusRing(ec, td, bounds);

            return;
        }

        if (usesBlendTheme(td))
        {
            ColorBlend.paintBorder(
                ec, td, bounds);

            return;
        }

        int r = getCornerSize(td, bounds);

        // When dispatchHit returns true it has handled the surface, and the accent below is not
        // drawn.
        if (InteractionSkin.dispatchHit(ec, td, bounds, r, -1))
        {
            return;
        }

        SkinPaintHelper.paintAccent(
            ec, bounds, r);
    }

}
