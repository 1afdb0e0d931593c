package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

/**
 * The structural style of a skin variant ({@link SkinStyle#getStyle()}): the flags and the few paint
 * steps in which one platform family differs from the others. Each constant is a subclass that
 * overrides the hooks it changes; the query names callers use read those hooks.
 */
public abstract class PlatformStyle extends NamedOrdinal {

    public static final PlatformStyle CONTOUR = new PlainStyle("CONTOUR", 0);
    public static final PlatformStyle WINUI = new FilledStyle("WINUI", 1);
    public static final PlatformStyle ADWAITA = new PaddedSkin("ADWAITA", 2);
    public static final PlatformStyle BREEZE = new LayoutSkin("BREEZE", 3);
    public static final PlatformStyle APPKIT = new GhostSkin("APPKIT", 4);

    PlatformStyle(String name, int ordinal) {
        super(name, ordinal);
    }

    /** The style of the skin variant that the theme's material family selects. */
    public static PlatformStyle fromTheme(Theme theme) {
        return SkinStyle.forThemeSetting(theme).getStyle();
    }

    /** Same as {@link #fromTheme(Theme)}. */
    public static PlatformStyle forTheme(Theme theme) {
        return fromTheme(theme);
    }

    /** Same as {@link #fromTheme(Theme)}. */
    public static PlatformStyle fromWindow(Theme theme) {
        return fromTheme(theme);
    }

    /** The style of the paint context's theme. */
    public static PlatformStyle fromWindow(PaintContext2 context) {
        return SkinStyle.forSettings(context).getStyle();
    }

    // --- Hooks the styles override ---

    public ButtonOrder getLayout() {
        return ButtonOrder.endDefaultLast;
    }

    public ScrollRailPlacement getViewportMode() {
        return ScrollRailPlacement.DEFAULT;
    }

    public int getFocusWidth(Theme theme) {
        return theme.get(ThemeTokens.focusRingWidth);
    }

    public int getBorderWidth(Theme theme) {
        return 0;
    }

    public boolean isAccented(Theme theme) {
        return true;
    }

    public boolean isPressed(Theme theme) {
        return true;
    }

    public boolean isHovered(Theme theme) {
        return true;
    }

    boolean isDisabledLook(Theme theme) {
        return false;
    }

    boolean isSelectedLook(Theme theme) {
        return true;
    }

    public boolean hasRoundedCorners(Theme theme) {
        return false;
    }

    public boolean isClassic() {
        return false;
    }

    public boolean isSolid() {
        return false;
    }

    public boolean isTextAligned() {
        return false;
    }

    public boolean isInteractive() {
        return true;
    }

    public boolean isOpaque() {
        return false;
    }

    public boolean isGhost() {
        return false;
    }

    public boolean isPadded() {
        return false;
    }

    public boolean isClipped() {
        return false;
    }

    public boolean isScrollable() {
        return false;
    }

    public boolean hasInnerFrame() {
        return false;
    }

    public boolean hasOuterFrame() {
        return false;
    }

    /** The fill for the given state; by default the text colour, or the disabled one. */
    public ArgbColor backgroundColor(Theme theme, boolean enabled, boolean pressed, boolean hovered) {
        return theme.get(enabled ? ThemeTokens.text : ThemeTokens.disabledForeground);
    }

    public ArgbColor stateColor(Theme theme, boolean enabled, boolean pressed, boolean hovered) {
        return backgroundColor(theme, enabled, pressed, hovered);
    }

    /** Maps a colour for a disabled control; unchanged by default. */
    public ArgbColor accentColor(Theme theme, ArgbColor normal) {
        return normal;
    }

    public ArgbColor resolveColor(Theme theme, ArgbColor color) {
        return accentColor(theme, color);
    }

    public IconPlateColors resolveShading(Theme theme, boolean hovered, boolean pressed) {
        return BackgroundPainter.stateColors(theme, hovered, pressed);
    }

    public void paintBackdrop(PaintContext2 canvas, Rect bounds, ArgbColor stroke) {
    }

    /** Paints the layer under a window band; nothing by default. */
    public void paintFrame(PaintContext2 canvas, Theme theme, Rect bounds, int size, boolean flag) {
    }

    /** Paints the layer over a window band; nothing by default. */
    public void paintOverlay(PaintContext2 canvas, Theme theme, Rect bounds, int size, boolean flag) {
    }

    public void paintBack(PaintContext2 canvas, Theme theme, Rect bounds, int size, boolean flag) {
        paintFrame(canvas, theme, bounds, size, flag);
    }

    public void paintFront(PaintContext2 canvas, Theme theme, Rect bounds, int size, boolean flag) {
        paintOverlay(canvas, theme, bounds, size, flag);
    }

    /** Paints a scroll rail and its thumb. */
    void paintScrollbar(PaintContext2 canvas, Rect viewport, Rect thumb, ScrollRailOrientation orientation,
            float position, float bleed, float scale, ScrollRailStep hoverStep, ScrollRailStep pressedStep,
            boolean hovered, boolean leftOrTop, boolean rightOrBottom, boolean overlay) {
        ScrollbarPainter.paintScrollbar(canvas, viewport, thumb, orientation, position, bleed, scale,
                hovered, leftOrTop, rightOrBottom, overlay);
    }

