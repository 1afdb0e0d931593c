/*
 * Defines the WINDOWS family, which is windowed, inset, framed, accented, raised and
 * round-cornered. Scroll rails use the overlay placement. Both its paint set and its component
 * theme come from ThemeFactory, and it swaps in its own channel combining and its own light and
 * dark swatches.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollRailPlacement;

/**
 * Windows material family.
 */
final class WindowsMaterial extends MaterialFamily {

    WindowsMaterial(String n, int o) { super(n, o); }

    @Override
    public boolean isPaintable() {
        return true;
    }

    @Override
    public boolean hasRoundCorners() { return true; }

    @Override
    public boolean hasInset() { return true; }

    /**
     * Being windowed makes the inherited needsCompositing() return true.
     */
    @Override
    public boolean isWindowed() { return true; }

    /**
     * Uses ThemeMetrics.combineWindows in place of the shared ThemeMetrics.combine.
     */
    @Override
    int combineChannels(int first, int second) {
        return ThemeMetrics.combineWindows(first, second);
    }

    @Override
    public ScrollRailPlacement viewportKind() { return ScrollRailPlacement.OVERLAY; }

    @Override
    public boolean hasFrame() { return true; }

    @Override
    public boolean hasAccent() { return true; }

    @Override
    boolean isRaised() { return true; }

    @Override
    MaterialPaints createLook(ThemeOptions options) {
        return ThemeFactory.createScheme(options);
    }

    /**
     * Always returns four swatches whatever the input length. The input must hold at least one
     * element, or reading swatches[0] throws; each later slot takes its light or dark constant
     * from the light flag.
     */
    @Override
    ArgbColor[] variantSwatches(ArgbColor[] swatches, boolean light) {
        // Keeps the first swatch and replaces the rest with fixed
        // colors chosen per light/dark variant.
        return new ArgbColor[] {
            swatches[0],
            new ArgbColor(light ? 0xFF6CCB5F : 0xFF0F7B0F),
            new  ArgbColor(light ? 0xFFFCE100 : 0xFF9D5D00),
            new ArgbColor(light ? 0xFFFF99A4 : 0xFFC42B1C)
        };
    }

    /**
     * Ignores the theme argument, so the component theme depends only on options, unlike the
     * default ComponentTheme.of(theme).
     */
    @Override
    ComponentTheme createFrame(ThemeOptions options, Theme theme) {
        return ThemeFactory.create(options);
    }
}
