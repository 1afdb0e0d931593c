/*
 * A PlatformStyle variant that gives fixed answers to its flag queries, whatever the theme passed
 * in, and takes control state colors from the theme's accent fill appearance. Its backdrop is an
 * inset shadow, and its scroll rails use overlay placement.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;

/** A style whose state colors come from the theme's accent fill appearance. */
final class FilledStyle extends PlatformStyle {
    /**
     * The name and ordinal are passed through unchanged to PlatformStyle.
     */
    FilledStyle(String name, int ordinal) {
        super(name, ordinal);
    }

    @Override public ButtonOrder getLayout() {
        return ButtonOrder.endDefaultFirst;
    }

    @Override public boolean isClassic() {
        return true;
    }

    @Override public boolean hasRoundedCorners(Theme theme) {
        return false;
    }

    @Override public boolean isAccented(Theme theme) {
        return false;
    }

    @Override public boolean isPressed(Theme theme) {
        return false;
    }

    @Override public boolean isHovered(Theme theme) {
        return false;
    }

    @Override boolean isDisabledLook(Theme theme) {
        return true;
    }

    @Override boolean isSelectedLook(Theme theme) {
        return false;
    }

    @Override public boolean isSolid() {
        return true;
    }

    /**
     * Precedence is disabled, then pressed, then hovered, so a disabled control that is pressed
     * and hovered still gets the disabled color.
     */
    @Override public ArgbColor stateColor(Theme theme, boolean enabled, boolean pressed, boolean hovered) {
        final var appearance = theme.get(ThemeTokens.accentFillAppearance);
        if (!enabled) {
            return appearance.getDisabled();
        }
        if (pressed) {
            return appearance.getPressed();
        }
        return hovered ? appearance.getHovered() : appearance.getNormal();
    }

    /**
     * The normal color is ignored, and the theme's disabled foreground is returned in its place.
     */
    @Override public ArgbColor accentColor(Theme theme, ArgbColor normal) {
        return theme.get(ThemeTokens.disabledForeground);
    }

    /**
     * The stroke color is not used; only an inset shadow is painted over the bounds.
     */
    @Override public void paintBackdrop(PaintContext2 canvas, Rect bounds, ArgbColor stroke) {
        SkinPaintHelper.paintInsetShadow(canvas, bounds);
    }


    @Override public ScrollRailPlacement getViewportMode() {
        return ScrollRailPlacement.OVERLAY;
    }

    @Override
    public boolean isTextAligned() {
        return true;
    }
}
