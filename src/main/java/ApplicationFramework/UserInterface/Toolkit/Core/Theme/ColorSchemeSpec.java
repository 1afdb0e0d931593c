/*
 * Turns one ThemeFlags value into a complete Theme by putting every token into a single
 * ThemeBuilder in a fixed order. createTheme first resolves the color scheme, and derives a new
 * one when the dark flag meets a family that draws borders. It then puts surface colors, fonts,
 * sizes, motion defaults and material paints, and builds a first Theme, mapped, from those
 * entries. The component apply methods read their colors and sizes only from mapped and put
 * appearance records back into the same builder, so anything they read must already be in the
 * builder at that first build. The family's applyStyle writes last, just before the second build
 * returns the theme.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorStates;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.FontStyle;
import java.util.Objects;

/**
 * Builds the complete theme token map from a theme specification.
 */
public final class ColorSchemeSpec {

    private static final int BASE_LEVEL = 1;

    private static final int ROW_HEIGHT = 38;

    private static final int CORNER_SMALL = 12;

    private static final int CORNER_LARGE = 32;

    private static final int PADDING_SMALL = 8;

    /** Tint applied to the background when a light scheme's outline is not darker than it. */
    private static final float HOVER_TINT = 0.16F;

    /** Shade applied to the background when a dark scheme's outline is not lighter than it. */
    private static final float PRESSED_TINT = 0.18F;

    private static final int INSET_SMALL = 6;

    private static final int INSET_LARGE = 14;

    private static final int OPACITY_FULL = 100;

    private static final int OPACITY_HALF = 50;

    private static final int SPACING_SMALL = 8;

    private static final int SPACING_LARGE = 16;

    private static final int SPACING_MEDIUM = 10;

    /** First mix weight toward the background for the disabled foreground. */
    private static final float FOCUS_TINT = 0.15F;

    /** Highest luminance of the disabled foreground, in percent of the text luminance. */
    private static final int SCALE_PERCENT = 75;

    private static final int ICON_SIZE = 9;

    private static final int FULL_CIRCLE_DEGREES = 360;

    /** Menu delay value. */
    private static final int ANIMATION_DURATION_MS = 200;

    private static final int RADIUS_EXTRA = 8;

    private static final int ELEVATION_LARGE = 16;

    private static final int ELEVATION_MEDIUM = 12;

    private static final int ELEVATION_SMALL = 8;

    private static final int HEADER_HEIGHT = 28;

    /** Foreground placed on dark fills. */
    private static final ArgbColor WHITE = ArgbColor.ofRgb(255, 255, 255);

    /** Field surface of dark schemes. */
    private static final ArgbColor WHITE_OVERLAY =
            ColorMath2.withAlpha(WHITE, Math.round(255 * ColorSchemeSpec.PRESS_RATIO_SMALL));

    /** Green status color. */
    private static final ArgbColor GREEN = ArgbColor.ofRgb(76, 175, 80);

    /** Orange status color. */
    private static final ArgbColor ORANGE = ArgbColor.ofRgb(255, 152, 0);

    /** Red status color. */
    private static final ArgbColor RED = ArgbColor.ofRgb(244, 67, 54);

    /** Tint ratio of the light field surface. */
    private static final float PRESS_RATIO_SMALL = 0.032f;

    /** Tint ratio of the light alternate row surface. */
    private static final float PRESS_RATIO_LARGE = 0.04f;

    /** Shade ratio of the dark alternate row surface. */
    private static final float HOVER_RATIO = 0.03f;

    /**
     * Put as tabSpacing by applySizeScale as a fixed pixel gap, not scaled by the theme percent.
     */
    private static final int TAB_GAP = 2;

    /** Weight of the accent foreground in a pressed status tone. */
    private static final float PRESSED_MIX = 0.35f;

    private static final int BUTTON_GAP = 2;

    private static final int MIN_STROKE = 1;

    private static final int LABEL_SIZE = 12;

    /** Caption size in twelfths of the body size. */
    private static final int CAPTION_SIZE = 11;

    /** Display size in twelfths of the body size. */
    private static final int TITLE_SIZE = 26;

    /** Heading size in twelfths of the body size. */
    private static final int SUBTITLE_SIZE = 13;

    /** Detail size in twelfths of the body size. */
    private static final int BODY_SIZE = 10;

    /** Tone wash of dark schemes. */
    private static final ToneWash COMPACT_FONT_METRICS =
            new ToneWash(0.07f, 0.12f);

    /** Tone wash of light schemes. */
    private static final ToneWash REGULAR_FONT_METRICS =
            new ToneWash(0.12f, 0.20f);

    /** Family of the monospace font. */
    private static final String MONOSPACE_FAMILY = "Monospaced";

    private static final int SPLIT_PANE_GAP = 5;

    private static final int DEFAULT_LAYOUT_WIDTH = 70;

    private static final int DEFAULT_LAYOUT_HEIGHT = 45;

    private static final int PANEL_WIDTH = 60;

    private static final int PANEL_HEIGHT = 60;

    private static final int MENU_WIDTH = 80;

    private static final int DIALOG_WIDTH = 180;

    private static final int DIVIDER_WIDTH = 2;

    private static final int ICON_MARGIN = 18;

    private static final int BORDER_WIDTH = 5;

    private static final int SCROLLBAR_WIDTH = 9;

    private static final int TOOLTIP_PADDING = 6;

    private static final int TOOLTIP_OFFSET = 10;

    private static final int LIST_GAP = 2;

    private static final int GRID_GAP = 4;

    private static final int CHECK_SIZE = 3;

    private static final int RADIO_SIZE = 4;

    /** Prevents instantiation. */
    private ColorSchemeSpec() {
    }

    /**
     * Create one immutable theme for the given specification.
     *
     * @param flags the dark flag plus the selected material and the font
     *              and size inputs
     * @return the constructed theme instance
     * @throws NullPointerException when flags is null
     */
    public static Theme createTheme(final ThemeFlags flags) {
        // A null flags object fails here with the message "specification", before a builder is
        // created.
        Objects.requireNonNull(flags, "specification");
        final boolean dark = flags.isDark();
        // The family is used twice: first for the border decision here, then for every paint and
        // style call later in the method.
        final MaterialFamily family = flags.family();
        // Only the dark, border-drawing combination takes the derived path. That one flag controls
        // three later steps: the scheme derivation below, the reseeding of the material paints,
        // and the repeated field and row surface entries after applyControlTones.
        final boolean derivedBorders = dark && family.drawsBorder();
        final ColorScheme base = flags.scheme();
        // The derivation receives a field surface computed from the base scheme's own surface and
        // light flag. If the base is light, that is base.surface() tinted toward white by 0.032;
        // if not, it is the fixed white at alpha 8, whatever the surface.
        final ColorScheme scheme = derivedBorders
                ? SchemeDerivation.deriveSchemeColors(
                        base,
                        resolveTintColor(base.surface(), base.isLight()))
                : base;
        // light comes from the scheme actually in use, not from the dark flag, so the two can
        // disagree. Surface, border, tone wash, field and accent choices follow light. The DARK
        // token, the heap color choice, the family paint calls and derivedBorders follow dark.
        final boolean light = scheme.isLight();
        // One builder collects every entry. Some keys are put more than once: by the
        // derived-border step, by the compact status step and possibly by the family's applyStyle.
        // The order of the calls below therefore decides which put of a key comes last.
        final ThemeBuilder builder = Theme.builder();
        applySurfaceColors(builder, scheme, light);
        builder.put(ThemeTokens.toneWash, light ? REGULAR_FONT_METRICS : COMPACT_FONT_METRICS);
        // Fonts must be in the builder before the first build, because applyTabDefaults reads
        // bodyFont from mapped to set the tooltip font.
        applyFontScale(builder, flags.font());
        final ThemeMetrics metrics = flags.metrics();
        final CornerShape shape = flags.shape();
        // applySizeScale puts rowHeight, cornerRadius, popupCornerRadius and ThemeMetrics.SCALE.
        // Several component apply methods read these back from mapped and unbox them, so this call
        // has to come before the first build.
        applySizeScale(builder, metrics, shape);
        // Motion, the menu and tooltip fades, atmosphere and control decoration all take fixed
        // defaults. Of these entries, only menuDelay uses a constant of this class.
        builder.put(ThemeTokens.motion, Interpolator.DEFAULT);
        builder.put(ThemeTokens.motionEasing, MotionEasing.DEFAULT);
        builder.put(ThemeTokens.menuLeavingFade, AnimationSpec.DEFAULT);
        builder.put(ThemeTokens.tooltipLeavingFade, AnimationSpec.DEFAULT);
        builder.put(ThemeTokens.menuDelay, ANIMATION_DURATION_MS);
        builder.put(ThemeTokens.atmosphere, Atmosphere.DEFAULT);
        builder.put(ThemeTokens.controlDecoration, ControlDecoration.DEFAULT);
        builder.put(ThemeTokens.materialFamily, family);
        // The dark flag is stored as given, even when the scheme in use reports itself light.
        builder.put(ThemeFlags.DARK, dark);
        builder.put(ThemeFlags.HIGH_CONTRAST, flags.highContrast());
        // options carries the resolved scheme and its light flag, not the base scheme, so family
        // paints are computed from the derived colors whenever derivation ran.
        final ThemeOptions options = new ThemeOptions(scheme, shape, light, flags.highContrast());
        // Kept in a variable because the reseed step below may replace it. Every later read of
        // materialPaints sees the final value.
        MaterialPaints materialPaints = family.paintPalette(options, dark);
        // Reseeding happens only with derived borders. It must come before applyStateStyles and
        // applyControlTones so both receive the seeded paints.
        if (derivedBorders) {
            materialPaints = SchemeDerivation.withDefaultSeeds(materialPaints);
        }
        applyStateStyles(builder, materialPaints);
        // compact picks the heap color source and enables the extra status-fill step near the end.
        // It is also passed to applyControlTones and to the derived-border write.
        final boolean compact = flags.isCompact();
        // The compact flag and the family also steer applyControlTones, which runs before the
        // snapshot, so its entries are visible to the apply methods.
        ThemeColorBuilder.applyControlTones(builder, scheme, materialPaints, compact, family);
        // The focus color is stored unchanged. Only the focus foreground and the caret below are
        // adjusted for contrast, and only in light schemes.
        final ArgbColor accent = scheme.focus();
        builder.put(ThemeTokens.focus, accent);
        // In light schemes this tests contrast against the body pair of the material paints, so it
        // uses the paints as they stand after the optional reseed.
        builder.put(ThemeTokens.focusForeground,
                resolveAccentColor(scheme, light, materialPaints));
        builder.put(ThemeTokens.caret, resolveHoverColor(scheme, light));
        builder.put(ThemeTokens.radioIndicatorAppearance, BeadStyle.of(scheme));
        // Repeats the field surface and alternate row computations with the final scheme's
        // surface. It runs after applyControlTones, so its entries are put later than those.
        if (derivedBorders) {
            final ArgbColor buttonInactiveFill = scheme.surface();
            // Both helpers receive light, not dark, so a derived scheme that reports itself light
            // still gets the tinted light variants.
            SchemeDerivation.writeThemeEntries(builder, scheme, materialPaints,
                    resolveTintColor(buttonInactiveFill, light),
                    resolveSelectionColor(buttonInactiveFill, light), compact);
        }
        // The component apply methods below read only from mapped, never from the builder. Each of
        // their inputs must therefore already be in the builder at this point. The theme that is
        // returned comes from the second build at the end.
        final Theme mapped = builder.build();
        // The palette is built from snapshot values, so accentForeground, warning and the success
        // pair must be put before the snapshot; applySurfaceColors puts accentForeground,
        // applyControlTones the success pair.
        final ThemePalette palette = ThemePalette.create(
                scheme,
                mapped.get(ThemeTokens.accentForeground),
                mapped.get(ThemeTokens.warning),
                mapped.get(ThemeTokens.success),
                mapped.get(ThemeTokens.successText));
        // applyTextStyles later takes its four text tones from this same palette object rather
        // than from mapped.
        builder.put(ThemeTokens.breezeAppearance, palette);
        // Heap colors follow the theme's status tokens whenever the theme is compact or dark. Only
        // a request that is neither keeps the fixed green, orange and red. For example, dark false
        // with compact true still reads success, warning and error from mapped.
        applyButtonColors(builder, mapped, compact || dark);
        applyPressedColors(builder, mapped);
        // panel is computed from mapped, so the family sees every entry put before the first
        // build. It feeds applyRolePalette and, for compact themes only, applyPaletteColors.
        final ComponentTheme panel = family.buildPaint(options, mapped, dark);
        applyRolePalette(builder, panel);
        // The apply calls from here through applyBadgeDefaults each take mapped as their only
        // theme input, and no two of them put the same key.
        applyComponentDefaults(builder, mapped);
        applyFrameDefaults(builder, mapped);
        applyTabDefaults(builder, mapped);
        applyListDefaults(builder, mapped);
        applySliderDefaults(builder, mapped);
        applyProgressDefaults(builder, mapped);
        applyInputDefaults(builder, mapped);
        applyMenuDefaults(builder, mapped);
        applyTooltipDefaults(builder, mapped);
        applyScrollDefaults(builder, mapped);
        applyDialogDefaults(builder, mapped);
        applyDividerDefaults(builder, mapped);
        applyBannerDefaults(builder, mapped);
        applyChipDefaults(builder, mapped);
        applyCardDefaults(builder, mapped);
        applyBadgeDefaults(builder, mapped);
        applyTextStyles(builder, palette);
        // The calendar, colour picker and picker records below are fixed. None of their numbers or
        // colors depend on the flags, the scheme or the metrics.
        final CalendarLayout calendarDim = new CalendarLayout(
                5, 34, 1, 34, 77, 49, 3, 40, 27, 3, 9, 34, 0.3f, 0.3f, 0.16f);
        builder.put(ThemeTokens.calendarLayout, calendarDim);
        final ArgbColor brighter = new ArgbColor(0xCCCCCCCC);
        final ArgbColor lighter = new ArgbColor(0xBF000006);
        final ArgbColor white = new ArgbColor(0xFFFFFFFF);
        final ColourPickerAppearance colourPickerAppearance =
                new ColourPickerAppearance(
                        30, 20, 12, 300, 34, 159, 129, 20, 9, 9, 2,
                        0.8f, 0.16f, 0.5f, brighter, lighter, white);
        builder.put(ThemeTokens.colourPickerAppearance, colourPickerAppearance);
        final BreezeCalendarLayout breezeCalendarDim = new BreezeCalendarLayout(29, 49, 30);
        builder.put(ThemeTokens.breezeCalendarLayout, breezeCalendarDim);
        final ArgbColor checkboxCheckedFill = new ArgbColor(0xFFFFFFFF);
        final ArgbColor checkboxCheckmarkColor = new ArgbColor(0xFF000000);
        final WindowsPickerAppearance winPickerAppearance =
                new WindowsPickerAppearance(
                        60, 30, 1, 1, 1, 12, 18, 10, 2, 16, 2,
                        checkboxCheckedFill,
                        checkboxCheckmarkColor);
        builder.put(ThemeTokens.windowsPickerAppearance, winPickerAppearance);
        // Only compact themes put statusFillAppearance a second time. applyRolePalette already put
        // panel.shades() under that key; this later put rebuilds the value from panel's base shade
        // plus the theme's success, warning and error tokens.
        if (compact) {
            applyPaletteColors(builder, mapped, panel);
        }
        // applyStyle runs after every other put in this method and before the final build, so its
        // entries are the last ones written into the builder.
        family.applyStyle(builder, options);
        // This second build also contains the entries put after mapped was built. mapped itself is
        // only used as input and is not returned.
        return builder.build();
    }

