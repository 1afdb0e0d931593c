package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextMeasurer2;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Custom painter for exactly one content cell. The paint context is valid only during
 * {@link #paintCell(CellPaintContext)} and exposes a strict drawing budget.
 */
public interface CellPaintSource extends OffsetMapper {

    boolean isCellPaintable(long rowIndex, long columnIndex);

    /**
     * The context must not be kept after this returns, since every call on it then throws
     * IllegalStateException.
     */
    void paintCell(CellPaintContext context);

    /**
     * Measures the extra width the given column needs beside its text; the default returns 0.
     */
    default int measureExtraColumnWidth(long columnIndex, TextMeasurer2 textMeasurer, Theme theme) {
        // Returns 0 for every column unless an implementation overrides it.
        return 0;
    }
}
