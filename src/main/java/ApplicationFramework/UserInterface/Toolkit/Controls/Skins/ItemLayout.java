package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;

/**
 * A menu row's layout as a menu skin builds it: label and shortcut fonts, text height and
 * baseline, the leading edge padding (where a row's icon starts, and its caption too unless an
 * icon column moves it on by the text offset) and gap, the leading (check or icon) column, a
 * column inset, the text offset, the trailing (arrow) column and inset, and the row's width and
 * height.
 * <p>
 * The menu skins and the context menu read these under their own names; each alias returns
 * one component.
 */
public record ItemLayout(Font2 font, Font2 shortcutFont, int textHeight, int baseline, int padding,
        int spacing, int leadingWidth, int columnInset, int textOffset, int trailingWidth, int trailingInset,
        long fullWidth, long fullHeight) {

    public int width() { return Math.toIntExact(fullWidth); }
    public int height() { return Math.toIntExact(fullHeight); }

    public Font2 labelFont() { return font; }
    public int rowHeight() { return textHeight; }
    public int textTop() { return baseline; }

    public int iconInset() { return padding; }
    public int leftInset() { return padding; }
    public int textInset() { return padding; }
    public int getArrowInset() { return spacing; }
    public int getOffset() { return spacing; }

    public int iconSize() { return leadingWidth; }
    public int getBoxSize() { return leadingWidth; }
    public int iconAdvance() { return textOffset; }
    public int iconGap() { return textOffset; }

    public int getArrowSize() { return trailingWidth; }
    public int getRightInset() { return trailingWidth; }

    public int getShortcutOffset() { return trailingInset; }
    public int getRightOffset() { return trailingInset; }
    public int getTrailingSpan() { return trailingInset; }
}