    /**
     * Applies the heap status colors.
     *
     * @param builder builder that receives the theme entries
     * @param theme theme read for the status colors
     * @param useThemeColors {@code true} to take the theme's status colors;
     *                       {@code false} for the fixed green, orange and red
     */
    private static void applyButtonColors(final ThemeBuilder builder,
                                           final Theme theme,
                                           final boolean useThemeColors) {
        // The fixed colors are the defaults. The theme branch replaces all three together, so the
        // heap entries never mix fixed and theme colors.
        ArgbColor primary = GREEN;
        ArgbColor accent = ORANGE;
        ArgbColor error = RED;
        if (useThemeColors) {
            primary = theme.get(ThemeTokens.success);
            accent = theme.get(ThemeTokens.warning);
            error = theme.get(ThemeTokens.error);
        }
        builder.put(ThemeTokens.heapLow, primary);
        builder.put(ThemeTokens.heapMiddle, accent);
        builder.put(ThemeTokens.heapHigh, error);
    }

    /**
     * Map the pressed status tones: each status color blended toward the accent foreground at
     * 0.35, as PressedColors blends the accent.
     */
    private static void applyPressedColors(final ThemeBuilder builder, final Theme theme) {
        // Each pressed tone is ColorMath2.mix(status, onAccent, 0.35), computed for success,
        // warning and error in turn. All four inputs are read from the theme passed in, so they
        // must have been put before the first build.
        final ArgbColor onAccent = theme.get(ThemeTokens.accentForeground);
        builder.put(ThemeTokens.successPressed, ColorMath2.mix(theme.get(ThemeTokens.success), onAccent, PRESSED_MIX));
        builder.put(ThemeTokens.cautionPressed, ColorMath2.mix(theme.get(ThemeTokens.warning), onAccent, PRESSED_MIX));
        builder.put(ThemeTokens.criticalPressed, ColorMath2.mix(theme.get(ThemeTokens.error), onAccent, PRESSED_MIX));
    }

    /** Map the status fill from the paints' base shade and the theme status colors. */
    private static void applyPaletteColors(final ThemeBuilder builder,
                                             final Theme theme,
                                             final ComponentTheme paints) {
        // Only the first shade comes from the family paints. The other three are the theme's
        // status tokens, in the order success, warning, error.
        final ArgbColor accent = paints.shades().base();
        final ArgbColor success = theme.get(ThemeTokens.success);
        final ArgbColor warning = theme.get(ThemeTokens.warning);
        final ArgbColor error = theme.get(ThemeTokens.error);
        final ShadeSet status = new ShadeSet(accent, success, warning, error);
        builder.put(ThemeTokens.statusFillAppearance, status);
    }

    /** Map button face entries. */
    private static void applyComponentDefaults(final ThemeBuilder builder,
                                               final Theme theme) {
        // All colors come from mapped. In non-light schemes, disabledForeground here is the
        // luminance-limited value produced by resolveBorderColor.
        final ArgbColor surface = theme.get(ThemeTokens.surface);
        final ArgbColor outlineVariant = theme.get(ThemeTokens.border);
        final ArgbColor onSurface = theme.get(ThemeTokens.text);
        final ArgbColor surfaceDim = theme.get(ThemeTokens.disabledSurface);
        final ArgbColor outlineColor = theme.get(ThemeTokens.disabledForeground);
        final ArgbColor base15 = theme.get(ThemeTokens.accent);
        final ArgbColor base05 = theme.get(ThemeTokens.accentForeground);
        // Alpha is zero, so every slot given this color is fully transparent.
        final ArgbColor transparent = new ArgbColor(0);
        // The same record serves the first three states. Only the fourth, disabled record switches
        // to the disabled surface and disabledForeground.
        final ControlColors buttonShelf = new ControlColors(
                surface, outlineVariant, outlineVariant, outlineVariant, transparent, onSurface, false);
        final ControlColors disabledShelf = new ControlColors(
                surfaceDim, outlineVariant, outlineVariant, outlineVariant, transparent, outlineColor, false);
        ButtonFaceAppearance buttonFaceAppearance = new ButtonFaceAppearance(
                buttonShelf, buttonShelf, buttonShelf, disabledShelf,
                false, 1.0f);
        // Plain, toggle, flat and checked flat buttons share one appearance object, so a change
        // here restyles all four.
        builder.put(ThemeTokens.buttonFaceAppearance, buttonFaceAppearance);
        builder.put(ThemeTokens.toggleFaceAppearance, buttonFaceAppearance);
        builder.put(ThemeTokens.flatButtonFaceAppearance, buttonFaceAppearance);
        builder.put(ThemeTokens.checkedFlatButtonFaceAppearance, buttonFaceAppearance);
        // Primary buttons fill with accent and use accentForeground in the text slot;
        // applySurfaceColors made that white for dark accents. Every other slot is transparent.
        final ControlColors activeButtonFaceAppearance = new ControlColors(
                base15, transparent, transparent, transparent, transparent, base05, false);
        final ControlColors disabledActiveShelf = new ControlColors(
                surfaceDim, transparent, transparent, transparent, transparent, outlineColor, false);
        ButtonFaceAppearance primaryButtonFaceAppearance = new ButtonFaceAppearance(
                activeButtonFaceAppearance, activeButtonFaceAppearance,
                activeButtonFaceAppearance, disabledActiveShelf,
                false, 1.0f);
        builder.put(ThemeTokens.primaryButtonFaceAppearance, primaryButtonFaceAppearance);
        // Checked toggles reuse the primary button look rather than the plain one.
        builder.put(ThemeTokens.checkedToggleFaceAppearance, primaryButtonFaceAppearance);
        // cornerRadius holds the raw radius from applySizeScale. It is scaled here through
        // ThemeMetrics.scaled, with mapped as the theme.
        final int buttonCornerRadius = ThemeMetrics.scaled(
                theme, theme.get(ThemeTokens.cornerRadius).intValue());
        builder.put(ThemeTokens.buttonCornerRadius, buttonCornerRadius);
        builder.put(ThemeTokens.buttonFaceInset, 0);
    }

