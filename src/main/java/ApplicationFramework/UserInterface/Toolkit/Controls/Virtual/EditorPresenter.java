package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.TextField;

/**
 * Presents the text field of a table's active cell editor, such as a completion list beside it.
 */
interface EditorPresenter {

    /** Follows the field of the editor now active at the given row and column index. */
    void attachTo(TextField field, long rowIndex, long columnIndex);

    /** Stops presenting the field attached last. */
    void detach();
}
