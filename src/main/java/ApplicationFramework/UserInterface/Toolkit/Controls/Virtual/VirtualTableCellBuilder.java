/*
 * Turns one table cell's control description into a live control wrapped in an ActiveTableCell. A
 * caller first calls begin with the cell's row, column, semantic id and revisions. Exactly one
 * visit method must then run for the matching control type. takePresentation hands out the result
 * and resets the builder for the next cell. Each visit builds its control with the id from begin,
 * takes the enabled flag from the description and always makes the control visible. Any handler is
 * wrapped in a binding that also carries the table and the row index.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.Button;
import ApplicationFramework.UserInterface.Toolkit.Controls.ButtonBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.CheckBox;
import ApplicationFramework.UserInterface.Toolkit.Controls.ControlVisibility;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateRange;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectorValue;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceSelectorBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageView;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

final class VirtualTableCellBuilder implements CellControlVisitor {
    /**
     * These six values are captured by begin, copied unchanged into every ActiveTableCell, and
     * zeroed or cleared by reset.
     */
    private long rowIndex;

    private SemanticId realizationSemanticId;

    private long rowRevision;

    private long columnIndex;

    private long creationRevision;

    private long revision;

    private ActiveTableCell presentation;

    /**
     * True from begin until takePresentation or releaseIfOpen. While it is true, begin throws and
     * visits are accepted.
     */
    private boolean open;

    /**
     * Handed, together with the row index, to every handler binding a visit creates.
     */
    final VirtualTable destination;

    VirtualTableCellBuilder(VirtualTable destination) {
        this.destination = Objects.requireNonNull(destination);
    }

    final void begin(
            long rowIndex,
            SemanticId realizationSemanticId,
            long rowRevision,
            long columnIndex,
            long creationRevision,
            long revision) {
        // Rejects a nested or repeated begin, so a cell whose presentation was never taken must be
        // released with releaseIfOpen first.
        if (open) {
            throw new IllegalStateException("active table cell destination is already in use");
        }

        this.rowIndex = rowIndex;
        this.realizationSemanticId = Objects.requireNonNull(realizationSemanticId, "realizationSemanticId");
        this.rowRevision = rowRevision;
        this.columnIndex = columnIndex;
        this.creationRevision = creationRevision;
        this.revision = revision;
        // Cleared so that requireNoPresentation in the coming visit sees a fresh cell.
        this.presentation = null;
        this.open = true;
    }

    @Override
    public void visit(CheckBoxControl control) {
        requireOpen();
        // Every visit runs both checks first, so a visit outside begin, or a second visit for the
        // same cell, throws before any control is built.
        requireNoPresentation();

        String identifier = control.getIdentifier();
        TextSource text = control.getText();
        boolean checked = control.isChecked();
        CheckBoxHandler handler = control.getHandler();

        // The binding captures the row index from begin along with the description's handler.
        CheckHandlerBinding binding = new CheckHandlerBinding(destination, rowIndex, handler);

        boolean enabled = control.isEnabled();

        // Enabled follows the description; visibility is always VISIBLE for a cell control.
        Alignment style = new Alignment(enabled, ControlVisibility.VISIBLE);

        CheckBox checkBox = CheckBox.builder(realizationSemanticId, text, checked)
                .setLabel(identifier)
                .setCheckHandler(binding)
                .setStyle(style)
                .build();

        presentation = new ActiveTableCell(
                rowIndex,
                rowRevision,
                columnIndex,
                creationRevision,
                revision,
                checkBox);
    }

    @Override
    public void visit(FixedChoiceControl control) {
        requireOpen();
        requireNoPresentation();

        String identifier = control.getIdentifier();
        List options = control.getOptions();
        SemanticId selectedOptionId = control.getSelectedOptionId();
        FixedChoiceHandler handler = control.getHandler();

        ChoiceHandlerBinding binding = new ChoiceHandlerBinding(destination, rowIndex, handler);

        // Built from the row index in unsigned base 36: row 100 gives table-cell-choice-2s. A
        // negative index prints as a large unsigned number, never with a minus sign.
        String popupIdentifier = "table-cell-choice-" + Long.toUnsignedString(rowIndex, 36);
        PopupId popupId = new PopupId(popupIdentifier);

        boolean enabled = control.isEnabled();

        Alignment style = new Alignment(enabled, ControlVisibility.VISIBLE);

        FixedChoiceSelectorBuilder builder = FixedChoiceSelector.builderWithPopupId(realizationSemanticId, identifier, popupId, options);

        builder.withSelectedOption(selectedOptionId);
        builder.withSelectionHandler(binding);
        builder.withStyle(style);

        FixedChoiceSelector selector = builder.build();

        presentation = new ActiveTableCell(
                rowIndex,
                rowRevision,
                columnIndex,
                creationRevision,
                revision,
                selector);
    }

    @Override
    public void visit(ImageViewContent content) {
        requireOpen();
        requireNoPresentation();

        String name = content.getName();
        ImageSource image = content.getContent();

        ImageView view = ImageView.builder(realizationSemanticId, name, image).build();

        presentation = new ActiveTableCell(
                rowIndex,
                rowRevision,
                columnIndex,
                creationRevision,
                revision,
                view);
    }

    @Override
    public void visit(DateSelectorControl control) {
        requireOpen();
        requireNoPresentation();

        String identifier = control.getIdentifier();
        DateRange range = control.getRange();
        DateSelectorValue value = control.getValue();
        LocalDate date = control.getPickerAnchor();
        Locale locale = control.getLocale();
        DateSelectorHandler handler = control.getHandler();

        DateHandlerBinding binding = new DateHandlerBinding(destination, rowIndex, handler);

        // Same scheme with a date prefix, so row 100 gives table-cell-date-2s.
        String popupIdentifier = "table-cell-date-" + Long.toUnsignedString(rowIndex, 36);
        PopupId popupId = new PopupId(popupIdentifier);

        boolean enabled = control.isEnabled();

        Alignment style = new Alignment(enabled, ControlVisibility.VISIBLE);

        DateSelector selector = DateSelector.create(realizationSemanticId, identifier, range, value, date, locale)
                .setPopupId(popupId)
                .setInitialSelectionHandler(binding)
                .setInitialState(style)
                .build();

        presentation = new ActiveTableCell(
                rowIndex,
                rowRevision,
                columnIndex,
                creationRevision,
                revision,
                selector);
    }

    @Override
    public void visit(ButtonControlSpec spec) {
        requireOpen();
        requireNoPresentation();

        String text = spec.getText();

        ButtonBuilder builder = Button.builder(realizationSemanticId, text);

        TextSource caption = spec.getCaption();
        Optional<ImageSource> icon = spec.getIcon();

        // With an icon the caption is set as icon plus text; without one it is set as text alone.
        if (icon.isPresent()) {
            builder.setIconAndText(icon.orElseThrow(), caption);
        } else {
            builder.setText(caption);
        }

        CellHandler handler = spec.getHandler();

        ButtonHandlerBinding binding = new ButtonHandlerBinding(destination, rowIndex, handler);

        builder.setAction(binding);

        boolean enabled = spec.isEnabled();

        Alignment style = new Alignment(enabled, ControlVisibility.VISIBLE);

        builder.setStyle(style);

        Button button = builder.build();

        // The button cell is the only one built with a trailing true argument.
        presentation = new ActiveTableCell(
                rowIndex,
                rowRevision,
                columnIndex,
                creationRevision,
                revision,
                button,
                true);
    }

    /**
     * Throws if begin was not called or no visit ran. On success the builder is reset before
     * returning, so it is ready for the next begin.
     */
    final ActiveTableCell takePresentation() {
        requireOpen();

        if (presentation == null) {
            throw new IllegalStateException(
                    "active table cell presentation did not construct a control");
        }

        ActiveTableCell result = presentation;

        reset();

        return result;
    }

    /**
     * Lets a caller drop a half-built cell, including one whose visit threw, so the next begin is
     * not rejected; a closed builder is left as is.
     */
    final void releaseIfOpen() {
        if (open) {
            reset();
        }
    }

    /**
     * Clears the semantic id and the presentation as well as the numbers, so the builder keeps no
     * reference to the last cell's id or control.
     */
    private void reset() {
        open = false;

        rowIndex = 0L;
        realizationSemanticId = null;
        rowRevision = 0L;
        columnIndex = 0L;
        creationRevision = 0L;
        revision = 0L;
        presentation = null;
    }

    private void requireOpen() {
        if (!open) {
            throw new IllegalStateException(
                    "active table cell destination is not accepting a presentation");
        }
    }

    private void requireNoPresentation() {
        if (presentation != null) {
            throw new IllegalStateException(
                    "active table cell received more than one presentation");
        }
    }
}