    /** Map check box and radio button entries. */
    private static void applyFrameDefaults(final ThemeBuilder builder, final Theme theme) {
        final ArgbColor surface = theme.get(ThemeTokens.surface);
        final ArgbColor outlineVariant = theme.get(ThemeTokens.border);
        final ArgbColor onSurface = theme.get(ThemeTokens.text);
        final ArgbColor surfaceDim = theme.get(ThemeTokens.disabledSurface);
        final ArgbColor outlineColor = theme.get(ThemeTokens.disabledForeground);
        final ArgbColor base15 = theme.get(ThemeTokens.accent);
        final ArgbColor base05 = theme.get(ThemeTokens.accentForeground);
        final ArgbColor transparent = new ArgbColor(0);
        // Unchecked boxes and radios share a record with the surface in the first slot and the
        // border in the third. The checked records below move both of those slots to accent and
        // put accentForeground in the fourth.
        final CheckBoxStateColors frameRow = new CheckBoxStateColors(
                surface, transparent, outlineVariant, transparent, transparent, transparent);
        final CheckBoxStateColors disabledFrameRow = new CheckBoxStateColors(
                surfaceDim, transparent, outlineVariant, transparent, transparent, transparent);
        CheckBoxFaceAppearance checkBoxFaceAppearance = new CheckBoxFaceAppearance(
                frameRow, frameRow, frameRow, disabledFrameRow,
                false, 1.0f);
        builder.put(ThemeTokens.checkBoxFaceAppearance, checkBoxFaceAppearance);
        builder.put(ThemeTokens.radioButtonFaceAppearance, checkBoxFaceAppearance);
        final CheckBoxStateColors checkedFrameRow = new CheckBoxStateColors(
                base15, transparent, base15, base05, transparent, transparent);
        final CheckBoxStateColors disabledCheckedFrameRow = new CheckBoxStateColors(
                surfaceDim, transparent, outlineVariant, outlineColor, transparent, transparent);
        CheckBoxFaceAppearance checkedCheckBoxFaceAppearance = new CheckBoxFaceAppearance(
                checkedFrameRow, checkedFrameRow, checkedFrameRow, disabledCheckedFrameRow,
                false, 1.0f);
        builder.put(ThemeTokens.checkedCheckBoxFaceAppearance, checkedCheckBoxFaceAppearance);
        builder.put(ThemeTokens.selectedRadioButtonFaceAppearance, checkedCheckBoxFaceAppearance);
        // A fixed set of sixteen fractions, the same for every scheme and every scale.
        final ChoiceLayout choiceLayout = new ChoiceLayout(
                0.26f, 0.53f, 0.41f, 0.68f, 0.73f, 0.36f, 0.07f, 0.3f,
                0.7f, 0.5f, 0.065f, 0.0f, 0.6f, 0.7f, 0.5f, 0.7f);
        builder.put(ThemeTokens.choiceLayout, choiceLayout);
        builder.put(ThemeTokens.choiceLabel, onSurface);
        builder.put(ThemeTokens.disabledChoiceLabel, outlineColor);
        // Both reads rely on applySizeScale having put cornerRadius and rowHeight before the first
        // build; cornerRadius is unboxed below.
        final Integer cornerRadius = theme.get(ThemeTokens.cornerRadius);
        final Integer rowHeight = theme.get(ThemeTokens.rowHeight);
        // Pixel sizes go through putScaledInt and are scaled against mapped. The zero entries and
        // the focus margin of 3 are put unscaled.
        putScaledInt(builder, theme, ThemeTokens.choiceIndicatorSize, 20);
        builder.put(ThemeTokens.choiceIndicatorPadding, 0);
        builder.put(ThemeTokens.choiceFrameInset, 0);
        putScaledInt(builder, theme, ThemeTokens.choiceCornerRadius, cornerRadius.intValue());
        putScaledInt(builder, theme, ThemeTokens.choiceEdgeThickness, 1);
        putScaledInt(builder, theme, ThemeTokens.choiceLabelGap, 8);
        builder.put(ThemeTokens.choiceEndPadding, 0);
        putScaledInt(builder, theme, ThemeTokens.choiceMinimumWidth, 120);
        // The minimum height is rowHeight exactly as applySizeScale put it, with no further
        // scaling.
        builder.put(ThemeTokens.choiceMinimumHeight, rowHeight);
        builder.put(ThemeTokens.choiceLabelMargin, 0);
        putScaledInt(builder, theme, ThemeTokens.checkBoxLabelTop, 4);
        putScaledInt(builder, theme, ThemeTokens.radioButtonLabelTop, 5);
        builder.put(ThemeTokens.mixedMarkCount, 0);
        builder.put(ThemeTokens.mixedMarkWidth, 0);
        builder.put(ThemeTokens.mixedMarkHeight, 0);
        builder.put(ThemeTokens.mixedMarkStep, 0);
        putScaledInt(builder, theme, ThemeTokens.choiceFocusRadius, cornerRadius.intValue());
        putScaledInt(builder, theme, ThemeTokens.choiceFocusGrowth, 4);
        builder.put(ThemeTokens.choiceFocusMargin, 3);
    }

    /** Map tooltip and popup entries. */
    private static void applyTabDefaults(final ThemeBuilder builder, final Theme theme) {
        final ArgbColor surfaceContainer = theme.get(ThemeTokens.popupSurface);
        final ArgbColor outlineVariant = theme.get(ThemeTokens.popupBorder);
        final ArgbColor onSurface = theme.get(ThemeTokens.text);
        // Tooltips and popups share the popup surface, popup border and text colors.
        // applySurfaceColors set those to the plain surface and the border token.
        ElevationTheme tooltipAppearance = new ElevationTheme(
                surfaceContainer, outlineVariant, onSurface,
                true, 1, 10, 7, 9, 0, 0, 0, 0,
                0.0f, 0, 0, 0, 0.0f);
        builder.put(ThemeTokens.tooltipAppearance, tooltipAppearance);
        final Integer cornerRadius = theme.get(ThemeTokens.cornerRadius);
        // Tooltip corners follow the plain corner radius. The popup corners below follow
        // popupCornerRadius, which applySizeScale set to twice the radius. With a radius of 6, the
        // values before scaling are 6 and 12.
        putScaledInt(builder, theme, ThemeTokens.tooltipCornerRadius, cornerRadius.intValue());
        ElevationTheme popupAppearance = new ElevationTheme(
                surfaceContainer, outlineVariant, onSurface,
                true, 1, 0, 0, 0, 0, 0, 0, 0,
                0.0f, 0, 0, 0, 0.0f);
        builder.put(ThemeTokens.popupAppearance, popupAppearance);
        final Integer popupCornerRadius = theme.get(ThemeTokens.popupCornerRadius);
        putScaledInt(builder, theme, ThemeTokens.popupSurfaceCornerRadius, popupCornerRadius.intValue());
        // The tooltip font is the body font from applyFontScale, so it follows the body family and
        // size.
        final Font2 popupFont = theme.get(ThemeTokens.bodyFont);
        builder.put(ThemeTokens.tooltipFont, popupFont);
    }

    /** Map slider face and layout entries. */
    private static void applyListDefaults(final ThemeBuilder builder, final Theme theme) {
        final ArgbColor surface = theme.get(ThemeTokens.surface);
        final ArgbColor outlineVariant = theme.get(ThemeTokens.border);
        final ArgbColor base15 = theme.get(ThemeTokens.accent);
        final ArgbColor surfaceDim = theme.get(ThemeTokens.disabledSurface);
        final ArgbColor outlineColor = theme.get(ThemeTokens.disabledForeground);
        final ArgbColor transparent = new ArgbColor(0);
        // The enabled record is shared by the first four states. The fifth, disabled record
        // replaces border and accent with the disabled surface, disabledForeground and the
        // disabled surface again.
        final CheckboxStateColors enabledColors = new CheckboxStateColors(
                outlineVariant, transparent, base15, transparent, surface,
                outlineVariant, outlineVariant, outlineVariant, transparent, base15);
        final CheckboxStateColors disabledColors = new CheckboxStateColors(
                surfaceDim, transparent, outlineColor, transparent, surfaceDim,
                outlineVariant, outlineVariant, outlineVariant, transparent, outlineColor);
        final CheckboxTheme sliderThumbAppearance = new CheckboxTheme(
                enabledColors, enabledColors, enabledColors, enabledColors, disabledColors,
                false, 1.0f);
        builder.put(ThemeTokens.sliderFaceAppearance, sliderThumbAppearance);
        // The two fractions add up to one.
        SliderLayout sliderDim = new SliderLayout(
                0.45454547F, 0.54545456F);
        builder.put(ThemeTokens.sliderLayout, sliderDim);
        builder.put(ThemeTokens.sliderEdgeThickness, 1);
        builder.put(ThemeTokens.sliderFocusMargin, 7);
        builder.put(ThemeTokens.sliderThumbInset, 0);
        builder.put(ThemeTokens.sliderShadowBlur, 0);
        builder.put(ThemeTokens.sliderShadowOffset, 0);
    }

    /** Map progress face entries. */
    private static void applySliderDefaults(final ThemeBuilder builder, final Theme theme) {
        final ArgbColor outlineVariant = theme.get(ThemeTokens.border);
        final ArgbColor primary = theme.get(ThemeTokens.accent);
        final ArgbColor warning = theme.get(ThemeTokens.warning);
        final ArgbColor error = theme.get(ThemeTokens.error);
        final ArgbColor surfaceDim = theme.get(ThemeTokens.disabledSurface);
        final ArgbColor outlineColor = theme.get(ThemeTokens.disabledForeground);
        final ArgbColor transparent = new ArgbColor(0);
        // The first record carries accent, warning and error in its third, fifth and seventh
        // slots. The second record keeps that layout but puts disabledForeground in all three and
        // the disabled surface in the first slot.
        final ButtonStateColors trackStates = new ButtonStateColors(
                outlineVariant, transparent, primary, transparent, warning, transparent,
                error, transparent, transparent, transparent);
        final ButtonStateColors fillStates = new ButtonStateColors(
                surfaceDim, transparent, outlineColor, transparent, outlineColor, transparent,
                outlineColor, transparent, transparent, transparent);
        ButtonTheme progressFaceAppearance = new ButtonTheme(
                trackStates, fillStates,
                false, 1.0f);
        builder.put(ThemeTokens.progressFaceAppearance, progressFaceAppearance);
        // Only the track thickness is scaled; the edge thickness stays zero.
        putScaledInt(builder, theme, ThemeTokens.progressTrackThickness, 1);
        builder.put(ThemeTokens.progressEdgeThickness, 0);
    }

    /** Map scroll rail face and metric entries. */
    private static void applyProgressDefaults(final ThemeBuilder builder, final Theme theme) {
        // The locals hold surface, muted, text and disabledForeground, in that order. The first
        // record uses muted and text; the second puts disabledForeground in the same slots.
        final ArgbColor surfaceContainerHighest = theme.get(ThemeTokens.surface);
        final ArgbColor onSurface = theme.get(ThemeTokens.muted);
        final ArgbColor onSurfaceVariant = theme.get(ThemeTokens.text);
        final ArgbColor outlineColor = theme.get(ThemeTokens.disabledForeground);
        final ArgbColor transparent = new ArgbColor(0);
        final ColorSet thumbAppearance = new ColorSet(
                onSurface, transparent, surfaceContainerHighest,
                onSurface, onSurfaceVariant, transparent,
                transparent, transparent);
        final ColorSet trackAppearance = new ColorSet(
                outlineColor, transparent, surfaceContainerHighest,
                outlineColor, outlineColor, transparent,
                transparent, transparent);
        // The first appearance covers three states and the second covers the last. The trailing
        // 0.5f is passed through unchanged.
        ButtonPalette scrollRailFaceAppearance = new ButtonPalette(
                thumbAppearance, thumbAppearance, thumbAppearance,
                trackAppearance, 0.5f);
        builder.put(ThemeTokens.scrollRailFaceAppearance, scrollRailFaceAppearance);
        // These scroll metrics are fixed pixel values. scrollRailThickness, by contrast, is scaled
        // by percent in applySizeScale.
        builder.put(ThemeTokens.scrollThumbWidth, 2);
        builder.put(ThemeTokens.scrollGrownThumbWidth, 6);
        builder.put(ThemeTokens.scrollThumbMargin, 3);
        builder.put(ThemeTokens.scrollGrownThumbMargin, 3);
        builder.put(ThemeTokens.scrollThumbEndInset, 3);
        builder.put(ThemeTokens.scrollTrackRadius, 6);
        builder.put(ThemeTokens.scrollEdgeThickness, 0);
        builder.put(ThemeTokens.scrollArrowPadding, 4);
        builder.put(ThemeTokens.scrollArrowSize, 8);
        builder.put(ThemeTokens.scrollPressedArrowSize, 7);
    }

