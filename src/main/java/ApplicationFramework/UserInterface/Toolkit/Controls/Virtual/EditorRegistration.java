package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.BaseControl;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Where an editor session of a {@link VirtualTable} puts its control: the session describes the
 * editor once, and the registration builds the control for the cell and binds its events to the
 * table under the editor's id.
 */
final class EditorRegistration implements EditorHost {
    private final VirtualTable table;
    private final long editorId;
    private final long rowIndex;
    private final long rowKey;
    private final long columnIndex;
    private final long columnKey;
    private final SemanticId semanticId;
    private ActiveTableCell cell;

    EditorRegistration(VirtualTable table, long editorId, long rowIndex, long rowKey,
            long columnIndex, long columnKey) {
        this.table = Objects.requireNonNull(table, "table");
        this.editorId = editorId;
        this.rowIndex = rowIndex;
        this.rowKey = rowKey;
        this.columnIndex = columnIndex;
        this.columnKey = columnKey;
        this.semanticId = table.activeCellId(rowKey, columnKey, "editor");
    }

    /** A fixed-choice editor is the same selector a fixed-choice cell shows. */
    @Override
    public void hostFixedChoice(FixedChoiceControl control) {
        VirtualTableCellBuilder builder = new VirtualTableCellBuilder(table);
        builder.begin(editorId, semanticId, rowIndex, rowKey, columnIndex, columnKey);
        try {
            builder.visit(control);
            adopt(builder.takePresentation().control);
        } finally {
            builder.releaseIfOpen();
        }
    }

    /** A partial-date editor is a date selector whose changes reach the settings' handler. */
    @Override
    public void hostPartialDate(DatePickerSettings settings) {
        IntentEventHandler handler = settings.getHandler();
        DateSelector selector = DateSelector.create(semanticId, settings.getLabel(), settings.getRange(),
                        settings.getValue(), settings.getAnchorDate(), settings.getLocale(),
                        settings.getCoarsestPrecision())
                .setInitialPartialSelectionHandler(change -> table.deliverFocusEvent(editorId, handler, change))
                .build();
        adopt(selector);
    }

    /** A text editor is a field whose commit hands its text to the request's handler. */
    @Override
    public void hostText(CompletionRequest request) {
        SelectionListener handler = request.getHandler();
        TextField field = TextField.builder(semanticId, request.getName(), request.getInitialText())
                .setMaximumLength(request.getMaximumLength())
                .setCommitHandler(event -> table.deliverTextIntent(editorId, handler, String.valueOf(event.origin())))
                .build();
        adopt(field);
    }

    private void adopt(BaseControl control) {
        if (cell != null) {
            throw new IllegalStateException("an editor session hosted more than one control");
        }
        // Editor cells are kept while their editor is active and are fitted to their content.
        cell = new ActiveTableCell(editorId, rowIndex, rowKey, columnIndex, columnKey, control, true);
    }

    /** The cell of the control the session hosted. */
    ActiveTableCell toActiveCell() {
        if (cell == null) {
            throw new IllegalStateException("the editor session hosted no control");
        }
        return cell;
    }
}
