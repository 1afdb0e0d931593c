/*
 * Keeps an immutable list of radio buttons, one optional selection and a listener, and lays the
 * buttons out in one of three modes fixed at construction: authored content when present,
 * otherwise a grid when multiColumn is set, otherwise a vertical stack. Measuring, arranging,
 * extent and descendant collection all branch on that same mode in that same order. Keyboard and
 * pointer paths reach selectButton, which updates the volatile selection at once and schedules the
 * listener callback on the host. The property setters instead validate the value against the
 * buttons and schedule a SelectionChange or ListenerChange write.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;

/**
 * Container of radio buttons with a single selection.
 *
 * <p>Buttons are laid out in a single column, in a grid with a bounded number
 * of columns, or through authored content. The selection identifies at most
 * one child button.</p>
 */
public final class RadioGroup extends ContainerElement {
    /**
     * Shared no-op listener installed by both constructors and again on unmount, so
     * selectionHandler starts, and is reset to, a non-null listener.
     */
    private static final RadioGroupListener defaultHandler = new NoOpRadioGroupListener();

    private final List<RadioButton> radioButtons;
    /**
     * Heights from the first pass of arrangeGuarded, indexed like radioButtons; hidden buttons
     * store 0 so the second pass can read every slot by index.
     */
    private final int[] buttonSizes;
    /**
     * At least 1, enforced by requirePositive; only grid measuring and layout read it.
     */
    private final int maxColumns;
    /**
     * Selects the grid over the stack, but authoredContent is checked first, so it has no effect
     * when authored content is set.
     */
    private final boolean multiColumn;

    /**
     * Written by selectButton and read without host checks by getSelection, hasSelection and
     * getSelectedId; volatile makes each such read see the latest written reference.
     */
    volatile RadioGroupSelection selection;
    RadioGroupListener selectionHandler;
    /**
     * Gate for focusButton; false by default, so focusButton returns NONE unless it is set.
     */
    boolean selectOnFocus;

    /** Creates a single-column radio group with the given initial selection. */
    public RadioGroup(
            SemanticId id,
            String name,
            List<RadioButton> radioButtons,
            SemanticId initialSelection
    ) {
        // selectionOf rejects a null ID, so this constructor always starts with a selection; use
        // create for an empty one.
        this(id, name, radioButtons, selectionOf(initialSelection), Alignment.START, 1, false);
    }

    /** Creates a grid radio group with at most the given number of columns. */
    public static RadioGroup createGrid(
            SemanticId id,
            String name,
            List<RadioButton> radioButtons,
            SemanticId initialSelection,
            int maximumColumns
    ) {
        // Only null is rejected here; the constructor then checks that the ID names one of the
        // buttons and that maximumColumns is positive.
        RadioGroupSelection validatedSelection = selectionOf(initialSelection);
        return new RadioGroup(
                id,
                name,
                radioButtons,
                validatedSelection,
                Alignment.START,
                maximumColumns,
                true);
    }

    /** Creates a single-column radio group with no initial selection. */
    public static RadioGroup create(
            SemanticId id,
            String name,
            List<RadioButton> radioButtons
    ) {
        RadioGroupSelection validated = RadioGroupSelection.empty();
        return new RadioGroup(
                id,
                name,
                radioButtons,
                validated,
                Alignment.START,
                1,
                false);
    }

    /**
     * Order matters: the list is copied before validateSelection because findButton searches the
     * copy, and every button passes requireNoGroup before any is given this owner, so a button
     * already in a group makes construction fail before the earlier buttons are re-parented.
     */
    RadioGroup(
            SemanticId id,
            String name,
            List<RadioButton> radioButtons,
            RadioGroupSelection initialSelection,
            Alignment alignment,
            int maximumColumns,
            boolean multiColumn
    ) {
        super(id, name, radioButtons, Role.RADIO_GROUP, alignment);
        this.radioButtons = copyAndValidate(id, name, radioButtons);
        selectionHandler = defaultHandler;
        maxColumns = requirePositive(maximumColumns);
        this.multiColumn = multiColumn;
        // Null sends every mode check to the grid or stack branch.
        authoredContent = null;
        selection = validateSelection(initialSelection, "initialSelection");
        for (RadioButton radioButton : this.radioButtons) {
            radioButton.requireNoGroup();
        }
        for (RadioButton radioButton : this.radioButtons) {
            radioButton.setOwner(this);
        }
        buttonSizes = new int[this.radioButtons.size()];
    }

