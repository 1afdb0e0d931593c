/*
 * Maps the kebab-case name of each toolkit control to the SkinFamily value that the control class
 * publishes as a static field, so configuration code can look up a control by a string name. Both
 * public methods return the same table: targets() delegates to controlsByName(), which fills a
 * LinkedHashMap one entry at a time and then freezes it with Map.copyOf. The class holds no state,
 * so every call rebuilds the map from the current values of those static fields. The first time
 * any of those fields is read, the control class that declares it runs its static initialisation.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.ActionCard;
import ApplicationFramework.UserInterface.Toolkit.Controls.Badge;
import ApplicationFramework.UserInterface.Toolkit.Controls.BreadcrumbBar;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ChatBubble;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.CodeEditor;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColorPicker;
import ApplicationFramework.UserInterface.Toolkit.Controls.ColourSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.CommentCard;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuCheckItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuCommandItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuEditItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuRadioItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuRegion;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSeparator;
import ApplicationFramework.UserInterface.Toolkit.Controls.ContextMenuSubmenuItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.DatePicker;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.DecimalStepper;
import ApplicationFramework.UserInterface.Toolkit.Controls.DropZone;
import ApplicationFramework.UserInterface.Toolkit.Controls.FindBar;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceOption;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.FoldableSection;
import ApplicationFramework.UserInterface.Toolkit.Controls.FormField;
import ApplicationFramework.UserInterface.Toolkit.Controls.GroupBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSlider;
import ApplicationFramework.UserInterface.Toolkit.Controls.HorizontalSplitPane;
import ApplicationFramework.UserInterface.Toolkit.Controls.Hyperlink;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageView;
import ApplicationFramework.UserInterface.Toolkit.Controls.IntegerStepper;
import ApplicationFramework.UserInterface.Toolkit.Controls.LevelMeter;
import ApplicationFramework.UserInterface.Toolkit.Controls.MaskedTextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBar;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuBarMenu;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCheckItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuCommandItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuRadioItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSeparator;
import ApplicationFramework.UserInterface.Toolkit.Controls.MenuSubmenuItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.Monogram;
import ApplicationFramework.UserInterface.Toolkit.Controls.MonthCalendar;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarOverflowItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.PipGauge;
import ApplicationFramework.UserInterface.Toolkit.Controls.PlainTextEditor;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupSurface;
import ApplicationFramework.UserInterface.Toolkit.Controls.PortraitSlot;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressButton;
import ApplicationFramework.UserInterface.Toolkit.Controls.RadioButton;
import ApplicationFramework.UserInterface.Toolkit.Controls.RangeSlider;
import ApplicationFramework.UserInterface.Toolkit.Controls.RecentList;
import ApplicationFramework.UserInterface.Toolkit.Controls.RichTextBlock;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollText;
import ApplicationFramework.UserInterface.Toolkit.Controls.ScrollViewport;
import ApplicationFramework.UserInterface.Toolkit.Controls.SeparatorControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitButtonControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.SplitMenuItemNode;
import ApplicationFramework.UserInterface.Toolkit.Controls.StatusBar;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabStrip;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextBlock;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextLabel;
import ApplicationFramework.UserInterface.Toolkit.Controls.ThreeStateCheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.TimeSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToggleButton2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Toolbar;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarChoice;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarCommandItem;
import ApplicationFramework.UserInterface.Toolkit.Controls.ToolbarSeparator;
import ApplicationFramework.UserInterface.Toolkit.Controls.TooltipControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.VerticalSlider;
import ApplicationFramework.UserInterface.Toolkit.Controls.VerticalSplitPane;
import ApplicationFramework.UserInterface.Toolkit.Controls.VirtualChoiceSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.LineChart;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualBarChart;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualList;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTable;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.VirtualTreeTable;
import ApplicationFramework.UserInterface.Toolkit.Controls.ZoomableImageView;
import ApplicationFramework.UserInterface.Toolkit.Controls.ProgressIndicator;
import ApplicationFramework.UserInterface.Toolkit.Controls.StatisticCard;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Final with a private constructor, so the catalog can only be reached through its static methods
 * and cannot be subclassed or instantiated.
 */
public final class ControlCatalog {
    private ControlCatalog() {
    }

    /** Same as {@link #controlsByName()}. */
    public static Map<String, SkinFamily<?>> targets() {
        // Because targets() only delegates, the two names cannot drift apart; results from either
        // method are equal maps, though each call allocates a new one.
        return controlsByName();
    }

