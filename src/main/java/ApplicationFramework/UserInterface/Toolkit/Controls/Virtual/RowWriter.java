package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;

/** Per-row source for inline editing. */
public interface RowWriter extends ItemStore {
    /** Whether {@code rowId} is user-editable. */
    boolean isEditable(long rowId);

    /**
     * Receives the edited text.
     *
     * @param rowId the edited row
     * @param sink  buffer holding the text
     */
    void setText(long rowId, TextSink sink);
}