    /** Map tab face and layout entries. */
    private static void applyInputDefaults(final ThemeBuilder builder, final Theme theme) {
        final ArgbColor surfaceContainerHighest = theme.get(ThemeTokens.surface);
        final ArgbColor outlineVariant = theme.get(ThemeTokens.border);
        final ArgbColor onSurface = theme.get(ThemeTokens.accent);
        final ArgbColor onSurfaceVariant = theme.get(ThemeTokens.text);
        final ArgbColor onSurfaceMuted = theme.get(ThemeTokens.muted);
        final ArgbColor outlineColor = theme.get(ThemeTokens.disabledForeground);
        final ArgbColor transparent = new ArgbColor(0);
        // Inactive tabs have no fill and muted text; active tabs fill with the surface and use
        // text. Emphasized tabs move the border to the second slot and add accent in the fifth.
        // Both disabled states use disabledForeground. Note that the local onSurface holds accent.
        final PaintState tabInactive = new PaintState(
                transparent, transparent, onSurfaceMuted, outlineVariant,
                transparent, transparent);
        final PaintState tabActive = new PaintState(
                surfaceContainerHighest, transparent, onSurfaceVariant, outlineVariant,
                transparent, transparent);
        final PaintState tabEmphasized = new PaintState(
                surfaceContainerHighest, outlineVariant, onSurfaceVariant,
                transparent, onSurface, transparent);
        final PaintState tabDisabledUnselected = new PaintState(
                transparent, transparent, outlineColor, outlineVariant,
                transparent, transparent);
        final PaintState tabDisabledSelected = new PaintState(
                surfaceContainerHighest, outlineVariant, outlineColor,
                transparent, transparent, transparent);
        // Active fills two state slots and emphasized fills three. Pills reuse the same object.
        TabFaceAppearance tabFaceAppearance = new TabFaceAppearance(
                tabInactive, tabActive, tabActive, tabEmphasized, tabEmphasized, tabEmphasized,
                tabDisabledUnselected, tabDisabledSelected, transparent, outlineVariant);
        builder.put(ThemeTokens.tabFaceAppearance, tabFaceAppearance);
        builder.put(ThemeTokens.pillFaceAppearance, tabFaceAppearance);
        TabLayout tabDim = new TabLayout(
                8, 1, 8, 8, 8, 0, 0, 100, 0, 100, 240, 4, 3, 4, 0, 0, 0, 0);
        builder.put(ThemeTokens.tabLayout, tabDim);
        TabButtonTheme tabButtonTheme = new TabButtonTheme(
                16, 10, 32, 24, 4, 4, 32, 24, 7, 3);
        builder.put(ThemeTokens.tabPartsLayout, tabButtonTheme);
        NavigationTheme navigationTheme = new NavigationTheme(
                12, 10, 7, 16, 3, 1, 4, 2, 4, 0, 0, 0, 0, 0, 4, 2, 16, 26);
        builder.put(ThemeTokens.tabVariantsLayout, navigationTheme);
    }

    /** Map row, row view and table header entries. */
    private static void applyMenuDefaults(final ThemeBuilder builder, final Theme theme) {
        final ArgbColor surfaceContainerHighest = theme.get(ThemeTokens.surface);
        final ArgbColor outlineVariant = theme.get(ThemeTokens.border);
        final ArgbColor onSurface = theme.get(ThemeTokens.accent);
        final ArgbColor onSurfaceVariant = theme.get(ThemeTokens.text);
        final ArgbColor onSurfaceMuted = theme.get(ThemeTokens.muted);
        final ArgbColor outlineColor = theme.get(ThemeTokens.disabledForeground);
        final ArgbColor transparent = new ArgbColor(0);
        // Rows are transparent at rest and filled with the surface when hovered or pressed;
        // pressed also adds accent in its last slot. The selected record keeps the surface fill
        // but uses disabledForeground in both text slots.
        final ResolvedStyle normalStateColors = new ResolvedStyle(
                transparent, transparent, onSurfaceVariant, onSurfaceMuted, transparent);
        final ResolvedStyle hoverStateColors = new ResolvedStyle(
                surfaceContainerHighest, transparent, onSurfaceVariant, onSurfaceMuted, transparent);
        final ResolvedStyle pressedStateColors = new ResolvedStyle(
                surfaceContainerHighest, transparent, onSurfaceVariant, onSurfaceMuted, onSurface);
        final ResolvedStyle disabledStateColors = new ResolvedStyle(
                transparent, transparent, outlineColor, outlineColor, transparent);
        final ResolvedStyle selectedStateColors = new ResolvedStyle(
                surfaceContainerHighest, transparent, outlineColor, outlineColor, transparent);
        // Eleven state slots are filled from five records. Hover and pressed each appear several
        // times, so editing one of those records changes several states at once.
        final ThemeStyle rowFaceAppearance = new ThemeStyle(
                normalStateColors, hoverStateColors, hoverStateColors,
                pressedStateColors, pressedStateColors, pressedStateColors,
                disabledStateColors, selectedStateColors, hoverStateColors, pressedStateColors, pressedStateColors,
                false,
                1.0f);
        builder.put(ThemeTokens.rowFaceAppearance, rowFaceAppearance);
        // Tree rows share the row appearance object.
        builder.put(ThemeTokens.treeRowFaceAppearance, rowFaceAppearance);
        // Built only from surface, border, muted, text and disabledForeground; no accent appears
        // in the row view.
        RowViewAppearance styleCalendarHeader = new RowViewAppearance(
                surfaceContainerHighest,
                surfaceContainerHighest,
                outlineVariant,
                outlineVariant,
                onSurfaceMuted,
                onSurfaceVariant,
                outlineColor,
                outlineVariant,
                outlineVariant,
                outlineVariant,
                outlineVariant);
        builder.put(ThemeTokens.rowViewAppearance, styleCalendarHeader);
        RowLayout tableRowDim = new RowLayout(
                4, 2, 16, 3, 16, 2, 4, 0, 0, 0, 1, 1, 12, 4, 40, 16, 4, 0, 0, 0, 8, 1);
        builder.put(ThemeTokens.rowLayout, tableRowDim);
        BrushSet tableHeaderAppearance = new BrushSet(
                surfaceContainerHighest,
                surfaceContainerHighest,
                outlineVariant,
                outlineVariant,
                outlineVariant,
                outlineVariant,
                outlineVariant,
                outlineVariant,
                surfaceContainerHighest,
                surfaceContainerHighest,
                onSurfaceMuted,
                outlineColor,
                onSurfaceMuted,
                outlineColor);
        builder.put(ThemeTokens.tableHeaderAppearance, tableHeaderAppearance);
    }

    /** Map menu row face and layout entries. */
    private static void applyTooltipDefaults(final ThemeBuilder builder, final Theme theme) {
        final ArgbColor surfaceContainer = theme.get(ThemeTokens.surface);
        final ArgbColor outlineVariant = theme.get(ThemeTokens.border);
        final ArgbColor base15 = theme.get(ThemeTokens.accent);
        final ArgbColor onSurfaceVariant = theme.get(ThemeTokens.text);
        final ArgbColor onSurfaceMuted = theme.get(ThemeTokens.muted);
        final ArgbColor outlineColor = theme.get(ThemeTokens.disabledForeground);
        final ArgbColor transparent = new ArgbColor(0);
        // Resting menu rows use text in the third slot and muted in the rest.
        final BorderSide inactiveTabAppearance = new BorderSide(
                transparent, transparent, onSurfaceVariant,
                onSurfaceMuted, onSurfaceMuted, onSurfaceMuted, onSurfaceMuted);
        // A lit row is filled in the outline colour: the surface is the popup's ground as well.
        final BorderSide activeTabAppearance = new BorderSide(
                outlineVariant, transparent, onSurfaceVariant,
                onSurfaceMuted, onSurfaceMuted, onSurfaceVariant, onSurfaceMuted);
        // The busy state fills with accent and puts the surface color in every foreground slot.
        final BorderSide busyTabAppearance = new BorderSide(
                base15, transparent,
                surfaceContainer, surfaceContainer,
                surfaceContainer, surfaceContainer,
                surfaceContainer);
        final BorderSide disabledTabAppearance = new BorderSide(
                transparent, transparent,
                outlineColor, outlineColor, outlineColor, outlineColor, outlineColor);
        // The lit record fills three state slots. The border color and a transparent color are
        // passed after the state records. Menu titles reuse the whole object.
        StyleSet contextMenuAppearance = new StyleSet(
                inactiveTabAppearance, activeTabAppearance, activeTabAppearance, activeTabAppearance,
                busyTabAppearance, disabledTabAppearance, outlineVariant,
                transparent);
        builder.put(ThemeTokens.menuRowFaceAppearance, contextMenuAppearance);
        builder.put(ThemeTokens.menuTitleFaceAppearance, contextMenuAppearance);
        // A submenu's arrow (arrow-size, arrow-gap, arrow-column): a 16 box, ending 16 before the row's end.
        MenuLayout menuDim = new MenuLayout(4, 2, 1, 12, 6, 12, 16, 28, 24, 96, 0, 0, 0, 0, 0, 0, 16, 16, 0, 0, 0, 0, 0, 0, 16, 0, 0, 0, 4, 10,
                4, 40, 0);
        builder.put(ThemeTokens.menuLayout, menuDim);
    }

