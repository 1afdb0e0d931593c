/*
 * Registers the framework's built-in skins, one per control type key, on a ThemeBuilder and then
 * layers a material-specific skin style on top. applySkin is the public entry point: it reads the
 * theme's material family token to choose a SkinStyle, calls registerSkins to fill the builder's
 * skin table, and finally hands the builder to that style. registerSkins first creates every skin
 * object and then pairs each one with a control's type key through putSkin. The pairing is set
 * only by the putSkin calls, so a local variable's name does not tell which control a skin ends up
 * on.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.*;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.LineChart;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualBarChart;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTable;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeTable;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * Built-in skins for framework controls.
 */
public final class ControlSkins {

    /**
     * Both methods are static, so the class carries no state between calls and a private
     * constructor is all it needs.
     */
    private ControlSkins() {
        // Static utility class.
    }

    /**
     * Applies the control-skin layer atop a {@link ThemeBuilder}: picks the
     * skin style for the theme's material family, registers all framework
     * skins and then lets the chosen style apply itself to the builder.
     */
    public static ThemeBuilder applySkin(ThemeBuilder themeBuilder) {
        // The style is chosen from the builder's current tokens before any skin is added, so the
        // material family must already be set on the builder when applySkin is called. A null
        // themeBuilder fails here with a NullPointerException before anything is registered.
        SkinStyle style = SkinStyle.forTheme(themeBuilder.getTokens().get(ThemeTokens.materialFamily));
        // The return value is ignored because registerSkins returns the same builder it was given,
        // and all its work is done through putSkin on that builder.
        registerSkins(themeBuilder);
        // The style runs only after every built-in skin has been put on the builder, so it works
        // on a builder that already holds the full default set. The method returns whatever
        // style.apply returns rather than the themeBuilder argument directly.
        return style.apply(themeBuilder);
    }

