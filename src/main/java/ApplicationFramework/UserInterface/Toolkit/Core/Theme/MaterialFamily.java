package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextRendering;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;

/**
 * The catalogue of material families and their per-material
 * capability flags.
 */
public abstract class MaterialFamily extends NamedOrdinal {

    /**
     * Ordinals 0 to 7 follow the same order as ALL_FAMILIES.
     */
    public static final MaterialFamily FLAT    = new FlatMaterial ("FLAT", 0);

    public static final MaterialFamily CONTOUR = new ContourMaterial("CONTOUR", 1);

    public static final MaterialFamily RELIEF  = new ReliefMaterial ("RELIEF", 2);

    public static final MaterialFamily AURORA  = new AuroraMaterial ("AURORA", 3);

    public static final MaterialFamily WINDOWS = new WindowsMaterial("WINDOWS", 4);

    public static final MaterialFamily GNOME   = new GnomeMaterial  ("GNOME", 5);

    public static final MaterialFamily KDE     = new KdeMaterial    ("KDE", 6);

    public static final MaterialFamily MAC_OS  = new MacOsMaterial  ("MAC_OS", 7);

    /**
     * Backing array for families() and byName. It is never handed out directly.
     */
    private static final MaterialFamily[] ALL_FAMILIES = {
            FLAT, CONTOUR, RELIEF, AURORA, WINDOWS, GNOME, KDE, MAC_OS
    };

    public abstract boolean isPaintable();

    // -- Per-material capability flags ---------------------------------------

    public boolean hasGloss() { return false; }

    public boolean hasSheen() { return false; }

    public boolean hasContour() { return false; }

    public boolean hasInset() { return false; }

    public boolean hasEdge() { return false; }

    public boolean hasGlow() { return false; }

    public boolean hasBevel() { return false; }

    public boolean hasDepth() { return false; }

    /** Text rendering mode; GREYSCALE unless overridden. */
    public TextRendering renderMode() { return TextRendering.GREYSCALE; }

    /**
     * isWindowed and hasGlow both feed needsCompositing, so overriding either one changes whether
     * compositing is needed. Both WINDOWS and GNOME need it.
     */
    public boolean isWindowed() { return false; }

    /** True when the material is windowed or has glow. */
    public boolean needsCompositing() { return isWindowed() || hasGlow(); }

    /** Scroll-affordance placement. Defaults to BESIDE_CONTENT. */
    public ScrollRailPlacement viewportKind() { return ScrollRailPlacement.BESIDE_CONTENT; }

    public boolean hasRoundCorners() { return false; }

    public boolean hasBlur() { return false; }

    public boolean hasFrame() { return false; }

    public boolean hasAccent() { return false; }

    /** Whether cards paint with the blended Breeze palette, which goes with the bevelled material. */
    public boolean isEnabled() { return hasBevel(); }
    public boolean scalesWithFont() { return false; }

    /**
     * Moves a typography level by the given number of steps.
     * GnomeMaterial overrides with the other stepping mode.
     */
    public double adjustLevel(double level, int steps) {
        // false selects the default stepping mode, and GnomeMaterial passes true.
        return FontSpec.step(level, steps, false);
    }

    /** The family this material maps to; FLAT unless overridden. */
    MaterialFamily canonical() { return FLAT; }

    /**
     * GnomeMaterial and MacOsMaterial turn the border off. They are also the only shown families
     * whose canonical() returns themselves rather than FLAT.
     */
    boolean drawsBorder() { return true; }

    boolean isRaised() { return false; }

    /** Combines two channel values. */
    int combineChannels(int first, int second) {
        return ThemeMetrics.combine(first, second);
    }

    /**
     * The paintable vocabulary this material offers. Concrete
     * materials override.
     *
     * @throws IllegalStateException by default
     */
    MaterialPaints createLook(ThemeOptions options) {
        // All eight catalogue families override createLook, so this throw is reached only by other
        // subclasses.
        throw new IllegalStateException(
            "material " + getName() + " has no paintable vocabulary yet");
    }

    /**
     * The component theme this material offers for the given theme.
     */
    ComponentTheme createFrame(ThemeOptions options, Theme theme) {
        return ComponentTheme.of(theme);
    }

    /**
     * Only GnomeMaterial honours lightBlend, here and in buildPaint. Other families fall back to
     * the builders that take no flag.
     */
    MaterialPaints paintPalette(ThemeOptions options, boolean lightBlend) {
        // The blend flag is ignored by default.
        return createLook(options);
    }

    ComponentTheme buildPaint(ThemeOptions options, Theme theme, boolean lightBlend) {
        // The blend flag is ignored by default.
        return createFrame(options, theme);
    }

    /**
     * Applies material-specific settings onto the builder. No-op by default.
     */
    void applyStyle(ThemeBuilder builder, ThemeOptions options) {

    }

    /**
     * Per-material swatch post-processing for the light/dark variant.
     * Default: identity.
     */
    ArgbColor[] variantSwatches(ArgbColor[] swatches, boolean light) {
        // Returns the caller's array itself, not a copy.
        return swatches;
    }

    // -- Enumeration ---------------------------------------------------------

    public static MaterialFamily[] families() {
        // Cloned so callers cannot reorder or replace entries in the shared array.
        return ALL_FAMILIES.clone();
    }

    /** Lookup by canonical name. */
    public static MaterialFamily byName(String n) {
        // Uses an exact, case-sensitive match through String.equals. An unknown name throws rather
        // than returning null.
        for (MaterialFamily mf : ALL_FAMILIES) {
            if (mf.getName().equals(n)) return mf;
        }
        throw new IllegalArgumentException("Unknown material family: " + n);
    }

    /**
     * Protected so that only subclasses create families. The name and ordinal are passed on to
     * NamedOrdinal.
     */
    protected MaterialFamily(String name, int ordinal) {
        super(name, ordinal);
    }
}