    /** Map text field face and layout entries. */
    private static void applyScrollDefaults(final ThemeBuilder builder, final Theme theme) {
        // Fields fill with fieldSurface, which in non-light schemes is the fixed translucent
        // white. The disabled record uses disabledSurface instead.
        final ArgbColor surfaceContainer = theme.get(ThemeTokens.fieldSurface);
        final ArgbColor surfaceContainerHigh = theme.get(ThemeTokens.disabledSurface);
        final ArgbColor outlineVariant = theme.get(ThemeTokens.border);
        final ArgbColor primary = theme.get(ThemeTokens.accent);
        final ArgbColor onSurfaceVariant = theme.get(ThemeTokens.text);
        final ArgbColor onSurfaceMuted = theme.get(ThemeTokens.muted);
        final ArgbColor outlineColor = theme.get(ThemeTokens.disabledForeground);
        final ArgbColor onPrimary = theme.get(ThemeTokens.selection);
        final ButtonColors enabledFieldAppearance = new ButtonColors(
                surfaceContainer,
                outlineVariant,
                outlineVariant,
                outlineVariant,
                onSurfaceVariant,
                onSurfaceMuted,
                onSurfaceVariant,
                onPrimary,
                onSurfaceVariant);
        // Focus changes only the fourth slot, from border to accent.
        final ButtonColors focusedFieldAppearance = new ButtonColors(
                surfaceContainer, outlineVariant,
                outlineVariant,
                primary,
                onSurfaceVariant,
                onSurfaceMuted, onSurfaceVariant,
                onPrimary,
                onSurfaceVariant);
        // The disabled record still passes text in the seventh slot and selection in the eighth.
        final ButtonColors disabledFieldAppearance = new ButtonColors(
                surfaceContainerHigh, outlineVariant,
                outlineVariant, outlineVariant, outlineColor,
                outlineColor, onSurfaceVariant, onPrimary, outlineColor);
        // The enabled record fills three of the five state slots. The trailing 1.0f is passed
        // unchanged.
        final ButtonStyle contextDrawerAppearance = new ButtonStyle(
                enabledFieldAppearance,
                enabledFieldAppearance,
                focusedFieldAppearance,
                disabledFieldAppearance,
                enabledFieldAppearance,
                1.0f);
        builder.put(ThemeTokens.fieldFaceAppearance, contextDrawerAppearance);
        FieldLayout drawerLayoutDimensions = new FieldLayout(1, 2);
        builder.put(ThemeTokens.fieldLayout, drawerLayoutDimensions);
        // The search field's icons: muted on no ground at rest, text on the disabled surface when
        // hovered or pressed; their edges fade to 60% at rest and 80% when hovered.
        final ArgbColor transparent = new ArgbColor(0);
        final Palette searchIconAppearance = new Palette(
                new ButtonPaints(transparent, onSurfaceMuted),
                new ButtonPaints(surfaceContainerHigh, onSurfaceVariant),
                new ButtonPaints(surfaceContainerHigh, onSurfaceVariant),
                0.6f, 0.8f, 1.0f);
        builder.put(ThemeTokens.searchIconAppearance, searchIconAppearance);
        // 16-px icons in 24-px slots with 4-px margins, the query button 24 square.
        final SearchIconLayout searchIconLayout = new SearchIconLayout(
                16, 4, 24, 4, 16, 4, 24, 24, 4, 4, 2, 4);
        builder.put(ThemeTokens.searchIconLayout, searchIconLayout);
    }

    /** Map selector face and layout entries. */
    private static void applyDialogDefaults(final ThemeBuilder builder, final Theme theme) {
        final ArgbColor onSurfaceVariant = theme.get(ThemeTokens.text);
        final ArgbColor onSurfaceMuted = theme.get(ThemeTokens.muted);
        final ArgbColor outlineColor = theme.get(ThemeTokens.disabledForeground);
        final ArgbColor primary = theme.get(ThemeTokens.accent);
        final ArgbColor surfaceContainerHighest = theme.get(ThemeTokens.surface);
        final ArgbColor outlineVariant = theme.get(ThemeTokens.border);
        // The period and today records differ only in their first color: text versus muted. The
        // period record is used twice. The adornment record uses disabledForeground throughout.
        final DatePartTheme periodAppearance = new DatePartTheme(
                onSurfaceVariant, onSurfaceMuted, onSurfaceMuted);
        final DatePartTheme todayAppearance = new DatePartTheme(
                onSurfaceMuted, onSurfaceMuted, onSurfaceMuted);
        final DatePartTheme disabledAdornmentAppearance = new DatePartTheme(
                outlineColor, outlineColor, outlineColor);
        final ControlPaletteSet dateSelectorAppearance = new ControlPaletteSet(
                periodAppearance,
                todayAppearance,
                periodAppearance,
                disabledAdornmentAppearance,
                primary,
                surfaceContainerHighest,
                outlineVariant,
                outlineVariant);
        builder.put(ThemeTokens.selectorFaceAppearance, dateSelectorAppearance);
        DateMetricsTheme selectorDim = new DateMetricsTheme(
                12, 5, 7, 38, 20, 0, 12, 2, 32, 4, 7, 2, 1, 3, 16, 2, 16, 2, 8, 2, 0, 0, 0);
        builder.put(ThemeTokens.selectorLayout, selectorDim);
    }

    /** Map the transparent washes and the colour well entries. */
    private static void applyDividerDefaults(final ThemeBuilder builder, final Theme theme) {
        final ArgbColor transparent = new ArgbColor(0);
        // Toggle washes, progress ring parts and glass slots are all put fully transparent. Of the
        // entries this method puts, only the two colour well ones depend on the theme.
        builder.put(ThemeTokens.checkedToggleDisabledWash, transparent);
        builder.put(ThemeTokens.checkedToggleDisabledInk, transparent);
        final ArgbColor colorPickerAppearance = theme.get(ThemeTokens.border);
        builder.put(ThemeTokens.colourWellRing, colorPickerAppearance);
        // The edge wash is the text color at alpha 38, on the same 255-based alpha scale as
        // WHITE_OVERLAY's alpha of 8.
        final ArgbColor colourWellEdgeWash = ColorMath2.withAlpha(theme.get(ThemeTokens.text), 38);
        builder.put(ThemeTokens.colourWellEdgeWash, colourWellEdgeWash);
        builder.put(ThemeTokens.progressRingTrack, transparent);
        builder.put(ThemeTokens.progressRingEdgeWash, transparent);
        builder.put(ThemeTokens.progressRingReading, transparent);
        builder.put(ThemeTokens.pressedGlassGround, transparent);
        builder.put(ThemeTokens.pressedGlassRim, transparent);
        builder.put(ThemeTokens.pressedGlassHighlight, transparent);
        builder.put(ThemeTokens.sliderGlassTrack, transparent);
        builder.put(ThemeTokens.sliderGlassRunWash, transparent);
        builder.put(ThemeTokens.sliderPressedRunWash, transparent);
    }

    /** Map spin button face and stepper layout entries. */
    private static void applyBannerDefaults(final ThemeBuilder builder, final Theme theme) {
        final ArgbColor onSurfaceMuted = theme.get(ThemeTokens.muted);
        final ArgbColor surfaceContainerHighest = theme.get(ThemeTokens.surface);
        final ArgbColor outlineColor = theme.get(ThemeTokens.disabledForeground);
        final ArgbColor surfaceDim = theme.get(ThemeTokens.disabledSurface);
        final ArgbColor onSurfaceVariant = theme.get(ThemeTokens.text);
        final ArgbColor transparent = new ArgbColor(0);
        // Spin arrows have no fill and are muted at rest. Hovered they fill with the surface;
        // pressed they switch the arrow to text. Disabled they use the disabled surface and
        // disabledForeground.
        final ButtonPaints spinArrowAppearance = new ButtonPaints(
                transparent, onSurfaceMuted);
        final ButtonPaints spinArrowHoverAppearance = new ButtonPaints(
                surfaceContainerHighest,
                onSurfaceMuted);
        final ButtonPaints spinArrowPressedAppearance = new ButtonPaints(
                surfaceContainerHighest,
                onSurfaceVariant);
        final ButtonPaints spinArrowDisabledAppearance = new ButtonPaints(
                surfaceDim,
                outlineColor);
        // The four floats after the state records are passed through unchanged.
        final BorderStyle spinButtonFaceAppearance = new BorderStyle(
                spinArrowAppearance,
                spinArrowHoverAppearance,
                spinArrowPressedAppearance,
                spinArrowDisabledAppearance,
                0.0f, 0f, 0f, 1.0f);
        builder.put(ThemeTokens.spinButtonFaceAppearance, spinButtonFaceAppearance);
        // Separator 1, a 9 by 3 cross (the GNOME +/- of SwitchSkin), 8-px arrows in a 2-px frame (the KDE
        // chevrons of SpinnerSkin): with 0 there the two looks drew no stepper arrows.
        StepperLayout spinButtonDim = new StepperLayout(
                32, 4, 72, 0, 0, 1, 9, 3, 8, 2);
        builder.put(ThemeTokens.stepperLayout, spinButtonDim);
    }

    private static void putScaledInt(
            final ThemeBuilder builder,
            final Theme theme,
            final ThemeKey<Integer> key,
            final int physicalPixels) {
        // Every caller passes mapped as the theme, so scaled values depend only on entries present
        // at the first build.
        builder.put(key, ThemeMetrics.scaled(theme, physicalPixels));
    }

    /** Maps the shared color paints. */
    private static void applyRolePalette(final ThemeBuilder builder, final ComponentTheme paints) {
        // Copies eight paints from the family's component theme one to one. The
        // statusFillAppearance put here is put again later by applyPaletteColors when the theme is
        // compact.
        final BorderTheme controlFillAppearance = paints.border();
        builder.put(ThemeTokens.controlFillAppearance, controlFillAppearance);
        final AccentFillAppearance accentFillAppearance = paints.button();
        builder.put(ThemeTokens.accentFillAppearance, accentFillAppearance);
        final AccentShadeAppearance accentShadeColors = paints.accentShade();
        builder.put(ThemeTokens.accentShadeAppearance, accentShadeColors);
        final ControlStrokeAppearance controlStrokeColors = paints.controlStroke();
        builder.put(ThemeTokens.controlStrokeAppearance, controlStrokeColors);
        final AccentPalette elevationEdgeAppearance = paints.accentPalette();
        builder.put(ThemeTokens.elevationEdgeAppearance, elevationEdgeAppearance);
        final ColorPair focusRingAppearance = paints.colorPair();
        builder.put(ThemeTokens.focusRingAppearance, focusRingAppearance);
        final AccentPair layeredSurfaceAppearance = paints.accentPair();
        builder.put(ThemeTokens.layeredSurfaceAppearance, layeredSurfaceAppearance);
        final ShadeSet statusFillAppearance = paints.shades();
        builder.put(ThemeTokens.statusFillAppearance, statusFillAppearance);
    }