    /** Starts building a radio group laid out through authored content. */
    public static RadioGroupBuilder builder(
            SemanticId id,
            String name,
            List<RadioButton> radioButtons
    ) {
        return new RadioGroupBuilder(id, name, radioButtons);
    }

    /**
     * Builds a group laid out through builder.authoredContent, with one column and no grid. The
     * content tree must hold exactly the group's buttons: equal counts plus containsAll means
     * content that omits a button, adds another or repeats one throws.
     */
    RadioGroup(RadioGroupBuilder builder) {
        super(
                builder.id,
                builder.name,
                builder.radioButtons(),
                Role.RADIO_GROUP,
                builder.alignment,
                null);
        radioButtons = copyAndValidate(builder.id, builder.name, builder.radioButtons);
        selectionHandler = defaultHandler;
        maxColumns = 1;
        multiColumn = false;
        authoredContent = builder.authoredContent;
        selection = validateSelection(builder.selection, "initialSelection");
        var groupedButtons = new ArrayList<RadioButton>();
        // A null content adds nothing, so the size check below throws, because the copied list is
        // never empty.
        collectRadioButtons(authoredContent, groupedButtons);
        if (groupedButtons.size() != radioButtons.size()
                || !groupedButtons.containsAll(radioButtons)) {
            throw new IllegalArgumentException(
                    "authored content must contain exactly the group's radio buttons");
        }
        for (RadioButton radioButton : radioButtons) {
            radioButton.requireNoGroup();
        }
        for (RadioButton radioButton : this.radioButtons) {
            radioButton.setOwner(this);
        }
        buttonSizes = new int[this.radioButtons.size()];
    }

    /**
     * Walks the content tree depth first, adding each RadioButton in visit order and still
     * descending if it is also a container; a container whose membership can change throws,
     * because the exactly-these-buttons check runs only here at construction.
     */
    private static void collectRadioButtons(
            BaseControl element,
            ArrayList<RadioButton> radioButtons
    ) {
        if (element instanceof RadioButton radioButton) {
            radioButtons.add(radioButton);
        }
        if (element instanceof ContainerElement container) {
            if (container.hasDynamicTopology()) {
                throw new IllegalArgumentException(
                        "radio-group content must have fixed membership");
            }
            for (BaseControl child : container.children()) {
                collectRadioButtons(child, radioButtons);
            }
        }
    }

    /** Returns the immutable ordered radio buttons. */
    public List<RadioButton> getRadioButtons() {
        return radioButtons;
    }

    /** Returns the maximum number of grid columns. */
    public int getMaxColumns() {
        return maxColumns;
    }

    /** Returns the current selection. */
    public RadioGroupSelection getSelection() {
        return selection;
    }

    /** Returns whether a radio button is selected. */
    public boolean hasSelection() {
        return selection.hasRadioButton();
    }

    /** Returns the ID of the selected radio button. */
    public SemanticId getSelectedId() {
        return selection.getRadioButton();
    }

    /** Returns whether the button at the index is selected. */
    public boolean isButtonSelected(int index) {
        // Compares the button's ID to the selection; an index outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        assertHostAccess();
        RadioButton radioButton = buttonAt(index);
        return isSelected(radioButton);
    }

    public boolean isButtonEnabled(int index) {
        assertHostAccess();
        return buttonAt(index).isFocused();
    }

    /** Returns the bounds of the button at the index. */
    public Rect getButtonBounds(int index) {
        assertHostAccess();
        return buttonAt(index).getBounds();
    }

    /** Schedules selecting the radio button with the given ID. */
    public UiFuture<Long> selectedIdProperty(SemanticId value) {
        // A null ID throws; to clear the selection, pass an empty RadioGroupSelection to
        // selectionProperty.
        return selectionProperty(selectionOf(value));
    }

    /** Adds selecting the radio button with the given ID to a batch. */
    public void setSelectedId(UiBatch batch, SemanticId value) {
        setSelection(batch, selectionOf(value));
    }

