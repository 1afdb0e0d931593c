/*
 * Builds the light or dark visual theme for a set of resolved ThemeOptions. Fixed token groups for
 * each mode are built once when the class initializes and held in static fields; `create` and
 * `createScheme` read `options.isDark()` to pick the matching instance of each group. `selectBase`
 * derives an accent shade from the scheme's accent, and `ShadeRoleFactory` turns that shade into
 * role colors. `createScheme` also passes the scheme's background through private style builders,
 * which lay translucent token colors over it with `blendColors`. The builders' results are
 * assembled into a single `MaterialPaints`.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;

/** Packages scheme, styles, and interaction tokens into a theme. */
final class ThemeFactory {
// Constants

   private static final float CHANNEL_MAX = 255.0F;
   /**
    * Each token group has a light and a dark field built by a matching pair of factory methods. No
    * factory reads another static field of this class, so the order of these initializers does not
    * matter. Every theme returned by this factory receives these same instances by reference; no
    * copies are made.
    */
   private static final BorderTheme lightColors = createLightColors();
   private static final BorderTheme darkColors = createDarkColors();
   private static final ControlStrokeAppearance lightSurfaces = createLightSurfaces();
   private static final ControlStrokeAppearance darkSurfaces = createDarkSurfaces();
   private static final AccentPalette lightTexts = createLightTexts();
   private static final AccentPalette darkTexts = createDarkTexts();
   private static final ColorPair lightDividers = createLightDividers();
   private static final ColorPair darkDividers = createDarkDividers();
   private static final AccentPair lightCharts = createLightCharts();
   private static final AccentPair darkCharts = createDarkCharts();
   private static final ShadeSet lightAccents = createLightAccents();
   private static final ShadeSet darkAccents = createDarkAccents();
   private static final BorderColors lightBorders = createLightBorders();
   private static final BorderColors darkBorders = createDarkBorders();

// Methods

   private ThemeFactory() {}

   /**
    * Creates a complete theme directly from its role-token composition.
    *
    * @param options the resolved theme options
    * @return the component theme
    */
   static ComponentTheme create(ThemeOptions options) {
      boolean isDark = options.isDark();
      // Each mode-dependent group is chosen with the same `isDark` flag, so a theme never mixes
      // light and dark tokens.
      BorderTheme ThemeColors = isDark ? darkColors : lightColors;
      // The shade is computed once and used twice: as input to the role-color builder and directly
      // as a constructor argument, so both come from the same base.
      AccentShadeAppearance accentShade = selectBase(options);
      AccentFillAppearance roleColors = ShadeRoleFactory.buildRoleColors(accentShade, isDark);
      ControlStrokeAppearance surfaces = isDark ? darkSurfaces : lightSurfaces;
      AccentPalette texts = isDark ? darkTexts : lightTexts;
      ColorPair dividers = isDark ? darkDividers : lightDividers;
      AccentPair charts = isDark ? darkCharts : lightCharts;
      ShadeSet accents = isDark ? darkAccents : lightAccents;
      // Arguments follow the `ComponentTheme` constructor order. The role colors and accent shade
      // are the only values computed per call; the rest are the shared static instances.
      return new ComponentTheme(ThemeColors, roleColors, accentShade, surfaces, texts, dividers, charts, accents);
   }

   /**
    * Picks the accent shade appearance that matches the theme mode and accent.
    *
    * @param options the resolved theme options
    * @return the appropriate accent shade appearance
    */
   private static AccentShadeAppearance selectBase(ThemeOptions options) {
      // The accent shade is derived from the scheme's accent. Both create and createScheme go
      // through this method, so their role colors come from the same base and mode.
      ArgbColor base = options.scheme().accent();
      // Only the mode decides between the two builders; the accent passed in is the same in both
      // branches.
      if (options.isDark()) {
         return AccentShadeAppearance.forDark(base);
      } else {
         return AccentShadeAppearance.forLight(base);
      }
   }