    /** Map surfaces and semantic colors. */
    private static void applySurfaceColors(final ThemeBuilder builder,
                                            final ColorScheme scheme,
                                            final boolean light) {
        // This runs before the first build, so every token put here is visible to the component
        // apply methods. They read surface, text, muted, accent, border and related tokens from
        // it.
        final ArgbColor background = scheme.background();
        builder.put(ThemeTokens.background, background);
        final ArgbColor surface = scheme.surface();
        builder.put(ThemeTokens.surface, surface);
        // Light: the surface tinted toward white by 0.032. Otherwise: the fixed white at alpha 8,
        // whatever the surface.
        final ArgbColor fieldSurface = resolveTintColor(surface, light);
        builder.put(ThemeTokens.fieldSurface, fieldSurface);
        // Light: the surface tinted toward white by 0.04. Otherwise: the surface shaded toward
        // black by 0.03.
        final ArgbColor alternateRowSurface = resolveSelectionColor(surface, light);
        builder.put(ThemeTokens.alternateRowSurface, alternateRowSurface);
        // Light schemes use the surface itself for wells, dark schemes the field surface.
        final ArgbColor wellSurface = light ? surface : fieldSurface;
        builder.put(ThemeTokens.wellSurface, wellSurface);
        final ArgbColor accent = scheme.accent();
        builder.put(ThemeTokens.accent, accent);
        // brand is always the same color as accent.
        builder.put(ThemeTokens.brand, accent);
        final ArgbColor text = scheme.text();
        builder.put(ThemeTokens.text, text);
        // For text on accent and selection fills, light schemes fall back to the background and
        // others to the text color; a dark fill gets white instead either way. For example, a
        // light scheme with a dark accent gets white, and one with a pale accent gets the
        // background.
        final ArgbColor accentTextSource = light ? background : text;
        final ArgbColor accentForeground = pickIfDark(accent, accentTextSource);
        builder.put(ThemeTokens.accentForeground, accentForeground);
        final ArgbColor muted = scheme.muted();
        builder.put(ThemeTokens.muted, muted);
        final ArgbColor borderSource = resolveBorderColor(scheme, light);
        // disabledForeground is the luminance-limited color in dark schemes, the raw one in light.
        builder.put(ThemeTokens.disabledForeground, borderSource);
        final ArgbColor disabledSurface = scheme.disabledSurface();
        builder.put(ThemeTokens.disabledSurface, disabledSurface);
        // pickColor returns its second argument when light is true. So busyForeground is the text
        // color in light schemes and the surface color otherwise.
        final ArgbColor busy = pickColor(surface, text, light);
        builder.put(ThemeTokens.busyForeground, busy);
        final ArgbColor busySurface = scheme.busySurface();
        builder.put(ThemeTokens.busySurface, busySurface);
        // The border token comes from resolveTextColor, which takes the dark flag: the outline when
        // it passes the luminance test, else a color derived from the background.
        final ArgbColor border = resolveTextColor(scheme, !light);
        builder.put(ThemeTokens.border, border);
        final ArgbColor selection = scheme.selection();
        builder.put(ThemeTokens.selection, selection);
        // Uses the same fallback as accentForeground, tested against the selection fill instead.
        final ArgbColor selectionForeground = pickIfDark(selection, accentTextSource);
        builder.put(ThemeTokens.selectionForeground, selectionForeground);
        final ArgbColor validationError = scheme.validationError();
        builder.put(ThemeTokens.validationError, validationError);
        // Popups get no colors of their own; they reuse the plain surface and the resolved border
        // token.
        builder.put(ThemeTokens.popupSurface, surface);
        builder.put(ThemeTokens.popupBorder, border);
    }

    /**
     * Resolves the focus foreground color.
     *
     * @param scheme theme colors used by this operation
     * @param light {@code true} for light; {@code false} for dark
     * @param paints state paints whose body pair also backs the focus foreground
     * @return the focus color, adjusted in light schemes to a contrast of 4.5 against
     *         the backgrounds, or the text color when that fails
     */
    private static ArgbColor resolveAccentColor(final ColorScheme scheme,
                                                 final boolean light,
                                                 final MaterialPaints paints) {
        // Non-light schemes return the focus color untouched. Only light schemes search for a
        // variant with enough contrast.
        final ArgbColor fallback = scheme.focus();
        if (!light) {
            return fallback;
        }
        final ArgbColor background = scheme.background();
        final ArgbColor surface = scheme.surface();
        // The body pair comes from the material paints, which is why the focus foreground can only
        // be resolved after the paints exist.
        final ColorPair pair = paints.body().pair();
        final ArgbColor shelfBase = pair.first();
        final ArgbColor shelfEdge = pair.second();
        // All four colors are tested as one set. The candidate is accepted only when meetsContrast
        // confirms 4.5 for this set; otherwise the text color is returned without a check of its
        // own.
        final ArgbColor[] backgrounds = {background, surface, shelfBase, shelfEdge};
        final ArgbColor candidate = ContrastSearch.searchColor(fallback, backgrounds, 1, 4.5, null);
        if (ContrastSearch.meetsContrast(candidate, backgrounds, 4.5, null)) {
            return candidate;
        }
        return scheme.text();
    }

    /**
     * Resolves the caret color.
     *
     * @param scheme theme colors used by this operation
     * @param light {@code true} for light; {@code false} for dark
     * @return the focus color, or in light schemes the text color when the focus color
     *         does not reach a contrast of 4.5 against the field surface and the background
     */
    private static ArgbColor resolveHoverColor(final ColorScheme scheme, final boolean light) {
        final ArgbColor fallback = scheme.focus();
        if (!light) {
            return fallback;
        }
        final ArgbColor surface = scheme.surface();
        final ArgbColor background = scheme.background();
        // The field surface is recomputed with light forced to true. That matches the fieldSurface
        // token, because this branch runs only for light schemes. For example, contrasts of 5.0
        // and 4.2 fail the test and the caret falls back to the text color.
        final double hoverContrast = ColorMath2.wcagContrast(
                fallback, resolveTintColor(surface, true));
        final double backgroundContrast = ColorMath2.wcagContrast(fallback, background);
        if (hoverContrast >= 4.5 && backgroundContrast >= 4.5) {
            return fallback;
        }
        return scheme.text();
    }

    /**
     * Resolves the disabled foreground color.
     *
     * @param scheme theme colors used by this operation
     * @param light {@code true} for light; {@code false} for dark
     * @return the scheme's disabled foreground, mixed toward the background in dark
     *         schemes until its luminance is at most 75% of the text luminance
     */
    private static ArgbColor resolveBorderColor(final ColorScheme scheme,
                                                 final boolean light) {
        final ArgbColor fallback = scheme.disabledForeground();
        if (light) {
            return fallback;
        }
        final ArgbColor textColor = scheme.text();
        // Luminances are ints, and the 75 percent limit is checked as fallback * 100 <= text * 75,
        // so no division is needed. With a text luminance of 200 the limit is 15000: a fallback of
        // 150 gives 15000 and is kept, while 160 gives 16000 and is mixed.
        final int fallbackLuminance = ColorMath2.luminance(fallback);
        final int textLuminance = ColorMath2.luminance(textColor) * SCALE_PERCENT;
        if (fallbackLuminance * 100 <= textLuminance) {
            return fallback;
        }
        // Raise the mix weight toward the background while checking the luminance limit each time.
        final ArgbColor background = scheme.background();
        // The first mix already uses weight 0.15. Each further pass adds 0.01, capped at 1.0, so
        // there are at most about 85 further mixes.
        ArgbColor darkened = ColorMath2.mix(fallback, background, FOCUS_TINT);
        float mixWeight = FOCUS_TINT;
        // The loop also stops once the weight reaches 1.0, so the returned color is below the
        // limit only if some mix up to that weight got there.
        while (ColorMath2.luminance(darkened) * 100 > textLuminance
                && mixWeight < 1.0f) {
            mixWeight = Math.min(1.0f, mixWeight + 0.01f);
            darkened = ColorMath2.mix(fallback, background, mixWeight);
        }
        return darkened;
    }

    /**
     * Resolves the border color.
     *
     * @param scheme theme colors used by this operation
     * @param dark {@code true} for dark; {@code false} for light
     * @return the outline when it is darker (light) or lighter (dark) than the background,
     *         else a color derived from the background
     */
    static ArgbColor resolveTextColor(final ColorScheme scheme,
                                                final boolean dark) {
        // Only luminance is compared, not contrast ratio. For example, an outline of 90 against a
        // background of 200 is kept in a light scheme but replaced in a dark one.
        final ArgbColor outlineSource = scheme.outline();
        final ArgbColor toneBackground = scheme.background();
        final int borderLuminance = ColorMath2.luminance(outlineSource);
        final int backgroundLuminance = ColorMath2.luminance(toneBackground);
        // Dark schemes keep the outline only when its luminance is strictly above the
        // background's; light schemes keep it only when strictly below. Equal luminance always
        // falls back to a color derived from the background.
        final boolean outlineReadable = dark
                ? borderLuminance > backgroundLuminance
                : borderLuminance < backgroundLuminance;
        if (outlineReadable) {
            return outlineSource;
        }
        // The fallback is tinted toward white by 0.16 in dark schemes and shaded toward black by
        // 0.18 in light ones.
        return dark
                ? ColorMath2.tintWhite(toneBackground, HOVER_TINT)
                : ColorMath2.shadeBlack(toneBackground, PRESSED_TINT);
    }

    /**
     * Resolves the field surface color.
     *
     * @param source the surface color
     * @param light {@code true} for light; {@code false} for dark
     * @return the tinted source in light schemes, a translucent white in dark ones
     */
    private static ArgbColor resolveTintColor(final ArgbColor source,
                                               final boolean light) {
        if (light) {
            return ColorMath2.tintWhite(source, PRESS_RATIO_SMALL);
        }
        // WHITE_OVERLAY is white at alpha Math.round(255 * 0.032f) = Math.round(8.16) = 8. Its
        // initializer names PRESS_RATIO_SMALL through the class because that constant is declared
        // further down. Being a compile-time constant, it already holds 0.032f at that point.
        return WHITE_OVERLAY;
    }

    /**
     * Resolves the alternate row surface color.
     *
     * @param source the surface color
     * @param light {@code true} for light; {@code false} for dark
     * @return the tinted source in light schemes, the shaded source in dark ones
     */
    private static ArgbColor resolveSelectionColor(final ArgbColor source,
                                                    final boolean light) {
        if (light) {
            return ColorMath2.tintWhite(source, PRESS_RATIO_LARGE);
        }
        // Dark alternate rows are a shade of the surface itself, unlike the dark field surface,
        // which ignores the surface.
        return ColorMath2.shadeBlack(source, HOVER_RATIO);
    }

    /**
     * Selects one of two colors.
     *
     * @param otherwise color returned when {@code chooseSecond} is false
     * @param second color returned when {@code chooseSecond} is true
     * @param chooseSecond which color to return
     * @return the selected color
     */
    private static ArgbColor pickColor(final ArgbColor otherwise,
                                        final ArgbColor second,
                                        final boolean chooseSecond) {
        // Its only caller is the busyForeground step, which passes light as the selector.
        return chooseSecond ? second : otherwise;
    }

    /**
     * Selects the foreground for a fill.
     *
     * @param preferred the fill color
     * @param darkText foreground used when the fill is not dark
     * @return white on dark fills, else {@code darkText}
     */
    private static ArgbColor pickIfDark(final ArgbColor preferred,
                                         final ArgbColor darkText) {
        // Only the fill is tested; darkText is returned with no contrast check against it.
        return ColorMath2.isDark(preferred) ? WHITE : darkText;
    }

