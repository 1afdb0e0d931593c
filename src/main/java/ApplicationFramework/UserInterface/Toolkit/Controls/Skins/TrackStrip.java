package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Viewport.ScrollMarks;

/**
 * A scroll track seen as one row per pixel from {@code trackTop}, onto which the marks'
 * buckets are mapped. Rows are painted only inside the visible range [{@code rangeTop},
 * {@code rangeBottom}).
 */
record TrackStrip(PaintContext2 canvas, int trackTop, int trackHeight, int rangeTop, int rangeBottom,
        ScrollMarks marks) {

    ScrollMarks getMarks() {
        return marks;
    }

    int getRowCount() {
        return trackHeight;
    }

    /** Fills {@code rows} rows from {@code firstRow}, {@code width} wide from {@code x}, clipped to the range. */
    void fillRows(int x, int firstRow, int width, int rows, ArgbColor color) {
        int top = Math.max(rangeTop, trackTop + firstRow);
        int bottom = Math.min(rangeBottom, trackTop + firstRow + rows);
        if (width <= 0 || bottom <= top) {
            return;
        }
        canvas.fillRect(new Rect(x, top, width, bottom - top), color);
    }
}
