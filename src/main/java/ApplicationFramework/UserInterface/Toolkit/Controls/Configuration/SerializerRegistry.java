/*
 * Holds one shared RecordSchema instance per theme or render value type, and the type parameter
 * fixes which value each schema encodes to and decodes from a RecordState. Each of the 52 fields
 * is declared for a different value type, so code in this package picks a schema by the type it
 * needs to store. All instances are created once when the class initializes, in declaration order,
 * and are then shared by every caller. The class keeps no other state and cannot be instantiated.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorStates;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentPalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentShadeAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AnimationSpec;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Appearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Atmosphere;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AuroraAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BandStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BaseColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BeadStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BodyStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Border;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SelectionOverlayAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BorderTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Brush;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.BrushSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.AccentFillAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonPalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ButtonTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.RowViewAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckBoxFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.CheckboxTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ChipColors;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ChoiceLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ColorPair;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlPaletteSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ControlStrokeAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.DateMetricsTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ElevationTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FieldLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.FillStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Gradient;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.GrooveStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.IconStyle;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MenuLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MotionEasing;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.NavigationTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.RowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ShadeSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.SliderLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.StepperLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.StyleSet;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TabButtonTheme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TabFaceAppearance;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.TabLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutPalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemePalette;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeStyle;

/**
 * Package-private and final, so only code in this package reads the table and no subclass can
 * extend it.
 */