    /**
     * Applies the fonts.
     *
     * @param fonts font family and sizes used by this operation
     */
    private static void applyFontScale(final ThemeBuilder builder, final FontSpec fonts) {
        final String family = fonts.family();
        // bodySize stays a double for the body, bold, tab, badge, table and monospace fonts. Only
        // the twelfth-scaled caption, display, heading and detail sizes are rounded to ints.
        final double bodySize = fonts.size();
        final Font2 bodyFont = new Font2(
                family, bodySize, FontStyle.PLAIN);
        builder.put(ThemeTokens.bodyFont, bodyFont);
        final Font2 boldFont = new Font2(
                family, bodySize, FontStyle.BOLD);
        builder.put(ThemeTokens.bodyBoldFont, boldFont);
        // The caption is 11/12 of the body: a 12 body gives 11, and a 14 body gives
        // Math.round(12.83) = 13.
        final int captionSize = scaleByTwelfths(bodySize, CAPTION_SIZE);
        final Font2 caption = new Font2(
                family, captionSize, FontStyle.PLAIN);
        builder.put(ThemeTokens.captionFont, caption);
        // The title size comes straight from the font spec and does not depend on the body. The
        // display font below is the one derived from the body.
        final double titleSize = fonts.title();
        final Font2 title = new Font2(
                family, titleSize, FontStyle.BOLD);
        builder.put(ThemeTokens.titleFont, title);
        // Tab text is two units larger than the body; for example, 12 gives 14. A sum above
        // Integer.MAX_VALUE throws ArithmeticException before the font is built.
        final double tabSize = bodySize + 2.0;
        if (tabSize > Integer.MAX_VALUE) {
            throw new ArithmeticException("tab font exceeds the integer layout range");
        }
        final Font2 tabFont = new Font2(family, tabSize, FontStyle.PLAIN);
        builder.put(ThemeTokens.tabFont, tabFont);
        // Badge text is two units smaller but never below 1: a body of 12 gives 10, and a body of
        // 2.5 gives 1.
        final double badgeSize = Math.max(1D, bodySize - 2D);
        final Font2 badgeFont = new Font2(family, badgeSize, FontStyle.BOLD);
        builder.put(ThemeTokens.badgeFont, badgeFont);
        final Font2 tableHeaderFont = new Font2(
                family, bodySize, FontStyle.BOLD);
        builder.put(ThemeTokens.virtualTableHeaderFont, tableHeaderFont);
        final Font2 tableBodyFont = new Font2(
                family, bodySize, FontStyle.PLAIN);
        builder.put(ThemeTokens.virtualTableBodyFont, tableBodyFont);
        // The monospace font shares the body size but not the family.
        final Font2 monospaceFont = new Font2(
                MONOSPACE_FAMILY, bodySize, FontStyle.PLAIN);
        builder.put(ThemeTokens.monospaceFont, monospaceFont);
        final ColorStates textComposition = ColorStates.empty();
        builder.put(ThemeTokens.textComposition, textComposition);
        // Display is 26/12 of the body, heading 13/12 and detail 10/12. A 12 body gives 26, 13 and
        // 10; a 14 body gives 30, 15 and 12.
        final int displaySize = scaleByTwelfths(bodySize, TITLE_SIZE);
        final Font2 displayFont = new Font2(
                family, displaySize, FontStyle.BOLD);
        builder.put(ThemeTokens.displayFont, displayFont);
        final int headingSize = scaleByTwelfths(bodySize, SUBTITLE_SIZE);
        final Font2 headingFont = new Font2(
                family, headingSize, FontStyle.BOLD);
        builder.put(ThemeTokens.headingFont, headingFont);
        final int detailSize = scaleByTwelfths(bodySize, BODY_SIZE);
        final Font2 detailFont = new Font2(
                family, detailSize, FontStyle.PLAIN);
        builder.put(ThemeTokens.detailFont, detailFont);
    }

    /**
     * Scale a size given in twelfths of the body size, rounded to the nearest unit, at
     * least 1, and checked to fit an int.
     */
    private static int scaleByTwelfths(final double bodySize, final int units) {
        // Math.round gets a double here, so it returns a long. NaN rounds to 0 and negative sizes
        // round to 0 or less, so both end up as 1 after the max. Results past the int range make
        // toIntExact throw ArithmeticException.
        final long scaled = Math.round(bodySize * units / 12.0);
        return Math.toIntExact(Math.max(1L, scaled));
    }

    /**
     * Scale a dimension by the theme scale percent, rounded to the nearest unit, at
     * least 1, and checked to fit an int.
     */
    private static int scaleByPercent(final int value, final int scalePercent) {
        // Adding 50 before the long division rounds halves upward for non-negative products. For
        // example, 6 at 125 gives (750 + 50) / 100 = 8, and 14 at 50 gives (700 + 50) / 100 = 7.
        // The long product keeps the multiplication itself from overflowing.
        return Math.toIntExact(Math.max(1L, ((long) value * scalePercent + 50L) / 100L));
    }

    /**
     * Apply size and spacing scale.
     *
     * @param dims dimensions used by this operation
     * @param corners corner shape used by this operation
     */
    private static void applySizeScale(final ThemeBuilder builder,
                                        final ThemeMetrics dims,
                                        final CornerShape corners) {
        // unit is the base for spacing and rowHeight the base for row-bound sizes. The fractions
        // use integer division: a unit of 10 gives sp2 = 5, sp4 = 2 and sp6 = 30 / 4 = 7, and a
        // unit of 8 gives 4, 2 and 6.
        final int baseSp = dims.unit();
        final int compactBaseSp = dims.rowHeight();
        final int sp2 = baseSp / 2;
        final int sp4 = baseSp / 4;
        final int sp6 = baseSp * 3 / 4;
        final int compactCorner = corners.radius();
        final int scalePercent = dims.percent();
        // ThemeMetrics.SCALE stores the percent in the theme. The percent-based sizes in this
        // method are computed directly with scaleByPercent and do not read it back.
        builder.put(ThemeMetrics.SCALE, scalePercent);
        builder.put(ThemeTokens.spacing, baseSp);
        builder.put(ThemeTokens.windowMargin, baseSp);
        builder.put(ThemeTokens.sectionGap, baseSp);
        // multiplyExact throws ArithmeticException on int overflow. With a unit of 8, the card
        // inset is 24; row inset, content and heading gaps and menu bar menu padding are 16; and
        // the panel inset is 32.
        final int cardPadding = Math.multiplyExact(baseSp, 3);
        builder.put(ThemeTokens.cardInset, cardPadding);
        final int panelPadding = Math.multiplyExact(baseSp, 2);
        builder.put(ThemeTokens.rowGap, baseSp);
        builder.put(ThemeTokens.buttonRowGap, baseSp);
        builder.put(ThemeTokens.rowInset, panelPadding);
        final int messagePadding = Math.multiplyExact(baseSp, 2);
        builder.put(ThemeTokens.contentGap, messagePadding);
        builder.put(ThemeTokens.headingGap, messagePadding);
        final int iconPadding = Math.multiplyExact(baseSp, 4);
        builder.put(ThemeTokens.panelInset, iconPadding);
        // 420 at one hundred percent, rounded to the nearest unit.
        final int messageLineWidth = Math.toIntExact(
                (420L * scalePercent + 50L) / 100L);
        // At 150 percent this gives (63000 + 50) / 100 = 630. Unlike scaleByPercent, it has no
        // floor of 1.
        builder.put(ThemeTokens.messageLineWidth, messageLineWidth);
        builder.put(ThemeTokens.rowHeight, compactBaseSp);
        // cornerRadius and rowHeight are put raw. Button, choice, tooltip and popup corners are
        // scaled from them later through putScaledInt or ThemeMetrics.scaled, while
        // choiceMinimumHeight uses rowHeight as is.
        builder.put(ThemeTokens.cornerRadius, compactCorner);
        builder.put(ThemeTokens.focusRingWidth, 1);
        builder.put(ThemeTokens.focusRingInset, 2);
        // The focus ring radius is one less than the corner radius, floored at zero, so a zero
        // corner stays zero.
        builder.put(ThemeTokens.focusRingCornerRadius,
                Math.max(0, compactCorner - 1));
        builder.put(ThemeTokens.focusRingArrivalDuration, 0);
        builder.put(ThemeTokens.focusRingArrivalSteps, 1);
        builder.put(ThemeTokens.focusRingArrivalOutset, 0);
        builder.put(ThemeTokens.buttonVerticalPadding, 8);
        builder.put(ThemeTokens.buttonHorizontalPadding, 16);
        builder.put(ThemeTokens.tabHorizontalPadding, 12);
        builder.put(ThemeTokens.tabVerticalPadding, 8);
        builder.put(ThemeTokens.tabSpacing, TAB_GAP);
        builder.put(ThemeTokens.tabMinimumHeight, 28);
        builder.put(ThemeTokens.verticalTabMinimumHeight, 36);
        builder.put(ThemeTokens.treeItemHorizontalMargin, 4);
        builder.put(ThemeTokens.treeItemVerticalMargin, 2);
        builder.put(ThemeTokens.treeItemTopPadding, 3);
        builder.put(ThemeTokens.treeItemBottomPadding, 5);
        // Several preferred widths are multiples of sp2. With a unit of 8: 280 for fields and
        // fixed choice selectors, 180 for date selectors, 240 for progress indicators and sliders,
        // 320 for lists and 720 for tables.
        final int fieldColumns = sp2 * 70;
        builder.put(ThemeTokens.textFieldPreferredWidth, fieldColumns);
        builder.put(ThemeTokens.fieldHorizontalPadding, baseSp);
        builder.put(ThemeTokens.fieldVerticalPadding, sp2);
        builder.put(ThemeTokens.fixedChoiceSelectorPreferredWidth, fieldColumns);
        builder.put(ThemeTokens.fixedChoiceSelectorOptionPadding, baseSp);
        builder.put(ThemeTokens.dateSelectorPreferredWidth, sp2 * 45);
        // A date cell is the row height plus half a unit: rowHeight 32 with unit 8 gives 36.
        builder.put(ThemeTokens.datePickerCellExtent,
                compactBaseSp + sp2);
        final int menuPadding = Math.multiplyExact(baseSp, 2);
        builder.put(ThemeTokens.menuBarPadding, sp2);
        builder.put(ThemeTokens.menuBarMenuPadding, menuPadding);
        builder.put(ThemeTokens.menuCommandItemPadding, baseSp);
        builder.put(ThemeTokens.menuCommandItemVerticalPadding, baseSp);
        builder.put(ThemeTokens.popupRowGap, baseSp);
        builder.put(ThemeTokens.menuSeparatorThickness, 1);
        builder.put(ThemeTokens.toolbarPadding, sp4);
        builder.put(ThemeTokens.toolbarCommandItemPadding, sp6);
        builder.put(ThemeTokens.toolbarCommandItemHeight, 0);
        builder.put(ThemeTokens.toolbarItemSpacing, 0);
        builder.put(ThemeTokens.toolbarSeparatorThickness, 1);
        builder.put(ThemeTokens.separatorThickness, 1);
        builder.put(ThemeTokens.progressIndicatorPreferredWidth, sp2 * 60);
        builder.put(ThemeTokens.progressIndicatorHeight, 8);
        final int sliderWidth = sp2 * 60;
        builder.put(ThemeTokens.horizontalSliderPreferredWidth, sliderWidth);
        // Slider rail and thumb scale with the percent: 6 and 14 at 100 percent, 8 and 18 at 125.
        final int sliderRailThickness = scaleByPercent(6, scalePercent);
        final int sliderThumbDiameter = scaleByPercent(14, scalePercent);
        // The slider is as tall as the row height minus half a unit, but never shorter than its
        // thumb. rowHeight 32 with unit 8 gives max(28, 14) = 28.
        final int sliderHeight = Math.max(compactBaseSp - sp2, sliderThumbDiameter);
        builder.put(ThemeTokens.horizontalSliderHeight, sliderHeight);
        builder.put(ThemeTokens.horizontalSliderRailThickness,
                sliderRailThickness);
        builder.put(ThemeTokens.horizontalSliderThumbDiameter,
                sliderThumbDiameter);
        builder.put(ThemeTokens.groupBoxPadding, 16);
        builder.put(ThemeTokens.groupBoxVerticalPadding, 10);
        builder.put(ThemeTokens.groupBoxTitleGap, sp2);
        builder.put(ThemeTokens.groupBoxBorderThickness, 1);
        builder.put(ThemeTokens.groupBoxCornerRadius, 8);
        builder.put(ThemeTokens.hyperlinkHorizontalPadding, sp4);
        builder.put(ThemeTokens.hyperlinkVerticalPadding, sp4);
        builder.put(ThemeTokens.hyperlinkUnderlineGap, 1);
        builder.put(ThemeTokens.hyperlinkUnderlineThickness, 1);
        builder.put(ThemeTokens.statusBarHorizontalPadding, baseSp);
        builder.put(ThemeTokens.statusBarVerticalPadding, sp2);
        builder.put(ThemeTokens.statusBarDividerThickness, 1);
        builder.put(ThemeTokens.splitPaneDividerThickness, 9);
        builder.put(ThemeTokens.virtualListPreferredWidth, sp2 * 80);
        builder.put(ThemeTokens.virtualTablePreferredWidth, sp2 * 180);
        // A unit of 8 gives 300, and VirtualBarChart asks for a third of it in height.
        builder.put(ThemeTokens.virtualChartPreferredWidth, sp2 * 75);
        builder.put(ThemeTokens.virtualListVisibleRowCount, 5);
        builder.put(ThemeTokens.plainTextVisibleRowCount, 5);
        builder.put(ThemeTokens.virtualTableVisibleBodyRowCount, 5);
        builder.put(ThemeTokens.virtualTableHeaderHeight, 0);
        // Rail thickness and minimum thumb length scale from 12 and 32. The line distance is the
        // raw row height.
        final int scrollbarThickness = scaleByPercent(12, scalePercent);
        final int scrollbarMinimumThumb = scaleByPercent(32, scalePercent);
        builder.put(ThemeTokens.scrollRailThickness, scrollbarThickness);
        builder.put(ThemeTokens.scrollBarMinimumThumbLength, scrollbarMinimumThumb);
        builder.put(ThemeTokens.scrollBarLineDistance, compactBaseSp);
        builder.put(ThemeTokens.formFieldSpacing, sp2);
        // Scales from 360; at 125 percent it is (45000 + 50) / 100 = 450.
        final int tooltipWidth = scaleByPercent(360, scalePercent);
        builder.put(ThemeTokens.tooltipTextWidth, tooltipWidth);
        builder.put(ThemeTokens.popupPadding, baseSp);
        builder.put(ThemeTokens.popupBorderThickness, 1);
        // Popup corners are twice the corner radius and are not scaled here. applyTabDefaults
        // scales this value when it puts popupSurfaceCornerRadius.
        builder.put(ThemeTokens.popupCornerRadius, compactCorner * 2);
        builder.put(ThemeTokens.toggleButtonRailIconExtent, 18);
        builder.put(ThemeTokens.verticalTabStripMinimumWidthInTabHeights, 5);
        builder.put(ThemeTokens.colorPickerAreaWidthInRowHeights, 9);
        builder.put(ThemeTokens.colorPickerAreaHeightInRowHeights, 6);
        builder.put(ThemeTokens.colorPickerCursorDiameter, 10);
        builder.put(ThemeTokens.virtualLineChartDotRadius, 2);
        builder.put(ThemeTokens.virtualLineChartCursorDotRadius, 4);
        builder.put(ThemeTokens.virtualLineChartMarkerMinimumRadius, 3);
        builder.put(ThemeTokens.virtualLineChartMarkerRadiusRange, 4);
    }