    /** Schedules a selection assignment. */
    public UiFuture<Long> selectionProperty(RadioGroupSelection value) {
        // Validation happens now, so an unknown ID throws at this call rather than when the
        // scheduled write runs; the key matches the one setSelection uses.
        RadioGroupSelection selection = validateSelection(value, "value");
        return scheduleWrite(getSemanticId() + ".selectedRadioButton",
                new SelectionChange(this, selection));
    }

    /** Adds a selection assignment to a batch. */
    public void setSelection(UiBatch batch, RadioGroupSelection value) {
        Objects.requireNonNull(batch, "batch");
        RadioGroupSelection selection = validateSelection(value, "value");
        writeInBatch(batch, getSemanticId() + ".selectedRadioButton",
                new SelectionChange(this, selection));
    }

    /** Schedules replacing the selection handler. */
    public UiFuture<Long> selectionHandlerProperty(RadioGroupListener value) {
        // Only null is rejected; the key ends in .selectionHandler, shared with
        // setSelectionHandler.
        RadioGroupListener handler = Objects.requireNonNull(value, "value");
        return scheduleWrite(getSemanticId() + ".selectionHandler",
                new ListenerChange(this, handler));
    }

    /** Adds replacing the selection handler to a batch. */
    public void setSelectionHandler(UiBatch batch, RadioGroupListener value) {
        Objects.requireNonNull(batch, "batch");
        RadioGroupListener handler = Objects.requireNonNull(value, "value");
        writeInBatch(batch, getSemanticId() + ".selectionHandler",
                new ListenerChange(this, handler));
    }

    @Override
    protected void onArrange(LayoutContext context) {
        // Same mode order as measureContent; authored content receives the group's whole bounds.
        if (authoredContent != null) {
            Rect delivered = getBounds();
            authoredContent.arrange(delivered, context);
        } else if (multiColumn) {
            layoutGrid(context);
        } else {
            arrangeGuarded(context);
        }
    }

    /**
     * Two passes: the first measures each visible button at the full width, offering only the
     * height not yet reserved, where reserved starts with the gaps between laid-out buttons; the
     * second stacks them top down, clipping each to the room left. Example: height 100, spacing 8,
     * stored heights 40, 40, 40 place buttons at offsets 0, 48 and 96, the last clipped to 4.
     */
    private void arrangeGuarded(LayoutContext context) {
        Integer measuredVerticalSpacing = context.theme().get(ThemeTokens.spacing);
        // Unboxing throws NullPointerException if the theme yields no spacing value.
        int verticalSpacing = measuredVerticalSpacing;
        long reserved = gapSpan(countEnabled(context), verticalSpacing);
        Rect bounds = getBounds();
        int x = bounds.getX();
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        SizeRange horizontal = SizeRange.exactly(width);
        SizeRange verticalLimit = SizeRange.atMost(height);

        for (int i = 0; i < radioButtons.size(); i++) {
            RadioButton radioButton = radioButtons.get(i);
            if (!radioButton.effectiveState().isVisible()) {
                buttonSizes[i] = 0;
                continue;
            }
            // Each button is offered the limit reduced by reserved, which grows by every earlier
            // measured height.
            SizeRange vertical =
                    subtractConsumed(verticalLimit, reserved);
            Size measured = radioButton.measureWithin(
                    context,
                    new Constraints(horizontal, vertical));
            buttonSizes[i] = measured.getHeight();
            reserved += measured.getHeight();
        }

        // Positions run in long so adding heights and spacing cannot overflow before toIntChecked,
        // which throws instead of wrapping.
        long y = bounds.getY();
        long end = y + height;
        for (int i = 0; i < radioButtons.size(); i++) {
            RadioButton radioButton = radioButtons.get(i);
            if (!radioButton.effectiveState().isVisible()) {
                radioButton.clearBounds();
                continue;
            }
            // Once y reaches end, available is 0 and every later button gets zero height at that
            // position.
            int available = Math.toIntExact(Math.max(0, end - y));
            int clippedHeight = Math.min(buttonSizes[i], available);
            int assignedY = toIntChecked(y);
            radioButton.arrange(
                    new Rect(x, assignedY, width, clippedHeight),
                    context);
            y += clippedHeight;
            // Spacing follows every visible button; after the last one it is simply unused.
            y += verticalSpacing;
        }
    }

