package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ButtonMeasureDelegate;
import ApplicationFramework.UserInterface.Toolkit.Controls.CalendarFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBoxView;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.Control;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlDelegate;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.DropZoneHost;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceOptionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSectionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSliderGeometry;
import ApplicationFramework.UserInterface.Toolkit.Controls.HyperlinkState;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemListControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemStateView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.LayoutContext;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarItems;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarState;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCheckItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommandItemHandle;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSubmenuItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.PickerAccessor;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButtonSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollBarAccessor;
import ApplicationFramework.UserInterface.Toolkit.Controls.SliderView;
import ApplicationFramework.UserInterface.Toolkit.Controls.StatusBarHost;
import ApplicationFramework.UserInterface.Toolkit.Controls.StepperView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThreeStateCheckBoxAccessor;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleControlView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarItemPresenter;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarSplitMenuItemBase;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeViewFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeSkinView;
import ApplicationFramework.UserInterface.Toolkit.Core.NamedOrdinal;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.MaterialFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Skin style variant, selected from a theme's material family, that exposes the
 * skin collaborators and painters used for that variant.
 */
public abstract class SkinStyle extends NamedOrdinal {

    /**
     * Constants are created in declaration order with ordinals 0 to 4, which must stay unique and
     * in this sequence. They are initialized before the private singletons declared further down,
     * so a subclass constructor that called a shared getter such as getSkinBase() would see null.
     */
    public static final SkinStyle contour = new PlainSkinStyle("CONTOUR", 0);
    public static final SkinStyle winUi = new ControlSkinSet("WINUI", 1);
    public static final SkinStyle adwaita = new DefaultSkin("ADWAITA", 2);
    public static final SkinStyle breeze = new BreezeSkinStyle("BREEZE", 3);
    public static final SkinStyle appKit = new AppKitSkinStyle("APPKIT", 4);

