package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;

/**
 * What a menu measured about its entries, from which a menu skin builds the row layout: the
 * label and shortcut fonts, the text ascent and descent, whether a leading (check or icon) column
 * is needed and whether it is wide, whether a trailing (submenu arrow) column is needed, and the
 * widest label, the widest shortcut and the widest full row.
 * <p>
 * The menu skins read these under their own names; each alias returns one component.
 */
public record ItemState(Font2 font, Font2 labelFont, int ascent, int descent, boolean hasLeading,
        boolean wideLeading, boolean hasTrailing, int labelWidth, int shortcutWidth, long fullWidth) {

    public Font2 getFont() { return font; }
    public Font2 textFont() { return font; }
    public Font2 getPrimaryFont() { return font; }
    public Font2 getLabel() { return font; }

    public Font2 menuFont() { return labelFont; }
    public Font2 getSecondaryFont() { return labelFont; }
    public Font2 getShortcut() { return labelFont; }

    public int fitHeight() { return ascent; }
    public int getHeight() { return ascent; }
    public int getTextHeight() { return ascent; }
    public int getMode() { return ascent; }
    public int getIconWidth() { return ascent; }
    public int getIconHeight() { return ascent; }

    public int getBaseline() { return descent; }
    public int textY() { return descent; }
    public int getIndex() { return descent; }
    public int getGapWidth() { return descent; }

    public boolean isLeading() { return hasLeading; }
    public boolean hasCheck() { return hasLeading; }
    public boolean hasIcon() { return hasLeading; }
    public boolean isHighlighted() { return hasLeading; }

    public boolean isTrailing() { return hasTrailing; }
    public boolean hasSubmenu() { return hasTrailing; }

    public boolean isWideLeading() { return wideLeading; }

    public int getLabelWidth() { return labelWidth; }
    public int textWidth() { return labelWidth; }
    public int getContentWidth() { return labelWidth; }
    public int getIndent() { return Math.toIntExact(fullWidth); }

    public int getShortcutWidth() { return shortcutWidth; }
    public int valueLabelWidth() { return shortcutWidth; }
    public int getValueWidth() { return shortcutWidth; }
    public int getExtraLength() { return shortcutWidth; }

    public long getMinWidth() { return fullWidth; }
    public long getSubmenuIndent() { return fullWidth; }
}