    /**
     * Fills cells row by row with columns = min(maxColumns, laid-out count) and rows = ceiling of
     * count over columns, splitting the bounds evenly and giving leftover pixels one each to the
     * leading cells. Example: width 101, 3 columns, spacing 8 gives content 85, base 28, extra 1,
     * so columns start at offsets 0, 37 and 73 with widths 29, 28, 28.
     */
    private void layoutGrid(LayoutContext context) {
        int enabled = countEnabled(context);
        // Returning here also keeps ceilDivide and the index arithmetic from dividing by zero
        // columns.
        if (enabled == 0) {
            for (RadioButton radioButton : radioButtons) {
                radioButton.clearBounds();
            }
            return;
        }

        Rect bounds = getBounds();
        int x = bounds.getX();
        int y = bounds.getY();
        int width = bounds.getWidth();
        int height = bounds.getHeight();
        int columns = Math.min(maxColumns, enabled);
        int rows = ceilDivide(enabled, columns);

        Integer measuredSpacing = context.theme().get(ThemeTokens.spacing);
        int spacing = measuredSpacing;
        int xSpacing = spacingFor(width, columns, spacing);
        int ySpacing = spacingFor(height, rows, spacing);
        int baseWidth = baseSize(width, columns, xSpacing);
        int extraWidth = extraSize(width, columns, xSpacing);
        int baseHeight = baseSize(height, rows, ySpacing);
        int extraHeight = extraSize(height, rows, ySpacing);

        int enabledIndex = 0;
        for (RadioButton radioButton : radioButtons) {
            if (!radioButton.effectiveState().isVisible()) {
                radioButton.clearBounds();
                continue;
            }
            // enabledIndex counts only placed buttons, so hidden ones leave no hole; with 3
            // columns the fifth placed button (index 4) goes to row 1, column 1.
            int rowIndex = enabledIndex / columns;
            int columnIndex = enabledIndex % columns;
            int cellX = cellOrigin(x, columnIndex, baseWidth, extraWidth, xSpacing);
            int cellY = cellOrigin(y, rowIndex, baseHeight, extraHeight, ySpacing);
            int cellWidth = baseWidth + (columnIndex < extraWidth ? 1 : 0);
            int cellHeight = baseHeight + (rowIndex < extraHeight ? 1 : 0);
            radioButton.arrange(
                    new Rect(cellX, cellY, cellWidth, cellHeight),
                    context
            );
            enabledIndex++;
        }
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    @Override
    protected Size measureContent(LayoutContext context, Constraints constraints) {
        if (authoredContent != null) {
            return authoredContent.measureWithin(context, constraints);
        } else if (multiColumn) {
            return measureGrid(context, constraints);
        } else {
            return measureCore(context, constraints);
        }
    }

    /**
     * Width is the fixed width when the horizontal range is fixed, otherwise the widest natural
     * width of laid-out buttons resolved into the range. Height starts at the gaps between
     * laid-out buttons, adds each button measured at that exact width within the vertical room
     * still left, and is then resolved into the vertical range.
     */
    private Size measureCore(LayoutContext context, Constraints constraints) {
        Integer measuredVerticalSpacing = context.theme().get(ThemeTokens.spacing);
        int verticalSpacing = measuredVerticalSpacing;
        int enabled = countEnabled(context);

        SizeRange horizontal = constraints.horizontal();
        int width;
        if (horizontal.isFixed()) {
            width = horizontal.getMinimum();
        } else {
            Constraints natural = Constraints.from(0);
            int maximumWidth = 0;
            for (RadioButton radioButton : radioButtons) {
                if (!radioButton.isLaidOut(context)) {
                    continue;
                }
                Size measured = radioButton.measureWithin(context, natural);
                maximumWidth = Math.max(maximumWidth, measured.getWidth());
            }
            width = horizontal.resolve(maximumWidth);
        }

        long height = gapSpan(enabled, verticalSpacing);
        SizeRange childWidth = SizeRange.exactly(width);
        SizeRange vertical = constraints.vertical();
        for (RadioButton radioButton : radioButtons) {
            if (!radioButton.isLaidOut(context)) {
                continue;
            }
            SizeRange childHeight = subtractConsumed(vertical, height);
            Size measured = radioButton.measureWithin(
                    context,
                    new Constraints(childWidth, childHeight));
            height += measured.getHeight();
        }
        return new Size(width, vertical.resolve(height));
    }

    /** Returns the vertical offset of the target below the start of the single-column stack. */
    @Override
    int measureExtent(LayoutContext context, int width, BaseControl target) {
        if (authoredContent != null) {
            return measureChildExtent(context, authoredContent, width, target);
        }
        if (multiColumn) {
            return super.measureExtent(context, width, target);
        }
        Integer spacing = context.theme().get(ThemeTokens.spacing);
        Constraints widthConstraints = Constraints.forWidth(width);
        long offset = 0L;
        boolean counted = false;
        for (RadioButton radioButton : radioButtons) {
            if (!radioButton.isLaidOut(context)) {
                continue;
            }
            if (counted) {
                offset += (long) spacing.intValue();
            }
            counted = true;
            offset += (long) radioButton.measureWithin(context, widthConstraints).getHeight();
            if (radioButton.contains(target)) {
                // Math.toIntExact throws if the long sum exceeds the int range.
                return Math.toIntExact(offset);
            }
        }
        return super.measureExtent(context, width, target);
    }

    @Override
    void collectDescendants(LayoutContext context, List<BaseControl> children, int limit) {
        // With authored content, collection is delegated to the content root only when it is laid
        // out; otherwise nothing is added.
        if (authoredContent != null) {
            if (authoredContent.isLaidOut(context)) {
                collectDescendantsOf(context, authoredContent, children, limit);
            }
            return;
        }
        if (multiColumn) {
            super.collectDescendants(context, children, limit);
            return;
        }
        // Adds laid-out buttons in list order and stops once children holds limit entries; hidden
        // buttons do not count toward the limit.
        for (RadioButton radioButton : radioButtons) {
            if (children.size() >= limit) {
                return;
            }
            if (radioButton.isLaidOut(context)) {
                children.add(radioButton);
            }
        }
    }

    /**
     * Width is fixed, or the widest natural button times columns plus gaps, resolved into the
     * range. Each laid-out button is then measured at its cell width under one row's share of the
     * height, and the tallest result sizes every row. Example: 5 laid-out buttons, maxColumns 2,
     * spacing 8, tallest 30 gives 3 rows and 3 × 30 + 16 = 106 before resolving.
     */
    private Size measureGrid(LayoutContext context, Constraints constraints) {
        int enabled = countEnabled(context);
        if (enabled == 0) {
            // With no laid-out buttons the constraints resolve a zero size, and the division by
            // columns below is never reached.
            return constraints.resolve(0L, 0L);
        }

        int columns = Math.min(maxColumns, enabled);
        int rows = ceilDivide(enabled, columns);
        Integer measuredSpacing = context.theme().get(ThemeTokens.spacing);
        int spacing = measuredSpacing;

        SizeRange horizontal = constraints.horizontal();
        int width;
        if (horizontal.isFixed()) {
            width = horizontal.getMinimum();
        } else {
            Constraints natural = Constraints.from(0);
            int maximumWidth = 0;
            for (RadioButton radioButton : radioButtons) {
                if (!radioButton.isLaidOut(context)) {
                    continue;
                }
                Size measured = radioButton.measureWithin(context, natural);
                maximumWidth = Math.max(maximumWidth, measured.getWidth());
            }
            long naturalWidth = (long) maximumWidth * columns
                    + gapTotal(columns, spacing);
            width = horizontal.resolve(naturalWidth);
        }

        int resolvedXSpacing = spacingFor(width, columns, spacing);
        int baseWidth = baseSize(width, columns, resolvedXSpacing);
        int extraWidth = extraSize(width, columns, resolvedXSpacing);
        SizeRange vertical = constraints.vertical();
        SizeRange rowHeight = fitAxis(vertical, rows, spacing);
        int rowMaximum = 0;
        int columnIndex = 0;
        for (RadioButton radioButton : radioButtons) {
            if (!radioButton.isLaidOut(context)) {
                continue;
            }
            SizeRange cellWidth = SizeRange.exactly(
                    baseWidth + (columnIndex < extraWidth ? 1 : 0));
            Size measured = radioButton.measureWithin(
                    context,
                    new Constraints(cellWidth, rowHeight));
            rowMaximum = Math.max(rowMaximum, measured.getHeight());
            // columnIndex wraps like the column in layoutGrid, so the extra pixel goes to the same
            // leading columns.
            columnIndex = (columnIndex + 1) % columns;
        }
        return new Size(
                width,
                vertical.resolve((long) rowMaximum * rows + gapTotal(rows, spacing)));
    }

    @Override
    protected SemanticPropertyMap getSemanticsPolicy() {
        SemanticsBuilder properties = SemanticPropertyMap.builder();
        boolean hasSelection = selection.hasRadioButton();
        properties.put(
                SemanticProperties.hasSelection,
                hasSelection);
        // hasSelection is always published; the selected ID is added only when there is one.
        if (hasSelection) {
            SemanticId selectedId = selection.getRadioButton();
            properties.put(
                    SemanticProperties.selectedRadioButtonId,
                    selectedId);
        }
        return properties.build();
    }

    @Override
    protected void onUnmount() {
        // Restoring the no-op listener drops the reference to whatever listener was set while
        // mounted.
        selectionHandler = defaultHandler;
    }

    /**
     * Matches by semantic ID equality, not by object identity.
     */
    boolean isSelected(RadioButton radioButton) {
        if (!selection.hasRadioButton()) {
            return false;
        }
        SemanticId selectedId = selection.getRadioButton();
        return selectedId.equals(radioButton.getSemanticId());
    }

    /**
     * At most one button is a tab stop: the selected one if it is selectable, otherwise the first
     * selectable button in list order; with no selectable button, none is.
     */
    boolean isTabStop(RadioButton radioButton) {
        if (!isSelectable(radioButton)) {
            return false;
        }
        RadioButton current = currentButton();
        if (isSelectable(current)) {
            return current == radioButton;
        }
        return firstEnabledButton() == radioButton;
    }

    /**
     * Buttons that are not shown or not interactive are ignored. Otherwise the selection is set to
     * the button's ID at once and the listener callback is scheduled on the host, keyed by the
     * ID's canonical form and labelled with the source; the handler in effect now, and the
     * previous selection, go into the command. The callback is scheduled even when the button was
     * already selected.
     */
    Outcome selectButton(RadioButton radioButton, String source) {
        if (!isSelectable(radioButton)) {
            return Outcome.NONE;
        }
        RadioGroupSelection previous = selection;
        SemanticId selected = radioButton.getSemanticId();
        selection = RadioGroupSelection.of(selected);
        RadioGroupListener handler = selectionHandler;
        RadioGroupEvent event = new RadioGroupEvent(previous, selected);
        SelectionChangeCommand callback = new SelectionChangeCommand(handler, event);
        requireHost().schedule(
                selected.canonicalForm(),
                "selectRadioButton:" + source,
                1L,
                callback);
        // An unchanged selection reports HANDLED; a change reports noChange, which asks for paint
        // and semantics invalidation.
        return previous.equals(selection)
                ? Outcome.HANDLED
                : noChange;
    }

    /**
     * Returns NONE unless selectOnFocus is set, the button is selectable and it is the currently
     * selected button; only then does it ask the host to focus it.
     */
    Outcome focusButton(RadioButton radioButton) {
        if (!selectOnFocus || !isSelectable(radioButton)) {
            return Outcome.NONE;
        }
        if (!selection.hasRadioButton()) {
            return Outcome.NONE;
        }
        SemanticId selectedId = selection.getRadioButton();
        if (!selectedId.equals(radioButton.getSemanticId())) {
            return Outcome.NONE;
        }
        return requireHost().focus(radioButton);
    }

    /**
     * Moves the selection from current by direction, skipping buttons that are not selectable and
     * wrapping at both ends; with no selection yet, it selects current instead of moving. Example:
     * 4 buttons, current at 0, direction -1 tries indices 3, 2, 1 in order. Returns NONE when
     * current is not in the list, the group has one button, or no other button is selectable.
     */
    Outcome moveFocus(RadioButton current, int direction) {
        if (direction == 0 || !isSelectable(current)) {
            return Outcome.NONE;
        }
        if (!selection.hasRadioButton()) {
            return selectButtonWithInput(current, "keyboard");
        }

        int index = radioButtons.indexOf(current);
        int count = radioButtons.size();
        if (index < 0 || count < 2) {
            return Outcome.NONE;
        }
        for (int offset = 1; offset < count; offset++) {
            int candidateIndex = Math.floorMod(
                    index + direction * offset,
                    count);
            RadioButton candidate = radioButtons.get(candidateIndex);
            if (isSelectable(candidate)) {
                return selectButtonWithInput(candidate, "keyboard");
            }
        }
        return Outcome.NONE;
    }

    /**
     * true picks the first selectable button in list order, false the last; NONE when no button is
     * selectable.
     */
    Outcome selectEdge(boolean start) {
        int count = radioButtons.size();
        for (int offset = 0; offset < count; offset++) {
            int index = start ? offset : count - offset - 1;
            RadioButton radioButton = radioButtons.get(index);
            if (isSelectable(radioButton)) {
                return selectButtonWithInput(radioButton, "keyboard");
            }
        }
        return Outcome.NONE;
    }

    /**
     * Chains the button's host outcome after the selection outcome through andThen.
     */
    private Outcome selectButtonWithInput(RadioButton radioButton, String interaction) {
        return selectButton(radioButton, interaction)
                .andThen(radioButton.getHostOutcome());
    }

    /**
     * An empty selection passes unchanged; a set one must name a button of this group, else
     * IllegalArgumentException; null throws NullPointerException carrying the property name.
     */
    private RadioGroupSelection validateSelection(RadioGroupSelection value, String property) {
        RadioGroupSelection selection = Objects.requireNonNull(value, property);
        if (!selection.hasRadioButton()) {
            return selection;
        }
        SemanticId selected = selection.getRadioButton();
        if (findButton(selected) == null) {
            throw new IllegalArgumentException("unknown radio-button ID: " + selected);
        }
        return selection;
    }

    /**
     * Null when nothing is selected; isSelectable treats null as not selectable.
     */
    private RadioButton currentButton() {
        if (!selection.hasRadioButton()) {
            return null;
        }
        return findButton(selection.getRadioButton());
    }

    private static RadioGroupSelection selectionOf(SemanticId value) {
        return RadioGroupSelection.of(Objects.requireNonNull(value, "selectedRadioButtonId"));
    }

    private RadioButton findButton(SemanticId id) {
        for (RadioButton radioButton : radioButtons) {
            if (radioButton.getSemanticId().equals(id)) {
                return radioButton;
            }
        }
        return null;
    }

    private RadioButton firstEnabledButton() {
        for (RadioButton radioButton : radioButtons) {
            if (isSelectable(radioButton)) {
                return radioButton;
            }
        }
        return null;
    }

    private RadioButton buttonAt(int index) {
        if (index < 0 || index >= radioButtons.size()) {
            throw new IndexOutOfBoundsException("radio-button index: " + index);
        }
        return radioButtons.get(index);
    }

    /**
     * Counts buttons laid out in this context; the gaps, grid columns and rows are all derived
     * from it.
     */
    private int countEnabled(LayoutContext context) {
        int enabled = 0;
        for (RadioButton radioButton : radioButtons) {
            if (radioButton.isLaidOut(context)) {
                enabled++;
            }
        }
        return enabled;
    }

    /**
     * Null-safe so the results of currentButton and firstEnabledButton can be passed straight in.
     */
    private static boolean isSelectable(RadioButton radioButton) {
        return radioButton != null && radioButton.isChainShown() && radioButton.effectiveState().isInteractive();
    }

    /**
     * List.copyOf gives an immutable copy, so later changes to the caller's list do not reach the
     * group, and it throws on null elements. An empty list is rejected, then accessibility names
     * are registered for the group and for each button with its label and index.
     */
    private static List<RadioButton> copyAndValidate(
            SemanticId id, String name, List<RadioButton> buttons) {
        SemanticId groupId = Objects.requireNonNull(id, "id");
        List<RadioButton> copy = List.copyOf(buttons);
        if (copy.isEmpty()) {
            throw new IllegalArgumentException("a radio group must have at least one radio button");
        }
        AccessibilityNames names = new AccessibilityNames();
        names.register(groupId, "radio group \"" + name + "\"");
        for (int i = 0; i < copy.size(); i++) {
            RadioButton button = copy.get(i);
            names.register(
                    button.getSemanticId(),
                    "radio button \"" + button.getLabel() + "\" at index " + i);
        }
        return copy;
    }

    /**
     * Gaps between count items, (count − 1) × spacing, zero for count 0 or 1, computed in long so
     * large spacings cannot overflow.
     */
    private static long gapSpan(int enabledCount, int spacing) {
        return (long) Math.max(0, enabledCount - 1) * spacing;
    }

    /**
     * Integer ceiling, e.g. 5 and 2 give 3; callers pass at least one column, since both
     * maxColumns and the laid-out count are positive there.
     */
    private static int ceilDivide(int value, int divisor) {
        return Math.toIntExact(((long) value + divisor - 1) / divisor);
    }

    private static long gapTotal(int count, int spacing) {
        return (long) Math.max(0, count - 1) * spacing;
    }

    /**
     * Keeps the preferred spacing unless the gaps alone would exceed the length: length 10, 3
     * cells, spacing 8 gives min(8, 10 / 2) = 5. A single cell has no gap.
     */
    private static int spacingFor(int length, int cells, int preferredSpacing) {
        if (cells <= 1) {
            return 0;
        }
        return Math.min(preferredSpacing, length / (cells - 1));
    }

    /**
     * Per-cell size after removing the gaps, floored; extraSize returns the remainder, which is
     * the number of leading cells that get one extra pixel. A negative remaining length counts as
     * 0.
     */
    private static int baseSize(int length, int cells, int spacing) {
        long content = Math.max(0L, (long) length - gapTotal(cells, spacing));
        return Math.toIntExact(content / cells);
    }

    private static int extraSize(int length, int cells, int spacing) {
        long content = Math.max(0L, (long) length - gapTotal(cells, spacing));
        return Math.toIntExact(content % cells);
    }

    /**
     * Per-row height limit for grid measuring: unbounded when the range has no maximum, otherwise
     * the maximum minus gaps divided evenly, e.g. 100 across 3 rows with spacing 8 gives at most
     * 28.
     */
    private static SizeRange fitAxis(
            SizeRange range,
            int cells,
            int preferredSpacing
    ) {
        OptionalInt maximum = range.getMaximum();
        if (maximum.isEmpty()) {
            return SizeRange.unbounded();
        }
        int total = maximum.getAsInt();
        int spacing = spacingFor(total, cells, preferredSpacing);
        long content = Math.max(0L, total - gapTotal(cells, spacing));
        return SizeRange.atMost(Math.toIntExact(content / cells));
    }

    /**
     * Start of the cell at index: origin plus index full cells, plus one pixel for each earlier
     * cell that received an extra, plus index gaps, summed in long and clamped to int.
     */
    private static int cellOrigin(
            int origin,
            int index,
            int baseSize,
            int extraCells,
            int spacing
    ) {
        long value = origin
                + (long) index * baseSize
                + Math.min(index, extraCells)
                + (long) index * spacing;
        return clampToInt(value);
    }

    private static int clampToInt(long value) {
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return Math.toIntExact(value);
    }

    /**
     * Outcome asking for paint and semantics invalidation, returned by selectButton when the
     * selection changes.
     */
    static final Outcome noChange =
            Outcome.of(InvalidationKind.PAINT, InvalidationKind.SEMANTICS);

    private static int requirePositive(int value) {
        if (value <= 0) {
            throw new IllegalArgumentException("maximumColumns must be positive");
        }
        return value;
    }

    /**
     * Root of the authored layout, or null for the built-in stack or grid; set once in each
     * constructor.
     */
    private final BaseControl authoredContent;

    /**
     * Unlike clampToInt, used for grid cells, this throws when a stack coordinate leaves the int
     * range.
     */
    private static int toIntChecked(long value) {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new IllegalStateException(
                    "radio-button coordinate is outside the integer domain");
        }
        return (int) value;
    }
}
