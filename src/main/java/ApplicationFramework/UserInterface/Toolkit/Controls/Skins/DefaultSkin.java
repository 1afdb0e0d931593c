/*
 * Answers each skin query with a fixed choice: enum constants for the style family and sub-skins,
 * constant flags, and painter objects held in fields that are built when the skin object is made.
 * Most getters return one field unchanged. choosePaint, toggleItemRenderer and switchRenderer
 * instead pick among prebuilt variants by their boolean arguments. installSkins does not touch the
 * fields: it builds its own painters, reuses the class singletons for menu items, puts one painter
 * under each control type key on the given builder and returns that builder. The fixed-choice
 * placement ties clampMinimum, the fixedChoiceSkin field and installSkins together.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBoxView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColorPicker;
import ApplicationFramework.UserInterface.Toolkit.Controls.PickerAccessor;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColourSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlView;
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
import ApplicationFramework.UserInterface.Toolkit.Controls.DatePicker;
import ApplicationFramework.UserInterface.Toolkit.Controls.CalendarFacade;
import ApplicationFramework.UserInterface.Toolkit.Controls.DropZone;
import ApplicationFramework.UserInterface.Toolkit.Controls.DropZoneHost;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.FindBar;
import ApplicationFramework.UserInterface.Toolkit.Controls.StepperView;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceOption;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceOptionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSection;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSectionView;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxPeer;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSlider;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSliderGeometry;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarMenu;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarState;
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
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollText;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupSurface;
import ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButtonSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Controls.ButtonMeasureDelegate;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicatorView;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip;
import ApplicationFramework.UserInterface.Toolkit.Controls.StatusBar;
import ApplicationFramework.UserInterface.Toolkit.Controls.StatusBarHost;
import ApplicationFramework.UserInterface.Toolkit.Controls.Control;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleButton2;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThreeStateCheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThreeStateCheckBoxAccessor;
import ApplicationFramework.UserInterface.Toolkit.Controls.Toolbar;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarChoice;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemListControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThemeBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.ItemStateView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarCommandItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarItemPresenter;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTable;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeSkinView;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeTable;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeViewFacade;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * The rounded skin entry. It holds one painter instance per skin slot
 * and registers fresh painters for each control type on a theme builder.
 */
