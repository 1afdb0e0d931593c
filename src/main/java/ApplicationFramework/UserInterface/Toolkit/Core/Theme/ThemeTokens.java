/*
 * Declares, as static final constants, the typed keys that a theme's values are stored and read
 * under. Each primary key pairs a name string, identical to its field name, with the class of the
 * value it carries: ArgbColor, Font2, Integer, ColorStates or one of many appearance and layout
 * classes. Some keys are built inline and others through small private factories that fix the
 * value class for a family of keys. Later fields give further names to keys already built by
 * copying the same reference, so any of those names reaches one key object. Static fields
 * initialise top to bottom, so each alias has to stay below the key it copies.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorStates;

/**
 * Catalogue of the typed keys under which a theme's values are looked up.
 */
public final class ThemeTokens {

    /**
     * Empty and private, so the class cannot be instantiated; every member is static and is
     * reached as ThemeTokens.name.
     */
    private ThemeTokens() {
    }

    /**
     * Pairs a name with ArgbColor.class; every primary colour field below is built through it, so
     * the value class is written in one place. Being a static method, it can be called from any
     * static field initializer, whatever the field's position.
     */
    private static ThemeKey<ArgbColor> colorKey(String name) {
        return new ThemeKey<>(name, ArgbColor.class);
    }

    /**
     * Called once, for materialFamily, so readers of that field get a MaterialFamily.
     */
    private static ThemeKey<MaterialFamily> materialFamilyKey(String name) {
        return new ThemeKey<>(name, MaterialFamily.class);
    }

    /**
     * Font2 is not among the imports, so its full package name appears here and on each font
     * field; every primary font key below is built by this method, and the font aliases only copy
     * those keys.
     */
    private static ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> fontKey(String name) {
        return new ThemeKey<>(name, ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2.class);
    }

    /**
     * Used only by textComposition, whose values are ColorStates.
     */
    private static ThemeKey<ColorStates> textCompositionKey(String name) {
        return new ThemeKey<>(name, ColorStates.class);
    }

    /**
     * Used only by scrollRailAppearance; the Appearance type it fixes has nothing to do with the
     * ButtonPalette held by scrollRailFaceAppearance, which is a separate key.
     */
    private static ThemeKey<Appearance> scrollRailAppearanceKey(String name) {
        return new ThemeKey<>(name, Appearance.class);
    }

    /**
     * Builds a key whose values are BaseColors.
     */
    private static ThemeKey<BaseColors> shelfAppearanceKey(String name) {
        // Called only for shelfAppearance; headerBorder further down copies that key object
        // instead of calling this again, so both names share one instance.
        return new ThemeKey<>(name, BaseColors.class);
    }

    /**
     * Its one caller is horizontalSliderAppearance, so code reading that key receives a Gradient.
     */
    private static ThemeKey<Gradient> horizontalSliderAppearanceKey(String name) {
        return new ThemeKey<>(name, Gradient.class);
    }

    /**
     * Its one caller is menuHoverWashAppearance, whose values are IconStyle; HOVER_OVERLAY further
     * down is not this key but an ArgbColor alias of accent.
     */
    private static ThemeKey<IconStyle> menuHoverWashAppearanceKey(String name) {
        return new ThemeKey<>(name, IconStyle.class);
    }

    /**
     * Its one caller is gradientSheenAppearance, also exported as GRADIENT_SHEEN_APPEARANCE; this
     * Border value class is unrelated to the ArgbColor key named border.
     */
    private static ThemeKey<Border> gradientSheenAppearanceKey(String name) {
        return new ThemeKey<>(name, Border.class);
    }

    /**
     * Its one caller is rowBandAppearance, which holds BandStyle values; no alias reuses that key.
     */
    private static ThemeKey<BandStyle> rowBandAppearanceKey(String name) {
        return new ThemeKey<>(name, BandStyle.class);
    }

    /**
     * Its one caller is progressIndicatorAppearance; progressFillAppearance and
     * progressFaceAppearance are separate keys with their own value classes.
     */
    private static ThemeKey<GrooveStyle> progressIndicatorAppearanceKey(String name) {
        return new ThemeKey<>(name, GrooveStyle.class);
    }

    /**
     * Builds a key whose values are ChipColors.
     */
    private static ThemeKey<ChipColors> reliefAppearanceKey(String name) {
        // Its one caller is reliefAppearance, and no alias reuses that key.
        return new ThemeKey<>(name, ChipColors.class);
    }

    /**
     * Builds a key whose values are LayoutPalette.
     */
    private static ThemeKey<LayoutPalette> folderTabAppearanceKey(String name) {
        // Its one caller is folderTabAppearance; stripFrame and gradientCardSurfaceAppearance
        // further down are that same object, so all three names reach one key.
        return new ThemeKey<>(name, LayoutPalette.class);
    }

    /**
     * Builds a key whose values are BodyStyle.
     */
    private static ThemeKey<BodyStyle> gradientCardAppearanceKey(String name) {
        // Its one caller is gradientCardAppearance. gradientCardSurfaceAppearance, despite the
        // shared prefix, is not built here: it copies the LayoutPalette key.
        return new ThemeKey<>(name, BodyStyle.class);
    }

    private static ThemeKey<AuroraAppearance> auroraAppearanceKey(String name) {
        // Its one caller is auroraAppearance, and no alias reuses the result.
        return new ThemeKey<>(name, AuroraAppearance.class);
    }

    private static ThemeKey<Brush> checkIndicatorAppearanceKey(String name) {
        // Its one caller is checkIndicatorAppearance; radioIndicatorAppearance is built inline
        // with BeadStyle instead.
        return new ThemeKey<>(name, Brush.class);
    }

    /**
     * Builds a key whose values are SelectionOverlayAppearance. The only caller is selectionOverlayAppearance.
     */
    private static ThemeKey<SelectionOverlayAppearance> selectionOverlayAppearanceKey(String name) {
        // focusBorder further down copies the key this returns, so the overlay is found under both
        // names.
        return new ThemeKey<>(name, SelectionOverlayAppearance.class);
    }

    private static ThemeKey<FillStyle> progressFillAppearanceKey(String name) {
        // Its one caller is progressFillAppearance, typed FillStyle.
        return new ThemeKey<>(name, FillStyle.class);
    }

    private static ThemeKey<Integer> integerKey(String name) {
        // Each primary Integer key below comes from here, so its values are boxed Integer objects;
        // the key fixes only the type, not a unit or a range.
        return new ThemeKey<>(name, Integer.class);
    }

    /**
     * Built inline, as no factory covers Interpolator; motionEasing further down is a distinct key
     * of type MotionEasing, so setting one does not set the other.
     */
    public static final ThemeKey<Interpolator> motion = new ThemeKey<>("motion", Interpolator.class);
    public static final ThemeKey<MaterialFamily> materialFamily = materialFamilyKey("materialFamily");

    /**
     * Also reached as BACKGROUND, BASE_COLOR and WORKSPACE, which hold this same object, so a
     * theme that sets background answers all four names.
     */
    public static final ThemeKey<ArgbColor> background = colorKey("background");
    /**
     * Built inline with the Atmosphere class, as are many single-use appearance keys below that
     * have no factory.
     */
    public static final ThemeKey<Atmosphere> atmosphere = new ThemeKey<>("atmosphere", Atmosphere.class);

    public static final ThemeKey<ControlDecoration> controlDecoration = new ThemeKey<>("controlDecoration", ControlDecoration.class);

    /**
     * SURFACE, ROW_BACKGROUND, rowBackground, BUTTON_FILL and headerBackground all hold this
     * object. Example: a theme that sets surface to a light grey makes a skin asking for
     * BUTTON_FILL or headerBackground read that same grey.
     */
    public static final ThemeKey<ArgbColor> surface = colorKey("surface");
    /**
     * alternateRowSurface and wellSurface are keys of their own, not aliases, so setting surface
     * does not change them.
     */
    public static final ThemeKey<ArgbColor> alternateRowSurface = colorKey("alternateRowSurface");
    public static final ThemeKey<ArgbColor> wellSurface = colorKey("wellSurface");

    /**
     * ACCENT, accentColor, HOVER_OVERLAY, pressedBackground, PRESSED_BACKGROUND and highlight all
     * hold this key, so changing the accent colour changes every one of those reads at once.
     */
    public static final ThemeKey<ArgbColor> accent = colorKey("accent");