final class SerializerRegistry {
    /**
     * Static initialization runs these constructors top to bottom; if any of them throws, class
     * initialization fails with ExceptionInInitializerError and later accesses get
     * NoClassDefFoundError, so one failing schema makes every schema here unreachable.
     */
    static final RecordSchema<BaseColors> paletteSerializer = new BackgroundEdgeConfiguration();
    /**
     * Because each instance is shared, encode must not keep results in the schema object;
     * ControlStateCodec, ShadeCodec and LightingCodec each return a new RecordState on every call.
     */
    static final RecordSchema<SelectionOverlayAppearance> surfaceSerializer = new ProgressMapper();
    static final RecordSchema<Appearance> borderSerializer = new ScrollBarMapper();
    static final RecordSchema<Border> shadowSerializer = new ButtonFaceConfiguration();
    static final RecordSchema<BeadStyle> gradientSerializer = new BeadCodec();
    /**
     * Choose a schema by its type parameter rather than its field name: this field handles Brush
     * values, and widthSerializer below handles ChipColors.
     */
    static final RecordSchema<Brush> fontSerializer = new GradientSetCodec();
    static final RecordSchema<LayoutPalette> iconSerializer = new TabStyleConfiguration();
    static final RecordSchema<BodyStyle> spacingSerializer = new LitEdgeConfiguration();
    static final RecordSchema<GrooveStyle> marginSerializer = new GrooveCodec();
    static final RecordSchema<FillStyle> paddingSerializer = new FillCodec();
    static final RecordSchema<Gradient> radiusSerializer = new SliderConfiguration();
    static final RecordSchema<BandStyle> weightSerializer = new BandCodec();
    static final RecordSchema<IconStyle> sizeSerializer = new PlateCodec();
    static final RecordSchema<ChipColors> widthSerializer = new ShadowCodec();
    static final RecordSchema<AuroraAppearance> lightestShadeSerializer = new ThemeVariantCodec();
    static final RecordSchema<ThemePalette> heightSerializer = new PaletteColorCodec();
    static final RecordSchema<BorderTheme> opacitySerializer = new ButtonColorCodec();
    /**
     * ControlStateCodec maps the thirteen AccentFillAppearance colours to slots 0 through 12.
     */
    static final RecordSchema<AccentFillAppearance> stateSerializer = new ControlStateCodec();
    /**
     * ShadeCodec stores the seven shades of an AccentShadeAppearance in object slots 0 through 6,
     * lightest first.
     */
    static final RecordSchema<AccentShadeAppearance> shadeSerializer = new ShadeCodec();
    static final RecordSchema<ControlStrokeAppearance> toneSerializer = new SeparatorColorCodec();
    static final RecordSchema<AccentPalette> tintSerializer = new ControlFrameCodec();
    /**
     * ColorPair, like ColorStates at the end of the table, comes from the Render package rather
     * than the Theme package.
     */
    static final RecordSchema<ColorPair> hueSerializer = new OuterInnerColorConfiguration();
    static final RecordSchema<AccentPair> saturationSerializer = new SurfaceColorConfiguration();
    static final RecordSchema<ShadeSet> brightnessSerializer = new StatusStyleCodec();
    static final RecordSchema<ButtonFaceAppearance> contrastSerializer = new ButtonFaceCodec();
    static final RecordSchema<CheckBoxFaceAppearance> lightingSerializer = new CheckStyleCodec();
    static final RecordSchema<ChoiceLayout> animationSerializer = new ControlMetricsCodec();
    static final RecordSchema<ElevationTheme> cursorSerializer = new ElevationStyleCodec();
    static final RecordSchema<CheckboxTheme> overlaySerializer = new ScrollbarStyleCodec();
    static final RecordSchema<SliderLayout> focusSerializer = new SliderStyleCodec();
    static final RecordSchema<ButtonTheme> trackSerializer = new ToggleCodec();
    static final RecordSchema<ButtonPalette> thumbSerializer = new SliderMapper();
    static final RecordSchema<TabFaceAppearance> labelSerializer = new TabStripStyleCodec();
    static final RecordSchema<TabLayout> hintSerializer = new TabStyleCodec();
    static final RecordSchema<TabButtonTheme> captionSerializer = new TabButtonStyleCodec();
    static final RecordSchema<NavigationTheme> titleSerializer = new NavigationStyleCodec();
    /**
     * ThemeStyle is also the type that ThemeBlender returns, so a style it recolours can be
     * encoded through this schema.
     */
    static final RecordSchema<ThemeStyle> themeSerializer = new ToggleButtonMapper();
    static final RecordSchema<RowViewAppearance> schemeSerializer = new TreeViewMapper();
    static final RecordSchema<RowLayout> variantSerializer = new LayoutMetricsMapper();
    static final RecordSchema<BrushSet> presetSerializer = new TableStyleCodec();
    static final RecordSchema<StyleSet> modeSerializer = new ButtonCodec();
    static final RecordSchema<MenuLayout> layoutSerializer = new MenuMetricsCodec();
    static final RecordSchema<ButtonStyle> styleSerializer = new ColorPaletteConfiguration();
    static final RecordSchema<FieldLayout> fieldLayoutSerializer = new FieldLayoutConfiguration();
    static final RecordSchema<ControlPaletteSet> edgeSerializer = new DateFieldMapper();
    static final RecordSchema<DateMetricsTheme> cornerSerializer = new DateMetricsMapper();
    static final RecordSchema<BorderStyle> insetSerializer = new ButtonStyleCodec();
    static final RecordSchema<StepperLayout> outlineSerializer = new ComboStyleCodec();
    /**
     * MotionEasing and AnimationSpec have separate schemas, so each is encoded by its own codec.
     */
    static final RecordSchema<MotionEasing> glyphSerializer = new AnimationTimingCodec();
    static final RecordSchema<AnimationSpec> emphasisSerializer = new AnimationSpecCodec();
    /**
     * LightingCodec keeps an Atmosphere's timing in longs[0], its mode and strength in ints[0] and
     * ints[1], and its lights in the effects list; decode copies that list.
     */
    static final RecordSchema<Atmosphere> sheenSerializer = new LightingCodec();
    static final RecordSchema<ColorStates> renderSerializer = new StateColorConfig();
    private static final int MAX_CHANNEL = 255;
    private static final int PERCENT_MAX = 100;
    private static final int HUE_MAX = 359;

    /**
     * Private, so the class is never instantiated and callers read the static fields directly.
     */
    private SerializerRegistry() {
        // Static serializer table.
    }
}
