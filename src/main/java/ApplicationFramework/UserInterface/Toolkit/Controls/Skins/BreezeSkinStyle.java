/*
 * Supplies the BREEZE style of SkinStyle, mapping each painter and renderer query to a skin object
 * held in a final field or to a shared INSTANCE singleton. Every getter returns the same object on
 * each call for a given style instance. Three getters choose between fields by their flags:
 * choosePaint covers all four active and hover combinations, and toggleItemRenderer and
 * switchRenderer pick by on. installSkins registers fresh objects of the getters' classes for a
 * subset of control types, and no menu types. clampMinimum widens a minimum to the chip width that
 * FixedChoiceChipSkin measures for the same BLOCK_STRATEGY the fixedChoiceChip field uses.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.HyperlinkState;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarItems;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarState;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSubmenuItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCheckItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommandItemHandle;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButtonSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Controls.ButtonMeasureDelegate;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.LabelControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.StatusBarHost;
import ApplicationFramework.UserInterface.Toolkit.Controls.Control;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleButton2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThreeStateCheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThreeStateCheckBoxAccessor;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarSplitMenuItemBase;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemListControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemStateView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarItemPresenter;
import ApplicationFramework.UserInterface.Toolkit.Controls.CalendarFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBoxView;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlDelegate;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.DropZoneHost;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceOptionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSectionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSliderGeometry;
import ApplicationFramework.UserInterface.Toolkit.Controls.StepperView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlView;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeViewFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeSkinView;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

final class BreezeSkinStyle
extends SkinStyle
{
  // UTILITY CONSTRUCTORS AND DECONSTRUCTORS
  BreezeSkinStyle( String name, int ordinal )
  {
    // Only forwards name and ordinal to SkinStyle. Every skin field is built by its own
    // initialiser, once per style object.
    super( name, ordinal );
  }

  // VARIABLE DECLARATIONS
  private final ButtonSkin6        buttonSkin = new ButtonSkin6();
  /**
   * Built with null, as is the DelegatingPainter installSkins registers for ToggleButton2. It is
   * returned by toggleButtonRenderer.
   */
  private final DelegatingPainter  delegating = new DelegatingPainter( null );
  /**
   * Names do not follow the getters. textField backs radioButtonPainter, fieldFace backs
   * sliderRenderer, radioPainter backs progressRingPainter, and menuItem backs textBoxPainter.
   */
  private final CheckBoxFaceSkin        checkBoxFace = new CheckBoxFaceSkin();
  private final PaddedLabelSkin    textField = new PaddedLabelSkin();
  /**
   * Returned by threeStateCheckBoxPainter, and ThreeStateCheckBox is registered with the same
   * class.
   */
  private final SelectableSkinPainter selectable = new SelectableSkinPainter();
  private final FieldFaceSkin        fieldFace = new FieldFaceSkin();
  /**
   * componentBorder backs horizontalSliderPainter, and gaugeProgressIndicator below backs
   * progressIndicatorPainter.
   */
  private final ComponentBorderSkin componentBorder = new ComponentBorderSkin();
  private final GaugeProgressIndicatorSkin          gaugeProgressIndicator = new GaugeProgressIndicatorSkin();
  /**
   * activeState backs statePolicy, and toggle3 below backs itemRenderer.
   */
  private final ActiveStatePolicy  activeState = new ActiveStatePolicy();
  private final ToggleSkin3        toggle3 = new ToggleSkin3();
  /**
   * scrollTrack backs scrollTrackRenderer, and thumb below backs trackRenderer.
   */
  private final BreezeScrollTrackRenderer  scrollTrack = new BreezeScrollTrackRenderer();
  private final PanelTransitionSkin thumb = new PanelTransitionSkin();
  /**
   * Returned by groupBoxPainter. installSkins registers a separate BreezeGroupBoxSkin for
   * GroupBox.
   */
  private final BreezeGroupBoxSkin         groupBox = new BreezeGroupBoxSkin();
  /**
   * This style's own TooltipStyleReader, returned by skinBase. It is not shared with any
   * SkinBundle.
   */
  private final TooltipStyleReader         tooltipStyle = new TooltipStyleReader();
  /**
   * dropDown backs iconRenderer, and spinner below backs arrowButtonRenderer.
   */
  private final DropDownSkin       dropDown = new DropDownSkin();
  private final SpinnerSkin        spinner = new SpinnerSkin();
  /**
   * scroll backs tabStripPainter, and tab below backs tabRenderer.
   */
  private final ScrollSkinAdapter  scroll = new ScrollSkinAdapter();
  private final BreezeTabRenderer      tab = new BreezeTabRenderer();
  /**
   * Each row field's two constructor arguments equal the (active, hover) pair for which
   * choosePaint returns it. Unlike a style that returns null for inactive rows, all four pairs
   * have a skin here.
   */
  private final RowSkin            activeHover = new RowSkin( true, true );
  private final RowSkin            active = new RowSkin( true, false );
  private final RowSkin            hover = new RowSkin( false, true );
  private final RowSkin            plain = new RowSkin( false, false );
  /**
   * Returned by virtualTreePainter.
   */
  private final TreeItemSkin       treeItem = new TreeItemSkin();
  /**
   * toggleItemRenderer returns toggleItemOn for true and toggleItemOff for false, each built with
   * its own flag.
   */
  private final ToggleItemSkin     toggleItemOn = new ToggleItemSkin( true );
  private final ToggleItemSkin     toggleItemOff = new ToggleItemSkin( false );
  /**
   * listView backs treeRenderer, and simpleBackground below backs backgroundRenderer.
   */
  private final ListViewSkin       listView = new ListViewSkin();
  private final SimpleBackgroundPainter simpleBackground = new SimpleBackgroundPainter();
  /**
   * table backs itemListPainter, and itemListSection below backs itemListSectionPainter.
   */
  private final TableSkin          table = new TableSkin();
  private final BreezeItemListSectionSkin        itemListSection = new BreezeItemListSectionSkin();
  /**
   * A ButtonSkin returned by toolbarItemPainter, not by any button-specific getter.
   */
  private final ButtonSkin         button = new ButtonSkin();
  /**
   * Returned by skinBinding as its MenuSkins.
   */
  private final ClassicSkin        classic = new ClassicSkin();
  /**
   * Returned by buttonMeasure.
   */
  private final ButtonSkinAdapter  buttonAdapter = new ButtonSkinAdapter();
  /**
   * Returned by menuRenderer, a separate MenuSkins object from the one skinBinding returns.
   */
  private final MenuSkins          menuDefaults = new MenuSkins();
  /**
   * switchRenderer returns switchOn for true and switchOff for false.
   */
  private final ConditionalSkin    switchOn = new ConditionalSkin( true );
  private final ConditionalSkin    switchOff = new ConditionalSkin( false );
  /**
   * squareButton backs pushButtonRenderer, indicatorPainter backs indicatorViewPainter, and widget
   * backs widgetPainter.
   */
  private final SquareButtonSkin        squareButton = new SquareButtonSkin();
  private final IndicatorPainter   indicatorPainter = new IndicatorPainter();
  private final WidgetSkin         widget = new WidgetSkin();
  /**
   * Returned by focusRenderer as its InteractionSkin.
   */
  private final SliderFillSkin     sliderFill = new SliderFillSkin();
  /**
   * Built with BLOCK_STRATEGY, the same strategy clampMinimum measures with. If one is changed,
   * change the other so painted chips and the minimum agree.
   */
  private final FixedChoiceChipSkin  fixedChoiceChip = new FixedChoiceChipSkin( PlacementStrategy.BLOCK_STRATEGY );
  /**
   * indicator backs statusIndicatorPainter, and defaultFrame below backs frameRenderer.
   */
  private final IndicatorSkin      indicator = new IndicatorSkin();
  private final DefaultFrameSkin   defaultFrame = new DefaultFrameSkin();
  /**
   * Returned by busyIndicatorPainter, which paints HyperlinkState.
   */
  private final BreezeHyperlinkSkin     hyperlink = new BreezeHyperlinkSkin();
  /**
   * zeroPadding backs contentLayout, calendarGrid backs calendarPainter, and listSkin2 backs
   * virtualListPainter.
   */
  private final ZeroPaddingSkin    zeroPadding = new ZeroPaddingSkin();
  private final CalendarGridSkin   calendarGrid = new CalendarGridSkin();
  private final ListSkin2          listSkin2 = new ListSkin2();
  /**
   * checkPainter backs checkMarkPainter, and labelAlt below backs labelRenderer.
   */
  private final CheckBoxPainter    checkPainter = new CheckBoxPainter();
  private final SkinStyleFlags       labelAlt = new SkinStyleFlags();
  private final RadioButtonPainter radioPainter = new RadioButtonPainter();
  private final BorderSkin         border = new BorderSkin();
  /**
   * Returned by foldableSectionPainter. installSkins registers a separate ComboSkin for
   * FoldableSection.
   */
  private final ComboSkin          combo = new ComboSkin();
  /**
   * checkBox backs checkBoxRenderer, and slider below backs valueSliderRenderer.
   */
  private final CheckBoxSkin       checkBox = new CheckBoxSkin();
  private final SliderSkin         slider = new SliderSkin();
  private final MenuItemSkin       menuItem = new MenuItemSkin();

  // METHOD DEFINITIONS
  @Override
  boolean resolveFlag( boolean requested, boolean secondary, boolean suppressed )
  {
    // secondary plays no part. (true, false, false) gives true, (true, true, true) gives false,
    // and a false requested always gives false.
    return requested && !suppressed;
  }

  @Override
  MenuSkins skinBinding()
  {
    // The ClassicSkin field serves as the MenuSkins binding.
    return classic;
  }

  @Override
  ControlPainter<ButtonMeasureDelegate> buttonMeasure()
  {
    return buttonAdapter;
  }

  @Override
  PlatformStyle styleFamily()
  {
    // A constant, so every call reports the BREEZE family.
    return PlatformStyle.BREEZE;
  }

  @Override
  VirtualListSkin choosePaint( boolean active, boolean hover )
  {
    if ( active )
    {
      // (true, true) gives activeHover and (true, false) gives active. The this prefix is needed
      // because the parameters shadow the fields of the same names.
      return hover ? activeHover : this.active;
    }
    // (false, true) gives the hover field and (false, false) gives plain. No combination returns
    // null.
    return hover ? this.hover : plain;
  }

  @Override
  ControlPainter<VirtualTreeSkinView> virtualTreePainter()
  {
    return treeItem;
  }

  @Override
  ThemeStyleReader skinBase()
  {
    return tooltipStyle;
  }

  @Override
  ToggleSkinBase toggleSkin()
  {
    // Fixed answers: INDENTED_SKIN here, SLIDER for controlSkin and VARIANT_THREE for
    // skinDelegate.
    return ToggleSkinBase.INDENTED_SKIN;
  }

  @Override
  ControlSkin3 controlSkin()
  {
    return ControlSkin3.SLIDER;
  }

  @Override
  SplitMenuItemFace skinDelegate()
  {
    return SplitMenuItemFace.VARIANT_THREE;
  }

  /**
   * Registers newly built skins that are separate from the getters' fields but of matching
   * classes. GroupBox gets BreezeGroupBoxSkin, as groupBoxPainter does, and DropZone gets BorderSkin, as
   * dropZonePainter does. No menu skins are registered here, yet the menu painter getters still
   * return the shared singletons.
   */
  @Override
  public ThemeBuilder installSkins( ThemeBuilder builder )
  {
    // Both objects are built before either registration. Each registered skin is a new instance,
    // so the builder never holds this style's fields.
    ButtonSkin6 buttonSkin6 = new ButtonSkin6();
    DelegatingPainter delegatingPainter = new DelegatingPainter( null );
    builder.putSkin( ApplicationFramework.UserInterface.Toolkit.Controls.Button.buttonType, buttonSkin6 );
    builder.putSkin( ToggleButton2.toggleButtonType, delegatingPainter );
    CheckBoxFaceSkin checkBoxFaceSkin = new CheckBoxFaceSkin();
    builder.putSkin( ApplicationFramework.UserInterface.Toolkit.Controls.CheckBox.CHECKBOX_TYPE, checkBoxFaceSkin );
    // RadioButton gets a PaddedLabelSkin, the class radioButtonPainter returns through textField.
    PaddedLabelSkin textFieldSkinAdapter = new PaddedLabelSkin();
    builder.putSkin( RadioButton.type, textFieldSkinAdapter );
    SelectableSkinPainter selectableSkinPainter = new SelectableSkinPainter();
    builder.putSkin( ThreeStateCheckBox.TYPE, selectableSkinPainter );
    ComponentBorderSkin componentBorderSkin = new ComponentBorderSkin();
    // HorizontalSlider gets a ComponentBorderSkin, the class horizontalSliderPainter returns.
    builder.putSkin( ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSlider.TYPE, componentBorderSkin );
    BreezeGroupBoxSkin groupBoxSkin = new BreezeGroupBoxSkin();
    builder.putSkin( ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox.TYPE, groupBoxSkin );
    BorderSkin borderSkin = new BorderSkin();
    builder.putSkin( ApplicationFramework.UserInterface.Toolkit.Controls.DropZone.dropZoneType, borderSkin );
    ComboSkin comboSkin = new ComboSkin();
    // FoldableSection gets a ComboSkin, matching foldableSectionPainter by class.
    builder.putSkin( ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSection.TYPE, comboSkin );
    // Hands back the same builder it was given, so a caller can chain on it.
    return builder;
  }

  @Override
  ControlPainter<EditorViewport> editorPainter()
  {
    // A ButtonSkin6 paints EditorViewport, and installSkins registers the same class for Button.
    return buttonSkin;
  }

  /**
   * Raises minimum to at least the width FixedChoiceChipSkin computes for BLOCK_STRATEGY with 0 as
   * its second argument. A larger minimum passes through unchanged. If that width were 40, a
   * minimum of 24 becomes 40 and a minimum of 60 stays 60.
   */
  @Override
  int clampMinimum( Theme theme, int minimum )
  {
    // The chip width is measured again on each call from the given theme. Nothing is cached, so a
    // theme change shows up on the next call.
    return Math.max( minimum, FixedChoiceChipSkin.computeMinWidth( theme, 0, PlacementStrategy.BLOCK_STRATEGY ) );
  }

  @Override
  ControlPainter<MenuBarState> menuPaneItemPainter()
  {
    // menuPaneItemPainter and menuPanePainter below return shared routers for the menu bar state
    // and items.
    return ControlSkinRouterD.INSTANCE;
  }

  @Override
  ControlPainter<MenuBarItems> menuPanePainter()
  {
    return ControlSkinRouterE.INSTANCE;
  }

  @Override
  ControlPainter<MenuCommandItemHandle> menuCommandItemPainter()
  {
    // Shared singletons for menu and context-menu items. installSkins registers none of them, so
    // only these getters hand them out.
    return ControlSkinRouterG.INSTANCE;
  }

  @Override
  ControlPainter<MenuCheckItemPeer> menuCheckItemPainter()
  {
    return ControlSkinRouterF.INSTANCE;
  }

  @Override
  ControlPainter<MenuRadioItemView> menuRadioItemPainter()
  {
    return ControlSkinRouterH.INSTANCE;
  }

  @Override
  ControlPainter<MenuSubmenuItemPeer> menuSubmenuItemPainter()
  {
    return ThemedMeasureSkinAlt.INSTANCE;
  }

  @Override
  ControlPainter<CommandItemView> contextMenuCommandItemPainter()
  {
    return CommandItemSkinAdapter.INSTANCE;
  }

  @Override
  ControlPainter<CheckItemView> contextMenuCheckItemPainter()
  {
    return CheckItemSkinAdapter.INSTANCE;
  }

  @Override
  ControlPainter<ContextMenuRadioItemView> contextMenuRadioItemPainter()
  {
    return ControlSkinRouterA.INSTANCE;
  }

  @Override
  ControlPainter<ControlDelegate> contextMenuSubmenuItemPainter()
  {
    return ControlSkinRouterC.INSTANCE;
  }

  @Override
  ControlPainter<EditItemView> contextMenuEditItemPainter()
  {
    return EditItemSkin.INSTANCE;
  }

  @Override
  ControlPainter<MenuSeparatorView> menuSeparatorPainter()
  {
    return ThemedMeasureSkin.INSTANCE;
  }

  @Override
  ControlPainter<ContextMenuSeparatorView> contextMenuSeparatorPainter()
  {
    return ControlSkinRouterB.INSTANCE;
  }

  @Override
  ControlPainter<ItemListControl> itemListPainter()
  {
    // A TableSkin paints ItemListControl.
    return table;
  }

  @Override
  ControlPainter<ToolbarSplitMenuItemBase> itemListSectionPainter()
  {
    return itemListSection;
  }

  @Override
  ControlPainter<ToolbarItemPresenter> toolbarItemPainter()
  {
    return button;
  }

  @Override
  ColorMixer toggleItemRenderer( boolean on )
  {
    // true gives toggleItemOn and false gives toggleItemOff.
    return on ? toggleItemOn : toggleItemOff;
  }

  @Override
  DefaultSkin3 treeRenderer()
  {
    // A ListViewSkin serves as the DefaultSkin3 for trees.
    return listView;
  }

  @Override
  FaceRenderer backgroundRenderer()
  {
    return simpleBackground;
  }

  @Override
  ControlPainter<Control> tabStripPainter()
  {
    return scroll;
  }

  @Override
  BaseTabSkin tabRenderer()
  {
    return tab;
  }

  @Override
  SpinnerSkin2 arrowButtonRenderer()
  {
    return spinner;
  }

  @Override
  BaseSkin iconRenderer()
  {
    // A DropDownSkin serves as the BaseSkin for icons.
    return dropDown;
  }

  @Override
  ControlPainter<GroupBoxPeer> groupBoxPainter()
  {
    return groupBox;
  }

  @Override
  ControlPainter<HorizontalSliderGeometry> horizontalSliderPainter()
  {
    return componentBorder;
  }

  @Override
  ControlPainter<ProgressIndicatorView> progressIndicatorPainter()
  {
    return gaugeProgressIndicator;
  }

  @Override
  ShadowMetrics statePolicy()
  {
    return activeState;
  }

  @Override
  ControlMetrics itemRenderer()
  {
    // A ToggleSkin3 serves as the ControlMetrics for items.
    return toggle3;
  }

  @Override
  BorderPainter5 scrollTrackRenderer()
  {
    return scrollTrack;
  }

  @Override
  PanelTransitionSkin trackRenderer()
  {
    return thumb;
  }

  @Override
  ToggleControlSkin toggleButtonRenderer()
  {
    return delegating;
  }

  @Override
  ControlPainter<CheckBoxView> checkBoxPainter()
  {
    return checkBoxFace;
  }

  @Override
  ControlPainter<RadioButtonSnapshot> radioButtonPainter()
  {
    return textField;
  }

  @Override
  ControlPainter<ThreeStateCheckBoxAccessor> threeStateCheckBoxPainter()
  {
    return selectable;
  }

  @Override
  FieldSkin sliderRenderer()
  {
    // Returns the FieldFaceSkin field.
    return fieldFace;
  }

  @Override
  MenuSkins menuRenderer()
  {
    return menuDefaults;
  }

  @Override
  ScrollTextSkin switchRenderer( boolean on )
  {
    // true gives switchOn and false gives switchOff.
    return on ? switchOn : switchOff;
  }

  @Override
  AbstractButtonSkin pushButtonRenderer()
  {
    return squareButton;
  }

  @Override
  ControlPainter<StatusBarHost> indicatorViewPainter()
  {
    return indicatorPainter;
  }

  @Override
  ControlPainter<ItemStateView> widgetPainter()
  {
    return widget;
  }

  @Override
  InteractionSkin focusRenderer()
  {
    // A SliderFillSkin serves as the InteractionSkin for focus.
    return sliderFill;
  }

  @Override
  ControlPainter<FixedChoiceOptionView> fixedChoicePainter()
  {
    // The BLOCK_STRATEGY chip skin, the one clampMinimum's measurement matches.
    return fixedChoiceChip;
  }

  @Override
  ControlPainter<StepperView> statusIndicatorPainter()
  {
    return indicator;
  }

  @Override
  IndicatorSkin4 frameRenderer()
  {
    return defaultFrame;
  }

  @Override
  ControlPainter<HyperlinkState> busyIndicatorPainter()
  {
    return hyperlink;
  }

  @Override
  ItemSkin contentLayout()
  {
    return zeroPadding;
  }

  @Override
  ControlPainter<CalendarFacade> calendarPainter()
  {
    return calendarGrid;
  }

  @Override
  ControlPainter<TreeViewFacade> virtualListPainter()
  {
    return listSkin2;
  }

  @Override
  ControlPainter<LabelControl> checkMarkPainter()
  {
    return checkPainter;
  }

  @Override
  SkinStyleFlags labelRenderer()
  {
    return labelAlt;
  }

  @Override
  ControlPainter<ProgressIndicatorView> progressRingPainter()
  {
    // Returns the RadioButtonPainter field, which is typed here as a painter of
    // ProgressIndicatorView.
    return radioPainter;
  }

  @Override
  ControlPainter<DropZoneHost> dropZonePainter()
  {
    // Returns the BorderSkin, the class installSkins registers for DropZone.
    return border;
  }

  @Override
  ControlPainter<FoldableSectionView> foldableSectionPainter()
  {
    return combo;
  }

  @Override
  SkinLayout checkBoxRenderer()
  {
    return checkBox;
  }

  @Override
  IndicatorPainter3 valueSliderRenderer()
  {
    return slider;
  }

  @Override
  ControlPainter<ControlView> textBoxPainter()
  {
    // Returns the MenuItemSkin field as the ControlView painter for text boxes.
    return menuItem;
  }
}