    /**
     * brand has no alias and is not tied to accent; the two are separate keys.
     */
    public static final ThemeKey<ArgbColor> brand = colorKey("brand");
    /**
     * Each status colour (information, success, warning, error) has a separate ...Text key below
     * it, and setting the fill does not set the text key. The aliases informational, caution and
     * critical, and the upper-case names, are these same objects.
     */
    public static final ThemeKey<ArgbColor> information = colorKey("information");
    public static final ThemeKey<ArgbColor> success = colorKey("success");
    public static final ThemeKey<ArgbColor> warning = colorKey("warning");
    public static final ThemeKey<ArgbColor> error = colorKey("error");
    /**
     * The text-coloured status keys are also exported as INFORMATION_TEXT, SUCCESS_TEXT,
     * WARNING_TEXT and ERROR_TEXT, each the same object as its field here.
     */
    public static final ThemeKey<ArgbColor> informationText = colorKey("informationText");
    public static final ThemeKey<ArgbColor> successText = colorKey("successText");
    public static final ThemeKey<ArgbColor> warningText = colorKey("warningText");
    public static final ThemeKey<ArgbColor> errorText = colorKey("errorText");
    /**
     * The pressed tones of the success, warning and error colours.
     */
    public static final ThemeKey<ArgbColor> successPressed = colorKey("successPressed");
    /**
     * cautionPressed and criticalPressed are keys of their own: the caution and critical aliases
     * further down point at warning and error, not at these pressed tones.
     */
    public static final ThemeKey<ArgbColor> cautionPressed = colorKey("cautionPressed");
    public static final ThemeKey<ArgbColor> criticalPressed = colorKey("criticalPressed");
    /**
     * Three separate colour keys with no aliases; a theme supplies each by its own name.
     */
    public static final ThemeKey<ArgbColor> heapLow = colorKey("heapLow");
    public static final ThemeKey<ArgbColor> heapMiddle = colorKey("heapMiddle");
    public static final ThemeKey<ArgbColor> heapHigh = colorKey("heapHigh");

    /**
     * onAccent, pressedForeground and PRESSED_FOREGROUND all hold this key, so text on an accent
     * fill and text on a pressed face read one value.
     */
    public static final ThemeKey<ArgbColor> accentForeground = colorKey("accentForeground");

    /**
     * The most aliased key here: TEXT, FOREGROUND, ROW_FOREGROUND, foreground, labelForeground,
     * rowForeground, PRIMARY_TEXT and LABEL_TEXT all hold this object. Changing the name string
     * would change the name every one of them looks up.
     */
    public static final ThemeKey<ArgbColor> text = colorKey("text");
    /**
     * muted is also exported as SECONDARY_TEXT; the two names share one instance.
     */
    public static final ThemeKey<ArgbColor> muted = colorKey("muted");
    /**
     * DISABLED_FOREGROUND and DISABLED_TEXT hold this key; the disabled fill is the separate
     * disabledSurface below.
     */
    public static final ThemeKey<ArgbColor> disabledForeground = colorKey("disabledForeground");
    /**
     * DISABLED_BACKGROUND, disabledBackground and disabledFill all hold this key, so those three
     * names and disabledSurface read one colour.
     */
    public static final ThemeKey<ArgbColor> disabledSurface = colorKey("disabledSurface");

    /**
     * The busy pair has no aliases and is separate from the disabled pair above.
     */
    public static final ThemeKey<ArgbColor> busyForeground = colorKey("busyForeground");
    public static final ThemeKey<ArgbColor> busySurface = colorKey("busySurface");

    /**
     * BORDER, ROW_BORDER, borderColor, gridLineColor, separatorColor, iconOutline and
     * focusRingInactive all hold this key. Example: a theme that sets border to a mid grey gives
     * every one of those names that same grey.
     */
    public static final ThemeKey<ArgbColor> border = colorKey("border");
    /**
     * Also exported as FIELD; the field's sizes and faces are separate keys such as fieldLayout
     * and fieldFaceAppearance.
     */
    public static final ThemeKey<ArgbColor> fieldSurface = colorKey("fieldSurface");
    /**
     * ROW_HIGHLIGHT, selectedRowBackground, selectionBackground and selectedBackground all hold
     * this key; highlight, by contrast, holds accent.
     */
    public static final ThemeKey<ArgbColor> selection = colorKey("selection");
    /**
     * selectedRowText and selectedForeground hold this key.
     */
    public static final ThemeKey<ArgbColor> selectionForeground = colorKey("selectionForeground");
    /**
     * FOCUS, FOCUS_COLOR, ROW_FOCUS_RING, focusRing, focusRingColor and focusBorderColor all hold
     * this ArgbColor key. focusBorder is different: it aliases selectionOverlayAppearance, so the
     * two carry different value types.
     */
    public static final ThemeKey<ArgbColor> focus = colorKey("focus");
    public static final ThemeKey<ArgbColor> focusForeground = colorKey("focusForeground");
    public static final ThemeKey<ArgbColor> caret = colorKey("caret");

    /**
     * Also exported as VALIDATION_ERROR; it is a key separate from error, so setting the error
     * status colour does not set it.
     */
    public static final ThemeKey<ArgbColor> validationError = colorKey("validationError");

    /**
     * popupSurface and popupBorder are colours; popupAppearance, popupPadding,
     * popupBorderThickness and popupCornerRadius are separate keys of other types.
     */
    public static final ThemeKey<ArgbColor> popupSurface = colorKey("popupSurface");
    public static final ThemeKey<ArgbColor> popupBorder = colorKey("popupBorder");

    /**
     * headerBorder further down holds this same BaseColors key.
     */
    public static final ThemeKey<BaseColors> shelfAppearance = shelfAppearanceKey("shelfAppearance");

    public static final ThemeKey<SelectionOverlayAppearance> selectionOverlayAppearance = selectionOverlayAppearanceKey("selectionOverlayAppearance");

    /**
     * scrollRailAppearance (Appearance) and scrollRailFaceAppearance (ButtonPalette) are two keys
     * with different value types, and a theme fills them separately.
     */
    public static final ThemeKey<Appearance> scrollRailAppearance = scrollRailAppearanceKey("scrollRailAppearance");

    public static final ThemeKey<Border> gradientSheenAppearance = gradientSheenAppearanceKey("gradientSheenAppearance");

    /**
     * Built inline with BeadStyle, unlike checkIndicatorAppearance, which goes through a factory;
     * once built, both are plain keys.
     */
    public static final ThemeKey<BeadStyle> radioIndicatorAppearance = new ThemeKey<>("radioIndicatorAppearance", BeadStyle.class);

    public static final ThemeKey<Brush> checkIndicatorAppearance = checkIndicatorAppearanceKey("checkIndicatorAppearance");

    public static final ThemeKey<LayoutPalette> folderTabAppearance = folderTabAppearanceKey("folderTabAppearance");

    public static final ThemeKey<BodyStyle> gradientCardAppearance = gradientCardAppearanceKey("gradientCardAppearance");

    public static final ThemeKey<GrooveStyle> progressIndicatorAppearance = progressIndicatorAppearanceKey("progressIndicatorAppearance");

    public static final ThemeKey<FillStyle> progressFillAppearance = progressFillAppearanceKey("progressFillAppearance");

    public static final ThemeKey<Gradient> horizontalSliderAppearance = horizontalSliderAppearanceKey("horizontalSliderAppearance");

    public static final ThemeKey<BandStyle> rowBandAppearance = rowBandAppearanceKey("rowBandAppearance");

    public static final ThemeKey<IconStyle> menuHoverWashAppearance = menuHoverWashAppearanceKey("menuHoverWashAppearance");

    public static final ThemeKey<ChipColors> reliefAppearance = reliefAppearanceKey("reliefAppearance");

    public static final ThemeKey<AuroraAppearance> auroraAppearance = auroraAppearanceKey("auroraAppearance");

    /**
     * Built inline with ThemePalette; no alias reuses it.
     */
    public static final ThemeKey<ThemePalette> breezeAppearance = new ThemeKey<>("breezeAppearance", ThemePalette.class);

    public static final ThemeKey<ToneWash> toneWash = new ThemeKey<>("toneWash", ToneWash.class);

    /**
     * controlFillAppearance, accentFillAppearance, controlStrokeAppearance and
     * elevationEdgeAppearance are also exported under upper-case names further down;
     * accentShadeAppearance has no such twin.
     */
    public static final ThemeKey<BorderTheme> controlFillAppearance = new ThemeKey<>("controlFillAppearance", BorderTheme.class);

    public static final ThemeKey<AccentFillAppearance> accentFillAppearance = new ThemeKey<>("accentFillAppearance", AccentFillAppearance.class);

    public static final ThemeKey<AccentShadeAppearance> accentShadeAppearance = new ThemeKey<>("accentShadeAppearance", AccentShadeAppearance.class);

