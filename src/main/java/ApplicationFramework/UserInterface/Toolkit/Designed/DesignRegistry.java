/*
 * Gathers the design singletons into one unmodifiable list and builds the shared Registry from it,
 * all during class initialization. Each element is read from another design's static field, so
 * initializing this class first initializes each of those designs. The registry field follows the
 * list because static fields initialize in text order; placed above it, the registry would be
 * given null.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import java.util.List;

/**
 * Every design the toolkit declares, collected into one registry.
 */
public final class DesignRegistry {

    /**
     * Private and empty, because the class only holds static fields and nothing here creates an
     * instance.
     */
    private DesignRegistry() {
    }

    /**
     * The wildcard type lets designs for different control types share one list. List.of makes the
     * list unmodifiable and throws NullPointerException on a null element, so each singleton named
     * here must already be set when this runs. A design reaches the registry only by being listed
     * here, and the list order is the order handed to Registry.
     */
    private static final List<ControlDesign<?>> definitions = List.of(
            Slot.INSTANCE, MountPointDefinition.instance, MainWindowBandsDesign.INSTANCE,
            MenuRadioDefinition.instance, SubmenuDefinition.instance, MenuItemsDefinition.instance, MenuSeparatorDefinition.instance,
            ContextMenuDesign.INSTANCE, ToolbarSeparatorDesign.INSTANCE,
            ToolbarImage.instance, FixedWidthSpec.INSTANCE, FixedHeightSpec.INSTANCE,
            DockPanelSpec.INSTANCE, TrackGridDefinition.INSTANCE, ColumnDesign.INSTANCE,
            Row.INSTANCE, PaddingDefinition.instance, GroupBox.INSTANCE,
            FoldableSectionSpec.INSTANCE, AlignedForm.INSTANCE,
            FormField.INSTANCE, LabelDesign.INSTANCE,
            IntegerStepper.instance, DecimalStepperDesign.INSTANCE, CheckBoxDesign.instance,
            NaturalWidthRowDefinition.instance, ButtonDesign.instance, DialogButtonRow.INSTANCE,
            AlignmentPart.INSTANCE,
            SplitButton.INSTANCE, BreadcrumbBarDesign.INSTANCE, RecentList.INSTANCE,
            TextFieldDesign.INSTANCE, SearchBox.INSTANCE,
            InputMaskField.instance, PlainTextEditor.INSTANCE, PlainTextViewer.INSTANCE, CodeEditorDesign.instance,
            RichTextBlock.INSTANCE, TextBlock.instance,
            MaskedTextFieldDefinition.instance,
            Hyperlink.instance, ToggleButtonDesign.INSTANCE, ThreeStateCheckBoxDesign.INSTANCE,
            RadioButton.instance, RadioGroup.instance, HorizontalSlider.instance, VerticalSliderDefinition.INSTANCE,
            RangeSlider.instance, ProgressIndicator.instance, BadgeDesign.INSTANCE, MonogramDefinition.instance, PipGaugeDefinition.instance,
            ChatBubbleDesign.instance, CommentCardDesign.INSTANCE,
            ProgressButton.INSTANCE, DateSelectorDesign.INSTANCE, TimeSelectorDesign.INSTANCE,
            DateTimeSelectorDesign.INSTANCE, MonthCalendarDefinition.instance, ColourSelectorDesign.instance,
            Separator.INSTANCE, VirtualListDefinition.INSTANCE, VirtualChoiceSelectorDefinition.INSTANCE, VirtualTreeDesign.INSTANCE, VirtualTableDefinition.INSTANCE, VirtualTreeTableDesign.INSTANCE, SkinPainter.INSTANCE,
            ImageView.instance, ZoomableImageViewDesign.INSTANCE,
            StatusBar.INSTANCE, ScrollViewport.INSTANCE, HorizontalSplitPane.instance, VerticalSplitPaneDefinition.INSTANCE,
            ChoiceOptionDesign.instance, FixedChoiceSelectorSpec.INSTANCE,
            MenuCommandDefinition.instance, ToolbarCommand.instance, ToolbarChoice.instance,
            ToolbarSplitDefinition.INSTANCE, MenuDefinition.instance, MenuCheckDesign.INSTANCE,
            Toolbar.instance, ToolbarAccessoryBand.instance,
            MenuBarDesign.INSTANCE,
            TabDesign.INSTANCE, TabStrip.instance, TabPageDesign.INSTANCE, TabView.instance, ToolPanelDesign.INSTANCE, ToolPanelDockDesign.INSTANCE, FormGrid.INSTANCE, UniformGridDefinition.INSTANCE,
            ViewDefinition.INSTANCE
    );

    /* the one registry built over all the designs above */
    public static final Registry registry = new Registry(definitions);
}