   /**
    * Creates the color scheme for the resolved theme options.
    *
    * @param options the resolved theme options
    * @return the theme color scheme
    */
   static MaterialPaints createScheme(ThemeOptions options) {
      // Unlike `create`, this method computes per-call colors from the scheme's background and
      // accent. Most component colors come from translucent tokens blended over the background,
      // while fill-style parts use the accent unchanged.
      boolean isDark = options.isDark();
      ColorScheme scheme = options.scheme();
      // The local named `primary` holds the scheme's background, and `secondary` holds its accent.
      // Each builder below receives them under those names.
      ArgbColor primary = scheme.background();
      ArgbColor secondary = scheme.accent();
      // Role colors are rebuilt here through `selectBase`, not shared with a `create` call, so
      // they must match whatever `create` would produce for the same options.
      AccentFillAppearance roleColors =
            ShadeRoleFactory.buildRoleColors(selectBase(options), isDark);
      BorderTheme ThemeColors = isDark ? darkColors : lightColors;
      ControlStrokeAppearance surfaces = isDark ? darkSurfaces : lightSurfaces;
      AccentPalette texts = isDark ? darkTexts : lightTexts;
      AccentPair charts = isDark ? darkCharts : lightCharts;
      // The border tokens are used only by this method, by the tab style. `create` does not
      // consume them.
      BorderColors trees = isDark ? darkBorders : lightBorders;
      BaseColors base = createTitleBar(primary);
      // `menu` and `toolbar` are each reused by several records below (selection overlay,
      // progress, label and tree), so those parts all receive the same instances.
      ColorPair menu = emptyBrush();
      ColorPair toolbar = solidBrush();
      ArgbColor ribbon = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.blackWithAlpha(0);
      SelectionOverlayAppearance selectionOverlay = new SelectionOverlayAppearance(menu, toolbar, ribbon);
      // Each style builder takes only the token groups it reads. They do not depend on one
      // another, except the status bar gradient, which needs `buttons` first.
      Appearance controls = createMenuStyle(primary, ThemeColors);
      Border buttons = createButtonStyle(primary, roleColors, ThemeColors, surfaces, texts);
      Brush sliders = createSliderStyle(primary, secondary, ThemeColors, surfaces);
      LayoutPalette tabs = createTabStyle(options, primary, trees);
      BodyStyle bodies = createListStyle(primary, charts);
      GrooveStyle ribbonTones = createTooltipStyle(primary, surfaces);
      // The title bar pair is a uniform pair of the unblended accent. It becomes the first part of
      // the progress fill style.
      ColorPair titlebar = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.uniform(secondary);
      FillStyle progress = new FillStyle(titlebar, menu);
      // The gradient is derived from the finished button `Border`, so any change to the button
      // states carries through to the status bar.
      Gradient statusbar = Gradient.from(buttons);
      // Only the integer value of the size token is kept. It is passed to `BandStyle` along with
      // the shared `menu` and `toolbar` pairs.
      int separator = SizeTokens.buildLabelStyle(isDark).value();
      BandStyle label = new BandStyle(separator, menu, toolbar);
      // The tree line reuses the mode's focused-input token unblended, the same token the menu
      // selection uses.
      ArgbColor treeLine = ThemeColors.focusedInput();
      IconStyle tree = new IconStyle(treeLine, menu);
      // Contrast and aurora parts are delegated entirely to other factories, which receive the
      // full options rather than the resolved colors.
      ChipColors table = ThemeDefaults.buildContrast(options);
      AuroraAppearance chip = AuroraThemeFactory.auroraAppearance(options);
      return new MaterialPaints(
            base,
            selectionOverlay,
            controls,
            buttons,
            sliders,
            tabs,
            bodies,
            ribbonTones,
            progress,
            statusbar,
            label,
            tree,
            table,
            chip);
   }

   /**
    * The title pair is the background as a uniform pair. Both title-deep and the status bar
    * receive `whiteWithAlpha(0)`, and the switcher receives the `solidBrush` pair.
    */
   private static BaseColors createTitleBar(ArgbColor base) {
      ColorPair title = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.uniform(base);
      ArgbColor titleDeep = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.whiteWithAlpha(0);
      ArgbColor statusbar = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.whiteWithAlpha(0);
      ColorPair switcher = solidBrush();
      return new BaseColors(title, titleDeep, statusbar, switcher);
   }

