/*
 * Rebuilds a CheckboxTheme from the breezeAppearance theme palette, keeping the checked flag, the
 * size and every state colour it does not recolour. compute derives three fill families: a faint
 * foreground over the background, the highlight over the background, and a faint accent foreground
 * over the accent background. It also mixes two mark colours from the selection pairs, using the
 * hover opacity as the ratio. withFillColors then swaps the fill and border slots of each state's
 * colours, and withAccent swaps the three mark slots for the normal and accented states. The class
 * is reached through the INSTANCE singleton.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

final class ControlStyleResolver extends ValueComputation<ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxTheme> {
    static final ControlStyleResolver INSTANCE = new ControlStyleResolver();
    private static final double LIGHT_SHIFT = 0.2;
    private static final double DARK_SHIFT = 0.7;
    private static final int MAX_CHANNEL = 255;

    private ControlStyleResolver() {
      }

    @Override
    public ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxTheme compute(
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxTheme current,
        ThemeReader reader) {
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette palette = reader.read(
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens.breezeAppearance);
        // hoverOpacity serves both as the alpha fraction for the faded colours and as the mix
        // ratio for the two mark colours.
        float factor = palette.hoverOpacity();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor base = palette.background();

        // The foreground keeps a fifth of its alpha, so 255 becomes 51. mixWithAlpha then takes
        // 70% of that, 35.7 rounded to 36, so the foreground covers the background at a ratio of
        // 36 / 255, about 0.14.
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor lightBase = scaleAlpha(
            palette.foreground(), 0.2);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor lightMixed = mixWithAlpha(
            lightBase,
            base);
        // withAlphaFraction overwrites the alpha with the hover opacity, so the 0.2 scaling above
        // affects only lightMixed.
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor lightFaded = withAlphaFraction(
            lightBase,
            factor);

        // The highlight is not pre-scaled, so at alpha 255 mixWithAlpha gives round(178.5) = 179,
        // a ratio of about 0.70 over the background.
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor hover = palette.highlight();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor hoverMixed = mixWithAlpha(
            hover,
            base);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor hoverFaded = withAlphaFraction(
            hover,
            factor);

        // This is the normal state's mark colour: selection and selection text mixed with the
        // hover opacity as the ratio.
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor blended = mix(
            palette.selection(),
            palette.selectionText(),
            factor);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor accentBase = palette.accentBackground();

        // Follows the same steps as the light family, but with the accent foreground over the
        // accent background.
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor accentLight = scaleAlpha(
            palette.accentForeground(), 0.2);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor accentMixed = mixWithAlpha(
            accentLight,
            accentBase);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor accentFaded = withAlphaFraction(
            accentLight,
            factor);
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor accentBlend = mix(
            palette.accentSelection(),
            palette.accentSelectionText(),
            factor);

        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor transparent = new ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor(0);
        // The normal state gets both the new fills and the blended mark colour.
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors normalColors = withAccent(
            withFillColors(
                current.normal(),
                lightMixed,
                lightFaded,
                hoverMixed,
                hoverFaded),
            blended);
        // Hovered, pressed and focused get the same four fill colours as normal but keep their
        // existing mark colours.
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors hoveredColors = withFillColors(
            current.hovered(),
            lightMixed,
            lightFaded,
            hoverMixed,
            hoverFaded);
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors pressedColors = withFillColors(
            current.pressed(),
            lightMixed,
            lightFaded,
            hoverMixed,
            hoverFaded);
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors focusedColors = withFillColors(
            current.focused(),
            lightMixed,
            lightFaded,
            hoverMixed,
            hoverFaded);
        // The accented state gets ARGB 0 in its third and fourth slots, which are its border
        // slots, so only the accent fills show; its marks use accentBlend.
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors accentedColors = withAccent(
            withFillColors(
                current.accented(),
                accentMixed,
                accentFaded,
                transparent,
                transparent),
            accentBlend);

        // The checked flag and size pass through unchanged, which again requires current to be
        // non-null.
        boolean checked = current.checked();
        float size = current.size();
        return new ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxTheme(
            normalColors,
            hoveredColors,
            pressedColors,
            focusedColors,
            accentedColors,
            checked,
            size);
          }

    /**
     * Blends through ColorBlender at the given ratio. mixWithAlpha passes it opaque inputs, while
     * the two mark colours pass raw palette colours.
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
     * Multiplies the existing alpha byte by ratio and rounds, so 51 × 0.7 = 35.7 becomes 36.
     */
    private static ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor scaleAlpha(
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor color,
        double ratio) {
        return ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2.withAlpha(
            color,
            (int) Math.round(color.alphaByte() * ratio));
          }

    /**
     * Sets the alpha from a fraction, ignoring the colour's own alpha; 0.5 gives round(127.5) =
     * 128.
     */
    private static ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor withAlphaFraction(
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor color,
        double alpha) {
        return ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2.withAlpha(
            color,
            (int) Math.round(alpha * 255.0));
          }

    // Composites the first colour, at 70% of its alpha, over the opaque second one.
    private static ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor mixWithAlpha(
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor first,
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor second) {
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor darker = scaleAlpha(first, 0.7);
        // Both colours are forced to alpha 255, so the scaled alpha enters only as the ratio.
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor blend = mix(
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2.withAlpha(second, 255),
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.ColorMath2.withAlpha(darker, 255),
            darker.alphaByte() / 255.0);
        return blend;
          }

    // Replaces the four fill colours and keeps the rest of the state colours.
    private static ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors withFillColors(
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors states,
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor first,
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor second,
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor third,
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor fourth) {
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor label = states.label();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor mark = states.mark();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor markHovered = states.markHovered();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor markPressed = states.markPressed();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor disabledFill = states.disabledFill();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor disabledMark = states.disabledMark();
        // The order of arguments matters because the constructor is positional. The four new
        // colours go into the slots that withAccent reads as fill, fillHighlight, border and
        // borderHighlight, and the six after them are copied from states.
        return new ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors(
            first,
            second,
            third,
            fourth,
            label,
            mark,
            markHovered,
            markPressed,
            disabledFill,
            disabledMark);
          }

    // Uses the accent colour for all three mark colours and keeps the rest.
    private static ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors withAccent(
        ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors states,
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor accent) {
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor fill = states.fill();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor fillHighlight = states.fillHighlight();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor border = states.border();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor borderHighlight = states.borderHighlight();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor label = states.label();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor disabledFill = states.disabledFill();
        ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor disabledMark = states.disabledMark();
        // The accent goes into the three slots after label, which withFillColors copies as mark,
        // markHovered and markPressed. The two helpers replace disjoint slots, so applying
        // withAccent after withFillColors, as compute does, gives the same result as the reverse
        // order.
        return new ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxStateColors(
            fill,
            fillHighlight,
            border,
            borderHighlight,
            label,
            accent,
            accent,
            accent,
            disabledFill,
            disabledMark);
    }
}
