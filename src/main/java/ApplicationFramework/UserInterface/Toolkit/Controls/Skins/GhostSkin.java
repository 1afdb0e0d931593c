/*
 * A platform style whose flags report a rounded, unaccented look that reads as disabled and
 * ghosted, with both frames, end-default-last button order and overlay indicator rails. Colours
 * are derived by fading: disabled backgrounds and every colour given to resolveColor keep their
 * RGB, with alpha multiplied by 0.40 in dark mode or 0.50 otherwise. Enabled backgrounds come from
 * the theme's accent fill states. Frames are painted by BackgroundPainter and rails by
 * ScrollbarPainter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

final class GhostSkin
        extends PlatformStyle {
    GhostSkin(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public ButtonOrder getLayout() {
        return ButtonOrder.endDefaultLast;
    }

    @Override
    public boolean hasRoundedCorners(final Theme theme) {
        return true;
    }

    @Override
    public boolean isAccented(
            final Theme theme) {
        return false;
    }

    @Override
    public boolean isPressed(final Theme theme) {
        return false;
    }

    @Override
    public boolean isHovered(final Theme theme) {
        return false;
    }

    @Override
    boolean isDisabledLook(final Theme theme) {
        return true;
    }

    @Override
    boolean isSelectedLook(final Theme theme) {
        return false;
    }

    @Override
    public boolean isGhost() {
        return true;
    }

    @Override
    public ArgbColor backgroundColor(final Theme theme, final boolean enabled, final boolean pressed, final boolean hovered) {
        if (!enabled) {
            // Disabled: faded text colour, less faded in dark mode
            return scaleAlpha(theme.get(ThemeTokens.text),
                    theme.get(ThemeFlags.darkMode).booleanValue() ? 0.40f : 0.50f);
        }
        final AccentFillAppearance fill = theme.get(ThemeTokens.accentFillAppearance);
        // Pressed is checked first, so a control that is both pressed and hovered gets the pressed
        // fill.
        if (pressed) {
            return fill.pressed();
        }
        return hovered ? fill.hovered() : fill.normal();
    }

    @Override
    public ArgbColor resolveColor(final Theme theme, final ArgbColor color) {
        // Uses the same 0.40 and 0.50 factors as the disabled background, but reads dark mode
        // through ThemeFlags.isDarkMode.
        return scaleAlpha(color,
                ThemeFlags.isDarkMode(theme) ? 0.40f : 0.50f);
    }

    /**
     * Multiplies the alpha byte and rounds to nearest: alpha 255 at 0.50 gives 127.5, which
     * becomes 128, and at 0.40 gives 102. With factors no greater than 1, the result stays within
     * 0 to 255.
     */
    private static ArgbColor scaleAlpha(final ArgbColor color, final float factor) {
        return ColorMath2.withAlpha(color,
                java.lang.Math.round(color.alphaByte() * factor));
    }

    @Override
    public boolean hasInnerFrame() {
        return true;
    }

    @Override
    public boolean hasOuterFrame() {
        return true;
    }

    @Override
    public void paintBack(final PaintContext2 canvas, final Theme theme, final Rect bounds, final int cornerRadius, final boolean inset) {
        BackgroundPainter.paintBack(canvas, theme, bounds, cornerRadius, inset);
    }

    @Override
    public void paintFront(final PaintContext2 canvas, final Theme theme, final Rect bounds, final int cornerRadius, final boolean hovered) {
        BackgroundPainter.paintFront(canvas, theme, bounds, cornerRadius, hovered);
    }

    @Override
    public ScrollRailPlacement getViewportMode() {
        return ScrollRailPlacement.OVERLAY_INDICATOR;
    }

    /**
     * Paints a rail and its thumb as this style's overlay rails are painted: the thumb grows and the
     * rail shows behind it while the rail is hovered or pressed, and a disabled rail is faded by the
     * appearance's edge scale, as the lists hand their disabled state to the painter.
     */
    @Override
    boolean paintLabeledItem(final PaintContext2 canvas, final Rect valueBounds, final Rect markOrTabBounds,
            final ScrollRailOrientation orientation, final boolean hovered, final boolean pressed,
            final boolean disabled) {
        // The engaged amount is 1 while hovered or pressed and 0 otherwise. It fills both float
        // slots ahead of the fixed scale of 1, and true is returned to report that the item was
        // painted.
        final float engaged = hovered || pressed ? 1f : 0f;
        ScrollbarPainter.paintScrollbar(canvas, valueBounds, markOrTabBounds, orientation, engaged, engaged, 1f,
                pressed, hovered, false, disabled);
        return true;
    }

    @Override
    void paintScrollbar(
            final PaintContext2 canvas, final Rect viewport,
            final Rect thumb,
            final ScrollRailOrientation orientation,
            final float position,
            final float bleed, final float scale,
            final ScrollRailStep hoverStep, final ScrollRailStep pressedStep,
            final boolean hovered, final boolean leftOrTop,
            final boolean rightOrBottom, final boolean overlay) {
        // Passes the geometry, amounts and edge flags on unchanged; the hover and pressed step
        // arguments are not used by this style.
        ScrollbarPainter.paintScrollbar(canvas, viewport, thumb, orientation, position, bleed, scale,
                hovered, leftOrTop, rightOrBottom, overlay);
    }
}
