package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;

/**
 * Base of the tab skins that mark the selected tab with a sliding indicator: the indicator and
 * highlight geometry, the size range and the state painting come from the subclass.
 */
abstract class IndicatorSkinBase {
    abstract int indicatorInset(Theme theme, int size);

    abstract int indicatorSize(Theme theme);

    abstract int indicatorGap(Theme theme, int offset);

    abstract int indicatorRadius(Theme theme, int offset);

    abstract int indicatorLength(Theme theme);

    abstract int highlightInset(Theme theme, int changeY);

    abstract int highlightWidth(Theme theme, int changeY);

    abstract int highlightHeight(Theme theme, int changeY);

    abstract int highlightOffset(Theme theme);

    abstract int strokeWidth(Theme theme);

    /** Position of the sliding indicator while it moves between tabs. */
    abstract long slideOffset(Theme theme, int start, int change, int count);

    abstract int minSize(Theme theme);

    abstract int maxSize(Theme theme);

    abstract int padding(Theme theme);

    /** Paints the item's state fill and returns the colour its label is drawn in. */
    abstract ArgbColor paintState(PaintContext2 canvas, Theme theme, Rect bounds, int index, boolean focused,
                                  boolean hovered, ArgbColor defaultBackground);

    abstract void paintFrame(PaintContext2 canvas, Theme theme, Rect bounds, int index);
}