    /**
     * Returns an unmodifiable map, so any later put or remove throws
     * UnsupportedOperationException. Map.copyOf throws NullPointerException while copying if any
     * SkinFamily field read below is still null when this runs. A key does not always match its
     * class name: "label" maps to TextLabel.labelType and "plain-text-viewer" to ScrollText.TYPE,
     * so look up by the key rather than guessing it from the class.
     */
    public static Map<String, SkinFamily<?>> controlsByName() {
        // A LinkedHashMap keeps entries in the order they are put, but that order is lost in the
        // copy at the end. If two puts shared a key, the later one would silently replace the
        // earlier, so each key here must stay distinct.
        LinkedHashMap<String, SkinFamily<?>> controls = new LinkedHashMap<>();
        // The static field that holds each family has no common name across classes (kind, TYPE,
        // descriptor, CHECK_ITEM_REGISTRY and so on). When adding a control, use whatever field
        // that class declares.
        controls.put("action-card", ActionCard.kind);
        controls.put("badge", Badge.TYPE);
        controls.put("breadcrumb-bar", BreadcrumbBar.BREADCRUMB_BAR_TYPE);
        controls.put("button", Button.buttonType);
        // "month-calendar" sits among the b and c keys rather than under m; the returned copy does
        // not keep order, so where an entry sits in this list has no effect on callers.
        controls.put("month-calendar", MonthCalendar.monthCalendarType);
        controls.put("chat-bubble", ChatBubble.CHAT_BUBBLE_TYPE);
        controls.put("check-box", CheckBox.CHECKBOX_TYPE);
        controls.put("code-editor", CodeEditor.TYPE);
        controls.put("color-picker", ColorPicker.COLOR_PICKER_TYPE);
        // The key uses the spelling "color" while the class is ColourSelector. It is a different
        // entry from "color-picker" above, which maps to ColorPicker.
        controls.put("color-selector", ColourSelector.descriptor);
        controls.put("comment-card", CommentCard.TYPE);
        // Most context-menu item keys mirror the menu-bar item keys further down (check, command,
        // radio, submenu, separator) but map to separate classes. A context-menu entry and a menu
        // entry with the same suffix are therefore different controls.
        controls.put("context-menu-check-item", ContextMenuCheckItem.CHECK_ITEM_REGISTRY);
        controls.put("context-menu-command-item", ContextMenuCommandItem.COMMAND_ITEM_REGISTRY);
        controls.put("context-menu-edit-item", ContextMenuEditItem.EDIT_ITEM_REGISTRY);
        controls.put("context-menu-submenu-item", ContextMenuSubmenuItem.DESCRIPTOR);
        controls.put("context-menu-radio-item", ContextMenuRadioItem.descriptor);
        controls.put("context-menu-region", ContextMenuRegion.DESCRIPTOR);
        controls.put("context-menu-separator", ContextMenuSeparator.DESCRIPTOR);
        controls.put("date-picker", DatePicker.TYPE);
        controls.put("date-selector", DateSelector.DESCRIPTOR);
        controls.put("decimal-stepper", DecimalStepper.TYPE);
        controls.put("drop-zone", DropZone.dropZoneType);
        controls.put("find-bar", FindBar.findBarType);
        controls.put("fixed-choice-selector", FixedChoiceSelector.TYPE);
        // "virtual-choice-selector" sits between the fixed selector and its option. The key
        // "fixed-choice-selector-option" belongs to FixedChoiceOption, not to either selector
        // class.
        controls.put("virtual-choice-selector", VirtualChoiceSelector.SELECTOR_TYPE);
        controls.put("fixed-choice-selector-option", FixedChoiceOption.optionType);
        controls.put("foldable-section", FoldableSection.TYPE);
        controls.put("form-field", FormField.FIELD_TYPE);
        controls.put("group-box", GroupBox.TYPE);
        controls.put("horizontal-slider", HorizontalSlider.TYPE);
        controls.put("horizontal-split-pane", HorizontalSplitPane.HORIZONTAL_SPLIT_PANE_TYPE);
        controls.put("hyperlink", Hyperlink.HYPERLINK_TYPE);
        controls.put("image-view", ImageView.TYPE);
        controls.put("integer-stepper", IntegerStepper.TYPE);
        // The short key "label" maps to TextLabel; there is no "text-label" key.
        controls.put("label", TextLabel.labelType);
        controls.put("level-meter", LevelMeter.LEVEL_METER_TYPE);
        controls.put("masked-text-field", MaskedTextField.TYPE);
        controls.put("menu-bar", MenuBar.menuBarType);
        controls.put("menu-bar-menu", MenuBarMenu.menuBarMenuType);
        controls.put("menu-check-item", MenuCheckItem.menuCheckItemType);
        controls.put("menu-command-item", MenuCommandItem.DESCRIPTOR);
        controls.put("menu-radio-item", MenuRadioItem.DESCRIPTOR);
        controls.put("menu-submenu-item", MenuSubmenuItem.submenuItemType);
        controls.put("menu-separator", MenuSeparator.DESCRIPTOR);
        controls.put("monogram", Monogram.monogramType);
        controls.put("popup-surface", PopupSurface.popupSurfaceKey);
        controls.put("pip-gauge", PipGauge.pipGaugeKey);
        controls.put("portrait-slot", PortraitSlot.TYPE);
        controls.put("plain-text-editor", PlainTextEditor.plainTextEditorType);
        // "plain-text-viewer" maps to ScrollText, next to "plain-text-editor", which maps to
        // PlainTextEditor.
        controls.put("plain-text-viewer", ScrollText.TYPE);
        controls.put("progress-button", ProgressButton.TYPE);
        controls.put("progress-indicator", ProgressIndicator.TYPE);
        controls.put("radio-button", RadioButton.type);
        controls.put("range-slider", RangeSlider.TYPE);
        controls.put("recent-list", RecentList.RECENT_LIST);
        controls.put("rich-text-block", RichTextBlock.KIND);
        controls.put("statistic-card", StatisticCard.FAMILY);
        controls.put("scroll-viewport", ScrollViewport.SCROLL_VIEWPORT_TYPE);
        // The generic "separator" key belongs to SeparatorControl. It is separate from
        // "menu-separator", "context-menu-separator" and "toolbar-separator", which each map to
        // their own class.
        controls.put("separator", SeparatorControl.FAMILY);
        controls.put("split-button", SplitButtonControl.SPLIT_BUTTON);
        controls.put("status-bar", StatusBar.STATUS_BAR);
        controls.put("tab-strip", TabStrip.tabStripKey);
        controls.put("text-block", TextBlock.blockType);
        controls.put("text-field", TextField.TYPE);
        controls.put("time-selector", TimeSelector.TIME_SELECTOR_FAMILY);
        controls.put("three-state-check-box", ThreeStateCheckBox.TYPE);
        // The "toggle-button" key maps to the class ToggleButton2 as imported; no other class is
        // registered under this key.
        controls.put("toggle-button", ToggleButton2.toggleButtonType);
        controls.put("toolbar", Toolbar.TOOLBAR_TYPE);
        controls.put("toolbar-command-item", ToolbarCommandItem.itemType);
        controls.put("toolbar-choice-item", ToolbarChoice.ITEM_TYPE);
        controls.put("toolbar-overflow-item", ToolbarOverflowItem.TYPE);
        // Unlike the other toolbar-prefixed keys, "toolbar-split-menu-item" maps to a class
        // without the Toolbar prefix, SplitMenuItemNode. That class is also distinct from
        // SplitButtonControl under "split-button".
        controls.put("toolbar-split-menu-item", SplitMenuItemNode.FAMILY);
        controls.put("toolbar-separator", ToolbarSeparator.TYPE);
        controls.put("tooltip", TooltipControl.kind);
        // The chart, list, table and tree keys with the virtual prefix take their families from
        // the Controls.Virtual package. Not every class name there carries the prefix:
        // "virtual-line-chart" maps to LineChart and "virtual-tree" to VirtualTreeControl.
        controls.put("virtual-bar-chart", VirtualBarChart.barChartType);
        controls.put("virtual-line-chart", LineChart.TYPE);
        controls.put("virtual-list", VirtualList.TYPE);
        controls.put("virtual-table", VirtualTable.TABLE_TYPE);
        controls.put("virtual-tree", VirtualTreeControl.TYPE);
        controls.put("virtual-tree-table", VirtualTreeTable.TYPE);
        controls.put("vertical-split-pane", VerticalSplitPane.TYPE);
        controls.put("vertical-slider", VerticalSlider.TYPE);
        controls.put("zoomable-image-view", ZoomableImageView.TYPE);
        // Map.copyOf makes the result immutable and drops the insertion order built above, so the
        // returned map iterates in an unspecified order that may differ from this listing. Callers
        // that need a stable order must sort the keys themselves.
        return Map.copyOf(controls);
    }
}
