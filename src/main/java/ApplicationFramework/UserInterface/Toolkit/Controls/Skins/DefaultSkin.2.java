package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBoxView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColorPicker;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColorPickerView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColourSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColourSelectorView;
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
import ApplicationFramework.UserInterface.Toolkit.Controls.DatePickerView;
import ApplicationFramework.UserInterface.Toolkit.Controls.DropZone;
import ApplicationFramework.UserInterface.Toolkit.Controls.DropZoneHost;
import ApplicationFramework.UserInterface.Toolkit.Controls.EditorViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.FindBar;
import ApplicationFramework.UserInterface.Toolkit.Controls.FindBarView;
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
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeControlView;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeTable;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeTableView;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * The rounded skin entry. It holds one painter instance per skin slot
 * and registers fresh painters for each control type on a theme builder.
 */
final class DefaultSkin extends
        Skin
        {

  DefaultSkin(String name, int ordinal)
  {
    // Field initializers below run only after this super call returns. Any getter that the Skin
    // constructor might invoke would still see null fields at that point.
    super(name, ordinal);
  }

  @Override
  SkinFamily style()
  {
    // These four identity methods return a fixed constant on every call; no state of this object
    // affects them.
    return SkinFamily.ADWAITA;
  }

  @Override
  ControlLineStyle controlSkin()
  {
    return ControlLineStyle.LINE;
  }

  @Override
  ToggleSkinBase toggleSkin()
  {
    return ToggleSkinBase.COMPACT_SKIN;
  }

  @Override
  SkinVariant skinDelegate()
  {
    return SkinVariant.VARIANT_TWO;
  }

  /**
   * Each field is created once per skin object, and its getter hands out that instance on every
   * call. Any state a painter keeps is shared by everything that asks this skin for it. buildTheme
   * does not use these fields.
   */
  private final ProgressSkin progressSkin = new ProgressSkin();
  private final EditorButtonSkin editorButtonSkin = new EditorButtonSkin();
  /**
   * buildTheme constructs its own DelegatingPainter with the same null argument, so both instances
   * are built alike but are distinct.
   */
  private final DelegatingPainter delegatingPainter = new DelegatingPainter(null);
  private final CheckBoxViewSkin checkBoxViewSkin = new CheckBoxViewSkin();
  private final TextFieldSkinAdapter radioSnapshotSkin = new TextFieldSkinAdapter();
  private final SelectableSkinPainter threeStateSkin = new SelectableSkinPainter();
  private final ComponentBorderSkin sliderGeometrySkin = new ComponentBorderSkin();
  private final PopupSkinAdapter progressIndicatorSkin = new PopupSkinAdapter();
  private final CircleIndicatorSkin indicatorSkin = new CircleIndicatorSkin();

  // One row style per (selected, focused) combination.
  private final RowSkin selectedFocusedRow = new RowSkin(true, true);
  private final RowSkin selectedRow = new RowSkin(true, false);
  private final RowSkin focusedRow = new RowSkin(false, true);
  private final RowSkin plainRow = new RowSkin(false, false);
  private final ToggleItemSkin enabledToggleItem = new ToggleItemSkin(true);
  private final ToggleItemSkin disabledToggleItem = new ToggleItemSkin(false);

  private final TreeItemSkin treeItemSkin = new TreeItemSkin();
  private final TreeTableSkin listSkin = new TreeTableSkin();

  // Menu item painters.
  private final MenuCommandItemSkin checkBoxRouter = MenuCommandItemSkin.INSTANCE;
  private final MenuCheckItemSkin radioRouter = MenuCheckItemSkin.INSTANCE;
  private final MenuRadioItemSkin toggleRouter = MenuRadioItemSkin.INSTANCE;
  private final ThemedMeasureSkinAlt buttonRouter = ThemedMeasureSkinAlt.INSTANCE;

  // Context menu and menu bar painters.
  private final ContextMenuCommandItemSkin commandItemAdapter = ContextMenuCommandItemSkin.INSTANCE;
  private final ContextMenuCheckItemSkin choiceItemAdapter = ContextMenuCheckItemSkin.INSTANCE;
  private final ContextMenuRadioItemSkin contextRadioRouter = ContextMenuRadioItemSkin.INSTANCE;
  private final ContextMenuSubmenuItemSkin contextDelegateRouter = ContextMenuSubmenuItemSkin.INSTANCE;
  private final ContextMenuEditItemSkin contextEntryAdapter = ContextMenuEditItemSkin.INSTANCE;
  private final ThemedMeasureSkin menuMeasureSkin = ThemedMeasureSkin.INSTANCE;
  private final ContextMenuSeparatorSkin contextSeparatorRouter = ContextMenuSeparatorSkin.INSTANCE;
  private final MenuBarMenuSkin menuBarRouter = MenuBarMenuSkin.INSTANCE;

  private final ButtonSkinAdapter popupSurfaceSkin = new ButtonSkinAdapter();
  private final StatusBarSkin statusBarSkin = new StatusBarSkin();
  private final ListControlSkin listControlSkin = new ListControlSkin();

  private final DropZoneFocusSkin focusRingSkin = new DropZoneFocusSkin();
  private final BorderLinePainter borderLinePainter =
          new BorderLinePainter();

  private final FoldableSectionSkin foldableSkin =
          new FoldableSectionSkin();
  private final GroupBoxSkin groupBoxSkin =
          new GroupBoxSkin();
  private final ScrollSkinAdapter scrollAdapter = new ScrollSkinAdapter();
  private final PressableButtonSkin pressableSkin =
          new PressableButtonSkin();
  private final ToggleButtonSkin toggleButtonSkin =
          new ToggleButtonSkin();

  private final CheckableSkin checkableOn = new CheckableSkin(true);
  private final CheckableSkin checkableOff = new CheckableSkin(false);
  private final PasswordSkin passwordSkin = new PasswordSkin();
  private final PlainBackgroundSkin plainBackgroundSkin = new PlainBackgroundSkin();
  /**
   * The placement chosen here must stay the same as the one in resolveMinimum and in buildTheme.
   */
  private final FixedChoiceOptionSkin fixedChoiceSkin = new FixedChoiceOptionSkin(PlacementStrategy.OUTLINE_STRATEGY);
  private final IconSkin4 iconSkin = new IconSkin4();
  private final ColorPickerSkin scrollBarSkin = new ColorPickerSkin();
  private final TextPainter textPainter = new TextPainter();
  private final TextSkin textSkin = new TextSkin();
  private final StepperSkin stepperSkin = new StepperSkin();

  /**
   * Three variants come from factory methods rather than constructors. Outlined, filled and small
   * back editorViewportPainter, wrappedViewportPainter and tabbedViewportPainter respectively.
   */
  private final ViewportToggleSkin outlinedToggle =
          ViewportToggleSkin.outlined();
  private final ViewportToggleSkin filledToggle = ViewportToggleSkin.filled();
  private final ViewportToggleSkin smallToggle = ViewportToggleSkin.small();

  private final ItemSkinDefaults itemDefaults = new ItemSkinDefaults();
  private final InteractionDelegate interactionDelegate =
      new InteractionDelegate();
  private final ThemeFrameSkin frameSkin = new ThemeFrameSkin();
  private final SegmentedTrackSkin segmentedTrackSkin = new SegmentedTrackSkin();
  private final ItemListSkin itemListSkin = new ItemListSkin();
  private final TreeSkin treeSkin = new TreeSkin();

  private final PaddingMetrics paddingMetrics = new PaddingMetrics();
  private final AccentSkin accentSkin =
      new AccentSkin();
  private final ScrollbarMetrics scrollbarMetrics =
      new ScrollbarMetrics();
  private final InterpolatingSkin interpolatingSkin =
       new InterpolatingSkin();

  private final GradientBorderSkin gradientBorderSkin = new GradientBorderSkin();
  private final SplitTrackSkin splitTrackSkin =
          new SplitTrackSkin();
  private final LabelSizeSkin labelSizeSkin =
      new LabelSizeSkin();
  private final ItemSkinBase itemSkinBase =
      new ItemSkinBase();
  private final SpacingPainter spacingPainter =
      new SpacingPainter();

  private final MenuLayoutSkin menuLayoutSkin =
              new MenuLayoutSkin();
  private final CornerRadiusSkin cornerRadiusSkin =
      new CornerRadiusSkin();
  private final LayoutSkin layoutSkin =
      new LayoutSkin();

  /**
   * This and editorViewportPainter both serve EditorViewport but return different objects:
   * EditorButtonSkin here, the outlined ViewportToggleSkin there.
   */
  @Override
  ControlPainter<EditorViewport> editorPainter()
  {
    return editorButtonSkin;
  }

  @Override
  ToggleButtonPainter delegatingSkin()
  {
    return delegatingPainter;
  }

  @Override
  ControlPainter<CheckBoxView> checkBoxViewPainter()
  {
    return checkBoxViewSkin;
  }


  @Override
  ControlPainter<RadioButtonSnapshot> radioSnapshotPainter()
  {
    return radioSnapshotSkin;
  }


  @Override
  ControlPainter<ThreeStateCheckBoxAccessor> threeStatePainter()
  {
    return threeStateSkin;
  }

  @Override
  ControlPainter<HorizontalSliderGeometry> sliderGeometryPainter()
  {
    return sliderGeometrySkin;
  }


  @Override
  ControlPainter<ProgressIndicatorView> progressPainter()
  {
    return progressIndicatorSkin;
  }

  @Override
  ControlPainter<ProgressIndicatorView> indicatorPainterAlt()
  {
    return indicatorSkin;
  }

  @Override
  RowSelectionSkin selectionStyle(boolean selected, boolean focused)
  {
    if (selected)
    {
      return focused ? selectedFocusedRow : selectedRow;
    }
    return focused ? focusedRow : plainRow;
  }

  @Override
  ColorMixer colorMixer(boolean enabled)
  {
    return enabled ? enabledToggleItem : disabledToggleItem;
  }

  @Override
  ControlPainter<VirtualTreeControlView> treeControlPainter()
  {
    return treeItemSkin;
  }

  @Override
  ControlPainter<VirtualTreeTableView> treeTablePainter()
  {
    return listSkin;
  }

  /**
   * The menu and context menu getters return class singletons. The same object is handed out by
   * every DefaultSkin and put on every builder in buildTheme.
   */
  @Override
  ControlPainter<MenuCommandItemHandle> menuCommandItemPainter()
  {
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
  ControlPainter<CommandItemView> contextCommandItemPainter()
  {
    return commandItemAdapter;
  }

  @Override
  ControlPainter<CheckItemView> contextCheckItemPainter()
  {
    return choiceItemAdapter;
  }

  @Override
  ControlPainter<ContextMenuRadioItemView> contextRadioItemPainter()
  {
    return contextRadioRouter;
  }

  @Override
  ControlPainter<ControlDelegate> contextSubmenuItemPainter()
  {
    return contextDelegateRouter;
  }

  @Override
  ControlPainter<EditItemView> contextEditItemPainter()
  {
    return contextEntryAdapter;
  }

  @Override
  ControlPainter<MenuSeparatorView> menuSeparatorPainter()
  {
    return menuMeasureSkin;
  }

  @Override
  ControlPainter<ContextMenuSeparatorView> contextSeparatorPainter()
  {
    return contextSeparatorRouter;
  }

  @Override
  ControlPainter<MenuBarState> menuBarPainter()
  {
    return menuBarRouter;
  }

  @Override
  ControlPainter<ButtonMeasureDelegate> popupSurfacePainter()
  {
    return popupSurfaceSkin;
  }

  @Override
  ControlPainter<StatusBarHost> statusBarPainter()
  {
    return statusBarSkin;
  }

  @Override
  ControlPainter<ItemListControl> toolbarPainter()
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
   * Typed on plain Control rather than a view type, so this painter accepts any control passed to
   * the tab strip slot.
   */
  @Override
  ControlPainter<Control> tabStripPainter()
  {
    return scrollAdapter;
  }

  @Override
  ControlPainter<ToolbarItemPresenter> toolbarCommandItemPainter()
  {
    return pressableSkin;
  }

  @Override
  ControlPainter<ItemStateView> toolbarChoicePainter()
  {
    return toggleButtonSkin;
  }

  @Override
  ControlPainter<FixedChoiceOptionView> fixedChoiceOptionPainter()
  {
    return fixedChoiceSkin;
  }

  @Override
  ControlPainter<DatePickerView> datePickerPainter()
  {
    return iconSkin;
  }

  @Override
  ControlPainter<ColorPickerView> colorPickerPainter()
  {
    return scrollBarSkin;
  }

  @Override
  ControlPainter<ColourSelectorView> colourSelectorPainter()
  {
    return textPainter;
  }

  @Override
  ControlPainter<FindBarView> findBarPainter()
  {
    return stepperSkin;
  }

  @Override
  BorderLineStyle borderLineStyle()
  {
    return borderLinePainter;
  }

  // Active only with multi-selection and focus, and when not already contained.
  @Override
  boolean isActiveState(boolean multiSelection, boolean focused, boolean contains)
  {
    // For example, (true, true, false) gives true. Every other combination gives false, including
    // all three true.
    return multiSelection && focused && !contains;
  }

  @Override
  CheckTrackSkin trackStyle(boolean selected)
  {
    return selected ? checkableOn : checkableOff;
  }

  @Override
  PasswordStyle skinBase()
  {
    return passwordSkin;
  }

  @Override
  BackgroundStyle buttonSkin()
  {
    return plainBackgroundSkin;
  }

  @Override
  BaseSkin baseSkin()
  {
    return textSkin;
  }

  @Override
  ControlPainter<EditorViewport> editorViewportPainter()
  {
    return outlinedToggle;
  }

  @Override
  ControlPainter<EditorViewport> wrappedViewportPainter()
  {
    return filledToggle;
  }

  @Override
  ControlPainter<EditorViewport> tabbedViewportPainter()
  {
    return smallToggle;
  }

  @Override
  IndicatorStyle indicatorSkin()
  {
    return progressSkin;
  }

  @Override
  InteractionSkin interactionSkin()
  {
    return interactionDelegate;
  }

  @Override
  ThemeStyleReader themeStyleReader()
  {
    return frameSkin;
  }

  @Override
  SpinnerStyle spinnerSkin()
  {
    return segmentedTrackSkin;
  }

  @Override
  ItemListStyle dropZoneSkin()
  {
    return itemListSkin;
  }

  @Override
  TreeStyle treeSkin()
  {
    return treeSkin;
  }


  @Override
  SkinDefaults skinDefaults()
  {
    return paddingMetrics;
  }

  @Override
  AccentStyle accentStyle()
  {
    return accentSkin;
  }

  @Override
  ShadowMetrics shadowMetrics()
  {
    return scrollbarMetrics;
  }

  @Override
  ControlMetrics controlMetrics()
  {
    return interpolatingSkin;
  }

  @Override
  BorderPaintStyle borderPainter()
  {
    return gradientBorderSkin;
  }

  @Override
  PanelTransitionSkin transitionSkin()
  {
    return splitTrackSkin;
  }

  @Override
  boolean isRounded()
  {
    return true;
  }

  @Override
  LabelMetrics skinMetrics()
  {
    return labelSizeSkin;
  }

  @Override
  ItemSkin itemSkin()
  {
    return itemSkinBase;
  }

  @Override
  SpacingSkin spacingSkin()
  {
    return spacingPainter;
  }

  @Override
  MenuSkins menuSkins()
  {
    return menuLayoutSkin;
  }

  @Override
  IndicatorShape indicatorPainter()
  {
    return cornerRadiusSkin;
  }

    @Override
    SkinLayout skinLayout() {
        return layoutSkin;
    }

  @Override
  AbstractButtonSkin abstractButtonSkin()
  {
    // The slot named for abstract buttons is backed by the ItemSkinDefaults instance.
    return itemDefaults;
  }

  // No smaller than the outline-placed fixed-choice option's minimum width.
  @Override
  int resolveMinimum(Theme theme, int minimum)
  {
    // The result never drops below either value. If the option needs 48 and the caller asks for
    // 32, 48 comes back; a request of 64 is kept. A negative minimum yields the computed width.
    // The 0 and OUTLINE_STRATEGY are fixed, so only theme varies the computed part.
    return Math.max(minimum, FixedChoiceOptionSkin.computeMinWidth(theme, 0, PlacementStrategy.OUTLINE_STRATEGY));
  }


  // Registers a fresh painter for each control type.
  @Override
  public ThemeBuilder buildTheme(ThemeBuilder builder) {
      // The locals here reuse the field names and shadow them, so inside this method those names
      // never refer to the fields. Each call builds new painters for every non-singleton slot. Two
      // themes built from one skin never share those instances, and none of them is the object the
      // getters return.
      EditorButtonSkin editorPainter = new EditorButtonSkin();
      DelegatingPainter delegatingSkin = new DelegatingPainter(null);
      CheckBoxViewSkin checkBoxViewPainter = new CheckBoxViewSkin();
      TextFieldSkinAdapter radioSnapshotPainter = new TextFieldSkinAdapter();
      SelectableSkinPainter threeStatePainter = new SelectableSkinPainter();
      ComponentBorderSkin sliderBorderHost = new ComponentBorderSkin();
      RowSkin selectedFocusedRow = new RowSkin(true, true);
      ToggleItemSkin enabledToggleItem = new ToggleItemSkin(true);
      TreeItemSkin treeItemSkin = new TreeItemSkin();
      TreeTableSkin listSkin = new TreeTableSkin();
      // These slots are the exception: each takes its class's INSTANCE, the same object the
      // matching field holds. The same reference therefore goes to every builder and backs this
      // skin's getters.
      MenuCommandItemSkin checkBoxRouter = MenuCommandItemSkin.INSTANCE;
      MenuCheckItemSkin radioRouter = MenuCheckItemSkin.INSTANCE;
      MenuRadioItemSkin toggleRouter = MenuRadioItemSkin.INSTANCE;
      ThemedMeasureSkinAlt buttonRouter = ThemedMeasureSkinAlt.INSTANCE;
      ContextMenuCommandItemSkin commandItemAdapter = ContextMenuCommandItemSkin.INSTANCE;
      ContextMenuCheckItemSkin choiceItemAdapter = ContextMenuCheckItemSkin.INSTANCE;
      ContextMenuRadioItemSkin contextRadioRouter = ContextMenuRadioItemSkin.INSTANCE;
      ContextMenuSubmenuItemSkin contextDelegateRouter = ContextMenuSubmenuItemSkin.INSTANCE;
      ContextMenuEditItemSkin contextEntryAdapter = ContextMenuEditItemSkin.INSTANCE;
      ThemedMeasureSkin menuMeasureSkin = ThemedMeasureSkin.INSTANCE;
      ContextMenuSeparatorSkin contextSeparatorRouter = ContextMenuSeparatorSkin.INSTANCE;
      MenuBarMenuSkin menuBarRouter = MenuBarMenuSkin.INSTANCE;
      ButtonSkinAdapter popupSurfaceSkin = new ButtonSkinAdapter();
      StatusBarSkin statusBarSkin = new StatusBarSkin();
      ListControlSkin listControlSkin = new ListControlSkin();
      DropZoneFocusSkin focusRingSkin = new DropZoneFocusSkin();
      FoldableSectionSkin foldableSkin = new FoldableSectionSkin();
      GroupBoxSkin groupBoxSkin = new GroupBoxSkin();
      ScrollSkinAdapter scrollAdapter = new ScrollSkinAdapter();
      PressableButtonSkin pressableSkin = new PressableButtonSkin();
      ToggleButtonSkin toggleButtonSkin = new ToggleButtonSkin();
      CheckableSkin checkableOn = new CheckableSkin(true);
      PlainBackgroundSkin plainBackgroundSkin = new PlainBackgroundSkin();
      // This uses the same OUTLINE_STRATEGY as the field and as resolveMinimum. Changing the
      // placement in one place but not the others makes the computed minimum width disagree with
      // the placement the registered painter was built with.
      FixedChoiceOptionSkin fixedChoiceSkin = new FixedChoiceOptionSkin(PlacementStrategy.OUTLINE_STRATEGY);
      IconSkin4 iconSkin = new IconSkin4();
      ColorPickerSkin scrollBarSkin = new ColorPickerSkin();
      TextPainter textPainter = new TextPainter();
      StepperSkin stepperSkin = new StepperSkin();
      builder.putSkin(Button.buttonType, editorPainter);
      builder.putSkin(ToggleButton2.toggleButtonType, delegatingSkin);
      builder.putSkin(CheckBox.CHECKBOX_TYPE, checkBoxViewPainter);
      builder.putSkin(RadioButton.type, radioSnapshotPainter);
      builder.putSkin(ThreeStateCheckBox.TYPE, threeStatePainter);
      builder.putSkin(HorizontalSlider.TYPE, sliderBorderHost);
      // Only the selected-and-focused row style is registered for VirtualList. The other three
      // combinations are reachable through selectionStyle but are not put on the builder.
      builder.putSkin(VirtualList.TYPE, selectedFocusedRow);
      // Likewise only the enabled toggle-item skin is registered for VirtualTable; the disabled
      // variant is never created here.
      builder.putSkin(VirtualTable.TABLE_TYPE, enabledToggleItem);
      builder.putSkin(VirtualTreeControl.TYPE, treeItemSkin);
      builder.putSkin(VirtualTreeTable.TYPE, listSkin);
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
      // ScrollText gets the selected checkable skin; no unselected CheckableSkin is built in this
      // method.
      builder.putSkin(ScrollText.TYPE, checkableOn);
      builder.putSkin(PlainTextEditor.plainTextEditorType, plainBackgroundSkin);
      builder.putSkin(FixedChoiceOption.optionType, fixedChoiceSkin);
      builder.putSkin(DatePicker.TYPE, iconSkin);
      builder.putSkin(ColorPicker.COLOR_PICKER_TYPE, scrollBarSkin);
      builder.putSkin(ColourSelector.descriptor, textPainter);
      builder.putSkin(FindBar.findBarType, stepperSkin);
      // Returns the same builder it received so calls can be chained. A null builder throws
      // NullPointerException at the first putSkin, before anything is registered.
      return builder;
  }
}
