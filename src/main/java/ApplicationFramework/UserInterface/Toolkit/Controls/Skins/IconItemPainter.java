package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.FittedText;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.IconSource;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.ListItemModel;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Bitmap;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;

/**
 * Paints one list row whose source is an {@link IconSource}: a leading icon, the caption,
 * and, when there is room, a trailing mark in the alternate colour. Rows with any other
 * source just draw their caption.
 */
final class IconItemPainter {

    /** The gap between the leading icon and the caption. */
    static final int ICON_SPACING = 6;

    /** The minimum gap between the caption and the trailing mark. */
    static final int TRAILING_SPACE = 16;

    /** The icon's alpha on a row that is not enabled. */
    static final float DIMMED_ALPHA = 0.30F;

    private IconItemPainter() {}

    /** True when {@code item}'s source is an {@link IconSource}. */
    static boolean hasIcon(ListItemModel item) {
        // A null source is not an instanceof match, so it counts as having no icon.
        return item.source() instanceof IconSource;
    }

    /**
     * Paints {@code item}'s content with its caption at baseline {@code (textX, baseline)}.
     * For an icon source with a positive width, the icon (when present for {@code row}) is drawn
     * at {@code textX} in a cell of the row height starting at {@code iconTop}, and the caption
     * moves past it. If the caption does not fit, the icon source's caption is drawn truncated
     * instead; otherwise the trailing mark is fitted into the remaining room.
     *
     * @param item        the item being painted
     * @param g           the list's paint context
     * @param row         which row
     * @param b           the row's bounds
     * @param iconTop     the icon cell's top edge
     * @param text        the caption
     * @param textX       the caption's x origin
     * @param baseline    the caption's baseline
     * @param font        the label font
     * @param textColour  the caption colour
     * @param dimColour   the trailing mark's colour
     */
    static void paintItem(ListItemModel item, PaintContext2 g, long row, Rect b,
            int iconTop, Bitmap text, int textX, int baseline, Font2 font,
            ArgbColor textColour, ArgbColor dimColour) {
        // Non-icon sources, and a null source, take the plain caption path with no trailing mark.
        if (!(item.source() instanceof IconSource icon)) {
            g.drawText(text, textX, baseline, font, textColour);
            return;
        }
        Theme t = g.getTheme().toBuilder();
        // A negative icon width is treated as 0, meaning no icon and no shift.
        int iconWidth = Math.max(0, icon.columns());
        int textLeft = textX;
        if (iconWidth > 0) {
            ImageSource image = icon.iconAt(row);
            boolean enabled = item.isEnabled();
            int cellHeight = item.rowHeight();
            // A missing image still reserves the icon's space below.
            if (image != null) {
                drawIcon(g, image, textX, iconTop, cellHeight, enabled);
            }
            textLeft = textX + iconWidth + ThemeMetrics.scaled(t, ICON_SPACING);
        }
        // The text area ends as far from the row's right edge as textX lies from its left edge.
        int rowLeft = b.x();
        int rowRight = rowLeft + b.width();
        // The right inset mirrors the left one. Example: a row at x 0 with width 300 and textX 8
        // gives textRight 292. The clamp keeps a textX left of the row from widening the area.
        int textRight = rowRight - Math.max(0, textX - rowLeft);
        int textMaxWidth = textRight - textLeft;
        int fullWidth = g.measureLayout(text, font);
        // In this branch the caption comes from the icon source instead of text, and no mark is
        // drawn.
        if (fullWidth > textMaxWidth) {
            // No room for the mark: draw the icon source's caption truncated to the available width.
            g.drawText(new IconCaption(icon, row, false), textLeft, baseline, font, textColour, textMaxWidth);
            return;
        }
        g.drawText(text, textLeft, baseline, font, textColour);
        // Example: textMaxWidth 284, caption 200 and a scaled gap of 16 leave 68 for the mark.
        int maxMarkWidth = textMaxWidth - fullWidth - ThemeMetrics.scaled(t, TRAILING_SPACE);
        FittedText markText = g.fitText(new IconCaption(icon, row, true), font, maxMarkWidth);
        int markWidth = markText.width();
        // A mark fitted to no width draws nothing.
        if (markWidth <= 0) {
            return;
        }
        // The mark is right-aligned to textRight.
        g.drawText(markText.text(), textRight - markWidth, baseline, font, dimColour);
    }

    /**
     * Draws the image at ({@code x}, {@code iconTop}) in a cell of height {@code size}: scaled
     * down to fit when taller than the cell (never up) and centred vertically. A row that is not
     * {@code enabled} draws it at {@link #DIMMED_ALPHA}.
     */
    private static void drawIcon(PaintContext2 g, ImageSource image, int x, int iconTop, int size, boolean enabled) {
        Rect natural = image.bounds();
        int width = natural.width();
        int height = natural.height();
        // The height > 0 check guards the division. Only images taller than the cell are scaled.
        // Example: 48x32 into a cell of 24 gives 36x24.
        if (height > size && height > 0) {
            width = (int) Math.max(1, width * (long) size / height);
            height = size;
        }
        int drawX = x;
        // Shorter images are centred vertically. Example: cell 24 and height 16 give iconTop + 4.
        int drawY = iconTop + (size - height) / 2;
        Rect fitted = new Rect(drawX, drawY, width, height);
        g.drawContent(image, fitted, enabled ? 1.0F : DIMMED_ALPHA);
    }
}
