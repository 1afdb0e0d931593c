package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Face painting and metrics strategy, chosen per theme by {@link #forTheme}.
 * Stateless. Each strategy supplies its insets, the base face
 * ({@link #paint}) and the severity ornament ({@link #paintOverlay}).
 */
abstract class ButtonStyle {

    /**
     * The styles are stateless, so one shared instance of each serves every theme.
     */
    private static final ButtonStyle DEFAULT = new DefaultButtonStyle();
    private static final ButtonStyle CLOSE_BUTTON = new CloseButtonRenderer();
    private static final ButtonStyle CLOSE_ICON = new CloseIconStyle();
    private static final ButtonStyle DARK = new DarkButtonStyle();

    /**
     * This matches DarkButtonStyle.DEFAULT_SIZE; keep the two equal.
     */
    static int getDefaultSize() {
        return 25;
    }

    abstract int getInsetStart(Theme theme);

    abstract int getInsetTop(Theme theme);

    abstract int getInsetEnd(Theme theme);

    abstract int getInsetBottom(Theme theme);

    /// Minimum height; the theme's spacing by default.
    int getMinHeight(Theme theme) {
        return theme.get(ThemeTokens.spacing);
    }

    /// Extra offset; none by default.
    int getOffset(Theme theme) {
        return 0;
    }

    /// The base face shape inside the frame.
    abstract void paint(PaintContext2 g, Rect p, MessageBoxSeverity severity, Theme theme);

    /// The frame around the child slot — the base face by default.
    void paintFrame(PaintContext2 g, Rect p, MessageBoxSeverity severity, Theme theme) {
        // Subclasses may override this to draw a separate frame; DarkButtonStyle does.
        paint(g, p, severity, theme);
    }

    /// On-top ornament; every strategy draws in its own idiom.
    abstract void paintOverlay(PaintContext2 g, Rect p, MessageBoxSeverity severity, Theme theme);

    /// Picks the face strategy from the theme's {@link MaterialFamily}.
    static ButtonStyle forTheme(Theme theme) {
        MaterialFamily material = theme.get(ThemeTokens.materialFamily);
        // The order decides overlaps: a family that is both windowed and bevelled gets
        // CLOSE_BUTTON, and bevel wins over depth.
        if (material.isWindowed()) {
            return CLOSE_BUTTON;
        }
        if (material.hasBevel()) {
            return CLOSE_ICON;
        }
        if (material.hasDepth()) {
            return DARK;
        }
        return DEFAULT;
    }
    /// Border color for a surface of the given fill color.
    static ArgbColor shadeFor(ArgbColor base) {
        // All border shades are decided in one place, so every style agrees on them.
        return DarkButtonStyle.borderColorFor(base);
    }

}