final class DefaultSkin extends
        SkinStyle
        {

  /**
   * The name and ordinal go straight to SkinStyle; this class keeps no copy of them.
   */
  DefaultSkin(String name, int ordinal)
  {
    super(name, ordinal);
  }

  /**
   * This override and the next three each return one enum constant, so every call gives the same
   * answer.
   */
  @Override
  PlatformStyle styleFamily()
  {
    return PlatformStyle.ADWAITA;
  }

  @Override
  ControlSkin3 controlSkin()
  {
    return ControlSkin3.LINE;
  }

  @Override
  ToggleSkinBase toggleSkin()
  {
    return ToggleSkinBase.COMPACT_SKIN;
  }

  @Override
  SplitMenuItemFace skinDelegate()
  {
    return SplitMenuItemFace.VARIANT_TWO;
  }

  /**
   * Each field is created once per skin object, and its getter hands out that instance on every
   * call. Any state a painter keeps is shared by everything that asks this skin for it. installSkins
   * does not use these fields.
   */
  private final ProgressSkin progressSkin = new ProgressSkin();
  /**
   * Backs editorPainter. installSkins puts a separate ButtonSkin6 under Button.buttonType.
   */
  private final ButtonSkin6 editorButtonSkin = new ButtonSkin6();
  /**
   * installSkins constructs its own DelegatingPainter with the same null argument, so both instances
   * are built alike but are distinct.
   */
  private final DelegatingPainter delegatingPainter = new DelegatingPainter(null);
  /**
   * Same class as the painter installSkins registers for CheckBox.CHECKBOX_TYPE. The next three
   * fields match the RadioButton.type, ThreeStateCheckBox.TYPE and HorizontalSlider.TYPE
   * registrations in the same way, each as a different instance.
   */
  private final CheckBoxFaceSkin checkBoxViewSkin = new CheckBoxFaceSkin();
  private final PaddedLabelSkin radioSnapshotSkin = new PaddedLabelSkin();
  private final SelectableSkinPainter threeStateSkin = new SelectableSkinPainter();
  private final ComponentBorderSkin sliderGeometrySkin = new ComponentBorderSkin();
  /**
   * This gauge painter, the circle painter below and progressSkin are reached only through their
   * getters; installSkins puts nothing of these three classes on the builder.
   */
  private final GaugeProgressIndicatorSkin progressIndicatorSkin = new GaugeProgressIndicatorSkin();
  private final CircleIndicatorSkin indicatorSkin = new CircleIndicatorSkin();

  // One row style per (selected, focused) combination.
  private final RowSkin selectedFocusedRow = new RowSkin(true, true);
  private final RowSkin selectedRow = new RowSkin(true, false);
  private final RowSkin focusedRow = new RowSkin(false, true);
  private final RowSkin plainRow = new RowSkin(false, false);
  /**
   * The two toggle item variants differ only in the enabled flag given to the constructor.
   * installSkins registers a new enabled one for VirtualTable.TABLE_TYPE.
   */
  private final ToggleItemSkin enabledToggleItem = new ToggleItemSkin(true);
  private final ToggleItemSkin disabledToggleItem = new ToggleItemSkin(false);

  /**
   * installSkins registers other instances of these two classes for VirtualTreeControl.TYPE and
   * VirtualTreeTable.TYPE, in that order.
   */
  private final TreeItemSkin treeItemSkin = new TreeItemSkin();
  private final ListSkin2 listSkin = new ListSkin2();

  // Menu item painters.
  private final ControlSkinRouterG checkBoxRouter = ControlSkinRouterG.INSTANCE;
  private final ControlSkinRouterF radioRouter = ControlSkinRouterF.INSTANCE;
  private final ControlSkinRouterH toggleRouter = ControlSkinRouterH.INSTANCE;
  private final ThemedMeasureSkinAlt buttonRouter = ThemedMeasureSkinAlt.INSTANCE;

  // Context menu and menu bar painters.
  private final CommandItemSkinAdapter commandItemAdapter = CommandItemSkinAdapter.INSTANCE;
  private final CheckItemSkinAdapter choiceItemAdapter = CheckItemSkinAdapter.INSTANCE;
  private final ControlSkinRouterA contextRadioRouter = ControlSkinRouterA.INSTANCE;
  private final ControlSkinRouterC contextDelegateRouter = ControlSkinRouterC.INSTANCE;
  private final EditItemSkin contextEntryAdapter = EditItemSkin.INSTANCE;
  private final ThemedMeasureSkin menuMeasureSkin = ThemedMeasureSkin.INSTANCE;
  private final ControlSkinRouterB contextSeparatorRouter = ControlSkinRouterB.INSTANCE;
  private final ControlSkinRouterD menuBarRouter = ControlSkinRouterD.INSTANCE;

  /**
   * These three match the PopupSurface.popupSurfaceKey, StatusBar.STATUS_BAR and
   * Toolbar.TOOLBAR_TYPE registrations in class, though installSkins builds its own instances.
   */
  private final ButtonSkinAdapter popupSurfaceSkin = new ButtonSkinAdapter();
  private final StatusBarPainter statusBarSkin = new StatusBarPainter();
  private final ItemListPainter listControlSkin = new ItemListPainter();

  /**
   * Serves DropZoneHost through dropZonePainter. installSkins registers another BorderSkin under
   * DropZone.dropZoneType.
   */
  private final BorderSkin focusRingSkin = new BorderSkin();
  /**
   * The border line painter answers backgroundRenderer, and installSkins has nothing of its class.
   */
  private final BorderLinePainter borderLinePainter =
          new BorderLinePainter();

  /**
   * This field and the four after it match, in order, the FoldableSection.TYPE, GroupBox.TYPE,
   * TabStrip.tabStripKey, ToolbarCommandItem.itemType and ToolbarChoice.ITEM_TYPE registrations.
   */
  private final BorderedFoldableSectionSkin foldableSkin =
          new BorderedFoldableSectionSkin();
  private final DelegatingSkin groupBoxSkin =
          new DelegatingSkin();
  private final ScrollSkinAdapter scrollAdapter = new ScrollSkinAdapter();
  private final PressableButtonSkin pressableSkin =
          new PressableButtonSkin();
  private final ToggleButtonSkin toggleButtonSkin =
          new ToggleButtonSkin();

  /**
   * switchRenderer picks one of these two by its selected flag. installSkins registers only a
   * selected variant, under ScrollText.TYPE.
   */
  private final CheckableSkin checkableOn = new CheckableSkin(true);
  private final CheckableSkin checkableOff = new CheckableSkin(false);
  /**
   * Returned by sliderRenderer. The plain background skin on the next line matches the
   * PlainTextEditor.plainTextEditorType registration.
   */
  private final PasswordSkin passwordSkin = new PasswordSkin();
  private final PlainBackgroundSkin plainBackgroundSkin = new PlainBackgroundSkin();
  /**
   * The placement chosen here must stay the same as the one in clampMinimum and in installSkins.
   */
  private final FixedChoiceChipSkin fixedChoiceSkin = new FixedChoiceChipSkin(PlacementStrategy.OUTLINE_STRATEGY);
  /**
   * Same class as the DatePicker.TYPE registration.
   */
  private final DatePickerSkin datePickerSkin = new DatePickerSkin();
  /**
   * getPickerPainter returns this ColorPickerStylePainter, while installSkins puts a
   * ColorPickerSkin under ColorPicker.COLOR_PICKER_TYPE, so the getter and the builder give
   * painters of different classes.
   */
  private final ColorPickerStylePainter colorPickerStylePainter = new ColorPickerStylePainter();
  /**
   * An anonymous flags object whose isScrollable returns false. Any other method keeps what
   * SkinStyleFlags defines.
   */
  private final SkinStyleFlags pickerFlags = new SkinStyleFlags()
  {
    @Override
    public boolean isScrollable()
    {
      return false;
    }
  };
  /**
   * The text painter and the stepper skin match the ColourSelector.descriptor and
   * FindBar.findBarType registrations. textSkin serves iconRenderer only.
   */
  private final TextPainter textPainter = new TextPainter();
  private final TextSkin textSkin = new TextSkin();
  private final StepperTextSkin stepperSkin = new StepperTextSkin();

  /**
   * Three variants come from factory methods rather than constructors. Outlined, filled and small
   * back getEditorCaretPainter, getEditorScrollPainter and getEditorBorderPainter respectively.
   */
  private final FixedSizeToggleSkin outlinedToggle =
          FixedSizeToggleSkin.outlined();
  private final FixedSizeToggleSkin filledToggle = FixedSizeToggleSkin.filled();
  private final FixedSizeToggleSkin smallToggle = FixedSizeToggleSkin.small();

  /**
   * Each field from here to the end of the list backs exactly one getter, and installSkins uses
   * none of their classes.
   */
  private final ItemSkinDefaults itemDefaults = new ItemSkinDefaults();
  private final FocusIndicatorSkin interactionDelegate =
      new FocusIndicatorSkin();
  private final TooltipStyleReader tooltipStyleReader = new TooltipStyleReader();
  private final SegmentedTrackSkin segmentedTrackSkin = new SegmentedTrackSkin();
  private final ItemListSkin itemListSkin = new ItemListSkin();
  private final TreeSkin treeSkin = new TreeSkin();

  private final PaddingMetrics paddingMetrics = new PaddingMetrics();
  private final ScrollbarMetrics scrollbarMetrics =
      new ScrollbarMetrics();
  private final InterpolatingSkin interpolatingSkin =
       new InterpolatingSkin();

  private final GradientBorderSkin gradientBorderSkin = new GradientBorderSkin();
  private final SplitTrackSkin splitTrackSkin =
          new SplitTrackSkin();
  private final LabelSizeSkin labelSizeSkin =
      new LabelSizeSkin();
  private final InsetSkin itemSkinBase =
      new InsetSkin();
  private final CompactSpacingSkin spacingPainter =
      new CompactSpacingSkin();

  /**
   * Returned by skinBinding as this skin's MenuSkins.
   */
  private final MenuRowSkin menuLayoutSkin =
              new MenuRowSkin();
  private final CornerRadiusSkin cornerRadiusSkin =
      new CornerRadiusSkin();
  private final KnobSkin layoutSkin =
      new KnobSkin();

  /**
   * This and getEditorCaretPainter both serve EditorViewport but return different objects:
   * ButtonSkin6 here, the outlined FixedSizeToggleSkin there.
   */
  @Override
  ControlPainter<EditorViewport> editorPainter()
  {
    return editorButtonSkin;
  }

  /**
   * Returns the field instance, not the DelegatingPainter that installSkins puts under
   * ToggleButton2.toggleButtonType.
   */
  @Override
  ToggleControlSkin toggleButtonRenderer()
  {
    return delegatingPainter;
  }

  /**
   * Returns the field; the painter registered for CheckBox.CHECKBOX_TYPE is a separate
   * CheckBoxFaceSkin.
   */
  @Override
  ControlPainter<CheckBoxView> checkBoxPainter()
  {
    return checkBoxViewSkin;
  }


  /**
   * Returns the field; the painter registered for RadioButton.type is a separate PaddedLabelSkin.
   */
  @Override
  ControlPainter<RadioButtonSnapshot> radioButtonPainter()
  {
    return radioSnapshotSkin;
  }


  @Override
  ControlPainter<ThreeStateCheckBoxAccessor> threeStateCheckBoxPainter()
  {
    return threeStateSkin;
  }

  /**
   * Returns the field; the painter registered for HorizontalSlider.TYPE is a separate
   * ComponentBorderSkin.
   */
  @Override
  ControlPainter<HorizontalSliderGeometry> horizontalSliderPainter()
  {
    return sliderGeometrySkin;
  }


  /**
   * The two progress getters return different classes for the same view type: the gauge skin here,
   * the circle skin in progressRingPainter.
   */
  @Override
  ControlPainter<ProgressIndicatorView> progressIndicatorPainter()
  {
    return progressIndicatorSkin;
  }

  @Override
  ControlPainter<ProgressIndicatorView> progressRingPainter()
  {
    return indicatorSkin;
  }

  /**
   * Each of the four combinations maps to the row whose constructor flags equal the arguments. For
   * example, (true, false) gives selectedRow, built as RowSkin(true, false), and (false, false)
   * gives plainRow.
   */
  @Override
  VirtualListSkin choosePaint(boolean selected, boolean focused)
  {
    if (selected)
    {
      return focused ? selectedFocusedRow : selectedRow;
    }
    return focused ? focusedRow : plainRow;
  }

  /**
   * The enabled flag picks the ToggleItemSkin that was built with the same flag value.
   */
  @Override
  ColorMixer toggleItemRenderer(boolean enabled)
  {
    return enabled ? enabledToggleItem : disabledToggleItem;
  }

  /**
   * Both tree getters return field instances of the same classes that installSkins registers for
   * the virtual tree and the virtual tree table.
   */
  @Override
  ControlPainter<VirtualTreeSkinView> virtualTreePainter()
  {
    return treeItemSkin;
  }

  @Override
  ControlPainter<TreeViewFacade> virtualListPainter()
  {
    return listSkin;
  }

  /**
   * The menu and context menu getters return class singletons. The same object is handed out by
   * every DefaultSkin and put on every builder in installSkins.
   */
  @Override
  ControlPainter<MenuCommandItemHandle> menuCommandItemPainter()
  {
    // The same singleton is registered under MenuCommandItem.DESCRIPTOR, so the getter and the
    // builder give one object.
    return checkBoxRouter;
  }

  @Override
  ControlPainter<MenuCheckItemPeer> menuCheckItemPainter()
  {
    return radioRouter;
  }

  @Override
  ControlPainter<MenuRadioItemView> menuRadioItemPainter()
  {
    return toggleRouter;
  }

  @Override
  ControlPainter<MenuSubmenuItemPeer> menuSubmenuItemPainter()
  {
    return buttonRouter;
  }

  @Override
  ControlPainter<CommandItemView> contextMenuCommandItemPainter()
  {
    return commandItemAdapter;
  }

  @Override
  ControlPainter<CheckItemView> contextMenuCheckItemPainter()
  {
    return choiceItemAdapter;
  }

  @Override
  ControlPainter<ContextMenuRadioItemView> contextMenuRadioItemPainter()
  {
    return contextRadioRouter;
  }

  @Override
  ControlPainter<ControlDelegate> contextMenuSubmenuItemPainter()
  {
    return contextDelegateRouter;
  }

  @Override
  ControlPainter<EditItemView> contextMenuEditItemPainter()
  {
    return contextEntryAdapter;
  }

  @Override
  ControlPainter<MenuSeparatorView> menuSeparatorPainter()
  {
    return menuMeasureSkin;
  }

  @Override
  ControlPainter<ContextMenuSeparatorView> contextMenuSeparatorPainter()
  {
    return contextSeparatorRouter;
  }

  @Override
  ControlPainter<MenuBarState> menuPaneItemPainter()
  {
    return menuBarRouter;
  }

  /**
   * The class returned here is the one installSkins registers for PopupSurface.popupSurfaceKey.
   */
  @Override
  ControlPainter<ButtonMeasureDelegate> buttonMeasure()
  {
    return popupSurfaceSkin;
  }

  /**
   * The class returned here is the one installSkins registers for StatusBar.STATUS_BAR.
   */
  @Override
  ControlPainter<StatusBarHost> indicatorViewPainter()
  {
    return statusBarSkin;
  }

  /**
   * The class returned here is the one installSkins registers for Toolbar.TOOLBAR_TYPE.
   */
  @Override
  ControlPainter<ItemListControl> itemListPainter()
  {
    return listControlSkin;
  }

  @Override
  ControlPainter<DropZoneHost> dropZonePainter()
  {
    return focusRingSkin;
  }

  @Override
  ControlPainter<FoldableSectionView> foldableSectionPainter()
  {
    return foldableSkin;
  }

  @Override
  ControlPainter<GroupBoxPeer> groupBoxPainter()
  {
    return groupBoxSkin;
  }

  /**
   * The class returned here is the one installSkins registers for TabStrip.tabStripKey; it is
   * typed for any Control.
   */
  @Override
  ControlPainter<Control> tabStripPainter()
  {
    return scrollAdapter;
  }

  /**
   * The class returned here is the one installSkins registers for ToolbarCommandItem.itemType.
   */
  @Override
  ControlPainter<ToolbarItemPresenter> toolbarItemPainter()
  {
    return pressableSkin;
  }

  /**
   * The class returned here is the one installSkins registers for ToolbarChoice.ITEM_TYPE.
   */
  @Override
  ControlPainter<ItemStateView> widgetPainter()
  {
    return toggleButtonSkin;
  }

  @Override
  ControlPainter<FixedChoiceOptionView> fixedChoicePainter()
  {
    return fixedChoiceSkin;
  }

  @Override
  ControlPainter<CalendarFacade> calendarPainter()
  {
    return datePickerSkin;
  }

  /**
   * ButtonSkinPainter draws the colour picker's hue strip down the square's right edge, so the
   * picker takes the layout with the strip there.
   */
  @Override
  SkinStyleFlags labelRenderer()
  {
    return pickerFlags;
  }

  @Override
  ControlPainter<PickerAccessor> getPickerPainter()
  {
    return colorPickerStylePainter;
  }

  /**
   * The class returned here is the one installSkins registers for ColourSelector.descriptor.
   */
  @Override
  ControlPainter<ControlView> textBoxPainter()
  {
    return textPainter;
  }

  /**
   * The class returned here is the one installSkins registers for FindBar.findBarType.
   */
  @Override
  ControlPainter<StepperView> statusIndicatorPainter()
  {
    return stepperSkin;
  }

  /**
   * backgroundRenderer returns the border line painter.
   */
  @Override
  FaceRenderer backgroundRenderer()
  {
    return borderLinePainter;
  }

  // Active only with multi-selection and focus, and when not already contained.
  @Override
  boolean resolveFlag(boolean multiSelection, boolean focused, boolean contains)
  {
    // For example, (true, true, false) gives true, while any call with contains set to true gives
    // false.
    return multiSelection && focused && !contains;
  }

  @Override
  ScrollTextSkin switchRenderer(boolean selected)
  {
    // Selected gives the CheckableSkin built with true, the same class and flag registered for
    // ScrollText.TYPE. Unselected gives the variant built with false.
    return selected ? checkableOn : checkableOff;
  }

  @Override
  FieldSkin sliderRenderer()
  {
    // The password skin is what sliderRenderer returns.
    return passwordSkin;
  }

  @Override
  TextViewSkin buttonSkin()
  {
    // Same class as the PlainTextEditor.plainTextEditorType registration.
    return plainBackgroundSkin;
  }

  @Override
  BaseSkin iconRenderer()
  {
    return textSkin;
  }

  @Override
  ControlPainter<EditorViewport> getEditorCaretPainter()
  {
    return outlinedToggle;
  }

  @Override
  ControlPainter<EditorViewport> getEditorScrollPainter()
  {
    return filledToggle;
  }

  @Override
  ControlPainter<EditorViewport> getEditorBorderPainter()
  {
    return smallToggle;
  }

  @Override
  IndicatorSkin4 frameRenderer()
  {
    // frameRenderer hands out the ProgressSkin field.
    return progressSkin;
  }

  @Override
  InteractionSkin focusRenderer()
  {
    return interactionDelegate;
  }

  @Override
  ThemeStyleReader skinBase()
  {
    return tooltipStyleReader;
  }

  @Override
  SpinnerSkin2 arrowButtonRenderer()
  {
    return segmentedTrackSkin;
  }

  @Override
  BaseTabSkin tabRenderer()
  {
    return itemListSkin;
  }

  @Override
  DefaultSkin3 treeRenderer()
  {
    return treeSkin;
  }


  @Override
  SkinDefaults skinDefaults()
  {
    return paddingMetrics;
  }

  @Override
  ShadowMetrics statePolicy()
  {
    return scrollbarMetrics;
  }

  @Override
  ControlMetrics itemRenderer()
  {
    return interpolatingSkin;
  }

  @Override
  BorderPainter5 scrollTrackRenderer()
  {
    return gradientBorderSkin;
  }

  @Override
  PanelTransitionSkin trackRenderer()
  {
    return splitTrackSkin;
  }

  @Override
  boolean isRounded()
  {
    // A fixed true for every instance of this skin.
    return true;
  }

  @Override
  SkinMetrics2 extentPolicy()
  {
    return labelSizeSkin;
  }

  @Override
  ItemSkin contentLayout()
  {
    return itemSkinBase;
  }

  @Override
  SpacingSkin spacingSkin()
  {
    return spacingPainter;
  }

  @Override
  MenuSkins skinBinding()
  {
    return menuLayoutSkin;
  }

  @Override
  IndicatorPainter3 valueSliderRenderer()
  {
    return cornerRadiusSkin;
  }

    @Override
    SkinLayout checkBoxRenderer() {
        return layoutSkin;
    }

  @Override
  AbstractButtonSkin pushButtonRenderer()
  {
    return itemDefaults;
  }

  // No smaller than the outline-placed fixed-choice option's minimum width.
  @Override
  int clampMinimum(Theme theme, int minimum)
  {
    // computeMinWidth is called with zero as its second argument. If it gave 40, a minimum of 24
    // would rise to 40 and a minimum of 60 would stay 60. The result is never below the caller's
    // minimum.
    return Math.max(minimum, FixedChoiceChipSkin.computeMinWidth(theme, 0, PlacementStrategy.OUTLINE_STRATEGY));
  }


  // Registers a fresh painter for each control type.
  @Override
  public ThemeBuilder installSkins(ThemeBuilder builder) {
      // Every non-singleton painter is built anew on each call, so builders filled by separate
      // calls share none of them. The menu and context menu entries are the class INSTANCE
      // singletons, shared across all builders and skins. Each key is used once.
      ButtonSkin6 editorPainter = new ButtonSkin6();
      DelegatingPainter delegatingSkin = new DelegatingPainter(null);
      CheckBoxFaceSkin checkBoxViewPainter = new CheckBoxFaceSkin();
      PaddedLabelSkin radioSnapshotPainter = new PaddedLabelSkin();
      SelectableSkinPainter threeStatePainter = new SelectableSkinPainter();
      ComponentBorderSkin sliderBorderHost = new ComponentBorderSkin();
      RowSkin selectedFocusedRow = new RowSkin(true, true);
      ToggleItemSkin enabledToggleItem = new ToggleItemSkin(true);
      TreeItemSkin treeItemSkin = new TreeItemSkin();
      ListSkin2 listSkin = new ListSkin2();
      ControlSkinRouterG checkBoxRouter = ControlSkinRouterG.INSTANCE;
      ControlSkinRouterF radioRouter = ControlSkinRouterF.INSTANCE;
      ControlSkinRouterH toggleRouter = ControlSkinRouterH.INSTANCE;
      ThemedMeasureSkinAlt buttonRouter = ThemedMeasureSkinAlt.INSTANCE;
      CommandItemSkinAdapter commandItemAdapter = CommandItemSkinAdapter.INSTANCE;
      CheckItemSkinAdapter choiceItemAdapter = CheckItemSkinAdapter.INSTANCE;
      ControlSkinRouterA contextRadioRouter = ControlSkinRouterA.INSTANCE;
      ControlSkinRouterC contextDelegateRouter = ControlSkinRouterC.INSTANCE;
      EditItemSkin contextEntryAdapter = EditItemSkin.INSTANCE;
      ThemedMeasureSkin menuMeasureSkin = ThemedMeasureSkin.INSTANCE;
      ControlSkinRouterB contextSeparatorRouter = ControlSkinRouterB.INSTANCE;
      ControlSkinRouterD menuBarRouter = ControlSkinRouterD.INSTANCE;
      ButtonSkinAdapter popupSurfaceSkin = new ButtonSkinAdapter();
      StatusBarPainter statusBarSkin = new StatusBarPainter();
      ItemListPainter listControlSkin = new ItemListPainter();
      BorderSkin focusRingSkin = new BorderSkin();
      BorderedFoldableSectionSkin foldableSkin = new BorderedFoldableSectionSkin();
      DelegatingSkin groupBoxSkin = new DelegatingSkin();
      ScrollSkinAdapter scrollAdapter = new ScrollSkinAdapter();
      PressableButtonSkin pressableSkin = new PressableButtonSkin();
      ToggleButtonSkin toggleButtonSkin = new ToggleButtonSkin();
      CheckableSkin checkableOn = new CheckableSkin(true);
      PlainBackgroundSkin plainBackgroundSkin = new PlainBackgroundSkin();
      // This uses the same OUTLINE_STRATEGY as the field and as clampMinimum. Changing the
      // placement in one place but not the others makes the computed minimum width disagree with
      // the placement the registered painter was built with.
      FixedChoiceChipSkin fixedChoiceSkin = new FixedChoiceChipSkin(PlacementStrategy.OUTLINE_STRATEGY);
      DatePickerSkin datePickerSkin = new DatePickerSkin();
      ColorPickerSkin colorPickerSkin = new ColorPickerSkin();
      TextPainter textPainter = new TextPainter();
      StepperTextSkin stepperSkin = new StepperTextSkin();
      // Button.buttonType gets a ButtonSkin6, the class that editorPainter returns for
      // EditorViewport.
      builder.putSkin(Button.buttonType, editorPainter);
      builder.putSkin(ToggleButton2.toggleButtonType, delegatingSkin);
      builder.putSkin(CheckBox.CHECKBOX_TYPE, checkBoxViewPainter);
      builder.putSkin(RadioButton.type, radioSnapshotPainter);
      builder.putSkin(ThreeStateCheckBox.TYPE, threeStatePainter);
      builder.putSkin(HorizontalSlider.TYPE, sliderBorderHost);
      // Only the selected-and-focused row style is registered for VirtualList. The other three
      // combinations are reachable through choosePaint but are not put on the builder.
      builder.putSkin(VirtualList.FAMILY, selectedFocusedRow);
      // Only the enabled toggle item variant is registered for VirtualTable.
      builder.putSkin(VirtualTable.TABLE_TYPE, enabledToggleItem);
      builder.putSkin(VirtualTreeControl.TYPE, treeItemSkin);
      builder.putSkin(VirtualTreeTable.TYPE, listSkin);
      // These twelve menu and menu bar entries use the same singletons the getters return.
      builder.putSkin(MenuCommandItem.DESCRIPTOR, checkBoxRouter);
      builder.putSkin(MenuCheckItem.menuCheckItemType, radioRouter);
      builder.putSkin(MenuRadioItem.DESCRIPTOR, toggleRouter);
      builder.putSkin(MenuSubmenuItem.submenuItemType, buttonRouter);
      builder.putSkin(ContextMenuCommandItem.COMMAND_ITEM_REGISTRY, commandItemAdapter);
      builder.putSkin(ContextMenuCheckItem.CHECK_ITEM_REGISTRY, choiceItemAdapter);
      builder.putSkin(ContextMenuRadioItem.descriptor, contextRadioRouter);
      builder.putSkin(ContextMenuSubmenuItem.DESCRIPTOR, contextDelegateRouter);
      builder.putSkin(ContextMenuEditItem.EDIT_ITEM_REGISTRY, contextEntryAdapter);
      builder.putSkin(MenuSeparator.DESCRIPTOR, menuMeasureSkin);
      builder.putSkin(ContextMenuSeparator.DESCRIPTOR, contextSeparatorRouter);
      builder.putSkin(MenuBarMenu.menuBarMenuType, menuBarRouter);
      builder.putSkin(PopupSurface.popupSurfaceKey, popupSurfaceSkin);
      builder.putSkin(StatusBar.STATUS_BAR, statusBarSkin);
      builder.putSkin(Toolbar.TOOLBAR_TYPE, listControlSkin);
      builder.putSkin(DropZone.dropZoneType, focusRingSkin);
      builder.putSkin(FoldableSection.TYPE, foldableSkin);
      builder.putSkin(GroupBox.TYPE, groupBoxSkin);
      builder.putSkin(TabStrip.tabStripKey, scrollAdapter);
      builder.putSkin(ToolbarCommandItem.itemType, pressableSkin);
      builder.putSkin(ToolbarChoice.ITEM_TYPE, toggleButtonSkin);
      // ScrollText gets the selected CheckableSkin. The unselected variant can be reached only
      // through switchRenderer.
      builder.putSkin(ScrollText.TYPE, checkableOn);
      builder.putSkin(PlainTextEditor.plainTextEditorType, plainBackgroundSkin);
      builder.putSkin(FixedChoiceOption.optionType, fixedChoiceSkin);
      builder.putSkin(DatePicker.TYPE, datePickerSkin);
      // ColorPicker gets a ColorPickerSkin built here, a class that no field or getter of this
      // skin holds.
      builder.putSkin(ColorPicker.COLOR_PICKER_TYPE, colorPickerSkin);
      builder.putSkin(ColourSelector.descriptor, textPainter);
      builder.putSkin(FindBar.findBarType, stepperSkin);
      // Returns the builder it was given, so calls can be chained.
      return builder;
  }
}
