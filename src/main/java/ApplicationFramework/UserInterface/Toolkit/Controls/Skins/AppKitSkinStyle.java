/*
 * Supplies the APPKIT style of SkinStyle, which decides which skin object paints or measures each
 * kind of control. Each getter returns a field or a shared INSTANCE singleton, so repeated calls
 * on one style object give back the same skin. installSkins fills a ThemeBuilder with fresh
 * objects of matching classes for the control types. It then calls registerMenuSkins for the menu,
 * popup and fixed-choice types, where the menu types get the very singletons that the menu painter
 * getters return. Four getters delegate to the SkinBundle field, and choosePaint picks a row skin
 * from the active and hover flags.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.MenuRadioItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSeparator;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSubmenuItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSubmenuItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCheckItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCheckItemPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommandItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommandItemHandle;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupSurface;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButtonSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Controls.ButtonMeasureDelegate;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip;
import ApplicationFramework.UserInterface.Toolkit.Controls.Control;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleButton2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThreeStateCheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThreeStateCheckBoxAccessor;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemListControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarCommandItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarItemPresenter;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.DatePicker;
import ApplicationFramework.UserInterface.Toolkit.Controls.CalendarFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBoxView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuCheckItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuCommandItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommandItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuEditItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuRadioItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuRadioItemView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSeparator;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSeparatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSubmenuItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlDelegate;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlPainter;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceOption;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceOptionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSection;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSectionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSlider;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSliderGeometry;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColourSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlView;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeViewFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeSkinView;

final class AppKitSkinStyle
extends SkinStyle
{
  // UTILITY CONSTRUCTORS AND DECONSTRUCTORS
  AppKitSkinStyle( String name, int ordinal )
  {
    // Only forwards name and ordinal to SkinStyle. Every skin field below is built by its own
    // initialiser, once per style object.
    super( name, ordinal );
  }

  // VARIABLE DECLARATIONS
  private final ButtonSkin6        buttonSkin = new ButtonSkin6();
  /**
   * Returned by focusRenderer as its InteractionSkin.
   */
  private final FocusRingSkin      focusRing = new FocusRingSkin();
  /**
   * Returned by sliderRenderer as its FieldSkin.
   */
  private final SliderTrackSkin    sliderTrack = new SliderTrackSkin();
  /**
   * Field names do not follow the getter they back: textField (a PaddedLabelSkin) is
   * radioButtonPainter. When swapping one, go by the getters.
   */
  private final CheckBoxFaceSkin        checkBoxFace = new CheckBoxFaceSkin();
  private final PaddedLabelSkin    textField = new PaddedLabelSkin();
  /**
   * Returned by threeStateCheckBoxPainter. installSkins registers a separate SelectableSkinPainter
   * for ThreeStateCheckBox.
   */
  private final SelectableSkinPainter selectable = new SelectableSkinPainter();
  /**
   * Returned by itemRenderer as its ControlMetrics.
   */
  private final FlexibleSkin       items = new FlexibleSkin();
  /**
   * Returned by toggleButtonRenderer. It is built with a null argument, the same way installSkins
   * builds the DelegatingPainter it registers for ToggleButton2.
   */
  private final DelegatingPainter  delegating = new DelegatingPainter( null );
  private final IconPainter        icon = new IconPainter();
  /**
   * Built with false and returned by toggleItemRenderer for both values of on.
   */
  private final ToggleItemSkin     toggleItem = new ToggleItemSkin( false );
  /**
   * Each row field's two constructor arguments equal the (active, hover) pair for which
   * choosePaint returns it: rowOn for (true, true) and rowOff below for (true, false).
   */
  private final RowSkin            rowOn = new RowSkin( true, true );
  private final RowSkin            rowOff = new RowSkin( true, false );
  /**
   * treeItem backs virtualTreePainter. The AppKitTreeSkin below backs treeRenderer.
   */
  private final TreeItemSkin       treeItem = new TreeItemSkin();
  private final AppKitTreeSkin          tree = new AppKitTreeSkin();
  /**
   * centered backs contentLayout, and zeroExtent below backs extentPolicy.
   */
  private final CenteredLayout     centered = new CenteredLayout();
  private final ZeroExtentSkin     zeroExtent = new ZeroExtentSkin();
  /**
   * Returned by progressIndicatorPainter. The RingIndicatorSkin two lines down serves
   * progressRingPainter, which paints the same ProgressIndicatorView type.
   */
  private final GaugeProgressIndicatorSkin          gaugeProgressIndicator = new GaugeProgressIndicatorSkin();
  /**
   * Returned by trackRenderer as its PanelTransitionSkin.
   */
  private final SplitTrackSkin     splitTrack = new SplitTrackSkin();
  private final RingIndicatorSkin  ringIndicator = new RingIndicatorSkin();
  /**
   * Returned by horizontalSliderPainter. installSkins registers a separate ComponentBorderSkin for
   * HorizontalSlider.
   */
  private final ComponentBorderSkin componentBorder = new ComponentBorderSkin();
  /**
   * Backs scrollTrackRenderer. The sliderTrack field backs sliderRenderer.
   */
  private final AppKitScrollTrackRenderer   scrollTrack = new AppKitScrollTrackRenderer();
  /**
   * scaled backs statePolicy, and iconButton below backs groupBoxPainter.
   */
  private final ScaledSkin         scaled = new ScaledSkin();
  private final IconButtonSkinPainter iconButton = new IconButtonSkinPainter();
  /**
   * scroll backs tabStripPainter, while the TabStripSkin below backs tabRenderer. These are two
   * different skins for the strip and for its tabs.
   */
  private final ScrollSkinAdapter  scroll = new ScrollSkinAdapter();
  private final TabStripSkin       tabStrip = new TabStripSkin();
  /**
   * Returned by arrowButtonRenderer as its SpinnerSkin2.
   */
  private final SplitButtonSkin    splitButton = new SplitButtonSkin();
  /**
   * Returned by textBoxPainter. installSkins registers a separate AppKitTextBoxSkin for
   * ColourSelector.
   */
  private final AppKitTextBoxSkin         textBox = new AppKitTextBoxSkin();
  /**
   * toggleSkinPainter backs foldableSectionPainter, and checkLayout below backs checkBoxRenderer.
   */
  private final ToggleSkinPainter  toggleSkinPainter = new ToggleSkinPainter();
  private final CheckBoxLayout     checkLayout = new CheckBoxLayout();
  /**
   * forwarding backs itemListPainter, and toolbarItem below backs toolbarItemPainter.
   */
  private final ForwardingSkin     forwarding = new ForwardingSkin();
  private final AppKitToolbarItemSkin  toolbarItem = new AppKitToolbarItemSkin();
  /**
   * list backs virtualListPainter, defaultSkin backs labelRenderer, and calendar backs
   * calendarPainter.
   */
  private final ListSkin2          list = new ListSkin2();
  private final SelectableSkin     defaultSkin = new SelectableSkin();
  private final CalendarSkin       calendar = new CalendarSkin();
  /**
   * Supplies skinBinding, skinBase, buttonMeasure and fixedChoicePainter. Its fixedChoiceOptionSkin uses
   * OVERLAY_STRATEGY, the same strategy as the FixedChoiceOption skin registered in
   * registerMenuSkins.
   */
  private final SkinBundle                        bundle = new SkinBundle();

  // METHOD DEFINITIONS
  @Override
  PlatformStyle styleFamily()
  {
    // A constant, so every call reports the APPKIT family.
    return PlatformStyle.APPKIT;
  }

  @Override
  ControlSkin3 controlSkin()
  {
    // Fixed answers: TRACK here, INDENTED_SKIN for toggleSkin and VARIANT_FOUR for skinDelegate.
    return ControlSkin3.TRACK;
  }

  @Override
  ToggleSkinBase toggleSkin()
  {
    return ToggleSkinBase.INDENTED_SKIN;
  }

  @Override
  SplitMenuItemFace skinDelegate()
  {
    return SplitMenuItemFace.VARIANT_FOUR;
  }

  /**
   * Registers a newly built skin per control type and returns the same builder it was given. These
   * objects are separate from the fields the getters return but are of the same class. For
   * example, Button gets a ButtonSkin6, as editorPainter does, and CheckBox gets a CheckBoxFaceSkin, as
   * checkBoxPainter does. Change a registration and its getter together.
   */
  @Override
  public ThemeBuilder installSkins( ThemeBuilder builder )
  {
    // Each registration is a new object, so whatever the builder does with its skins never touches
    // the instances the getters hand out.
    ButtonSkin6 buttonSkin6 = new ButtonSkin6();
    builder.putSkin( Button.buttonType, buttonSkin6 );
    CheckBoxFaceSkin checkBoxFaceSkin = new CheckBoxFaceSkin();
    builder.putSkin( CheckBox.CHECKBOX_TYPE, checkBoxFaceSkin );
    PaddedLabelSkin textFieldSkinAdapter = new PaddedLabelSkin();
    // RadioButton gets a PaddedLabelSkin, the same class radioButtonPainter returns through
    // textField.
    builder.putSkin( RadioButton.type, textFieldSkinAdapter );
    SelectableSkinPainter selectableSkinPainter = new SelectableSkinPainter();
    builder.putSkin( ThreeStateCheckBox.TYPE, selectableSkinPainter );
    DelegatingPainter delegatingPainter = new DelegatingPainter( null );
    // The null argument matches how the delegating field is built.
    builder.putSkin( ToggleButton2.toggleButtonType, delegatingPainter );
    ComponentBorderSkin componentBorderSkin = new ComponentBorderSkin();
    builder.putSkin( HorizontalSlider.TYPE, componentBorderSkin );
    IconButtonSkinPainter iconButtonSkinPainter = new IconButtonSkinPainter();
    // GroupBox gets an IconButtonSkinPainter, the same class groupBoxPainter returns.
    builder.putSkin( GroupBox.TYPE, iconButtonSkinPainter );
    ScrollSkinAdapter scrollSkinAdapter = new ScrollSkinAdapter();
    // TabStrip gets the ScrollSkinAdapter class that tabStripPainter returns, not the TabStripSkin
    // of tabRenderer.
    builder.putSkin( TabStrip.tabStripKey, scrollSkinAdapter );
    AppKitTextBoxSkin textBoxSkin = new AppKitTextBoxSkin();
    // ColourSelector gets the AppKitTextBoxSkin class that textBoxPainter returns.
    builder.putSkin( ColourSelector.descriptor, textBoxSkin );
    ToggleSkinPainter toggleSkinPainter = new ToggleSkinPainter();
    builder.putSkin( FoldableSection.TYPE, toggleSkinPainter );
    AppKitToolbarItemSkin toolbarItemSkin = new AppKitToolbarItemSkin();
    // ToolbarCommandItem and DatePicker below match toolbarItemPainter and calendarPainter by
    // class.
    builder.putSkin( ToolbarCommandItem.itemType, toolbarItemSkin );
    CalendarSkin calendarSkin = new CalendarSkin();
    builder.putSkin( DatePicker.TYPE, calendarSkin );
    // Menu, popup and fixed-choice registrations come after the control types.
    registerMenuSkins( builder );
    // Hands back the same builder it was given, so a caller can chain further registrations on it.
    return builder;
  }

  /**
   * Static and independent of instance fields. For the menu types it registers the shared INSTANCE
   * singletons, the same objects the menu painter getters return, so the builder and the getters
   * agree by identity there and not only by class.
   */
  private static void registerMenuSkins( ThemeBuilder builder )
  {
    // MenuCommandItem through ContextMenuSeparator each pair a type key with a singleton.
    // menuCommandItemPainter through contextMenuSeparatorPainter return those singletons, so a
    // change to one line needs the matching getter changed too.
    builder.putSkin( MenuCommandItem.DESCRIPTOR, ControlSkinRouterG.INSTANCE );
    builder.putSkin( MenuCheckItem.menuCheckItemType, ControlSkinRouterF.INSTANCE );
    builder.putSkin( MenuRadioItem.DESCRIPTOR, ControlSkinRouterH.INSTANCE );
    builder.putSkin( MenuSubmenuItem.submenuItemType, ThemedMeasureSkinAlt.INSTANCE );
    builder.putSkin( ContextMenuCommandItem.COMMAND_ITEM_REGISTRY, CommandItemSkinAdapter.INSTANCE );
    builder.putSkin( ContextMenuCheckItem.CHECK_ITEM_REGISTRY, CheckItemSkinAdapter.INSTANCE );
    builder.putSkin( ContextMenuRadioItem.descriptor, ControlSkinRouterA.INSTANCE );
    builder.putSkin( ContextMenuSubmenuItem.DESCRIPTOR, ControlSkinRouterC.INSTANCE );
    builder.putSkin( ContextMenuEditItem.EDIT_ITEM_REGISTRY, EditItemSkin.INSTANCE );
    builder.putSkin( MenuSeparator.DESCRIPTOR, ThemedMeasureSkin.INSTANCE );
    builder.putSkin( ContextMenuSeparator.DESCRIPTOR, ControlSkinRouterB.INSTANCE );
    // A new ButtonSkinAdapter. It is a different object from bundle.buttonAdapter, which
    // buttonMeasure returns.
    ButtonSkinAdapter buttonSkinAdapter = new ButtonSkinAdapter();
    builder.putSkin( PopupSurface.popupSurfaceKey, buttonSkinAdapter );
    // OVERLAY_STRATEGY keeps this in line with bundle.fixedChoiceOptionSkin, which fixedChoicePainter
    // returns.
    FixedChoiceChipSkin fixedChoiceChipSkin = new FixedChoiceChipSkin( PlacementStrategy.OVERLAY_STRATEGY );
    builder.putSkin( FixedChoiceOption.optionType, fixedChoiceChipSkin );
  }

  @Override
  ControlPainter<EditorViewport> editorPainter()
  {
    // A ButtonSkin6 paints EditorViewport, and installSkins registers the same class for Button.
    return buttonSkin;
  }

  @Override
  MenuSkins skinBinding()
  {
    // A ControlSkinDispatcher from the bundle serves as the MenuSkins binding, and the same object
    // is returned on every call.
    return bundle.dispatcher;
  }

  @Override
  ControlPainter<VirtualTreeSkinView> virtualTreePainter()
  {
    return treeItem;
  }

  @Override
  ThemeStyleReader skinBase()
  {
    // The bundle's TooltipStyleReader serves as the ThemeStyleReader.
    return bundle.tooltipStyle;
  }

  @Override
  ControlPainter<ItemListControl> itemListPainter()
  {
    // A ForwardingSkin paints ItemListControl.
    return forwarding;
  }

  @Override
  ToggleControlSkin toggleButtonRenderer()
  {
    return delegating;
  }

  @Override
  BaseSkin iconRenderer()
  {
    return icon;
  }

  @Override
  ColorMixer toggleItemRenderer( boolean on )
  {
    // on is ignored. For example, toggleItemRenderer(true) and toggleItemRenderer(false) both
    // return the one ToggleItemSkin built with false.
    return toggleItem;
  }

  @Override
  VirtualListSkin choosePaint( boolean active, boolean hover )
  {
    // this style has no skin for inactive rows
    if ( !active )
    {
      // Inactive wins over hover, so (false, true) also yields null. Callers must cope with a null
      // skin.
      return null;
    }
    // (true, true) gives rowOn and (true, false) gives rowOff.
    return hover ? rowOn : rowOff;
  }

  @Override
  DefaultSkin3 treeRenderer()
  {
    return tree;
  }

  @Override
  ItemSkin contentLayout()
  {
    return centered;
  }

  @Override
  SkinMetrics2 extentPolicy()
  {
    // A ZeroExtentSkin is the SkinMetrics2 for extent queries.
    return zeroExtent;
  }

  @Override
  ControlPainter<ProgressIndicatorView> progressIndicatorPainter()
  {
    return gaugeProgressIndicator;
  }

  @Override
  PanelTransitionSkin trackRenderer()
  {
    return splitTrack;
  }

  @Override
  ControlPainter<ProgressIndicatorView> progressRingPainter()
  {
    // A RingIndicatorSkin takes the same ProgressIndicatorView type that progressIndicatorPainter
    // paints with its gauge skin.
    return ringIndicator;
  }

  @Override
  ControlPainter<HorizontalSliderGeometry> horizontalSliderPainter()
  {
    return componentBorder;
  }

  @Override
  BorderPainter5 scrollTrackRenderer()
  {
    // AppKitScrollTrackRenderer is returned as the BorderPainter5 for scroll tracks.
    return scrollTrack;
  }

  @Override
  ShadowMetrics statePolicy()
  {
    // A ScaledSkin is the ShadowMetrics for state.
    return scaled;
  }

  @Override
  ControlPainter<GroupBoxPeer> groupBoxPainter()
  {
    return iconButton;
  }

  @Override
  ControlPainter<Control> tabStripPainter()
  {
    return scroll;
  }

  @Override
  BaseTabSkin tabRenderer()
  {
    return tabStrip;
  }

  @Override
  SpinnerSkin2 arrowButtonRenderer()
  {
    // A SplitButtonSkin is the SpinnerSkin2 used for arrow buttons.
    return splitButton;
  }

  @Override
  ControlPainter<ControlView> textBoxPainter()
  {
    return textBox;
  }

  @Override
  ControlPainter<FoldableSectionView> foldableSectionPainter()
  {
    return toggleSkinPainter;
  }

  @Override
  SkinLayout checkBoxRenderer()
  {
    return checkLayout;
  }

  @Override
  ControlPainter<ToolbarItemPresenter> toolbarItemPainter()
  {
    return toolbarItem;
  }

  @Override
  ControlPainter<TreeViewFacade> virtualListPainter()
  {
    return list;
  }

  @Override
  SkinStyleFlags labelRenderer()
  {
    // A SelectableSkin is the SkinStyleFlags for labels.
    return defaultSkin;
  }

  @Override
  ControlPainter<CalendarFacade> calendarPainter()
  {
    return calendar;
  }

  @Override
  ControlPainter<CheckBoxView> checkBoxPainter()
  {
    return checkBoxFace;
  }

  @Override
  ControlPainter<RadioButtonSnapshot> radioButtonPainter()
  {
    // Returns the PaddedLabelSkin field named textField.
    return textField;
  }

  @Override
  ControlPainter<ThreeStateCheckBoxAccessor> threeStateCheckBoxPainter()
  {
    return selectable;
  }

  @Override
  ControlMetrics itemRenderer()
  {
    // A FlexibleSkin is the ControlMetrics for items.
    return items;
  }

  @Override
  InteractionSkin focusRenderer()
  {
    return focusRing;
  }

  @Override
  FieldSkin sliderRenderer()
  {
    return sliderTrack;
  }

  @Override
  boolean resolveFlag( boolean requested, boolean secondary, boolean suppressed )
  {
    // secondary plays no part. (true, true, false) gives true, (true, false, true) gives false,
    // and a false requested always gives false.
    return requested && !suppressed;
  }

  @Override
  ControlPainter<ButtonMeasureDelegate> buttonMeasure()
  {
    // Returns the bundle's adapter, a different ButtonSkinAdapter from the one registerMenuSkins
    // registers for PopupSurface.
    return bundle.buttonAdapter;
  }

  @Override
  ControlPainter<MenuCommandItemHandle> menuCommandItemPainter()
  {
    // The same singleton registerMenuSkins puts under MenuCommandItem.DESCRIPTOR. The menu and
    // context-menu painters that follow each mirror one registerMenuSkins line in the same way.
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
    // ThemedMeasureSkinAlt is shared with the MenuSubmenuItem registration, and ThemedMeasureSkin
    // with the MenuSeparator one.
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
    // ControlSkinRouterC paints submenu items through the general ControlDelegate type.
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
  ControlPainter<FixedChoiceOptionView> fixedChoicePainter()
  {
    // The bundle's chip skin is returned, one object per style. It is distinct from the
    // FixedChoiceChipSkin that registerMenuSkins registers, though both use OVERLAY_STRATEGY.
    return bundle.fixedChoiceOptionSkin;
  }
}
