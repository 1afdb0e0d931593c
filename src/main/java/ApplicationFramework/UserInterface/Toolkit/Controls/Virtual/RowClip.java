package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** Clips row boxes to the visible area, as the realized rows are clipped. */
final class RowClip {

    private RowClip() {
    }

    /** The part of [row] inside [clip]; empty where they do not overlap. */
    static Rect boxRow(Rect row, Rect clip) {
        return row.intersect(clip);
    }
}
