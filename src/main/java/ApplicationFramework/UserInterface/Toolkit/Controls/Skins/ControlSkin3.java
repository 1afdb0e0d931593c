package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlStateSet;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * A pluggable skin for control rendering, supplying painting and geometry
 * behavior for chrome-drawn controls.
 *
 * <p>The base class renders the default style. Alternative skins
 * ({@link CapsuleSkin}, {@link LineSkin}, {@link HandleSkin},
 * {@link RadioSkin}) all extend {@link AbstractSkin}, while hooks such as
 * {@link #getHeight} and {@link #getSpacing} let each skin adjust layout
 * geometry.
 */
public class ControlSkin3 {

    private static final int SIZE_LARGE = 35;
    private static final int SIZE_XS = 2;
    private static final int SIZE_MEDIUM = 8;
    private static final int SIZE_SMALL = 4;
    private static final int SIZE_TINY = 10;
    private static final int SIZE_MINI = 4;
    private static final int SIZE_PAD = 16;
    private static final int SIZE_WIDE = 20;

    /** Default skin. */
    static final ControlSkin3 BASE = new ControlSkin3();

    /** Capsule-track skin. */
    static final ControlSkin3 SLIDER = new CapsuleSkin();

    /** Icon skin. */
    static final ControlSkin3 LINE = new LineSkin();

    /** Selector-face skin. */
    static final ControlSkin3 RADIO = new RadioSkin();

    /** Handle skin. */
    static final ControlSkin3 TRACK = new HandleSkin();

    /**
     * Package-private, so only classes in this package can create or extend skins.
     */
    ControlSkin3() {}

    /**
     * Returns the skin whose theme setting matches {@code theme} (see
     * {@link SkinStyle#forThemeSetting}).
     *
     * @param theme active theme
     * @return the theme-matched skin
     */
    public static ControlSkin3 forTheme(Theme theme) {
        return SkinStyle.forThemeSetting(theme).controlSkin();
    }

    /**
     * Returns the control size used by this skin for {@code theme}.
     *
     * @param theme active theme
     * @return size in px
     */
    public int getHeight(Theme theme) {
        // The base size comes from the shared indicator size. Subclasses replace it with their own
        // metric.
        return ControlSkinPainter.getIndicatorSize(theme);
    }

    /**
     * Returns an extra offset for the control. Defaults to zero;
     * subclasses may override with theme-derived metrics.
     *
     * @param theme active theme
     * @return offset in px
     */
    public int getOffset(Theme theme) {
        // The base and most skins add no offset. Only CapsuleSkin overrides this.
        return 0;
    }

    /**
     * Computes the fill color for a control. Subclasses may override to
     * handle different style conventions.
     *
     * @param canvas     render canvas (used to resolve theme colors)
     * @param bounds     bounds of the control face
     * @param states     control state flags
     * @param container  true when the control is currently a container host
     * @param disabled   true when disabled
     * @param clicked    true when mouse-pressed
     * @param scrolling  true when drag-scrolling is active
     * @param progress   animation progress in [0, 1]
     * @return fill color
     */
    ArgbColor buildFill(PaintContext2 canvas, Rect bounds, ControlStateSet states,
            boolean container, boolean disabled, boolean clicked, boolean scrolling,
            float progress) {
        return BaseButtonSkin.computeBackground(canvas, bounds, states,
                container, disabled, clicked, scrolling, progress);
    }

    /**
     * Returns the emphasis scale applied during composition. Base returns
     * {@code 1.0f} (no scale). {@link AbstractSkin} delegates to
     * {@link ButtonSkin6}.
     *
     * @param theme    active theme
     * @param focused  true when the control has focus
     * @param pressed  true when the control is pressed
     * @return emphasis scale factor
     */
    float getScale(Theme theme, boolean focused, boolean pressed) {
        // A value of 1.0 means ControlRenderer opens no alpha composite, since it composites only
        // below 1.
        return 1.0f;
    }

    /**
     * Paints the track figure of the control. The base uses
     * {@link ControlSkinPainter#paintCapsule} to render a capsule centered
     * in {@code bounds}.
     *
     * @param canvas  render canvas
     * @param theme   active theme
     * @param bounds  control bounds
     * @param edge    color to paint with
     * @param hovered hovered flag
     * @param focused focused flag
     * @param pressed pressed flag
     */
    void paintTrack(PaintContext2 canvas, Theme theme, Rect bounds,
            ArgbColor edge, boolean hovered, boolean focused, boolean pressed) {
        // Center coordinates are in tenths of a pixel, matching what paintCapsule receives.
        final long midX = centerX(bounds);
        final long midY = centerY(bounds);
        ControlSkinPainter.paintCapsule(canvas, midX, midY, false, edge, 90, 40, 14);
    }

    /**
     * Paints a 1-px vertical edge strip at {@code padding}, inset by 1 px
     * from the top and bottom of {@code bounds}, using the theme's
     * {@code gradientSheenAppearance} color. Subclasses override for
     * different strip styles.
     *
     * @param canvas  render canvas
     * @param theme   active theme
     * @param bounds  control bounds
     * @param padding horizontal position of the strip
     * @param hovered state flag (unused in the default)
     */
    void paintEdge(PaintContext2 canvas, Theme theme, Rect bounds,
            int padding, boolean hovered) {
        // Inset 1 px at the top and bottom. The strip's x is the absolute padding value, not an
        // offset from bounds.
        fillStrip(canvas, bounds, padding, 1,
                theme.get(ThemeTokens.gradientSheenAppearance).active().highlight().start());
    }

    /**
     * Returns the spacing used by this skin. Defaults to the theme's
     * {@code cornerRadius}.
     *
     * @param theme active theme
     * @return spacing in px
     */
    int getSpacing(Theme theme) {
        return theme.get(ThemeTokens.cornerRadius);
    }

    /*
     * The hooks above under the names the card face skin calls; each goes through the
     * overridable hook.
     */

    void paintFrame(PaintContext2 canvas, Theme theme, Rect bounds,
            ArgbColor edge, boolean hovered, boolean focused, boolean pressed) {
        paintTrack(canvas, theme, bounds, edge, hovered, focused, pressed);
    }

    int getFocusInset(Theme theme) {
        return getSpacing(theme);
    }

    float getOpacity(Theme theme, boolean focused, boolean pressed) {
        return getScale(theme, focused, pressed);
    }

    void paintDivider(PaintContext2 canvas, Theme theme, Rect bounds, int padding, boolean hovered) {
        paintEdge(canvas, theme, bounds, padding, hovered);
    }

    ArgbColor resolveFrame(PaintContext2 canvas, Rect bounds, ControlStateSet states,
            boolean container, boolean disabled, boolean clicked, boolean scrolling,
            float progress) {
        return buildFill(canvas, bounds, states, container, disabled, clicked, scrolling, progress);
    }

    // ── Helpers for rendering ──────────────────────────────────────

    /** Fills a 1-px wide vertical strip at {@code leading}, inset vertically by {@code inset}. */
    static void fillStrip(PaintContext2 canvas, Rect bounds, int leading,
            int inset, ArgbColor fill) {
        // Bounds no taller than twice the inset, or a fully transparent color, draw nothing.
        final int height = bounds.getHeight() - 2 * inset;
        if (height <= 0 || fill.alphaByte() == 0) {
            return;
        }
        canvas.fillRect(leading, bounds.getY() + inset, 1, height, fill);
    }

    /** Tenth-of-pixel center X coordinate for {@link ControlSkinPainter#paintCapsule}. */
    static long centerX(Rect bounds) {
        // Tenths keep half-pixel centers: x 3 and width 5 give 30 + 25 = 55. Long math avoids int
        // overflow when multiplying by 10.
        return bounds.getX() * 10L + bounds.getWidth() * 10L / 2L;
    }

    /** Tenth-of-pixel center Y coordinate for {@link ControlSkinPainter#paintCapsule}. */
    static long centerY(Rect bounds) {
        return bounds.getY() * 10L + bounds.getHeight() * 10L / 2L;
    }

    /** Returns a centered square of {@code side} px inside {@code bounds}. */
    static Rect centeredSquare(Rect bounds, int side) {
        // A side larger than the bounds gives a negative offset, so the square extends past both
        // edges.
        final int x = bounds.getX() + (bounds.getWidth() - side) / 2;
        final int y = bounds.getY() + (bounds.getHeight() - side) / 2;
        return new Rect(x, y, side, side);
    }
}
