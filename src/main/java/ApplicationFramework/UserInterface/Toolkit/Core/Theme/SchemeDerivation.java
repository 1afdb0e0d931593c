/*
 * Derives scheme colours and theme tokens under contrast targets of 3:1 and 7:1.
 * deriveSchemeColors fills the low and high background slots by ContrastSearch from seed colours.
 * withDefaultSeeds resets parts of a MaterialPaints to fixed white, black and shade values.
 * writeThemeEntries computes foreground, focus and caret tokens into a ThemeBuilder. The private
 * helpers pick a start colour and direction for ContrastSearch and choose between lighter and
 * darker results.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

final class SchemeDerivation {

    /**
     * This ratio is the target for foreground tokens and the high background; CONTRAST_RATIO_3 is
     * used for the low background, focus and caret.
     */
    static final double CONTRAST_RATIO_7 = 7.0;

    static final double CONTRAST_RATIO_3 = 3.0;

    private static final int DEFAULT_TONE_STEP = 2;

    private static final int DEFAULT_CHROMA_STEP = 2;

    private SchemeDerivation() {
    }

    static ColorScheme deriveSchemeColors(
            final ColorScheme seeds,
            final ArgbColor surface) {
        final ArgbColor background = seeds.background();
        final ArgbColor foreground = seeds.foreground();
        // The search direction follows the seed scheme: 1 when light, -1 otherwise, as in
        // writeThemeEntries.
        final int direction = seeds.isLight() ? 1 : -1;
        final ArgbColor backgroundLow = ContrastSearch.searchColor(
            seeds.neutral(),
            new ArgbColor[] {background, foreground, surface},
            direction,
            CONTRAST_RATIO_3,
            null);
        final ArgbColor backgroundMedium = seeds.secondary();
        // Computed after backgroundMedium because it must also reach 7:1 against that colour.
        final ArgbColor backgroundHigh = ContrastSearch.searchColor(
            seeds.emphasis(),
            new ArgbColor[] {background, foreground, surface, backgroundMedium},
            direction,
            CONTRAST_RATIO_7,
            null);
        // Constructor order matters: backgroundHigh, backgroundMedium and backgroundLow go into
        // the sixth, seventh and ninth slots.
        return new ColorScheme(
            background,
            foreground,
            seeds.panel(),
            seeds.accent(),
            seeds.accentContainer(),
            backgroundHigh,
            backgroundMedium,
            seeds.busy(),
            backgroundLow,
            seeds.selection(),
            seeds.focus(),
            seeds.outline());
    }

    /**
     * Every slot is copied from base except the second (replaced by a selection overlay),
     * appearance, band and icon. Of those, band keeps its width and icon keeps its colour.
     * Appearance keeps all entries except the second, which repeats its base, and the sixth and
     * seventh, which are set to white and black.
     */
    static MaterialPaints withDefaultSeeds(final MaterialPaints base) {
        final ColorPair white = BasicPalettes.whiteFade(0);
        final ColorPair black = BasicPalettes.blackFade(0);
        final ArgbColor shade = BasicPalettes.blackWithAlpha(0);
        final SelectionOverlayAppearance defaultSelectionOverlay = new SelectionOverlayAppearance(white, black, shade);
        final BandStyle defaultBand = new BandStyle(
            base.band().width(),
            white,
            black);
        final IconStyle defaultIcon = new IconStyle(
            base.icon().color(),
            white);
        final Appearance appearance = base.appearance();
        final ArgbColor appearanceBase = appearance.base();
        return new MaterialPaints(
            base.base(),
            defaultSelectionOverlay,
            new Appearance(
                appearanceBase,
                appearanceBase,
                appearance.text(),
                appearance.border(),
                appearance.accent(),
                white,
                black,
                appearance.shadow(),
                appearance.frame()),
            base.border(),
            base.brush(),
            base.frame(),
            base.body(),
            base.groove(),
            base.fill(),
            base.gradient(),
            defaultBand,
            defaultIcon,
            base.chips(),
            base.aurora());
    }

    static void writeThemeEntries(
            final ThemeBuilder builder,
            final ColorScheme colors,
            final MaterialPaints derived,
            final ArgbColor contrast,
            final ArgbColor detail,
            final boolean dark) {
        final boolean lightBase = colors.isLight();
        final Border border = derived.border();
        final AppearanceVariant variant = border.hover();
        final ColorPair fill = variant.fill();

        // Shifted pairs widen the set the accent foreground must clear: the hover fill and edge
        // plus a shifted copy of the hover fill, each at both ends.
        final ColorPair entryHi = Border.shifted(fill, 1f, true, lightBase);

        final ColorPair second = variant.edge();

        final ColorPair tone = border.normal().fill();
        final ColorPair entryLo = Border.shifted(tone, 1f, false, lightBase);
        // resolveAccent runs three times with different neighbour sets, so the selection and busy
        // foregrounds are checked only against their own colours.
        final ArgbColor accentForeground = resolveAccent(colors, new ArgbColor[] {
            fill.start(), fill.end(),
            entryHi.start(), entryHi.end(),
            second.start(), second.end()
        });
        builder.put(ThemeTokens.accentForeground, accentForeground);

        final ArgbColor selectionForeground = resolveAccent(colors, new ArgbColor[] {
            colors.selection()
        });
        builder.put(ThemeTokens.selectionForeground, selectionForeground);

        final ArgbColor busyForeground = resolveAccent(colors, new ArgbColor[] {
            colors.busy()
        });
        builder.put(ThemeTokens.busyForeground, busyForeground);
        final ArgbColor ground = colors.background();
        final ArgbColor text = colors.foreground();
        final ArgbColor[] others = new ArgbColor[] {
            ground,
            text,
            contrast,
            tone.start(),
            tone.end(),
            entryLo.start(),
            entryLo.end()
        };
        // The raw focus seed is kept as entryColor: focus is the contrast-adjusted version, but
        // focusForeground searches from the unadjusted seed.
        final ArgbColor entryColor = colors.focus();
        final ArgbColor focus = ensureContrast(entryColor, others, CONTRAST_RATIO_3);
        builder.put(ThemeTokens.focus, focus);

        final GrooveStyle groove = derived.groove();
        final ColorPair access = groove.colors();
        final ArgbColor[] accessOthers = new ArgbColor[] {
            ground,
            text,
            contrast,
            detail,
            access.start(),
            access.end()
        };
        // accessOthers adds detail and the groove colours, and it is reused for the tone rows
        // below.
        final ArgbColor focusForeground = ContrastSearch.searchColor(
            entryColor,
            accessOthers,
            lightBase ? 1 : -1,
            CONTRAST_RATIO_7,
            null);
        builder.put(ThemeTokens.focusForeground, focusForeground);

        final ArgbColor disabledForeground = colors.emphasis();
        builder.put(ThemeTokens.disabledForeground, disabledForeground);

        final ArgbColor entryComponent = colors.accent();
        // focus usually passes, since ensureContrast checked it against a superset of these
        // colours. It can fail only when ensureContrast found neither direction and returned the
        // seed; the accent is then used instead.
        final ArgbColor caret = ContrastSearch.meetsContrast(focus,
            new ArgbColor[] {ground, text, contrast}, CONTRAST_RATIO_3, null)
            ? focus : entryComponent;
        builder.put(ThemeTokens.caret, caret);

        // dark comes from the caller and is used only here; the light/dark direction elsewhere
        // comes from colors.isLight().
        ThemeColorBuilder.putToneRows(builder, colors, dark,
            new ArgbColor[] {ground, text, contrast, detail}, accessOthers);

        builder.put(ThemeTokens.focusRingWidth, 2);
        builder.put(ThemeTokens.popupBorderThickness, 2);
    }

    // Starts from whichever of accent/background stands out more, then searches for 7:1 contrast.
    private static ArgbColor resolveAccent(
            final ColorScheme colors,
            final ArgbColor[] others) {
        // others must be non-empty, because the direction compares against others[0]. On a tie in
        // minimum contrast the accent wins.
        final ArgbColor first = colors.accent();
        final ArgbColor second = colors.background();
        final double firstDistance = minContrast(first, others);
        final double secondDistance = minContrast(second, others);
        final ArgbColor closer = firstDistance >= secondDistance ? first : second;
        final int direction = ColorMath2.luminance(closer)
            >= ColorMath2.luminance(others[0]) ? 1 : -1;
        return ContrastSearch.searchColor(closer, others, direction, CONTRAST_RATIO_7, null);
    }

    private static double minContrast(
            final ArgbColor candidate,
            final ArgbColor[] others) {
        // Returns Double.MAX_VALUE for an empty array; contrasts of 4.5 and 2.1 give 2.1.
        double minimum = Double.MAX_VALUE;
        for (final ArgbColor other : others) {
            minimum = Math.min(minimum, ColorMath2.wcagContrast(candidate, other));
        }
        return minimum;
    }

    // Prefers the lighter or darker variant that needs the smaller lightness change.
    private static ArgbColor ensureContrast(
            final ArgbColor color,
            final ArgbColor[] neighbours,
            final double requiredRatio) {
        // Both searches run only when the colour fails; if neither result meets the ratio, the
        // original colour is returned.
        if (ContrastSearch.meetsContrast(color, neighbours, requiredRatio, null)) {
            return color;
        }
        final ArgbColor lighter = ContrastSearch.searchColor(color, neighbours, 1, requiredRatio, null);
        final ArgbColor darker = ContrastSearch.searchColor(color, neighbours, -1, requiredRatio, null);
        final boolean lighterOks = ContrastSearch.meetsContrast(lighter, neighbours, requiredRatio, null);
        final boolean darkerOks = ContrastSearch.meetsContrast(darker, neighbours, requiredRatio, null);
        if (lighterOks && darkerOks) {
            final double seed = ColorMath2.lightness(color);
            // Equal distances favour lighter. Seed 0.5, lighter 0.62 and darker 0.41 give 0.12
            // against 0.09, so darker is chosen.
            return ColorMath2.lightness(lighter) - seed <= seed - ColorMath2.lightness(darker)
                ? lighter : darker;
        }
        if (lighterOks) {
            return lighter;
        }
        return darkerOks ? darker : color;
    }
}
