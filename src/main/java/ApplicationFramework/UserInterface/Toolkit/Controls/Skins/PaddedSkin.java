/*
 * A padded, clipped and scrollable platform style with rounded corners, an inner frame,
 * end-default-last button order and overlay scroller rails. It reports no accent, press or hover
 * look and reads as disabled. Its border width is a padding of 12 scaled by the theme, and
 * scrollbars are painted by ScrollbarPainter.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailStep;

final class PaddedSkin
        extends PlatformStyle {
    /**
     * Unscaled; getBorderWidth passes it through ThemeMetrics.scale on each call, so the width
     * follows the theme's scaling.
     */
    private static final int padding = 12;

    PaddedSkin(final String name, final int ordinal) {
        super(name, ordinal);
    }

    @Override
    public ButtonOrder getLayout() {
        return ButtonOrder.endDefaultLast;
    }

    @Override
    public boolean isPadded() {
        return true;
    }

    @Override
    public int getBorderWidth(final Theme theme) {
        return ThemeMetrics.scale(theme, padding);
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

    /**
     * True for every theme; the other look flags here also ignore their theme argument.
     */
    @Override
    boolean isDisabledLook(final Theme theme) {
        return true;
    }

    @Override
    public ScrollRailPlacement getViewportMode() {
        return ScrollRailPlacement.OVERLAY_SCROLLER;
    }

    @Override
    public boolean hasInnerFrame() {
        return true;
    }

    @Override
    public boolean isClipped() {
        return true;
    }

    @Override
    public boolean isScrollable() {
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
        // Only the geometry, position, bleed, scale and edge flags are passed on; the two step
        // arguments are not forwarded.
        ScrollbarPainter.paintScrollbar(canvas, viewport, thumb, orientation, position, bleed, scale,
                hovered, leftOrTop,
                rightOrBottom, overlay);
    }
}
