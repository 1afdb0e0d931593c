package ApplicationFramework.UserInterface.Toolkit.Core.Semantics;

/**
 * Built-in semantic property keys.
 */
public final class SemanticProperties {
    /** Theme identity. */
    public static final SemanticKey<String> theme = createStringKey(
            "theme", SemanticPropertyExposure.STRUCTURE);
    /** Whether the element has focus. */
    public static final SemanticKey<Boolean> focused = createBooleanKey(
            "focused", SemanticPropertyExposure.STATE);
    /** Pressed state. */
    public static final SemanticKey<Boolean> pressed = createBooleanKey(
            "pressed", SemanticPropertyExposure.STATE);
    /** Selected state for selectable elements. */
    public static final SemanticKey<Boolean> selected = createBooleanKey(
            "selected", SemanticPropertyExposure.STATE);
    /** Checked state. */
    public static final SemanticKey<Boolean> checked = createBooleanKey(
            "checked", SemanticPropertyExposure.STATE);
    /** Whether the value is indeterminate. */
    public static final SemanticKey<Boolean> indeterminate = createBooleanKey(
            "indeterminate", SemanticPropertyExposure.STATE);
    /** Effective visibility of the element. */
    public static final SemanticKey<String> effectiveVisibility = createStringKey(
            "effectiveVisibility", SemanticPropertyExposure.STATE);
    /** Element description. */
    public static final SemanticKey<String> description = createStringKey(
            "description", SemanticPropertyExposure.CONTENT);
    /** Reason the element is disabled. */
    public static final SemanticKey<String> disabledReason = createStringKey("disabledReason", SemanticPropertyExposure.STATE);
    /** Access key of the element. */
    public static final SemanticKey<String> accessKey = createStringKey(
            "accessKey", SemanticPropertyExposure.CONTENT);
    /** Selected tab identity. */
    public static final SemanticKey<SemanticId> selectedTabId = createElementIdKey(
            "selectedTabId", SemanticPropertyExposure.STATE);
    /** Selected radio-button identity. */
    public static final SemanticKey<SemanticId> selectedRadioButtonId = createElementIdKey(
            "selectedRadioButtonId", SemanticPropertyExposure.STATE);
    /** Selected option identity. */
    public static final SemanticKey<SemanticId> selectedOptionId = createElementIdKey(
            "selectedOptionId", SemanticPropertyExposure.STATE);
    /** Whether input is required. */
    public static final SemanticKey<Boolean> required = createBooleanKey("required", SemanticPropertyExposure.STATE);
    /** Whether the value is invalid. */
    public static final SemanticKey<Boolean> invalid = createBooleanKey("invalid", SemanticPropertyExposure.STATE);
    /** Whether the element is busy. */
    public static final SemanticKey<Boolean> busy = createBooleanKey("busy", SemanticPropertyExposure.STATE);
    /** Whether the element can receive focus. */
    public static final SemanticKey<Boolean> focusable = createBooleanKey("focusable", SemanticPropertyExposure.STATE);
    /** Completed progress value. */
    public static final SemanticKey<Long> progressCompleted = createLongKey("progressCompleted", SemanticPropertyExposure.STATE);
    /** Maximum progress value. */
    public static final SemanticKey<Long> progressMaximum = createLongKey("progressMaximum", SemanticPropertyExposure.STRUCTURE);
    /** Progress state. */
    public static final SemanticKey<String> progressState = createStringKey("progressState", SemanticPropertyExposure.STATE);
    /** Lower bound of a slider. */
    public static final SemanticKey<Long> sliderMinimum = createLongKey("sliderMinimum", SemanticPropertyExposure.STRUCTURE);
    /** Current slider value. */
    public static final SemanticKey<Long> sliderValue = createLongKey("sliderValue", SemanticPropertyExposure.STATE);
    /** Upper bound of a slider. */
    public static final SemanticKey<Long> sliderMaximum = createLongKey("sliderMaximum", SemanticPropertyExposure.STRUCTURE);
    /** Presentation text of the slider value. */
    public static final SemanticKey<String> sliderPresentationText = createStringKey("sliderPresentationText", SemanticPropertyExposure.CONTENT);
    /** Whether the slider track runs vertically. */
    public static final SemanticKey<Boolean> sliderVertical = createBooleanKey("sliderVertical", SemanticPropertyExposure.STRUCTURE);
    /** Image zoom as an integer percentage. */
    public static final SemanticKey<Integer> imageZoomPercent = createIntegerKey("imageZoomPercent", SemanticPropertyExposure.STATE);
    /** Whether the image fits the view. */
    public static final SemanticKey<Boolean> imageFitsView = createBooleanKey("imageFitsView", SemanticPropertyExposure.STATE);
    /** Lower bound of a stepper. */
    public static final SemanticKey<Long> stepperMinimum = createLongKey("stepperMinimum", SemanticPropertyExposure.STRUCTURE);
    /** Current stepper value. */
    public static final SemanticKey<Long> stepperValue = createLongKey("stepperValue", SemanticPropertyExposure.STATE);
    /** Upper bound of a stepper. */
    public static final SemanticKey<Long> stepperMaximum = createLongKey("stepperMaximum", SemanticPropertyExposure.STRUCTURE);
    /** Stepper increment. */
    public static final SemanticKey<Long> stepperStep = createLongKey("stepperStep", SemanticPropertyExposure.STRUCTURE);
    /** Number of decimal places of the stepper value. */
    public static final SemanticKey<Integer> stepperDecimalPlaces = createIntegerKey("stepperDecimalPlaces", SemanticPropertyExposure.STRUCTURE);
    /** Whether the stepper is being edited. */
    public static final SemanticKey<Boolean> stepperEditing = createBooleanKey("stepperEditing", SemanticPropertyExposure.STATE);
    /** Presentation text of the stepper value. */
    public static final SemanticKey<String> stepperPresentationText = createStringKey("stepperPresentationText", SemanticPropertyExposure.CONTENT);
    /** Current divider position. */
    public static final SemanticKey<Integer> splitPaneDividerPosition = createIntegerKey("splitPaneDividerPosition", SemanticPropertyExposure.STATE);
    /** Maximum divider position. */
    public static final SemanticKey<Integer> splitPaneMaximumDividerPosition = createIntegerKey("splitPaneMaximumDividerPosition", SemanticPropertyExposure.STRUCTURE);
    /** Whether the split panes are arranged vertically. */
    public static final SemanticKey<Boolean> splitPaneVertical = createBooleanKey("splitPaneVertical", SemanticPropertyExposure.STRUCTURE);
    /** Whether a time value is present. */
    public static final SemanticKey<Boolean> timePresent = createBooleanKey("timePresent", SemanticPropertyExposure.STATE);
    /** Time of day in milliseconds. */
    public static final SemanticKey<Long> timeMillisecondOfDay = createLongKey("timeMillisecondOfDay", SemanticPropertyExposure.STATE);
    /** Whether a date value is present. */
    public static final SemanticKey<Boolean> datePresent = createBooleanKey("datePresent", SemanticPropertyExposure.STATE);
    /** Whether the date is being edited. */
    public static final SemanticKey<Boolean> dateEditing = createBooleanKey("dateEditing", SemanticPropertyExposure.STATE);
    /** Date as an epoch day. */
    public static final SemanticKey<Long> dateEpochDay = createLongKey("dateEpochDay", SemanticPropertyExposure.STATE);
    /** Minimum date as an epoch day. */
    public static final SemanticKey<Long> dateMinimumEpochDay = createLongKey("dateMinimumEpochDay", SemanticPropertyExposure.STRUCTURE);
    /** Maximum date as an epoch day. */
    public static final SemanticKey<Long> dateMaximumEpochDay = createLongKey("dateMaximumEpochDay", SemanticPropertyExposure.STRUCTURE);
    /** Presentation text of the date. */
    public static final SemanticKey<String> datePresentationText = createStringKey("datePresentationText", SemanticPropertyExposure.CONTENT);
    /** Locale tag used for the date. */
    public static final SemanticKey<String> dateLocaleTag = createStringKey("dateLocaleTag", SemanticPropertyExposure.STRUCTURE);
    /** Calendar zoom level. */
    public static final SemanticKey<String> dateCalendarZoom = createStringKey("dateCalendarZoom", SemanticPropertyExposure.STATE);
    /** Date selection precision. */
    public static final SemanticKey<String> datePrecision = createStringKey("datePrecision", SemanticPropertyExposure.STATE);
    /** Start of the date period as an epoch day. */
    public static final SemanticKey<Long> datePeriodStartEpochDay = createLongKey("datePeriodStartEpochDay", SemanticPropertyExposure.STATE);
    /** End of the date period as an epoch day. */
    public static final SemanticKey<Long> datePeriodEndEpochDay = createLongKey("datePeriodEndEpochDay", SemanticPropertyExposure.STATE);
    /** Color as an RGB value. */
    public static final SemanticKey<Long> colorRgb = createLongKey("colorRgb", SemanticPropertyExposure.STATE);
    /** Presentation text of the color. */
    public static final SemanticKey<String> colorPresentationText = createStringKey("colorPresentationText", SemanticPropertyExposure.CONTENT);
    /** Current RGB color. */
    public static final SemanticKey<Long> colorCurrentRgb = createLongKey("colorCurrentRgb", SemanticPropertyExposure.STATE);
    /** Color hue. */
    public static final SemanticKey<Long> colorHue = createLongKey("colorHue", SemanticPropertyExposure.STATE);
    /** Color saturation. */
    public static final SemanticKey<Long> colorSaturation = createLongKey("colorSaturation", SemanticPropertyExposure.STATE);
    /** Color brightness. */
    public static final SemanticKey<Long> colorBrightness = createLongKey("colorBrightness", SemanticPropertyExposure.STATE);
    /** Hexadecimal color entry text. */
    public static final SemanticKey<String> colorHexEntry = createStringKey("colorHexEntry", SemanticPropertyExposure.CONTENT);
    /** Whether the hexadecimal color entry is being edited. */
    public static final SemanticKey<Boolean> colorHexEditing = createBooleanKey("colorHexEditing", SemanticPropertyExposure.STATE);
    /** Alpha channel. */
    public static final SemanticKey<Long> colorAlpha = createLongKey("colorAlpha", SemanticPropertyExposure.STATE);
    /** Current alpha channel. */
    public static final SemanticKey<Long> colorCurrentAlpha = createLongKey("colorCurrentAlpha", SemanticPropertyExposure.STATE);
    /** Validation status. */
    public static final SemanticKey<String> validationStatus = createStringKey("validationStatus", SemanticPropertyExposure.STATE);
    /** Validation error code. */
    public static final SemanticKey<String> validationErrorCode = createStringKey("validationErrorCode", SemanticPropertyExposure.STATE);
    /** Notification sequence number. */
    public static final SemanticKey<Long> notificationSequence = createLongKey("notificationSequence", SemanticPropertyExposure.STATE);
    /** Latest notification announcement. */
    public static final SemanticKey<String> notificationAnnouncement = createStringKey(
            "notificationAnnouncement", SemanticPropertyExposure.CONTENT);
    /** Application-command identity. */
    public static final SemanticKey<String> applicationCommandId = createStringKey(
            "applicationCommandId", SemanticPropertyExposure.STRUCTURE);
    /** Whether the application command is enabled. */
    public static final SemanticKey<Boolean> applicationCommandEnabled = createBooleanKey(
            "applicationCommandEnabled", SemanticPropertyExposure.STATE);
    /** Execution status of the application command. */
    public static final SemanticKey<String> applicationCommandExecutionStatus = createStringKey(
            "applicationCommandExecutionStatus", SemanticPropertyExposure.STATE);
    /** Result code of the application command. */
    public static final SemanticKey<String> applicationCommandResultCode = createStringKey(
            "applicationCommandResultCode", SemanticPropertyExposure.STATE);
    /** Default command identity. */
    public static final SemanticKey<String> defaultApplicationCommandId = createStringKey(
            "defaultApplicationCommandId", SemanticPropertyExposure.STRUCTURE);
    /** Whether the default command is enabled. */
    public static final SemanticKey<Boolean> defaultApplicationCommandEnabled = createBooleanKey(
            "defaultApplicationCommandEnabled", SemanticPropertyExposure.STATE);
    /** Execution status of the default command. */
    public static final SemanticKey<String> defaultApplicationCommandExecutionStatus = createStringKey(
            "defaultApplicationCommandExecutionStatus", SemanticPropertyExposure.STATE);
    /** Whether the default command is running. */
    public static final SemanticKey<Boolean> defaultApplicationCommandRunning = createBooleanKey(
            "defaultApplicationCommandRunning", SemanticPropertyExposure.STATE);
    /** Result code of the default command. */
    public static final SemanticKey<String> defaultApplicationCommandResultCode = createStringKey(
            "defaultApplicationCommandResultCode", SemanticPropertyExposure.STATE);
    /** Cancel command identity. */
    public static final SemanticKey<String> cancelApplicationCommandId = createStringKey(
            "cancelApplicationCommandId", SemanticPropertyExposure.STRUCTURE);
    /** Whether the cancel command is enabled. */
    public static final SemanticKey<Boolean> cancelApplicationCommandEnabled = createBooleanKey(
            "cancelApplicationCommandEnabled", SemanticPropertyExposure.STATE);
    /** Execution status of the cancel command. */
    public static final SemanticKey<String> cancelApplicationCommandExecutionStatus = createStringKey(
            "cancelApplicationCommandExecutionStatus", SemanticPropertyExposure.STATE);
    /** Whether the cancel command is running. */
    public static final SemanticKey<Boolean> cancelApplicationCommandRunning = createBooleanKey(
            "cancelApplicationCommandRunning", SemanticPropertyExposure.STATE);
    /** Result code of the cancel command. */
    public static final SemanticKey<String> cancelApplicationCommandResultCode = createStringKey(
            "cancelApplicationCommandResultCode", SemanticPropertyExposure.STATE);

