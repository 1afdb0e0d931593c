package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;

/**
 * A table source that can preview its rows as plain text. When the source implements it, the row
 * rail maps a pointer to a row of this source and shows the rows around it.
 */
public interface CellSourceKey {

    /** Identifies this source, so an anchor taken from another source is not resolved here. */
    long id();

    long rowCount();

    /** Appends the text of one row; an empty append means the row has no preview. */
    void appendRowText(long row, TextBuilder target);
}