   /**
    * The menu's default color is the alternate-hover token blended over the background. It fills
    * three consecutive slots of `Appearance`, while the background itself fills the first two.
    */
   private static Appearance createMenuStyle(ArgbColor primary, BorderTheme ThemeColors) {
      ArgbColor menuDefault = blendColors(ThemeColors.alternateHover(), primary);
      ColorPair menuPressed = emptyBrush();
      ColorPair menu = solidBrush();
      ArgbColor popup = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.blackWithAlpha(0);
      ColorPair menuArrow = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.uniform(primary);
      ColorPair menuArrowDisabled = emptyBrush();
      ArgbColor menuSelection = ThemeColors.focusedInput();
      ArgbColor separator = ThemeColors.strong();
      // The arrow appearance takes the unblended background as its third part. Selection and
      // separator use raw mode tokens (focused input and strong) without blending.
      ArrowAppearance arrows =
            new ArrowAppearance(
                  menuArrow,
                  menuArrowDisabled,
                  primary,
                  menuSelection,
                  separator);
      return new Appearance(
            primary,
            primary,
            menuDefault,
            menuDefault,
            menuDefault,
            menuPressed,
            menu,
            popup,
            arrows);
   }

   /**
    * Returns a single color: the subtle stroke token blended over the background.
    */
   private static GrooveStyle createTooltipStyle(ArgbColor primary, ControlStrokeAppearance surfaces) {
      ArgbColor comboBox = blendColors(surfaces.subtle(), primary);
      return new GrooveStyle(comboBox);
   }

   /**
    * Rail and tracker border are tokens blended over the background. The fill and tracker use the
    * accent unblended, and the underlay is the `emptyBrush` pair.
    */
   private static Brush createSliderStyle(
         ArgbColor primary,
         ArgbColor secondary,
         BorderTheme ThemeColors,
         ControlStrokeAppearance surfaces) {
      ColorPair slider = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.uniform(blendColors(ThemeColors.alternatePressed(), primary));
      ColorPair sliderFill = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.uniform(secondary);
      ColorPair underlay = emptyBrush();
      ColorPair trackerBorder = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.uniform(blendColors(surfaces.subtle(), primary));
      ColorPair tracker = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.uniform(secondary);
      return new Brush(slider, sliderFill, underlay, trackerBorder, tracker);
   }

   /**
    * Border, edge and ink come from the mode's `BorderColors`. Edge and ink are blended over the
    * background, while the ground is used as is. The tab metric comes straight from the options'
    * tab settings.
    */
   private static LayoutPalette createTabStyle(
         ThemeOptions options,
         ArgbColor primary,
         BorderColors trees) {
      ColorPair tabBorder = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.uniform(trees.ground());
      ColorPair tabBar = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.uniform(primary);
      ColorPair tab = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.uniform(blendColors(trees.edge(), primary));
      ColorPair tabList = emptyBrush();
      ArgbColor tabRule = blendColors(trees.ink(), primary);
      LayerDiffs highlight = new LayerDiffs(tabBorder, tabBar, tab, tabList);
      // The same rule color fills three consecutive slots. The `highlight` diffs reuse the four
      // pairs above, so the highlighted layer is built from the same four pairs as the normal one.
      return new LayoutPalette(tabBorder, tabBar, tab, tabList, tabRule, tabRule, tabRule, highlight, options.tabSettings().tabMetric());
   }

   /**
    * The item pair blends the chart card token over the background. Rollover is
    * `whiteWithAlpha(0)`, which does not depend on mode or background.
    */
   private static BodyStyle createListStyle(ArgbColor primary, AccentPair charts) {
      ColorPair listItem = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.uniform(blendColors(charts.card(), primary));
      ArgbColor listItemRollover = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.whiteWithAlpha(0);
      return new BodyStyle(listItem, listItemRollover);
   }