    public static final ThemeKey<ControlStrokeAppearance> controlStrokeAppearance = new ThemeKey<>("controlStrokeAppearance", ControlStrokeAppearance.class);

    public static final ThemeKey<AccentPalette> elevationEdgeAppearance = new ThemeKey<>("elevationEdgeAppearance", AccentPalette.class);

    /**
     * A ColorPair key, separate from the ArgbColor focus key and from focusRing, which is an alias
     * of focus rather than of this key.
     */
    public static final ThemeKey<ColorPair> focusRingAppearance = new ThemeKey<>("focusRingAppearance", ColorPair.class);

    public static final ThemeKey<AccentPair> layeredSurfaceAppearance = new ThemeKey<>("layeredSurfaceAppearance", AccentPair.class);

    /**
     * Six keys share ButtonFaceAppearance as value class (this one, primary, toggle, checked
     * toggle, flat and checked flat), yet each is a separate instance with its own name, so a
     * theme can hold a different face under each. Only this one and the primary face have
     * upper-case aliases.
     */
    public static final ThemeKey<ButtonFaceAppearance> buttonFaceAppearance = new ThemeKey<>("buttonFaceAppearance", ButtonFaceAppearance.class);

    public static final ThemeKey<ButtonFaceAppearance> primaryButtonFaceAppearance = new ThemeKey<>("primaryButtonFaceAppearance", ButtonFaceAppearance.class);

    public static final ThemeKey<ButtonFaceAppearance> toggleFaceAppearance = new ThemeKey<>("toggleFaceAppearance", ButtonFaceAppearance.class);

    public static final ThemeKey<ButtonFaceAppearance> checkedToggleFaceAppearance = new ThemeKey<>("checkedToggleFaceAppearance", ButtonFaceAppearance.class);

    public static final ThemeKey<ButtonFaceAppearance> flatButtonFaceAppearance = new ThemeKey<>("flatButtonFaceAppearance", ButtonFaceAppearance.class);

    public static final ThemeKey<ButtonFaceAppearance> checkedFlatButtonFaceAppearance = new ThemeKey<>("checkedFlatButtonFaceAppearance", ButtonFaceAppearance.class);

    /**
     * Four keys share CheckBoxFaceAppearance, including the two radio button faces; like the
     * button faces, they are separate instances with separate names.
     */
    public static final ThemeKey<CheckBoxFaceAppearance> checkBoxFaceAppearance = new ThemeKey<>("checkBoxFaceAppearance", CheckBoxFaceAppearance.class);

    public static final ThemeKey<CheckBoxFaceAppearance> checkedCheckBoxFaceAppearance = new ThemeKey<>("checkedCheckBoxFaceAppearance", CheckBoxFaceAppearance.class);

    public static final ThemeKey<CheckBoxFaceAppearance> radioButtonFaceAppearance = new ThemeKey<>("radioButtonFaceAppearance", CheckBoxFaceAppearance.class);

    public static final ThemeKey<CheckBoxFaceAppearance> selectedRadioButtonFaceAppearance = new ThemeKey<>("selectedRadioButtonFaceAppearance", CheckBoxFaceAppearance.class);

    public static final ThemeKey<ChoiceLayout> choiceLayout = new ThemeKey<>("choiceLayout", ChoiceLayout.class);

    /**
     * tooltipAppearance and popupAppearance share ElevationTheme but are separate keys, so each
     * can hold its own value.
     */
    public static final ThemeKey<ElevationTheme> tooltipAppearance = new ThemeKey<>("tooltipAppearance", ElevationTheme.class);

    public static final ThemeKey<ElevationTheme> popupAppearance = new ThemeKey<>("popupAppearance", ElevationTheme.class);

    /**
     * choiceLabel and disabledChoiceLabel are colours of their own, not aliases of text or
     * disabledForeground.
     */
    public static final ThemeKey<ArgbColor> choiceLabel = colorKey("choiceLabel");

    public static final ThemeKey<ArgbColor> disabledChoiceLabel = colorKey("disabledChoiceLabel");

    /**
     * The value class is CheckboxTheme; sliderLayout below is a separate key typed SliderLayout.
     */
    public static final ThemeKey<CheckboxTheme> sliderFaceAppearance = new ThemeKey<>("sliderFaceAppearance", CheckboxTheme.class);

    public static final ThemeKey<SliderLayout> sliderLayout = new ThemeKey<>("sliderLayout", SliderLayout.class);

    /**
     * progressFaceAppearance holds ButtonTheme and scrollRailFaceAppearance holds ButtonPalette;
     * each value class is fixed by the class literal passed here.
     */
    public static final ThemeKey<ButtonTheme> progressFaceAppearance = new ThemeKey<>("progressFaceAppearance", ButtonTheme.class);

    public static final ThemeKey<ButtonPalette> scrollRailFaceAppearance = new ThemeKey<>("scrollRailFaceAppearance", ButtonPalette.class);

    /**
     * tabFaceAppearance and pillFaceAppearance share TabFaceAppearance but are separate keys;
     * verticalTabAppearance copies the pill key rather than making a third.
     */
    public static final ThemeKey<TabFaceAppearance> tabFaceAppearance = new ThemeKey<>("tabFaceAppearance", TabFaceAppearance.class);

    public static final ThemeKey<TabFaceAppearance> pillFaceAppearance = new ThemeKey<>("pillFaceAppearance", TabFaceAppearance.class);

    /** Vertical tabs take the pill faces, as they take the pill sizes. */
    public static final ThemeKey<TabFaceAppearance> verticalTabAppearance = pillFaceAppearance;

    /**
     * tabLayout, tabPartsLayout and tabVariantsLayout are three keys of three different value
     * classes; tabHeight and TAB_SPACING further down alias Integer keys, not these.
     */
    public static final ThemeKey<TabLayout> tabLayout = new ThemeKey<>("tabLayout", TabLayout.class);

    public static final ThemeKey<TabButtonTheme> tabPartsLayout = new ThemeKey<>("tabPartsLayout", TabButtonTheme.class);

    public static final ThemeKey<NavigationTheme> tabVariantsLayout = new ThemeKey<>("tabVariantsLayout", NavigationTheme.class);

    /**
     * The row and tree row face keys share ThemeStyle. rowViewAppearance holds RowViewAppearance.
     */
    public static final ThemeKey<ThemeStyle> rowFaceAppearance = new ThemeKey<>("rowFaceAppearance", ThemeStyle.class);

    /**
     * treeRowFaceAppearance is its own key; rowStyle further down aliases rowFaceAppearance only,
     * so a tree row face is set by this name alone.
     */
    public static final ThemeKey<ThemeStyle> treeRowFaceAppearance = new ThemeKey<>("treeRowFaceAppearance", ThemeStyle.class);

    public static final ThemeKey<RowViewAppearance> rowViewAppearance = new ThemeKey<>("rowViewAppearance", RowViewAppearance.class);

    public static final ThemeKey<RowLayout> rowLayout = new ThemeKey<>("rowLayout", RowLayout.class);

    /**
     * gridBrushes holds this same BrushSet key; headerBackground and headerFont are not parts of
     * it but aliases of surface and headingFont.
     */
    public static final ThemeKey<BrushSet> tableHeaderAppearance = new ThemeKey<>("tableHeaderAppearance", BrushSet.class);

    /**
     * The menu row and menu title faces share StyleSet but are distinct keys.
     */
    public static final ThemeKey<StyleSet> menuRowFaceAppearance = new ThemeKey<>("menuRowFaceAppearance", StyleSet.class);

    public static final ThemeKey<StyleSet> menuTitleFaceAppearance = new ThemeKey<>("menuTitleFaceAppearance", StyleSet.class);

    public static final ThemeKey<MenuLayout> menuLayout = new ThemeKey<>("menuLayout", MenuLayout.class);

    public static final ThemeKey<ButtonStyle> fieldFaceAppearance = new ThemeKey<>("fieldFaceAppearance", ButtonStyle.class);

    /**
     * Also exported as fieldBorderStyle, which is this FieldLayout key.
     */
    public static final ThemeKey<FieldLayout> fieldLayout = new ThemeKey<>("fieldLayout", FieldLayout.class);

    /**
     * ARROW_COLORS and HIGHLIGHT_STYLE both hold this key; selectorHeight further down is
     * rowHeight, not part of this set.
     */
    public static final ThemeKey<ControlPaletteSet> selectorFaceAppearance = new ThemeKey<>("selectorFaceAppearance", ControlPaletteSet.class);

    /**
     * LABEL_INSETS holds this DateMetricsTheme key.
     */
    public static final ThemeKey<DateMetricsTheme> selectorLayout = new ThemeKey<>("selectorLayout", DateMetricsTheme.class);