    /** Expanded state. */
    public static final SemanticKey<Boolean> expanded = createBooleanKey(
            "expanded", SemanticPropertyExposure.STATE);
    /** Identity of the open window popup. */
    public static final SemanticKey<String> windowPopupId = createStringKey(
            "windowPopupId", SemanticPropertyExposure.STRUCTURE);
    /** Instance identity of the open window popup. */
    public static final SemanticKey<Long> windowPopupInstanceId = createLongKey(
            "windowPopupInstanceId", SemanticPropertyExposure.STRUCTURE);
    /** Length of the text. */
    public static final SemanticKey<Long> textLength = createLongKey("textLength", SemanticPropertyExposure.CONTENT);
    /** Anchor of the text selection. */
    public static final SemanticKey<Long> selectionAnchor = createLongKey("selectionAnchor", SemanticPropertyExposure.STATE);
    /** Caret of the text selection. */
    public static final SemanticKey<Long> selectionCaret = createLongKey("selectionCaret", SemanticPropertyExposure.STATE);
    /** Whether editable text has an undoable operation. */
    public static final SemanticKey<Boolean> canUndo = createBooleanKey("canUndo", SemanticPropertyExposure.STATE);
    /** Whether editable text has a redoable operation. */
    public static final SemanticKey<Boolean> canRedo = createBooleanKey("canRedo", SemanticPropertyExposure.STATE);
    /** Whether text composition is in progress. */
    public static final SemanticKey<Boolean> composing = createBooleanKey("composing", SemanticPropertyExposure.STATE);
    /** Length of the composition text. */
    public static final SemanticKey<Integer> compositionLength = createIntegerKey("compositionLength", SemanticPropertyExposure.CONTENT);
    /** Caret position within the composition. */
    public static final SemanticKey<Integer> compositionCaret = createIntegerKey("compositionCaret", SemanticPropertyExposure.STATE);
    /** Start of the selection within the composition. */
    public static final SemanticKey<Integer> compositionSelectionStart = createIntegerKey("compositionSelectionStart", SemanticPropertyExposure.STATE);
    /** End of the selection within the composition. */
    public static final SemanticKey<Integer> compositionSelectionEnd = createIntegerKey("compositionSelectionEnd", SemanticPropertyExposure.STATE);
    /** Number of composition runs. */
    public static final SemanticKey<Integer> compositionRuns = createIntegerKey("compositionRuns", SemanticPropertyExposure.CONTENT);
    /** Number of composition clauses. */
    public static final SemanticKey<Integer> compositionClauses = createIntegerKey("compositionClauses", SemanticPropertyExposure.CONTENT);
    /** Placeholder text shown while the text is empty. */
    public static final SemanticKey<String> placeholder = createStringKey("placeholder", SemanticPropertyExposure.CONTENT);
    /** Whether the text is masked. */
    public static final SemanticKey<Boolean> masked = createBooleanKey("masked", SemanticPropertyExposure.STATE);
    /** Number of items. */
    public static final SemanticKey<Long> itemCount = createLongKey("itemCount", SemanticPropertyExposure.STRUCTURE);
    /** Whether an item is selected. */
    public static final SemanticKey<Boolean> hasSelection = createBooleanKey("hasSelection", SemanticPropertyExposure.STATE);
    /** Whether the view is attached to the tail of the collection. */
    public static final SemanticKey<Boolean> tailAttached = createBooleanKey("tailAttached", SemanticPropertyExposure.STATE);
    /** Key of the selected item. */
    public static final SemanticKey<Long> selectedKey = createLongKey("selectedKey", SemanticPropertyExposure.STATE);
    /** Index of the first visible item. */
    public static final SemanticKey<Long> firstVisibleIndex = createLongKey("firstVisibleIndex", SemanticPropertyExposure.STATE);
    /** Number of realized rows. */
    public static final SemanticKey<Integer> realizedRows = createIntegerKey("realizedRows", SemanticPropertyExposure.STRUCTURE);
    /** Number of items that fit in the view. */
    public static final SemanticKey<Integer> visibleCapacity = createIntegerKey("visibleCapacity", SemanticPropertyExposure.STRUCTURE);
    /** Number of nodes. */
    public static final SemanticKey<Long> nodeCount = createLongKey("nodeCount", SemanticPropertyExposure.STRUCTURE);
    /** Number of expanded nodes. */
    public static final SemanticKey<Integer> expandedNodeCount = createIntegerKey("expandedNodeCount", SemanticPropertyExposure.STATE);
    /** Depth of the selected node. */
    public static final SemanticKey<Integer> selectedNodeDepth = createIntegerKey("selectedNodeDepth", SemanticPropertyExposure.STATE);
    /** Revision of the source. */
    public static final SemanticKey<Long> sourceRevision = createLongKey("sourceRevision", SemanticPropertyExposure.STATE);
    /** Row keys shown by the table. */
    public static final SemanticKey<KeySequence> tableShownRowKeys = createKeySequenceKey("tableShownRowKeys");
    /** Column keys shown by the table. */
    public static final SemanticKey<KeySequence> tableShownColumnKeys = createKeySequenceKey("tableShownColumnKeys");
    /** Number of table rows. */
    public static final SemanticKey<Long> rowCount = createLongKey("rowCount", SemanticPropertyExposure.STRUCTURE);
    /** Number of table columns. */
    public static final SemanticKey<Long> columnCount = createLongKey("columnCount", SemanticPropertyExposure.STRUCTURE);
    /** Key of the selected row. */
    public static final SemanticKey<Long> selectedRowKey = createLongKey("selectedRowKey", SemanticPropertyExposure.STATE);
    /** Key of the selected column. */
    public static final SemanticKey<Long> selectedColumnKey = createLongKey("selectedColumnKey", SemanticPropertyExposure.STATE);
    /** Index of the first visible row. */
    public static final SemanticKey<Long> firstVisibleRowIndex = createLongKey("firstVisibleRowIndex", SemanticPropertyExposure.STATE);
    /** Index of the first visible column. */
    public static final SemanticKey<Long> firstVisibleColumnIndex = createLongKey("firstVisibleColumnIndex", SemanticPropertyExposure.STATE);
    /** Number of realized columns. */
    public static final SemanticKey<Integer> realizedColumns = createIntegerKey("realizedColumns", SemanticPropertyExposure.STRUCTURE);
    /** Number of realized cells. */
    public static final SemanticKey<Integer> realizedCells = createIntegerKey("realizedCells", SemanticPropertyExposure.STRUCTURE);
    /** Whether a column sort is present. */
    public static final SemanticKey<Boolean> columnSortPresent = createBooleanKey("columnSortPresent", SemanticPropertyExposure.STATE);
    /** Key of the sorted column. */
    public static final SemanticKey<Long> sortedColumnKey = createLongKey("sortedColumnKey", SemanticPropertyExposure.STATE);
    /** Sort direction. */
    public static final SemanticKey<String> sortDirection = createStringKey("sortDirection", SemanticPropertyExposure.STATE);
    /** Number of columns with a user-set width. */
    public static final SemanticKey<Integer> userColumnWidthCount = createIntegerKey("userColumnWidthCount", SemanticPropertyExposure.STATE);
    /** Owner identity of a table cell. */
    public static final SemanticKey<SemanticId> tableCellOwnerId = createElementIdKey("tableCellOwnerId", SemanticPropertyExposure.STRUCTURE);
    /** Row key of a table cell. */
    public static final SemanticKey<Long> tableCellRowKey = createLongKey("tableCellRowKey", SemanticPropertyExposure.STRUCTURE);
    /** Column key of a table cell. */
    public static final SemanticKey<Long> tableCellColumnKey = createLongKey("tableCellColumnKey", SemanticPropertyExposure.STRUCTURE);
    /** Vertical scroll offset. */
    public static final SemanticKey<Integer> verticalScrollOffset = createIntegerKey("verticalScrollOffset", SemanticPropertyExposure.STATE);
    /** Maximum vertical scroll offset. */
    public static final SemanticKey<Integer> maximumVerticalScrollOffset = createIntegerKey("maximumVerticalScrollOffset", SemanticPropertyExposure.STRUCTURE);
    /** Content height. */
    public static final SemanticKey<Integer> contentHeight = createIntegerKey("contentHeight", SemanticPropertyExposure.STRUCTURE);
    /** Viewport height. */
    public static final SemanticKey<Integer> viewportHeight = createIntegerKey("viewportHeight", SemanticPropertyExposure.STRUCTURE);
    /** Horizontal scroll offset. */
    public static final SemanticKey<Integer> horizontalScrollOffset = createIntegerKey("horizontalScrollOffset", SemanticPropertyExposure.STATE);
    /** Maximum horizontal scroll offset. */
    public static final SemanticKey<Integer> maximumHorizontalScrollOffset = createIntegerKey("maximumHorizontalScrollOffset", SemanticPropertyExposure.STRUCTURE);
    /** Content width. */
    public static final SemanticKey<Integer> contentWidth = createIntegerKey("contentWidth", SemanticPropertyExposure.STRUCTURE);
    /** Viewport width. */
    public static final SemanticKey<Integer> viewportWidth = createIntegerKey("viewportWidth", SemanticPropertyExposure.STRUCTURE);
    /** Label text. */
    public static final SemanticKey<String> labelText = createStringKey("labelText", SemanticPropertyExposure.CONTENT);
    /** Whether the content is being dragged. */
    public static final SemanticKey<Boolean> dragging = createBooleanKey("dragging", SemanticPropertyExposure.STATE);

