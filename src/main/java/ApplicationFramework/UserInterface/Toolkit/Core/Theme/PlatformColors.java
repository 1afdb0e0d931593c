package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

/**
 * Maps the colours of a platform appearance onto the twelve slots of a {@link ColorScheme}.
 */
public final class PlatformColors {

    private PlatformColors() {
    }

    /**
     * The scheme of an AppKit appearance: window and control backgrounds, the control accent,
     * the label colours, the focus ring, separators, selection, links and the system red.
     */
    public static ColorScheme schemeFor(AppKitColours colours) {
        return new ColorScheme(
                colours.windowBackgroundColor(),
                colours.controlBackgroundColor(),
                colours.controlAccentColor(),
                colours.labelColor(),
                colours.secondaryLabelColor(),
                colours.tertiaryLabelColor(),
                colours.controlColor(),
                colours.keyboardFocusIndicatorColor(),
                colours.separatorColor(),
                colours.selectedContentBackgroundColor(),
                colours.linkColor(),
                colours.systemRed());
    }
}