    public static final ThemeKey<BorderStyle> spinButtonFaceAppearance = new ThemeKey<>("spinButtonFaceAppearance", BorderStyle.class);

    public static final ThemeKey<StepperLayout> stepperLayout = new ThemeKey<>("stepperLayout", StepperLayout.class);

    public static final ThemeKey<FrameColors> optionFaceAppearance = new ThemeKey<>("optionFaceAppearance", FrameColors.class);

    public static final ThemeKey<OptionLayout> optionLayout = new ThemeKey<>("optionLayout", OptionLayout.class);

    public static final ThemeKey<CardAppearance> cardFaceAppearance = new ThemeKey<>("cardFaceAppearance", CardAppearance.class);

    public static final ThemeKey<CardLayout> cardLayout = new ThemeKey<>("cardLayout", CardLayout.class);

    public static final ThemeKey<Palette> searchIconAppearance = new ThemeKey<>("searchIconAppearance", Palette.class);

    /**
     * Also exported as SEARCH_ICON_LAYOUT; searchIconAppearance beside it holds a Palette.
     */
    public static final ThemeKey<SearchIconLayout> searchIconLayout = new ThemeKey<>("searchIconLayout", SearchIconLayout.class);

    public static final ThemeKey<FieldErrorAppearance> fieldErrorAppearance = new ThemeKey<>("fieldErrorAppearance", FieldErrorAppearance.class);

    public static final ThemeKey<TextViewAppearance> textViewAppearance = new ThemeKey<>("textViewAppearance", TextViewAppearance.class);

    /**
     * calendarLayout and breezeCalendarLayout are separate keys of separate classes; setting one
     * leaves the other untouched.
     */
    public static final ThemeKey<CalendarLayout> calendarLayout = new ThemeKey<>("calendarLayout", CalendarLayout.class);

    /**
     * colourPickerAppearance and windowsPickerAppearance are different keys; only the latter has
     * an upper-case alias, WINDOWS_PICKER_APPEARANCE.
     */
    public static final ThemeKey<ColourPickerAppearance> colourPickerAppearance = new ThemeKey<>("colourPickerAppearance", ColourPickerAppearance.class);

    public static final ThemeKey<BreezeCalendarLayout> breezeCalendarLayout = new ThemeKey<>("breezeCalendarLayout", BreezeCalendarLayout.class);

    public static final ThemeKey<WindowsPickerAppearance> windowsPickerAppearance = new ThemeKey<>("windowsPickerAppearance", WindowsPickerAppearance.class);

    /**
     * Also exported as STATUS_FILL_APPEARANCE.
     */
    public static final ThemeKey<ShadeSet> statusFillAppearance = new ThemeKey<>("statusFillAppearance", ShadeSet.class);

    public static final ThemeKey<MotionEasing> motionEasing = new ThemeKey<>("motionEasing", MotionEasing.class);

    /**
     * The two fade keys share AnimationSpec but are separate, so a menu and a tooltip can leave
     * with different specs.
     */
    public static final ThemeKey<AnimationSpec> menuLeavingFade = new ThemeKey<>("menuLeavingFade", AnimationSpec.class);
    public static final ThemeKey<AnimationSpec> tooltipLeavingFade = new ThemeKey<>("tooltipLeavingFade", AnimationSpec.class);

    /**
     * bodyFont is also reached as BODY_FONT, FONT, labelFont and TEXT_FONT; bodyBoldFont is a key
     * of its own, not derived from it.
     */
    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> bodyFont = fontKey("bodyFont");
    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> bodyBoldFont = fontKey("bodyBoldFont");
    /**
     * captionFont is also exported as CAPTION_FONT; titleFont and tabFont have no aliases.
     */
    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> captionFont = fontKey("captionFont");
    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> titleFont = fontKey("titleFont");
    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> tabFont = fontKey("tabFont");

    /**
     * Also exported as BADGE_FONT.
     */
    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> badgeFont = fontKey("badgeFont");

    /**
     * The table header font is this key; headerFont further down is not, as it aliases
     * headingFont.
     */
    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> virtualTableHeaderFont = fontKey("virtualTableHeaderFont");
    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> virtualTableBodyFont = fontKey("virtualTableBodyFont");

    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> monospaceFont = fontKey("monospaceFont");

    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> displayFont = fontKey("displayFont");
    /**
     * headingFont is also reached as headerFont; displayFont, detailFont and tooltipFont have no
     * aliases.
     */
    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> headingFont = fontKey("headingFont");
    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> detailFont = fontKey("detailFont");
    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> tooltipFont = fontKey("tooltipFont");

    public static final ThemeKey<ColorStates> textComposition = textCompositionKey("textComposition");

    /**
     * Also exported as SPACING; the other gaps and insets below are separate keys, so setting
     * spacing does not set them.
     */
    public static final ThemeKey<Integer> spacing = integerKey("spacing");
    public static final ThemeKey<Integer> windowMargin = integerKey("windowMargin");
    public static final ThemeKey<Integer> sectionGap = integerKey("sectionGap");
    public static final ThemeKey<Integer> cardInset = integerKey("cardInset");
    /**
     * Also reached as rowSpacing; buttonRowGap and popupRowGap are separate keys.
     */
    public static final ThemeKey<Integer> rowGap = integerKey("rowGap");
    public static final ThemeKey<Integer> buttonRowGap = integerKey("buttonRowGap");
    public static final ThemeKey<Integer> rowInset = integerKey("rowInset");
    public static final ThemeKey<Integer> contentGap = integerKey("contentGap");
    public static final ThemeKey<Integer> headingGap = integerKey("headingGap");
    public static final ThemeKey<Integer> panelInset = integerKey("panelInset");
    public static final ThemeKey<Integer> messageLineWidth = integerKey("messageLineWidth");

    /**
     * The vertical and horizontal button paddings are exported as BUTTON_VERTICAL_PADDING and
     * BUTTON_HORIZONTAL_PADDING; buttonCornerRadius has no twin and is separate from cornerRadius.
     */
    public static final ThemeKey<Integer> buttonVerticalPadding = integerKey("buttonVerticalPadding");
    public static final ThemeKey<Integer> buttonHorizontalPadding = integerKey("buttonHorizontalPadding");
    public static final ThemeKey<Integer> buttonCornerRadius = integerKey("buttonCornerRadius");

    public static final ThemeKey<Integer> buttonFaceInset = integerKey("buttonFaceInset");

    /**
     * The choice size keys below each stand alone: none is an alias, and none is tied to another
     * in this class.
     */
    public static final ThemeKey<Integer> choiceIndicatorSize = integerKey("choiceIndicatorSize");

    public static final ThemeKey<Integer> choiceIndicatorPadding = integerKey("choiceIndicatorPadding");

    public static final ThemeKey<Integer> choiceFrameInset = integerKey("choiceFrameInset");

    public static final ThemeKey<Integer> choiceCornerRadius = integerKey("choiceCornerRadius");

    public static final ThemeKey<Integer> choiceEdgeThickness = integerKey("choiceEdgeThickness");

    public static final ThemeKey<Integer> choiceLabelGap = integerKey("choiceLabelGap");

    public static final ThemeKey<Integer> choiceEndPadding = integerKey("choiceEndPadding");

    public static final ThemeKey<Integer> choiceMinimumWidth = integerKey("choiceMinimumWidth");
    public static final ThemeKey<Integer> choiceMinimumHeight = integerKey("choiceMinimumHeight");

    public static final ThemeKey<Integer> choiceLabelMargin = integerKey("choiceLabelMargin");

    /**
     * checkBoxLabelTop and radioButtonLabelTop are separate keys, so the two controls can take
     * different values.
     */
    public static final ThemeKey<Integer> checkBoxLabelTop = integerKey("checkBoxLabelTop");

    public static final ThemeKey<Integer> radioButtonLabelTop = integerKey("radioButtonLabelTop");

    /**
     * An Integer key like the sizes around it; nothing in this class bounds it, so zero or a
     * negative count is passed through as stored.
     */
    public static final ThemeKey<Integer> mixedMarkCount = integerKey("mixedMarkCount");

    public static final ThemeKey<Integer> mixedMarkWidth = integerKey("mixedMarkWidth");
    public static final ThemeKey<Integer> mixedMarkHeight = integerKey("mixedMarkHeight");
    public static final ThemeKey<Integer> mixedMarkStep = integerKey("mixedMarkStep");
    public static final ThemeKey<Integer> choiceFocusRadius = integerKey("choiceFocusRadius");
    public static final ThemeKey<Integer> choiceFocusGrowth = integerKey("choiceFocusGrowth");