    // Upper-case names used by some controls for the keys above; each is the same key object.
    public static final SemanticKey<Boolean> FOCUSED = focused;
    public static final SemanticKey<Boolean> PRESSED = pressed;
    public static final SemanticKey<Boolean> CHECKED = checked;
    public static final SemanticKey<String> LABEL = labelText;
    public static final SemanticKey<Long> MIN_VALUE = sliderMinimum;
    public static final SemanticKey<Long> VALUE = sliderValue;
    public static final SemanticKey<Long> MAX_VALUE = sliderMaximum;
    public static final SemanticKey<String> VALUE_TEXT = sliderPresentationText;
    public static final SemanticKey<Integer> ZOOM_PERCENT = imageZoomPercent;
    public static final SemanticKey<Boolean> ZOOM_FIT = imageFitsView;
    public static final SemanticKey<Boolean> DRAGGING = dragging;
    public static final SemanticKey<Integer> SCROLL_X = horizontalScrollOffset;
    public static final SemanticKey<Integer> SCROLL_X_MAX = maximumHorizontalScrollOffset;
    public static final SemanticKey<Integer> SCROLL_Y = verticalScrollOffset;
    public static final SemanticKey<Integer> SCROLL_Y_MAX = maximumVerticalScrollOffset;
    public static final SemanticKey<Long> COLOUR = colorRgb;
    public static final SemanticKey<String> COLOUR_TEXT = colorPresentationText;
    public static final SemanticKey<Long> DEFAULT_COLOUR = colorCurrentRgb;
    public static final SemanticKey<Long> HUE = colorHue;
    public static final SemanticKey<Long> SATURATION = colorSaturation;
    public static final SemanticKey<Long> BRIGHTNESS = colorBrightness;
    public static final SemanticKey<String> HEX_INPUT = colorHexEntry;
    public static final SemanticKey<Boolean> HEX_EDITING = colorHexEditing;
    public static final SemanticKey<Long> ALPHA = colorAlpha;
    public static final SemanticKey<Long> DEFAULT_ALPHA = colorCurrentAlpha;
    public static final SemanticKey<Boolean> MASKED = masked;
    public static final SemanticKey<Long> TEXT_LENGTH = textLength;
    public static final SemanticKey<Long> SELECTION_ANCHOR = selectionAnchor;
    public static final SemanticKey<Long> SELECTION_CURSOR = selectionCaret;
    public static final SemanticKey<Long> REVISION = sourceRevision;
    public static final SemanticKey<Long> ITEM_COUNT = itemCount;
    public static final SemanticKey<Boolean> HAS_SELECTION = hasSelection;
    public static final SemanticKey<Long> SELECTED_KEY = selectedKey;

