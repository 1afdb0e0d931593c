package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * The twelve colours a theme is built from.
 */
public record ColorScheme(
        ArgbColor background,
        ArgbColor surface,
        ArgbColor accent,
        ArgbColor text,
        ArgbColor muted,
        ArgbColor disabledForeground,
        ArgbColor disabledSurface,
        ArgbColor focus,
        ArgbColor outline,
        ArgbColor selection,
        ArgbColor busySurface,
        ArgbColor validationError) {

    /**
     * Whether the background is light, by perceived luminance.
     */
    public boolean isLight() {
        return !ColorMath2.isDark(background);
    }

    public boolean isDark() {
        return !isLight();
    }

    public ArgbColor base() {
        return background;
    }

    public ArgbColor foreground() {
        return text;
    }

    public ArgbColor primary() {
        return accent;
    }

    public ArgbColor seed() {
        return accent;
    }

    public ArgbColor secondary() {
        return muted;
    }

    public ArgbColor accentShade() {
        return muted;
    }

    public ArgbColor accentContainer() {
        return muted;
    }

    public ArgbColor emphasis() {
        return disabledForeground;
    }

    public ArgbColor neutral() {
        return disabledSurface;
    }

    public ArgbColor disabledBackground() {
        return disabledSurface;
    }

    public ArgbColor panel() {
        return surface;
    }

    public ArgbColor tint() {
        return focus;
    }

    public ArgbColor shade() {
        return outline;
    }

    public ArgbColor shadow() {
        return selection;
    }

    public ArgbColor busy() {
        return busySurface;
    }
}