    public static final ThemeKey<Integer> choiceFocusMargin = integerKey("choiceFocusMargin");

    /**
     * tooltipCornerRadius, popupSurfaceCornerRadius and popupCornerRadius further down are three
     * distinct keys; none aliases cornerRadius.
     */
    public static final ThemeKey<Integer> tooltipCornerRadius = integerKey("tooltipCornerRadius");

    public static final ThemeKey<Integer> popupSurfaceCornerRadius = integerKey("popupSurfaceCornerRadius");

    /**
     * sliderEdgeThickness, sliderShadowOffset, sliderThumbInset and sliderFocusMargin are also
     * exported as trackBorderWidth, trackShadowOffset, trackInset and trackFocusRingWidth, and
     * sliderShadowBlur as scrollRailShadowBlur; each pair is one object.
     */
    public static final ThemeKey<Integer> sliderEdgeThickness = integerKey("sliderEdgeThickness");

    public static final ThemeKey<Integer> sliderFocusMargin = integerKey("sliderFocusMargin");
    public static final ThemeKey<Integer> sliderThumbInset = integerKey("sliderThumbInset");
    public static final ThemeKey<Integer> sliderShadowBlur = integerKey("sliderShadowBlur");

    public static final ThemeKey<Integer> sliderShadowOffset = integerKey("sliderShadowOffset");

    /**
     * The colour keys from here to sliderPressedRunWash have no aliases; each has a single name in
     * this class.
     */
    public static final ThemeKey<ArgbColor> checkedToggleDisabledWash = colorKey("checkedToggleDisabledWash");
    public static final ThemeKey<ArgbColor> checkedToggleDisabledInk = colorKey("checkedToggleDisabledInk");

    public static final ThemeKey<ArgbColor> colourWellRing = colorKey("colourWellRing");

    public static final ThemeKey<ArgbColor> colourWellEdgeWash = colorKey("colourWellEdgeWash");

    public static final ThemeKey<ArgbColor> progressRingTrack = colorKey("progressRingTrack");

    public static final ThemeKey<ArgbColor> progressRingEdgeWash = colorKey("progressRingEdgeWash");

    public static final ThemeKey<ArgbColor> progressRingReading = colorKey("progressRingReading");

    public static final ThemeKey<ArgbColor> pressedGlassGround = colorKey("pressedGlassGround");
    public static final ThemeKey<ArgbColor> pressedGlassRim = colorKey("pressedGlassRim");
    public static final ThemeKey<ArgbColor> pressedGlassHighlight = colorKey("pressedGlassHighlight");

    public static final ThemeKey<ArgbColor> sliderGlassTrack = colorKey("sliderGlassTrack");
    public static final ThemeKey<ArgbColor> sliderGlassRunWash = colorKey("sliderGlassRunWash");
    public static final ThemeKey<ArgbColor> sliderPressedRunWash = colorKey("sliderPressedRunWash");

    /**
     * progressTrackThickness and progressEdgeThickness are separate from progressIndicatorHeight
     * further down.
     */
    public static final ThemeKey<Integer> progressTrackThickness = integerKey("progressTrackThickness");

    public static final ThemeKey<Integer> progressEdgeThickness = integerKey("progressEdgeThickness");

    /**
     * The scroll thumb sizes are also exported as SCROLL_BAR_THUMB_WIDTH,
     * SCROLL_BAR_THUMB_EXPANDED_WIDTH, SCROLL_BAR_THUMB_MARGIN and
     * SCROLL_BAR_THUMB_EXPANDED_MARGIN; the grown and expanded names are the same keys.
     */
    public static final ThemeKey<Integer> scrollThumbWidth = integerKey("scrollThumbWidth");
    public static final ThemeKey<Integer> scrollGrownThumbWidth = integerKey("scrollGrownThumbWidth");
    public static final ThemeKey<Integer> scrollThumbMargin = integerKey("scrollThumbMargin");
    public static final ThemeKey<Integer> scrollGrownThumbMargin = integerKey("scrollGrownThumbMargin");

    /**
     * scrollThumbEndInset and scrollTrackRadius are exported as SCROLL_BAR_THUMB_END_INSET and
     * SCROLL_BAR_TRACK_RADIUS; scrollEdgeThickness has no alias.
     */
    public static final ThemeKey<Integer> scrollThumbEndInset = integerKey("scrollThumbEndInset");

    public static final ThemeKey<Integer> scrollTrackRadius = integerKey("scrollTrackRadius");

    public static final ThemeKey<Integer> scrollEdgeThickness = integerKey("scrollEdgeThickness");

    /**
     * The arrow sizes are exported as SCROLL_BAR_ARROW_PADDING, SCROLL_BAR_ARROW_SIZE and
     * SCROLL_BAR_ARROW_PRESSED_SIZE.
     */
    public static final ThemeKey<Integer> scrollArrowPadding = integerKey("scrollArrowPadding");
    public static final ThemeKey<Integer> scrollArrowSize = integerKey("scrollArrowSize");
    public static final ThemeKey<Integer> scrollPressedArrowSize = integerKey("scrollPressedArrowSize");

    /**
     * tabSpacing is also exported as TAB_SPACING; the tab paddings have no aliases.
     */
    public static final ThemeKey<Integer> tabHorizontalPadding = integerKey("tabHorizontalPadding");
    public static final ThemeKey<Integer> tabVerticalPadding = integerKey("tabVerticalPadding");
    public static final ThemeKey<Integer> tabSpacing = integerKey("tabSpacing");

    /**
     * tabHeight aliases this key; verticalTabMinimumHeight below is separate, so tabHeight never
     * reads the vertical tab value.
     */
    public static final ThemeKey<Integer> tabMinimumHeight = integerKey("tabMinimumHeight");

    public static final ThemeKey<Integer> verticalTabMinimumHeight = integerKey("verticalTabMinimumHeight");

    /**
     * The four tree item margins and paddings have no aliases.
     */
    public static final ThemeKey<Integer> treeItemHorizontalMargin = integerKey("treeItemHorizontalMargin");

    public static final ThemeKey<Integer> treeItemVerticalMargin = integerKey("treeItemVerticalMargin");
    public static final ThemeKey<Integer> treeItemTopPadding = integerKey("treeItemTopPadding");
    public static final ThemeKey<Integer> treeItemBottomPadding = integerKey("treeItemBottomPadding");

    /**
     * Also reached as ROW_HEIGHT and selectorHeight; a theme that sets rowHeight to 24 gives a
     * reader of selectorHeight the value 24.
     */
    public static final ThemeKey<Integer> rowHeight = integerKey("rowHeight");
    /**
     * Also reached as CORNER_RADIUS and fieldCornerRadius; buttonCornerRadius,
     * groupBoxCornerRadius and the popup radii are separate keys.
     */
    public static final ThemeKey<Integer> cornerRadius = integerKey("cornerRadius");
    /**
     * The focus ring's width, inset and corner radius are exported as FOCUS_RING_WIDTH,
     * FOCUS_RING_INSET and FOCUS_RING_CORNER_RADIUS; the width is also focusRingThickness.
     */
    public static final ThemeKey<Integer> focusRingWidth = integerKey("focusRingWidth");
    public static final ThemeKey<Integer> focusRingInset = integerKey("focusRingInset");
    public static final ThemeKey<Integer> focusRingCornerRadius = integerKey("focusRingCornerRadius");

    /**
     * Three Integer keys with no aliases; the key fixes only the Integer type of the duration,
     * step count and outset.
     */
    public static final ThemeKey<Integer> focusRingArrivalDuration = integerKey("focusRingArrivalDuration");
    public static final ThemeKey<Integer> focusRingArrivalSteps = integerKey("focusRingArrivalSteps");
    public static final ThemeKey<Integer> focusRingArrivalOutset = integerKey("focusRingArrivalOutset");

    public static final ThemeKey<Integer> textFieldPreferredWidth = integerKey("textFieldPreferredWidth");
    /**
     * fieldHorizontalPadding is also exported as PADDING, which covers only the horizontal value;
     * fieldVerticalPadding has no alias, and textFieldPreferredWidth above is FIELD_WIDTH.
     */
    public static final ThemeKey<Integer> fieldHorizontalPadding = integerKey("fieldHorizontalPadding");
    public static final ThemeKey<Integer> fieldVerticalPadding = integerKey("fieldVerticalPadding");
    /**
     * fixedChoiceSelectorPreferredWidth and fixedChoiceSelectorOptionPadding are also reached as
     * minButtonWidth and itemPadding.
     */
    public static final ThemeKey<Integer> fixedChoiceSelectorPreferredWidth = integerKey("fixedChoiceSelectorPreferredWidth");
    public static final ThemeKey<Integer> fixedChoiceSelectorOptionPadding = integerKey("fixedChoiceSelectorOptionPadding");
    public static final ThemeKey<Integer> dateSelectorPreferredWidth = integerKey("dateSelectorPreferredWidth");
    public static final ThemeKey<Integer> datePickerCellExtent = integerKey("datePickerCellExtent");