    /**
     * Subclasses pass their own name and ordinal. Reusing an ordinal already taken by one of the
     * constants above would give two variants the same position.
     */
    protected SkinStyle(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Selects a rendering strategy based on the material family.
     *
     * @param family the material family setting
     * @return the corresponding skin style
     */
    public static SkinStyle forTheme(MaterialFamily family) {
        // The checks run in a fixed order and the first match wins. A family that is both windowed
        // and has glow resolves to winUi, never adwaita. Reordering these branches changes which
        // skin overlapping families receive. A null family throws NullPointerException here.
        if (family.isWindowed()) {
            return winUi;
        } else if (family.hasGlow()) {
            return adwaita;
        } else if (family.hasBevel()) {
            return breeze;
        } else if (family.hasDepth()) {
            return appKit;
        } else {
            // This is the fallback when none of the four traits is set. Contour is therefore the
            // only variant reachable without any flag.
            return contour;
        }
    }

    /**
     * Selects a rendering strategy based on the theme's material family token.
     *
     * @param theme the incoming theme
     * @return the corresponding skin style
     */
    static SkinStyle forThemeSetting(Theme theme) {
        // Only the material family token is consulted. Every other theme setting has no influence
        // on which variant is chosen.
        MaterialFamily family = theme.get(ThemeTokens.materialFamily);
        return forTheme(family);
    }

    /**
     * Selects a rendering strategy based on the paint context settings.
     *
     * @param settings the incoming paint context
     * @return the corresponding skin style
     */
    static SkinStyle forSettings(PaintContext2 settings) {
        // The theme is converted with toBuilder() before being handed on as a Theme. Selection
        // still reads just the material family token from it. Both the settings and the theme it
        // returns must be non-null.
        return forThemeSetting(settings.getTheme().toBuilder());
    }

    /**
     * Selects a rendering strategy based on the layout context settings.
     *
     * @param context the layout context
     * @return the corresponding skin style
     */
    static SkinStyle forSource(LayoutContext context) {
        // This delegates through forThemeSetting to forTheme. The context and its theme must be
        // non-null.
        return forThemeSetting(context.getTheme());
    }

    /**
     * Reads the structural style directive for this skin variant.
     *
     * @return the structural style instruction
     */
    PlatformStyle getStyle() {
        // Every variant reports CONTOUR unless a subclass overrides this, whichever skin style it
        // actually is.
        return styleFamily();
    }

    /**
     * Returns the face renderer appropriate for this variant.
     *
     * @return the face renderer, {@code null} by default
     */
    FaceRenderer getRenderer() {
        // The base class supplies no renderer. Callers must handle null for any variant that does
        // not override this.
        return backgroundRenderer();
    }

    /**
     * Resolves a boolean feature flag for this skin variant.
     *
     * @param base   the base flag value
     * @param first  the first additional flag
     * @param second the second additional flag
     * @return the resolved flag value; the base value by default
     */
    boolean resolveFlag(boolean base, boolean first, boolean second) {
        // By default the two additional flags are ignored and the base value passes through
        // unchanged. For example, resolveFlag(false, true, true) returns false.
        return base;
    }

    /**
     * Returns the toggle button skin for this style variant.
     *
     * @param flag the toggle button flag
     * @return the visual profile for the toggle button, {@code null} by default
     */
    ScrollTextSkin getToggleButtonSkin(boolean flag) {
        // The flag is ignored here, and null is returned for both true and false unless a subclass
        // supplies a skin.
        return switchRenderer(flag);
    }

    /**
     * Returns the shared base skin.
     *
     * @return the skin base strategy
     */
    FieldSkin getSkinBase() {
        // This and the other shared getters return one instance held in a static field. Every
        // variant that does not override the getter hands out the same object, so any state it
        // keeps is seen by all variants.
        return sliderRenderer();
    }

    /**
     * Returns the shared abstract button skin.
     */
    AbstractButtonSkin getAbstractButtonSkin() {
        return pushButtonRenderer();
    }

    /**
     * Returns the shared indicator skin.
     */
    IndicatorSkin4 getIndicatorSkin() {
        return frameRenderer();
    }

    /**
     * Returns the shared interaction skin.
     */
    InteractionSkin getInteractionSkin() {
        return focusRenderer();
    }

    /**
     * Returns the shared theme style reader.
     */
    ThemeStyleReader getThemeStyleReader() {
        return skinBase();
    }

    /**
     * Returns the shared spinner skin.
     */
    SpinnerSkin2 getSpinnerSkin() {
        return arrowButtonRenderer();
    }

    /**
     * Returns the shared control skin.
     */
    BaseTabSkin getTabSkin() {
        return tabRenderer();
    }

    /**
     * Returns the shared default skin.
     */
    DefaultSkin3 getDefaultSkin3() {
        return treeRenderer();
    }

    /**
     * Returns the shared skin defaults.
     */
    SkinDefaults getSkinDefaults() {
        return skinDefaults();
    }

    /**
     * Returns the base control skin.
     */
    ControlSkin3 getControlSkin3() {
        // These three getters return constants owned by other classes rather than fields of this
        // class. They do not depend on the initialization order of the singletons below.
        return controlSkin();
    }

    /**
     * Returns the default toggle skin.
     */
    ToggleSkinBase getToggleSkinBase() {
        return toggleSkin();
    }

    /**
     * Returns the default skin delegate.
     */
    SplitMenuItemFace getSkinDelegate() {
        return skinDelegate();
    }

    /**
     * Returns the shared default skin.
     */
    SkinStyleFlags getSkinStyleFlags() {
        return labelRenderer();
    }

    /**
     * Returns the shared shadow metrics.
     */
    ShadowMetrics getShadowMetrics() {
        return statePolicy();
    }

    /**
     * Returns the shared control metrics.
     */
    ControlMetrics getControlMetrics() {
        return itemRenderer();
    }

    /**
     * Returns the shared border painter.
     */
    BorderPainter5 getBorderPainter() {
        return scrollTrackRenderer();
    }

    /**
     * Returns the shared panel transition skin.
     */
    PanelTransitionSkin getPanelTransitionSkin() {
        return trackRenderer();
    }

    /**
     * Returns whether this skin variant provides an overlay.
     */
    boolean hasOverlay() {
        // No variant has an overlay unless it overrides this to return true.
        return false;
    }

    /**
     * Returns the shared skin metrics.
     */
    SkinMetrics2 getSkinMetrics() {
        return extentPolicy();
    }

    /**
     * Returns the shared item skin.
     */
    ItemSkin getItemSkin() {
        return contentLayout();
    }

    /**
     * Returns the shared spacing skin.
     */
    SpacingSkin getSpacingSkin() {
        return spacingSkin();
    }

    /**
     * Returns the shared menu skins.
     */
    MenuSkins getMenuSkins() {
        return skinBinding();
    }

    /**
     * Returns the shared indicator painter.
     */
    IndicatorPainter3 getIndicatorPainter() {
        return valueSliderRenderer();
    }

    /**
     * Returns the shared skin layout.
     */
    SkinLayout getSkinLayout() {
        return checkBoxRenderer();
    }

    // Singleton instances of strategy objects.
    private static final FieldSkin SKIN_BASE = new RoundedFieldSkin();
    /**
     * These fields are assigned in textual order after the public skin constants. Each is created
     * once per class load and shared by every variant. CONTROL_SKIN and BASE_SKIN are held under a
     * more general type than the objects assigned to them.
     */
    private static final AbstractButtonSkin ABSTRACT_BUTTON_SKIN = new ButtonSkinVariantC();
    private static final ControlSkin CONTROL_SKIN = new ButtonSkinVariantA();
    private static final IndicatorSkin4 INDICATOR_SKIN = new ScrollBarSkin();
    private static final BaseSkin BASE_SKIN = new ButtonSkinVariantB();
    private static final InteractionSkin INTERACTION_SKIN = new InteractionSkin();
    private static final ThemeStyleReader THEME_STYLE_READER = new ThemeStyleReader();
    private static final SpinnerSkin2 SPINNER_SKIN = new SpinnerSkin2();
    private static final BaseTabSkin BASE_TAB_SKIN = new BaseTabSkin();
    private static final DefaultSkin3 DEFAULT_SKIN = new DefaultSkin3();
    private static final SkinDefaults SKIN_DEFAULTS = new SkinDefaults();
    private static final SkinStyleFlags SKIN_STYLE_FLAGS = new SkinStyleFlags();
    private static final ShadowMetrics SHADOW_METRICS = new ShadowMetrics();
    private static final ControlMetrics CONTROL_METRICS = new ControlMetrics();
    private static final BorderPainter5 BORDER_PAINTER = new BorderPainter5();
    private static final PanelTransitionSkin PANEL_TRANSITION_SKIN = new PanelTransitionSkin();
    private static final SkinMetrics2 SKIN_METRICS = new SkinMetrics2();
    private static final ItemSkin ITEM_SKIN = new ItemSkin();
    private static final SpacingSkin SPACING_SKIN = new SpacingSkin();
    private static final MenuSkins MENU_SKINS = new MenuSkins();
    private static final IndicatorPainter3 INDICATOR_PAINTER = new IndicatorPainter3();
    private static final SkinLayout SKIN_LAYOUT = new SkinLayout();

    /**
     * Returns the shared control skin.
     */
    ControlSkin getControlSkin() {
        // The CONTROL_SKIN field is declared above this getter, so it is assigned before any
        // instance method can run. The same holds for the other getters in this class.
        return CONTROL_SKIN;
    }

    /**
     * Returns the value for this theme variant.
     *
     * @param theme the resolved theme
     * @param base  the base value
     * @return the resolved value; the base value by default
     */
    int resolveValue(Theme theme, int base) {
        // The theme is ignored by default and the base value is returned unchanged. For example,
        // resolveValue(theme, 12) returns 12.
        return clampMinimum(theme, base);
    }

    /**
     * Returns the button skin for this theme variant.
     *
     * @return the visual profile for the button, {@code null} by default
     */
    TextViewSkin getButtonSkin() {
        // The default is null. Code asking for a button skin must allow for variants that do not
        // provide one.
        return buttonSkin();
    }

    /**
     * Returns the shared base skin.
     */
    BaseSkin getBaseSkin() {
        return iconRenderer();
    }

    /**
     * Applies this skin variant to a theme builder.
     *
     * @param builder the base theme builder to extend
     * @return the resulting builder
     */
    public ThemeBuilder apply(ThemeBuilder builder) {
        return installSkins(builder);
    }

    /**
     * Registers this variant's skins on the builder; {@link #apply} runs it.
     */
    public abstract ThemeBuilder installSkins(ThemeBuilder builder);

    /**
     * Returns the appropriate editor painter for this theme variant.
     */
    ControlPainter<EditorViewport> getEditorPainter() {
        // This and every painter getter below return null unless a subclass overrides it. A caller
        // that paints with the result must check for null or rely on the chosen variant supplying
        // that painter.
        return editorPainter();
    }

    /**
     * Returns the appropriate editor caret painter for this theme variant.
     */
    ControlPainter<EditorViewport> getEditorCaretPainter() {
        return null;
    }

    /**
     * Returns the appropriate editor scroll painter for this theme variant.
     */
    ControlPainter<EditorViewport> getEditorScrollPainter() {
        return null;
    }

    /**
     * Returns the appropriate editor border painter for this theme variant.
     */
    ControlPainter<EditorViewport> getEditorBorderPainter() {
        return null;
    }

    /**
     * Returns the appropriate state skin for this theme variant.
     */
    ToggleControlSkin getStateSkin() {
        return null;
    }

    /**
     * Returns the appropriate toggle control painter for this theme variant.
     */
    ControlPainter<ToggleControlView> getToggleControlPainter() {
        return null;
    }

    /**
     * Returns the appropriate check box painter for this theme variant.
     */
    ControlPainter<CheckBoxView> getCheckBoxPainter() {
        return checkBoxPainter();
    }

    /**
     * Returns the appropriate radio button painter for this theme variant.
     */
    ControlPainter<RadioButtonSnapshot> getRadioButtonPainter() {
        return radioButtonPainter();
    }

    /**
     * Returns the appropriate three-state check box painter for this theme variant.
     */
    ControlPainter<ThreeStateCheckBoxAccessor> getThreeStateCheckBoxPainter() {
        return threeStateCheckBoxPainter();
    }

    /**
     * Returns the appropriate slider painter for this theme variant.
     */
    ControlPainter<HorizontalSliderGeometry> getSliderPainter() {
        return horizontalSliderPainter();
    }

    /**
     * Returns the appropriate progress painter for this theme variant.
     */
    ControlPainter<ProgressIndicatorView> getProgressPainter() {
        return progressIndicatorPainter();
    }

    /**
     * Returns the appropriate progress fill painter for this theme variant.
     */
    ControlPainter<ProgressIndicatorView> getProgressFillPainter() {
        return progressRingPainter();
    }

    /**
     * Returns the appropriate virtual list skin for this theme variant.
     */
    VirtualListSkin getVirtualListSkin(boolean firstOption, boolean secondOption) {
        // Both options are ignored by default, so all four combinations yield null.
        return choosePaint(firstOption, secondOption);
    }

    /**
     * Returns the appropriate color mixer for this theme variant.
     */
    ColorMixer getColorMixer(boolean option) {
        // The option is ignored by default, and the result is null for both values.
        return toggleItemRenderer(option);
    }

    /**
     * Returns the appropriate virtual tree painter for this theme variant.
     */
    ControlPainter<VirtualTreeSkinView> getVirtualTreePainter() {
        return virtualTreePainter();
    }

    /**
     * Returns the appropriate tree view painter for this theme variant.
     */
    ControlPainter<TreeViewFacade> getTreeViewPainter() {
        return virtualListPainter();
    }

    /**
     * Returns the appropriate menu command item painter for this theme variant.
     */
    ControlPainter<MenuCommandItemHandle> getMenuCommandItemPainter() {
        return menuCommandItemPainter();
    }

    /**
     * Returns the appropriate menu check item painter for this theme variant.
     */
    ControlPainter<MenuCheckItemPeer> getMenuCheckItemPainter() {
        return menuCheckItemPainter();
    }

    /**
     * Returns the appropriate menu radio item painter for this theme variant.
     */
    ControlPainter<MenuRadioItemView> getMenuRadioItemPainter() {
        return menuRadioItemPainter();
    }

    /**
     * Returns the appropriate submenu painter for this theme variant.
     */
    ControlPainter<MenuSubmenuItemPeer> getMenuSubmenuItemPainter() {
        return menuSubmenuItemPainter();
    }

    /**
     * Returns the appropriate command item painter for this theme variant.
     */
    ControlPainter<CommandItemView> getCommandItemPainter() {
        return contextMenuCommandItemPainter();
    }

    /**
     * Returns the appropriate check menu item painter for this theme variant.
     */
    ControlPainter<CheckItemView> getCheckItemPainter() {
        return contextMenuCheckItemPainter();
    }

    /**
     * Returns the appropriate context menu radio item painter for this theme variant.
     */
    ControlPainter<ContextMenuRadioItemView> getContextMenuRadioItemPainter() {
        return contextMenuRadioItemPainter();
    }

    /**
     * Returns the appropriate control delegate painter for this theme variant.
     */
    ControlPainter<ControlDelegate> getControlDelegatePainter() {
        return contextMenuSubmenuItemPainter();
    }

    /**
     * Returns the appropriate edit item painter for this theme variant.
     */
    ControlPainter<EditItemView> getEditItemPainter() {
        return contextMenuEditItemPainter();
    }


    /**
     * Returns the appropriate menu separator painter for this theme variant.
     */
    ControlPainter<MenuSeparatorView> getMenuSeparatorPainter() {
        return menuSeparatorPainter();
    }

    /**
     * Returns the appropriate context menu separator painter for this theme variant.
     */
    ControlPainter<ContextMenuSeparatorView> getContextMenuSeparatorPainter() {
        return contextMenuSeparatorPainter();
    }

    /**
     * Returns the appropriate menu bar state painter for this theme variant.
     */
    ControlPainter<MenuBarState> getMenuBarStatePainter() {
        return menuPaneItemPainter();
    }

    /**
     * Returns the appropriate menu bar items painter for this theme variant.
     */
    ControlPainter<MenuBarItems> getMenuBarItemsPainter() {
        return menuPanePainter();
    }

    /**
     * Returns the appropriate button measure painter for this theme variant.
     */
    ControlPainter<ButtonMeasureDelegate> getButtonMeasurePainter() {
        return buttonMeasure();
    }

    /**
     * Returns the appropriate status bar painter for this theme variant.
     */
    ControlPainter<StatusBarHost> getStatusBarPainter() {
        return indicatorViewPainter();
    }

    /**
     * Returns the appropriate hyperlink painter for this theme variant.
     */
    ControlPainter<HyperlinkState> getHyperlinkPainter() {
        return busyIndicatorPainter();
    }

    /**
     * Returns the appropriate label painter for this theme variant.
     */
    ControlPainter<LabelControl> getLabelPainter() {
        return checkMarkPainter();
    }

    /**
     * Returns the appropriate item list painter for this theme variant.
     */
    ControlPainter<ItemListControl> getItemListPainter() {
        return itemListPainter();
    }

    /**
     * Returns the appropriate toolbar split painter for this theme variant.
     */
    ControlPainter<ToolbarSplitMenuItemBase> getToolbarSplitPainter() {
        return itemListSectionPainter();
    }

    /**
     * Returns the appropriate badge painter for this theme variant.
     */
    ControlPainter<BadgeControl> getBadgePainter() {
        return null;
    }

    /**
     * Returns the appropriate drop zone painter for this theme variant.
     */
    ControlPainter<DropZoneHost> getDropZonePainter() {
        return dropZonePainter();
    }

    /**
     * Returns the appropriate foldable section painter for this theme variant.
     */
    ControlPainter<FoldableSectionView> getFoldableSectionPainter() {
        return foldableSectionPainter();
    }

    /**
     * Returns the appropriate group box painter for this theme variant.
     */
    ControlPainter<GroupBoxPeer> getGroupBoxPainter() {
        return groupBoxPainter();
    }

    /**
     * Returns the appropriate control painter for this theme variant.
     */
    ControlPainter<Control> getControlPainter() {
        return tabStripPainter();
    }

    /**
     * Returns the appropriate toolbar item painter for this theme variant.
     */
    ControlPainter<ToolbarItemPresenter> getToolbarItemPainter() {
        return toolbarItemPainter();
    }

    /**
     * Returns the appropriate item state painter for this theme variant.
     */
    ControlPainter<ItemStateView> getItemStatePainter() {
        return widgetPainter();
    }

    /**
     * Returns the appropriate fixed choice painter for this theme variant.
     */
    ControlPainter<FixedChoiceOptionView> getFixedChoicePainter() {
        return fixedChoicePainter();
    }

    /**
     * Returns the appropriate calendar painter for this theme variant.
     */
    ControlPainter<CalendarFacade> getCalendarPainter() {
        return calendarPainter();
    }

    /**
     * Returns the appropriate picker painter for this theme variant.
     */
    ControlPainter<PickerAccessor> getPickerPainter() {
        return null;
    }

    /**
     * Returns the appropriate control view painter for this theme variant.
     */
    ControlPainter<ControlView> getControlViewPainter() {
        return textBoxPainter();
    }

    /**
     * Returns the appropriate stepper painter for this theme variant.
     */
    ControlPainter<StepperView> getStepperPainter() {
        return statusIndicatorPainter();
    }

    // The members below are the slots the variants override, under the names the variants use; the
    // get* accessors above read them.

    PlatformStyle styleFamily() {
        return PlatformStyle.CONTOUR;
    }

    FaceRenderer backgroundRenderer() {
        return null;
    }

    ThemeStyleReader skinBase() {
        return THEME_STYLE_READER;
    }

    AbstractButtonSkin pushButtonRenderer() {
        return ABSTRACT_BUTTON_SKIN;
    }

    IndicatorSkin4 frameRenderer() {
        return INDICATOR_SKIN;
    }

    InteractionSkin focusRenderer() {
        return INTERACTION_SKIN;
    }

    SpinnerSkin2 arrowButtonRenderer() {
        return SPINNER_SKIN;
    }

    BaseTabSkin tabRenderer() {
        return BASE_TAB_SKIN;
    }

    DefaultSkin3 treeRenderer() {
        return DEFAULT_SKIN;
    }

    ControlSkin3 controlSkin() {
        return ControlSkin3.BASE;
    }

    ToggleSkinBase toggleSkin() {
        return ToggleSkinBase.DEFAULT;
    }

    SplitMenuItemFace skinDelegate() {
        return SplitMenuItemFace.DEFAULT;
    }

    SkinStyleFlags labelRenderer() {
        return SKIN_STYLE_FLAGS;
    }

    ShadowMetrics statePolicy() {
        return SHADOW_METRICS;
    }

    BorderPainter5 scrollTrackRenderer() {
        return BORDER_PAINTER;
    }

    SkinMetrics2 extentPolicy() {
        return SKIN_METRICS;
    }

    MenuSkins skinBinding() {
        return MENU_SKINS;
    }

    MenuSkins menuRenderer() {
        return skinBinding();
    }

    IndicatorPainter3 valueSliderRenderer() {
        return INDICATOR_PAINTER;
    }

    SkinLayout checkBoxRenderer() {
        return SKIN_LAYOUT;
    }

    int clampMinimum(Theme theme, int base) {
        return base;
    }

    ControlPainter<EditorViewport> editorPainter() {
        return null;
    }

    ControlPainter<ProgressIndicatorView> progressIndicatorPainter() {
        return null;
    }

    ControlPainter<ProgressIndicatorView> progressRingPainter() {
        return null;
    }

    ControlPainter<HorizontalSliderGeometry> horizontalSliderPainter() {
        return null;
    }

    VirtualListSkin choosePaint(boolean firstOption, boolean secondOption) {
        return null;
    }

    ColorMixer toggleItemRenderer(boolean option) {
        return null;
    }

    ControlPainter<VirtualTreeSkinView> virtualTreePainter() {
        return null;
    }

    ControlPainter<TreeViewFacade> virtualListPainter() {
        return null;
    }

    ControlPainter<MenuCommandItemHandle> menuCommandItemPainter() {
        return null;
    }

    ControlPainter<MenuCheckItemPeer> menuCheckItemPainter() {
        return null;
    }

    ControlPainter<MenuRadioItemView> menuRadioItemPainter() {
        return null;
    }

    ControlPainter<MenuSubmenuItemPeer> menuSubmenuItemPainter() {
        return null;
    }

    ControlPainter<CommandItemView> contextMenuCommandItemPainter() {
        return null;
    }

    ControlPainter<CheckItemView> contextMenuCheckItemPainter() {
        return null;
    }

    ControlPainter<ContextMenuRadioItemView> contextMenuRadioItemPainter() {
        return null;
    }

    ControlPainter<ControlDelegate> contextMenuSubmenuItemPainter() {
        return null;
    }

    ControlPainter<EditItemView> contextMenuEditItemPainter() {
        return null;
    }

    ControlPainter<MenuSeparatorView> menuSeparatorPainter() {
        return null;
    }

    ControlPainter<ContextMenuSeparatorView> contextMenuSeparatorPainter() {
        return null;
    }

    ControlPainter<MenuBarState> menuPaneItemPainter() {
        return null;
    }

    ControlPainter<MenuBarItems> menuPanePainter() {
        return null;
    }

    ControlPainter<ButtonMeasureDelegate> buttonMeasure() {
        return null;
    }

    ControlPainter<StatusBarHost> indicatorViewPainter() {
        return null;
    }

    ControlPainter<HyperlinkState> busyIndicatorPainter() {
        return null;
    }

    ControlPainter<LabelControl> checkMarkPainter() {
        return null;
    }

    ControlPainter<ItemListControl> itemListPainter() {
        return null;
    }

    ControlPainter<ToolbarSplitMenuItemBase> itemListSectionPainter() {
        return null;
    }

    ControlPainter<DropZoneHost> dropZonePainter() {
        return null;
    }

    ControlPainter<FoldableSectionView> foldableSectionPainter() {
        return null;
    }

    ControlPainter<GroupBoxPeer> groupBoxPainter() {
        return null;
    }

    ControlPainter<Control> tabStripPainter() {
        return null;
    }

    ControlPainter<ToolbarItemPresenter> toolbarItemPainter() {
        return null;
    }

    ControlPainter<FixedChoiceOptionView> fixedChoicePainter() {
        return null;
    }

    ControlPainter<CalendarFacade> calendarPainter() {
        return null;
    }

    ControlPainter<ControlView> textBoxPainter() {
        return null;
    }

    ControlPainter<StepperView> statusIndicatorPainter() {
        return null;
    }

    ControlPainter<CheckBoxView> checkBoxPainter() {
        return null;
    }

    ControlPainter<RadioButtonSnapshot> radioButtonPainter() {
        return null;
    }

    ControlPainter<ThreeStateCheckBoxAccessor> threeStateCheckBoxPainter() {
        return null;
    }

    /** Slots with no accessor above. */
    boolean isRounded() {
        return false;
    }

    FieldSkin sliderRenderer() {
        return SKIN_BASE;
    }

    ScrollTextSkin switchRenderer(boolean on) {
        return null;
    }

    ToggleControlSkin toggleButtonRenderer() {
        return null;
    }

    ControlPainter<ItemStateView> widgetPainter() {
        return null;
    }

    ControlPainter<ScrollBarAccessor> getDescription() {
        return null;
    }

    ControlPainter<SliderView> getOverride() {
        return null;
    }

    BaseSkin iconRenderer() {
        return BASE_SKIN;
    }

    ItemSkin contentLayout() {
        return ITEM_SKIN;
    }

    ControlMetrics itemRenderer() {
        return CONTROL_METRICS;
    }

    PanelTransitionSkin trackRenderer() {
        return PANEL_TRANSITION_SKIN;
    }

    // Names the skins call the slots by.

    static SkinStyle of(PaintContext2 settings) {
        return forSettings(settings);
    }

    AbstractButtonSkin abstractButtonSkin() {
        return getAbstractButtonSkin();
    }

    FieldSkin adwaita() {
        return getSkinBase();
    }

    FieldSkin base() {
        return getSkinBase();
    }

    ControlPainter<CalendarFacade> as() {
        return getCalendarPainter();
    }

    BaseSkin baseSkin() {
        return getBaseSkin();
    }

    BorderPainter5 borderPainter() {
        return getBorderPainter();
    }

    TextViewSkin buttonSkin() {
        return null;
    }

    ControlPainter<FoldableSectionView> checkedToggleFaceAppearance() {
        return getFoldableSectionPainter();
    }

    ControlPainter<EditorViewport> controlPainter() {
        return getEditorPainter();
    }

    ControlPainter<EditorViewport> defaultPainter() {
        return getEditorCaretPainter();
    }

    ControlPainter<EditorViewport> fullPainter() {
        return getEditorScrollPainter();
    }

    ControlPainter<EditorViewport> compactPainter() {
        return getEditorBorderPainter();
    }

    int computeMinSize(Theme theme, int base) {
        return resolveValue(theme, base);
    }

    ControlMetrics controlMetrics() {
        return getControlMetrics();
    }

    DefaultSkin3 getDefaultSkin() {
        return getDefaultSkin3();
    }

    ControlPainter<ControlDelegate> getDelegatePainter() {
        return getControlDelegatePainter();
    }

    FaceRenderer getFaceRenderer() {
        return getRenderer();
    }

    SkinLayout getLayout() {
        return getSkinLayout();
    }

    ControlPainter<MenuBarState> getMenuBarPainter() {
        return getMenuBarStatePainter();
    }

    ControlPainter<HyperlinkState> getPainterOverride() {
        return getHyperlinkPainter();
    }

    ControlPainter<ContextMenuRadioItemView> getRadioItemPainter() {
        return getContextMenuRadioItemPainter();
    }

    ControlPainter<ContextMenuSeparatorView> getSeparatorPainter() {
        return getContextMenuSeparatorPainter();
    }

    VirtualListSkin getSkin(boolean firstOption, boolean secondOption) {
        return getVirtualListSkin(firstOption, secondOption);
    }

    ControlPainter<RadioButtonSnapshot> getSwitchPainter() {
        return getRadioButtonPainter();
    }

    ToggleControlSkin getToggleSkin() {
        return toggleButtonRenderer();
    }

    ControlPainter<ItemListControl> getToolbarPainter() {
        return getItemListPainter();
    }

    InteractionSkin interactionSkin() {
        return getInteractionSkin();
    }

    ItemSkin itemSkin() {
        return getItemSkin();
    }

    SkinMetrics2 metrics() {
        return getSkinMetrics();
    }

    ControlPainter<FixedChoiceOptionView> radioPainter() {
        return getFixedChoicePainter();
    }

    ControlPainter<MenuSeparatorView> separatorPainter() {
        return getMenuSeparatorPainter();
    }

    boolean shouldPaint(boolean base, boolean first, boolean second) {
        return resolveFlag(base, first, second);
    }

    ControlSkin skin() {
        return getControlSkin();
    }

    SkinDefaults skinDefaults() {
        return SKIN_DEFAULTS;
    }

    SpacingSkin spacingSkin() {
        return SPACING_SKIN;
    }

    SpinnerSkin2 spinnerSkin() {
        return getSpinnerSkin();
    }

    ControlPainter<StepperView> stepperPainter() {
        return getStepperPainter();
    }

    IndicatorSkin4 strategy() {
        return getIndicatorSkin();
    }

    ThemeStyleReader styleReader() {
        return getThemeStyleReader();
    }

    ScrollTextSkin toggleSkin(boolean flag) {
        return getToggleButtonSkin(flag);
    }

    PanelTransitionSkin transition() {
        return getPanelTransitionSkin();
    }

    ControlPainter<TreeViewFacade> treeViewPainter() {
        return getTreeViewPainter();
    }
}