    /**
     * Registers skins for all framework controls with the {@link
     * ThemeBuilder}.
     */
    static ThemeBuilder registerSkins(ThemeBuilder themeBuilder) {
        // Every skin is created with new on each call, so two builders passed through this method
        // never share skin objects. Creating them all up front keeps construction apart from the
        // registration block below, where the control keys are chosen.
        ToggleSkin badgeSkin = new ToggleSkin();

        BaseButtonSkin buttonSkin = new BaseButtonSkin();

        CheckBoxViewSkin checkBoxSkin = new CheckBoxViewSkin();

        CodeEditorSkin codeEditorSkin = new CodeEditorSkin();

        // The five ToggleSkinState variants created here go to context-menu keys, not menu keys.
        // ToggleSkinStateA goes to ContextMenuCheckItem, B to ContextMenuCommandItem, C to
        // ContextMenuEditItem, D to ContextMenuRadioItem and E to ContextMenuRegion.
        ToggleSkinStateA menuCheckItemSkin = new ToggleSkinStateA();

        ToggleSkinStateB menuRadioItemSkin = new ToggleSkinStateB();

        ToggleSkinStateC menuEditItemSkin = new ToggleSkinStateC();

        // ToggleSkinStateF is created after C but registered before D, under
        // ContextMenuSubmenuItem.DESCRIPTOR. Creation order and registration order differ
        // throughout, and neither one decides which control gets which skin.
        ToggleSkinStateF menuSubmenuItemSkin = new ToggleSkinStateF();

        ToggleSkinStateD toolbarToggleSkin = new ToggleSkinStateD();

        ToggleSkinStateE toolbarChoiceSkin = new ToggleSkinStateE();

        // From here on the variable names often name a different control than the skin type they
        // hold. For example, toggleButtonSkin holds a DatePickerSkin and is registered under
        // DatePicker.TYPE, while comboBoxSkin holds a ColorPickerSkin and goes to
        // ColorPicker.COLOR_PICKER_TYPE.
        TextLabelSkin separatorSkin = new TextLabelSkin();
        DatePickerSkin toggleButtonSkin = new DatePickerSkin();
        ColorPickerSkin comboBoxSkin = new ColorPickerSkin();
        DotIndicatorPainter textAreaSkin = new DotIndicatorPainter();
        ToggleSwitchSkin rangeSliderSkin = new ToggleSwitchSkin();
        FindBarSkin scrollPaneSkin = new FindBarSkin();
        DateSelectorSkin imageViewSkin = new DateSelectorSkin();
        PulsingHighlightSkin menuSkin = new PulsingHighlightSkin();
        PipGaugeSkin treeTableSkin = new PipGaugeSkin();
        IconSkin iconSkin = new IconSkin();
        PortraitSlotSkin progressIndicatorSkin = new PortraitSlotSkin();
        RadioChoiceCardSkin gridPaneSkin = new RadioChoiceCardSkin();
        ItemPainter contextMenuSkin = new ItemPainter();
        AppKitTextBoxSkin hScrollBarSkin = new AppKitTextBoxSkin();
        SkinDelegate tooltipSkin = new SkinDelegate();
        CommentCardSkin commentCardSkin = new CommentCardSkin();
        ProgressButtonSkin menuBarSkin = new ProgressButtonSkin();
        CardFaceSkin menuCommandItemSkin = new CardFaceSkin();
        ListItemSkin menuCheckItemForSkinSkin = new ListItemSkin();
        ToolbarOverflowItemSkin sliderSkin = new ToolbarOverflowItemSkin();
        ControlSkinBridge disclosureButtonSkin = new ControlSkinBridge();
        ChoiceControlSkin horizontalSeparatorSkin = new ChoiceControlSkin();
        SliderThumbSkin verticalSeparatorSkin = new SliderThumbSkin();
        FixedChoiceSelectorSkin gridPaneGroupSkin = new FixedChoiceSelectorSkin();
        VirtualChoiceSelectorSkin columnHeaderSkin = new VirtualChoiceSelectorSkin();
        FixedChoiceOptionSkin popupMenuSkin = new FixedChoiceOptionSkin();
        FoldableSectionSkin popupMenuItemSkin = new FoldableSectionSkin();
        FocusIndicatorRenderer popupMenuControlSkin = new FocusIndicatorRenderer();
        GroupBoxSkin splitPaneSkin = new GroupBoxSkin();
        HorizontalSliderSkin popupMenuSeparatorSkin = new HorizontalSliderSkin();
        HorizontalSplitPaneSkin horizontalSplitPaneSkin = new HorizontalSplitPaneSkin();
        HyperlinkSkin radioButtonGroupSkin = new HyperlinkSkin();
        ImageViewSkin compositeControlSkin = new ImageViewSkin();
        LabelSkin5 textLabelSkin = new LabelSkin5();
        MaskedTextFieldSkin maskedTextFieldSkin = new MaskedTextFieldSkin();
        MenuBarItemsSkin menuBarDividerSkin = new MenuBarItemsSkin();
        ThemeFlagKey barMenuSkin = new ThemeFlagKey();
        MenuCheckItemSkin checkItemSkin = new MenuCheckItemSkin();
        MenuCommandItemSkin commandItemSkin = new MenuCommandItemSkin();
        MenuRadioItemSkin radioItemSkin = new MenuRadioItemSkin();
        MenuSubmenuItemSkin submenuItemSkin = new MenuSubmenuItemSkin();
        ToolbarPainter menuSeparatorSkin = new ToolbarPainter();
        PopupSurfaceSkin popupSurfaceSkin = new PopupSurfaceSkin();
        TextViewSkin plainTextEditorSkin = new TextViewSkin();
        ScrollTextSkin scrollTextSkin = new ScrollTextSkin();
        ProgressBarSkin progressBarSkin = new ProgressBarSkin();
        RadioButtonSkin radioButtonSkin = new RadioButtonSkin();
        RichTextSkin richTextBlockSkin = new RichTextSkin();
        ScrollViewportSkin scrollViewportSkin = new ScrollViewportSkin();
        FillSkin separatorControlSkin = new FillSkin();
        StatusBarSkin statusBarSkin = new StatusBarSkin();
        CheckableItemSkin tabStripSkin = new CheckableItemSkin();
        TextBlockSkin textBlockSkin = new TextBlockSkin();
        ButtonFaceSkin textFieldSkin = new ButtonFaceSkin();
        ThreeStateCheckBoxSkin threeStateCheckBoxSkin = new ThreeStateCheckBoxSkin();
        ToggleControlSkin toggleButtonControlSkin = new ToggleControlSkin();
        ToolbarSkin toolbarSkin = new ToolbarSkin();
        ToolbarItemSkin toolbarCommandItemSkin = new ToolbarItemSkin();
        ItemStateSkin toolbarChoiceItemSkin = new ItemStateSkin();
        ContentLayout toolbarSeparatorSkin = new ContentLayout();
        VirtualListSkin virtualListSkin = new VirtualListSkin();
        SeriesSkin lineChartSkin = new SeriesSkin();
        VirtualItemsSkin barChartSkin = new VirtualItemsSkin();
        ColorMixer virtualTableSkin = new ColorMixer();
        VirtualTreeControlSkin virtualTreeSkin = new VirtualTreeControlSkin();
        VirtualTreeTableSkin virtualTreeTableSkin = new VirtualTreeTableSkin();
        VerticalSplitPaneSkin verticalSplitPaneSkin = new VerticalSplitPaneSkin();
        VerticalSliderSkin verticalSliderSkin = new VerticalSliderSkin();
        // The MonthCalendar key is given an EmptySkin instance, which is registered last of all.
        EmptySkin monthCalendarSkin = new EmptySkin();

        // Each putSkin call pairs a control's type key with one of the skin objects created above.
        // The keys come from static fields on the control classes, and those fields are named
        // differently from class to class (TYPE, DESCRIPTOR, FAMILY, kind and so on).
        themeBuilder.putSkin(Badge.TYPE, badgeSkin);
        themeBuilder.putSkin(Button.buttonType, buttonSkin);
        themeBuilder.putSkin(CheckBox.CHECKBOX_TYPE, checkBoxSkin);
        themeBuilder.putSkin(CodeEditor.CODE_EDITOR_TYPE, codeEditorSkin);
        // DatePicker and ColorPicker are registered here, between CodeEditor and the context-menu
        // items, using the DatePickerSkin and ColorPickerSkin instances held in toggleButtonSkin
        // and comboBoxSkin.
        themeBuilder.putSkin(DatePicker.TYPE, toggleButtonSkin);
        themeBuilder.putSkin(ColorPicker.COLOR_PICKER_TYPE, comboBoxSkin);
        themeBuilder.putSkin(ContextMenuCheckItem.CHECK_ITEM_REGISTRY, menuCheckItemSkin);
        themeBuilder.putSkin(ContextMenuCommandItem.COMMAND_ITEM_REGISTRY, menuRadioItemSkin);
        themeBuilder.putSkin(ContextMenuEditItem.EDIT_ITEM_REGISTRY, menuEditItemSkin);
        themeBuilder.putSkin(ContextMenuSubmenuItem.DESCRIPTOR, menuSubmenuItemSkin);
        themeBuilder.putSkin(ContextMenuRadioItem.descriptor, toolbarToggleSkin);
        themeBuilder.putSkin(ContextMenuRegion.DESCRIPTOR, toolbarChoiceSkin);
        themeBuilder.putSkin(ContextMenuSeparator.DESCRIPTOR, separatorSkin);
        // ColourSelector.descriptor is given the DotIndicatorPainter instance held in
        // textAreaSkin, and RangeSlider on the next line gets the ToggleSwitchSkin held in
        // rangeSliderSkin.
        themeBuilder.putSkin(ColourSelector.descriptor, textAreaSkin);
        themeBuilder.putSkin(RangeSlider.TYPE, rangeSliderSkin);
        themeBuilder.putSkin(FindBar.findBarType, scrollPaneSkin);
        themeBuilder.putSkin(DateSelector.DESCRIPTOR, imageViewSkin);
        themeBuilder.putSkin(DropZone.dropZoneType, menuSkin);
        themeBuilder.putSkin(PipGauge.pipGaugeKey, treeTableSkin);
        themeBuilder.putSkin(Monogram.monogramType, iconSkin);
        themeBuilder.putSkin(PortraitSlot.TYPE, progressIndicatorSkin);
        themeBuilder.putSkin(StatisticCard.FAMILY, gridPaneSkin);
        themeBuilder.putSkin(ActionCard.kind, contextMenuSkin);
        // ChatBubble is given the SkinDelegate instance held in tooltipSkin. Here, as elsewhere,
        // the variable name does not identify the control.
        themeBuilder.putSkin(ChatBubble.CHAT_BUBBLE_TYPE, tooltipSkin);
        themeBuilder.putSkin(CommentCard.TYPE, commentCardSkin);
        themeBuilder.putSkin(ProgressButton.TYPE, menuBarSkin);
        themeBuilder.putSkin(SplitButtonControl.SPLIT_BUTTON, menuCommandItemSkin);
        themeBuilder.putSkin(BreadcrumbBar.BREADCRUMB_BAR_TYPE, menuCheckItemForSkinSkin);
        themeBuilder.putSkin(ToolbarOverflowItem.TYPE, sliderSkin);
        themeBuilder.putSkin(SplitMenuItemNode.FAMILY, disclosureButtonSkin);
        themeBuilder.putSkin(RecentList.RECENT_LIST, horizontalSeparatorSkin);
        themeBuilder.putSkin(LevelMeter.LEVEL_METER_TYPE, verticalSeparatorSkin);
        themeBuilder.putSkin(FixedChoiceSelector.TYPE, gridPaneGroupSkin);
        themeBuilder.putSkin(VirtualChoiceSelector.SELECTOR_TYPE, columnHeaderSkin);
        themeBuilder.putSkin(FixedChoiceOption.optionType, popupMenuSkin);
        themeBuilder.putSkin(FoldableSection.TYPE, popupMenuItemSkin);
        themeBuilder.putSkin(FormField.FIELD_TYPE, popupMenuControlSkin);
        themeBuilder.putSkin(GroupBox.TYPE, splitPaneSkin);
        themeBuilder.putSkin(HorizontalSlider.TYPE, popupMenuSeparatorSkin);
        themeBuilder.putSkin(HorizontalSplitPane.HORIZONTAL_SPLIT_PANE_TYPE, horizontalSplitPaneSkin);
        themeBuilder.putSkin(Hyperlink.HYPERLINK_TYPE, radioButtonGroupSkin);
        // ImageView.TYPE receives the ImageViewSkin held in compositeControlSkin, while the
        // DateSelectorSkin held in imageViewSkin went to DateSelector earlier. Tracing the type on
        // each putSkin line is the reliable way to see which skin a control uses.
        themeBuilder.putSkin(ImageView.TYPE, compositeControlSkin);
        themeBuilder.putSkin(TextLabel.labelType, textLabelSkin);
        themeBuilder.putSkin(MaskedTextField.TYPE, maskedTextFieldSkin);
        themeBuilder.putSkin(MenuBar.menuBarType, menuBarDividerSkin);
        themeBuilder.putSkin(MenuBarMenu.menuBarMenuType, barMenuSkin);
        themeBuilder.putSkin(MenuCheckItem.menuCheckItemType, checkItemSkin);
        themeBuilder.putSkin(MenuCommandItem.DESCRIPTOR, commandItemSkin);
        themeBuilder.putSkin(MenuRadioItem.DESCRIPTOR, radioItemSkin);
        themeBuilder.putSkin(MenuSubmenuItem.submenuItemType, submenuItemSkin);
        themeBuilder.putSkin(MenuSeparator.DESCRIPTOR, menuSeparatorSkin);
        themeBuilder.putSkin(PopupSurface.popupSurfaceKey, popupSurfaceSkin);
        themeBuilder.putSkin(PlainTextEditor.plainTextEditorType, plainTextEditorSkin);
        themeBuilder.putSkin(ScrollText.TYPE, scrollTextSkin);
        // ProgressIndicator.TYPE is paired with the ProgressBarSkin instance held in
        // progressBarSkin, and the PortraitSlotSkin held in progressIndicatorSkin went to
        // PortraitSlot.TYPE.
        themeBuilder.putSkin(ProgressIndicator.TYPE, progressBarSkin);
        themeBuilder.putSkin(RadioButton.type, radioButtonSkin);
        themeBuilder.putSkin(RichTextBlock.KIND, richTextBlockSkin);
        themeBuilder.putSkin(ScrollViewport.SCROLL_VIEWPORT_TYPE, scrollViewportSkin);
        themeBuilder.putSkin(SeparatorControl.FAMILY, separatorControlSkin);
        themeBuilder.putSkin(StatusBar.STATUS_BAR, statusBarSkin);
        themeBuilder.putSkin(TabStrip.tabStripKey, tabStripSkin);
        themeBuilder.putSkin(TextBlock.blockType, textBlockSkin);
        // TextField.registration receives the ButtonFaceSkin instance held in textFieldSkin, and
        // ToggleButton2 below receives the ToggleControlSkin held in toggleButtonControlSkin.
        themeBuilder.putSkin(TextField.registration, textFieldSkin);
        themeBuilder.putSkin(ThreeStateCheckBox.TYPE, threeStateCheckBoxSkin);
        themeBuilder.putSkin(ToggleButton2.toggleButtonType, toggleButtonControlSkin);
        themeBuilder.putSkin(Toolbar.TOOLBAR_TYPE, toolbarSkin);
        themeBuilder.putSkin(ToolbarCommandItem.itemType, toolbarCommandItemSkin);
        themeBuilder.putSkin(ToolbarChoice.ITEM_TYPE, toolbarChoiceItemSkin);
        themeBuilder.putSkin(ToolbarSeparator.TYPE, toolbarSeparatorSkin);
        // The virtual controls come from the Virtual subpackage imported at the top. VirtualList
        // gets a VirtualListSkin, LineChart gets a SeriesSkin, VirtualBarChart gets a
        // VirtualItemsSkin and VirtualTable gets the ColorMixer instance held in virtualTableSkin.
        themeBuilder.putSkin(VirtualList.TYPE, virtualListSkin);
        themeBuilder.putSkin(LineChart.TYPE, lineChartSkin);
        themeBuilder.putSkin(VirtualBarChart.barChartType, barChartSkin);
        themeBuilder.putSkin(VirtualTable.TABLE_TYPE, virtualTableSkin);
        themeBuilder.putSkin(VirtualTreeControl.TYPE, virtualTreeSkin);
        themeBuilder.putSkin(VirtualTreeTable.TYPE, virtualTreeTableSkin);
        // The split-pane and slider orientations are registered separately. VerticalSplitPane and
        // VerticalSlider are keyed here, while their horizontal counterparts were keyed earlier
        // with their own skin instances.
        themeBuilder.putSkin(VerticalSplitPane.TYPE, verticalSplitPaneSkin);
        themeBuilder.putSkin(VerticalSlider.TYPE, verticalSliderSkin);
        themeBuilder.putSkin(MonthCalendar.monthCalendarType, monthCalendarSkin);
        // The builder is returned so that callers can chain further calls. applySkin ignores this
        // value and keeps using its own reference, which is the same object.
        return themeBuilder;
    }

}