    /**
     * The menu bar and command item paddings are separate keys, none aliased.
     */
    public static final ThemeKey<Integer> menuBarPadding = integerKey("menuBarPadding");
    public static final ThemeKey<Integer> menuBarMenuPadding = integerKey("menuBarMenuPadding");
    public static final ThemeKey<Integer> menuCommandItemPadding = integerKey("menuCommandItemPadding");
    public static final ThemeKey<Integer> menuCommandItemVerticalPadding = integerKey("menuCommandItemVerticalPadding");

    public static final ThemeKey<Integer> popupRowGap = integerKey("popupRowGap");
    /**
     * menuDelay is a plain Integer like the sizes around it; the key fixes no unit.
     */
    public static final ThemeKey<Integer> menuDelay = integerKey("menuDelay");
    public static final ThemeKey<Integer> menuSeparatorThickness = integerKey("menuSeparatorThickness");
    public static final ThemeKey<Integer> toolbarPadding = integerKey("toolbarPadding");
    public static final ThemeKey<Integer> toolbarCommandItemPadding = integerKey("toolbarCommandItemPadding");
    public static final ThemeKey<Integer> toolbarCommandItemHeight = integerKey("toolbarCommandItemHeight");
    public static final ThemeKey<Integer> toolbarItemSpacing = integerKey("toolbarItemSpacing");
    public static final ThemeKey<Integer> toolbarSeparatorThickness = integerKey("toolbarSeparatorThickness");

    /**
     * Also exported as SEPARATOR_THICKNESS; menuSeparatorThickness and toolbarSeparatorThickness
     * are separate keys, while separatorColor further down aliases border.
     */
    public static final ThemeKey<Integer> separatorThickness = integerKey("separatorThickness");
    public static final ThemeKey<Integer> progressIndicatorPreferredWidth = integerKey("progressIndicatorPreferredWidth");
    public static final ThemeKey<Integer> progressIndicatorHeight = integerKey("progressIndicatorHeight");
    public static final ThemeKey<Integer> horizontalSliderPreferredWidth = integerKey("horizontalSliderPreferredWidth");
    public static final ThemeKey<Integer> horizontalSliderHeight = integerKey("horizontalSliderHeight");
    public static final ThemeKey<Integer> horizontalSliderRailThickness = integerKey("horizontalSliderRailThickness");
    public static final ThemeKey<Integer> horizontalSliderThumbDiameter = integerKey("horizontalSliderThumbDiameter");

    /**
     * The group box, hyperlink and status bar sizes have no aliases.
     */
    public static final ThemeKey<Integer> groupBoxPadding = integerKey("groupBoxPadding");
    public static final ThemeKey<Integer> groupBoxVerticalPadding = integerKey("groupBoxVerticalPadding");
    public static final ThemeKey<Integer> groupBoxTitleGap = integerKey("groupBoxTitleGap");
    public static final ThemeKey<Integer> groupBoxBorderThickness = integerKey("groupBoxBorderThickness");
    public static final ThemeKey<Integer> groupBoxCornerRadius = integerKey("groupBoxCornerRadius");
    public static final ThemeKey<Integer> hyperlinkHorizontalPadding = integerKey("hyperlinkHorizontalPadding");
    public static final ThemeKey<Integer> hyperlinkVerticalPadding = integerKey("hyperlinkVerticalPadding");
    public static final ThemeKey<Integer> hyperlinkUnderlineGap = integerKey("hyperlinkUnderlineGap");
    public static final ThemeKey<Integer> hyperlinkUnderlineThickness = integerKey("hyperlinkUnderlineThickness");
    public static final ThemeKey<Integer> statusBarHorizontalPadding = integerKey("statusBarHorizontalPadding");
    public static final ThemeKey<Integer> statusBarVerticalPadding = integerKey("statusBarVerticalPadding");
    public static final ThemeKey<Integer> statusBarDividerThickness = integerKey("statusBarDividerThickness");
    /**
     * Also reached as DIVIDER_SIZE and dividerSize; statusBarDividerThickness is a separate key.
     */
    public static final ThemeKey<Integer> splitPaneDividerThickness = integerKey("splitPaneDividerThickness");
    /**
     * Also reached as MIN_WIDTH; preferredWidth further down aliases the table width, not this
     * one.
     */
    public static final ThemeKey<Integer> virtualListPreferredWidth = integerKey("virtualListPreferredWidth");
    public static final ThemeKey<Integer> virtualTablePreferredWidth = integerKey("virtualTablePreferredWidth");
    public static final ThemeKey<Integer> virtualChartPreferredWidth = integerKey("virtualChartPreferredWidth");
    /**
     * plainTextVisibleRowCount is also VISIBLE_LINES, virtualListVisibleRowCount is VISIBLE_ROWS,
     * and virtualTableVisibleBodyRowCount is visibleRowCount; the three counts are separate keys.
     */
    public static final ThemeKey<Integer> plainTextVisibleRowCount = integerKey("plainTextVisibleRowCount");
    public static final ThemeKey<Integer> virtualListVisibleRowCount = integerKey("virtualListVisibleRowCount");
    public static final ThemeKey<Integer> virtualTableVisibleBodyRowCount = integerKey("virtualTableVisibleBodyRowCount");
    public static final ThemeKey<Integer> virtualTableHeaderHeight = integerKey("virtualTableHeaderHeight");
    /**
     * Also reached as RAIL_THICKNESS, SCROLL_BAR_THICKNESS and RAIL_WIDTH, so one theme value
     * serves all four names.
     */
    public static final ThemeKey<Integer> scrollRailThickness = integerKey("scrollRailThickness");
    /**
     * Also reached as THUMB_MIN_LENGTH and SCROLL_THUMB_MIN_LENGTH.
     */
    public static final ThemeKey<Integer> scrollBarMinimumThumbLength = integerKey("scrollBarMinimumThumbLength");
    public static final ThemeKey<Integer> scrollBarLineDistance = integerKey("scrollBarLineDistance");

    public static final ThemeKey<Integer> formFieldSpacing = integerKey("formFieldSpacing");

    public static final ThemeKey<Integer> tooltipTextWidth = integerKey("tooltipTextWidth");

    /**
     * The popup padding, border thickness and corner radius have no aliases; popupCornerRadius
     * differs from popupSurfaceCornerRadius above.
     */
    public static final ThemeKey<Integer> popupPadding = integerKey("popupPadding");
    public static final ThemeKey<Integer> popupBorderThickness = integerKey("popupBorderThickness");
    public static final ThemeKey<Integer> popupCornerRadius = integerKey("popupCornerRadius");

    public static final ThemeKey<Integer> toggleButtonRailIconExtent = integerKey("toggleButtonRailIconExtent");

    public static final ThemeKey<Integer> verticalTabStripMinimumWidthInTabHeights = integerKey("verticalTabStripMinimumWidthInTabHeights");
    public static final ThemeKey<Integer> colorPickerAreaWidthInRowHeights = integerKey("colorPickerAreaWidthInRowHeights");
    public static final ThemeKey<Integer> colorPickerAreaHeightInRowHeights = integerKey("colorPickerAreaHeightInRowHeights");

    public static final ThemeKey<Integer> colorPickerCursorDiameter = integerKey("colorPickerCursorDiameter");

    /**
     * The four line chart radii stand alone; nothing in this class relates the marker range to the
     * marker minimum.
     */
    public static final ThemeKey<Integer> virtualLineChartDotRadius = integerKey("virtualLineChartDotRadius");
    public static final ThemeKey<Integer> virtualLineChartCursorDotRadius = integerKey("virtualLineChartCursorDotRadius");

    public static final ThemeKey<Integer> virtualLineChartMarkerMinimumRadius = integerKey("virtualLineChartMarkerMinimumRadius");
    public static final ThemeKey<Integer> virtualLineChartMarkerRadiusRange = integerKey("virtualLineChartMarkerRadiusRange");

    /*
     * The same keys under the constant-style names some callers use.
     */

    public static final ThemeKey<Integer> CORNER_RADIUS = cornerRadius;

    /**
     * An alias copies the reference, so it has to sit below the field it names: a static
     * initializer that uses a later static field by simple name does not compile.
     */
    public static final ThemeKey<ArgbColor> DISABLED_FOREGROUND = disabledForeground;