   /**
    * Maps four input colors onto a five-part variant. `idle`, `rollover` and `disturbed` become
    * uniform pairs. The third part is always the `emptyBrush` pair, whatever is passed. `selected`
    * is used only as the translucent layer in the fourth part.
    */
   private static AppearanceVariant createStateColors(
         ArgbColor idle,
         ArgbColor rollover,
         ArgbColor selected,
         ArgbColor disturbed) {
      ColorPair idle1 = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.uniform(idle);
      ColorPair rollover2 = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.uniform(rollover);
      ColorPair selected3 = emptyBrush();
      // The `selected` color is blended over `idle`, not over the background, so its result
      // follows the idle color passed in.
      ArgbColor disturbed4 = blendColors(selected, idle);
      ColorPair menu5 = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.uniform(disturbed);
      return new AppearanceVariant(idle1, rollover2, selected3, disturbed4, menu5);
   }

   /**
    * Builds the border states and fill states with `createStateColors`, then an emphasized color
    * and a disturbed color layered on top of it.
    */
   private static Border createButtonStyle(
         ArgbColor primary,
         AccentFillAppearance roleColors,
         BorderTheme ThemeColors,
         ControlStrokeAppearance surfaces,
         AccentPalette texts) {
      // In the border states, idle, rollover and the last slot are tokens blended over the
      // background. The accent-top text token is passed as `selected`, so it ends up blended over
      // the blended idle color.
      AppearanceVariant border = createStateColors(
            blendColors(ThemeColors.subtleHover(), primary),
            blendColors(ThemeColors.subtlePressed(), primary),
            texts.accentTop(),
            blendColors(surfaces.subtle(), primary));
      ArgbColor background = roleColors.rest();
      // The fill uses the role colors' rest color as both idle and the last slot. Rollover blends
      // the role text color over the background.
      AppearanceVariant fill = createStateColors(
            background,
            blendColors(roleColors.text(), primary),
            texts.accentSide(),
            background);
      // The emphasized color is the disabled strong token over the background. The disturbed color
      // then blends the field-bottom text token over that result, so it is blended twice in
      // sequence.
      ArgbColor emphasized = blendColors(ThemeColors.strongDisabled(), primary);
      ColorPair emphasized5 = ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.uniform(emphasized);
      ArgbColor disturbed6 = blendColors(texts.fieldBottom(), emphasized);
      return new Border(
            border,
            fill,
            emphasized5,
            disturbed6);
   }

   /**
    * Both brush helpers wrap a `BasicPalettes` call with argument 0. They give the callers above
    * one shared spelling of each pair.
    */
   private static ColorPair emptyBrush() {
      return ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.whiteFade(0);
   }

   private static ColorPair solidBrush() {
      return ApplicationFramework.UserInterface.Toolkit.Core.Theme.BasicPalettes.blackFade(0);
   }

   /**
    * Blends a translucent component color over the accent color.
    *
    * @param component the component color
    * @param accent the accent color
    * @return the blended color
    */
   static ArgbColor blendColors(ArgbColor component, ArgbColor accent) {
      // The mix weight is the component's alpha byte divided by 255. For example, alpha 255 gives
      // a weight of 1.0, alpha 0 gives 0.0, and alpha 51 gives 0.2. A fully transparent token
      // therefore contributes a weight of zero.
      return ColorMath2.mix(accent, component, component.alphaByte() / CHANNEL_MAX);
   }

   /**
    * Each color is a packed ARGB int. The dark builder fills the same fourteen constructor slots
    * in the same order, so switching modes swaps values slot for slot.
    */
   private static BorderTheme createLightColors() {
      ArgbColor buttonBorder = new ArgbColor(-1275068417);
      ArgbColor buttonFillTop = new ArgbColor(-2131101191);
      ArgbColor buttonFillBottom = new ArgbColor(1308228089);
      ArgbColor buttonRim = new ArgbColor(1308228089);
      ArgbColor menuSelection = new ArgbColor(-1);
      ArgbColor idle = new ArgbColor(150994944);
      ArgbColor rollover = new ArgbColor(100663296);
      ArgbColor disturbed = new ArgbColor(100663296);
      ArgbColor menu = new ArgbColor(251658240);
      ArgbColor titleDeep = new ArgbColor(402653184);
      ArgbColor statusbar = new ArgbColor(16777215);
      ArgbColor switcher = new ArgbColor(1912602624);
      ArgbColor menuArrowSelection = new ArgbColor(1358954496);
      ArgbColor menuArrowSelectionBorder = new ArgbColor(-1);
      return new BorderTheme(
            buttonBorder,
            buttonFillTop,
            buttonFillBottom,
            buttonRim,
            menuSelection,
            idle,
            rollover,
            disturbed,
            menu,
            titleDeep,
            statusbar,
            switcher,
            menuArrowSelection,
            menuArrowSelectionBorder);
   }