    /**
     * Apply state style defaults.
     *
     * @param states states used by this operation
     */
    private static void applyStateStyles(final ThemeBuilder builder,
                                          final MaterialPaints states) {
        // Copies fourteen members of the material paints into tokens one to one; each member goes
        // to the token on the line after it, whatever the names suggest. When derived borders are
        // on, the paints passed in are the reseeded ones.
        final BaseColors buttonFaceAppearance = states.base();
        builder.put(ThemeTokens.shelfAppearance, buttonFaceAppearance);
        final SelectionOverlayAppearance borders = states.borders();
        builder.put(ThemeTokens.selectionOverlayAppearance, borders);
        final Appearance stateLayerAppearance = states.appearance();
        builder.put(ThemeTokens.scrollRailAppearance, stateLayerAppearance);
        final Border reliefAppearance = states.border();
        builder.put(ThemeTokens.gradientSheenAppearance, reliefAppearance);
        final Brush focusHaloAppearance = states.brush();
        builder.put(ThemeTokens.checkIndicatorAppearance, focusHaloAppearance);
        final LayoutPalette layersAppearance = states.frame();
        builder.put(ThemeTokens.folderTabAppearance, layersAppearance);
        // The same body is read again by resolveAccentColor for its color pair.
        final BodyStyle gradientStops = states.body();
        builder.put(ThemeTokens.gradientCardAppearance, gradientStops);
        final GrooveStyle gradientAppearance = states.groove();
        builder.put(ThemeTokens.progressIndicatorAppearance, gradientAppearance);
        final FillStyle progressFillAppearance = states.fill();
        builder.put(ThemeTokens.progressFillAppearance, progressFillAppearance);
        final Gradient progressAppearance = states.gradient();
        builder.put(ThemeTokens.horizontalSliderAppearance, progressAppearance);
        final BandStyle scrollAppearance = states.band();
        builder.put(ThemeTokens.rowBandAppearance, scrollAppearance);
        final IconStyle toggleAppearance = states.icon();
        builder.put(ThemeTokens.menuHoverWashAppearance, toggleAppearance);
        final ChipColors heapAppearance = states.chips();
        builder.put(ThemeTokens.reliefAppearance, heapAppearance);
        final AuroraAppearance auroraAppearance = states.aurora();
        builder.put(ThemeTokens.auroraAppearance, auroraAppearance);
    }

    /**
     * Applies text styles.
     *
     * @param palette theme palette used by this operation
     */
    private static void applyTextStyles(final ThemeBuilder builder, final ThemePalette palette) {
        // The four tones come from the ThemePalette built from mapped, and are passed to the
        // record in the order primary, secondary, tertiary, quaternary.
        final ArgbColor onPrimary = palette.textPrimary();
        final ArgbColor onPrimarySecondary = palette.textSecondary();
        final ArgbColor onPrimaryTertiary = palette.textTertiary();
        final ArgbColor onPrimaryQuaternary = palette.textQuaternary();
        final TextViewAppearance textViewAppearance = new TextViewAppearance(
                onPrimary,
                onPrimarySecondary,
                onPrimaryTertiary,
                onPrimaryQuaternary);
        builder.put(ThemeTokens.textViewAppearance, textViewAppearance);
    }

    /**
     * Apply the field error colors.
     *
     * @param builder builder that receives the theme entries
     * @param theme theme read for the colors
     */
    private static void applyBadgeDefaults(final ThemeBuilder builder,
                                            final Theme theme) {
        // validationError fills four of the seven slots. The other three are fieldSurface,
        // disabledSurface and selection.
        final ArgbColor fieldSurface = theme.get(ThemeTokens.fieldSurface);
        final ArgbColor disabledSurface = theme.get(ThemeTokens.disabledSurface);
        final ArgbColor onPrimary = theme.get(ThemeTokens.selection);
        final ArgbColor error = theme.get(ThemeTokens.validationError);
        FieldErrorAppearance fieldErrorAppearance = new FieldErrorAppearance(
                fieldSurface,
                error,
                disabledSurface,
                error,
                error,
                onPrimary,
                error);
        builder.put(ThemeTokens.fieldErrorAppearance, fieldErrorAppearance);
    }

    /**
     * Applies card face and layout entries.
     *
     * @param builder builder that receives the theme entries
     * @param theme theme read for the colors
     */
    private static void applyCardDefaults(final ThemeBuilder builder,
                                           final Theme theme) {
        final ArgbColor transparent = new ArgbColor(0);
        final ArgbColor surface = theme.get(ThemeTokens.surface);
        final ArgbColor onSurfaceMuted = theme.get(ThemeTokens.muted);
        // Resting cards have no fill. The raised record, filled with the surface, covers the other
        // two states. Both records use muted as their second paint.
        final ButtonPaints restingCard = new ButtonPaints(transparent, onSurfaceMuted);
        final ButtonPaints raisedCard = new ButtonPaints(surface, onSurfaceMuted);
        final CardAppearance cardFaceAppearance = new CardAppearance(
                restingCard, raisedCard, raisedCard, 1.0f, 1.0f, 1.0f);
        builder.put(ThemeTokens.cardFaceAppearance, cardFaceAppearance);
        final CardLayout cardLayout = new CardLayout(16, 6, 22, 4, 32, 4, 32, 28, 2, 1, 3, 4);
        builder.put(ThemeTokens.cardLayout, cardLayout);
    }

    /**
     * Applies chip defaults.
     *
     * @param builder builder that receives the theme entries
     * @param theme theme read for the colors
     */
    private static void applyChipDefaults(final ThemeBuilder builder,
                                           final Theme theme) {
        final ArgbColor transparent = new ArgbColor(0);
        final ArgbColor surface = theme.get(ThemeTokens.surface);
        final ArgbColor primary = theme.get(ThemeTokens.accent);
        final ArgbColor onSurfaceVariant = theme.get(ThemeTokens.text);
        final ArgbColor onSurfaceMuted = theme.get(ThemeTokens.muted);
        final ArgbColor outlineColor = theme.get(ThemeTokens.disabledForeground);
        // Only the selected records carry accent, in the fourth slot; unselected and disabled
        // chips leave that slot transparent. Pressed unselected and hover selected use muted
        // instead of text.
        final BorderColors enabledUnselectedBorder = new BorderColors(
                transparent, transparent, onSurfaceVariant, transparent);
        final BorderColors hoverUnselectedBorder = new BorderColors(
                surface, transparent, onSurfaceVariant, transparent);
        final BorderColors pressedUnselectedBorder = new BorderColors(
                surface, transparent, onSurfaceMuted, transparent);
        final BorderColors enabledSelectedBorder = new BorderColors(
                surface, transparent, onSurfaceVariant, primary);
        final BorderColors hoverSelectedBorder = new BorderColors(
                surface, transparent, onSurfaceMuted, primary);
        final BorderColors disabledBorder = new BorderColors(
                transparent, transparent, outlineColor, transparent);
        final BorderColors disabledSelectedBorder = new BorderColors(
                surface, transparent, outlineColor, primary);
        // enabledSelectedBorder fills two of the eight state slots.
        FrameColors chipColorSet = new FrameColors(
                enabledUnselectedBorder,
                hoverUnselectedBorder,
                pressedUnselectedBorder,
                enabledSelectedBorder,
                enabledSelectedBorder,
                hoverSelectedBorder,
                disabledBorder,
                disabledSelectedBorder);
        builder.put(ThemeTokens.optionFaceAppearance, chipColorSet);
        OptionLayout chipLayoutDimensions = new OptionLayout(
                5, 2, 11, 5, 7, 0, 0, 3, 1, 3, 16, 2, 0);
        builder.put(ThemeTokens.optionLayout, chipLayoutDimensions);
    }
}