    public static final ThemeKey<WindowsPickerAppearance> WINDOWS_PICKER_APPEARANCE = windowsPickerAppearance;

    public static final ThemeKey<ArgbColor> TEXT = text;

    public static final ThemeKey<SearchIconLayout> SEARCH_ICON_LAYOUT = searchIconLayout;

    public static final ThemeKey<AccentFillAppearance> ACCENT_FILL_APPEARANCE = accentFillAppearance;

    public static final ThemeKey<ArgbColor> BACKGROUND = background;

    public static final ThemeKey<ArgbColor> SURFACE = surface;

    public static final ThemeKey<ArgbColor> FOCUS = focus;

    public static final ThemeKey<AccentPalette> ELEVATION_EDGE_APPEARANCE = elevationEdgeAppearance;

    public static final ThemeKey<ControlStrokeAppearance> CONTROL_STROKE_APPEARANCE = controlStrokeAppearance;

    public static final ThemeKey<BorderTheme> CONTROL_FILL_APPEARANCE = controlFillAppearance;

    public static final ThemeKey<ArgbColor> WARNING_TEXT = warningText;

    public static final ThemeKey<ArgbColor> WARNING = warning;

    public static final ThemeKey<ArgbColor> SUCCESS_TEXT = successText;

    public static final ThemeKey<ArgbColor> SUCCESS = success;

    public static final ThemeKey<Integer> ROW_HEIGHT = rowHeight;

    public static final ThemeKey<ArgbColor> INFORMATION_TEXT = informationText;

    public static final ThemeKey<ArgbColor> INFORMATION = information;

    public static final ThemeKey<ArgbColor> ERROR_TEXT = errorText;

    public static final ThemeKey<ArgbColor> ERROR = error;

    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> BODY_FONT = bodyFont;

    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> BADGE_FONT = badgeFont;

    public static final ThemeKey<ArgbColor> VALIDATION_ERROR = validationError;

    public static final ThemeKey<ShadeSet> STATUS_FILL_APPEARANCE = statusFillAppearance;

    public static final ThemeKey<Integer> SPACING = spacing;

    public static final ThemeKey<Integer> SEPARATOR_THICKNESS = separatorThickness;

    public static final ThemeKey<ButtonFaceAppearance> PRIMARY_BUTTON_FACE_APPEARANCE = primaryButtonFaceAppearance;

    public static final ThemeKey<Border> GRADIENT_SHEEN_APPEARANCE = gradientSheenAppearance;

    public static final ThemeKey<Integer> FOCUS_RING_WIDTH = focusRingWidth;

    public static final ThemeKey<Integer> FOCUS_RING_INSET = focusRingInset;

    public static final ThemeKey<Integer> FOCUS_RING_CORNER_RADIUS = focusRingCornerRadius;

    public static final ThemeKey<Integer> BUTTON_VERTICAL_PADDING = buttonVerticalPadding;

    public static final ThemeKey<Integer> BUTTON_HORIZONTAL_PADDING = buttonHorizontalPadding;

    public static final ThemeKey<ButtonFaceAppearance> BUTTON_FACE_APPEARANCE = buttonFaceAppearance;

    public static final ThemeKey<ArgbColor> BORDER = border;

    public static final ThemeKey<ArgbColor> ACCENT = accent;

    /**
     * Holds disabledSurface, the only disabled background key; disabledBackground and disabledFill
     * further down are the same object.
     */
    public static final ThemeKey<ArgbColor> DISABLED_BACKGROUND = disabledSurface;

    /**
     * DISABLED_TEXT and DISABLED_FOREGROUND are two upper-case names for disabledForeground.
     */
    public static final ThemeKey<ArgbColor> DISABLED_TEXT = disabledForeground;

    public static final ThemeKey<ArgbColor> FIELD = fieldSurface;

    /**
     * FOCUS_COLOR duplicates FOCUS; both fields hold focus, so comparing them by reference gives
     * true.
     */
    public static final ThemeKey<ArgbColor> FOCUS_COLOR = focus;

    /**
     * FONT is bodyFont, not bodyBoldFont or captionFont.
     */
    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> FONT = bodyFont;

    public static final ThemeKey<ArgbColor> FOREGROUND = text;

    /**
     * Retargeting this field to another key would change only the callers that read MIN_WIDTH;
     * virtualListPreferredWidth itself and its other readers would be unaffected.
     */
    public static final ThemeKey<Integer> MIN_WIDTH = virtualListPreferredWidth;

    /**
     * VISIBLE_ROWS reads the list count; visibleRowCount further down reads the table body count.
     */
    public static final ThemeKey<Integer> VISIBLE_ROWS = virtualListVisibleRowCount;

    public static final ThemeKey<Integer> RAIL_THICKNESS = scrollRailThickness;

    /**
     * Same key as RAIL_THICKNESS; as both are final references to one object, they cannot drift
     * apart at run time.
     */
    public static final ThemeKey<Integer> SCROLL_BAR_THICKNESS = scrollRailThickness;

    public static final ThemeKey<Integer> THUMB_MIN_LENGTH = scrollBarMinimumThumbLength;

    public static final ThemeKey<Integer> SCROLL_THUMB_MIN_LENGTH = scrollBarMinimumThumbLength;

    public static final ThemeKey<Integer> DIVIDER_SIZE = splitPaneDividerThickness;

    /**
     * The ROW_ colour names map onto the general keys: background to surface, foreground to text,
     * border to border, focus ring to focus and highlight to selection; no row-only colour keys
     * exist here.
     */
    public static final ThemeKey<ArgbColor> ROW_BACKGROUND = surface;

    public static final ThemeKey<ArgbColor> ROW_FOREGROUND = text;

    public static final ThemeKey<ArgbColor> ROW_BORDER = border;

    public static final ThemeKey<ArgbColor> ROW_FOCUS_RING = focus;

    public static final ThemeKey<ArgbColor> ROW_HIGHLIGHT = selection;

    /*
     * The same keys under the other names some skins use.
     */

    public static final ThemeKey<ArgbColor> accentColor = accent;

    public static final ThemeKey<ArgbColor> borderColor = border;

    /**
     * caution reads the warning colour; cautionPressed above is a separate key, so setting warning
     * does not set it.
     */
    public static final ThemeKey<ArgbColor> caution = warning;

    /**
     * critical reads the error colour, separate from criticalPressed and validationError.
     */
    public static final ThemeKey<ArgbColor> critical = error;

    public static final ThemeKey<ArgbColor> informational = information;

    public static final ThemeKey<ArgbColor> onAccent = accentForeground;

    public static final ThemeKey<ArgbColor> foreground = text;

    /**
     * labelForeground and labelFont alias text and bodyFont; there is no label-only key.
     */
    public static final ThemeKey<ArgbColor> labelForeground = text;

    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> labelFont = bodyFont;

    public static final ThemeKey<ArgbColor> disabledBackground = disabledSurface;

    public static final ThemeKey<ArgbColor> disabledFill = disabledSurface;

    /**
     * focusRing here is an ArgbColor alias of focus and is distinct from focusRingAppearance, a
     * ColorPair key.
     */
    public static final ThemeKey<ArgbColor> focusRing = focus;

    public static final ThemeKey<ArgbColor> focusRingColor = focus;

    public static final ThemeKey<ArgbColor> focusBorderColor = focus;

    public static final ThemeKey<ArgbColor> rowBackground = surface;

    public static final ThemeKey<ArgbColor> rowForeground = text;

    /**
     * selectedRowBackground and selectedRowText alias selection and selectionForeground, so a row
     * selection and any other selection read the same colours.
     */
    public static final ThemeKey<ArgbColor> selectedRowBackground = selection;

    public static final ThemeKey<ArgbColor> selectedRowText = selectionForeground;

    public static final ThemeKey<ArgbColor> selectionBackground = selection;

    public static final ThemeKey<ArgbColor> selectedBackground = selection;

    public static final ThemeKey<ArgbColor> selectedForeground = selectionForeground;

    /**
     * rowStyle holds rowFaceAppearance only; treeRowFaceAppearance has no alias.
     */
    public static final ThemeKey<ThemeStyle> rowStyle = rowFaceAppearance;

    public static final ThemeKey<Integer> rowSpacing = rowGap;

    /**
     * tabHeight reads the horizontal tab minimum; verticalTabMinimumHeight has no alias.
     */
    public static final ThemeKey<Integer> tabHeight = tabMinimumHeight;

    /**
     * preferredWidth and visibleRowCount read the table keys, while MIN_WIDTH and VISIBLE_ROWS
     * read the list keys, so the two pairs can differ.
     */
    public static final ThemeKey<Integer> preferredWidth = virtualTablePreferredWidth;