   /**
    * Same slot order as the light colors. Only the packed values differ.
    */
   private static BorderTheme createDarkColors() {
      ArgbColor buttonBorder = new ArgbColor(268435455);
      ArgbColor buttonFillTop = new ArgbColor(369098751);
      ArgbColor buttonFillBottom = new ArgbColor(150994943);
      ArgbColor buttonRim = new ArgbColor(201326591);
      ArgbColor menuSelection = new ArgbColor(-1289871842);
      ArgbColor idle = new ArgbColor(268435455);
      ArgbColor rollover = new ArgbColor(184549375);
      ArgbColor disturbed = new ArgbColor(419430400);
      ArgbColor menu = new ArgbColor(201326591);
      ArgbColor titleDeep = new ArgbColor(318767103);
      ArgbColor statusbar = new ArgbColor(16777215);
      ArgbColor switcher = new ArgbColor(-1946157057);
      ArgbColor menuArrowSelection = new ArgbColor(1073741823);
      ArgbColor menuArrowSelectionBorder = new ArgbColor(-12237499);
      return new BorderTheme(
            buttonBorder,
            buttonFillTop,
            buttonFillBottom,
            buttonRim,
            menuSelection,
            idle,
            rollover,
            disturbed,
            menu,
            titleDeep,
            statusbar,
            switcher,
            menuArrowSelection,
            menuArrowSelectionBorder);
   }

   /**
    * Four stroke tokens in a fixed order. The dark builder below uses the same order, and the
    * subtle token read by the blends above is one of them.
    */
   private static ControlStrokeAppearance createLightSurfaces() {
      ArgbColor menuBackground = new ArgbColor(251658240);
      ArgbColor menuSurface = new ArgbColor(1912602624);
      ArgbColor scrollMask = new ArgbColor(922746880);
      ArgbColor scrollThumb = new ArgbColor(251658240);
      return new ControlStrokeAppearance(
            menuBackground,
            menuSurface,
            scrollMask,
            scrollThumb);
   }

   private static ControlStrokeAppearance createDarkSurfaces() {
      ArgbColor menuBackground = new ArgbColor(318767103);
      ArgbColor menuSurface = new ArgbColor(-1946157057);
      ArgbColor scrollMask = new ArgbColor(687865855);
      ArgbColor scrollThumb = new ArgbColor(369098751);
      return new ControlStrokeAppearance(
            menuBackground,
            menuSurface,
            scrollMask,
            scrollThumb);
   }

   /**
    * The light palette puts `accent` in the first and third slots and `links` in the second.
    * `selectedText` fills slots four and five, and `accent` fills seven and eight.
    */
   private static AccentPalette createLightTexts() {
      ArgbColor accent = new ArgbColor(251658240);
      ArgbColor links = new ArgbColor(687865856);
      ArgbColor selectedText = new ArgbColor(352321535);
      ArgbColor disabled = new ArgbColor(1711276032);
      ArgbColor tooltipText = new ArgbColor(1912602624);
      return new AccentPalette(
            accent,
            accent,
            links,
            selectedText,
            selectedText,
            disabled,
            accent,
            accent,
            tooltipText);
   }

   private static AccentPalette createDarkTexts() {
      ArgbColor accent = new ArgbColor(318767103);
      ArgbColor links = new ArgbColor(419430399);
      ArgbColor selectedText = new ArgbColor(352321535);
      ArgbColor disabled = new ArgbColor(587202560);
      ArgbColor tooltipText = new ArgbColor(-1946157057);
      // Here `links` goes in the first slot and `accent` in the third, the opposite of the light
      // palette. Any code reading those two slots gets different tokens depending on the mode.
      return new AccentPalette(
            links,
            accent,
            accent,
            selectedText,
            selectedText,
            disabled,
            accent,
            accent,
            tooltipText);
   }

