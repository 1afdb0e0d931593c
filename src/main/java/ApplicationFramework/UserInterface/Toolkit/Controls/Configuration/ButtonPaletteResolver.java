/*
 * Builds a ButtonPalette from the breezeAppearance theme palette without reading the incoming
 * value. compute picks three colour groups and passes each to buildColorSet with the palette's
 * hover opacity as the ratio: plain text, background and foreground; the same with the focus ring
 * as tint; and the accent colours. buildColorSet derives three colours through the alpha helpers
 * and mix, and fills the other five ColorSet slots with ARGB 0. The class is reached through the
 * INSTANCE singleton.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

final class ButtonPaletteResolver extends ValueComputation<ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPalette> {
    static final ButtonPaletteResolver INSTANCE = new ButtonPaletteResolver();
    private static final double HALF = 0.5;
    private static final int MAX_CHANNEL = 255;
 
    private ButtonPaletteResolver() {
    }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPalette compute(
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPalette current,
        ThemeReader reader) {
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette palette = reader.read(
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.breezeAppearance);
        // hoverOpacity is used as a fraction in two ways: it scales the base alpha, and it also
        // becomes the absolute alpha of the faded colour.
        float factor = palette.hoverOpacity();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor base = palette.text();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor overlay = palette.background();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor tint = palette.foreground();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor edge = palette.focusRing();
        // The tint is halved here and halved again inside buildColorSet, so its mixed colour uses
        // a quarter of its alpha. For example, alpha 255 becomes round(127.5) = 128, then 64,
        // which gives a mix ratio of about 0.25.
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSet primary = buildColorSet(
            base,
            overlay,
            scaleAlpha(tint, 0.5),
            factor);
        // The focus ring is passed without pre-scaling, so its mixed colour uses half its alpha:
        // 255 becomes 128, a ratio of about 0.5.
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSet secondary = buildColorSet(
            base,
            overlay,
            edge,
            factor);
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSet tertiary = buildColorSet(
            palette.accentText(),
            palette.accentBackground(),
            scaleAlpha(palette.accentForeground(), 0.5),
            factor);
        // secondary fills both the second and third slots, and the last argument is the fixed
        // value 1.0F.
        return new ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPalette(
            primary,
            secondary,
            secondary,
            tertiary,
            1.0F);
      }

    private static ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSet buildColorSet(
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor base,
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor overlay,
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor tint,
        double ratio) {

        // hovered keeps base's colour but multiplies its alpha by ratio; alpha 255 with ratio 0.3
        // gives round(76.5) = 77.
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor hovered = scaleAlpha(base, ratio);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor mixed = mixWithAlpha(overlay, scaleAlpha(tint, 0.5));
        // faded takes its alpha from ratio alone, so any earlier scaling of tint's alpha has no
        // effect here; tint's own alpha still governs mixed.
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor faded = withAlphaFraction(tint, ratio);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor transparent = new ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor(0);

        // Only the first, second and last slots carry derived colours; the five in between are
        // ARGB 0.
        return new ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorSet(
            mixed,
            faded,
            transparent,
            transparent,
            transparent,
            transparent,
            transparent,
            hovered);
      }

    /**
     * Blends through ColorBlender at the given ratio; its only caller, mixWithAlpha, passes it
     * opaque inputs.
     */
    private static ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor mix(
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor first,
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor second,
        double ratio) {
        return ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorBlender.of(first)
            .blend(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorBlender.of(second), ratio)
            .toColor();
      }

    /**
     * Multiplies the existing alpha byte by ratio and rounds, so 200 × 0.5 gives 100. A ratio
     * between 0 and 1 keeps the result within 0 to 255.
     */
    private static ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor scaleAlpha(
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor color,
        double ratio) {
        return ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2.withAlpha(
            color,
            (int) Math.round(color.alphaByte() * ratio));
      }

    /**
     * Replaces the alpha outright instead of scaling it: a fraction of 0.4 becomes round(102.0) =
     * 102, whatever the colour's alpha was.
     */
    private static ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor withAlphaFraction(
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor color,
        double alpha) {
        return ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2.withAlpha(
            color,
            (int) Math.round(alpha * 255.0));
      }

    // Composites the second colour over the opaque first one, weighted by the second colour's alpha.
    private static ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor mixWithAlpha(
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor first,
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor second) {
        // Both inputs are forced to alpha 255, so the second colour's alpha acts only through the
        // ratio; alpha 64, for example, gives a ratio of 64 / 255, about 0.25.
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor blend = mix(
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2.withAlpha(first, 255),
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2.withAlpha(second, 255),
            second.alphaByte() / 255.0);
        return blend;
      }
}
