/*
 * Derives a full set of widget colour records from a ThemeOptions (a colour scheme, a dark flag
 * and metrics) and bundles them into one MaterialPaints. buildTheme is the only entry point; each
 * private builder reads the options on its own and shares no state with the others, so they can
 * run in any order. Most colours are a scheme colour passed through ColorMath2.tintWhite,
 * shadeBlack or mix, and many are returned as a ColorPair whose first element is the tintWhite
 * result and second the shadeBlack result. Some builders take darkness from options.isDark(),
 * others from ColorMath2.isDark on a derived colour, so the two can disagree.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.LinearGradientAxis;

final class PaletteTheme {

  /**
   * The float constants below are used as the t argument of tintWhite, shadeBlack and mix, and the
   * int constants as arguments to whiteFade, blackFade, whiteWithAlpha and blackWithAlpha. A
   * constant's group name does not limit where it is used: darkSurfaceChroma, for example, feeds
   * whiteWithAlpha in buildBaseColors, and outlineBase appears in three separate builders, so
   * changing one value can move several widgets.
   */
  private static final float minTintStep = 0.01f;
  private static final float tintStepSubtle = 0.045f;
  private static final float tintStepBase = 0.05f;
  private static final float tintStepStrong = 0.075f;
  private static final float tintStepEdge = 0.05f;

  private static final int darkSurfaceLightness = 100;
  private static final int darkSurfaceChroma = 60;
  private static final int darkSurfaceHueOffset = 44;
  private static final int lightSurfaceChroma = 24;
  private static final int lightSurfaceHue = 60;
  private static final int lightSurfaceLightness = 100;

  private static final float shadowAmountLarge = 0.20f;
  private static final float shadowAmountMedium = 0.18f;
  private static final float shadowAmountSmall = 0.125f;
  private static final float glowAmount = 0.30f;
  private static final float glowAmountSubtle = 0.12f;
  private static final float rimAmount = 0.20f;

  private static final int highlightLight = 49;
  private static final int highlightMid = 56;
  private static final int highlightStrong = 77;

  private static final float outlineWeak = 0.04f;
  private static final float outlineBase = 0.06f;
  private static final float outlineFaint = 0.03f;
  private static final float outlineSubtle = 0.05f;
  private static final float outlineStrong = 0.10f;
  private static final float outlineHover = 0.06f;
  private static final float outlinePressed = 0.06f;

  private static final float focusRingAlpha = 0.18f;

  private static final int textDarkLightness = 46;
  private static final int textLightLightness = 26;

  private static final int iconInset = 22;
  private static final int iconMidTone = 38;
  private static final float disabledFade = 0.60f;

  private static final float dividerFaint = 0.035f;
  private static final float dividerSubtle = 0.05f;
  private static final float dividerBase = 0.06f;
  private static final float dividerStrong = 0.08f;
  private static final float dividerEdge = 0.10f;
  private static final float dividerGlow = 0.13f;
  private static final float dividerHighlight = 0.20f;
  private static final float dividerShadow = 0.15f;
  private static final float dividerAccent = 0.12f;
  private static final float dividerFocus = 0.20f;
  private static final float dividerMid = 0.50f;

  private static final int accentTextLightness = 26;
  private static final int accentTextAlt = 36;
  private static final float accentTintSubtle = 0.05f;
  private static final float accentTintBase = 0.14f;
  private static final float accentTintLow = 0.12f;
  private static final float accentTintHigh = 0.22f;
  private static final float accentGlow = 0.12f;
  private static final float accentEdge = 0.08f;
  private static final float accentShade = 0.24f;
  private static final float accentShadeLow = 0.18f;
  private static final float accentShadeMid = 0.20f;
  private static final float accentShadeHigh = 0.22f;
  private static final float accentShadeStrong = 0.32f;
  private static final int accentLight = 97;
  private static final int accentDark = 82;

  private static final float progressTint = 0.085f;
  private static final float progressBase = 0.05f;
  private static final float progressEdge = 0.05f;
  private static final float progressHigh = 0.055f;

  private static final float sliderMid = 0.50f;
  private static final float sliderTone = 0.78f;

  private static final float scrollFaint = 0.022f;
  private static final float scrollBase = 0.03f;
  private static final float scrollSubtle = 0.008f;
  private static final float scrollEdge = 0.012f;

  private static final int toastLightness = 64;
  private static final int toastText = 26;
  private static final int toastAccent = 70;
  private static final int toastAccentHigh = 90;

  private static final float menuTint = 0.08f;
  private static final float menuShade = 0.56f;
  private static final int menuWidth = 40;
  private static final int menuHeight = 30;
  private static final float menuShadow = 7.0f;
  private static final float menuBlur = 4.0f;

  private static final float overlayAlpha = 0.5f;
  private static final float overlayTint = 0.05f;
  private static final float overlayNone = 0.0f;
  private static final float overlayFaint = 0.04f;
  private static final int overlayHeight = 30;
  private static final int overlayRadius = 18;

  private static final float tooltipTint = 0.04f;
  private static final float tooltipShade = 0.06f;
  private static final float tooltipEdge = 0.22f;
  private static final float tooltipEdgeStrong = 0.32f;
  private static final float tooltipGlow = 0.14f;
  private static final int tooltipLightness = 31;
  private static final int tooltipDark = 61;
  private static final float tooltipShadow = 0.30f;
  private static final float tooltipHigh = 0.16f;

  /**
   * Passes the parts to MaterialPaints by position, so a new part must go in at the matching
   * constructor position. Only the dark flag, not the scheme, reaches the three SizeTokens
   * builders.
   */
  static MaterialPaints buildTheme(ThemeOptions options) {
    BaseColors base = buildBaseColors(options);
    boolean dark = options.isDark();
    SelectionOverlayAppearance button = SizeTokens.buildButtonStyle(dark);
    Appearance panel = buildPanelColors(options);
    Border border = buildAccentColors(options);
    Brush focus = buildFocusColors(options);
    LayoutPalette divider = buildDividerColors(options);
    BodyStyle input = buildInputColors(options);
    GrooveStyle text = buildTextColors(options);
    FillStyle slider = buildSliderColors(options);
    Gradient scroll = buildScrollColors(options);
    BandStyle label = SizeTokens.buildLabelStyle(dark);
    IconStyle icon = SizeTokens.buildIconStyle(dark);
    ChipColors contrast = ThemeDefaults.buildContrast(options);
    AuroraAppearance aurora = AuroraThemeFactory.auroraAppearance(options);
    return new MaterialPaints(
      base, button, panel, border,
      focus, divider, input, text,
      slider, scroll, label, icon,
      contrast, aurora);
  }

  /**
   * Starts from the scheme background as adjusted by pickSurfaceTone, then spreads it into a pair:
   * tintWhite at 0.075 in dark mode or 0.05 in light mode, and shadeBlack at 0.05 in both. The
   * remaining entries use fixed numbers: whiteWithAlpha 60 and 24 with blackFade 100 in dark mode,
   * against 100 and 44 with blackFade 60 in light mode.
   */
  private static BaseColors buildBaseColors(ThemeOptions options) {
    ArgbColor primaryTone = options.colorScheme().background();
    boolean dark = options.isDark();
    ArgbColor surface = pickSurfaceTone(primaryTone, dark);
    ColorPair surfaceFill = BasicPalettes.pairOf(
      ColorMath2.tintWhite(surface, dark ? tintStepStrong : tintStepBase),
      ColorMath2.shadeBlack(surface, tintStepBase));
    ArgbColor whiteStrong = BasicPalettes.whiteWithAlpha(dark ? darkSurfaceChroma : 100);
    ArgbColor whiteSoft = BasicPalettes.whiteWithAlpha(dark ? lightSurfaceChroma : 44);
    ColorPair blackFill = BasicPalettes.blackFade(dark ? 100 : 60);
    return new BaseColors(surfaceFill, whiteStrong, whiteSoft, blackFill);
  }

  /**
   * Dark themes get tintWhite at 0.045, and light themes get shadeBlack at 0.01.
   */
  private static ArgbColor pickSurfaceTone(ArgbColor baseColor, boolean dark) {
    if (dark) {
      return ColorMath2.tintWhite(baseColor, tintStepSubtle);
    } else {
      return ColorMath2.shadeBlack(baseColor, minTintStep);
    }
  }

  /**
   * darkBg is measured on the background that pickBackground returns rather than taken from the
   * options. It chooses the 0.06 or 0.04 shade and is passed on to buildControlColors. The two
   * border variants are the border run through tintWhite at 0.12 and at 0.20.
   */
  private static Appearance buildPanelColors(ThemeOptions options) {
    ColorScheme scheme = options.colorScheme();
    boolean dark = options.isDark();
    ArgbColor background = pickBackground(scheme, dark);
    boolean darkBg = ColorMath2.isDark(background);
    ArgbColor backgroundShade = ColorMath2.shadeBlack(background, darkBg ? outlineBase : outlineWeak);
    ArgbColor border = pickBorder(scheme, dark);
    ArgbColor borderLight = ColorMath2.tintWhite(border, glowAmountSubtle);
    ArgbColor borderLighter = ColorMath2.tintWhite(border, rimAmount);
    ColorPair whiteFill = BasicPalettes.whiteFade(highlightLight);
    ColorPair blackFill = BasicPalettes.blackFade(highlightMid);
    ArgbColor shadow = BasicPalettes.blackWithAlpha(highlightStrong);
    ArrowAppearance controls = buildControlColors(background, darkBg);
    return new Appearance(
      background, backgroundShade, border,
      borderLight, borderLighter, whiteFill,
      blackFill, shadow, controls);
  }

  /**
   * Dark mode derives the panel background from the scheme surface shaded at 0.20; light mode
   * returns the scheme background unchanged.
   */
  private static ArgbColor pickBackground(ColorScheme scheme, boolean dark) {
    if (dark) {
      return ColorMath2.shadeBlack(scheme.surface(), shadowAmountLarge);
    } else {
      return scheme.background();
    }
  }

  /**
   * Mixes accent and background at 0.18, then shades the mix at 0.30 in dark mode or 0.125 in
   * light mode.
   */
  private static ArgbColor pickBorder(ColorScheme scheme, boolean dark) {
    return ColorMath2.shadeBlack(
      ColorMath2.mix(scheme.accent(), scheme.background(), shadowAmountMedium),
      dark ? glowAmount : shadowAmountSmall);
  }

  /**
   * controlTone is tinted 0.05 on dark backgrounds and 0.03 on light ones. Its pair then uses a
   * tint of 0.06 or 0.10 and a shade of 0.06 in both cases. The highlight fade is 26 on dark and
   * 46 on light. controlShade is taken from primaryTone, not controlTone, at 0.18.
   */
  private static ArrowAppearance buildControlColors(ArgbColor primaryTone, boolean darkBg) {
    ArgbColor controlTone = ColorMath2.tintWhite(primaryTone, darkBg ? outlineSubtle : outlineFaint);
    ColorPair controlFill = BasicPalettes.pairOf(
      ColorMath2.tintWhite(controlTone, darkBg ? outlineHover : outlineStrong),
      ColorMath2.shadeBlack(controlTone, outlineBase));
    ColorPair controlHighlight = BasicPalettes.whiteFade(darkBg ? textLightLightness : textDarkLightness);
    ArgbColor controlShade = ColorMath2.shadeBlack(primaryTone, shadowAmountMedium);
    ArgbColor lightTone = pickTone(darkBg, iconInset);
    ArgbColor strongTone = pickTone(darkBg, iconMidTone);
    return new ArrowAppearance(controlFill, controlHighlight, controlShade, lightTone, strongTone);
  }

  /**
   * Returns whiteWithAlpha for dark backgrounds and blackWithAlpha otherwise; buildControlColors
   * passes 22 or 38 as the tone.
   */
  private static ArgbColor pickTone(boolean darkBg, int tone) {
    if (darkBg) {
      return BasicPalettes.whiteWithAlpha(tone);
    } else {
      return BasicPalettes.blackWithAlpha(tone);
    }
  }

  /**
   * Combines the hover and pressed variants with a secondary pair whose tint and shade share one
   * step, 0.06 in dark mode or 0.05 in light mode. mutedText mixes the resolved text colour with
   * the background at 0.5.
   */
  private static Border buildAccentColors(ThemeOptions options) {
    ColorScheme scheme = options.colorScheme();
    boolean dark = options.isDark();
    AppearanceVariant hover = buildHoverColors(scheme, dark);
    AppearanceVariant pressed = buildPressedColors(scheme, dark);
    float step = dark ? outlineBase : tintStepBase;
    ArgbColor secondary = scheme.secondary();
    ColorPair secondaryFill = BasicPalettes.pairOf(
      ColorMath2.tintWhite(secondary, step),
      ColorMath2.shadeBlack(secondary, step));
    ArgbColor mutedText = ColorMath2.mix(ColorSchemeSpec.resolveTextColor(scheme, dark), scheme.background(), dividerMid);
    return new Border(hover, pressed, secondaryFill, mutedText);
  }

  /**
   * The base tone mixes the surface with white at 0.035 in dark mode and 0.60 in light mode. The
   * hover tone mixes that base with white in dark mode or black in light mode at 0.13. Both are
   * spread with the same step, 0.06 dark or 0.05 light, and the text pair comes from fixedRange.
   */
  private static AppearanceVariant buildHoverColors(ColorScheme scheme, boolean dark) {
    ArgbColor surface = scheme.surface();
    ArgbColor white = BasicPalettes.white();
    ArgbColor tone = ColorMath2.mix(surface, white, dark ? dividerFaint : disabledFade);
    float step = dark ? dividerBase : dividerSubtle;
    ColorPair fill = shadeRange(tone, step);
    ArgbColor black = BasicPalettes.black();
    ColorPair hoverFill = shadeRange(
      ColorMath2.mix(tone, dark ? white : black, dividerGlow),
      step);
    ColorPair highlight = BasicPalettes.whiteFade(accentTextLightness);
    ArgbColor text = ColorSchemeSpec.resolveTextColor(scheme, dark);
    ColorPair textFill = fixedRange(text);
    return new AppearanceVariant(fill, hoverFill, highlight, text, textFill);
  }

  /**
   * Works from the accent. The pressed tone is the accent shaded at 0.20, both fills are spread by
   * 0.10 in dark mode or 0.08 in light mode, and the text is the accent shaded at 0.15.
   */
  private static AppearanceVariant buildPressedColors(ColorScheme scheme, boolean dark) {
    ArgbColor accent = scheme.accent();
    float step = dark ? dividerEdge : dividerStrong;
    ColorPair fill = shadeRange(accent, step);
    ColorPair pressedFill = shadeRange(ColorMath2.shadeBlack(accent, dividerHighlight), step);
    ColorPair highlight = BasicPalettes.whiteFade(accentTextAlt);
    ArgbColor text = ColorMath2.shadeBlack(accent, dividerShadow);
    ColorPair textFill = fixedRange(text);
    return new AppearanceVariant(fill, pressedFill, highlight, text, textFill);
  }

  /**
   * Symmetric pair: the same t feeds both tintWhite and shadeBlack, for example 0.08 from
   * buildOverlayColors.
   */
  private static ColorPair shadeRange(ArgbColor primaryTone, float t) {
    return BasicPalettes.pairOf(
      ColorMath2.tintWhite(primaryTone, t),
      ColorMath2.shadeBlack(primaryTone, t));
  }

  /**
   * Asymmetric pair with fixed amounts, tintWhite at 0.12 and shadeBlack at 0.20, whatever the
   * dark flag.
   */
  private static ColorPair fixedRange(ArgbColor primaryTone) {
    return BasicPalettes.pairOf(
      ColorMath2.tintWhite(primaryTone, dividerAccent),
      ColorMath2.shadeBlack(primaryTone, dividerFocus));
  }

  /**
   * Ignores options.isDark() and tests the scheme background itself. focusTone is that background
   * shaded 0.14 when it is dark or 0.05 when it is light, and darkness is tested again on
   * focusTone, since shading can change the result. Unlike most pairs here, focusFill puts the
   * shadeBlack result first and the tintWhite result second. focusDark also selects the accent
   * tint, 0.18 or 0.24, and the highlight fade, 82 or 97.
   */
  private static Brush buildFocusColors(ThemeOptions options) {
    ColorScheme scheme = options.colorScheme();
    ArgbColor primaryTone = scheme.background();
    boolean isDark = ColorMath2.isDark(primaryTone);
    ArgbColor focusTone = ColorMath2.shadeBlack(primaryTone, isDark ? accentTintBase : accentTintSubtle);
    boolean focusDark = ColorMath2.isDark(focusTone);
    ColorPair focusFill = BasicPalettes.pairOf(
      ColorMath2.shadeBlack(focusTone, focusDark ? accentTintHigh : accentTintLow),
      ColorMath2.tintWhite(focusTone, focusDark ? accentEdge : accentGlow));
    ArgbColor accent = scheme.accent();
    ColorPair accentFill = BasicPalettes.pairOf(
      ColorMath2.tintWhite(accent, focusDark ? accentShadeLow : accentShade),
      ColorMath2.shadeBlack(accent, accentShadeMid));
    ColorPair highlight = BasicPalettes.whiteFade(focusDark ? accentDark : accentLight);
    ColorPair edgeFill = fixedRange(pickEdge(primaryTone, isDark));
    ColorPair accentEdgeFill = fixedRange(accent);
    return new Brush(focusFill, accentFill, highlight, edgeFill, accentEdgeFill);
  }

  /**
   * Dark backgrounds get tintWhite at 0.32 and light ones get shadeBlack at 0.22, before
   * fixedRange spreads the result.
   */
  private static ArgbColor pickEdge(ArgbColor primaryTone, boolean isDark) {
    if (isDark) {
      return ColorMath2.tintWhite(primaryTone, accentShadeStrong);
    } else {
      return ColorMath2.shadeBlack(primaryTone, accentShadeHigh);
    }
  }

  /**
   * dividerTone is the background tinted 0.05 in dark mode or 0.085 in light mode. dividerFill
   * pairs a further tint of it (0.055 dark, 0.05 light) with dividerTone itself. The mid and
   * strong ranges mix the background and dividerTone at 0.5 and 0.78. The resolved text colour
   * fills two constructor slots, with fadedText between them, made by withAlpha 90 in dark mode or
   * 70 in light mode.
   */
  private static LayoutPalette buildDividerColors(ThemeOptions options) {
    ColorScheme scheme = options.colorScheme();
    boolean dark = options.isDark();
    ArgbColor primaryTone = scheme.background();
    ArgbColor dividerTone = ColorMath2.tintWhite(primaryTone, dark ? dividerSubtle : progressTint);
    ColorPair dividerFill = BasicPalettes.pairOf(ColorMath2.tintWhite(dividerTone, dark ? progressHigh : outlineSubtle), dividerTone);
    ColorPair midRange = blendRange(primaryTone, dividerTone, dividerMid, dark);
    ColorPair strongRange = blendRange(primaryTone, dividerTone, sliderTone, dark);
    ColorPair whiteFill = BasicPalettes.whiteFade(dark ? toastText : toastLightness);
    ArgbColor text = ColorSchemeSpec.resolveTextColor(scheme, dark);
    ArgbColor fadedText = ColorMath2.withAlpha(text, dark ? toastAccentHigh : toastAccent);
    LayerDiffs layers = buildOverlayColors(scheme, dark);
    int radius = computeRadius(options);
    return new LayoutPalette(
      dividerFill, midRange, strongRange, whiteFill,
      text, fadedText, text, layers, radius);
  }

  /**
   * Mixes the two bases at t, then spreads the result with tint 0.03 and shade 0.012 in dark mode,
   * or tint 0.022 and shade 0.008 in light mode.
   */
  private static ColorPair blendRange(ArgbColor baseA, ArgbColor baseB, float t, boolean dark) {
    ArgbColor mixed = ColorMath2.mix(baseA, baseB, t);
    return BasicPalettes.pairOf(ColorMath2.tintWhite(mixed, dark ? outlineFaint : scrollFaint), ColorMath2.shadeBlack(mixed, dark ? scrollEdge : scrollSubtle));
  }

  /**
   * Builds the surface and background ranges at 0.08 each, plus a third range that mixPair blends
   * from them at 0.56; the white fade is 30 in dark mode and 40 in light mode.
   */
  private static LayerDiffs buildOverlayColors(ColorScheme scheme, boolean dark) {
    ColorPair surfaceRange = shadeRange(scheme.surface(), menuTint);
    ColorPair backgroundRange = shadeRange(scheme.background(), menuTint);
    ColorPair blended = mixPair(backgroundRange, surfaceRange, menuShade);
    ColorPair whiteFill = BasicPalettes.whiteFade(dark ? overlayHeight : 40);
    return new LayerDiffs(surfaceRange, backgroundRange, blended, whiteFill);
  }

  /**
   * Mixes start with start and end with end at the same t; the result keeps from's gradient axis
   * and drops to's.
   */
  private static ColorPair mixPair(ColorPair from, ColorPair to, float t) {
    ArgbColor start = ColorMath2.mix(from.start(), to.start(), t);
    ArgbColor end = ColorMath2.mix(from.end(), to.end(), t);
    LinearGradientAxis axis = from.axis();
    return new ColorPair(start, end, axis);
  }

  /**
   * Scales the metrics base size by 1.75 and rounds half up: a base size of 8 gives 14, and 10
   * gives 17.5, which rounds to 18.
   */
  private static int computeRadius(ThemeOptions options) {
    return Math.round(options.metrics().baseSize() * 1.75F);
  }

  /**
   * Dark mode first tints the surface by 0.035, then tints it again by 0.05 and shades it by 0.04;
   * light mode tints by 0.5 and passes 0 to shadeBlack. The edge uses whiteWithAlpha 18 in dark
   * mode or 30 in light mode.
   */
  private static BodyStyle buildInputColors(ThemeOptions options) {
    ColorScheme scheme = options.colorScheme();
    ArgbColor surface = scheme.surface();
    boolean dark = options.isDark();
    if (dark) {
      surface = ColorMath2.tintWhite(surface, dividerFaint);
    }
    float tintAmount = dark ? overlayTint : overlayAlpha;
    float shadeAmount = dark ? overlayFaint : 0.0f;
    ColorPair fill = BasicPalettes.pairOf(
      ColorMath2.tintWhite(surface, tintAmount),
      ColorMath2.shadeBlack(surface, shadeAmount));
    ArgbColor edge = BasicPalettes.whiteWithAlpha(dark ? overlayRadius : overlayHeight);
    return new BodyStyle(fill, edge);
  }

  /**
   * A single tone: the surface shaded by 0.06 in dark mode or 0.04 in light mode.
   */
  private static GrooveStyle buildTextColors(ThemeOptions options) {
    ArgbColor textTone = ColorMath2.shadeBlack(
      options.colorScheme().surface(),
      options.isDark() ? tooltipShade : tooltipTint);
    return new GrooveStyle(textTone);
  }

  /**
   * Shares accentRange and trackRange with buildSliderColors, so both widgets change together when
   * those helpers change. It adds the raw accent, the surface and an accent tinted 0.16 in dark
   * mode or 0.30 in light mode.
   */
  private static Gradient buildScrollColors(ThemeOptions options) {
    ColorScheme scheme = options.colorScheme();
    ArgbColor accent = scheme.accent();
    ColorPair accentFill = accentRange(scheme);
    ColorPair trackFill = trackRange(scheme);
    ArgbColor surface = scheme.surface();
    ArgbColor accentTint = ColorMath2.tintWhite(accent, options.isDark() ? tooltipHigh : tooltipShadow);
    return new Gradient(accentFill, trackFill, accent, surface, accentTint);
  }

  private static FillStyle buildSliderColors(ThemeOptions options) {
    ColorScheme scheme = options.colorScheme();
    ColorPair accentFill = accentRange(scheme);
    ColorPair trackFill = trackRange(scheme);
    return new FillStyle(accentFill, trackFill);
  }

  /**
   * Chooses by the accent's own darkness, not the theme flag: a dark accent is tinted 0.22 and a
   * light one 0.32, and both are shaded 0.14.
   */
  private static ColorPair accentRange(ColorScheme scheme) {
    ArgbColor accent = scheme.accent();
    return BasicPalettes.pairOf(
      ColorMath2.tintWhite(accent, ColorMath2.isDark(accent) ? accentShadeHigh : accentShadeStrong),
      ColorMath2.shadeBlack(accent, tooltipGlow));
  }

  /**
   * Also keyed on the accent's darkness: whiteFade 31 for a dark accent and 61 for a light one.
   */
  private static ColorPair trackRange(ColorScheme scheme) {
    return BasicPalettes.whiteFade(ColorMath2.isDark(scheme.accent()) ? tooltipLightness : tooltipDark);
  }

  private PaletteTheme() {}
}
