/*
 * Packs tree guide-line levels into a long bitmask and paints one row's guide lines from it.
 * Callers set one bit per level with bitMask, then paintMarks draws each ancestor level whose bit
 * is set as a full-height vertical line. At the row's own level it draws an upper stub, a
 * horizontal spur to the slot's right edge, and a lower segment when that bit is set. Levels past
 * MAX_BITS are dropped.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Controls.PaintContext2;
import ApplicationFramework.UserInterface.Toolkit.Controls.Virtual.RowLayout;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.RowViewAppearance;

final class BitMaskPainter {

    static final int MAX_BITS = 63;

    private static final int MARK_INSET = 10;

    private BitMaskPainter() {}

    // Bit for the given indent level, or 0 when the level does not fit in a long
    static long bitMask(int index) {
        // Java shifts a long by the low six bits only, so 1L << 64 would give 1 and alias level 0;
        // the range check prevents that.
        return (index >= 0 && index <= MAX_BITS) ? (1L << index) : 0;
    }

    // Draws the tree guide lines of one row: a vertical line for every continued ancestor level
    // and the branch into the row itself at its own level.
    static void paintMarks(PaintContext2 pc, Theme th,
                           Rect bounds, long scrollX, int startY, int rowsCount,
                           int index, boolean lastChild, long columnMask, boolean selected) {
        if (rowsCount <= 0) {
            return;
        }
        RowViewAppearance style = th.get(ThemeTokens.rowViewAppearance);
        ArgbColor color = selected ? style.activeGuideColor() : style.inactiveGuideColor();
        int thick = ThemeMetrics.scale(th, 1);
        int endY = startY + rowsCount;
        // Middle row of the band, e.g. startY 100 and rowsCount 20 give 109.
        int hangY = startY + (rowsCount - 1) / 2;
        int maxBit = Math.min(index, MAX_BITS);
        for (int bit = 0; bit <= maxBit; bit++) {
            Rect cross = RowLayout.themedRowSlot(bounds, bit, th, scrollX);
            int barX = cross.x();
            int barW = cross.width();
            // Centre of the slot, e.g. barX 40 and width 16 give 47.
            int veinX = barX + (barW - 1) / 2;
            boolean set = (columnMask & bitMask(bit)) != 0;
            if (bit < index) {
                if (set) {
                    pc.fillRect(veinX, startY, thick, rowsCount, color);
                }
            } else {
                int hang = 0;
                if (lastChild) {
                    int cap = ThemeMetrics.scale(th, MARK_INSET);
                    // Offsets the spur and shortens both vertical parts around hangY, e.g. slot
                    // 16, rows 20, cap 10 and thick 1 give 10 / 2 + 1 = 6.
                    hang = Math.min(Math.min(barW, rowsCount), cap) / 2 + thick;
                }
                int upH = hangY - hang - startY;
                if (upH > 0) {
                    pc.fillRect(veinX, startY, thick, upH, color);
                }
                int spurX = veinX + hang;
                int spurW = barX + barW - spurX;
                if (spurW > 0) {
                    pc.fillRect(spurX, hangY, spurW, thick, color);
                }
                int downY = hangY + hang;
                int downH = endY - downY;
                if (set && downH > 0) {
                    pc.fillRect(veinX, downY, thick, downH, color);
                }
            }
        }
    }
}