    /**
     * Static holder only, never instantiated; the keys are built once, when the class initializes.
     * Across the keys, bounds and fixed layout (minimum, maximum, step, decimal places,
     * orientation, counts) use STRUCTURE, current values and flags use STATE, and user-visible
     * text uses CONTENT.
     */
    private SemanticProperties() {
    }

    public static SemanticsBuilder builder() {
        return SemanticPropertyMap.builder();
    }

    /** Creates a boolean property key. */
    private static SemanticKey<Boolean> createBooleanKey(String name, SemanticPropertyExposure exposure) {
        // Every key passes its own field name as the id text, so the key "sliderMinimum" is
        // reached through the field sliderMinimum. A new key should keep that match.
        KeyName id = new KeyName(name);
        // The generic parameter is erased at run time, so the scalar type object is what carries
        // the value kind. Boolean must stay paired with BOOLEAN here, or the declared type and the
        // checked type drift apart.
        return new SemanticKey<>(id, SemanticScalarType.BOOLEAN, exposure);
    }

    /** Creates an integer property key. */
    private static SemanticKey<Integer> createIntegerKey(String name, SemanticPropertyExposure exposure) {
        // Integer and long keys are different types. Moving a field between createIntegerKey and
        // createLongKey changes the boxed type every caller must supply, Integer versus Long.
        KeyName id = new KeyName(name);
        // INTEGER keys are used for bounded quantities such as zoom percent, divider position,
        // scroll offsets and realized counts.
        return new SemanticKey<>(id, SemanticScalarType.INTEGER, exposure);
    }

