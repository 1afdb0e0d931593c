/*
 * Supplies the WinUI set of painters behind SkinProvider's skin accessors, and reports WINUI as
 * its style, focus, animation and spacing style. Each painter is built or fetched once when the
 * provider is created and held in a final field, so every accessor returns the same object on each
 * call. The accessors that take flags pick among variants built in advance. registerSkins takes a
 * separate path: it creates fresh painters, or reuses the INSTANCE singletons, registers them
 * under control keys in the registry it is given, and returns that registry.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.Badge;
import ApplicationFramework.UserInterface.Toolkit.Controls.BadgeKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Breadcrumb;
import ApplicationFramework.UserInterface.Toolkit.Controls.BreadcrumbKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ButtonKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Calendar;
import ApplicationFramework.UserInterface.Toolkit.Controls.CalendarKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Card;
import ApplicationFramework.UserInterface.Toolkit.Controls.CardKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBoxKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Chip;
import ApplicationFramework.UserInterface.Toolkit.Controls.ChipGroup;
import ApplicationFramework.UserInterface.Toolkit.Controls.ChipGroupKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.ChipKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColorPicker;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColorPickerKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.ComboBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.ComboBoxKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.DropDown;
import ApplicationFramework.UserInterface.Toolkit.Controls.DropDownKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Expander;
import ApplicationFramework.UserInterface.Toolkit.Controls.ExpanderKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBoxKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Icon;
import ApplicationFramework.UserInterface.Toolkit.Controls.IconKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Image;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.InfoBar;
import ApplicationFramework.UserInterface.Toolkit.Controls.InfoBarKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Link;
import ApplicationFramework.UserInterface.Toolkit.Controls.LinkKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Menu;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBar;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuButton;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuButtonKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuItemKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSeparator;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSeparatorKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.OverlayKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Panel;
import ApplicationFramework.UserInterface.Toolkit.Controls.PanelKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicator;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButtonKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.SearchField;
import ApplicationFramework.UserInterface.Toolkit.Controls.SearchFieldKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.SeparatorControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.SeparatorKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skin;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinRegistry;
import ApplicationFramework.UserInterface.Toolkit.Controls.Slider;
import ApplicationFramework.UserInterface.Toolkit.Controls.SliderKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Spinner;
import ApplicationFramework.UserInterface.Toolkit.Controls.SpinnerKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitterKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Tab;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Text;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextHostKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.TitleBar;
import ApplicationFramework.UserInterface.Toolkit.Controls.TitleBarKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleSwitch;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleSwitchKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolBar;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolBarButton;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolBarButtonKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolBarKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Window;
import ApplicationFramework.UserInterface.Toolkit.Controls.WindowKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ListItemKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ScrollBarKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TableCell;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TableCellKeys;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.TreeItemKeys;

final class WinUiSkinProvider extends SkinProvider {

    /**
     * Painters constructed in these fields belong to this provider and are what its accessors
     * return; registerSkins builds its own and does not hand these objects out.
     */
    private final ButtonPainter buttonSource = new ButtonPainter();

    private final TextPainter textSource = new TextPainter();

    /**
     * Wraps textSource, so the text host skin and textSkin() work over one shared TextPainter
     * instance.
     */
    private final TextHostPainter textHostSource = new TextHostPainter(textSource);

    private final CheckBoxPainter checkBoxSource = new CheckBoxPainter();

    private final RadioButtonPainter radioButtonSource = new RadioButtonPainter();

    private final ToggleSwitchPainter toggleSwitchSource = new ToggleSwitchPainter();

    private final SliderPainter sliderSource = new SliderPainter();

    private final ProgressBarPainter progressBarSource = new ProgressBarPainter();

    private final AlternateProgressBarPainter alternateProgressBarSource = new AlternateProgressBarPainter();

    /**
     * Four list item painters cover every combination of the two constructor flags; listItemSkin
     * maps its first argument to the first flag and its second argument to the second.
     */
    private final ListItemPainter skinTT = new ListItemPainter(true, true);

    private final ListItemPainter skinTF = new ListItemPainter(true, false);

    private final ListItemPainter skinFT = new ListItemPainter(false, true);

    private final ListItemPainter skinFF = new ListItemPainter(false, false);

    /**
     * Scroll bar painters keyed by orientation: scrollBarSkin(true) returns the one built with
     * true.
     */
    private final ScrollBarPainter boolTrueSource = new ScrollBarPainter(true);

    private final ScrollBarPainter boolFalseSource = new ScrollBarPainter(false);

    private final TreeItemPainter treeItemSource = new TreeItemPainter();

    private final TableCellPainter tableCellSource = new TableCellPainter();

    /**
     * From here through badgeSource the fields hold shared INSTANCE singletons rather than
     * painters of their own, so any state they carry is shared with every other holder of the same
     * singleton.
     */
    private final MenuItemPainter menuItemSource = MenuItemPainter.INSTANCE;

    private final MenuPainter menuSource = MenuPainter.INSTANCE;

    private final MenuBarPainter menuBarSource = MenuBarPainter.INSTANCE;

    private final MenuSeparatorPainter menuSeparatorSource = MenuSeparatorPainter.INSTANCE;

    private final ExpanderPainter expanderSource = ExpanderPainter.INSTANCE;

    private final SeparatorPainter separatorSource = SeparatorPainter.INSTANCE;

    private final GroupBoxPainter groupBoxSource = GroupBoxPainter.INSTANCE;

    private final CardPainter cardSource = CardPainter.INSTANCE;

    private final IconPainter iconSource = IconPainter.INSTANCE;

    private final MenuButtonPainter menuButtonSource = MenuButtonPainter.INSTANCE;

    private final ImagePainter imageSource = ImagePainter.INSTANCE;

    private final LinkPainter linkSource = LinkPainter.INSTANCE;

    private final BadgePainter badgeSource = BadgePainter.INSTANCE;

    /**
     * From the panel onward each field again gets a new painter per provider.
     */
    private final PanelPainter panelSource = new PanelPainter();

    private final SearchFieldPainter searchFieldSource = new SearchFieldPainter();

    private final SpinnerPainter spinnerSource = new SpinnerPainter();

    private final WindowPainter windowSource = new WindowPainter();

    private final TitleBarPainter titleBarSource = new TitleBarPainter();

    private final ToolTipPainter toolTipSource = new ToolTipPainter();

    private final ComboBoxPainter comboBoxSource = new ComboBoxPainter();

    private final DropDownPainter dropDownSource = new DropDownPainter();

    private final TabPainter tabSource = new TabPainter();

    private final ToolBarPainter toolBarSource = new ToolBarPainter();

    private final ToolBarButtonPainter toolBarButtonSource = new ToolBarButtonPainter();

    /**
     * Two splitter painters, one per value of splitterSkin's drawForConnecting flag.
     */
    private final SplitterPainter splitterSourceTrue = new SplitterPainter(true);

    private final SplitterPainter splitterSourceFalse = new SplitterPainter(false);

    private final FocusRingPainter focusRingSource = new FocusRingPainter();

    private final OverlayPainter overlaySource = new OverlayPainter();

    /**
     * Uses the default calendar metrics; registerSkins builds a separate painter with the same
     * argument.
     */
    private final CalendarPainter calendarSource = new CalendarPainter(CalendarMetrics.DEFAULT);

    private final ColorPickerPainter colorPickerSource = new ColorPickerPainter();

    private final ChipPainter chipSource = new ChipPainter();

    private final ChipGroupPainter chipGroupSource = new ChipGroupPainter();

    private final CaretPainter caretSource = new CaretPainter();

    private final InfoBarPainter infoBarSource = new InfoBarPainter();

    private final CheckMarkPainter checkMarkSource = new CheckMarkPainter();

    private final ChevronPainter chevronSource = new ChevronPainter();

    private final FieldBorderPainter fieldBorderSource = new FieldBorderPainter();

    private final BreadcrumbPainter breadcrumbSource = new BreadcrumbPainter();

    private final DropShadowPainter dropShadowSource = new DropShadowPainter();

    private final IndicatorPainter indicatorSource = new IndicatorPainter();

    private final HeaderPainter headerSource = new HeaderPainter();

    private final HighlightPainter highlightSource = new HighlightPainter();

    private final ThumbPainter thumbSource = new ThumbPainter();

    private final BackgroundPainter backgroundSource = new BackgroundPainter();

    private final GripPainter gripSource = new GripPainter();

    private final SelectionPainter selectionSource = new SelectionPainter();

    private final OutlinePainter outlineSource = new OutlinePainter();

    private final DialogPainter dialogSource = new DialogPainter();

    private final FlyoutPainter flyoutSource = new FlyoutPainter();

    private final PagerPainter pagerSource = new PagerPainter();

    private final StatusPainter statusSource = new StatusPainter();

    /**
     * Name and ordinal pass straight to SkinProvider. Java runs all the field initializers above
     * after that call and before the rest of the constructor.
     */
    WinUiSkinProvider(String name, int ordinalPosition) {
        super(name, ordinalPosition);
    }

    /**
     * SkinStyle.forTheme returns whatever this reports, so any theme that resolves to this
     * provider yields SkinStyle.WINUI.
     */
    @Override
    SkinStyle style() {
        return SkinStyle.WINUI;
    }

    /**
     * Like style(), this method and the next two each report their own WINUI constant.
     */
    @Override
    FocusStyle focusStyle() {
        return FocusStyle.WINUI;
    }

    @Override
    AnimationStyle animationStyle() {
        return AnimationStyle.WINUI;
    }

    @Override
    SpacingStyle spacingStyle() {
        return SpacingStyle.WINUI;
    }

    /**
     * Adds one painter per control key to the given registry and returns that same registry.
     * Painters built here are new objects on every call, distinct from the ones the accessors
     * return. The exception is the INSTANCE singletons, which are the same objects in both places.
     * Text, progress bars, tool tips, focus ring, caret and the other non-control painters get no
     * key and are reachable only through the accessors.
     */
    @Override
    public SkinRegistry registerSkins(SkinRegistry mergeTo) {
        // registers this provider's skins under their control keys
        ButtonPainter newButtonSource = new ButtonPainter();
        // This TextPainter is made only to be wrapped by the registered text host; it gets no key
        // of its own.
        TextPainter newTextSource = new TextPainter();
        // The registered text host wraps the fresh TextPainter, not the textSource field.
        TextHostPainter newTextHostSource = new TextHostPainter(newTextSource);

        mergeTo.register(ButtonKeys.SKIN, newButtonSource);
        mergeTo.register(TextHostKeys.SKIN, newTextHostSource);

        // Check box, radio button, toggle switch and slider each get a fresh painter built with no
        // arguments, as their fields are.
        CheckBoxPainter newCheckBoxSource = new CheckBoxPainter();
        mergeTo.register(CheckBoxKeys.SKIN, newCheckBoxSource);
        RadioButtonPainter newRadioButtonSource = new RadioButtonPainter();
        mergeTo.register(RadioButtonKeys.SKIN, newRadioButtonSource);
        ToggleSwitchPainter newToggleSwitchSource = new ToggleSwitchPainter();
        mergeTo.register(ToggleSwitchKeys.SKIN, newToggleSwitchSource);
        SliderPainter newSliderSource = new SliderPainter();
        mergeTo.register(SliderKeys.SKIN, newSliderSource);

        // Only the variant built with both flags true is registered, matching listItemSkin(true,
        // true); the other three variants are available only from the accessor.
        ListItemPainter newskinTT = new ListItemPainter(true, true);
        mergeTo.register(ListItemKeys.SKIN, newskinTT);

        // Registers the variant built with true, the one scrollBarSkin(true) returns for
        // horizontal bars; the vertical painter has no registry entry.
        ScrollBarPainter newboolTrueSource = new ScrollBarPainter(true);
        mergeTo.register(ScrollBarKeys.SKIN, newboolTrueSource);

        // Tree item and table cell painters are also new instances, independent of treeItemSource
        // and tableCellSource.
        TreeItemPainter newTreeItemSource = new TreeItemPainter();
        mergeTo.register(TreeItemKeys.SKIN, newTreeItemSource);

        TableCellPainter newTableCellSource = new TableCellPainter();
        mergeTo.register(TableCellKeys.SKIN, newTableCellSource);

        // These singletons are the very objects the matching fields hold, so registry and
        // accessors agree for the menu item, menu, menu bar, menu separator, expander, separator,
        // group box, card, icon, menu button, image, link and badge painters.
        MenuItemPainter newMenuItemSource = MenuItemPainter.INSTANCE;
        mergeTo.register(MenuItemKeys.SKIN, newMenuItemSource);
        MenuPainter newMenuSource = MenuPainter.INSTANCE;
        mergeTo.register(MenuKeys.SKIN, newMenuSource);
        MenuBarPainter newMenuBarSource = MenuBarPainter.INSTANCE;
        mergeTo.register(MenuBarKeys.SKIN, newMenuBarSource);
        MenuSeparatorPainter newMenuSeparatorSource = MenuSeparatorPainter.INSTANCE;
        mergeTo.register(MenuSeparatorKeys.SKIN, newMenuSeparatorSource);
        ExpanderPainter newExpanderSource = ExpanderPainter.INSTANCE;
        mergeTo.register(ExpanderKeys.SKIN, newExpanderSource);
        SeparatorPainter newSeparatorSource = SeparatorPainter.INSTANCE;
        mergeTo.register(SeparatorKeys.SKIN, newSeparatorSource);
        GroupBoxPainter newGroupBoxSource = GroupBoxPainter.INSTANCE;
        mergeTo.register(GroupBoxKeys.SKIN, newGroupBoxSource);
        CardPainter newCardSource = CardPainter.INSTANCE;
        mergeTo.register(CardKeys.SKIN, newCardSource);
        IconPainter newIconSource = IconPainter.INSTANCE;
        mergeTo.register(IconKeys.SKIN, newIconSource);
        MenuButtonPainter newMenuButtonSource = MenuButtonPainter.INSTANCE;
        mergeTo.register(MenuButtonKeys.SKIN, newMenuButtonSource);
        ImagePainter newImageSource = ImagePainter.INSTANCE;
        mergeTo.register(ImageKeys.SKIN, newImageSource);
        LinkPainter newLinkSource = LinkPainter.INSTANCE;
        mergeTo.register(LinkKeys.SKIN, newLinkSource);
        BadgePainter newBadgeSource = BadgePainter.INSTANCE;
        mergeTo.register(BadgeKeys.SKIN, newBadgeSource);

        // From the panel onward each key again receives a newly built painter.
        PanelPainter newPanelSource = new PanelPainter();
        mergeTo.register(PanelKeys.SKIN, newPanelSource);

        SearchFieldPainter newSearchFieldSource = new SearchFieldPainter();
        mergeTo.register(SearchFieldKeys.SKIN, newSearchFieldSource);

        SpinnerPainter newSpinnerSource = new SpinnerPainter();
        mergeTo.register(SpinnerKeys.SKIN, newSpinnerSource);

        WindowPainter newWindowSource = new WindowPainter();
        mergeTo.register(WindowKeys.SKIN, newWindowSource);

        TitleBarPainter newTitleBarSource = new TitleBarPainter();
        mergeTo.register(TitleBarKeys.SKIN, newTitleBarSource);

        // Combo box, drop-down, tab, tool bar and tool bar button follow the same pattern: one new
        // instance per key on each call.
        ComboBoxPainter newComboBoxSource = new ComboBoxPainter();
        mergeTo.register(ComboBoxKeys.SKIN, newComboBoxSource);

        DropDownPainter newDropDownSource = new DropDownPainter();
        mergeTo.register(DropDownKeys.SKIN, newDropDownSource);

        TabPainter newTabSource = new TabPainter();
        mergeTo.register(TabKeys.SKIN, newTabSource);

        ToolBarPainter newToolBarSource = new ToolBarPainter();
        mergeTo.register(ToolBarKeys.SKIN, newToolBarSource);

        ToolBarButtonPainter newToolBarButtonSource = new ToolBarButtonPainter();
        mergeTo.register(ToolBarButtonKeys.SKIN, newToolBarButtonSource);

        // Registers only the drawForConnecting = true splitter variant.
        SplitterPainter newSplitterSourceTrue = new SplitterPainter(true);
        mergeTo.register(SplitterKeys.SKIN, newSplitterSourceTrue);

        OverlayPainter newOverlaySource = new OverlayPainter();
        mergeTo.register(OverlayKeys.SKIN, newOverlaySource);

        // Built with CalendarMetrics.DEFAULT, the same metrics as the calendarSource field.
        CalendarPainter newCalendarSource = new CalendarPainter(CalendarMetrics.DEFAULT);
        mergeTo.register(CalendarKeys.SKIN, newCalendarSource);

        ColorPickerPainter newColorPickerSource = new ColorPickerPainter();
        mergeTo.register(ColorPickerKeys.SKIN, newColorPickerSource);

        ChipPainter newChipSource = new ChipPainter();
        mergeTo.register(ChipKeys.SKIN, newChipSource);

        ChipGroupPainter newChipGroupSource = new ChipGroupPainter();
        mergeTo.register(ChipGroupKeys.SKIN, newChipGroupSource);

        InfoBarPainter newInfoBarSource = new InfoBarPainter();
        mergeTo.register(InfoBarKeys.SKIN, newInfoBarSource);

        BreadcrumbPainter newBreadcrumbSource = new BreadcrumbPainter();
        mergeTo.register(BreadcrumbKeys.SKIN, newBreadcrumbSource);

        // Returns the argument itself, so the caller's registry now holds these entries.
        return mergeTo;
    }

    /**
     * Each accessor returns its field, so repeated calls yield the identical painter for as long
     * as the provider exists.
     */
    @Override
    Skin<Button> buttonSkin() {
        return buttonSource;
    }

    @Override
    TextHostSkin textHostSkin() {
        return textHostSource;
    }

    /**
     * Returns the same TextPainter that textHostSource wraps.
     */
    @Override
    Skin<Text> textSkin() {
        return textSource;
    }

    @Override
    Skin<CheckBox> checkBoxSkin() {
        return checkBoxSource;
    }

    @Override
    Skin<RadioButton> radioButtonSkin() {
        return radioButtonSource;
    }

    @Override
    Skin<ToggleSwitch> toggleSwitchSkin() {
        return toggleSwitchSource;
    }

    @Override
    Skin<Slider> sliderSkin() {
        return sliderSource;
    }

    /**
     * Neither progress bar painter has a registry key; both are reachable only through these
     * accessors.
     */
    @Override
    Skin<ProgressIndicator> progressBarSkin() {
        return progressBarSource;
    }

    @Override
    Skin<ProgressIndicator> alternateProgressBarSkin() {
        return alternateProgressBarSource;
    }

    /**
     * Chooses by both flags. For example, suppressOtherAnimations = true with ignoreTransientAlpha
     * = false takes the outer true branch and then the inner false branch, returning skinTF.
     */
    @Override
    ListItemSkin listItemSkin(boolean suppressOtherAnimations, boolean ignoreTransientAlpha) {
        return suppressOtherAnimations ?
                (ignoreTransientAlpha ? skinTT : skinTF) :
                (ignoreTransientAlpha ? skinFT : skinFF);
    }

    /**
     * true returns the painter built with true, and false the one built with false.
     */
    @Override
    ScrollBarSkin scrollBarSkin(boolean isHorizontal) {
        return isHorizontal ? boolTrueSource : boolFalseSource;
    }

    @Override
    Skin<TreeItem> treeItemSkin() {
        return treeItemSource;
    }

    @Override
    Skin<TableCell> tableCellSkin() {
        return tableCellSource;
    }

    /**
     * Menu-family accessors return the shared singletons, so they hand out the same objects as the
     * registry.
     */
    @Override
    Skin<MenuItem> menuItemSkin() {
        return menuItemSource;
    }

    @Override
    Skin<Menu> menuSkin() {
        return menuSource;
    }

    @Override
    Skin<MenuBar> menuBarSkin() {
        return menuBarSource;
    }

    @Override
    Skin<MenuSeparator> menuSeparatorSkin() {
        return menuSeparatorSource;
    }

    @Override
    Skin<Expander> expanderSkin() {
        return expanderSource;
    }

    @Override
    Skin<SeparatorControl> separatorSkin() {
        return separatorSource;
    }

    @Override
    Skin<GroupBox> groupBoxSkin() {
        return groupBoxSource;
    }

    @Override
    Skin<Card> cardSkin() {
        return cardSource;
    }

    @Override
    Skin<Icon> iconSkin() {
        return iconSource;
    }

    @Override
    Skin<MenuButton> menuButtonSkin() {
        return menuButtonSource;
    }

    @Override
    Skin<Image> imageSkin() {
        return imageSource;
    }

    @Override
    Skin<Link> linkSkin() {
        return linkSource;
    }

    @Override
    Skin<Badge> badgeSkin() {
        return badgeSource;
    }

    /**
     * The panel through title bar accessors return the provider's own instances, not the ones
     * registered.
     */
    @Override
    Skin<Panel> panelSkin() {
        return panelSource;
    }

    @Override
    Skin<SearchField> searchFieldSkin() {
        return searchFieldSource;
    }

    @Override
    Skin<Spinner> spinnerSkin() {
        return spinnerSource;
    }

    @Override
    Skin<Window> windowSkin() {
        return windowSource;
    }

    @Override
    Skin<TitleBar> titleBarSkin() {
        return titleBarSource;
    }

    /**
     * The tool tip painter is reachable only here; registerSkins gives it no key.
     */
    @Override
    ToolTipSkin toolTipSkin() {
        return toolTipSource;
    }

    /**
     * Reports false for every combination of the three flags.
     */
    @Override
    boolean handlesDrawing(boolean isNodePicking, boolean allowPinning, boolean editingMode) {
        return false;
    }

    @Override
    Skin<ComboBox> comboBoxSkin() {
        return comboBoxSource;
    }

    @Override
    Skin<DropDown> dropDownSkin() {
        return dropDownSource;
    }

    @Override
    Skin<Tab> tabSkin() {
        return tabSource;
    }

    @Override
    Skin<ToolBar> toolBarSkin() {
        return toolBarSource;
    }

    @Override
    Skin<ToolBarButton> toolBarButtonSkin() {
        return toolBarButtonSource;
    }

    @Override
    Skin<Calendar> calendarSkin() {
        return calendarSource;
    }

    @Override
    Skin<ColorPicker> colorPickerSkin() {
        return colorPickerSource;
    }

    @Override
    Skin<Chip> chipSkin() {
        return chipSource;
    }

    @Override
    Skin<ChipGroup> chipGroupSkin() {
        return chipGroupSource;
    }

    @Override
    Skin<InfoBar> infoBarSkin() {
        return infoBarSource;
    }

    /**
     * true gives splitterSourceTrue and false gives splitterSourceFalse; each was built once with
     * the matching flag.
     */
    @Override
    SplitterSkin splitterSkin(boolean drawForConnecting) {
        return drawForConnecting ? splitterSourceTrue : splitterSourceFalse;
    }

    /**
     * The focus ring and the other painters from here to the end have no registry entry. The
     * exceptions are the overlay and the breadcrumb, whose registered entries are separate
     * instances.
     */
    @Override
    FocusRingSkin focusRingSkin() {
        return focusRingSource;
    }

    @Override
    OverlaySkin overlaySkin() {
        return overlaySource;
    }

    @Override
    CaretSkin caretSkin() {
        return caretSource;
    }

    /**
     * Chevron, field border, drop shadow, indicator, header and highlight painters each come from
     * one field built at construction.
     */
    @Override
    ChevronSkin chevronSkin() {
        return chevronSource;
    }

    @Override
    FieldBorderSkin fieldBorderSkin() {
        return fieldBorderSource;
    }

    @Override
    DropShadowSkin dropShadowSkin() {
        return dropShadowSource;
    }

    @Override
    IndicatorSkin indicatorSkin() {
        return indicatorSource;
    }

    @Override
    HeaderSkin headerSkin() {
        return headerSource;
    }

    @Override
    HighlightSkin highlightSkin() {
        return highlightSource;
    }

    @Override
    ThumbSkin thumbSkin() {
        return thumbSource;
    }

    @Override
    BackgroundSkin backgroundSkin() {
        return backgroundSource;
    }

    @Override
    GripSkin gripSkin() {
        return gripSource;
    }

    @Override
    SelectionSkin selectionSkin() {
        return selectionSource;
    }

    @Override
    OutlineSkin outlineSkin() {
        return outlineSource;
    }

    @Override
    DialogSkin dialogSkin() {
        return dialogSource;
    }

    @Override
    FlyoutSkin flyoutSkin() {
        return flyoutSource;
    }

    /**
     * Pager and status painters, like the others in this group, are built once with no arguments.
     */
    @Override
    PagerSkin pagerSkin() {
        return pagerSource;
    }

    @Override
    StatusSkin statusSkin() {
        return statusSource;
    }

    /**
     * Returns the field; the BreadcrumbKeys entry in the registry is a different
     * BreadcrumbPainter.
     */
    @Override
    Skin<Breadcrumb> breadcrumbSkin() {
        return breadcrumbSource;
    }

    /**
     * The check mark painter is returned only through this accessor.
     */
    @Override
    CheckMarkSkin checkMarkSkin() {
        return checkMarkSource;
    }
}