    public static final ThemeKey<Integer> visibleRowCount = virtualTableVisibleBodyRowCount;

    /** The key that the tab strip animates: the folder tab colours. */
    public static final ThemeKey<LayoutPalette> stripFrame = folderTabAppearance;

    /** The folder tab colours under the name ThemeBindings binds them by. */
    public static final ThemeKey<LayoutPalette> gradientCardSurfaceAppearance = folderTabAppearance;

    /** The overlay that SelectionOverlayPainter paints on a selection, also drawn on a focused option. */
    public static final ThemeKey<SelectionOverlayAppearance> focusBorder = selectionOverlayAppearance;

    /** The padding of a fixed choice option. */
    public static final ThemeKey<Integer> itemPadding = fixedChoiceSelectorOptionPadding;

    /** The width a fixed choice selector is at least. */
    public static final ThemeKey<Integer> minButtonWidth = fixedChoiceSelectorPreferredWidth;

    /** Headers are painted as shelves, as VirtualTreeTableSkin paints a list header. */
    public static final ThemeKey<BaseColors> headerBorder = shelfAppearance;

    /** Fields are drawn with the theme's corner radius. */
    public static final ThemeKey<Integer> fieldCornerRadius = cornerRadius;

    /**
     * fieldBorderStyle carries FieldLayout values; the field's fill colour is fieldSurface.
     */
    public static final ThemeKey<FieldLayout> fieldBorderStyle = fieldLayout;

    /**
     * FIELD_WIDTH reads textFieldPreferredWidth, not dateSelectorPreferredWidth or
     * fixedChoiceSelectorPreferredWidth.
     */
    public static final ThemeKey<Integer> FIELD_WIDTH = textFieldPreferredWidth;

    public static final ThemeKey<Integer> PADDING = fieldHorizontalPadding;

    /**
     * focusRingThickness and FOCUS_RING_WIDTH both read focusRingWidth.
     */
    public static final ThemeKey<Integer> focusRingThickness = focusRingWidth;

    /**
     * dividerSize and DIVIDER_SIZE read the split pane divider; statusBarDividerThickness has no
     * alias.
     */
    public static final ThemeKey<Integer> dividerSize = splitPaneDividerThickness;

    /** The colour a scheme is based on, which is its background, as in ColorScheme.base(). */
    public static final ThemeKey<ArgbColor> BASE_COLOR = background;

    /**
     * gridLineColor and separatorColor both read border, so grid lines and separators take the
     * border colour under these names.
     */
    public static final ThemeKey<ArgbColor> gridLineColor = border;

    public static final ThemeKey<ArgbColor> separatorColor = border;

    /*
     * The slider track's sizes under the names BreezeScrollTrackRenderer uses for the same parts.
     */

    public static final ThemeKey<Integer> trackBorderWidth = sliderEdgeThickness;

    public static final ThemeKey<Integer> trackShadowOffset = sliderShadowOffset;

    public static final ThemeKey<Integer> trackInset = sliderThumbInset;

    /**
     * trackFocusRingWidth reads sliderFocusMargin, not focusRingWidth.
     */
    public static final ThemeKey<Integer> trackFocusRingWidth = sliderFocusMargin;

    /**
     * scrollRailShadowBlur reads the slider's blur key, so the names scrollRailShadowBlur and
     * sliderShadowBlur share one value.
     */
    public static final ThemeKey<Integer> scrollRailShadowBlur = sliderShadowBlur;

    /*
     * The keys that some skins look up on ThemeKey, under the same names here, where they belong.
     */

    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> CAPTION_FONT = captionFont;

    /**
     * TEXT_FONT is a fourth name for bodyFont.
     */
    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> TEXT_FONT = bodyFont;

    public static final ThemeKey<ArgbColor> PRIMARY_TEXT = text;

    /**
     * SECONDARY_TEXT reads muted, while PRIMARY_TEXT reads text.
     */
    public static final ThemeKey<ArgbColor> SECONDARY_TEXT = muted;

    public static final ThemeKey<Integer> VISIBLE_LINES = plainTextVisibleRowCount;

    /**
     * RAIL_WIDTH is the third alias of scrollRailThickness, after RAIL_THICKNESS and
     * SCROLL_BAR_THICKNESS.
     */
    public static final ThemeKey<Integer> RAIL_WIDTH = scrollRailThickness;

    public static final ThemeKey<Integer> SCROLL_BAR_ARROW_PADDING = scrollArrowPadding;

    public static final ThemeKey<Integer> SCROLL_BAR_ARROW_SIZE = scrollArrowSize;

    public static final ThemeKey<Integer> SCROLL_BAR_ARROW_PRESSED_SIZE = scrollPressedArrowSize;

    public static final ThemeKey<Integer> SCROLL_BAR_THUMB_WIDTH = scrollThumbWidth;

    /**
     * EXPANDED in these names matches grown in the field names they copy.
     */
    public static final ThemeKey<Integer> SCROLL_BAR_THUMB_EXPANDED_WIDTH = scrollGrownThumbWidth;

    public static final ThemeKey<Integer> SCROLL_BAR_THUMB_MARGIN = scrollThumbMargin;

    public static final ThemeKey<Integer> SCROLL_BAR_THUMB_EXPANDED_MARGIN = scrollGrownThumbMargin;

    public static final ThemeKey<Integer> SCROLL_BAR_THUMB_END_INSET = scrollThumbEndInset;

    public static final ThemeKey<Integer> SCROLL_BAR_TRACK_RADIUS = scrollTrackRadius;

    /*
     * The keys that the skins, the charts and DefaultThemeFactory read under further names.
     */

    /** The selector's part colours by state, which also colour the arrow and the highlight. */
    public static final ThemeKey<ControlPaletteSet> ARROW_COLORS = selectorFaceAppearance;

    /**
     * HIGHLIGHT_STYLE and ARROW_COLORS are one object, so the arrow and the highlight cannot be
     * given different palette sets through these names.
     */
    public static final ThemeKey<ControlPaletteSet> HIGHLIGHT_STYLE = selectorFaceAppearance;

    /** The selector's sizes, which place the label text. */
    public static final ThemeKey<DateMetricsTheme> LABEL_INSETS = selectorLayout;

    /**
     * BUTTON_FILL reads surface, not any of the ButtonFaceAppearance keys.
     */
    public static final ThemeKey<ArgbColor> BUTTON_FILL = surface;

    public static final ThemeKey<ArgbColor> LABEL_TEXT = text;

    /**
     * WORKSPACE is a third name for background, after BACKGROUND and BASE_COLOR.
     */
    public static final ThemeKey<ArgbColor> WORKSPACE = background;

    public static final ThemeKey<Integer> CHART_WIDTH = virtualChartPreferredWidth;

    /**
     * HOVER_OVERLAY is the accent colour; the IconStyle key menuHoverWashAppearance is separate.
     */
    public static final ThemeKey<ArgbColor> HOVER_OVERLAY = accent;

    /** A pressed face is filled with the accent and written in the accent's foreground. */
    public static final ThemeKey<ArgbColor> pressedBackground = accent;

    /**
     * PRESSED_BACKGROUND and pressedBackground are the same key, as are the two pressed foreground
     * names below.
     */
    public static final ThemeKey<ArgbColor> PRESSED_BACKGROUND = accent;

    public static final ThemeKey<ArgbColor> pressedForeground = accentForeground;

    public static final ThemeKey<ArgbColor> PRESSED_FOREGROUND = accentForeground;

    /**
     * focusRingInactive reads border, not focus, so its value follows the border colour.
     */
    public static final ThemeKey<ArgbColor> focusRingInactive = border;

    public static final ThemeKey<BrushSet> gridBrushes = tableHeaderAppearance;

    /** A table header is filled with the surface, as the first colour of tableHeaderAppearance. */
    public static final ThemeKey<ArgbColor> headerBackground = surface;

    /**
     * headerFont reads headingFont, not virtualTableHeaderFont.
     */
    public static final ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> headerFont = headingFont;

    /**
     * highlight reads accent, while ROW_HIGHLIGHT reads selection; the two names give different
     * colours whenever a theme's accent and selection differ.
     */
    public static final ThemeKey<ArgbColor> highlight = accent;

    public static final ThemeKey<ArgbColor> iconOutline = border;

    /**
     * selectorHeight reads rowHeight, so a selector and a row share one height value.
     */
    public static final ThemeKey<Integer> selectorHeight = rowHeight;

    /**
     * TAB_SPACING reads tabSpacing; like every alias here, it has to stay below the field it
     * copies.
     */
    public static final ThemeKey<Integer> TAB_SPACING = tabSpacing;
}