    /** Creates a long property key. */
    private static SemanticKey<Long> createLongKey(String name, SemanticPropertyExposure exposure) {
        // LONG keys cover identities, revisions, epoch days, milliseconds, RGB values and item
        // counts.
        KeyName id = new KeyName(name);
        return new SemanticKey<>(id, SemanticScalarType.LONG, exposure);
    }

    /** Creates an element-identity property key. */
    private static SemanticKey<SemanticId> createElementIdKey(String name, SemanticPropertyExposure exposure) {
        // Element-id keys hold a SemanticId rather than text. They are used only for the selected
        // tab, radio button, option and table cell owner.
        KeyName id = new KeyName(name);
        return new SemanticKey<>(id, SemanticScalarType.ELEMENT_ID, exposure);
    }

    /** Creates a key-sequence property key with content exposure. */
    private static SemanticKey<KeySequence> createKeySequenceKey(String name) {
        // Unlike the other helpers, this one takes no exposure argument. Every key-sequence key is
        // CONTENT, including tableShownRowKeys and tableShownColumnKeys.
        KeyName id = new KeyName(name);
        return new SemanticKey<>(id, SemanticScalarType.KEY_SEQUENCE, SemanticPropertyExposure.CONTENT);
    }

    /** Creates a string property key. */
    private static SemanticKey<String> createStringKey(String name, SemanticPropertyExposure exposure) {
        // String keys take the caller's exposure. Free text such as description and labelText uses
        // CONTENT, and status and code strings use STATE.
        KeyName id = new KeyName(name);
        return new SemanticKey<>(id, SemanticScalarType.STRING, exposure);
    }

}