    /** Paints a style's own rendering of a rail or item; false when the style has none. */
    boolean paintLabeledItem(PaintContext2 canvas, Rect valueBounds, Rect markOrTabBounds,
            ScrollRailOrientation orientation, boolean hovered, boolean pressed, boolean selected) {
        return false;
    }

    // --- Names the callers use ---

    public ScrollRailPlacement railPlacement() {
        return getViewportMode();
    }

    public ScrollRailPlacement scrollTraversal() {
        return getViewportMode();
    }

    /** The text colour for a control's state. */
    public ArgbColor textColor(Theme theme, boolean enabled, boolean pressed, boolean hovered) {
        return stateColor(theme, enabled, pressed, hovered);
    }

    public ArgbColor adjustColor(Theme theme, ArgbColor color) {
        return resolveColor(theme, color);
    }

    public ArgbColor disabledColor(Theme theme, ArgbColor color) {
        return adjustColor(theme, color);
    }

    /** The plate colours of a title-bar button in state 0 normal, 1 hot or 2 pressed. */
    public IconPlateColors skinFor(Theme theme, NamedOrdinal button, int state) {
        return resolveShading(theme, state == 1, state == 2);
    }

    public void drawBackground(PaintContext2 canvas, Theme theme, Rect bounds, int size, boolean flag) {
        paintBack(canvas, theme, bounds, size, flag);
    }

    public void drawForeground(PaintContext2 canvas, Theme theme, Rect bounds, int size, boolean flag) {
        paintFront(canvas, theme, bounds, size, flag);
    }

    public void paintScrollRail(PaintContext2 canvas, Rect viewport, Rect thumb, ScrollRailOrientation orientation,
            float position, float bleed, float scale, ScrollRailStep hoverStep, ScrollRailStep pressedStep,
            boolean hovered, boolean leftOrTop, boolean rightOrBottom, boolean overlay) {
        paintScrollbar(canvas, viewport, thumb, orientation, position, bleed, scale, hoverStep, pressedStep,
                hovered, leftOrTop, rightOrBottom, overlay);
    }

    public void paintFrame(PaintContext2 canvas, Rect viewport, Rect thumb, ScrollRailOrientation orientation,
            float position, float bleed, float scale, ScrollRailStep hoverStep, ScrollRailStep pressedStep,
            boolean hovered, boolean leftOrTop, boolean rightOrBottom, boolean overlay) {
        paintScrollbar(canvas, viewport, thumb, orientation, position, bleed, scale, hoverStep, pressedStep,
                hovered, leftOrTop, rightOrBottom, overlay);
    }

    public void paintSkin(PaintContext2 canvas, Rect viewport, Rect thumb, ScrollRailOrientation orientation,
            float position, float bleed, float scale, ScrollRailStep hoverStep, ScrollRailStep pressedStep,
            boolean hovered, boolean leftOrTop, boolean rightOrBottom, boolean overlay) {
        paintScrollbar(canvas, viewport, thumb, orientation, position, bleed, scale, hoverStep, pressedStep,
                hovered, leftOrTop, rightOrBottom, overlay);
    }

    public void paintSplitRail(PaintContext2 canvas, Rect viewport, Rect thumb, ScrollRailOrientation orientation,
            float position, float bleed, float scale, ScrollRailStep hoverStep, ScrollRailStep pressedStep,
            boolean hovered, boolean leftOrTop, boolean rightOrBottom, boolean overlay) {
        paintScrollbar(canvas, viewport, thumb, orientation, position, bleed, scale, hoverStep, pressedStep,
                hovered, leftOrTop, rightOrBottom, overlay);
    }

    public boolean tryPaintNative(PaintContext2 canvas, Rect bounds, Rect thumb, ScrollRailOrientation orientation,
            boolean hovered, boolean pressed, boolean disabled) {
        return paintLabeledItem(canvas, bounds, thumb, orientation, hovered, pressed, disabled);
    }

    /** Whether the style paints its own chrome. */
    public boolean isActive() {
        return isInteractive();
    }

    public boolean isCustom() {
        return isActive();
    }

    public boolean isEnabledState() {
        return isInteractive();
    }

    /** Whether items are edged boxes rather than flat tints. */
    public boolean isEdgedStyled() {
        return hasInnerFrame();
    }

    public boolean usesDoubleFrame(Theme theme) {
        return hasInnerFrame() && hasOuterFrame();
    }

    public boolean hasFrame() {
        return hasOuterFrame();
    }

    public boolean hasTitleBarBand() {
        return hasInnerFrame();
    }

    /** Whether the style draws shadows; solid styles fill flat. */
    public boolean hasShadowStyle() {
        return !isSolid();
    }

    public boolean hasShadow() {
        return hasShadowStyle();
    }

    public boolean hasGlowStyle() {
        return isPadded();
    }

    public boolean hasInset() {
        return isPadded();
    }

    public boolean isCompact() {
        return !isPadded();
    }

    public boolean hasScrollBarBand() {
        return !getViewportMode().isOverlay();
    }

    public boolean usesNativeSkin() {
        return isClassic();
    }

    public boolean wraps() {
        return isTextAligned();
    }

    public boolean isInverted() {
        return false;
    }

    public boolean isEmphasized() {
        return isOpaque();
    }
}
