package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;

/**
 * A full desktop colour palette: the roles of windows, fields, buttons, selections, tooltips and
 * links in their normal, disabled and inactive forms, and the two contrast amounts.
 */
public record ThemePalette(
        ArgbColor window,
        ArgbColor windowText,
        ArgbColor base,
        ArgbColor text,
        ArgbColor button,
        ArgbColor buttonText,
        ArgbColor highlight,
        ArgbColor highlightedText,
        ArgbColor hover,
        ArgbColor focus,
        ArgbColor neutralText,
        ArgbColor negativeText,
        ArgbColor disabledWindow,
        ArgbColor disabledWindowText,
        ArgbColor disabledBase,
        ArgbColor disabledText,
        ArgbColor disabledButton,
        ArgbColor disabledButtonText,
        ArgbColor disabledHighlight,
        ArgbColor disabledHighlightedText,
        ArgbColor alternateBase,
        ArgbColor toolTipBase,
        ArgbColor toolTipText,
        ArgbColor inactiveHighlight,
        ArgbColor inactiveHighlightedText,
        ArgbColor link,
        ArgbColor disabledLink,
        float frameContrast,
        float contrast) {

    private static final float DEFAULT_FRAME_CONTRAST = 0.2f;

    private static final float DEFAULT_CONTRAST = 0.7f;

    /**
     * The palette of {@code scheme}, with {@code accentForeground} on highlights and
     * {@code warning} as the neutral (warning) text.
     */
    public static ThemePalette create(ColorScheme scheme, ArgbColor accentForeground, ArgbColor warning) {
        ArgbColor disabledSurface = scheme.disabledSurface();
        ArgbColor disabledText = scheme.disabledForeground();
        return new ThemePalette(
                scheme.background(), scheme.text(),
                scheme.surface(), scheme.text(),
                scheme.surface(), scheme.text(),
                scheme.selection(), accentForeground,
                scheme.accent(), scheme.focus(),
                warning, scheme.validationError(),
                disabledSurface, disabledText,
                disabledSurface, disabledText,
                disabledSurface, disabledText,
                disabledSurface, disabledText,
                scheme.surface(), scheme.surface(), scheme.muted(),
                scheme.selection(), accentForeground,
                scheme.busySurface(), disabledText,
                DEFAULT_FRAME_CONTRAST, DEFAULT_CONTRAST);
    }

    public ArgbColor textPrimary() {
        return windowText;
    }

    public ArgbColor textSecondary() {
        return toolTipText;
    }

    public ArgbColor textTertiary() {
        return disabledText;
    }

    public ArgbColor textQuaternary() {
        return disabledLink;
    }

    public ArgbColor getHighlight() {
        return highlight;
    }

    public ArgbColor getWarning() {
        return neutralText;
    }

    public ArgbColor warningText() {
        return neutralText;
    }

    public ArgbColor getError() {
        return negativeText;
    }

    public ArgbColor background() {
        return window;
    }

    public ArgbColor foreground() {
        return windowText;
    }

    public ArgbColor disabledSurface() {
        return disabledWindow;
    }

    public ArgbColor disabledForeground() {
        return disabledWindowText;
    }

    public ArgbColor selection() {
        return highlight;
    }

    public ArgbColor selectionText() {
        return highlightedText;
    }

    public ArgbColor accent() {
        return hover;
    }

    public ArgbColor getAccent() {
        return hover;
    }

    public ArgbColor focusRing() {
        return focus;
    }

    public ArgbColor surface() {
        return base;
    }

    public ArgbColor getSurface() {
        return base;
    }

    public ArgbColor accentForeground() {
        return highlightedText;
    }
}