   /**
    * Dividers are a two-color pair built by `BasicPalettes.pairOf`. They are read only by
    * `create`; `createScheme` does not use them.
    */
   private static ColorPair createLightDividers() {
      ArgbColor menuRule = new ArgbColor(-469762048);
      ArgbColor separatorTop = new ArgbColor(-1275068417);
      return BasicPalettes.pairOf(menuRule, separatorTop);
   }

   private static ColorPair createDarkDividers() {
      ArgbColor menuRule = new ArgbColor(-1);
      ArgbColor separatorTop = new ArgbColor(-1291845632);
      return BasicPalettes.pairOf(menuRule, separatorTop);
   }

   /**
    * Seven chart tokens. Light and dark pass the same literal for the last slot, so it does not
    * change with the mode.
    */
   private static AccentPair createLightCharts() {
      ArgbColor textSelection = new ArgbColor(-1275068417);
      ArgbColor accent = new ArgbColor(-2131298570);
      ArgbColor links = new ArgbColor(251658240);
      ArgbColor selectedText = new ArgbColor(-394759);
      ArgbColor disabled = new ArgbColor(251658240);
      ArgbColor tooltipText = new ArgbColor(-2130706433);
      ArgbColor menuRule = new ArgbColor(1291845632);
      return new AccentPair(
            textSelection,
            accent,
            links,
            selectedText,
            disabled,
            tooltipText,
            menuRule);
   }

   private static AccentPair createDarkCharts() {
      ArgbColor textSelection = new ArgbColor(234881023);
      ArgbColor accent = new ArgbColor(150994943);
      ArgbColor links = new ArgbColor(419430400);
      ArgbColor selectedText = new ArgbColor(-13882324);
      ArgbColor disabled = new ArgbColor(855638016);
      ArgbColor tooltipText = new ArgbColor(1278884410);
      ArgbColor menuRule = new ArgbColor(1291845632);
      return new AccentPair(
            textSelection,
            accent,
            links,
            selectedText,
            disabled,
            tooltipText,
            menuRule);
   }

   /**
    * Four status shades. These are opaque-style literals that are never blended over the
    * background; `create` passes them straight into the theme.
    */
   private static ShadeSet createLightAccents() {
      ArgbColor archive = new ArgbColor(-7697782);
      ArgbColor active = new ArgbColor(-15762673);
      ArgbColor success = new ArgbColor(-6464256);
      ArgbColor danger = new ArgbColor(-3921124);
      return new ShadeSet(
            archive,
            active,
            success,
            danger);
   }

   private static ShadeSet createDarkAccents() {
      ArgbColor archive = new ArgbColor(-6447715);
      ArgbColor active = new ArgbColor(-9647265);
      ArgbColor success = new ArgbColor(-204544);
      ArgbColor danger = new ArgbColor(-26204);
      return new ShadeSet(
            archive,
            active,
            success,
            danger);
   }

   /**
    * The fourth border slot is `ColorMath.TRANSPARENT` in both modes. Ground, edge and ink feed
    * the tab style, and only edge and ink are blended over the background there.
    */
   private static BorderColors createLightBorders() {
      ArgbColor primaryRim = new ArgbColor(-394759);
      ArgbColor primaryEdge = new ArgbColor(167772160);
      ArgbColor privateOutline = new ArgbColor(251658240);
      return new BorderColors(primaryRim, primaryEdge, privateOutline, ColorMath.TRANSPARENT);
   }

   private static BorderColors createDarkBorders() {
      ArgbColor primaryRim = new ArgbColor(-14145496);
      ArgbColor primaryEdge = new ArgbColor(268435455);
      ArgbColor privateOutline = new ArgbColor(419430400);
      return new BorderColors(primaryRim, primaryEdge, privateOutline, ColorMath.TRANSPARENT);
   }
}
